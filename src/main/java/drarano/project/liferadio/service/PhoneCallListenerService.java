/*
 * Registers a PhoneStateListener with the TelephonyManager from onCreate until onDestroy, and
 * pauses or resumes NavigateActivity's static player as the call state changes. The pausedByCall
 * flag ties the two directions together, so the end of a call resumes only playback that this
 * listener paused itself.
 */
package drarano.project.liferadio.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;

import drarano.project.liferadio.app.activity.navigate.NavigateActivity;

/**
 * Runs while a track plays. A ringing or answered call pauses playback, and the end of that call
 * resumes it.
 */
public class PhoneCallListenerService extends Service {

	TelephonyManager telephonyManager;
	/**
	 * Set only when the listener paused a track that was playing. A call that finds the player
	 * paused or null leaves it false, so that call's end resumes nothing.
	 */
	boolean pausedByCall = false;

	PhoneStateListener callListener = new PhoneStateListener() {
		@Override
		public void onCallStateChanged(int state, String incomingNumber) {
			Log.d("android", "call state: " + state);
			if (state == TelephonyManager.CALL_STATE_IDLE) {
				if (pausedByCall) {
					pausedByCall = false;
					NavigateActivity.resumePlayback();
				}
			} else if (NavigateActivity.mediaPlayer != null && NavigateActivity.mediaPlayer.isPlaying()) {
				pausedByCall = true;
				NavigateActivity.pausePlayback();
			}
		}
	};

	@Override
	public void onCreate() {
		super.onCreate();
		telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		telephonyManager.listen(callListener, PhoneStateListener.LISTEN_CALL_STATE);
	}

	@Override
	public void onDestroy() {
		// Unregisters the listener so that call changes stop reaching the player once the service
		// is gone.
		telephonyManager.listen(callListener, PhoneStateListener.LISTEN_NONE);
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
