/*
 * Supplies Program lists in two ways. loadPrograms starts a CategoriesTask for network types,
 * which reports back through callback. loadLocalPrograms builds the list synchronously from the
 * folders under the storage root. loadTask holds the latest task so that cancelLoad can stop it.
 */
package drarano.project.liferadio.ui.programlist;

import android.annotation.TargetApi;
import android.os.AsyncTask;
import android.os.Build;

import java.util.ArrayList;

import drarano.project.liferadio.model.Program;
import drarano.project.liferadio.model.SourceType;
import drarano.project.liferadio.model.StoragePaths;
import drarano.project.liferadio.util.FileUtils;

public class ProgramLoader implements ProgramSource {

    ProgramLoadListener callback;
    CategoriesTask loadTask;

    public ProgramLoader(ProgramLoadListener callback) {
        this.callback = callback;
    }

    @Override
    public void cancelLoad() {
        // cancel(true) may interrupt the background thread. After cancelling, AsyncTask does not
        // call onPostExecute, so the listener hears neither loaded nor failed.
        if (loadTask != null && loadTask.getStatus() != AsyncTask.Status.FINISHED) {
            loadTask.cancel(true);
        }
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    @Override
    public void loadPrograms(SourceType lectureType) {
        // An AsyncTask can execute only once, so every load creates a new task and replaces the
        // reference to the earlier one.
        loadTask = new CategoriesTask(this);

        // From Honeycomb on, execute() runs tasks one at a time, so the thread pool executor lets
        // this load run alongside other tasks.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            loadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
                    lectureType);
        } else {
            loadTask.execute(lectureType);
        }
    }

    @Override
    public ArrayList loadLocalPrograms() {
        // A null result would throw at the length check; each name is a folder under rootDir plus
        // /Dai_Nguon_Song.
        final String[] programNames = FileUtils.listSongEntries();
        final ArrayList programs = new ArrayList();
        if (programNames.length > 0) {
            for (int i = 0; i < programNames.length; i++) {
                Program program = new Program();
                program.setTitle(programNames[i]);
                ArrayList lectures = FileUtils.listMp3Files(StoragePaths.rootDir + "/Dai_Nguon_Song/"
                        + programNames[i]);
                // A null or empty listing counts as 0, and a folder with 3 mp3 files gives a total
                // of 3.
                if (lectures != null && lectures.size() > 0) {
                    program.setTotalNumber(lectures.size());
                } else {
                    program.setTotalNumber(0);
                }
                programs.add(program);
            }
        }
        return programs;
    }
}
