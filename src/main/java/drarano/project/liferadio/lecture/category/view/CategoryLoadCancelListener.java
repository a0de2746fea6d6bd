/*
 * Runs when the category fragment's loading dialog is cancelled. It stops the presenter's pending
 * load, then onLoadFailed steps the page back and hides the dialog.
 */
package drarano.project.liferadio.lecture.category.view;

import android.content.DialogInterface;

class CategoryLoadCancelListener implements DialogInterface.OnCancelListener {

    final LectureProgramCategoryFragment fragment;

    CategoryLoadCancelListener(LectureProgramCategoryFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        fragment.presenter.cancelLoad();
        fragment.onLoadFailed();
    }

}
