/*
 * Positive-button handler of the delete confirmation dialog. It calls the activity's
 * resetIfCurrent with the folder name and then deletes that folder under the storage root
 * recursively. Only if the deletion succeeds does it remove the row at the stored position and
 * refresh the list.
 */
package drarano.project.liferadio.ui.programlist;

import android.content.DialogInterface;

import java.io.File;

import drarano.project.liferadio.model.StoragePaths;
import drarano.project.liferadio.util.FileUtils;

class ConfirmDeleteListener implements DialogInterface.OnClickListener {

    final ProgramListFragment fragment;
    final int position;
    final String folderName;

    ConfirmDeleteListener(ProgramListFragment fragment, String folderName, int position) {
        this.fragment = fragment;
        this.folderName = folderName;
        this.position = position;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        fragment.activity.resetIfCurrent(folderName);
        File dir = new File(StoragePaths.rootDir + "/Dai_Nguon_Song/"
                + folderName);
        // If the deletion fails, the list and adapter are left unchanged.
        if (FileUtils.deleteRecursive(dir)) {
            fragment.programs.remove(position);
            fragment.adapter.notifyDataSetChanged();
        }
    }
}
