/*
 * Confirms the deletion of one lecture. The activity is asked to reset playback for this program
 * name and lecture title, and then the lecture's media file is deleted through AppUtils. The
 * fragment's list and adapter change only when that deletion succeeds. The listener reads the
 * fragment's activity, programName, lectures and adapter fields directly, so they must be set
 * before the dialog is shown.
 */
package drarano.project.liferadio.lecture.category.view;

import android.content.DialogInterface;

import drarano.project.liferadio.model.Lecture;
import drarano.project.liferadio.util.AppUtils;

/**
 * Positive button of the delete dialog for one lecture at a known row.
 */
class ProgramDeleteClickListener implements DialogInterface.OnClickListener {

    final LectureProgramFragment fragment;

    final Lecture lecture;

    final int position;

    ProgramDeleteClickListener(LectureProgramFragment fragment, Lecture selectedItem, int position) {
        this.fragment = fragment;
        this.lecture = selectedItem;
        this.position = position;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The lecture is removed through the activity first. The row leaves the list only if its
        // media file was actually deleted.
        this.fragment.activity.resetIfPlaying(this.fragment.programName, this.lecture.getTitle());
        if (AppUtils.deleteFile(this.lecture.getMediaUrl())) {
            // Removes by index, which is the row the dialog was opened for, rather than by
            // matching the lecture object.
            this.fragment.lectures.remove(this.position);
            this.fragment.adapter.notifyDataSetChanged();
        }
    }

}
