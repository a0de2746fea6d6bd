/*
 * Runs the program screens against the local server in Robolectric: online programs with paged
 * lecture and playlist lists, lecture downloads into external storage, and offline browsing,
 * playing and deleting of downloaded folders. Each test prepares the phone. The first two tests
 * launch and then fetch the same URLs with Phone.served to know what the screens should show,
 * while the third builds files under SONGS before launching. The static helpers find rows by
 * title, tap them, count progress dialogs to tell whether a load started, send touch sequences to
 * buttons and drive the context-menu delete through its confirmation.
 */
package drarano.project.liferadio;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.support.v4.app.FragmentTabHost;
import android.view.ContextMenu;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import drarano.project.liferadio.app.activity.navigate.NavigateActivity;
import drarano.project.liferadio.daily.DailyFragment;
import drarano.project.liferadio.lecture.category.tabhost.LectureTabFragment;
import drarano.project.liferadio.lecture.category.view.LectureProgramFragment;
import drarano.project.liferadio.model.Lecture;
import drarano.project.liferadio.model.Program;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashSet;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

/** Online programs, downloading, and the downloaded programs on the phone. */
@RunWith(RobolectricTestRunner.class)
public class ProgramsTest {
    /**
     * Fixed when the class loads, from today's date as year, month and day; every data request in
     * these tests starts with it.
     */
    static final String DATA = "http://data.example/" + new SimpleDateFormat("yyyy/MM/dd").format(Calendar.getInstance().getTime());
    /**
     * The folder Phone.prepare() clears, so each test starts with no downloaded songs.
     */
    static final File SONGS = new File(Phone.EXTERNAL, "Dai_Nguon_Song");

    @Before
    public void setUp() throws Exception {
        Phone.prepare();
    }

    static ListView list(NavigateActivity activity, int id) {
        return (ListView) activity.findViewById(id);
    }

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /**
     * Returns the first row whose Program or Lecture title matches exactly; any other item type
     * throws ClassCastException, and no match fails the test.
     */
    static int positionOf(ListView list, String title) {
        for (int i = 0; i < list.getCount(); i++) {
            Object item = list.getItemAtPosition(i);
            String shown = item instanceof Program ? ((Program) item).getTitle() : ((Lecture) item).getTitle();
            if (shown.equals(title)) {
                return i;
            }
        }
        throw new AssertionError(title + " is not listed");
    }

    static void tap(ListView list, int position) {
        shadowOf(list).performItemClick(position);
        Phone.idle();
    }

