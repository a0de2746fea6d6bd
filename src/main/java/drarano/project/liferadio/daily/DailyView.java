/*
 * Display operations the daily presenter calls on its screen: loading dialog, next-button state,
 * title and items.
 */
package drarano.project.liferadio.daily;

import java.util.ArrayList;

public interface DailyView {
    public void showLoading();
    public void hideLoading();
    public void disableNext();
    public void enableNext();
    public void showItems(ArrayList data);
    public void showTitle(String title);
}
