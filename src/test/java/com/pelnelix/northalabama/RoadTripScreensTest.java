/*
 * Builds the launcher activity under Robolectric and drives its screens as a user would. It covers
 * the trip pager and its titles, and the end and start drawers opened from the menu and from
 * Select and Focus broadcasts. It also covers the intro page's narration button, each trip page's
 * category lists and row buttons, and the social drawer's links, contacts, trips and data-version
 * banner. Broadcasts go through send(), which settles drawer animations and the looper so their
 * effects can be asserted. Some tests read private players and timers by reflection, and some edit
 * the shared data manager's lists in place before tapping buttons again.
 */
package com.pelnelix.northalabama;

import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelnelix.common.managers.DataManagerReset;
import com.pelnelix.common.managers.PIDataManager;
import com.pelnelix.northalabama.data.NAContact;
import com.pelnelix.northalabama.fragments.ALCategoryFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The launcher screen as the app builds it: trip pager, intro narration, trip pages, social drawer. */
@RunWith(RobolectricTestRunner.class)
public class RoadTripScreensTest {

    private ActivityController<ALMainActivity> controller;
    private ALMainActivity activity;
    /**
     * The ViewPager with the intro page at 0 and the three trips on pages 1 to 3.
     */
    private ViewPager pager;
    /**
     * The DrawerLayout whose END and START drawers the tests open and close.
     */
    private DrawerLayout drawer;

    @Before
    public void setUp() {
        Start.setUpHost();
        controller = Robolectric.buildActivity(ALMainActivity.class).setup();
        activity = controller.get();
        // Runs whatever the activity posted to the main looper during creation before the pager
        // and drawer are read.
        ShadowLooper.idleMainLooper();
        pager = (ViewPager) activity.findViewById(R.id.pager);
        drawer = (DrawerLayout) activity.findViewById(R.id.mainContainer);
    }

    @After
    public void tearDown() {
        // Tests below clear and edit lists in the shared data manager, so it is reset after each
        // one.
        DataManagerReset.reset();
    }

    @Test
    public void pagerShowsTripsAndDrawersFollowMenuAndBroadcasts() {
        // Page 0 is the intro and pages 1 to 3 are the three trips.
        assertEquals(4, pager.getAdapter().getCount());
        assertEquals("Road Trips", pager.getAdapter().getPageTitle(0));
        assertEquals("The Great Escape", pager.getAdapter().getPageTitle(1));
        assertEquals("Mother Nature's Playground", pager.getAdapter().getPageTitle(2));
        assertEquals("History and Halos", pager.getAdapter().getPageTitle(3));

        // item1 toggles the END drawer: the first click opens it and the second closes it.
        shadowOf(activity).clickMenuItem(R.id.item1);
        settle();
        assertTrue(drawer.isDrawerOpen(Gravity.END));
        shadowOf(activity).clickMenuItem(R.id.item1);
        settle();
        assertFalse(drawer.isDrawerOpen(Gravity.END));

        // The home item opens the START drawer.
        shadowOf(activity).clickMenuItem(android.R.id.home);
        settle();
        assertTrue(drawer.isDrawerOpen(Gravity.START));
        shadowOf(activity).clickMenuItem(R.id.item1); // END opens, START closes
        settle();
        assertTrue(drawer.isDrawerOpen(Gravity.END));
        assertFalse(drawer.isDrawerOpen(Gravity.START));

        // A Select position counts trips from 0 while the pager puts the intro first, so position
        // 2 lands on page 3; the broadcast also closes the END drawer.
        send(new Intent("com.pelnelix.NAlabama.Select").putExtra("position", 2));
        assertEquals(3, pager.getCurrentItem());
        assertFalse(drawer.isDrawerOpen(Gravity.END));

        // A Focus broadcast opens the END drawer even when its waypoint list is empty.
        send(new Intent("com.pelnelix.NAlabama.Focus").putExtra("focusWayPoint", "[]"));
        assertTrue(drawer.isDrawerOpen(Gravity.END));
    }

