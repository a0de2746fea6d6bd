/*
 * Robolectric tests for screens that load from the servers when the connection is lost. Each such
 * screen swaps its list for a reload view, and that view's button, once the connection is back,
 * rebuilds the screen. The static reload helper is the shared check. Each test sets the connection
 * through Phone before or after launching NavigateActivity, then reaches each screen through the
 * drawer, the tab host or a directly replaced fragment. A separate test takes the servers down and
 * checks that no loading dialog is left open on any of those screens.
 */
package drarano.project.liferadio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.ConnectivityManager;
import android.support.v4.app.FragmentTabHost;
import android.view.View;
import android.widget.ListView;

import drarano.project.liferadio.app.activity.navigate.NavigateActivity;
import drarano.project.liferadio.daily.DailyFragment;
import drarano.project.liferadio.lecture.category.LectureListFragment;
import drarano.project.liferadio.lecture.category.tabhost.LectureTabFragment;
import drarano.project.liferadio.lecture.category.view.LectureProgramFragment;
import drarano.project.liferadio.model.SourceType;
import drarano.project.liferadio.util.AppUtils;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Screens that need the network: the reload view when it is lost, and its button. */
@RunWith(RobolectricTestRunner.class)
public class ConnectionTest {

    @Before
    public void setUp() throws Exception {
        // Each test starts from the state Phone.prepare gives. Tests that need another connection
        // or server state change it afterwards.
        Phone.prepare();
    }

    /** The reload view is up instead of the screen's list; with the connection back, press it. */
    static void reload(NavigateActivity activity, int listId) {
        // The list id being absent shows that the reload view stands in place of the list, not on
        // top of it.
        assertNull(activity.findViewById(listId));
        // The connection is restored before the click, so the rebuild that the button starts can
        // load.
        Phone.setConnected(true);
        activity.findViewById(R.id.btnReloadFragment).performClick();
        Phone.idle();
        // The reload button being gone after idling means the screen was rebuilt with its content
        // instead of the reload view.
        assertNull(activity.findViewById(R.id.btnReloadFragment));
    }

