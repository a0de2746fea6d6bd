/*
 * Implemented by DefaultLectureSource: asynchronous page loading, synchronous folder listing, and
 * cancellation.
 */
package drarano.project.liferadio.lecture.category;

import java.util.ArrayList;

public interface LectureSource {
	void loadPage(int catalogId, int page, int pageSize);
	ArrayList listLectures(String folder);
	void cancelLoad();
}
