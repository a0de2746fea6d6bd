package drarano.project.liferadio.lecture.category;

import java.util.ArrayList;

/**
 * onLecturesLoaded adds to the shown list rather than replacing it. onLoadFailed is told of a page
 * that did not arrive, failed or cancelled.
 */
public interface LectureView {
    public void onLecturesLoaded(ArrayList lectures);
    public void showLoading();
    public void hideLoading();
    public void onLoadFailed();
}
