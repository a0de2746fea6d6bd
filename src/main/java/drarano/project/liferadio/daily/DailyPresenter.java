/*
 * Day navigation and cancellation requests that the daily screen sends to its presenter.
 */
package drarano.project.liferadio.daily;

public interface DailyPresenter {
    public void loadCurrentDay();
    public void cancel();
    public void nextDay();
    public void previousDay();
}
