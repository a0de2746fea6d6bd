/*
 * Negative-button handler for the category fragment's delete confirmation. It cancels the dialog
 * and changes neither the list nor any file.
 */
package drarano.project.liferadio.lecture.category.view;

import android.content.DialogInterface;

class CategoryCancelClickListener implements DialogInterface.OnClickListener {

    final LectureProgramCategoryFragment fragment;

    CategoryCancelClickListener(LectureProgramCategoryFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }

}
