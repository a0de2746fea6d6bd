package drarano.project.liferadio;

/**
 * Callback with no arguments for a single event.
 */
public interface ConnectionListener {
	public void onConnectionLost();
}