    @Test
    public void selectWithoutExtrasLeavesThePage() {
        // Position 1 moves to page 2; a later Select without a position extra must leave the page
        // where it is.
        send(new Intent("com.pelnelix.NAlabama.Select").putExtra("position", 1));
        assertEquals(2, pager.getCurrentItem());
        send(new Intent("com.pelnelix.NAlabama.Select"));
        assertEquals(2, pager.getCurrentItem());
    }

    @Test
    public void introButtonPlaysAndPausesAndSwipeStopsIt() {
        View intro = page(0).getView();
        ImageView button = (ImageView) intro.findViewById(R.id.btnPlayPause);
        // Narration starts paused, showing the play icon.
        assertEquals(R.drawable.play_button, res(button));

        button.performClick();
        assertEquals(R.drawable.pause_button, res(button));
        button.performClick();
        assertEquals(R.drawable.play_button, res(button));
        button.performClick();
        assertEquals(R.drawable.pause_button, res(button));

        // a swipe stops the narration (the icon only swaps back when the player was playing) ...
        assertTrue(pager.beginFakeDrag());
        // Dragging by -20 pixels starts a page change, which must stop the narration and swap the
        // icon before the drag ends.
        pager.fakeDragBy(-20);
        assertEquals(R.drawable.play_button, res(button));
        pager.endFakeDrag();
        ShadowLooper.idleMainLooper();
        // ... so it was paused: the next click starts it again
        button.performClick();
        assertEquals(R.drawable.pause_button, res(button));
    }

    @Test
    public void playersAndTimersAreReleasedAndARecreatedTripPageReloadsItsTrip() throws Exception {
        Fragment intro = page(0), trip = page(1);
        // The private mediaPlayer and timer are read by reflection before updateAudioContents
        // replaces them.
        MediaPlayer old = field(trip, "mediaPlayer");
        Timer oldTimer = field(trip, "timer");
        ((ALCategoryFragment) trip).updateAudioContents(); // as a new view of the page does
        ShadowLooper.idleMainLooper(); // the new player's prepared listener starts its timer
        // The replaced player must be released (state END) and its timer cancelled.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(old).getState());
        assertTrue(cancelled(oldTimer));

        MediaPlayer[] players = {field(intro, "mediaPlayer"), field(trip, "mediaPlayer")};
        Timer[] timers = {field(intro, "timer"), field(trip, "timer")};
        // Recreating destroys both pages, so every player they held must be released and every
        // timer cancelled.
        activity = controller.recreate().get();
        ShadowLooper.idleMainLooper();
        for (int i = 0; i < 2; i++) {
            assertEquals(ShadowMediaPlayer.State.END, shadowOf(players[i]).getState());
            assertTrue(cancelled(timers[i]));
        }
        // The recreated trip page must load trip 1's image and county groups again.
        View view = page(1).getView();
        assertEquals(R.drawable.great_escape, res((ImageView) view.findViewById(R.id.imgMain)));
        assertEquals("[Jackson: Cumberland Bluff Overlook, Madison: Skyline Rocket Garden, Flint River Zipline Park]",
                groups((ExpandableListView) view.findViewById(R.id.lstView)));
    }

    @Test
    public void tripPageListsWaypointsByCountyAndRowButtonsAct() throws Exception {
        View view = page(1).getView();
        assertEquals(R.drawable.great_escape, res((ImageView) view.findViewById(R.id.imgMain)));
        ExpandableListView list = (ExpandableListView) view.findViewById(R.id.lstView);

        // See & Do: trip 1's Play waypoints grouped by County, groups sorted
        assertEquals("[Jackson: Cumberland Bluff Overlook, Madison: Skyline Rocket Garden, Flint River Zipline Park]",
                groups(list));
        // Group 1 is Madison, so its first child is the rocket garden.
        View row = list.getExpandableListAdapter().getChildView(1, 0, false, null, list);
        assertEquals("Skyline Rocket Garden", ((TextView) row.findViewById(R.id.txtTitle)).getText().toString());
        assertEquals(R.drawable.cell_see_and_do, res((ImageView) row.findViewById(R.id.imgIcon)));

        // getNextStartedActivity removes each intent it returns, so every check sees only the
        // intent of its own click.
        row.findViewById(R.id.btnWeb).performClick();
        Intent web = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, web.getAction());
        assertEquals("https://example.com/skyline-rocket-garden", web.getDataString());
        // The phone button dials directly with ACTION_CALL and a tel: uri.
        row.findViewById(R.id.btnPhone).performClick();
        Intent call = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:256-555-0101", call.getDataString());

