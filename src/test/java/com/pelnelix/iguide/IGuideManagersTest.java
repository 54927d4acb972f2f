/*
 * Exercises the iGuide waypoint, sitemap, location, navigation and events managers against the
 * bundled category files, and the shared helpers for image loading, text drawing, external writes
 * and object grouping. setUp calls Start.setUpHost, keeps the Robolectric application in app and
 * replaces the AsyncTask executor so that every background task gets its own new thread; tearDown
 * resets the shared data manager. Two parallel waypoint managers, one in managers.parse and one in
 * managers, are fetched as singletons and checked for the same results. Image checks go through
 * the private load helper, which runs a PIAsyncImageViewLoadTask, idles the main looper and
 * records each listener call in loaded.
 */
package com.pelnelix.iguide;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.Looper;
import android.widget.ImageView;

import com.pelnelix.common.OnImageViewLoadedListener;
import com.pelnelix.common.PIAsyncImageViewLoadTask;
import com.pelnelix.common.PIDrawUtils;
import com.pelnelix.common.managers.DataManagerReset;
import com.pelnelix.common.managers.PIDataManager;
import com.pelnelix.common.parse.PIDataObject;
import com.pelnelix.iguide.callbacks.OnEventsLoaded;
import com.pelnelix.iguide.data.IGEvent;
import com.pelnelix.iguide.data.parse.IGWayPoint;
import com.pelnelix.iguide.managers.IGEventsManager;
import com.pelnelix.iguide.managers.IGEventsProvider;
import com.pelnelix.iguide.managers.IGLocationsManager;
import com.pelnelix.iguide.managers.IGNavigationManager;
import com.pelnelix.iguide.managers.IGSitemapManager;
import com.pelnelix.iguide.parse.IGEventsActivity;
import com.pelnelix.northalabama.Start;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.ref.WeakReference;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The iGuide managers and the helpers offered to callers, on the bundled files. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class IGuideManagersTest {

    private Application app;
    /**
     * Each entry is one listener call holding the bitmap, file name and image view in that order,
     * and entries follow the order of the load calls within a test.
     */
    private final List<Object[]> loaded = new ArrayList<Object[]>();

    @Before
    public void setUp() {
        Start.setUpHost();
        app = RuntimeEnvironment.getApplication();
        // Background work runs on its own thread, so no other queued task delays it.
        ShadowPausedAsyncTask.overrideExecutor(r -> new Thread(r).start());
    }

    @After
    public void tearDown() {
        DataManagerReset.reset();
    }

    // Managers
    @Test
    public void catalogueManagersLoadAndFilterTheBundledFiles() throws Exception {
        com.pelnelix.iguide.managers.parse.IGWayPointsManager parse =
                com.pelnelix.iguide.managers.parse.IGWayPointsManager.sharedWaypointsManager(app);
        com.pelnelix.iguide.managers.IGWayPointsManager plain =
                com.pelnelix.iguide.managers.IGWayPointsManager.sharedWaypointsManager(app);
        // Every entry of the five category files (9 + 4 + 4 + 2 + 3), the first one included.
        assertEquals(22, parse.wayPoints.size());
        assertEquals(22, plain.wayPoints.size());
        // The first entry is the first entry of the Play file, which holds the 9 entries at
        // indexes 0 to 8.
        assertEquals("Skyline Rocket Garden", parse.wayPoints.get(0).getTitle());
        assertEquals(1, parse.wayPoints.get(0).getUniqueidentifier());
        // Index 9 is the first entry of the next file: ids restart at 1 in each file, and this
        // entry carries category 2.
        assertEquals(1, parse.wayPoints.get(9).getUniqueidentifier());
        assertEquals(2, parse.wayPoints.get(9).getCategory());

        // Type 0 matches every waypoint and gives all 22, while other types filter on category;
        // for example, 3 gives the 4 Eat entries, the last of which is Grant Mountain BBQ.
        assertEquals(22, parse.filteredWayPointsOfType(0).size());
        ArrayList<IGWayPoint> eats = parse.filteredWayPointsOfType(3);
        assertEquals(4, eats.size());
        assertEquals(3, eats.get(3).getCategory());
        assertEquals("Grant Mountain BBQ", plain.filteredWayPointsOfType(3).get(3).getTitle());
        // Filtering by location id, 11 waypoints belong to location 1 and 4 to location 3.
        assertEquals(11, parse.filteredWayPointsOfLocation(1).size());
        assertEquals(4, plain.filteredWayPointsOfLocation(3).size());
        // Groups category 1 by its County value into three keys, with Madison holding 4 entries
        // and Marshall holding 2.
        HashMap<String, ArrayList<IGWayPoint>> counties = parse.filteredGroupedWaypointsByField(1, "County");
        assertEquals(3, counties.size());
        assertEquals(4, counties.get("Madison").size());
        assertEquals("Cumberland Bluff Overlook", counties.get("Jackson").get(0).getTitle());
        assertEquals(2, plain.filteredGroupedWaypointsByField(1, "County").get("Marshall").size());
        // Filtering by field and value spans every category, and 6 waypoints across the files have
        // County Jackson.
        assertEquals(6, parse.filteredWayPointsByFieldAndValue("County", "Jackson").size());
        assertEquals(6, plain.filteredWayPointsByFieldAndValue("County", "Jackson").size());
        // Title lookup ignores case, since the lower-case query finds the mixed-case title.
        assertEquals("Paint Rock Cavern Trail", parse.wayPointWithTitle("paint rock cavern trail").getTitle());
        assertEquals("Bluffview Cabins", plain.wayPointWithTitle("Bluffview Cabins").getTitle());

        // Sitemap lookup by category number gives null for an unknown number such as 9, and fixed
        // lists the fixed waypoint file.
        IGSitemapManager sitemap = IGSitemapManager.sharedSitemapManager(app);
        assertEquals("Eat", sitemap.getCategoryByCategory(3).name);
        assertEquals("eat_waypoints", sitemap.getCategoryByCategory(3).file);
        assertNull(sitemap.getCategoryByCategory(9));
        assertEquals("fixed_waypoints", sitemap.fixed.get(0).file);
        // Location lookup by id behaves the same way and gives null for id 9.
        assertEquals(2, IGLocationsManager.sharedLocationsManager(app).getLocationByLocationID(2).id);
        assertNull(IGLocationsManager.sharedLocationsManager(app).getLocationByLocationID(9));
        // navigations holds six entries, and entry 3 opens IGWayPointsActivity with a Filter extra
        // of County.
        IGNavigationManager navigation = IGNavigationManager.sharedNavigationManager(app);
        assertEquals(6, navigation.navigations.size());
        assertEquals("IGWayPointsActivity", navigation.navigations.get(3).activity);
        assertEquals("County", navigation.navigations.get(3).extras.getString("Filter"));

        // The provider records the thread that runs loadEvents, which lets the test show that the
        // load ran off the calling thread.
        final IGEvent festival = new IGEvent("April", "April");
        final Thread main = Thread.currentThread();
        final Thread[] loader = new Thread[1];
        IGEventsManager events = IGEventsManager.sharedEventsManager(app, new IGEventsProvider() {
            public ArrayList<IGEvent> loadEvents() {
                loader[0] = Thread.currentThread();
                ArrayList<IGEvent> list = new ArrayList<IGEvent>();
                list.add(festival);
                return list;
            }
        });
        final List<ArrayList<IGEvent>> handed = new ArrayList<ArrayList<IGEvent>>();
        events.eventsCallback = new OnEventsLoaded() {
            public void evensLoaded(ArrayList<IGEvent> list) {
                handed.add(list);
            }
        };
        // Page 0 starts the load in the background, and the result reaches the callback through
        // the main looper.
        events.loadCalendarEventsOfPage(0);
        // Polls up to 500 times, 10 ms apart (about 5 s), idling the main looper each time so that
        // a posted callback can run.
        for (int i = 0; i < 500 && handed.isEmpty(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(1, handed.size());
        // assertSame requires the exact object the provider returned, not a copy.
        assertSame(festival, handed.get(0).get(0));
        assertTrue(loader[0] != null && loader[0] != main);
        // groupedEvents keys an event by month, so an April-to-April event lands once, under
        // April.
        assertEquals(1, events.groupedEvents(handed.get(0)).get("April").size());
    }

    @Test
    public void badSiteEmptiesLocationFilterAndLastMatchWinsLookups() throws Exception {
        com.pelnelix.iguide.managers.parse.IGWayPointsManager parse =
                com.pelnelix.iguide.managers.parse.IGWayPointsManager.sharedWaypointsManager(app);
        com.pelnelix.iguide.managers.IGWayPointsManager plain =
                com.pelnelix.iguide.managers.IGWayPointsManager.sharedWaypointsManager(app);
        // Ids restart per file: id 4 is in Play, Stay and Eat, and Eat was loaded last.
        assertEquals("Grant Mountain BBQ", parse.wayPointWithID(4).getTitle());
        assertEquals("Grant Mountain BBQ", plain.wayPointWithID(4).getTitle());
        // The last match also wins for id 1, while id 10 is beyond every file's ids, so that
        // lookup gives null.
        assertEquals("About The Great Escape", parse.wayPointWithID(1).getTitle());
        assertNull(parse.wayPointWithID(10));
        // Loads the Play file twice, tagged with categories 1 and 7, and makes the combined list
        // current; the title lookup then returns the copy tagged 7, so the later match wins for
        // titles too.
        ArrayList<IGWayPoint> twice = parse.getWayPointsFromFile("play_waypoints", 1);
        twice.addAll(parse.getWayPointsFromFile("play_waypoints", 7));
        parse.setWayPoints(twice);
        assertEquals(7, parse.wayPointWithTitle("SKYLINE ROCKET GARDEN").getCategory());

        // Once a single waypoint's Site is set to the text Marshall, the location filter returns
        // empty lists for both 1 and 3, even though they held 11 and 4 before.
        plain.wayPoints.get(5).getKeyVals().put("Site", "Marshall");
        assertEquals(0, plain.filteredWayPointsOfLocation(1).size());
        assertEquals(0, plain.filteredWayPointsOfLocation(3).size());

        // A null provider is accepted when only groupedEvents is used.
        IGEventsManager events = IGEventsManager.sharedEventsManager(app, null);
        ArrayList<IGEvent> list = new ArrayList<IGEvent>();
        IGEvent fair = new IGEvent("March", "May");
        list.add(fair);
        list.add(new IGEvent("April", "April"));
        // An event running from March to May is listed under March, April and May, so April holds
        // it together with the April-only event.
        HashMap<String, ArrayList<IGEvent>> byMonth = events.groupedEvents(list);
        assertEquals(3, byMonth.size());
        assertSame(fair, byMonth.get("March").get(0));
        assertEquals(2, byMonth.get("April").size());
        assertSame(fair, byMonth.get("May").get(0));
    }

    @Test
    public void parseTypeFilterAndEarlierFieldResultsSurviveLaterFilters() {
        com.pelnelix.iguide.managers.parse.IGWayPointsManager parse =
                com.pelnelix.iguide.managers.parse.IGWayPointsManager.sharedWaypointsManager(app);
        com.pelnelix.iguide.managers.IGWayPointsManager plain =
                com.pelnelix.iguide.managers.IGWayPointsManager.sharedWaypointsManager(app);
        // filteredParseWayPointsOfType takes the list to filter as an argument instead of reading
        // the manager's own list.
        assertEquals(4, plain.filteredParseWayPointsOfType(plain.wayPoints, 3).size());
        // A filter result must be a list of its own: the Jackson result keeps its 6 entries after
        // a later type filter, and in the plain manager after a second field filter.
        ArrayList<IGWayPoint> jackson = parse.filteredWayPointsByFieldAndValue("County", "Jackson");
        parse.filteredWayPointsOfType(3);
        assertEquals(6, jackson.size());
        jackson = plain.filteredWayPointsByFieldAndValue("County", "Jackson");
        plain.filteredWayPointsByFieldAndValue("County", "Madison");
        assertEquals(6, jackson.size());
    }

    @Test
    public void providerGivenAfterContextOnlyFirstAccessLoadsEvents() throws Exception {
        final ArrayList<IGEvent> festival = new ArrayList<IGEvent>();
        festival.add(new IGEvent("April", "April"));
        // The context-only factory is called first, so the singleton exists before a provider is
        // given, and the later call with a provider must return that same instance.
        IGEventsManager events = IGEventsManager.sharedEventsManager(app);
        final List<ArrayList<IGEvent>> handed = Collections.synchronizedList(new ArrayList<ArrayList<IGEvent>>());
        events.eventsCallback = handed::add;
        assertSame(events, IGEventsManager.sharedEventsManager(app, () -> festival));
        events.loadCalendarEventsOfPage(0);
        // Two loads from the context-only factory, then this one.
        for (int i = 0; i < 500 && handed.size() < 3; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Only contains is checked, because the provider's list may arrive among the other loads
        // in any order.
        assertTrue(handed.contains(festival));
    }

    // Helpers offered to callers
    @Test
    @SuppressWarnings("unchecked")
    public void helpersLoadImagesDrawTextWriteFilesAndGroupObjects() throws Exception {
        // setup takes the activity through create, start and resume, so the image task gets a live
        // Activity as its context.
        Activity activity = Robolectric.buildActivity(IGEventsActivity.class, new Intent(app, IGEventsActivity.class)).setup().get();
        // A 40 by 20 PNG saved to the app's files dir, which the DOCUMENTS source reads by name.
        Bitmap photo = Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = activity.openFileOutput("photo.png", Context.MODE_PRIVATE)) {
            photo.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ImageView view = new ImageView(activity);
        // Without scaling, the bitmap keeps its 40 px width and becomes the view's drawable.
        Bitmap fromFile = load(activity, view, PIAsyncImageViewLoadTask.DOCUMENTS, "photo.png", false, 0);
        assertEquals(40, fromFile.getWidth());
        assertSame(fromFile, ((BitmapDrawable) view.getDrawable()).getBitmap());
        // Scaled to width 50, the banner drawable comes back 50 px wide, and the second listener
        // call names the file banner.
        assertEquals(50, load(activity, view, PIAsyncImageViewLoadTask.RESOURCES, "banner", true, 50).getWidth());
        assertEquals("banner", loaded.get(1)[1]);
        // EITHER finds photo.png among the files, and scaling it to width 20 keeps its 2:1 ratio,
        // so 40 by 20 becomes 20 by 10.
        assertEquals(10, load(activity, view, PIAsyncImageViewLoadTask.EITHER, "photo.png", true, 20).getHeight());
        assertSame(view, loaded.get(2)[2]);

        Bitmap canvas = Bitmap.createBitmap(100, 40, Bitmap.Config.ARGB_8888);
        // drawTextOnImage draws onto the given bitmap and returns that same bitmap; at least one
        // pixel must then differ from fully transparent 0.
        assertSame(canvas, PIDrawUtils.drawTextOnImage(canvas, "Hi", 5, 30));
        boolean drawn = false;
        for (int x = 0; x < 100; x++)
            for (int y = 0; y < 40; y++)
                drawn |= canvas.getPixel(x, y) != 0;
        assertTrue(drawn);

        // The second write replaces the first, so the file holds only [3].
        PIDataManager.writeToExternalStorage("iguide.json", "[1,2]");
        PIDataManager.writeToExternalStorage("iguide.json", "[3]");
        File written = new File(Environment.getExternalStorageDirectory(), "iguide.json");
        assertEquals("[3]", new String(Files.readAllBytes(written.toPath())));

        PIDataManager data = PIDataManager.sharedDataManager(app);
        ArrayList<PIDataObject> stays = (ArrayList<PIDataObject>) data.items.get("Stay");
        // groupedObjectsByField returns a JSONObject whose values are ArrayLists, here three
        // counties for the Stay list.
        JSONObject byCounty = data.groupedObjectsByField(stays, "County");
        assertEquals(3, byCounty.length());
        assertEquals("Magnolia Row Bed and Breakfast",
                ((ArrayList<IGWayPoint>) byCounty.get("Madison")).get(1).getTitle());
        // filteredObjects matches the value without regard to case, so MADISON finds two entries.
        ArrayList<? extends PIDataObject> madison = data.filteredObjects(stays, "County", "MADISON");
        assertEquals(2, madison.size());
        assertEquals("Rocket City Lodge", ((IGWayPoint) madison.get(0)).getTitle());
    }

    @Test
    public void missingDrawableLeavesImageViewUnchanged() throws Exception {
        Activity activity = Robolectric.buildActivity(IGEventsActivity.class, new Intent(app, IGEventsActivity.class)).setup().get();
        ImageView view = new ImageView(activity);
        // A known drawable is set first, so the test can show that a failed load leaves it in
        // place and calls no listener.
        view.setImageResource(R.drawable.share);
        assertNull(load(activity, view, PIAsyncImageViewLoadTask.RESOURCES, "no_such_image", false, 0));
        assertEquals(R.drawable.share, shadowOf(view.getDrawable()).getCreatedFromResId());
        assertTrue(loaded.isEmpty());
    }

    @Test
    public void unscaledDrawableKeepsScreenDensityAndLostContextGivesNoImage() throws Exception {
        Activity activity = Robolectric.buildActivity(IGEventsActivity.class, new Intent(app, IGEventsActivity.class)).setup().get();
        ImageView view = new ImageView(activity);
        // Without scaling, the bitmap keeps the screen density, so the drawable's intrinsic width
        // equals the bitmap width, and EITHER yields the same density.
        Bitmap banner = load(activity, view, PIAsyncImageViewLoadTask.RESOURCES, "banner", false, 0);
        assertEquals(activity.getResources().getDisplayMetrics().densityDpi, banner.getDensity());
        assertEquals(banner.getWidth(), view.getDrawable().getIntrinsicWidth());
        assertEquals(banner.getDensity(), load(activity, view, PIAsyncImageViewLoadTask.EITHER, "banner", false, 0).getDensity());

        // A context already collected when the task runs: EITHER gives no image, as the other sources do.
        PIAsyncImageViewLoadTask task = new PIAsyncImageViewLoadTask(null, PIAsyncImageViewLoadTask.EITHER, view, 0, 0, 1, false, true);
        // Runnable::run executes the task on the calling thread, so get returns at once, and a
        // null context yields null.
        assertNull(task.executeOnExecutor(Runnable::run, "banner").get());
    }

    /** Runs the task as a caller does and waits for its result on the main thread. */
    private Bitmap load(Activity activity, ImageView view, int source, String name, boolean scale, int width)
            throws Exception {
        // Only the source, width and scale flag vary between calls; the other constructor
        // arguments stay fixed for every test.
        PIAsyncImageViewLoadTask task = new PIAsyncImageViewLoadTask(activity, source, view, width, 0, 1, scale, true);
        OnImageViewLoadedListener listener = new OnImageViewLoadedListener() {
            public void ImageLoaded(Bitmap bitmap, String file, ImageView imageView) {
                loaded.add(new Object[] { bitmap, file, imageView });
            }
        };
        // The task holds the listener only through a WeakReference, and the local variable keeps
        // it reachable until the looper has been idled below.
        task.listener = new WeakReference<OnImageViewLoadedListener>(listener);
        // get blocks until the background step returns, and idling the main looper afterwards
        // delivers the result to the view and the listener.
        Bitmap result = task.execute(name).get();
        shadowOf(Looper.getMainLooper()).idle();
        return result;
    }
}
