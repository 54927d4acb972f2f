/*
 * Drives the launcher activity under Robolectric and checks the map in its end drawer. It covers
 * which waypoint markers are drawn and with which pins, and how the trip page's map buttons and
 * the map's own filter buttons narrow and focus them. It also covers the location source and GPS
 * prompt, and the marker manager's rules on a bare map. setUp builds the activity, idles the main
 * looper and keeps the map and the map fragment's view, which every test shares; tearDown resets
 * the data manager afterwards. Helpers find trip rows, markers, pins and dialogs, and settle()
 * runs the drawer animation so drawer state can be asserted.
 */
package com.pelnelix.northalabama;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.location.Location;
import android.location.LocationManager;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.GoogleMapOptions;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.pelnelix.common.managers.DataManagerReset;
import com.pelnelix.northalabama.fragments.ALMapFragment;
import com.pelnelix.northalabama.managers.ALMarkersManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The map in ALMainActivity's END drawer and the marker rules it rests on. */
@RunWith(RobolectricTestRunner.class)
public class MapDrawerTest {

    /**
     * Built in setUp for each test and used again by the recreate test to rebuild the activity.
     */
    private ActivityController<ALMainActivity> controller;
    private ALMainActivity activity;
    /**
     * The GoogleMap of the R.id.map fragment; every marker, camera and location assertion reads
     * it.
     */
    private GoogleMap map;
    /**
     * Root view of the R.id.mapfragment fragment, which holds the map's own Stay and Eat filter
     * buttons.
     */
    private View mapView;

    @Before
    public void setUp() {
        // Called before the activity is built, so its creation sees whatever this prepares.
        Start.setUpHost();
        // setup() takes the activity through create, start, post-create, resume and visible, so
        // its fragments and views exist before the lookups below.
        controller = Robolectric.buildActivity(ALMainActivity.class).setup();
        activity = controller.get();
        // Runs whatever the activity posted to the main looper during creation before the map and
        // fragment views are read.
        ShadowLooper.idleMainLooper();
        // The map comes from the inner SupportMapFragment found by id; the cast fails setup if
        // that id holds another fragment type.
        map = ((SupportMapFragment) activity.getSupportFragmentManager().findFragmentById(R.id.map)).getMap();
        mapView = activity.getSupportFragmentManager().findFragmentById(R.id.mapfragment).getView();
    }

    @After
    public void tearDown() {
        // Runs after every test so the next test's activity starts from reset data manager state.
        DataManagerReset.reset();
    }

    @Test
    public void mapShowsBundledWaypointsAndFocusesTheOneATripRowSends() {
        // every Stay, Eat and Play waypoint with coordinates (the walking tour at 0,0 is left out)
        assertEquals(16, map.getMarkers().size());
        assertNull(marker("Courthouse Square Walking Tour"));
        assertEquals(R.drawable.attractions_pin, marker("Skyline Rocket Garden").getIcon().getResourceId());
        assertEquals(R.drawable.lodging_pin, marker("Rocket City Lodge").getIcon().getResourceId());
        assertEquals(R.drawable.dining_pin, marker("Launchpad Diner").getIcon().getResourceId());
        // Every marker position must lie inside the camera bounds, so the first view fits all
        // sixteen markers.
        assertNotNull(map.getCameraBounds());
        for (Marker m : map.getMarkers())
            assertTrue(m.toString(), map.getCameraBounds().contains(m.getPosition()));
        // The my-location layer is on from the start; the location test later reads the map's
        // my-location.
        assertTrue(map.isMyLocationEnabled());

        // the trip page's map button on "Flint River Zipline Park" (See & Do, trip 1)
        tripRow(R.id.btnSeeAndDo, "Flint River Zipline Park").findViewById(R.id.btnMap).performClick();
        // The map button opens the END drawer; settle() runs its animation so isDrawerOpen reports
        // the final state.
        settle();
        assertTrue(((DrawerLayout) activity.findViewById(R.id.mainContainer)).isDrawerOpen(Gravity.END));
        assertEquals(8, map.getMarkers().size()); // See & Do only
        for (Marker m : map.getMarkers())
            assertEquals(R.drawable.attractions_pin, m.getIcon().getResourceId());
        // The focused marker is the one titled like the clicked row; the map must show its info
        // window, centre on its position and zoom to 16.
        Marker focused = marker("Flint River Zipline Park");
        assertSame(focused, map.getShownInfoWindowMarker());
        assertEquals(focused.getPosition(), map.getCameraTarget());
        assertEquals(16f, map.getCameraZoom(), 0f);
        // The info window view carries the marker's title and snippet in its two text views.
        View window = focused.getInfoWindowView();
        assertEquals("Flint River Zipline Park", ((TextView) window.findViewById(R.id.txtTitle)).getText().toString());
        assertTrue(((TextView) window.findViewById(R.id.txtSnippet)).getText().toString().startsWith("Six ziplines"));
    }

