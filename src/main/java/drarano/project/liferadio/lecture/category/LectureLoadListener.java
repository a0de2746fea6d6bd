package drarano.project.liferadio.lecture.category;

import java.util.ArrayList;

/**
 * Receives results from DefaultLectureSource. onLoadFailed carries no error detail.
 */
public interface LectureLoadListener {
    void onLecturesLoaded(ArrayList lectures);
    void onLoadFailed();
}
