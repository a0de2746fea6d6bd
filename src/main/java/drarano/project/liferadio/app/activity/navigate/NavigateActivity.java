/*
 * Main screen that hosts the content fragments, the navigation drawer and the bottom media
 * controls, and drives one shared MediaPlayer. NavigatePresenterImpl sets the screen up through
 * the NavigateView methods, and a drawer click goes through the presenter back to
 * selectDrawerItem, which swaps the fragment. Playback runs from playlist to playIndex, then to a
 * TrackLoadTask that prepares and starts the track off the main thread, then to the
 * ProgressUpdater loop that refreshes the labels and dialog every 100 ms. The player, play button,
 * notifier and current title are static, so resumePlayback and pausePlayback work without an
 * instance. When a track completes, playback moves on through the playlist and stops after its
 * last entry.
 */
package drarano.project.liferadio.app.activity.navigate;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.DrawerLayout;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import drarano.project.liferadio.R;
import drarano.project.liferadio.adapter.CatalogAdapter;
import drarano.project.liferadio.daily.DailyFragment;
import drarano.project.liferadio.ui.introduce.IntroduceFragment;
import drarano.project.liferadio.ui.programlist.ProgramListFragment;
import drarano.project.liferadio.month.MonthScheduleFragment;
import drarano.project.liferadio.model.Lecture;
import drarano.project.liferadio.model.Slide;
import drarano.project.liferadio.service.MediaPlayerService;
import drarano.project.liferadio.service.PhoneCallListenerService;
import drarano.project.liferadio.model.ScreenType;
import drarano.project.liferadio.model.SourceType;
import drarano.project.liferadio.util.AppUtils;
import drarano.project.liferadio.util.MediaNotification;

import java.io.IOException;
import java.util.ArrayList;