        // The map button broadcasts Focus with WayMaps 1 and the waypoint's text in focusWayPoint;
        // handling that broadcast opens the END drawer.
        row.findViewById(R.id.btnMap).performClick();
        Intent focus = lastBroadcast();
        assertEquals("com.pelnelix.NAlabama.Focus", focus.getAction());
        assertEquals(1, focus.getIntExtra("WayMaps", -1));
        assertTrue(focus.getStringExtra("focusWayPoint").contains("Skyline Rocket Garden"));
        settle();
        assertTrue(drawer.isDrawerOpen(Gravity.END));

        // Stay / Eat / Events switch the list and the selected button's image
        ImageView seeAndDo = (ImageView) view.findViewById(R.id.btnSeeAndDo);
        ImageView stay = (ImageView) view.findViewById(R.id.btnStay);
        // Each category button shows its yes image and turns the previously selected button to its
        // no image.
        stay.performClick();
        assertEquals(R.drawable.stay_yes, res(stay));
        assertEquals(R.drawable.see_and_do_no, res(seeAndDo));
        assertEquals("[Jackson: Bluffview Cabins, Madison: Rocket City Lodge]", groups(list));
        row = list.getExpandableListAdapter().getChildView(0, 0, false, null, list);
        assertEquals(R.drawable.cell_stay, res((ImageView) row.findViewById(R.id.imgIcon)));

        ImageView eat = (ImageView) view.findViewById(R.id.btnEat);
        eat.performClick();
        assertEquals(R.drawable.eat_yes, res(eat));
        assertEquals(R.drawable.stay_no, res(stay));
        assertEquals("[Jackson: Riverbend Catfish Shack, Madison: Launchpad Diner]", groups(list));

