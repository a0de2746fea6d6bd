/*
 * Runs when the loading dialog is cancelled: the presenter stops the pending load, then the
 * fragment's failure handling rolls back the page and hides the dialog.
 */
package drarano.project.liferadio.lecture.category.view;

import android.content.DialogInterface;

class CancelLoadListener implements DialogInterface.OnCancelListener {

    final LectureListFragment fragment;

    CancelLoadListener(LectureListFragment l) {
        fragment = l;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        fragment.presenter.cancelLoad();
        fragment.onLoadFailed();
    }
}
