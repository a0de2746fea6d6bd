/*
 * Same cancel handling for LectureProgramFragment: the presenter's load stops first, then
 * onLoadFailed steps the page back and dismisses the dialog.
 */
package drarano.project.liferadio.lecture.category.view;

import android.content.DialogInterface;

class LoadCancelListener implements DialogInterface.OnCancelListener {

	final LectureProgramFragment fragment;

	LoadCancelListener(LectureProgramFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		fragment.presenter.cancelLoad();
		fragment.onLoadFailed();
	}

}
