/*
 * Robolectric tests for start-up and navigation. They cover MainActivity copying the databases and
 * handing over to NavigateActivity, the drawer's eight items and the screen each opens, reopening
 * after the app was ended in the background, ConnectivityReceiver registration across pause and
 * resume, and the back button. The static helpers are shared with ConnectionTest and MonthTest.
 * tapDrawer clicks a drawer row and runs the main looper for a second. settle draws frames until
 * the drawer's slide has run. shown returns the fragment in content_frame. Most tests start from
 * Phone.launch after Phone.prepare.
 */
package drarano.project.liferadio;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Build;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import drarano.project.liferadio.app.activity.navigate.NavigateActivity;
import drarano.project.liferadio.daily.DailyFragment;
import drarano.project.liferadio.model.Slide;
import drarano.project.liferadio.month.MonthScheduleFragment;
import drarano.project.liferadio.receiver.ConnectivityReceiver;
import drarano.project.liferadio.ui.introduce.IntroduceFragment;
import drarano.project.liferadio.ui.programlist.ProgramListFragment;
import drarano.project.liferadio.util.AppUtils;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowToast;

/** Launch, the drawer and its screens, and back to exit. */
@RunWith(RobolectricTestRunner.class)
public class NavigationTest {

    @Before
    public void setUp() throws Exception {
        Phone.prepare();
    }

    static void tapDrawer(NavigateActivity activity, int position) {
        shadowOf((ListView) activity.findViewById(R.id.left_drawer)).performItemClick(position);
        // Advancing the main looper by one second lets the work posted by the click, the screen
        // change included, run before the caller checks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** Lets the drawer's slide run: its animation steps on each drawn frame. */
    static void settle(NavigateActivity activity) {
        View screen = activity.getWindow().getDecorView();
        // A bitmap the size of the window to draw into, because drawing each frame is what
        // advances the drawer's slide.
        Canvas canvas = new Canvas(Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888));
        // 60 frames of 16 ms each, close to one second of animation for an open or a close.
        for (int frame = 0; frame < 60; frame++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            screen.draw(canvas);
        }
    }

    static Fragment shown(NavigateActivity activity) {
        // The fragment now in content_frame, or null if there is none.
        return activity.getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }

    @Test
    public void launchCopiesDatabasesOnceAndShowsDailyScreenWithDrawer() throws Exception {
        File files = RuntimeEnvironment.getApplication().getFilesDir();
        // A BibleBTT.sqlite already in the files dir must come through launch unchanged, while
        // DB.sqlite must equal the asset copy.
        Files.write(new File(files, "BibleBTT.sqlite").toPath(), new byte[] {1, 2, 3});

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // MainActivity finishes itself once it has started NavigateActivity.
        assertTrue(main.isFinishing());
        assertArrayEquals(new byte[] {1, 2, 3}, Files.readAllBytes(new File(files, "BibleBTT.sqlite").toPath()));
        byte[] asset = main.getAssets().open("DB.sqlite").readAllBytes();
        assertArrayEquals(asset, Files.readAllBytes(new File(files, "DB.sqlite").toPath()));

        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(NavigateActivity.class.getName(), next.getComponent().getClassName());
        // NavigateActivity is built from the intent MainActivity started, as the system would
        // build it.
        NavigateActivity activity = Robolectric.buildActivity(NavigateActivity.class, next).setup().get();
        Phone.idle();

        assertTrue(activity.getActionBar().isShowing());
        assertEquals("Chương Trình Hôm Nay", activity.getActionBar().getTitle());
        ListView drawer = (ListView) activity.findViewById(R.id.left_drawer);
        String[] titles = activity.getResources().getStringArray(R.array.catalog_array);
        // There are eight drawer rows from catalog_array, each with its title and an icon. Only
        // row 0 is marked as selected at launch.
        assertEquals(8, drawer.getAdapter().getCount());
        for (int i = 0; i < 8; i++) {
            View row = drawer.getAdapter().getView(i, null, drawer);
            assertEquals(titles[i], ((TextView) row.findViewById(R.id.txtCatalogTitle)).getText());
            assertNotNull(((ImageView) row.findViewById(R.id.ivCatalogItem)).getDrawable());
            assertEquals(i == 0 ? View.VISIBLE : View.INVISIBLE, row.findViewById(R.id.vcheckSelected).getVisibility());
        }
        assertEquals(View.GONE, activity.findViewById(R.id.layoutMediaControler).getVisibility());
        assertTrue(shown(activity) instanceof DailyFragment);
    }

