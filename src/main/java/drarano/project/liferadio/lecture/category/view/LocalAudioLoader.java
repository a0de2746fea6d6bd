/*
 * Supplies lectures for an audio collection, either from the network through AudioFetchTask or
 * from MP3 files on local storage. loadPage keeps the latest task in a field, so cancelLoad can
 * stop it and at most one load runs at a time. The task reads listener to report results.
 * listLectures scans a folder under the storage root synchronously and returns its entries as
 * Lectures.
 */
package drarano.project.liferadio.lecture.category.view;

import android.annotation.TargetApi;
import android.os.AsyncTask;
import android.os.Build;
import android.util.Log;

import drarano.project.liferadio.lecture.category.LectureLoadListener;
import drarano.project.liferadio.lecture.category.LectureSource;
import drarano.project.liferadio.model.Lecture;
import drarano.project.liferadio.model.StoragePaths;
import drarano.project.liferadio.util.FileUtils;

import java.util.ArrayList;

public class LocalAudioLoader implements LectureSource {

	/**
	 * Latest task started; null until the first loadPage.
	 */
	AudioFetchTask task;
	boolean loaded= false;
	/**
	 * Read directly by AudioFetchTask for its callbacks.
	 */
	LectureLoadListener listener;
	public LocalAudioLoader(LectureLoadListener listener) {
		super();
		this.listener = listener;
	}

	@Override
	public void cancelLoad() {
		if (task != null) {
			// A finished task is left alone. cancel(true) may interrupt the worker thread, and
			// AsyncTask then runs onCancelled instead of onPostExecute, so the listener gets no
			// list.
			if (task.getStatus() != AsyncTask.Status.FINISHED) {
				task.cancel(true);
			}
		}
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	@Override
	public void loadPage(int categoryId, int page, int size) {
		if (task == null) {
			task = new AudioFetchTask(this);
			// From Honeycomb on, the thread pool executor lets this task run alongside other
			// AsyncTasks; older versions use plain execute.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
						new Object[] { categoryId, page, size });
			} else
				task.execute(categoryId, page, size);
		} else {
			// While the previous task is pending or running, the call is ignored, so a second page
			// request is dropped rather than queued.
			if (task.getStatus() == AsyncTask.Status.FINISHED) {
				task = new AudioFetchTask(this);
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
					task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
							new Object[] { categoryId, page, size });
				} else
					task.execute(categoryId, page, size);
				Log.d("android", "Execute page: " + page);
			}
		}
	}

	@Override
	public ArrayList listLectures(String folder) {
		ArrayList<Lecture> lectures = new ArrayList<Lecture>();
		ArrayList<String> fileList = FileUtils
				.listMp3Files(StoragePaths.rootDir + "/Dai_Nguon_Song/" + folder.trim());
		// A null or empty listing gives an empty list.
		if (fileList != null && fileList.size() > 0) {
			for (String f : fileList) {
				// Title is the file name without its extension
				String fn = f.substring(0, f.length() - 4);
				Lecture l = new Lecture();
				l.setTitle(fn);
				// The media URL is the file's full local path.
				l.setMediaUrl(StoragePaths.rootDir + "/Dai_Nguon_Song/" + folder + "/" + f);
				lectures.add(l);
			}
		}
		return lectures;
	}
}
