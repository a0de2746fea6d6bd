/*
 * Handles the delete dialog's negative button by cancelling the dialog, so no lecture is removed.
 */
package drarano.project.liferadio.lecture.category.view;

import android.content.DialogInterface;

class CancelClickListener implements DialogInterface.OnClickListener {

    final LectureListFragment fragment;

    CancelClickListener(LectureListFragment l) {
        fragment = l;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }
}