    @Test
    public void buttonsFilterEventsShowTheirMarkerAndMenuTogglesMapType() {
        // These are the map fragment's filter buttons, not the trip page's buttons that share the
        // same ids.
        ImageView stay = (ImageView) mapView.findViewById(R.id.btnStay);
        ImageView eat = (ImageView) mapView.findViewById(R.id.btnEat);
        // Tapping Stay selects it and leaves only lodging pins: 4 markers with one distinct icon.
        stay.performClick();
        assertEquals(R.drawable.stay_yes, res(stay));
        assertEquals(Arrays.asList(R.drawable.lodging_pin), icons());
        assertEquals(4, map.getMarkers().size());
        // Selecting Eat deselects Stay, so only one filter is on at a time and the map shows
        // dining pins alone.
        eat.performClick();
        assertEquals(R.drawable.eat_yes, res(eat));
        assertEquals(R.drawable.stay_no, res(stay));
        assertEquals(Arrays.asList(R.drawable.dining_pin), icons());

        // an event row's map button shows that event's marker alone, focused
        tripRow(R.id.btnEvents, "Spring Rocket Launch Festival").findViewById(R.id.btnMap).performClick();
        // The event has its own pin and is not among the sixteen waypoint markers, so the map
        // holds just that one.
        settle();
        assertEquals(1, map.getMarkers().size());
        Marker event = map.getMarkers().get(0);
        assertEquals("Spring Rocket Launch Festival", event.getTitle());
        assertEquals(R.drawable.marker_events, event.getIcon().getResourceId());
        assertTrue(event.isInfoWindowShown());
        // The camera target is the event's own coordinates.
        assertEquals(new LatLng(34.7150, -86.6380), map.getCameraTarget());

        // The map starts in normal type; each maptoggle action flips between normal and hybrid,
        // checked over two presses.
        assertEquals(GoogleMap.MAP_TYPE_NORMAL, map.getMapType());
        // performIdentifierAction returns true only when the menu item is handled.
        assertTrue(shadowOf(activity).getOptionsMenu().performIdentifierAction(R.id.maptoggle, 0));
        assertEquals(GoogleMap.MAP_TYPE_HYBRID, map.getMapType());
        shadowOf(activity).getOptionsMenu().performIdentifierAction(R.id.maptoggle, 0);
        assertEquals(GoogleMap.MAP_TYPE_NORMAL, map.getMapType());
    }

    @Test
    public void locationSourceFeedsTheMapAndGpsPromptStoresDontAskAgain() {
        // The activity gives the map a location source, which passes on the fixes simulated below.
        assertNotNull(map.getLocationSource());
        LocationManager lm = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(34.73);
        fix.setLongitude(-86.58);
        // simulateLocation hands the fix to listeners on the shadow location manager; after
        // idling, the map's my-location must carry its latitude.
        shadowOf(lm).simulateLocation(fix);
        ShadowLooper.idleMainLooper();
        assertEquals(34.73, map.getMyLocation().getLatitude(), 1e-9);

        // Turning GPS off must make the activity show the GPS prompt, which gpsPrompt finds by its
        // message text.
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        ShadowLooper.idleMainLooper();
        AlertDialog prompt = gpsPrompt();
        assertNotNull("GPS prompt shown", prompt);
        prompt.getButton(DialogInterface.BUTTON_NEGATIVE).performClick(); // "Don't ask again"
        ShadowLooper.idleMainLooper();
        // The default of true in getBoolean means a missing AskLocation key fails the check, so
        // the button must have stored false.
        assertFalse(activity.getSharedPreferences(activity.getPackageName(), Context.MODE_PRIVATE).getBoolean("AskLocation", true));
    }

    @Test
    public void factoriesGiveAFragmentAndARecreatedMapKeepsOneFocusReceiver() {
        assertNull(ALMapFragment.newInstance().getMap()); // its map comes with its view
        assertNull(ALMapFragment.newInstance(new GoogleMapOptions()).getMap());

        // Recreating destroys the activity's fragments and builds new ones; exactly one
        // FocusReceiver may remain registered, so the old fragment's receiver must be gone.
        controller.recreate();
        ShadowLooper.idleMainLooper();
        int focusReceivers = 0;
        for (ShadowApplication.Wrapper w : shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers())
            if (w.getBroadcastReceiver() instanceof ALMapFragment.FocusReceiver)
                focusReceivers++;
        assertEquals(1, focusReceivers);
    }

