/*
 * Runs the daily screen and playback against the local server in Robolectric. setUp prepares the
 * phone and launches a NavigateActivity for each test. Assertions compare the screen with
 * Phone.served answers for the same requests and read the player from the static
 * NavigateActivity.mediaPlayer after a row is tapped. Delayed work, such as playback progress and
 * track endings, is reached by advancing the main looper's clock with idleFor. Notification
 * buttons only take effect after Phone.runStartedServices() runs the service they start.
 */
package drarano.project.liferadio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.res.TypedArray;
import android.media.MediaPlayer;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import drarano.project.liferadio.app.activity.navigate.MediaProgressDialog;
import drarano.project.liferadio.app.activity.navigate.NavigateActivity;
import drarano.project.liferadio.model.Lecture;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.util.DataSource;

/** The daily screen, playback from it, the notification's buttons and a phone call. */
@RunWith(RobolectricTestRunner.class)
public class PlaybackTest {
    /**
     * Fresh for every test; setUp replaces it.
     */
    NavigateActivity activity;

    @Before
    public void setUp() throws Exception {
        Phone.prepare();
        activity = Phone.launch();
    }

    ListView dailyList() {
        return (ListView) activity.findViewById(R.id.lvDailyList);
    }

    int drawableOf(View view) {
        // An ImageView's image is its drawable and any other view's is its background;
        // getCreatedFromResId gives the resource id it was inflated from, so results compare with
        // R.drawable and array ids.
        return shadowOf(view instanceof ImageView ? ((ImageView) view).getDrawable() : view.getBackground())
                .getCreatedFromResId();
    }

    /** The screen shows the day's title less its first 24 characters and at most four lectures. */
    int assertShowsDay(Calendar day) throws Exception {
        // Builds the day's path from year, month and day separated by slashes, the form the app
        // requests.
        String path = new SimpleDateFormat("yyyy/MM/dd").format(day.getTime());
        JSONObject served = Phone.served("http://feed.example/" + path + "/daily");
        // Needs a served title of at least 24 characters; a shorter one throws
        // StringIndexOutOfBoundsException.
        assertEquals(served.getString("Title").substring(24),
                ((TextView) activity.findViewById(R.id.txtDailyProgramTitle)).getText().toString());
        JSONArray items = served.getJSONArray("Items");
        ListView list = dailyList();
        // The adapter also counts footer rows, so they are taken off; with five items served, four
        // rows are expected.
        assertEquals(Math.min(4, items.length()), list.getAdapter().getCount() - list.getFooterViewsCount());
        TypedArray icons = activity.getResources().obtainTypedArray(R.array.daily_number_icons);
        for (int i = 0; i < Math.min(4, items.length()); i++) {
            // A null convertView makes the adapter inflate a new row, so rows off screen are
            // checked too.
            View row = list.getAdapter().getView(i, null, list);
            assertEquals(items.getJSONObject(i).getString("Name"),
                    ((TextView) row.findViewById(R.id.txtLectureName)).getText().toString());
            assertEquals(items.getJSONObject(i).getString("CategoryName"),
                    ((TextView) row.findViewById(R.id.txtCatalogName)).getText().toString());
            // Row i shows the i-th icon of daily_number_icons.
            assertEquals(icons.getResourceId(i, 0), drawableOf(row.findViewById(R.id.ivLectureNumber)));
        }
        // Returns the served count, not the shown one, so the caller can tell when more than four
        // came.
        return items.length();
    }

    void playRow(int position) {
        // performItemClick calls the list's item click listener as a tap would; idling lets the
        // playback start it posts run.
        shadowOf(dailyList()).performItemClick(position);
        Phone.idle();
    }

    View notificationView() {
        NotificationManager manager = activity.getSystemService(NotificationManager.class);
        // The app's notification uses id 1; after it is cancelled the lookup gives null.
        Notification notification = shadowOf(manager).getNotification(1);
        // Applies the RemoteViews into a throwaway parent to get real views whose buttons carry
        // the notification's click intents.
        return notification == null ? null : notification.contentView.apply(activity, new FrameLayout(activity));
    }

    void clickNotification(int button) throws Exception {
        notificationView().findViewById(button).performClick();
        // The click only starts a service; its effect on the player appears once that service is
        // run here.
        Phone.runStartedServices();
    }

    @Test
    public void dailyScreenShowsEachDayAndNextStopsAtToday() throws Exception {
        Calendar day = Calendar.getInstance();
        ImageButton previous = (ImageButton) activity.findViewById(R.id.ibtnDailyPrevious);
        ImageButton next = (ImageButton) activity.findViewById(R.id.ibtnDailyNext);
        int served = assertShowsDay(day);
        // Today is the newest day, so Next starts disabled.
        assertFalse(next.isEnabled());

        // The stand-in serves 3 to 5 lectures a day: go back until a day with more than four.
        int back = 0;
        // Each step back checks the new day and that Next is enabled; back counts the steps to
        // retrace.
        while (served <= 4) {
            previous.performClick();
            Phone.idle();
            day.add(Calendar.DATE, -1);
            back++;
            served = assertShowsDay(day);
            assertTrue(next.isEnabled());
        }
        // Walks forward the same number of days, so it ends on today with Next disabled again.
        for (; back > 0; back--) {
            next.performClick();
            Phone.idle();
            day.add(Calendar.DATE, 1);
            assertShowsDay(day);
        }
        assertFalse(next.isEnabled());
    }

