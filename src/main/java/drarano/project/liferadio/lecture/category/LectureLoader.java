/*
 * Calls the list fragment makes: load a page, load a folder, cancel.
 */
package drarano.project.liferadio.lecture.category;

public interface LectureLoader {
    public void loadPage(int catalogId, int page, int pageSize);
    public void loadOffline(String folder);
    public void cancelLoad();
}
