/*
 * When the loading dialog is cancelled, stops the running category load through the fragment's
 * presenter.
 */
package drarano.project.liferadio.ui.programlist;

import android.content.DialogInterface;

class CancelLoadListener implements DialogInterface.OnCancelListener {

    final ProgramListFragment fragment;

    CancelLoadListener(ProgramListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        fragment.presenter.cancelLoad();
    }
}
