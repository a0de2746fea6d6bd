package drarano.project.liferadio.daily;

import java.util.ArrayList;

/**
 * Callbacks from the fetch: the start of loading and the parsed results.
 */
public interface DailyResultListener {
    public void onDataLoaded(String title, ArrayList data);
    public void onLoadStart();
}
