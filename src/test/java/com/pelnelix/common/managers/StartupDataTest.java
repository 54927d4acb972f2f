/*
 * Checks that by the time Robolectric has created the application, the startup load has filled the
 * data manager, sent its broadcasts, copied the JSON assets and stamped the preferences. Each test
 * first calls Start.setUpHost, and tearDown resets the shared manager through DataManagerReset so
 * the next test starts from a fresh load. The single test only reads state that already exists:
 * the singleton from PIDataManager.sharedDataManager, the broadcasts Robolectric recorded, the
 * files directory and the app's SharedPreferences.
 */
package com.pelnelix.common.managers;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.pelnelix.common.parse.PIDataObject;
import com.pelnelix.northalabama.Start;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The data load that NAApplication.onCreate runs as Robolectric creates the app. */
@RunWith(RobolectricTestRunner.class)
public class StartupDataTest {

    @Before
    public void setUp() {
        Start.setUpHost();
    }

    @After
    public void tearDown() {
        // Resets the shared manager after every test so a singleton filled here does not carry
        // into the next one.
        DataManagerReset.reset();
    }

    @Test
    public void startUpLoadsEveryBundledTypeSortedAndAnnouncesIt() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PIDataManager manager = PIDataManager.sharedDataManager(app);
        // items maps each friendly type name to its list of loaded objects, and the loop below
        // casts each value to ArrayList<PIDataObject>.
        JSONObject items = manager.items;

        // friendly name -> bundled count; the waypoint type has no file and is not stored
        String[] names = {"Trip", "Stay", "Eat", "Play", "Events", "Info", "Contact"};
        // counts[i] is the expected number of bundled entries for names[i], so, for example, Play
        // must hold exactly 9.
        int[] counts = {3, 4, 4, 9, 2, 3, 2};
        // Equal length means no type besides these seven was stored.
        assertEquals(names.length, items.length());
        for (int i = 0; i < names.length; i++) {
            @SuppressWarnings("unchecked")
            ArrayList<PIDataObject> list = (ArrayList<PIDataObject>) items.get(names[i]);
            assertEquals(names[i], counts[i], list.size());
            // The test uses strict less-than, so two entries with the same Order fail it; the list
            // must rise strictly, e.g. 1, 2, 3.
            for (int j = 1; j < list.size(); j++)
                assertTrue(names[i] + " sorted by Order",
                        list.get(j - 1).getInt("Order") < list.get(j).getInt("Order"));
            // Only the first entry's title is checked for being non-empty.
            assertTrue(names[i] + " has titles", list.get(0).getString("Title").length() > 0);
        }

        // one DATA_LOADED per loaded type, carrying the cloud name
        Set<String> announced = new HashSet<String>();
        // Robolectric keeps every broadcast the app sent; only those whose action is the package
        // name plus .DATA_LOADED are counted, and a repeated Class extra fails the add.
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        for (Intent intent : sent)
            if ((app.getPackageName() + ".DATA_LOADED").equals(intent.getAction()))
                assertTrue("once each", announced.add(intent.getStringExtra("Class")));
        // The announced names are the cloud names, which differ from the stored keys only in Event
        // versus Events.
        assertEquals(new HashSet<String>(java.util.Arrays.asList(
                "Trip", "Stay", "Eat", "Play", "Event", "Info", "Contact")), announced);

        // every asset ending in "json" is copied to the files dir as it is
        int copied = 0;
        // Any asset at the root whose name ends in json must be byte-identical in the files dir,
        // and any other asset must not exist there.
        for (String asset : app.getAssets().list("")) {
            File file = new File(app.getFilesDir(), asset);
            if (asset.endsWith("json")) {
                assertArrayEquals(asset, read(app.getAssets().open(asset)), read(new FileInputStream(file)));
                copied++;
            } else {
                assertFalse(asset, file.exists());
            }
        }
        // Requires at least seven copies, one per loaded type; extra json assets are allowed.
        assertTrue(copied >= 7);

        // versions stamped in the preferences and read by the manager
        SharedPreferences settings = app.getSharedPreferences(app.getPackageName(), Context.MODE_PRIVATE);
        // A delta of 0 means the stored float must match exactly, and the 0 and -1 defaults make a
        // missing key fail.
        assertEquals(1.0f, settings.getFloat("AppVersion", 0), 0f);
        assertEquals(2.6f, settings.getFloat("DataVersion", 0), 0f);
        // DateUpdated is stamped as 0, which the -1 default keeps apart from a missing key.
        assertEquals(0L, settings.getLong("DateUpdated", -1));
        assertEquals(1.0f, manager.currentAppVersion, 0f);
        assertEquals(2.6f, manager.currentDataVersion, 0f);
    }

    /**
     * Reads the stream to its end in 4096-byte chunks, then closes it, so asset and file contents
     * can be compared byte for byte.
     */
    private static byte[] read(InputStream in) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) != -1)
            out.write(buffer, 0, n);
        in.close();
        return out.toByteArray();
    }
}
