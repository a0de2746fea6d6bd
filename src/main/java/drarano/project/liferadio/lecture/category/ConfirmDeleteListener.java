/*
 * Positive-button handler for the delete confirmation. It resets playback if this lecture is
 * playing, then deletes its media file, and only on success removes the row from the list.
 */
package drarano.project.liferadio.lecture.category;

import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;

import drarano.project.liferadio.model.Lecture;
import drarano.project.liferadio.util.AppUtils;

class ConfirmDeleteListener implements OnClickListener {
	
	final LectureListFragment fragment;
	final Lecture lecture;
	final int position;
	
	ConfirmDeleteListener(LectureListFragment fragment, Lecture lecture, int position) {
		this.fragment = fragment;
		this.lecture = lecture;
		this.position = position;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		fragment.navigateActivity.resetIfPlaying(fragment.catalogName, lecture.getTitle());
		// position was captured when the dialog opened, so the list must not change before the
		// click or a different row is removed.
		if (AppUtils.deleteFile(lecture.getMediaUrl())){
			fragment.lectures.remove(position);
			fragment.adapter.notifyDataSetChanged();
		}
	}

}
