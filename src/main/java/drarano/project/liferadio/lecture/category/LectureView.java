package drarano.project.liferadio.lecture.category;

import java.util.ArrayList;

/**
 * onLecturesLoaded adds to the shown list rather than replacing it.
 */
public interface LectureView {
    public void onLecturesLoaded(ArrayList lectures);
    public void showLoading();
    public void hideLoading();
}
