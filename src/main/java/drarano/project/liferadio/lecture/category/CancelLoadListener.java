/*
 * Cancel handler for the loading dialog: it stops the running load, then onLoadFailed steps the
 * page back and hides the dialog.
 */
package drarano.project.liferadio.lecture.category;

import android.content.DialogInterface;

class CancelLoadListener implements DialogInterface.OnCancelListener {

	final LectureListFragment fragment;
	
	CancelLoadListener(LectureListFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		fragment.loader.cancelLoad();
		fragment.onLoadFailed();
		
	}

}
