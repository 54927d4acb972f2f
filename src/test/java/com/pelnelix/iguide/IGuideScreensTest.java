/*
 * Starts each iGuide screen by intent under Robolectric and checks what it shows and where its
 * taps lead: the drawers and download action on the main screens, info text and banner, map
 * markers and navigation, waypoint lists with their grouping dropdown, detail rows and the events
 * bar. Where a plain and a parse variant of a screen exist, the same checks loop over both
 * classes. setUp swaps the AsyncTask executor for one that only stores tasks in backgroundTasks,
 * so a queued task never runs and only the count of started tasks is observed, and tearDown resets
 * the shared data manager. Several tests edit shared manager data before building an activity, and
 * the private helpers look up markers, views, pins and the bar colour and drive layout and drawer
 * animation.
 */
package com.pelnelix.iguide;

import android.app.Activity;
import android.app.ActionBar;
import android.app.Application;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.GradientDrawable;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.GoogleMapOptions;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.Marker;
import com.pelnelix.common.managers.DataManagerReset;
import com.pelnelix.common.managers.PIDataManager;
import com.pelnelix.common.managers.PIInfoManager;
import com.pelnelix.iguide.data.parse.IGNavigation;
import com.pelnelix.iguide.data.parse.IGWayPoint;
import com.pelnelix.iguide.fragments.parse.IGMapFragment;
import com.pelnelix.iguide.managers.IGNavigationManager;
import com.pelnelix.iguide.managers.IGSitemapManager;
import com.pelnelix.iguide.parse.IGMapActivity;
import com.pelnelix.iguide.parse.IGWayPointActivity;
import com.pelnelix.northalabama.Start;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The iGuide screens as started by intent, and the branches they rest on. */
@RunWith(RobolectricTestRunner.class)
public class IGuideScreensTest {

    /** Background work (version checks) is only recorded, so no test waits on the cloud. */
    private final List<Runnable> backgroundTasks = Collections.synchronizedList(new ArrayList<Runnable>());
    private Application app;

    @Before
    public void setUp() {
        Start.setUpHost();
        app = RuntimeEnvironment.getApplication();
        // The method reference adds each task to the list and never runs it.
        ShadowPausedAsyncTask.overrideExecutor(backgroundTasks::add);
    }

    @After
    public void tearDown() {
        DataManagerReset.reset();
    }

