/*
 * Runs the data manager end to end against a live local Parse server under Robolectric. Each test
 * drives either the real activity, through its dialogs and the banner's Refresh, or the manager's
 * blocking checkDataVersion on a spare thread. Results are observed through the DATA_LOADED
 * broadcasts collected in loaded, the JSON files in the files dir, and DataVersion in preferences.
 * Background work is awaited by polling while pumping the main looper, because handlers and
 * broadcasts land there. Tests that change the server put it back in finally blocks, since the
 * server outlives each test.
 */
package com.pelnelix.common.managers;

import android.app.AlertDialog;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.support.v4.view.ViewPager;

import com.pelnelix.common.parse.PICompletionHandler;
import com.pelnelix.common.parse.PIDataObject;
import com.pelnelix.common.parse.PITypeContainer;
import com.pelnelix.northalabama.ALMainActivity;
import com.pelnelix.northalabama.R;
import com.pelnelix.northalabama.Start;
import com.pelnelix.northalabama.data.NATrip;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The cloud data download and the upload of loaded objects against the local parse-server
 * (cloud/start.sh: Version 1.0/2.7 and seeded rows), then the version rules, the "Downloaded"
 * bookkeeping and the offline branch.
 */
@RunWith(RobolectricTestRunner.class)
public class CloudUpdateTest {

    /**
     * Base for both REST reads and master requests, so the server must already be listening here
     * or every cloud assertion fails.
     */
    static final String CLOUD = "http://127.0.0.1:1337/parse/";
    /**
     * The order matters: CLASSES.subList(1, size) drops WayPoint, the one type with no bundled
     * file.
     */
    static final List<String> CLASSES = Arrays.asList("WayPoint", "Stay", "Eat", "Play", "Event", "Info", "Trip", "Contact");

    Application app;
    SharedPreferences prefs;
    /**
     * Filled on the main looper by the receiver, with one Class extra per DATA_LOADED broadcast;
     * tests clear it before each step they measure.
     */
    final List<String> loaded = new ArrayList<String>();