    /**
     * Counts every ProgressDialog shown during the test, dismissed ones included; an unchanged
     * count across an action shows that no load started.
     */
    static int progressDialogsShown() {
        int shown = 0;
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            shown += dialog instanceof ProgressDialog ? 1 : 0;
        }
        return shown;
    }

    /**
     * True while any progress dialog is still on screen.
     */
    static boolean loading() {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof ProgressDialog && dialog.isShowing()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Sends each action in order at point (0, 0) with zero times: DOWN then UP is a tap, and DOWN
     * then CANCEL is a gesture taken away from the button.
     */
    static void press(View button, int... actions) {
        for (int action : actions) {
            button.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 0, 0, 0));
        }
        Phone.idle();
    }

    /** Long-press a row, choose the delete entry of its context menu and confirm. */
    static void deleteRow(NavigateActivity activity, ListView list, int position) {
        // Builds what a long press on the row carries: the row's view, its position, and the
        // position again as id. The child index is the position less the first visible one, so the
        // row must be on screen.
        ContextMenu.ContextMenuInfo info = new AdapterView.AdapterContextMenuInfo(
                list.getChildAt(position - list.getFirstVisiblePosition()), position, position);
        // Hands the delete entry to the activity as a context menu selection; the anonymous item
        // returns the row info the way a real context menu item would.
        activity.onMenuItemSelected(Window.FEATURE_CONTEXT_MENU, new RoboMenuItem(R.id.deleteItem) {
            @Override
            public ContextMenu.ContextMenuInfo getMenuInfo() {
                return info;
            }
        });
        // The delete asks for confirmation, and the positive button carries it out.
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Phone.idle();
    }

    /**
     * Every row must hold a Lecture, or the cast throws.
     */
    static List<String> titles(ListView list) {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getCount(); i++) {
            titles.add(((Lecture) list.getItemAtPosition(i)).getTitle());
        }
        return titles;
    }

    @Test
    public void onlineProgramsOpenPagedLecturesAndPlaylistsThatPlay() throws Exception {
        NavigateActivity activity = Phone.launch();
        // Drawer entry 1 opens the online programs list.
        NavigationTest.tapDrawer(activity, 1);
        JSONArray programs = Phone.served(DATA + "/getcategories").getJSONArray("Items");
        ListView programList = list(activity, R.id.lvProgramList);
        assertEquals(programs.length(), programList.getCount());
        JSONObject big = programs.getJSONObject(0);
        // Each row shows the name and audio total served, and the loop keeps the first program
        // with the largest TotalAudio.
        for (int i = 0; i < programs.length(); i++) {
            View row = programList.getAdapter().getView(i, null, programList);
            assertEquals(programs.getJSONObject(i).getString("Name"), text(row, R.id.txtProgramName));
            assertEquals(programs.getJSONObject(i).getString("TotalAudio"), text(row, R.id.txtTotalNumber));
            if (programs.getJSONObject(i).getInt("TotalAudio") > big.getInt("TotalAudio")) {
                big = programs.getJSONObject(i);
            }
        }
        int total = big.getInt("TotalAudio");
        // A total from 21 to 40 takes exactly two pages of 20.
        assertTrue("the stand-in needs a program of more than one page", total > 20 && total <= 40);

        tap(programList, positionOf(programList, big.getString("Name")));
        assertTrue(NavigationTest.shown(activity) instanceof LectureTabFragment);
        assertEquals(big.getString("Name"), activity.getActionBar().getTitle());
        ListView all = list(activity, R.id.lvLectureProgramList);
        // Page 1 of 20 items for the chosen program's Id, the first page the all tab shows.
        JSONArray firstPage = Phone.served(DATA + "/getcategory/" + big.getInt("Id") + "/1?size=20").getJSONArray("Items");
        assertEquals(20, all.getCount());
        View row = all.getAdapter().getView(0, null, all);
        assertEquals(firstPage.getJSONObject(0).getString("Name"), text(row, R.id.txtLectureName));
        assertEquals(firstPage.getJSONObject(0).getString("PublishDate"), text(row, R.id.txtPublishDate));

        // Cancelling the loading dialog stops the next page's load; the next scroll asks for it again.
        List<Runnable> held = new ArrayList<>();
        // The next page's background work is held instead of run, so the loading dialog can be
        // cancelled before that work does anything.
        ShadowPausedAsyncTask.overrideExecutor(held::add);
        all.setSelection(all.getCount() - 1);
        Phone.idle();
        ShadowDialog.getLatestDialog().cancel();
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // The held work runs only after the cancel, with inline execution restored; the row count
        // staying at 20 shows its result was not added.
        held.forEach(Runnable::run);
        Phone.idle();
        assertEquals(20, all.getCount());

        // Scrolled to the bottom the list loads the next page, and stops at the program's total.
        all.setSelection(all.getCount() - 1);
        Phone.idle();
        // The second page fills the list to the total, e.g. 27 served as 20 plus 7.
        assertEquals(total, all.getCount());
        int loads = progressDialogsShown();
        all.setSelection(all.getCount() - 1);
        Phone.idle();
        assertEquals(total, all.getCount());
        // A further scroll at the total shows no new progress dialog, so no load was started.
        assertEquals(loads, progressDialogsShown());

        ((FragmentTabHost) activity.findViewById(R.id.tabhost)).setCurrentTabByTag("category");
        Phone.idle();
        JSONArray playlists = Phone.served(DATA + "/getcategory/" + big.getInt("Id") + "?type=playlist&page=1&size=20")
                .getJSONArray("Items");
        // Both tabs use the same list id, so the lookup finds the one in the current tab.
        ListView playlistList = list(activity, R.id.lvLectureProgramList);
        assertEquals(playlists.length(), playlistList.getCount());
        assertEquals(big.getString("Name"), activity.getActionBar().getTitle());
        JSONObject playlist = playlists.getJSONObject(0);
        tap(playlistList, positionOf(playlistList, playlist.getString("Name")));

        assertTrue(NavigationTest.shown(activity) instanceof LectureProgramFragment);
        JSONArray audio = Phone.served(DATA + "/getaudio/" + playlist.getInt("Id")).getJSONArray("Items");
        ListView lectures = list(activity, R.id.lvLectureProgramList);
        // The playlist shows as many lectures as its TotalItem, and the first matches the getaudio
        // answer for its Id.
        assertEquals(playlist.getInt("TotalItem"), lectures.getCount());
        assertEquals(audio.getJSONObject(0).getString("Name"), titles(lectures).get(0));
        tap(lectures, 0);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.layoutMediaControler).getVisibility());
        // Tapping the first lecture plays its MediaUrl and shows the media bar.
        assertEquals(DataSource.toDataSource(audio.getJSONObject(0).getString("MediaUrl")),
                shadowOf(NavigateActivity.mediaPlayer).getDataSource());

        // Back leaves the playlist for the program's tabs and keeps the program name as the title.
        activity.onBackPressed();
        Phone.idle();
        assertTrue(NavigationTest.shown(activity) instanceof LectureTabFragment);
        assertEquals(big.getString("Name"), activity.getActionBar().getTitle());
        // The rebuilt tab "all" shows the pages it had, once each.
        ((FragmentTabHost) activity.findViewById(R.id.tabhost)).setCurrentTabByTag("all");
        Phone.idle();
        // Both pages show after the rebuild, with no page added twice.
        assertEquals(total, list(activity, R.id.lvLectureProgramList).getCount());

        // A program with more than a page of playlists loads the next page at the bottom.
        NavigationTest.tapDrawer(activity, 1);
        // The fourth program served; the drawer list is tapped at the same position 3, which
        // assumes the list keeps the server's order.
        JSONObject many = programs.getJSONObject(3);
        JSONArray morePlaylists = Phone.served(DATA + "/getcategory/" + many.getInt("Id") + "?type=playlist&page=2&size=20")
                .getJSONArray("Items");
        // Page 2 of playlists must have items for the paging below to be checked.
        assertTrue("the stand-in needs a program of more than one page of playlists", morePlaylists.length() > 0);
        tap(list(activity, R.id.lvProgramList), 3);
        ((FragmentTabHost) activity.findViewById(R.id.tabhost)).setCurrentTabByTag("category");
        Phone.idle();
        playlistList = list(activity, R.id.lvLectureProgramList);
        // Only the first 20 playlists show until the list is scrolled to its end.
        assertEquals(20, playlistList.getCount());
        playlistList.setSelection(playlistList.getCount() - 1);
        Phone.idle();
        assertEquals(20 + morePlaylists.length(), playlistList.getCount());

        // After the phone ended the app in the background, it opens again on the daily screen.
        assertTrue(NavigationTest.shown(Phone.restore(activity)) instanceof DailyFragment);
    }

    @Test
    public void downloadButtonSavesTheLectureUnderItsProgramOnce() throws Exception {
        NavigateActivity activity = Phone.launch();
        // Drawer entry 2 opens the download list, whose programs come from getcategories with
        // type=download.
        NavigationTest.tapDrawer(activity, 2);
        JSONArray programs = Phone.served(DATA + "/getcategories?type=download").getJSONArray("Items");
        ListView programList = list(activity, R.id.lvProgramList);
        assertEquals(programs.length(), programList.getCount());

        // A lecture whose title has a ':' that the file name cannot keep.
        JSONObject program = null;
        JSONObject lecture = null;
        // Searches programs in served order, and the first five lectures of each program's first
        // page, for a name with ':'; the loops stop at the first one. With none served, lecture
        // stays null and the test fails below.
        for (int i = 0; i < programs.length() && lecture == null; i++) {
            program = programs.getJSONObject(i);
            JSONArray items = Phone.served(DATA + "/getcategory/" + program.getInt("Id") + "/1?size=20").getJSONArray("Items");
            for (int j = 0; j < items.length() && j < 5 && lecture == null; j++) {
                lecture = items.getJSONObject(j).getString("Name").contains(":") ? items.getJSONObject(j) : null;
            }
        }
        String name = program.getString("Name");
        String title = lecture.getString("Name");
        tap(programList, positionOf(programList, name));
        assertEquals(name, activity.getActionBar().getTitle());
        ListView lectures = list(activity, R.id.lvLectureProgramList);
        // getChildAt takes the position as a child index, which assumes the list is not scrolled;
        // the five-row limit above keeps the row near the top.
        View button = lectures.getChildAt(positionOf(lectures, title)).findViewById(R.id.ibtnMediaDownload);
        assertEquals(View.VISIBLE, button.getVisibility());

        // A scroll that starts on the button takes the gesture: nothing is downloaded.
        press(button, MotionEvent.ACTION_DOWN, MotionEvent.ACTION_CANCEL);
        assertEquals(R.drawable.ic_media_download, shadowOf(((ImageButton) button).getDrawable()).getCreatedFromResId());
        // The file name swaps each ':' for '_', so a title A: B is saved as A_ B.mp3 in a folder
        // named after the program.
        String fileName = title.replace(":", "_");
        File saved = new File(SONGS, name + "/" + fileName + ".mp3");
        assertFalse(saved.exists());
        assertFalse(ShadowToast.showedToast("Đang tải bài giảng: " + title));

        // The download finishes within the press because AsyncTasks run inline; the saved bytes
        // must match what the lecture's MediaUrl serves.
        press(button, MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP);
        try (InputStream served = new URL(lecture.getString("MediaUrl")).openStream()) {
            assertArrayEquals(served.readAllBytes(), Files.readAllBytes(saved.toPath()));
        }
        // A completed download shows two toasts: the start one with the title, then the done one
        // with the file name.
        assertTrue(ShadowToast.showedToast("Đang tải bài giảng: " + title));
        assertEquals("Bạn đã tải bài giảng: " + fileName, ShadowToast.getTextOfLatestToast());

        // A second press finds the file: the toast uses the title, and the unchanged lastModified
        // shows the file was not written again.
        long savedAt = saved.lastModified();
        press(button, MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP);
        assertEquals("Bạn đã tải bài giảng: " + title, ShadowToast.getTextOfLatestToast());
        assertEquals(savedAt, saved.lastModified());

        // A playlist has no media of its own, so its row shows no download button.
        ((FragmentTabHost) activity.findViewById(R.id.tabhost)).setCurrentTabByTag("category");
        Phone.idle();
        ListView playlists = list(activity, R.id.lvLectureProgramList);
        // At least one playlist row must be laid out for the check below to mean anything.
        assertTrue(playlists.getChildCount() > 0);
        for (int i = 0; i < playlists.getChildCount(); i++) {
            assertEquals(View.GONE, playlists.getChildAt(i).findViewById(R.id.ibtnMediaDownload).getVisibility());
        }

        // A playlist's lecture is saved in the playlist's folder, and found there on the next tap.
        String playlist = ((Lecture) playlists.getItemAtPosition(0)).getTitle();
        tap(playlists, 0);
        lectures = list(activity, R.id.lvLectureProgramList);
        String second = ((Lecture) lectures.getItemAtPosition(1)).getTitle();
        // Child index 1 stands for row 1, which assumes the list is not scrolled.
        View secondButton = lectures.getChildAt(1).findViewById(R.id.ibtnMediaDownload);
        press(secondButton, MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP);
        File inPlaylist = new File(SONGS, name + "/" + playlist + "/" + second.replace(":", "_") + ".mp3");
        assertTrue(inPlaylist.exists());
        long downloadedAt = inPlaylist.lastModified();
        // Pressed again, the file is found in the playlist folder: the done toast shows the title
        // and the file time is unchanged.
        press(secondButton, MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP);
        assertEquals("Bạn đã tải bài giảng: " + second, ShadowToast.getTextOfLatestToast());
        assertEquals(downloadedAt, inPlaylist.lastModified());
    }

    @Test
    public void downloadedProgramsListPlayAndDeleteWithoutConnection() throws Exception {
        // Builds the downloads before launch: a program folder with two songs and a subfolder
        // holding a third, plus an empty program folder. One byte per file is enough, since every
        // track reports 90,000 ms.
        File family = new File(SONGS, "Gia đình");
        File series = new File(family, "Loạt 1");
        series.mkdirs();
        new File(SONGS, "Trống").mkdirs();
        for (File song : new File[] {new File(family, "Bài 1.mp3"), new File(family, "Bài 2.mp3"), new File(series, "Bài 3.mp3")}) {
            Files.write(song.toPath(), new byte[] {1});
        }
        NavigateActivity activity = Phone.launch();
        // Goes offline after launch, so listing and playing must work with no network.
        Phone.setConnected(false);
        // Drawer entry 5 lists the program folders under SONGS.
        NavigationTest.tapDrawer(activity, 5);

        ListView programList = list(activity, R.id.lvProgramList);
        assertEquals(2, programList.getCount());
        View familyRow = programList.getAdapter().getView(positionOf(programList, "Gia đình"), null, programList);
        // The total counts files in subfolders too: 2 plus 1 is 3, and the empty folder shows 0.
        assertEquals("3", text(familyRow, R.id.txtTotalNumber));
        View emptyRow = programList.getAdapter().getView(positionOf(programList, "Trống"), null, programList);
        assertEquals("0", text(emptyRow, R.id.txtTotalNumber));

        tap(programList, positionOf(programList, "Gia đình"));
        assertEquals("Gia đình", activity.getActionBar().getTitle());
        ListView all = list(activity, R.id.lvLectureProgramList);
        // Compared as sets, since the order of files on disk is not fixed.
        assertEquals(new HashSet<>(Arrays.asList("Bài 1", "Bài 2", "Bài 3")), new HashSet<>(titles(all)));
        int first = positionOf(all, "Bài 1");
        int dialogs = progressDialogsShown();
        tap(all, first);
        // A local file plays from its path with no new progress dialog.
        assertEquals(dialogs, progressDialogsShown());
        assertEquals(DataSource.toDataSource(new File(family, "Bài 1.mp3").getPath()),
                shadowOf(NavigateActivity.mediaPlayer).getDataSource());
        assertTrue(NavigateActivity.mediaPlayer.isPlaying());

        // Deleting the lecture that plays removes its file and row and stops it.
        deleteRow(activity, all, first);
        assertFalse(new File(family, "Bài 1.mp3").exists());
        assertEquals(2, all.getCount());
        assertFalse(NavigateActivity.mediaPlayer.isPlaying());
        assertEquals("Vui lòng chọn bài giảng để nghe",
                ((TextView) activity.findViewById(R.id.txtMediaLecture)).getText().toString());

        ((FragmentTabHost) activity.findViewById(R.id.tabhost)).setCurrentTabByTag("category");
        Phone.idle();
        ListView folders = list(activity, R.id.lvLectureProgramList);
        assertEquals(Arrays.asList("Loạt 1"), titles(folders));
        tap(folders, 0);
        assertEquals(Arrays.asList("Bài 3"), titles(list(activity, R.id.lvLectureProgramList)));

        NavigationTest.tapDrawer(activity, 5);
        programList = list(activity, R.id.lvProgramList);
        // An empty program folder can be deleted too, taking the list from 2 rows to 1.
        deleteRow(activity, programList, positionOf(programList, "Trống"));
        assertFalse(new File(SONGS, "Trống").exists());
        assertEquals(1, programList.getCount());
    }
}
