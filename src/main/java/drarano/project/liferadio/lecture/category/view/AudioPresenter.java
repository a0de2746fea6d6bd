/*
 * Connects a LectureView to a LocalAudioLoader. View-side calls pass straight to the loader, and
 * the loader's task reports back through this object's listener methods, which become view
 * updates. An online load shows the loading indicator when it starts and hides it after a success.
 * An offline load lists local files synchronously and hands them to the view without touching the
 * indicator.
 */
package drarano.project.liferadio.lecture.category.view;

import drarano.project.liferadio.lecture.category.LectureLoadListener;
import drarano.project.liferadio.lecture.category.LectureLoader;
import drarano.project.liferadio.lecture.category.LectureSource;
import drarano.project.liferadio.lecture.category.LectureView;

import java.util.ArrayList;

public class AudioPresenter implements LectureLoader, LectureLoadListener {
	LectureView view;
	LectureSource loader;

	public AudioPresenter(LectureView view) {
		super();
		this.view = view;
		// Passing this as the listener routes AudioFetchTask's callbacks back to the methods
		// below.
		loader = new LocalAudioLoader(this);
	}

	@Override
	public void cancelLoad() {
		loader.cancelLoad();
	}

	@Override
	public void loadPage(int id, int page, int size) {
		loader.loadPage(id, page, size);
	}

	@Override
	public void loadOffline(String category) {
		ArrayList lectures = loader.listLectures(category);
		view.onLecturesLoaded(lectures);
	}

	@Override
	public void onLecturesLoaded(ArrayList songs) {
		view.onLecturesLoaded(songs);
		view.hideLoading();
	}

	@Override
	public void onLoadStarted() {
		view.showLoading();
	}

	@Override
	public void onLoadFailed() {
		// Failure goes to the view without a hideLoading call.
		view.onLoadFailed();
	}
}
