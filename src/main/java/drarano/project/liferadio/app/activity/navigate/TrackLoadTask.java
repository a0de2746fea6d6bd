package drarano.project.liferadio.app.activity.navigate;

import android.os.AsyncTask;

import drarano.project.liferadio.model.SourceType;

/**
 * params[0] must be an Integer playlist position. playTrack blocks in prepare(), so it runs here
 * off the main thread.
 */
@SuppressWarnings("unchecked")
class TrackLoadTask extends AsyncTask {
	
	final NavigateActivity activity;

	TrackLoadTask(NavigateActivity context) {
		super();
		activity = context;
	}

	protected Void playTrackInBackground(Object... params) {

		int position = (Integer) params[0];

		activity.playTrack(position);
		
		return null;
	}

	@Override
	protected Object doInBackground(Object[] params) {
		return playTrackInBackground(params);
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		
		// streamed tracks show the buffering dialog
		if(activity.getPlayMode() != SourceType.OFFLINE){
			
			activity.showBuffering(activity);
		}
	}

	@Override
	protected void onPostExecute(Object result) {
		// The track is prepared and started now, unless that failed or it was paused meanwhile.
		if (NavigateActivity.mediaPlayer.isPlaying()) {
			NavigateActivity.resumePlayback();
		}
	}
}