    @Before
    public void setUp() {
        Start.setUpHost();
        app = RuntimeEnvironment.getApplication();
        // The preferences the manager writes DataVersion, AppVersion, DateUpdated and the
        // Downloaded set to, as the assertions below read them from here.
        prefs = app.getSharedPreferences(app.getPackageName(), Context.MODE_PRIVATE);
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                loaded.add(intent.getStringExtra("Class"));
            }
        }, new IntentFilter(app.getPackageName() + ".DATA_LOADED"));
        // Loads broadcast during start-up are drained by the pump and then cleared, so they never
        // reach a test's counts.
        ShadowLooper.idleMainLooper();
        loaded.clear();
    }

    @After
    public void tearDown() {
        // Without this, the next test would reuse this test's singletons and their context.
        DataManagerReset.reset();
    }

    @Test
    public void download_startAsksAndDownloadStoresCloudDataThenRefreshIsUpToDate() throws Exception {
        // setup runs the activity through resume, and the version dialog appears later, hence the
        // wait.
        ALMainActivity activity = Robolectric.buildActivity(ALMainActivity.class).setup().get();
        AlertDialog ask = waitForDialog("New Data Available");
        // Once the activity has started, the singleton's context is that activity, not the
        // application.
        assertEquals(activity, PIDataManager.sharedDataManager(app).context);
        // The message names the cloud's 2.7, while the saved version stays the bundled 2.6 until
        // the user answers.
        assertTrue(shadowOf(ask).getMessage().toString().contains("2.7"));
        assertEquals(2.6f, prefs.getFloat("DataVersion", 0), 0f);

        // Taken before the click, so DateUpdated, written during the download, must be at or after
        // it.
        long before = System.currentTimeMillis();
        ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Polls until the saved data version reads 2.7, which marks the download as done.
        waitForVersion(2.7f);

        assertEquals(1.0f, prefs.getFloat("AppVersion", 0), 0f);
        assertTrue(prefs.getLong("DateUpdated", 0) >= before);
        // Set equality shows every class was announced, and the size check below shows none was
        // announced twice.
        assertEquals(new HashSet<String>(CLASSES), new HashSet<String>(loaded));
        assertEquals(CLASSES.size(), loaded.size());
        PIDataManager dm = PIDataManager.sharedDataManager(activity);
        assertEquals(2.7f, dm.currentDataVersion, 0f);
        // Every type, WayPoint included, now has its downloaded file in the files dir.
        for (PITypeContainer type : dm.types)
            assertTrue(type.fileName, app.getFileStreamPath(type.fileName + ".json").exists());
        assertTrue(read("trips.json").contains("Cloud Ridge Loop"));
        assertTrue(read("waypoint.json").contains("Cloud Overlook"));
        assertTrue(titles(dm, "Trip").containsAll(Arrays.asList("Cloud Ridge Loop", "Cloud River Run")));
        assertTrue(titles(dm, "Stay").contains("Cloud Lodge"));
        // The cloud count is fetched with limit 1000 so the server's default page size cannot cut
        // it short.
        assertEquals(rest("classes/Trip?limit=1000").getJSONArray("results").length(), titles(dm, "Trip").size());
        assertTrue(titles(dm, "Info").contains("Cloud Travel Tips"));

        // The social banner's Refresh: same versions now, so "up to date" and a reload.
        loaded.clear();
        // llUpdate is the banner's Refresh; with saved and cloud versions now equal, it reports up
        // to date and reloads instead of downloading.
        activity.findViewById(R.id.llUpdate).performClick();
        waitForDialog("Up to Date");
        // An extra pump, so broadcasts posted after the dialog appeared are counted too.
        ShadowLooper.idleMainLooper();
        assertEquals(new HashSet<String>(CLASSES), new HashSet<String>(loaded));
        // The manager's version-check dialog must be dismissed once the check has ended.
        assertFalse(dm.checkVersionDialog.isShowing());
        assertEquals(2.7f, prefs.getFloat("DataVersion", 0), 0f);
    }

    @Test
    public void download_laterLeavesTheDataAndShowsTheLaterDialog() throws Exception {
        Robolectric.buildActivity(ALMainActivity.class).setup();
        // The negative button answers Later.
        waitForDialog("New Data Available").getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("Download Later", title(ShadowAlertDialog.getLatestAlertDialog()));
        assertEquals(2.6f, prefs.getFloat("DataVersion", 0), 0f);
        // trips.json still holds the bundled trips, none of whose titles contain Cloud.
        assertFalse(read("trips.json").contains("Cloud"));
    }

    @Test
    public void upload_willUploadSavesLoadedObjectsToTheCloudAndWritesThemBack() throws Exception {
        final PIDataManager dm = PIDataManager.sharedDataManager(app);
        // Static flag read by loadObjects: when set, loaded objects are saved to the cloud and
        // their files written back, as the checks below show.
        PIDataManager.willUpload = true;
        final List<String> handled = new ArrayList<String>();
        // Saving goes over the network, so the loads run off the main thread, and runOffMain waits
        // for them.
        runOffMain(new Runnable() {
            public void run() {
                for (final PITypeContainer type : dm.types)
                    dm.loadObjects(type, new PICompletionHandler() {
                        public void run() {
                            handled.add(type.cloudName);
                        }
                    });
            }
        });
        // The waypoint type has no bundled file: nothing loaded, no handler.
        assertEquals(CLASSES.size() - 1, handled.size());

        for (PITypeContainer type : dm.types) {
            if (type.fileName.equals("waypoint"))
                continue;
            @SuppressWarnings("unchecked")
            List<PIDataObject> objects = (List<PIDataObject>) dm.items.get(type.friendlyName);
            assertFalse(objects.isEmpty());
            String json = read(type.fileName + ".json");
            for (PIDataObject obj : objects) {
                // An objectId exists only after a successful save, so a null id names the failing
                // type in the message.
                assertNotNull(type.cloudName + " not saved", obj.getObjectId());
                // Each object is read back by id, to confirm the server stores the same title.
                JSONObject row = rest("classes/" + type.cloudName + "/" + obj.getObjectId());
                assertEquals(obj.getString("Title"), row.getString("Title"));
                // The written-back file must still carry every title.
                assertTrue(json.contains(obj.getString("Title")));
            }
        }
        @SuppressWarnings("unchecked")
        List<NATrip> trips = (List<NATrip>) dm.items.get("Trip");
        // The first trip's image and audio were uploaded as Parse files, and the row holds a name
        // and a url for each.
        JSONObject trip = rest("classes/Trip/" + trips.get(0).getObjectId());
        // The server adds a prefix to uploaded file names, so only containment of the resource
        // name is checked.
        assertTrue(trip.getJSONObject("ImgFile").getString("name").contains("great_escape"));
        byte[] png = bytes(trip.getJSONObject("ImgFile").getString("url"));
        // A PNG file starts with one byte and then the letters PNG, so bytes 1 to 3 identify the
        // image.
        assertEquals("PNG", new String(png, 1, 3, StandardCharsets.US_ASCII));
        InputStream raw = app.getResources().openRawResource(R.raw.audio_1);
        // The audio must round-trip byte for byte against the raw resource it came from.
        assertTrue(Arrays.equals(raw.readAllBytes(), bytes(trip.getJSONObject("AudioFile").getString("url"))));
        raw.close();
        // The first stay's Latitude must reach the cloud with its bundled value.
        assertEquals("34.7195", rest("classes/Stay/" + ((PIDataObject) ((List<?>) dm.items.get("Stay")).get(0)).getObjectId()).getString("Latitude"));
    }

    @Test
    public void versionRules_blockingCheckDownloadsOnlyWhenMissingOrNewerData() throws Exception {
        PIDataManager dm = PIDataManager.sharedDataManager(app);
        // Reload only: other app version, same data version, lower cloud data version.
        float[][] reloadOnly = {{2.0f, 2.6f}, {1.0f, 2.7f}, {1.0f, 3.0f}};
        for (float[] saved : reloadOnly) {
            check(dm, saved[0], saved[1]);
            // Every type but WayPoint is reloaded from its bundled file; WayPoint has no file, so
            // it sends no broadcast.
            assertEquals(new HashSet<String>(CLASSES.subList(1, CLASSES.size())), new HashSet<String>(loaded));
            assertFalse(read("trips.json").contains("Cloud"));
            assertFalse(app.getFileStreamPath("waypoint.json").exists());
            // A reload keeps whatever data version was saved, even 3.0, which is above the
            // cloud's.
            assertEquals(saved[1], dm.currentDataVersion, 0f);
            // check sets only the manager's fields, so the preferences keep the bundled 2.6.
            assertEquals(2.6f, prefs.getFloat("DataVersion", 0), 0f);
        }
        // Missing saved versions download, whatever the other one says.
        for (float[] saved : new float[][]{{0f, 2.6f}, {1.0f, 0f}}) {
            // Undoes the previous download, so this pair must fetch again.
            reset(dm);
            check(dm, saved[0], saved[1]);
            assertTrue(read("trips.json").contains("Cloud Ridge Loop"));
            assertTrue(read("waypoint.json").contains("Cloud Bridge"));
            assertEquals(2.7f, prefs.getFloat("DataVersion", 0), 0f);
            assertEquals(new HashSet<String>(CLASSES), new HashSet<String>(loaded));
        }
        // Equal app version and higher cloud data version downloads.
        reset(dm);
        // Same app version, with saved data 2.6 below the cloud's 2.7, so it downloads.
        check(dm, 1.0f, 2.6f);
        assertTrue(read("trips.json").contains("Cloud River Run"));
        assertEquals(2.7f, dm.currentDataVersion, 0f);
        assertTrue(titles(dm, "Trip").contains("Cloud River Run"));
    }

    @Test
    public void downloadedSet_skipsRecordedTypesOnceThenClears() throws Exception {
        PIDataManager dm = PIDataManager.sharedDataManager(app);
        // Trips recorded by an unfinished run: only reloaded, the other types are downloaded.
        dm.downloaded("Trip");
        check(dm, 1.0f, 2.6f);
        assertFalse(read("trips.json").contains("Cloud"));
        assertTrue(read("waypoint.json").contains("Cloud Bridge"));
        assertEquals(2.7f, prefs.getFloat("DataVersion", 0), 0f);
        // A finished run empties the set, so the skip applies only once.
        assertTrue(prefs.getStringSet("Downloaded", null).isEmpty());
        // Trips are still announced through their reload, so the count covers all eight types.
        assertEquals(CLASSES.size(), loaded.size());

        // With the set cleared, the run after that downloads the trips too.
        check(dm, 1.0f, 2.6f);
        // With the set cleared, the trips are downloaded on this run.
        assertTrue(read("trips.json").contains("Cloud Ridge Loop"));
        assertTrue(prefs.getStringSet("Downloaded", null).isEmpty());
    }

    @Test
    public void download_eachNewerVersionIsDownloadedWhenTheUserAnswersDownload() throws Exception {
        ALMainActivity activity = Robolectric.buildActivity(ALMainActivity.class).setup().get();
        waitForDialog("New Data Available").getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitForVersion(2.7f);

        // The cloud publishes 2.8 with a trip of its own; the banner's Refresh asks again.
        String trip = master("POST", "classes/Trip", "{\"ID\":\"3\",\"Title\":\"Second Wave Trail\",\"Order\":99}").getString("objectId");
        String version = rest("classes/Version").getJSONArray("results").getJSONObject(0).getString("objectId");
        // Bumps the data version on the first Version row, and the finally block sets it back to
        // 2.7.
        master("PUT", "classes/Version/" + version, "{\"DataVersion\":2.8}");
        // The try/finally leaves the shared server as the other tests expect it, even when an
        // assertion fails.
        try {
            activity.findViewById(R.id.llUpdate).performClick();
            waitForDialog("New Data Available").getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            waitForVersion(2.8f);
            assertTrue(read("trips.json").contains("Second Wave Trail"));
            assertTrue(titles(PIDataManager.sharedDataManager(app), "Trip").contains("Second Wave Trail"));
            // A fresh activity builds its pager from the loaded trips, so the Order-99 trip is on
            // the last page.
            ViewPager pager = (ViewPager) Robolectric.buildActivity(ALMainActivity.class).setup().get().findViewById(R.id.pager);
            assertEquals("Second Wave Trail", pager.getAdapter().getPageTitle(pager.getAdapter().getCount() - 1));
        } finally {
            master("DELETE", "classes/Trip/" + trip, null);
            master("PUT", "classes/Version/" + version, "{\"DataVersion\":2.7}");
        }
    }

    @Test
    public void versionRules_blockingCheckRunsAgainAfterTheCloudRefusedOne() throws Exception {
        PIDataManager dm = PIDataManager.sharedDataManager(app);
        // Keeps the current class-level permissions so the finally block can restore them
        // verbatim.
        String open = master("GET", "schemas/Version", null).getJSONObject("classLevelPermissions").toString();
        // Empty find and get permissions refuse client reads of Version, so the check's version
        // query fails.
        master("PUT", "schemas/Version", "{\"classLevelPermissions\":{\"find\":{},\"get\":{}}}");
        try {
            check(dm, 1.0f, 2.6f);
            // A refused check loads nothing, and check has already asserted that the running flag
            // was released.
            assertTrue(loaded.isEmpty());
        } finally {
            master("PUT", "schemas/Version", "{\"classLevelPermissions\":" + open + "}");
        }
        // The same check with permissions restored must run and download; a flag left set by the
        // failure would stop it.
        check(dm, 1.0f, 2.6f);
        assertTrue(read("trips.json").contains("Cloud Ridge Loop"));
        assertEquals(2.7f, prefs.getFloat("DataVersion", 0), 0f);
    }

    @Test
    public void upload_restartAfterSeedingLoadsTheWrittenBackFiles() throws Exception {
        // The first start seeds the cloud and writes the files back, and the second start reads
        // those files without uploading.
        restart(true);
        restart(false);
        PIDataManager dm = PIDataManager.sharedDataManager(app);
        for (PITypeContainer type : dm.types) {
            if (type.fileName.equals("waypoint"))
                continue;
            // Written-back files are arrays of name/value entry arrays, which is why they begin
            // with [[{"name".
            assertTrue(type.fileName, read(type.fileName + ".json").startsWith("[[{\"name\""));
            assertFalse(type.fileName, ((List<?>) dm.items.get(type.friendlyName)).isEmpty());
        }
        // The pager is built from the written-back trips, with The Great Escape as its second
        // page.
        ViewPager pager = (ViewPager) Robolectric.buildActivity(ALMainActivity.class).setup().get().findViewById(R.id.pager);
        assertEquals(4, pager.getAdapter().getCount());
        assertEquals("The Great Escape", pager.getAdapter().getPageTitle(1));
    }

    @Test
    public void offline_refreshToastsAndChecksStayLocal() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no networks and no active network info, the connectivity checks report offline.
        shadowOf(cm).clearAllNetworks();
        shadowOf(cm).setActiveNetworkInfo(null);
        ALMainActivity activity = Robolectric.buildActivity(ALMainActivity.class).setup().get();
        PIDataManager dm = PIDataManager.sharedDataManager(activity);
        // Offline, start-up must raise neither a version dialog nor a toast.
        settle();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertNull(ShadowToast.getLatestToast());

        activity.findViewById(R.id.llUpdate).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("Internet unavailable", ShadowToast.getTextOfLatestToast());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        // The blocking check reads the static flag, which the connectivity receiver updates.
        PIDataManager.PIConnectivityBroadcastReceiver.sharedReceiver(app).onReceive(app, new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // The flag changes only because the connectivity broadcast was delivered by hand on the
        // line above.
        assertFalse(PIDataManager.isConnectedToInternet);
        // Cleared first, so the assertion below proves the check took the offline branch.
        dm.parseInitializationSkipped = false;
        // Zero versions would otherwise force a download, so an empty loaded list shows the
        // offline branch stopped it.
        check(dm, 0f, 0f);
        assertTrue(dm.parseInitializationSkipped);
        assertTrue(loaded.isEmpty());
        assertFalse(app.getFileStreamPath("waypoint.json").exists());
        assertEquals(2.6f, prefs.getFloat("DataVersion", 0), 0f);
    }

    // --- helpers ---

    /** A new start of the app over the same files dir and settings, seeding the cloud or not. */
    void restart(boolean upload) throws Exception {
        // Drops all singletons as a new process would, but keeps the files and preferences.
        DataManagerReset.reset();
        PIDataManager.willUpload = upload;
        // The application's onCreate builds the managers and loads the data again.
        app.onCreate();
        ShadowLooper.idleMainLooper();
    }

    void waitForVersion(final float version) throws Exception {
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return prefs.getFloat("DataVersion", 0) == version;
            }
        });
        // A final pump lets handlers and broadcasts posted around the version write run before the
        // assertions.
        ShadowLooper.idleMainLooper();
    }

    /** Runs the blocking check on another thread with the given saved versions. */
    void check(final PIDataManager dm, float appVersion, float dataVersion) throws Exception {
        // The saved versions are set straight on the manager's fields, and the preferences are
        // left as they are.
        dm.currentAppVersion = appVersion;
        dm.currentDataVersion = dataVersion;
        loaded.clear();
        runOffMain(new Runnable() {
            public void run() {
                dm.checkDataVersion();
            }
        });
        // The running flag must be released when the check returns, whichever branch it took.
        assertFalse(PIDataManager.isVersionCheckingRunning);
    }

    /** Back to the bundled start: bundled trips, no downloaded files, empty "Downloaded" set. */
    void reset(PIDataManager dm) throws Exception {
        restoreBundledTrips();
        // waypoint.json exists only after a download, so deleting it returns to the bundled state.
        app.getFileStreamPath("waypoint.json").delete();
        dm.clearDownloads();
        // commit, unlike apply, has written the value by the time it returns.
        prefs.edit().putFloat("DataVersion", 2.6f).commit();
    }

    void restoreBundledTrips() throws Exception {
        InputStream in = app.getAssets().open("trips.json");
        // Overwrites the private copy with the asset, replacing any downloaded trips.
        Files.write(app.getFileStreamPath("trips.json").toPath(), in.readAllBytes());
        in.close();
    }

    void runOffMain(Runnable r) throws Exception {
        final Thread t = new Thread(r);
        t.start();
        // Polls instead of calling join, so the main looper keeps being pumped and work the thread
        // posts there still runs.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return !t.isAlive();
            }
        });
        ShadowLooper.idleMainLooper();
    }

    /** Pumps the main looper until the condition holds, at most 30 s. */
    static void waitFor(Callable<Boolean> condition) throws Exception {
        // A 30000 ms deadline, after which the assertion fails the test instead of letting it
        // hang.
        long end = System.currentTimeMillis() + 30000;
        while (true) {
            // Pumping before each test of the condition makes state set by posted callbacks
            // visible.
            ShadowLooper.idleMainLooper();
            if (condition.call())
                return;
            assertTrue("timed out", System.currentTimeMillis() < end);
            // The 20 ms pause gives background threads time to run between polls.
            Thread.sleep(20);
        }
    }

    /** Lets background work started by the activity finish (a bounded pump). */
    static void settle() throws Exception {
        // Runs 25 rounds of 20 ms, about half a second, for when there is no condition to wait on.
        for (int i = 0; i < 25; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
    }

    static AlertDialog waitForDialog(final String title) throws Exception {
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
                // Both the title match and isShowing are required, so an earlier dialog or one
                // already dismissed does not count.
                return d != null && d.isShowing() && title.equals(title(d));
            }
        });
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    static String title(AlertDialog dialog) {
        CharSequence t = shadowOf(dialog).getTitle();
        // Returns null when the dialog has no title, so comparisons with it fail instead of
        // throwing.
        return t == null ? null : t.toString();
    }

    static List<String> titles(PIDataManager dm, String friendlyName) throws Exception {
        List<String> titles = new ArrayList<String>();
        // Items are stored per friendly name as a list of data objects, and JSONObject.get throws
        // if the name is absent.
        for (Object o : (List<?>) dm.items.get(friendlyName))
            titles.add(((PIDataObject) o).getString("Title"));
        return titles;
    }

    String read(String file) throws Exception {
        // Reads a private file as UTF-8; Files.readAllBytes throws if the file does not exist.
        return new String(Files.readAllBytes(app.getFileStreamPath(file).toPath()), StandardCharsets.UTF_8);
    }

    static JSONObject rest(String path) throws Exception {
        // A plain GET sent through bytes with client headers, and its body is parsed as one JSON
        // object.
        return new JSONObject(new String(bytes(CLOUD + path), StandardCharsets.UTF_8));
    }

    /** A request with the master key (cloud/start.sh), as the cloud's owner publishes data. */
    static JSONObject master(String method, String path, String body) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(CLOUD + path).openConnection();
        c.setRequestMethod(method);
        c.setRequestProperty("X-Parse-Application-Id", "northalabama");
        c.setRequestProperty("X-Parse-Master-Key", "northalabama-master");
        if (body != null) {
            c.setRequestProperty("Content-Type", "application/json");
            // setDoOutput must be set before writing a body; GET and DELETE send none.
            c.setDoOutput(true);
            c.getOutputStream().write(body.getBytes(StandardCharsets.UTF_8));
        }
        // Any status below 300 passes, and the message names the request that failed.
        assertTrue(method + " " + path, c.getResponseCode() < 300);
        return new JSONObject(new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8));
    }

    static byte[] bytes(String url) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        c.setRequestProperty("X-Parse-Application-Id", "northalabama");
        c.setRequestProperty("X-Parse-Client-Key", "northalabama-client");
        // Only 200 is accepted, so a redirect or a missing file fails with the URL in the message.
        assertEquals(url, HttpURLConnection.HTTP_OK, c.getResponseCode());
        InputStream in = c.getInputStream();
        try {
            return in.readAllBytes();
        } finally {
            in.close();
        }
    }
}
