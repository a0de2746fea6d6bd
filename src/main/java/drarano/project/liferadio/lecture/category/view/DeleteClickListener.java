/*
 * Confirms a lecture delete. It first resets playback if this program's lecture with this title is
 * playing, then deletes the media file, and only when that succeeds removes the row and refreshes
 * the list.
 */
package drarano.project.liferadio.lecture.category.view;

import android.content.DialogInterface;

import drarano.project.liferadio.model.Lecture;
import drarano.project.liferadio.util.AppUtils;

class DeleteClickListener implements DialogInterface.OnClickListener {

    final LectureListFragment fragment;
    final Lecture lecture;
    final int position;

    DeleteClickListener(LectureListFragment l, Lecture t, int p) {
        fragment = l;
        lecture = t;
        position = p;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        fragment.activity.resetIfPlaying(fragment.programName, lecture.getTitle());
        if (AppUtils.deleteFile(lecture.getMediaUrl())) {
            // position was taken when the dialog opened; it must still index this lecture in the
            // list.
            fragment.lectures.remove(position);
            fragment.adapter.notifyDataSetChanged();
        }
    }
}
