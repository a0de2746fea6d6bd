/*
 * Negative-button handler for the delete confirmation: it cancels the dialog, which also fires any
 * cancel listener attached to it.
 */
package drarano.project.liferadio.lecture.category;

import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;

class CancelDialogListener implements OnClickListener {

	final LectureListFragment fragment;
	
	CancelDialogListener(LectureListFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.cancel();
	}

}