    @Test
    public void drawerItemsOpenTheirScreensMarkTheItemAndClose() {
        NavigateActivity activity = Phone.launch();
        String[] titles = activity.getResources().getStringArray(R.array.catalog_array);
        // The expected screen for each drawer position. Several items share ProgramListFragment,
        // DailyFragment or IntroduceFragment.
        Class<?>[] screens = {DailyFragment.class, ProgramListFragment.class, ProgramListFragment.class,
                MonthScheduleFragment.class, IntroduceFragment.class, ProgramListFragment.class, DailyFragment.class,
                IntroduceFragment.class};
        DrawerLayout drawerLayout = (DrawerLayout) activity.findViewById(R.id.drawer_layout);
        View drawer = activity.findViewById(R.id.left_drawer);

        // Position 0 comes last, so the loop ends back on the daily screen.
        for (int position : new int[] {1, 2, 3, 4, 5, 6, 7, 0}) {
            // The home button opens the drawer, and settle runs the slide before the check.
            activity.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
            settle(activity);
            assertTrue(drawerLayout.isDrawerOpen(drawer));

            tapDrawer(activity, position);
            settle(activity);
            assertEquals(screens[position], shown(activity).getClass());
            // The feedback item leaves the daily screen, which sets its own title.
            assertEquals(titles[position == 6 ? 0 : position], activity.getActionBar().getTitle());
            // Only the tapped item is marked selected among the catalog items.
            for (int i = 0; i < 8; i++) {
                assertEquals(i == position, ((Slide) activity.getCatalogItems().get(i)).selected);
            }
            // A tap also closes the drawer.
            assertFalse(drawerLayout.isDrawerOpen(drawer));

            // Items 4 and 7 both open IntroduceFragment, one with the radio schedule text and the
            // other with the introduction text.
            if (position == 4) {
                String schedule = activity.getString(R.string.radio_schedule);
                assertEquals(Html.fromHtml(schedule).toString(),
                        ((TextView) activity.findViewById(R.id.txtIntroduce)).getText().toString());
            } else if (position == 6) {
                // Item 6 starts a chooser around a send intent. Its subject ends with the device's
                // maker and model.
                Intent chooser = shadowOf(activity).getNextStartedActivity();
                assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
                Intent email = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
                assertEquals(Intent.ACTION_SEND, email.getAction());
                assertArrayEquals(new String[] {"feedback@mail.example"}, email.getStringArrayExtra(Intent.EXTRA_EMAIL));
                assertTrue(email.getStringExtra(Intent.EXTRA_SUBJECT).endsWith(Build.MANUFACTURER + " " + Build.MODEL));
            } else if (position == 7) {
                String intro = activity.getString(R.string.introduce);
                LinearLayout container = (LinearLayout) activity.findViewById(R.id.layoutIntroContainer);
                assertEquals(Html.fromHtml(intro).toString(),
                        ((TextView) activity.findViewById(R.id.txtIntroduce)).getText().toString());
                // The last child of the introduction container is the credit line.
                assertEquals("Phát triển bởi DEVSTUDIO -  phiên bản 1.0",
                        ((TextView) container.getChildAt(container.getChildCount() - 1)).getText().toString());
            }
        }
        // Item 0 went back to the daily screen without stacking screens over it.
        assertEquals(1, activity.getSupportFragmentManager().getBackStackEntryCount());
        // Home toggles the drawer, opening it when closed and closing it when open.
        activity.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        settle(activity);
        assertTrue(drawerLayout.isDrawerOpen(drawer));
        activity.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        settle(activity);
        assertFalse(drawerLayout.isDrawerOpen(drawer));
    }

    /** After the phone ended the app in the background, it opens again on the daily screen. */
    @Test
    public void theAppEndedInTheBackgroundOpensAgain() {
        NavigateActivity activity = Phone.launch();
        // Leaving the app on item 7 shows that the activity Phone.restore returns opens on the
        // daily screen, not on the last screen shown.
        tapDrawer(activity, 7);
        assertTrue(shown(Phone.restore(activity)) instanceof DailyFragment);
    }

    /** The screens that need the network listen for its loss once, however often they resume. */
    @Test
    public void aScreenPausedAndResumedListensForTheConnectionOnce() {
        NavigateActivity activity = Phone.launch();
        // Drawer items 0 and 1 are both screens that load from the network.
        for (int item : new int[] {0, 1}) {
            tapDrawer(activity, item);
            // A pause and resume cycle must not register a second ConnectivityReceiver.
            ShadowInstrumentation.getInstrumentation().callActivityOnPause(activity);
            ShadowInstrumentation.getInstrumentation().callActivityOnResume(activity);
            Phone.idle();
            int listening = 0;
            // Counts the application's registered receivers that are ConnectivityReceiver
            // instances. Exactly one must be found.
            for (ShadowApplication.Wrapper wrapper : shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers()) {
                listening += wrapper.getBroadcastReceiver() instanceof ConnectivityReceiver ? 1 : 0;
            }
            assertEquals(1, listening);
        }
    }

    /** Going home from the drawer keeps the daily screen even where other screens lie under it. */
    @Test
    public void drawerGoesHomeToTheDailyScreenWhereverItLies() {
        NavigateActivity activity = Phone.launch();
        activity.onBackPressed();
        Phone.idle();
        // The month screen and then another daily screen are stacked, so a daily screen lies on
        // top with another screen between it and the bottom.
        AppUtils.replaceFragment(new MonthScheduleFragment(), activity);
        AppUtils.replaceFragment(new DailyFragment(), activity);
        Phone.idle();
        tapDrawer(activity, 4);
        assertTrue(shown(activity) instanceof IntroduceFragment);
        // Back from the introduce screen must land on a DailyFragment, not on the month screen
        // under it.
        activity.onBackPressed();
        Phone.idle();
        assertTrue(shown(activity) instanceof DailyFragment);
    }

    @Test
    public void backPopsThenOnlyASecondPressWithinThreeSecondsExits() {
        NavigateActivity activity = Phone.launch();
        tapDrawer(activity, 7);

        // The first back pops to the daily screen and shows a toast asking for a second press,
        // instead of finishing.
        activity.onBackPressed();
        Phone.idle();
        assertTrue(shown(activity) instanceof DailyFragment);
        assertEquals("Nhấn back thêm 1 lần nữa để thoát", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());

        // Once three seconds pass the window for a second press has closed, and item 0 is marked
        // again in the drawer.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(((Slide) activity.getCatalogItems().get(0)).selected);
        assertFalse(((Slide) activity.getCatalogItems().get(7)).selected);
        // Outside the window, this press only opens a new one.
        activity.onBackPressed();
        assertFalse(activity.isFinishing());

        // A second press inside the window finishes the activity.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }
}
