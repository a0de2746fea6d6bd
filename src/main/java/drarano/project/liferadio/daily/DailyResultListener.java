package drarano.project.liferadio.daily;

import java.util.ArrayList;

/**
 * Callbacks from the fetch: the start of loading, then the parsed results or the failure.
 */
public interface DailyResultListener {
    public void onDataLoaded(String title, ArrayList data);
    public void onLoadStart();
    public void onLoadFailed();
}
