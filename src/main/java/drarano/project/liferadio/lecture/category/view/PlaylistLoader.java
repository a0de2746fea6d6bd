/*
 * Supplies playlist entries for a category, either from the network through PlaylistFetchTask or
 * from subfolders on local storage. loadPage keeps the latest task in a field, so cancelLoad can
 * stop it and at most one fetch runs at a time. The task reports through listener. listLectures
 * turns each subfolder of a category folder into a Lecture without reading its contents.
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

public class PlaylistLoader implements LectureSource {

	/**
	 * Latest task; null until the first loadPage.
	 */
	PlaylistFetchTask task;
	LectureLoadListener listener;
	public PlaylistLoader(LectureLoadListener listener) {
		super();
		this.listener = listener;
	}

	@Override
	public void cancelLoad() {
		if (task != null) {
			if (task.getStatus() != AsyncTask.Status.FINISHED) {
				// Only an unfinished task is cancelled; a cancelled task skips onPostExecute, so
				// no list is delivered.
				task.cancel(true);
			}
		}
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	@Override
	public void loadPage(int categoryId, int page, int size) {
		if (task == null) {
			task = new PlaylistFetchTask(this);
			// From Honeycomb on, runs on the thread pool executor so it does not wait behind other
			// AsyncTasks.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
						new Object[] { categoryId, page, size });
			} else
				task.execute(categoryId, page, size);
		} else {
			// A call made while the previous task is unfinished starts nothing.
			if (task.getStatus() == AsyncTask.Status.FINISHED) {
				task = new PlaylistFetchTask(this);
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
	public ArrayList listLectures(String category) {
		ArrayList<Lecture> lectures = new ArrayList<Lecture>();
		ArrayList<String> fileList = FileUtils
				.listSubfolders(StoragePaths.rootDir + "/Dai_Nguon_Song/" + category);
		// A null or empty listing returns an empty list.
		if (fileList != null && fileList.size() > 0) {
			for (String f : fileList) {
				Lecture l = new Lecture();
				l.setTitle(f);
				// The media URL is the subfolder's full path, so each entry names a local folder
				// rather than an audio file.
				l.setMediaUrl(StoragePaths.rootDir + "/Dai_Nguon_Song/" + category + "/" + f);
				lectures.add(l);
			}
		}
		return lectures;
	}
}
