/*
 * Self-reposting main-thread task that copies the player's position and duration into the controls
 * label and the progress dialog every 100 ms until removed.
 */
package drarano.project.liferadio.app.activity.navigate;

import drarano.project.liferadio.util.AppUtils;

class ProgressUpdater implements Runnable {
	
	final NavigateActivity activity;

	ProgressUpdater(NavigateActivity context) {
		super();
		activity = context;
	}

	@Override
	public void run() {
		long totalMs = NavigateActivity.mediaPlayer.getDuration();
		
		long currentMs = NavigateActivity.mediaPlayer.getCurrentPosition();

		String current = AppUtils.formatTime(currentMs);
		String total = AppUtils.formatTime(totalMs);
		
		// The label reads current/total, each formatted by AppUtils.
		activity.durationLabel.setText(current + "/" + total);
		
		// seek bar progress percent
		int percent = AppUtils.computePercent(currentMs, totalMs);
	
		activity.mediaDialog.updateTimes(current, total, percent);

		activity.handler.postDelayed(this, 100);
	}
}