    // Main screens
    @Test
    public void mainScreensShowShareHomeToggleStartAndEndDrawersAndCheckVersionFromParseOne() throws Exception {
        // List.of keeps its order, so the plain IGMainActivity is checked before the parse one.
        for (Class<? extends Activity> cls : List.of(com.pelnelix.iguide.IGMainActivity.class,
                com.pelnelix.iguide.parse.IGMainActivity.class)) {
            Activity activity = Robolectric.buildActivity(cls, new Intent(app, cls)).setup().get();
            // Idles the main looper so anything posted during setup has run before the views are
            // read.
            ShadowLooper.idleMainLooper();
            ImageView home = (ImageView) activity.findViewById(android.R.id.home);
            assertEquals(cls.getName(), R.drawable.share, shadowOf(home.getDrawable()).getCreatedFromResId());

            Menu menu = shadowOf(activity).getOptionsMenu();
            DrawerLayout drawer = (DrawerLayout) activity.findViewById(R.id.mainContainer);
            // The extra menu item toggles the end drawer: the first press opens it and the second
            // closes it, with pumpDrawer letting each animation finish.
            assertTrue(menu.performIdentifierAction(R.id.extra, 0));
            pumpDrawer(drawer);
            assertTrue(cls.getName(), drawer.isDrawerOpen(Gravity.END));
            menu.performIdentifierAction(R.id.extra, 0);
            pumpDrawer(drawer);
            assertFalse(cls.getName(), drawer.isDrawerOpen(Gravity.END));
            // Home goes to the drawer toggle, which opens and closes the start drawer.
            shadowOf(activity).clickMenuItem(android.R.id.home);
            pumpDrawer(drawer);
            assertTrue(cls.getName(), drawer.isDrawerOpen(Gravity.START));
            shadowOf(activity).clickMenuItem(android.R.id.home);
            pumpDrawer(drawer);
            assertFalse(cls.getName(), drawer.isDrawerOpen(Gravity.START));

            // downloadNow must exist exactly when the class is the parse variant.
            boolean parse = cls == com.pelnelix.iguide.parse.IGMainActivity.class;
            assertEquals(cls.getName(), parse, menu.findItem(R.id.downloadNow) != null);
            if (parse) {
                // The data manager's own silent check, started when it first gets an Activity,
                // is let through first, so the alerted one below is the click's.
                PIDataManager.sharedDataManager(activity);
                // Waits up to 5 s for the manager's own task to be recorded; if none arrives,
                // before stays 0 and the click must still add exactly one task.
                long deadline = System.currentTimeMillis() + 5000;
                while (backgroundTasks.isEmpty() && System.currentTimeMillis() < deadline)
                    Thread.sleep(10);
                int before = backgroundTasks.size();
                // The click must add one task and show a progress dialog, which stays showing
                // because the recorded task never runs.
                assertTrue(menu.performIdentifierAction(R.id.downloadNow, 0));
                assertEquals(before + 1, backgroundTasks.size());
                assertTrue(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
                assertTrue(ShadowDialog.getLatestDialog().isShowing());
            }
        }
    }

    // Info screens
    @Test
    public void infoScreensShowCentreTitleAddressAndBanner() {
        for (Class<? extends Activity> cls : List.of(com.pelnelix.iguide.IGInfoActivity.class,
                com.pelnelix.iguide.parse.IGInfoActivity.class)) {
            Activity activity = Robolectric.buildActivity(cls, new Intent(app, cls)).setup().get();
            assertEquals("North Alabama Trails Visitor Center",
                    ((TextView) activity.findViewById(R.id.txtTitle)).getText().toString());
            assertEquals("120 Rocket Park Way, Huntsville, AL 35801",
                    ((TextView) activity.findViewById(R.id.txtInfo)).getText().toString());
            ImageView banner = (ImageView) activity.findViewById(R.id.imgTop);
            // pin resolves the banner drawable by name at runtime, since the test compares against
            // the resource id the screen loaded.
            assertEquals(pin("banner"), shadowOf(banner.getDrawable()).getCreatedFromResId());
            // barColor reads the colour from the action bar container's background, and both
            // variants must use the same value.
            assertEquals(0xFFD9EEDD, barColor(activity));
        }
    }

    @Test
    public void infoScreenKeepsLaidOutViewForMissingKeyAndTakesBannerNameFromFile() throws Exception {
        // Edits the shared info object before the activities are built, removing the address key
        // and naming another drawable as the banner.
        JSONObject info = PIInfoManager.sharedInfoManager(app).info;
        info.remove("center_address");
        info.put("center_banner", "share");
        for (Class<? extends Activity> cls : List.of(com.pelnelix.iguide.IGInfoActivity.class,
                com.pelnelix.iguide.parse.IGInfoActivity.class)) {
            Activity activity = Robolectric.buildActivity(cls, new Intent(app, cls)).setup().get();
            assertEquals("North Alabama Trails Visitor Center",
                    ((TextView) activity.findViewById(R.id.txtTitle)).getText().toString());
            // With its key missing, the address view keeps the empty text it was laid out with,
            // and the screen still opens.
            assertEquals("", ((TextView) activity.findViewById(R.id.txtInfo)).getText().toString());
            ImageView banner = (ImageView) activity.findViewById(R.id.imgTop);
            assertEquals(R.drawable.share, shadowOf(banner.getDrawable()).getCreatedFromResId());
        }
    }

    // Map screen
    @Test
    public void mapShowsCategoryMarkersFocusesWayPointAndStartsNavigationOnInfoWindowTap() throws Exception {
        // Madison's own pin differs from the category pin, so the subcategory match shows.
        IGSitemapManager.sharedSitemapManager(app).sitemap.get(1).subcategories.get(0).pinImage = "dining_pin";
        // The Play entry at index 0 is sent as focusWayPoint in the string form of fields(app),
        // which the screen parses back.
        IGWayPoint rocketGarden = play(0);
        Intent intent = new Intent(app, IGMapActivity.class);
        intent.putExtra("focusWayPoint", rocketGarden.fields(app).toString());
        IGMapActivity activity = Robolectric.buildActivity(IGMapActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
        // Reaches the map through the fragment found by its layout id, so the test inspects the
        // same GoogleMap the screen drew on.
        GoogleMap map = ((IGMapFragment) activity.getSupportFragmentManager().findFragmentById(R.id.mapfragment)).getMap();

        // The focused waypoint's marker has its info window shown, and the camera is centred on
        // its coordinates to within 1e-9.
        Marker focused = marker(map, "Skyline Rocket Garden");
        assertTrue(focused.isInfoWindowShown());
        assertEquals(34.7112, map.getCameraTarget().latitude, 1e-9);
        assertEquals(-86.6528, map.getCameraTarget().longitude, 1e-9);

        // The first Spinner in the decor view is the bar's dropdown, and its entries are read
        // through its adapter.
        Spinner dropdown = find(activity.getWindow().getDecorView(), Spinner.class);
        List<String> titles = new ArrayList<String>();
        for (int i = 0; i < dropdown.getAdapter().getCount(); i++)
            titles.add((String) dropdown.getAdapter().getItem(i));
        assertEquals(List.of("All", "See & Do", "Stay", "Eat", "Events"), titles);

        // Position 1 is See & Do, and after it is selected the map shows only that category's
        // markers and the fixed ones.
        selectNavigationItem(activity, 1);
        // 8 of the 9 plays have a position, plus the 2 placed fixed markers.
        assertEquals(10, map.getMarkers().size());
        // Skyline Rocket Garden gets the subcategory pin set above, while the other two markers
        // keep the attractions pin.
        int dining = pin("dining_pin"), attractions = pin("attractions_pin");
        assertEquals(dining, marker(map, "Skyline Rocket Garden").getIcon().getResourceId());
        assertEquals(attractions, marker(map, "Cumberland Bluff Overlook").getIcon().getResourceId());
        assertEquals(attractions, marker(map, "Jackson County Welcome Station").getIcon().getResourceId());
        // Entries outside the selection have no marker, and find returns null instead of failing.
        assertNull(find(map, "Mobile Visitor Van"));
        assertNull(find(map, "Rocket City Lodge"));

        // Calls the map's info window listener directly, as a tap on the window would.
        map.getOnInfoWindowClickListener().onInfoWindowClick(marker(map, "Skyline Rocket Garden"));
        Intent started = shadowOf(activity).getNextStartedActivity();
        // The tap opens the detail screen with Category as a string and the waypoint's fields as
        // JSON, and starts nothing else.
        assertEquals(IGWayPointActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("1", started.getStringExtra("Category"));
        IGWayPoint sent = new IGWayPoint(new JSONArray(started.getStringExtra("focusWayPoint")));
        assertEquals("Skyline Rocket Garden", sent.getTitle());
        assertEquals(1, sent.getCategory());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void mapWithoutExtrasFramesAllAndTapSkipsUnknownNavigationClass() throws Exception {
        // A navigation entry naming an unknown activity is put first, so the tap has to pass over
        // it.
        JSONObject bogus = new JSONObject("{\"activity\":\"NoSuchScreen\",\"extras\":{\"Category\":\"4\"}}");
        IGNavigationManager.sharedNavigationManager(app).navigations.add(0, new IGNavigation(bogus));
        IGMapActivity activity = Robolectric.buildActivity(IGMapActivity.class,
                new Intent(app, IGMapActivity.class)).setup().get();
        GoogleMap map = ((IGMapFragment) activity.getSupportFragmentManager().findFragmentById(R.id.mapfragment)).getMap();
        // Without focusWayPoint the camera is given bounds, and no marker opens its info window.
        assertNotNull(map.getCameraBounds());
        for (Marker m : map.getMarkers())
            assertFalse(m.isInfoWindowShown());

        map.getOnInfoWindowClickListener().onInfoWindowClick(marker(map, "Spring Rocket Launch Festival"));
        // The short name in main.json is found under iguide.parse; the unknown one is skipped.
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(com.pelnelix.iguide.parse.IGWayPointsActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("County", started.getStringExtra("Filter"));
        assertEquals("Spring Rocket Launch Festival",
                new IGWayPoint(new JSONArray(started.getStringExtra("focusWayPoint"))).getTitle());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void mapFragmentsFromTheFactoriesShowTheMarkersOnceAdded() {
        // A bare FragmentActivity hosts the fragment from each of the two newInstance factories in
        // turn.
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        for (SupportMapFragment fragment : List.of(IGMapFragment.newInstance(),
                IGMapFragment.newInstance(new GoogleMapOptions()))) {
            host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commit();
            host.getSupportFragmentManager().executePendingTransactions();
            // As many as the map screen shows: every placed waypoint and fixed marker, once.
            assertEquals(22, fragment.getMap().getMarkers().size());
        }
    }

    // Waypoint lists and detail
    @Test
    public void wayPointListsShowCategoryGroupDropdownAndFocusedRow() throws Exception {
        for (Class<? extends Activity> cls : List.of(com.pelnelix.iguide.IGWayPointsActivity.class,
                com.pelnelix.iguide.parse.IGWayPointsActivity.class)) {
            Intent intent = new Intent(app, cls);
            // Category 1 with Filter County lists the 9 Play entries and fills the dropdown with
            // their counties.
            intent.putExtra("Category", "1");
            intent.putExtra("Filter", "County");
            // Focuses the Play entry at index 7, so the list must scroll until row 7 is visible.
            intent.putExtra("focusWayPoint", play(7).fields(app).toString());
            Activity activity = Robolectric.buildActivity(cls, intent).setup().get();
            ShadowLooper.idleMainLooper();
            ListView list = find(activity.getWindow().getDecorView(), ListView.class);
            assertEquals(9, list.getAdapter().getCount());
            // In touch mode the selected row is brought into view: the list is scrolled to it.
            assertTrue(list.getFirstVisiblePosition() > 0);
            assertTrue(list.getFirstVisiblePosition() <= 7 && 7 <= list.getLastVisiblePosition());
            assertEquals("Play", activity.getActionBar().getTitle());

            Spinner dropdown = find(activity.getWindow().getDecorView(), Spinner.class);
            List<String> groups = new ArrayList<String>();
            for (int i = 0; i < dropdown.getAdapter().getCount(); i++)
                groups.add((String) dropdown.getAdapter().getItem(i));
            assertEquals(List.of("All", "Madison", "Jackson", "Marshall"), groups);
            // Position 2 is Jackson, which leaves 3 rows, the first being Cumberland Bluff
            // Overlook.
            selectNavigationItem(activity, 2);
            assertEquals(3, list.getAdapter().getCount());
            assertEquals("Cumberland Bluff Overlook", ((IGWayPoint) list.getAdapter().getItem(0)).getTitle());
        }
    }

    @Test
    public void wayPointListHasNoDropdownWhenNothingGroups() {
        Intent intent = new Intent(app, com.pelnelix.iguide.parse.IGWayPointsActivity.class);
        intent.putExtra("Category", "2");
        // A Filter field that none of the entries groups by leaves the bar in standard mode with
        // no dropdown, while all 4 entries of category 2 are still listed.
        intent.putExtra("Filter", "Nothing");
        Activity activity = Robolectric.buildActivity(com.pelnelix.iguide.parse.IGWayPointsActivity.class, intent).setup().get();
        assertEquals(ActionBar.NAVIGATION_MODE_STANDARD, activity.getActionBar().getNavigationMode());
        assertEquals(4, find(activity.getWindow().getDecorView(), ListView.class).getAdapter().getCount());
    }

    @Test
    public void wayPointDetailShowsDescriptionAndCustomFields() throws Exception {
        IGWayPoint rocketGarden = play(0);
        Intent intent = new Intent(app, IGWayPointActivity.class);
        intent.putExtra("Category", "1");
        intent.putExtra("focusWayPoint", rocketGarden.fields(app).toString());
        Activity activity = Robolectric.buildActivity(IGWayPointActivity.class, intent).setup().get();
        assertEquals("Skyline Rocket Garden", activity.getActionBar().getTitle());
        assertEquals(rocketGarden.getDescription(),
                ((TextView) activity.findViewById(R.id.txtDescription)).getText().toString());
        LinearLayout rows = (LinearLayout) activity.findViewById(R.id.container);
        // Two custom fields give two rows, each with a label in column 0 and its value in column
        // 1, read through text.
        assertEquals(2, rows.getChildCount());
        assertEquals("Open Hours", text(rows, 0, 0));
        assertEquals("9 AM - 5 PM daily", text(rows, 0, 1));
        assertEquals("Admission", text(rows, 1, 0));
        assertEquals("$12 adults, $8 children", text(rows, 1, 1));
    }

    @Test
    public void eventsScreensOpenWithTheirBarBackground() {
        for (Class<? extends Activity> cls : List.of(com.pelnelix.iguide.IGEventsActivity.class,
                com.pelnelix.iguide.parse.IGEventsActivity.class)) {
            Activity activity = Robolectric.buildActivity(cls, new Intent(app, cls)).setup().get();
            // Both events variants must paint their bar in the same colour as the info screens.
            assertEquals(cls.getName(), 0xFFD9EEDD, barColor(activity));
        }
    }

    @SuppressWarnings("unchecked")
    private static IGWayPoint play(int index) throws Exception {
        // Reads the shared data manager's Play list and casts it to waypoints, because the screens
        // take IGWayPoint fields as extras.
        ArrayList<IGWayPoint> plays = (ArrayList<IGWayPoint>) PIDataManager.sharedDataManager(
                RuntimeEnvironment.getApplication()).items.get("Play");
        return plays.get(index);
    }

    private int pin(String name) {
        // Resolves a drawable name to its resource id in the app package, giving 0 for an unknown
        // name.
        return app.getResources().getIdentifier(name, "drawable", app.getPackageName());
    }

    /**
     * Returns the first marker whose title matches exactly, or null if there is none.
     */
    private static Marker find(GoogleMap map, String title) {
        for (Marker m : map.getMarkers())
            if (title.equals(m.getTitle()))
                return m;
        return null;
    }

    /**
     * Like find, but fails the test with the title as its message when no marker matches.
     */
    private static Marker marker(GoogleMap map, String title) {
        Marker m = find(map, title);
        assertNotNull(title, m);
        return m;
    }

    /**
     * Depth-first search that returns the first view of type cls, the root included, or null.
     */
    private static <T extends View> T find(View view, Class<T> cls) {
        if (cls.isInstance(view))
            return cls.cast(view);
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), cls);
                if (found != null)
                    return found;
            }
        return null;
    }

    private static String text(LinearLayout rows, int row, int column) {
        // Reads the text of the TextView at the given column of the given row of a LinearLayout.
        return ((TextView) ((ViewGroup) rows.getChildAt(row)).getChildAt(column)).getText().toString();
    }

    /** Picks a dropdown entry as the user does: the bar's spinner reports the selection. */
    private static void selectNavigationItem(Activity activity, int position) {
        // layOut then measures, lays out and idles, so the updates the selection causes are
        // applied before the test reads them.
        activity.getActionBar().setSelectedNavigationItem(position);
        layOut(activity);
    }

    private static void layOut(Activity activity) {
        View decor = activity.getWindow().getDecorView();
        // Exact 480 by 800 specs give every view real bounds, which the list's visible positions
        // depend on.
        decor.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, 480, 800);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The colour of the action bar's background drawable. */
    private static int barColor(Activity activity) {
        // Finds the framework's action_bar_container by its system id and reads its private
        // mBackground by reflection, because the colour is held only there.
        View container = activity.getWindow().getDecorView().findViewById(
                Resources.getSystem().getIdentifier("action_bar_container", "id", "android"));
        GradientDrawable background = ReflectionHelpers.getField(container, "mBackground");
        return background.getColor().getDefaultColor();
    }

    private static void pumpDrawer(DrawerLayout drawer) {
        // 100 steps of 16 ms give 1.6 s of simulated time, and each step calls computeScroll so
        // the drawer animation advances and settles.
        for (int i = 0; i < 100; i++) {
            drawer.computeScroll();
            ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS);
        }
    }
}
