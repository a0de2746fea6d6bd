/*
 * Maps the three notification button actions to NavigateActivity's static playback calls, so the
 * notification can drive the player without holding an activity instance. Each start command is
 * handled and returned at once. The service keeps no state and refuses binding.
 */
package drarano.project.liferadio.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import drarano.project.liferadio.app.activity.navigate.NavigateActivity;
import drarano.project.liferadio.util.MediaNotification;

/**
 * Receives the actions of the notification's buttons and passes them to the player that
 * NavigateActivity owns.
 */
public class MediaPlayerService extends Service {

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// A missing intent or action matches no branch, because each check calls equals on the
		// constant string, and the command then only returns.
		String action = intent == null ? null : intent.getAction();
		Log.d("android", "media action: " + action);
		if ("drarano.project.liferadio.ACTION_PLAY".equals(action)) {
			NavigateActivity.resumePlayback();
		} else if ("drarano.project.liferadio.ACTION_PAUSE".equals(action)) {
			NavigateActivity.pausePlayback();
		} else if ("drarano.project.liferadio.ACTION_REMOVE".equals(action)) {
			// pausePlayback posts the paused notification again, so it is cancelled after it.
			NavigateActivity.pausePlayback();
			MediaNotification.cancelNotification();
		}
		// START_NOT_STICKY tells the system not to recreate the service after killing it for these
		// one-off commands.
		return START_NOT_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
