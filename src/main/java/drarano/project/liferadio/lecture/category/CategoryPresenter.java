/*
 * Connects a LectureView to a lecture source: requests from the view go to the source, and the
 * source's callbacks come back here to update the list and the loading dialog.
 */
package drarano.project.liferadio.lecture.category;

import java.util.ArrayList;

public class CategoryPresenter implements LectureLoader, LectureLoadListener {

    LectureView view;
    LectureSource model;

    public CategoryPresenter(LectureView v) {
        view = v;
        // The source gets this presenter as its listener, so its load callbacks land in the
        // methods below.
        model = new DefaultLectureSource(this);
    }

    @Override
    public void cancelLoad() {
        model.cancelLoad();
    }

    @Override
    public void loadPage(int categoryId, int pageId, int pageSize) {
        model.loadPage(categoryId, pageId, pageSize);
    }

    @Override
    public void loadOffline(String programName) {
        // The offline list is fetched synchronously and handed straight to the view, with no
        // loading dialog to hide.
        view.onLecturesLoaded(model.listLectures(programName));
    }

    @Override
    public void onLecturesLoaded(ArrayList lectures) {
        view.onLecturesLoaded(lectures);
        view.hideLoading();
    }

    /**
     * CategoryTask calls this before every fetch, so it shows the loading dialog.
     */
    @Override
    public void onLoadStarted() {
        view.showLoading();
    }

    @Override
    public void onLoadFailed() {
        view.onLoadFailed();
    }
}