    @Test
    public void dailyScreenShowsReloadWithoutConnectionAndItsButtonLoadsIt() {
        Phone.setConnected(false);
        // A Wi-Fi-only phone: it has no mobile network at all.
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class))
                .setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
        // Launching without a connection makes the daily screen come up as its reload view at
        // once.
        NavigateActivity activity = Phone.launch();
        reload(activity, R.id.lvDailyList);
        // The rebuilt screen is still the daily screen. It holds more rows than footers, so real
        // items were loaded.
        assertTrue(NavigationTest.shown(activity) instanceof DailyFragment);
        ListView daily = (ListView) activity.findViewById(R.id.lvDailyList);
        assertTrue(daily.getCount() > daily.getFooterViewsCount());

        // Losing the connection on a screen that is already showing brings the reload view up
        // again, and the same button rebuilds the screen a second time.
        Phone.setConnected(false);
        assertNotNull(activity.findViewById(R.id.btnReloadFragment));
        reload(activity, R.id.lvDailyList);
    }

    /** A load that fails, on every screen that loads from the servers, closes its loading dialog. */
    @Test
    public void aFailedLoadClosesItsLoadingDialog() {
        // With the servers down every load fails. Each step below reaches one more loading screen
        // and checks that its dialog was closed.
        Phone.serversDown();
        NavigateActivity activity = Phone.launch();
        assertFalse(ProgramsTest.loading());
        // Drawer item 1 opens the program list.
        NavigationTest.tapDrawer(activity, 1);
        assertFalse(ProgramsTest.loading());
        // The lecture tab screen is placed directly, since with the servers down there is no
        // program row to tap.
        AppUtils.replaceFragment(new LectureTabFragment(SourceType.ONLINE, 1, "Sống theo Lời Chúa", 25), activity);
        Phone.idle();
        assertFalse(ProgramsTest.loading());
        ((FragmentTabHost) activity.findViewById(R.id.tabhost)).setCurrentTabByTag("category");
        // Switching to the "category" tab starts that tab's own load, which must close its dialog
        // too.
        Phone.idle();
        assertFalse(ProgramsTest.loading());
        // The program's lecture list and then the paged list are each put in place and idled, so
        // their loads have failed before each check.
        AppUtils.replaceFragment(new LectureProgramFragment(SourceType.ONLINE, 11, "Sống theo Lời Chúa", 6, ""), activity);
        Phone.idle();
        assertFalse(ProgramsTest.loading());
        AppUtils.replaceFragment(new LectureListFragment(SourceType.ONLINE, 1, "Sống theo Lời Chúa", 25), activity);
        Phone.idle();
        assertFalse(ProgramsTest.loading());
    }

    @Test
    public void programAndLectureListsShowReloadWhenTheConnectionGoesAndRebuildOnItsButton() throws Exception {
        NavigateActivity activity = Phone.launch();
        // The connection goes only after launch, so the daily screen loads normally and the
        // program list opened next meets the lost connection.
        Phone.setConnected(false);
        NavigationTest.tapDrawer(activity, 1);
        reload(activity, R.id.lvProgramList);
        ListView programs = (ListView) activity.findViewById(R.id.lvProgramList);
        // The first program as the getcategories reply lists it. Its TotalAudio value is the row
        // count the lecture lists are checked against.
        JSONObject program = Phone.served(ProgramsTest.DATA + "/getcategories").getJSONArray("Items").getJSONObject(0);
        // Tapping that program opens LectureTabFragment.
        ProgramsTest.tap(programs, 0);
        assertTrue(NavigationTest.shown(activity) instanceof LectureTabFragment);

        // Tab "all" rebuilds as the program's lecture list, and that one as the paged list.
        Phone.setConnected(false);
        reload(activity, R.id.lvLectureProgramList);
        assertTrue(NavigationTest.shown(activity) instanceof LectureProgramFragment);
        ListView lectures = (ListView) activity.findViewById(R.id.lvLectureProgramList);
        // The program's full lecture list shows exactly TotalAudio rows.
        assertEquals(program.getInt("TotalAudio"), lectures.getCount());

        Phone.setConnected(false);
        reload(activity, R.id.lvLectureProgramList);
        assertTrue(NavigationTest.shown(activity) instanceof LectureListFragment);
        lectures = (ListView) activity.findViewById(R.id.lvLectureProgramList);
        // The paged list shows at most 10 rows. With TotalAudio 25 it shows 10, and with 6 it
        // shows 6.
        assertEquals(Math.min(10, program.getInt("TotalAudio")), lectures.getCount());
        // The rebuilt list must also be visible, not only filled.
        assertEquals(View.VISIBLE, lectures.getVisibility());
    }

    @Test
    public void playlistTabShowsReloadWhenTheConnectionGoesAndRebuildsAsThePagedList() throws Exception {
        NavigateActivity activity = Phone.launch();
        NavigationTest.tapDrawer(activity, 1);
        JSONObject program = Phone.served(ProgramsTest.DATA + "/getcategories").getJSONArray("Items").getJSONObject(0);
        ProgramsTest.tap((ListView) activity.findViewById(R.id.lvProgramList), 0);
        ((FragmentTabHost) activity.findViewById(R.id.tabhost)).setCurrentTabByTag("category");
        // After moving to the "category" tab, a lost connection brings up that tab's reload view.
        // Its button rebuilds the tab as LectureListFragment with the same cap of 10 rows.
        Phone.idle();

        Phone.setConnected(false);
        reload(activity, R.id.lvLectureProgramList);
        assertTrue(NavigationTest.shown(activity) instanceof LectureListFragment);
        ListView lectures = (ListView) activity.findViewById(R.id.lvLectureProgramList);
        assertEquals(Math.min(10, program.getInt("TotalAudio")), lectures.getCount());
    }
}
