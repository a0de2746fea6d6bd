/*
 * Supplies lectures in two ways: synchronously from the MP3 files in a program's folder on local
 * storage, and asynchronously one page at a time through CategoryTask. Only one task is tracked,
 * in the task field. loadPage starts a new task only when there is none or the last one has
 * finished, and cancelLoad stops the tracked task.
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

public class LectureDataLoader implements LectureSource {

    LectureLoadListener listener;

    CategoryTask task;

    public LectureDataLoader(LectureLoadListener listener) {
        this.listener = listener;
    }

    @Override
    public ArrayList listLectures(String programName) {
        ArrayList<Lecture> data = new ArrayList<Lecture>();
        // The folder is a fixed subfolder of StoragePaths.rootDir plus the program name. A null or
        // empty listing gives an empty list, never null.
        ArrayList<String> files = FileUtils.listMp3Files(StoragePaths.rootDir
                + "/Dai_Nguon_Song/" + programName);
        if (files != null && files.size() > 0) {
            for (String file : files) {
                // Drops the last four characters, the extension, so "Talk 1.mp3" becomes the title
                // "Talk 1".
                String title = file.substring(0, file.length() - 4);
                Lecture item = new Lecture();
                item.setTitle(title);
                item.setMediaUrl(StoragePaths.rootDir + "/Dai_Nguon_Song/"
                        + programName + "/" + file);
                data.add(item);
            }
        }
        return data;
    }

    @Override
    public void cancelLoad() {
        if (task != null && task.getStatus() != AsyncTask.Status.FINISHED) {
            // Passing true lets AsyncTask interrupt the worker thread if it is already running.
            task.cancel(true);
        }
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    @Override
    public void loadPage(int programId, int page, int limit) {
        // A call made while a task is pending or running does nothing, so only one page loads at a
        // time.
        if (task == null) {
            task = new CategoryTask(this);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                // From Honeycomb on, the thread pool executor runs this task alongside other
                // AsyncTasks instead of queuing it on the serial default.
                task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, programId, page, limit);
            } else {
                task.execute(programId, page, limit);
            }
        } else if (task.getStatus() == AsyncTask.Status.FINISHED) {
            task = new CategoryTask(this);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, programId, page, limit);
            } else {
                task.execute(programId, page, limit);
            }
            Log.d("android", "Execute page: " + page);
        }

    }

}
