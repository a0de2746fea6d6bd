/*
 * Cancels the dialog when its negative button is pressed, leaving the lecture list, the adapter
 * and the media files as they are.
 */
package drarano.project.liferadio.lecture.category.view;

import android.content.DialogInterface;

/**
 * Negative button of the delete dialog. It closes the dialog and changes nothing.
 */
class ProgramCancelClickListener implements DialogInterface.OnClickListener {

	final LectureProgramFragment fragment;

	ProgramCancelClickListener(LectureProgramFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.cancel();
	}

}
