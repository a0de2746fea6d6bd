/*
 * Holds one current fetch task: each load cancels the previous unfinished task and then starts a
 * new DailyFetchTask.
 */
package drarano.project.liferadio.daily;

import android.os.AsyncTask;
import android.os.Build;

public class DailyLoaderImpl implements DailyLoader {
    /**
     * Read by DailyFetchTask for its callbacks.
     */
    DailyResultListener listener;
    private DailyFetchTask task;

    public DailyLoaderImpl(DailyResultListener listener) {
        this.listener = listener;
    }

    @Override
    public void cancel() {
        // A finished task is left alone; cancelling a running one also keeps its onPostExecute
        // from running.
        if (task != null && task.getStatus() != AsyncTask.Status.FINISHED) {
            task.cancel(true);
        }
    }

    @Override
    public void load(String url) {
        // A fetch still running for another day would show that day when it finishes.
        cancel();
        task = new DailyFetchTask(this);
        // From Honeycomb on, plain execute runs tasks one after another on a serial executor, so
        // the thread pool is chosen there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, url);
        } else {
            task.execute(url);
        }
    }
}
