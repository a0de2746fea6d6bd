package drarano.project.liferadio.adapter;

import android.app.Activity;
import android.content.DialogInterface;

/**
 * Close-button handler for the no-internet dialog. It pops the activity's fragment back stack,
 * then cancels the dialog.
 */
class BackStackDialogListener implements DialogInterface.OnClickListener{

	final LectureAdapter adapter;
	BackStackDialogListener(LectureAdapter adapter) {
		this.adapter = adapter;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		((Activity)adapter.context).getFragmentManager().popBackStack();
		dialog.cancel();
	}

}
