/*
 * Bottom-anchored dialog that shows the current and total play time and a 0 to 100 seek bar for
 * the shared MediaPlayer. NavigateActivity feeds it buffering and time updates. Dragging the bar
 * pauses the activity's progress loop, and releasing it seeks the player to that share of the
 * duration and restarts the loop.
 */
package drarano.project.liferadio.app.activity.navigate;

import android.app.Dialog;
import android.content.Context;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.SeekBar;
import android.widget.TextView;

import drarano.project.liferadio.R;
import drarano.project.liferadio.util.AppUtils;

public class MediaProgressDialog extends Dialog implements SeekBar.OnSeekBarChangeListener {

	Context context;
	MediaPlayer mediaPlayer;
	SeekBar seekBar;
	NavigateActivity activity;
	
	TextView currentTimeView;
	TextView totalTimeView;

	public MediaProgressDialog(Context ctx, MediaPlayer player) {
		super(ctx);
		this.context = ctx;
		this.mediaPlayer = player;
	}
	
	/**
	 * The bar and labels exist only once onCreate has run, which is why NavigateActivity shows and
	 * then dismisses the dialog right after building it.
	 */
	public void setBufferProgress(int percent){
		seekBar.setSecondaryProgress(percent);
	}
	
	public void updateTimes(String currentTime, String totalTime, int position){
		currentTimeView.setText(currentTime);
		totalTimeView.setText(totalTime);
		seekBar.setProgress(position);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		// hide the dialog title
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.dialog_media_progress);
		
		// The context must be a NavigateActivity, or this cast fails.
		activity = (NavigateActivity) context;

		// set gravity at the bottom of the screen, above the media controls
		
		android.view.WindowManager.LayoutParams params = this.getWindow().getAttributes();
		params.width = WindowManager.LayoutParams.MATCH_PARENT;
		params.gravity = Gravity.BOTTOM;
		
		// Lifting the window by the height of the controls bar keeps the dialog above it instead
		// of covering it.
		params.y = activity.mediaControls.getLayoutParams().height;

		params.flags &= ~WindowManager.LayoutParams.FLAG_DIM_BEHIND;
		
		getWindow().setAttributes(params);

		currentTimeView = ((TextView) findViewById(R.id.txtCurrentDuration));
		totalTimeView = (TextView) findViewById(R.id.txtTotalDuration);

		seekBar = (SeekBar) findViewById(R.id.sbMediaDuration);
		
		seekBar.setMax(100);

		seekBar.setProgress(0);
		
		seekBar.setOnSeekBarChangeListener(this);
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
		
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
		// Stops the 100 ms updates so they don't move the bar while the thumb is being dragged.
		this.activity.stopProgressUpdates();
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {

		int duration = mediaPlayer.getDuration();
		
		// AppUtils maps the 0 to 100 bar position against the duration in milliseconds to get the
		// seek target.
		int seekLoc = AppUtils.computeSeekPosition(seekBar.getProgress(), duration);
		
		mediaPlayer.seekTo(seekLoc);
		
		this.activity.startProgressUpdates();
	}
}
