package drarano.project.liferadio.ui.programlist;

import android.content.DialogInterface;

/**
 * The No button closes the confirm dialog as cancelled, so nothing is deleted.
 */
class CancelDialogListener implements DialogInterface.OnClickListener {

    final ProgramListFragment fragment;

    CancelDialogListener(ProgramListFragment context) {
        this.fragment = context;
    }

    @Override
    public void onClick(DialogInterface arg0, int arg1) {
        arg0.cancel();
    }
}
