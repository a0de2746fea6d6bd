/*
 * Starts a fetch for a URL or cancels the one in progress.
 */
package drarano.project.liferadio.daily;

public interface DailyLoader {
    public void cancel();
    public void load(String url);
}
