/*
 * Negative-button handler of the delete confirmation dialog; it only cancels the dialog.
 */
package drarano.project.liferadio.ui.programlist;

import android.content.DialogInterface;

class CancelDialogListener implements DialogInterface.OnClickListener {

    final ProgramListFragment fragment;

    CancelDialogListener(ProgramListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }
}
