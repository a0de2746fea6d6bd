/*
 * Prepares a Robolectric environment for the app and drives it the way a phone would. prepare()
 * must run before launch(): it starts the local HTTP server from ServerStandIn once per JVM, links
 * the app's fixed files path to this run's files directory, and resets downloaded songs under
 * EXTERNAL. It also fixes every track's length, makes AsyncTask work run inline and reports Wi-Fi
 * as connected. The static serversUp and servers fields outlive single tests, so the server is
 * shared until serversDown() stops it. The other methods reproduce events the phone causes:
 * main-thread idling, network changes, started services, buffering reports and a save-and-restore
 * of the activity.
 */
package drarano.project.liferadio;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.os.Parcel;

import drarano.project.liferadio.app.activity.navigate.NavigateActivity;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.net.BindException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Comparator;
import java.util.stream.Stream;

import com.sun.net.httpserver.HttpServer;
import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.util.DataSource;

import server.ServerStandIn;

/**
 * The host's part, for the tests and the start: what a phone gives the app before and while it
 * runs. The servers' stand-in on 127.0.0.1:80, the phone's /data/data files path leading to the
 * app's files dir, mounted external storage, media info for the player, the network state as a
 * sticky broadcast, and services and activities started when the app asks for them.
 */
public final class Phone {
    /** Length of every track the stand-in's media URLs give the player. */
    public static final int TRACK_MS = 90_000;
    /**
     * Root handed to the app as external storage; prepare() empties only its Dai_Nguon_Song
     * subtree, so anything else placed here stays between runs.
     */
    public static final File EXTERNAL = new File(System.getProperty("java.io.tmpdir"), "external-storage");
    /**
     * Static, so it keeps its value across tests in one JVM; true once a server answers on port
     * 80, whether this class started it or the bind found the port taken.
     */
    static boolean serversUp;
    /**
     * Set only when this class started the server; after a BindException it keeps its earlier
     * value.
     */
    static HttpServer servers;

    private Phone() {
    }

    /** Sets the phone up for one run of the app; call before launching. */
    public static void prepare() throws IOException {
        // Later calls skip the bind, so every test after the first reuses the same server until
        // serversDown() clears the flag.
        if (!serversUp) {
            try {
                servers = ServerStandIn.start(80);
            } catch (BindException alreadyServed) {
                // the stand-in was started on its own
            }
            // Reached after success or a BindException; any other IOException propagates and
            // leaves the flag false, so the next call tries again.
            serversUp = true;
        }
        Application app = RuntimeEnvironment.getApplication();
        // The app reads its files under this fixed path, so the link points it at the files
        // directory Robolectric gives this test's Application.
        Path link = Paths.get("/data/data/drarano.project.liferadio/files");
        Files.createDirectories(link.getParent());
        // Each test gets a fresh files directory, so a link left by an earlier test is removed
        // first, since createSymbolicLink throws FileAlreadyExistsException when the path exists;
        // deleteIfExists removes the link itself, not its target.
        Files.deleteIfExists(link);
        Files.createSymbolicLink(link, app.getFilesDir().toPath());

        // Clears songs saved by earlier tests so download and listing tests start from an empty
        // folder; deleteTree does nothing when the folder is absent.
        deleteTree(new File(EXTERNAL, "Dai_Nguon_Song").toPath());
        Files.createDirectories(EXTERNAL.toPath());
        ShadowEnvironment.setExternalStorageDirectory(EXTERNAL.toPath());
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Every data source, URL or file, reports a 90,000 ms duration with no preparation delay,
        // so tracks are ready without advancing the clock.
        ShadowMediaPlayer.setMediaInfoProvider(
                (DataSource source) -> new ShadowMediaPlayer.MediaInfo(TRACK_MS, 0));
        // AsyncTask background work runs at once on the calling thread; results posted to the main
        // looper still need idle() before the UI shows them.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // Each run starts online; tests that need no connection switch it off after launch.
        setConnected(true);
    }

    /** Taps the launcher icon: MainActivity, then the NavigateActivity it starts. */
    public static NavigateActivity launch() {
        // setup() takes MainActivity through create, start and resume; the activity it asks to
        // start is only recorded, so it is built here by hand with that intent.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Intent next = shadowOf(main).getNextStartedActivity();
        NavigateActivity activity = Robolectric.buildActivity(NavigateActivity.class, next).setup().get();
        // Lets posted work, such as AsyncTask results, reach the screen before the test reads it.
        idle();
        return activity;
    }

