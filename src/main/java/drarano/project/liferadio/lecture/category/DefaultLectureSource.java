/*
 * Supplies lectures in two ways. listLectures synchronously turns the song files of a local folder
 * into Lecture objects, using each file path as the media URL. loadPage starts a CategoryTask,
 * handed this source, to fetch one catalog page off the UI thread. At most one task is live at a
 * time, and cancelLoad interrupts it if it has not finished.
 */
package drarano.project.liferadio.lecture.category;

import android.annotation.TargetApi;
import android.os.AsyncTask;
import android.os.Build;
import android.util.Log;

import drarano.project.liferadio.model.Lecture;
import drarano.project.liferadio.util.FileUtils;

import java.io.File;
import java.util.ArrayList;

public class DefaultLectureSource implements LectureSource {
	CategoryTask task;
	LectureLoadListener listener;
	boolean loading = false;
	public DefaultLectureSource(LectureLoadListener listener) {
		this.listener = listener;
	}
	
	@Override
	public ArrayList listLectures(String rootDir) {
		ArrayList list = new ArrayList();
		File[] songFiles = FileUtils.listSongFiles(rootDir);
		if (songFiles.length > 0) {
			for (File song : songFiles) {
				// Drops the last four characters, meant for an extension: "intro.mp3" gives
				// "intro". A name shorter than four characters throws.
				String title = song.getName().substring(0, song.getName().length() - 4);
				Lecture l = new Lecture();
				l.setTitle(title);
				l.setMediaUrl(song.getPath());
				list.add(l);
			}
		}
		return list;
	}

	@Override
	public void cancelLoad() {
		if (task != null && task.getStatus() != AsyncTask.Status.FINISHED) {
			task.cancel(true);
		}
	}

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    @Override
	public void loadPage(int catalogId, int page, int pageSize) {
		// A call made while the previous task is pending or running starts nothing, and that page
		// request is dropped.
		if (task == null) {
			task = new CategoryTask(this);			
			// From API 11 the task runs on the parallel thread pool; older versions use plain
			// execute.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, catalogId, page, pageSize);
				
			}else {
				task.execute(catalogId, page, pageSize);
			}
		}else if (task.getStatus() == AsyncTask.Status.FINISHED) {
			task = new CategoryTask(this);
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, catalogId, page, pageSize);				
			}else {
				task.execute(catalogId, page, pageSize);
			}
			Log.d("android", "Execute page: " + page);
		}
	}
}