@SuppressLint("NewApi")
public class NavigateActivity extends FragmentActivity implements MediaPlayer.OnBufferingUpdateListener,
		MediaPlayer.OnCompletionListener, View.OnClickListener, android.widget.AdapterView.OnItemClickListener, NavigateView {

	// media controls
	public RelativeLayout mediaControls;
	public TextView lectureLabel;
	public TextView durationLabel;
	/**
	 * Static so the static resume and pause methods can switch its icon; it holds the button of
	 * the most recently created activity.
	 */
	private static ImageButton mediaButton;
	/**
	 * Read through the class by ProgressUpdater and TrackLoadTask; assigned in onCreate.
	 */
	public static MediaPlayer mediaPlayer;

	// playlist
	ArrayList playlist;
	/**
	 * Advanced only by onCompletion; both playlist setters reset it to 0, and playIndex leaves it
	 * unchanged.
	 */
	int playlistIndex = 0;

	/**
	 * Used to turn the fixed 60 dp offsets into pixels.
	 */
	float density;

	// buffering dialog & media progress dialog
	ProgressDialog bufferingDialog;
	MediaProgressDialog mediaDialog;

	Intent serviceIntent;

	// media loader
	TrackLoadTask trackLoader;

	/**
	 * Set by a back press and cleared by ResetSelectionTask 3 seconds later; a back press while it
	 * is set finishes the activity.
	 */
	boolean exitPending = false;
	boolean seekPending = false;
	/**
	 * Title that resumePlayback passes to the notification; set by playIndex.
	 */
	private static String currentLectureTitle = "";
	/**
	 * Compared in resetIfCurrent and resetIfPlaying; set only through setCurrentKey.
	 */
	String currentKey;

	/**
	 * OFFLINE skips the connection check in switchMode and the buffering dialog in TrackLoadTask.
	 */
	SourceType playMode = SourceType.DAILY;

	public static MediaNotification mediaNotifier;

	// drawer
	private DrawerLayout drawerLayout;
	private ListView drawerList;
	private FrameLayout contentFrame;
	private android.support.v4.app.ActionBarDrawerToggle drawerToggle;
	CatalogAdapter drawerAdapter;
	ArrayList catalogItems;
	
	/**
	 * Shown while the drawer is open; currentTitle is restored when it closes.
	 */
	CharSequence appTitle;
	CharSequence currentTitle;

	boolean initialized = false;
	
	NavigatePresenter presenter;
	/**
	 * Created during construction on the main thread, so the progress loop runs there.
	 */
	Handler handler = new Handler();
	/**
	 * A single instance, so removeCallbacks can find what startProgressUpdates posted.
	 */
	private Runnable progressUpdater = new ProgressUpdater(this);
	
	public void dismissBuffering(){
		// Does nothing when the dialog is not showing, so every buffering update can call it.
		if (bufferingDialog != null && bufferingDialog.isShowing()) {
			bufferingDialog.dismiss();
		}
	}
	
	public void stopProgressUpdates(){
		handler.removeCallbacks(progressUpdater);
	}
	
	public void startProgressUpdates(){
		// Each call adds a loop that reposts itself every 100 ms, so each start needs a matching
		// stopProgressUpdates before the next one.
		handler.postDelayed(progressUpdater, 100);
	}
	
	@Override
	public void showPauseIcon(){
		mediaButton.setImageResource(R.drawable.ic_media_pause);
	}
	
	public void showPlayIcon(){
		mediaButton.setImageResource(R.drawable.ic_media_play);
	}
	
	public String getCurrentKey(){
		return currentKey;
	}
	
	public SourceType getPlayMode(){
		return playMode;
	}
	
	public void cancelTrackLoader(){
		// Only a running loader is cancelled; a cancelled AsyncTask skips onPostExecute, so no
		// notification follows.
		if(trackLoader != null && trackLoader.getStatus() == AsyncTask.Status.RUNNING){
			trackLoader.cancel(true);
		}	
	}

	/**
	 * plays the track at the given playlist position
	 * called by TrackLoadTask
	 */
	public void playTrack(int position) {
		// Runs on the loader's background thread, and prepare blocks until the source is ready.
		// Failures are only logged, which leaves the player stopped, so onPostExecute's isPlaying
		// check skips the notification.
		try {
			Log.d("android", "play media...");
			// reset puts the player back to idle so a new data source can be set whatever state it
			// was in.
			mediaPlayer.reset();
			mediaPlayer.setDataSource(((Lecture) this.playlist.get(position)).getMediaUrl());
			mediaPlayer.prepare();
			mediaPlayer.start();
			this.startProgressUpdates();
			
			// The phone call listener service runs alongside playback.
			startService(serviceIntent);
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

	}
	
	@Override
	public void showMediaControls(){
		mediaControls.setVisibility(View.VISIBLE);
	}

	/**
	 * Labels and presenter update immediately, without waiting for the new loader to prepare the
	 * track; the notification follows when the loader has started it.
	 */
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public void playIndex(int index) {
		// make sure no other track is still loading
		this.cancelTrackLoader();
		
		// The running loop is stopped before playTrack starts it again for the new track.
		if (mediaPlayer.isPlaying()) {
			this.stopProgressUpdates();
		}
		
		// reset duration
		this.durationLabel.setText("00:00/00:00");
		
		trackLoader = new TrackLoadTask(this);
		// From Honeycomb on, execute runs tasks one at a time, and the thread pool lets a new load
		// start while a cancelled one is still blocked in prepare.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			trackLoader
					.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, index);
		} else {
			trackLoader.execute(index);
		}

		// The lecture name is stored for the notification that resumePlayback shows once the
		// loader has started the track.
		currentLectureTitle = ((Lecture) this.playlist.get(index)).getTitle();

		this.lectureLabel.setText(((Lecture) this.playlist.get(index)).getTitle());
		this.lectureLabel.setSelected(true);

		// Shows the controls on first play and switches the button to the pause icon.
		presenter.updatePlaybackView();
	}

	public static void resumePlayback() {
		// Start and the icon change are skipped when the player is missing or already playing, but
		// the notification is shown either way.
		if (mediaPlayer != null) {
			if (!mediaPlayer.isPlaying()) {
				mediaPlayer.start();
				mediaButton.setImageResource(R.drawable.ic_media_pause);

			}
		}
		mediaNotifier.showPlaying(currentLectureTitle);
	}

	public static void pausePlayback() {
		if (mediaPlayer != null) {
			if (mediaPlayer.isPlaying()) {
				mediaPlayer.pause();
				mediaButton.setImageResource(R.drawable.ic_media_play);
			}
		}
		mediaNotifier.showPaused();
	}

	public void switchMode(SourceType mode) {

		if (mode != SourceType.OFFLINE) {

			// Only streamed modes need the network; with no connection a toast is shown and the
			// mode is left unchanged.
			if (!AppUtils.hasInternetConnection(this)) {
				Toast.makeText(this, "Không thể kết nối với máy chủ.",
						Toast.LENGTH_SHORT).show();
				return;
			}
		}
		
		// The new mode plays index 0 of whatever playlist already holds; nothing reloads the list
		// here.
		this.setPlayMode(mode);
		/* play the first track of the new mode */
		this.playIndex(0);
	}

	public void setCurrentKey(String key) {
		currentKey = key;
	}

	/**
	 * run on configuration change
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

		// Pass any configuration change to the drawer toggles
		drawerToggle.onConfigurationChanged(newConfig);
	}
	
	@Override
	public void selectDrawerItem(int position) {
	
		/*
		 * return to the home screen
		 */
		AppUtils.popBackStackExcept(this, DailyFragment.class.getName());
		
		/*
		 * open a menu click screen
		 */
		switch (position) {
		
		// Position 0 and any position above 7 only return to the home screen; position 6 opens a
		// feedback email instead of a screen.
		case 1:
			AppUtils.replaceFragment(new ProgramListFragment(
					SourceType.ONLINE), this);
			Log.d("android", "online program");
			break;
		case 2:
			AppUtils.replaceFragment(new ProgramListFragment(
					SourceType.DOWNLOAD), this);
			Log.d("android", "download program");
			break;
		case 3:
			AppUtils.replaceFragment(new MonthScheduleFragment(), this);
			break;
		case 4:
			AppUtils.replaceFragment(new IntroduceFragment(
					ScreenType.SCHEDULE), this);
			break;

		case 5:
			AppUtils.replaceFragment(new ProgramListFragment(
					SourceType.OFFLINE), this);
			break;

		case 6:
			AppUtils.sendFeedbackEmail(this);
			break;
		case 7:
			AppUtils.replaceFragment(new IntroduceFragment(
					ScreenType.INTRODUCE), this);
			break;

		default:
			break;
		}
		
		// The title comes from the catalog entry at the clicked position, so the action bar names
		// the clicked entry, the feedback one included.
		setTitle(((Slide) getCatalogItems().get(position)).getTitle());
		drawerLayout.closeDrawer(drawerList);
	}

	/**
	 * change the activity title
	 */
	@Override
	public void setTitle(CharSequence title) {
		// Kept so DrawerToggle can restore it when the drawer closes.
		currentTitle = title;
		getActionBar().setTitle(currentTitle);
	}

	@Override
	public void onBufferingUpdate(MediaPlayer mp, int percent) {
		
		// The first buffering report means streaming has begun, so the loading dialog is closed
		// here.
		this.dismissBuffering();
		
		// percent is the buffered share of the stream, from 0 to 100, and is shown as the seek
		// bar's secondary progress.
		this.mediaDialog.setBufferProgress(percent);
	}

	/**
	 * show the progress dialog or toggle play/pause
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.layoutMediaControler:
			// Tapping the controls bar anywhere other than the button opens the time and seek
			// dialog.
			mediaDialog.show();
			break;

		case R.id.btnMediaAction:
			// Pausing stops the call listener and the progress loop, and playing restarts both.
			if (mediaPlayer.isPlaying()) {
				mediaPlayer.pause();
				mediaNotifier.showPaused();
				this.showPlayIcon();
				
				stopService(serviceIntent);
				this.stopProgressUpdates();
			} else {
				mediaPlayer.start();
				// The player is already started at this point, so resumePlayback only refreshes
				// the notification with the current title.
				resumePlayback();
				this.showPauseIcon();
				
				startService(serviceIntent);
				this.startProgressUpdates();
			}
			break;
			
		default:
			break;
		}
	}

	/**
	 * this is run by the player when complete a track play
	 */
	@Override
	public void onCompletion(MediaPlayer mp) {
		this.mediaDialog.dismiss();
		// The track has ended, so the player is not playing, and this mainly switches the
		// notification to paused.
		this.pausePlayback();
		this.showPlayIcon();
		
		this.stopProgressUpdates();

		stopService(serviceIntent);
		
		// not playing the last track on list yet
		if (playlistIndex < (playlist.size() - 1)) {

			// Example: with 3 tracks at index 1 it moves to 2 and plays; at index 2 the condition
			// fails and playback stops.
			this.playlistIndex += 1;
			Log.d("android", "Play Next: index = " + this.playlistIndex + "/size = "
					+ playlist.size());
			this.playIndex(this.playlistIndex);
		}
	}

	/**
	 * initialize the activity layout and resources
	 * (media objects)
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_navigation);
		
		contentFrame = (FrameLayout) findViewById(R.id.content_frame);
		
		trackLoader = new TrackLoadTask(this);

		density = getResources().getDisplayMetrics().density;

		DisplayMetrics displaymetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
		int w = displaymetrics.widthPixels;

		LinearLayout mediaLabelLayout = ((LinearLayout) findViewById(R.id.layoutMediaInfo));
		// Leaves 60 dp beside the labels; for example, 720 px wide at density 2 gives 600 px.
		mediaLabelLayout.getLayoutParams().width = w - (int) (60 * density);

		// Made before the presenter runs so the playlist setters have a list to fill.
		this.playlist = new ArrayList();

		// initialize media object
		mediaControls = (RelativeLayout) findViewById(R.id.layoutMediaControler);
		mediaControls.setOnClickListener(this);
		this.lectureLabel = ((TextView) findViewById(R.id.txtMediaLecture));
		this.durationLabel = ((TextView) findViewById(R.id.txtMediaDuration));

		mediaButton = ((ImageButton) findViewById(R.id.btnMediaAction));
		mediaButton.setOnClickListener(this);

		// Assigns the static player, replacing any left from an earlier instance.
		this.mediaPlayer = new MediaPlayer();
		this.mediaPlayer.setOnCompletionListener(this);
		this.mediaPlayer.setOnBufferingUpdateListener(this);

		this.mediaDialog = new MediaProgressDialog(this, mediaPlayer);
		// Showing and then dismissing runs the dialog's onCreate, which builds its views so
		// setBufferProgress and updateTimes work before the user first opens it.
		this.mediaDialog.show();
		this.mediaDialog.dismiss();

		this.bufferingDialog = new ProgressDialog(this);
		this.bufferingDialog.setCancelable(false);
		this.bufferingDialog.setCanceledOnTouchOutside(false);
        this.bufferingDialog.setMessage("Loading...");
        
        // The controls and dialog must already exist here, because initialize hides the controls
        // and fills the drawer.
        presenter = new NavigatePresenterImpl(this);
		presenter.initialize(this);
		
		// These are set after the presenter runs, so nothing in initialize may use the notifier or
		// the service intent.
		this.serviceIntent = new Intent(this, PhoneCallListenerService.class);
		this.mediaNotifier = new MediaNotification(this, getApplicationContext());
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// The progress loop is stopped only if the player was still playing. A loader still
		// preparing a track is cancelled either way.
		if (mediaPlayer.isPlaying()) {
			mediaPlayer.stop();
			
			this.stopProgressUpdates();
		}
		this.cancelTrackLoader();

		// Each service is stopped only if AppUtils reports it running.
		if (AppUtils.isServiceRunning(PhoneCallListenerService.class, this)) {
			stopService(serviceIntent);
		}

		if (AppUtils.isServiceRunning(MediaPlayerService.class, this)) {
			Intent mediaIntent = new Intent(this, MediaPlayerService.class);
			stopService(mediaIntent);
		}
		
		MediaNotification.cancelNotification();
	}

	/**
	 * reset the background of the items on catalog list
	 * on user click slide
	 */
	@Override
	public void onItemClick(AdapterView parent, View view, int position,
			long id) {
		
		// The presenter calls back into selectDrawerItem, which swaps the fragment and closes the
		// drawer.
		presenter.selectItem(position);
		
		// Exactly one entry, the clicked one, ends up marked selected.
		for (int i = 0; i < catalogItems.size(); i++) {
			if (i == position) {
				((Slide) catalogItems.get(i)).setSelected(true);
			} else {
				((Slide) catalogItems.get(i)).setSelected(false);
			}
		}
		
		// refresh layout
		drawerAdapter.notifyDataSetChanged();
	}

	/**
	 * toggle the drawer from the home button
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			if (drawerLayout.isDrawerOpen(drawerList)) {
				drawerLayout.closeDrawer(drawerList);
			} else {
				drawerLayout.openDrawer(drawerList);
			}
		}

		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		// Syncing after the state is restored makes the indicator match whether the drawer was
		// left open.
		super.onPostCreate(savedInstanceState);

		// sync the toggle state with the drawer
		drawerToggle.syncState();
	}

	/**
	 * on user click back button
	 */
	@Override
	public void onBackPressed() {

		// finish runs only while exitPending is still set from a press less than 3 seconds
		// earlier.
		super.onBackPressed();

		if (exitPending) {

			finish();

		}

		exitPending = true;

		// After 3000 ms ResetSelectionTask clears exitPending and selects the first drawer entry
		// again.
		new Handler().postDelayed(new ResetSelectionTask(this), 3000);

		Toast.makeText(this, "Nhấn back thêm 1 lần nữa để thoát", Toast.LENGTH_SHORT)
				.show();
	}

	/**
	 * set up the drawer and its toggle
	 */
	@Override
	public void setupDrawer() {
		
		// Both titles start out the same, until a drawer pick changes currentTitle.
		appTitle = "Example Radio";
		
		currentTitle = "Example Radio";
		
		drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
		drawerLayout.setDrawerShadow(R.drawable.drawer_shadow, Gravity.START);

		getActionBar().setDisplayHomeAsUpEnabled(true);
		getActionBar().setHomeButtonEnabled(true);

		// The activity is passed both as the source of the titles and as the host of the base
		// toggle.
		drawerToggle = new DrawerToggle(this, this, drawerLayout, 
				R.drawable.ic_drawer, R.string.drawer_open, R.string.drawer_close);
		drawerLayout.setDrawerListener(drawerToggle);
	}

	/**
	 * show drawer catalog
	 */
	@Override
	public void showCatalog(ArrayList catalog) {
		
		// Stored before the adapter is made, so the click and reset handlers index the same list
		// the adapter shows.
		setCatalogItems(catalog);
		
		drawerList = (ListView) findViewById(R.id.left_drawer);
		drawerAdapter = new CatalogAdapter(this, R.layout.list_item_drawer,
				catalog);
		drawerList.setAdapter(drawerAdapter);
		drawerList.setOnItemClickListener(this);
	}
	
	@Override
	public void showHomeFragment(){
		
		AppUtils.replaceFragment(new DailyFragment(), this);
	}
	
	/**
	 * store the drawer catalog items
	 */
	public void setCatalogItems(ArrayList items){
		this.catalogItems = items;
	}
	
	public ArrayList getCatalogItems(){
		return catalogItems;
	}
	
	public void playFirst() {
		this.playIndex(0);
	}
	
	/**
	 * Stops playback and clears the controls only when offline, the controls are showing and the
	 * key matches; getCurrentKey must not be null by then.
	 */
	public void resetIfCurrent(String lectureKey){
		
		if(getPlayMode() == SourceType.OFFLINE){
			
				if(isMediaControlsVisible()){
					
					if(this.getCurrentKey().equals(lectureKey)){
						
						mediaPlayer.stop();
						this.stopProgressUpdates();
						
						mediaDialog.updateTimes("00:00", "00:00", 0);
						
						durationLabel.setText("00:00/00:00");
						lectureLabel.setText("Vui lòng chọn bài giảng để nghe");
						
						showPlayIcon();
					}
				}
		}
	}
	
	/**
	 * Same reset as resetIfCurrent, with the added check that the label shows the given title, so
	 * another lecture under the same key keeps playing.
	 */
	public void resetIfPlaying(String lectureKey, String lectureLabel){
		
		if(getPlayMode() == SourceType.OFFLINE){
			
				if(isMediaControlsVisible()){
					
					if(this.getCurrentKey().equals(lectureKey)){
						
						if(this.lectureLabel.getText().toString().equals(lectureLabel)){
							
							mediaPlayer.stop();
							this.stopProgressUpdates();
							
							mediaDialog.updateTimes("00:00", "00:00", 0);
							
							durationLabel.setText("00:00/00:00");
							this.lectureLabel.setText("Vui lòng chọn bài giảng để nghe");
							
							showPlayIcon();
						}
					}
				}
		}
	}
	
	/**
	 * ctx is not used; the dialog was built with this activity.
	 */
	public void showBuffering(Context ctx){
		Log.d("android", "buffering dialog...");
		bufferingDialog.show();
	}
	
	public void setPlayMode(SourceType mode){
		playMode = mode;
	}
	
	@Override
	public boolean isMediaControlsVisible(){
		if(mediaControls.getVisibility() == View.VISIBLE){
			return true;
		}
		else{
			return false;
		}
	}
	
	/**
	 * A single-entry playlist makes onCompletion stop after this track.
	 */
	public void setSingleTrack(Lecture item){
		playlist.clear();
		playlist.add(item);
		
		playlistIndex = 0;
	}
	
	/**
	 * Items are copied into the existing list, not kept; each element must be a Lecture, or the
	 * loop's cast throws ClassCastException.
	 */
	public void setPlaylist(ArrayList items){
		playlist.clear();
		
		for(Lecture item : (ArrayList<Lecture>) items){
			playlist.add(item);
		}
		
		playlistIndex = 0;
	}
	
	@Override
	public void adjustHeight(){
		// Shrinks the content frame by 60 dp from its current height to make room for the
		// controls, and each call subtracts again.
		contentFrame.getLayoutParams().height = contentFrame.getHeight() - (int) (60 * density);
	}
	
	@Override
	public void hideMediaControls(){
		mediaControls.setVisibility(View.GONE);
	}
	
}