    /** The servers stop answering, until the next prepare(). */
    public static void serversDown() {
        // Stops at once without waiting for open exchanges; clearing the flag makes the next
        // prepare() bind again.
        servers.stop(0);
        serversUp = false;
    }

    /**
     * The phone ends the app's process while it is in the background, then the user returns to it:
     * the saved state goes through a Parcel and a new NavigateActivity is made from it.
     */
    public static NavigateActivity restore(NavigateActivity activity) {
        Bundle state = new Bundle();
        // Saves state through the instrumentation, as the system does before ending the process.
        ShadowInstrumentation.getInstrumentation().callActivityOnSaveInstanceState(activity, state);
        Parcel parcel = Parcel.obtain();
        // Writing and reading back through a Parcel sends every saved value through its parcelable
        // form, as after a real process death; setDataPosition(0) rewinds so reading starts at the
        // first byte written.
        state.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        Bundle saved = Bundle.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        // Built with no intent and setup(saved), so onCreate receives only the restored Bundle.
        NavigateActivity again = Robolectric.buildActivity(NavigateActivity.class).setup(saved).get();
        idle();
        return again;
    }

    /** Runs what the main thread has been given. */
    public static void idle() {
        // Runs only tasks due at the current clock time; delayed posts need idleFor, which the
        // playback tests use.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Turns Wi-Fi on or off, as ConnectivityManager reports it and its sticky broadcast says. */
    public static void setConnected(boolean on) {
        Application app = RuntimeEnvironment.getApplication();
        ShadowConnectivityManager cm = shadowOf(app.getSystemService(ConnectivityManager.class));
        // newInstance takes detailed state, type, subtype, availability and state; all of them
        // follow the flag, so the info reads as a fully connected or fully disconnected Wi-Fi.
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(
                on ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, on,
                on ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED);
        // Mobile data is always reported off, so Wi-Fi is the only possible connection.
        NetworkInfo mobile = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, false, NetworkInfo.State.DISCONNECTED);
        // When off, getActiveNetworkInfo() returns null rather than a disconnected info.
        cm.setActiveNetworkInfo(on ? wifi : null);
        cm.setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
        cm.setNetworkInfo(ConnectivityManager.TYPE_MOBILE, mobile);
        // Sticky, so receivers registered later still get the last state; idle() delivers it to
        // receivers already registered.
        app.sendStickyBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        idle();
    }

    /** Starts the services the app asked for, as the phone does, and returns the last one. */
    public static Service runStartedServices() throws ClassNotFoundException {
        Application app = RuntimeEnvironment.getApplication();
        Service last = null;
        Intent intent;
        // Takes each queued start request once, in order; with an empty queue the loop never runs
        // and the method returns null.
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            // The intent must name its component explicitly; that class is loaded by name and must
            // extend Service.
            Class<? extends Service> type =
                    Class.forName(intent.getComponent().getClassName()).asSubclass(Service.class);
            // create(), then onStartCommand with flags 0 and start id 1, the same for every
            // service.
            last = Robolectric.buildService(type, intent).create().startCommand(0, 1).get();
        }
        idle();
        return last;
    }

    /** The player's report of how much of the stream it has buffered, to its registered listener. */
    public static void reportBuffering(MediaPlayer player, int percent) throws ReflectiveOperationException {
        // Reads the private field that setOnBufferingUpdateListener fills; with no listener
        // registered, the call below fails with NullPointerException.
        Field listener = MediaPlayer.class.getDeclaredField("mOnBufferingUpdateListener");
        listener.setAccessible(true);
        ((MediaPlayer.OnBufferingUpdateListener) listener.get(player)).onBufferingUpdate(player, percent);
    }

    /** What the servers' stand-in answers to a POST of the app's kind, for tests to compare with. */
    public static JSONObject served(String url) throws IOException, JSONException {
        // Sends a POST with no body; an error status makes getInputStream throw IOException, and
        // the body is read as UTF-8 and must be one JSON object.
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setRequestMethod("POST");
        try (InputStream in = connection.getInputStream()) {
            return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
    }

    /**
     * Deletes a directory tree bottom-up; a missing root is left alone.
     */
    static void deleteTree(Path root) throws IOException {
        if (Files.exists(root)) {
            try (Stream<Path> paths = Files.walk(root)) {
                // Reverse order puts each path after its children, so files go before their
                // folders: a, a/b, a/b/c.mp3 is deleted as a/b/c.mp3, a/b, a. Failed deletes are
                // ignored.
                paths.sorted(Comparator.reverseOrder()).map(Path::toFile).forEach(File::delete);
            }
        }
    }
}