    @Test
    public void tappingARowPlaysItAndTheBarPausesSeeksAndPlaysTheListOnward() throws Exception {
        Lecture first = (Lecture) dailyList().getItemAtPosition(0);
        playRow(0);
        MediaPlayer player = NavigateActivity.mediaPlayer;
        // The tap shows a ProgressDialog while the stream buffers.
        Dialog buffering = ShadowDialog.getLatestDialog();
        assertTrue(buffering instanceof ProgressDialog && buffering.isShowing());
        assertEquals(DataSource.toDataSource(first.getMediaUrl()), shadowOf(player).getDataSource());
        assertTrue(player.isPlaying());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.layoutMediaControler).getVisibility());
        assertEquals(first.getTitle(), ((TextView) activity.findViewById(R.id.txtMediaLecture)).getText().toString());
        View button = activity.findViewById(R.id.btnMediaAction);
        assertEquals(R.drawable.ic_media_pause, drawableOf(button));
        // The notification shows the same title as the media bar.
        assertEquals(first.getTitle(), ((TextView) notificationView().findViewById(R.id.txtTitle)).getText().toString());

        // A 40 percent buffering report is enough for the app to dismiss the dialog.
        Phone.reportBuffering(player, 40);
        assertFalse(buffering.isShowing());

        // The bar's button toggles pause and play, and its icon shows the action the next tap
        // takes.
        button.performClick();
        assertFalse(player.isPlaying());
        assertEquals(R.drawable.ic_media_play, drawableOf(button));
        button.performClick();
        assertTrue(player.isPlaying());
        assertEquals(R.drawable.ic_media_pause, drawableOf(button));

        activity.findViewById(R.id.layoutMediaControler).performClick();
        MediaProgressDialog seekDialog = (MediaProgressDialog) ShadowDialog.getLatestDialog();
        assertTrue(seekDialog.isShowing());
        // Advances the clock by 10,150 ms: the dialog shows 0:10 of the 90,000 ms (1:30) track,
        // and 10,150 / 90,000 is about 11.3 percent, shown as progress 11; the secondary progress
        // is the 40 percent reported above.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10_150));
        SeekBar seekBar = (SeekBar) seekDialog.findViewById(R.id.sbMediaDuration);
        assertEquals("0:10", ((TextView) seekDialog.findViewById(R.id.txtCurrentDuration)).getText().toString());
        assertEquals("1:30", ((TextView) seekDialog.findViewById(R.id.txtTotalDuration)).getText().toString());
        assertEquals(11, seekBar.getProgress());
        assertEquals(40, seekBar.getSecondaryProgress());
        // Setting 50 and ending the touch seeks to half the track: 50 percent of 90,000 ms is
        // 45,000 ms.
        seekBar.setProgress(50);
        seekDialog.onStopTrackingTouch(seekBar);
        Phone.idle();
        assertEquals(45_000, player.getCurrentPosition());

        // "Listen to all" plays the day's list from its first lecture, and each ending plays the next.
        ListView list = dailyList();
        list.findViewById(R.id.btnListDailyAll).performClick();
        Phone.idle();
        // Playback restarts from the first row, replacing the track already playing.
        assertEquals(DataSource.toDataSource(first.getMediaUrl()), shadowOf(player).getDataSource());
        Lecture second = (Lecture) list.getItemAtPosition(1);
        // Moving 500 ms past the track's 90,000 ms end lets it complete, and the completion starts
        // the second row.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Phone.TRACK_MS + 500));
        assertEquals(DataSource.toDataSource(second.getMediaUrl()), shadowOf(player).getDataSource());
        assertTrue(player.isPlaying());
        assertEquals(second.getTitle(), ((TextView) activity.findViewById(R.id.txtMediaLecture)).getText().toString());
    }

    @Test
    public void notificationButtonsPauseResumeAndClose() throws Exception {
        playRow(0);
        MediaPlayer player = NavigateActivity.mediaPlayer;

        // btnPlay toggles pause and resume, and its icon swaps between play and pause each time.
        clickNotification(R.id.btnPlay);
        assertFalse(player.isPlaying());
        assertEquals(R.drawable.ic_media_play, drawableOf(notificationView().findViewById(R.id.btnPlay)));

        clickNotification(R.id.btnPlay);
        assertTrue(player.isPlaying());
        assertEquals(R.drawable.ic_media_pause, drawableOf(notificationView().findViewById(R.id.btnPlay)));

        // Close stops playback and cancels the notification, so notificationView() returns null.
        clickNotification(R.id.btnClose);
        assertFalse(player.isPlaying());
        assertNull(notificationView());
    }

    @Test
    public void aCallPausesPlaybackAndItsEndResumesIt() throws Exception {
        playRow(0);
        // Runs the services playback asked to start before the call state changes, as the phone
        // would have by then.
        Phone.runStartedServices();
        MediaPlayer player = NavigateActivity.mediaPlayer;
        TelephonyManager telephony = activity.getSystemService(TelephonyManager.class);

        // Ringing pauses the player once idle() delivers the change.
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_RINGING, "0123456789");
        Phone.idle();
        assertFalse(player.isPlaying());

        // A return to idle resumes the lecture the call paused.
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_IDLE, null);
        Phone.idle();
        assertTrue(player.isPlaying());
    }
}