    @Test
    public void markersManagerRules() {
        GoogleMap plain = new GoogleMap();
        // A bare GoogleMap keeps the manager's effects apart from the activity's map.
        ALMarkersManager manager = new ALMarkersManager(RuntimeEnvironment.getApplication(), plain, false);

        // nothing added: focusAllMarkers leaves the camera where it is
        manager.focusAllMarkers();
        // With no markers there are no bounds to fit, so no camera update is issued.
        assertNull(plain.getLastCameraUpdate());

        // (0,0) means "no position" for markers and fixed markers
        assertNull(manager.addMarker(new MarkerOptions().position(new LatLng(0, 0)).title("none")));
        assertNull(manager.addFixedMarker(new MarkerOptions().position(new LatLng(0, 0)).title("none")));
        assertTrue(plain.getMarkers().isEmpty());

        manager.addMarker(new MarkerOptions().position(new LatLng(34.7, -86.6)).title("a"));
        manager.addFixedMarker(new MarkerOptions().position(new LatLng(34.5, -86.2)).title("fixed"));
        manager.addPath(new ArrayList<LatLng>(Arrays.asList(new LatLng(34.6, -86.0), new LatLng(34.8, -86.4))), "p", "");
        // The path adds a polyline, not a marker, so the map holds two markers: the plain one and
        // the fixed one.
        assertEquals(2, plain.getMarkers().size());

        // removeAllMarkers_Andy clears the map but empties only the markers list
        manager.removeAllMarkers_Andy();
        assertTrue(plain.getMarkers().isEmpty());
        assertTrue(plain.getPolylines().isEmpty());
        // The manager's lists are read directly: markers is emptied while fixedmarkers and
        // polylines keep one entry each, although the map shows neither.
        assertTrue(manager.markers.isEmpty());
        assertEquals(1, manager.fixedmarkers.size());
        assertEquals(1, manager.polylines.size());
    }

    // --- helpers ---

    /** The row of trip 1's page showing the given title once the given category button is tapped. */
    private View tripRow(int button, String title) {
        // FragmentPagerAdapter tags its pages android:switcher:<pager id>:<position>, so this
        // finds trip 1's page fragment.
        View page = activity.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.pager + ":1").getView();
        // Tapping the category button loads that category into the page's list before its rows are
        // read.
        page.findViewById(button).performClick();
        ExpandableListView list = (ExpandableListView) page.findViewById(R.id.lstView);
        for (int g = 0; g < list.getExpandableListAdapter().getGroupCount(); g++)
            for (int c = 0; c < list.getExpandableListAdapter().getChildrenCount(g); c++) {
                // Each child is built fresh with no recycled view, so the row shows that child
                // alone.
                View row = list.getExpandableListAdapter().getChildView(g, c, false, null, list);
                if (title.equals(((TextView) row.findViewById(R.id.txtTitle)).getText().toString()))
                    return row;
            }
        // No match fails the test and names the missing title.
        throw new AssertionError("no row " + title);
    }

    /**
     * Returns the first marker with that title, or null when none has it.
     */
    private Marker marker(String title) {
        for (Marker m : map.getMarkers())
            if (title.equals(m.getTitle()))
                return m;
        return null;
    }

    /** The distinct pins on the map. */
    private List<Integer> icons() {
        List<Integer> ids = new ArrayList<Integer>();
        for (Marker m : map.getMarkers())
            if (!ids.contains(m.getIcon().getResourceId()))
                ids.add(m.getIcon().getResourceId());
        // Sorting makes the result independent of marker order, so it can be compared with
        // Arrays.asList.
        Collections.sort(ids);
        return ids;
    }

    private static AlertDialog gpsPrompt() {
        // getShownDialogs lists every dialog ever shown, so isShowing filters out dismissed ones;
        // String.valueOf turns a null message into text instead of throwing.
        for (Dialog d : ShadowDialog.getShownDialogs())
            if (d instanceof AlertDialog && d.isShowing()
                    && String.valueOf(shadowOf((AlertDialog) d).getMessage()).startsWith("Your GPS module is disabled"))
                return (AlertDialog) d;
        return null;
    }

    private static int res(ImageView view) {
        // The drawable's shadow records the resource it was created from, which lets image state
        // be compared with R.drawable ids.
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    private void settle() {
        DrawerLayout drawer = (DrawerLayout) activity.findViewById(R.id.mainContainer);
        // Sixty 16 ms steps move the looper clock on by 960 ms, and computeScroll on each step
        // moves the drawer's settle animation forward.
        for (int i = 0; i < 60; i++) {
            drawer.computeScroll();
            ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS);
        }
    }
}
