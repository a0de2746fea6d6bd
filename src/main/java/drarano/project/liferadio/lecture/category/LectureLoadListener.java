package drarano.project.liferadio.lecture.category;

import java.util.ArrayList;

/**
 * Receives results from DefaultLectureSource: started comes first, then either the lectures or
 * onLoadFailed, which carries no error detail.
 */
public interface LectureLoadListener {
    void onLecturesLoaded(ArrayList lectures);
    void onLoadStarted();
    void onLoadFailed();
}