        ImageView events = (ImageView) view.findViewById(R.id.btnEvents);
        // Trip 1 has a single Madison event, and its map button broadcasts an Events extra of 4
        // instead of WayMaps.
        events.performClick();
        assertEquals(R.drawable.events_yes, res(events));
        assertEquals("[Madison: Spring Rocket Launch Festival]", groups(list));
        assertEquals(View.VISIBLE, list.getVisibility());
        list.getExpandableListAdapter().getChildView(0, 0, false, null, list).findViewById(R.id.btnMap).performClick();
        assertEquals(4, lastBroadcast().getIntExtra("Events", -1));
    }

    @Test
    public void infoPageEmptyCategoryAndDimmedButtons() throws Exception {
        // trip 1: Info hides the list and shows the trip's description as HTML
        View view = page(1).getView();
        ExpandableListView list = (ExpandableListView) view.findViewById(R.id.lstView);
        ExpandableListAdapter adapter = list.getExpandableListAdapter();
        // rows are recycled: the zipline park's row last showed the rocket garden (with a website)
        View zipline = adapter.getChildView(1, 1, false, adapter.getChildView(1, 0, false, null, list), list);
        // A missing value dims its button to 0.8 while a present one stays at 1, and tapping the
        // dimmed button starts no activity.
        assertEquals(0.8f, zipline.findViewById(R.id.btnWeb).getAlpha(), 0.001f); // no website
        assertEquals(1f, zipline.findViewById(R.id.btnPhone).getAlpha(), 0.001f);
        zipline.findViewById(R.id.btnWeb).performClick();
        assertNull(shadowOf(activity).getNextStartedActivity());

        // Info swaps the list for the scroll view; the description is rendered from HTML, so tags
        // such as <b> must not appear in the text.
        view.findViewById(R.id.btnInfo).performClick();
        assertEquals(View.GONE, list.getVisibility());
        assertEquals(View.VISIBLE, view.findViewById(R.id.scrollViewInfo).getVisibility());
        String info = ((TextView) view.findViewById(R.id.txtInfo)).getText().toString();
        assertTrue(info, info.startsWith("The Great Escape"));
        assertFalse(info, info.contains("<b>"));

        // trip 2 has no Eat waypoint: the list hides; its heron rookery has no phone
        send(new Intent("com.pelnelix.NAlabama.Select").putExtra("position", 1));
        view = page(2).getView();
        list = (ExpandableListView) view.findViewById(R.id.lstView);
        adapter = list.getExpandableListAdapter();
        // Group 2's first child is bound into group 0's row, so the phone button's alpha must be
        // set for the new child.
        View rookery = adapter.getChildView(2, 0, false, adapter.getChildView(0, 0, false, null, list), list);
        assertEquals("Shoal Creek Heron Rookery", title(rookery));
        assertEquals(0.8f, rookery.findViewById(R.id.btnPhone).getAlpha(), 0.001f);
        rookery.findViewById(R.id.btnPhone).performClick();
        assertNull(shadowOf(activity).getNextStartedActivity());

        // With no Eat waypoints both the list and the info view are hidden; choosing Stay brings
        // the list back.
        view.findViewById(R.id.btnEat).performClick();
        assertEquals(View.GONE, list.getVisibility());
        assertEquals(View.GONE, view.findViewById(R.id.scrollViewInfo).getVisibility());
        view.findViewById(R.id.btnStay).performClick();
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals("[Marshall: Lakeshore Pines Inn]", groups(list));

        // a trip without info: the Info page shows no text
        ((ArrayList<?>) PIDataManager.sharedDataManager(activity).items.get("Info")).clear();
        view.findViewById(R.id.btnInfo).performClick();
        assertEquals(View.VISIBLE, view.findViewById(R.id.scrollViewInfo).getVisibility());
        assertEquals("", ((TextView) view.findViewById(R.id.txtInfo)).getText().toString());
    }

    @Test
    public void socialDrawerOpensLinksContactsTripsAndChecksVersion() throws Exception {
        View view = activity.getSupportFragmentManager().findFragmentById(R.id.socialfragment).getView();
        // The buttons and names line up by index, and each button must open the matching social
        // link with ACTION_VIEW.
        int[] buttons = {R.id.btnFacebook, R.id.btnTwitter, R.id.btnYoutube, R.id.btnPinterest, R.id.btnInstagram};
        String[] names = {"facebook", "twitter", "youtube", "pinterest", "instagram"};
        for (int i = 0; i < buttons.length; i++) {
            view.findViewById(buttons[i]).performClick();
            Intent intent = shadowOf(activity).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, intent.getAction());
            assertEquals("https://example.com/social/" + names[i], intent.getDataString());
        }

        ExpandableListView list = (ExpandableListView) view.findViewById(R.id.lstView);
        ExpandableListAdapter adapter = list.getExpandableListAdapter();
        // Group 0 holds the two contacts and group 1 the three trips.
        assertEquals(2, adapter.getChildrenCount(0));
        assertEquals(3, adapter.getChildrenCount(1));
        View contact = adapter.getChildView(0, 0, false, null, list);
        assertEquals("North Alabama Trails Visitor Center", ((TextView) contact.findViewById(R.id.txtTitle)).getText().toString());
        contact.findViewById(R.id.btnWeb).performClick();
        assertEquals("https://example.com/visitor-center", shadowOf(activity).getNextStartedActivity().getDataString());
        contact.findViewById(R.id.btnPhone).performClick();
        Intent call = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:256-555-0151", call.getDataString());
        contact.findViewById(R.id.btnMap).performClick();
        // The contact's map button opens a maps directions uri with an empty start and the
        // contact's coordinates as destination.
        assertEquals("http://maps.google.com/maps?saddr=&daddr=34.7321,-86.5865",
                shadowOf(activity).getNextStartedActivity().getDataString());
        // the second contact, without website and phone, in the same recycled row
        @SuppressWarnings("unchecked")
        NAContact second = ((ArrayList<NAContact>) PIDataManager.sharedDataManager(activity).items.get("Contact")).get(1);
        // The second contact's website and phone are blanked in place and the contact is bound
        // into the same row; one null check covers both clicks, since neither may start an
        // activity.
        second.put("Website", "");
        second.put("Phone", "");
        adapter.getChildView(0, 1, false, contact, list);
        contact.findViewById(R.id.btnWeb).performClick();
        contact.findViewById(R.id.btnPhone).performClick();
        assertNull(shadowOf(activity).getNextStartedActivity());

        View trip = adapter.getChildView(1, 2, false, null, list);
        assertEquals("History and Halos", ((TextView) trip.findViewById(R.id.txtTitle)).getText().toString());
        // Tapping a trip row broadcasts Select with that trip's index, 2, which moves the pager to
        // page 3.
        trip.performClick();
        assertEquals("com.pelnelix.NAlabama.Select", lastBroadcast().getAction());
        assertEquals(2, lastBroadcast().getIntExtra("position", -1));
        ShadowLooper.idleMainLooper();
        assertEquals(3, pager.getCurrentItem());

        TextView banner = (TextView) view.findViewById(R.id.txtUpdate);
        assertEquals("Current Data Version 2.6. Refresh?", banner.getText().toString());
        // with no network the check stops before the cloud and says so
        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setDefaultNetworkActive(false);
        // With the default network inactive, tapping the update row must end in the toast, checked
        // after the looper runs.
        view.findViewById(R.id.llUpdate).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(ShadowToast.showedToast("Internet unavailable"));
    }

    // --- helpers ---

    private Fragment page(int position) {
        // Finds the page by the FragmentPagerAdapter tag for its position; null if that page
        // fragment does not exist.
        return activity.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":" + position);
    }

    private void send(Intent intent) {
        // Delivery runs through the main looper, so settle() both delivers the broadcast and
        // finishes any drawer animation it starts.
        activity.sendBroadcast(intent);
        settle();
    }

    /** Pumps the main looper so drawers finish their animation. */
    private void settle() {
        for (int i = 0; i < 60; i++) {
            drawer.computeScroll();
            ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS);
        }
        // A final idle runs tasks still due once the drawer steps are done.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static int res(ImageView view) {
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    private static Intent lastBroadcast() {
        // Broadcasts are recorded in send order, so the last entry is the most recent; an empty
        // list makes get(-1) throw.
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        return sent.get(sent.size() - 1);
    }

    /** "County: title, title" for each group of the list's adapter. */
    private static String groups(ExpandableListView list) {
        ExpandableListAdapter adapter = list.getExpandableListAdapter();
        List<String> out = new ArrayList<String>();
        for (int g = 0; g < adapter.getGroupCount(); g++) {
            // Each entry starts with the group's string form, here the county, and its child
            // titles follow separated by commas, e.g. "Madison: Skyline Rocket Garden, Flint River
            // Zipline Park".
            StringBuilder s = new StringBuilder(adapter.getGroup(g) + ":");
            for (int c = 0; c < adapter.getChildrenCount(g); c++)
                s.append(c == 0 ? " " : ", ").append(title(adapter.getChildView(g, c, false, null, list)));
            out.add(s.toString());
        }
        return out.toString();
    }

    @SuppressWarnings("unchecked")
    private static <T> T field(Object owner, String name) throws Exception {
        // getDeclaredField looks only at the owner's own class, so the field must be declared
        // there and not in a superclass.
        Field f = owner.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return (T) f.get(owner);
    }

    private static boolean cancelled(Timer timer) {
        try {
            // Timer.schedule throws IllegalStateException once the timer is cancelled; a live
            // timer accepts the task and the result is false.
            timer.schedule(new TimerTask() { public void run() {} }, 60000);
            return false;
        } catch (IllegalStateException e) {
            return true;
        }
    }

    private static String title(View row) {
        return ((TextView) row.findViewById(R.id.txtTitle)).getText().toString();
    }
}
