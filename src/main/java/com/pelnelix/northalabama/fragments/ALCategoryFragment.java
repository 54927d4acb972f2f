/*
 * Shows one trip's page: a main image, a narration player, five category buttons, and the trip's
 * waypoints for the chosen category grouped by county in an expandable list. The two-argument
 * constructor loads the data. It finds the trip's position, filters the first category's waypoints
 * to those whose "Trip" field matches the trip ID, and groups them into a JSONObject keyed by
 * county. onCreateView builds the views on that data. onClick repeats the load for another
 * category, and updateAudioContents builds the player and a progress timer. The inner adapter has
 * no data of its own: it reads the fragment's groupedFilteredWaypoints through the sorted county
 * names that setItems takes from that same object.
 */
package com.pelnelix.northalabama.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.pelnelix.common.PIBitmapUtils;
import com.pelnelix.common.PIResourceUtils;
import com.pelnelix.common.PIThemeUtils;
import com.pelnelix.common.managers.PIDataManager;
import com.pelnelix.iguide.data.parse.IGCategory;
import com.pelnelix.iguide.data.parse.IGWayPoint;
import com.pelnelix.iguide.managers.IGSitemapManager;
import com.pelnelix.northalabama.R;
import com.pelnelix.northalabama.data.NATrip;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Also acts as the shared click listener of the five category buttons; each button's tag is read
 * in onClick as a sitemap index.
 */
public class ALCategoryFragment extends Fragment implements View.OnClickListener
{
    /**
     * Holds the trip's 1-based position in the "Trip" list, so the third trip is stored as 3 and
     * onCreateView reads item 2.
     */
    public static final String ARG_SECTION_NUMBER = "section_number";

    ArrayList<NATrip> locations;
    ArrayList<IGWayPoint> waypoints;
    /**
     * Maps each county name to an ArrayList of that county's waypoints; onClick replaces it, and
     * the adapter reads this field on every row it binds.
     */
    JSONObject groupedFilteredWaypoints;
    ArrayList<IGWayPoint> filteredWaypoints;
    IGCategory category;

   ImageView top;
   ImageView bottom;
   NATrip location;
   ImageView imgMain;
   ImageView imgTitle;
   TextView  txtTitle;
    ImageButton btnSeeAndDo;
    ImageButton btnStay;
    ImageButton btnEat;
    ImageButton btnEvents;
    ImageButton btnInfo;
    ExpandableListView lstView;

    ScrollView scrollViewInfo;
    ArrayList<IGWayPoint> waypoints_info;
   TextView txtInfo;
    ImageButton btnPlayPause;

    private MediaPlayer mediaPlayer;
    ProgressBar seekbar;
    TextView  txtProgress;
    TextView  txtLength;
    Timer timer;
    /**
     * Reset to false whenever playback is reset or reaches its end.
     */
    boolean wasPlaying;
    /**
     * While true, the progress timer skips its update, leaving the seek bar and labels as they
     * are.
     */
    boolean seeknow = false;

    Context context;

    /**
     * The system recreates fragments through this constructor. Such an instance has no location,
     * context or data until onCreateView loads the trip its arguments name.
     */
    public ALCategoryFragment()
    {
    }
    /**
     * Loads the data for one trip. Failures inside either try block are only printed, so the
     * fields that were not reached stay null.
     */
    public ALCategoryFragment(NATrip loc, Context ctx)
    {
        context = ctx;
        location = loc;
        IGSitemapManager sitemap = IGSitemapManager.sharedSitemapManager(context);
        // Sitemap index 1 is the category listed first for a new page.
        category = sitemap.sitemap.get(1);
        try
        {
            locations = (ArrayList<NATrip>) PIDataManager.sharedDataManager(context).items.get("Trip");
            setArguments(new Bundle());
            // Stores the trip's 1-based position, so a system-recreated instance can find the same
            // trip again.
            getArguments().putInt(ARG_SECTION_NUMBER, locations.indexOf(loc) + 1);
            // Takes every waypoint of the category, keyed by the category name, and then keeps
            // only those whose "Trip" field equals this trip's ID.
            waypoints = (ArrayList<IGWayPoint>) PIDataManager.sharedDataManager(context).items.get(category.name);
            waypoints = (ArrayList<IGWayPoint>)PIDataManager.sharedDataManager(context).filteredObjects(waypoints, "Trip", loc.getID());
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        try
        {
            // Runs in its own try block, so grouping is still attempted when the loading above
            // threw after setting waypoints.
            groupedFilteredWaypoints = PIDataManager.sharedDataManager(context).groupedObjectsByField(waypoints, "County");
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }
    @Override
    public View onCreateView(LayoutInflater inflater,  ViewGroup container, Bundle savedInstanceState)
    {
        if (location == null)
        {
            // Recreated by the system: the other constructor loads the trip of this page (its
            // section number less one) and this instance takes what it loaded.
            try
            {
                ALCategoryFragment loaded = new ALCategoryFragment(((ArrayList<NATrip>) PIDataManager.sharedDataManager(getActivity()).items.get("Trip")).get(getArguments().getInt(ARG_SECTION_NUMBER) - 1), getActivity());
                context = loaded.context;
                location = loaded.location;
                category = loaded.category;
                locations = loaded.locations;
                waypoints = loaded.waypoints;
                groupedFilteredWaypoints = loaded.groupedFilteredWaypoints;
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
        // Inflates without attaching to the container; the fragment manager adds the returned view
        // itself.
        View rootView = inflater.inflate(R.layout.category, null, false);

        top = (ImageView)rootView.findViewById(R.id.top);
        bottom = (ImageView)rootView.findViewById(R.id.bottom);
        imgMain = (ImageView)rootView.findViewById(R.id.imgMain);
        imgTitle = (ImageView)rootView.findViewById(R.id.imgTitle);
        txtTitle = (TextView)rootView.findViewById(R.id.txtTitle);
        lstView = (ExpandableListView) rootView.findViewById(R.id.lstView);

        scrollViewInfo = (ScrollView)rootView.findViewById(R.id.scrollViewInfo);
        txtInfo = (TextView)rootView.findViewById(R.id.txtInfo);
        btnSeeAndDo = (ImageButton)rootView.findViewById(R.id.btnSeeAndDo);
        btnStay = (ImageButton)rootView.findViewById(R.id.btnStay);
        btnEat = (ImageButton)rootView.findViewById(R.id.btnEat);
        btnEvents = (ImageButton)rootView.findViewById(R.id.btnEvents);
        btnInfo = (ImageButton)rootView.findViewById(R.id.btnInfo);

        // The see-and-do button starts as the selected one; onClick later moves the selection.
        btnSeeAndDo.setSelected(true);
        btnSeeAndDo.setOnClickListener(this);
        btnStay.setOnClickListener(this);
        btnEat.setOnClickListener(this);
        btnEvents.setOnClickListener(this);
        btnInfo.setOnClickListener(this);

        btnPlayPause = (ImageButton)rootView.findViewById(R.id.btnPlayPause);
        // Toggles play and pause. While audio plays the icon shows pause, and while it is paused
        // the icon shows play. Nothing happens when no player could be created.
        btnPlayPause.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (mediaPlayer != null)
                {
                    if (mediaPlayer.isPlaying())
                    {
                        mediaPlayer.pause();
                        btnPlayPause.setImageResource(R.drawable.play_button);
                    }
                    else
                    {
                        mediaPlayer.start();
                        btnPlayPause.setImageResource(R.drawable.pause_button);
                    }

                }
            }
        });

        txtProgress = (TextView)rootView.findViewById(R.id.txtProgress);
        txtLength = (TextView)rootView.findViewById(R.id.txtLength);
        seekbar = (ProgressBar)rootView.findViewById(R.id.seekBar);

         // The adapter gets the activity as its context, because it casts that context to Activity
         // to inflate rows.
         lstView.setAdapter(new ALWayPointsAdapter(getActivity(), groupedFilteredWaypoints));

        lstView.setOnScrollListener(new AbsListView.OnScrollListener()
        {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState)
            {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,int visibleItemCount, int totalItemCount)
            {
                // Group headers are Strings; show the topmost one as the title
                Object o = view.getItemAtPosition(firstVisibleItem);
                if (o.getClass() == String.class)
                {
                    txtTitle.setText((String) o);
                }
            }
        });

        PIThemeUtils.DisplaySize(getActivity());
        // A result of -1 means no drawable by that name exists, so the image is loaded as a bitmap
        // under the same name.
        int resid = PIResourceUtils.getDrawableResId(location.getImage(), getActivity());
        if (resid == -1)
        {
            Bitmap bmp = PIBitmapUtils.getBitmap(location.getImage(), getActivity());
            imgMain.setImageBitmap(bmp);
        }
        else
        {
            imgMain.setImageResource(resid);
        }

        updateAudioContents();
        return rootView;

    }

    /**
     * Builds the narration player for the trip. It tries a file of that name in the app's private
     * files first, then a raw resource. MediaPlayer.create returns null when it cannot open the
     * source, which is what moves it on to the second try. If both fail the field stays null, and
     * the NullPointerException in the second try block is caught, so no listeners are set.
     */
    public void updateAudioContents()
    {
        // Any earlier player is stopped and released, and its timer cancelled, before the field is
        // replaced, and the controls are reset to the play state.
        if (mediaPlayer != null)
        {
            mediaPlayer.stop();
            mediaPlayer.release();
            if (timer != null) timer.cancel();
            seekbar.setProgress(0);
            btnPlayPause.setImageResource(R.drawable.play_button);
            wasPlaying = false;
        }
        try
        {
            // Turns the file in the app's files directory named by the trip's audio into a file
            // URI.
            Uri uri = Uri.parse(getActivity().getFileStreamPath(location.getAudio()).toURI().toString());
            mediaPlayer = MediaPlayer.create(getActivity(), uri);
            if (mediaPlayer == null)
            {
                // Fall back to a bundled raw resource
                int resid = PIResourceUtils.getRawResId(location.getAudio(), getActivity());
                if (resid != -1)
                {
                    mediaPlayer = MediaPlayer.create(getActivity(), resid);
                }
            }
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
        try
        {
            try
            {
                // MediaPlayer.create returns a player that is already prepared, so this call
                // throws IllegalStateException, which is caught here so the listeners below are
                // still set.
                mediaPlayer.prepare();
            }
            catch(IllegalStateException i)
            {
                i.printStackTrace();
            }
            // At the end of playback, rewinds to the start and resets the controls, so the next
            // tap on the button plays from the beginning.
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener()
            {
                @Override
                public void onCompletion(MediaPlayer mp)
                {
                    seekbar.setProgress(0);
                    mediaPlayer.seekTo(0);
                    btnPlayPause.setImageResource(R.drawable.play_button);
                    wasPlaying = false;
                }
            });

            // When this fires, it enables the controls and starts a timer that polls the player
            // every 100 ms. The timer switches to the UI thread for each update, because views may
            // only be touched there.
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener()
            {
                @Override
                public void onPrepared(MediaPlayer mp)
                {
                    btnPlayPause.setEnabled(true);
                    seekbar.setEnabled(true);
                    timer = new Timer();
                    TimerTask task = new TimerTask()
                    {
                        @Override
                        public void run()
                        {
                            // Once the fragment is detached there is no activity and the tick does
                            // nothing. The timer itself keeps running until it is cancelled.
                            if (getActivity() != null)
                            {
                                getActivity().runOnUiThread(new Runnable()
                                {
                                    public void run()
                                    {
                                        if (seeknow == false && mediaPlayer != null)
                                        {
                                            int progress = mediaPlayer.getCurrentPosition();
                                            int length = mediaPlayer.getDuration();

                                            // The fraction played becomes a whole percentage for
                                            // the seek bar: 45000 ms of 180000 ms gives 0.25,
                                            // shown as 25.
                                            float percent = (float) progress / (float)length;

                                            // Minutes and seconds are split from milliseconds. For
                                            // 90000 ms, tmin is 1 and tsec is 30.0, shown as
                                            // "01:30".
                                            int tmin = progress / 60000;
                                            // The seconds are worked out by integer division
                                            // before they become a float, so they never carry a
                                            // fraction; the "%02.0f" format then prints them as
                                            // two digits.
                                            float tsec = (progress / 1000) % 60;

                                            int dmin = length / 60000;
                                            float dsec = (length / 1000) % 60;

                                            int pct = (int)(percent * 100.0f);

                                            seekbar.setProgress(pct);

                                            txtProgress.setText(String.format("%02d:%02.0f", tmin, tsec));
                                            txtLength.setText(String.format("%02d:%02.0f", dmin, dsec));
                                        }
                                    }
                                });

                            }
                        }
                    };
                    // Runs the first update after 100 ms and then every 100 ms at a fixed rate.
                    timer.scheduleAtFixedRate(task, 100, 100);
                }
            });
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
    }
    /**
     * Only pauses, so the player and its position survive; releasing is left to onDestroy.
     */
    @Override
    public void onDetach()
    {
        stopAudio();
        super.onDetach();
    }

    /**
     * Pausing when the page leaves the foreground stops the narration from playing behind other
     * screens.
     */
    @Override
    public void onPause()
    {
        stopAudio();
        super.onPause();
    }

    /**
     * Cancels the timer before releasing the player. Setting the field to null makes any later
     * tick, stopAudio or playAudio do nothing instead of using a released player.
     */
    @Override
    public void onDestroy() {
        stopAudio();
        if (timer != null) timer.cancel();
        if (mediaPlayer != null) mediaPlayer.release();
        mediaPlayer = null;
        super.onDestroy();
    }

    /**
     * Pauses rather than stops, so playAudio resumes at the same position; it does nothing when no
     * audio is playing.
     */
    public void stopAudio()
    {
        if (mediaPlayer != null && mediaPlayer.isPlaying())
        {
            mediaPlayer.pause();
            btnPlayPause.setImageResource(R.drawable.play_button);
        }
    }

    /**
     * Resumes or starts playback and shows the pause icon; it does nothing without a player or
     * when audio is already playing.
     */
    public void playAudio()
    {
        if (mediaPlayer != null && !mediaPlayer.isPlaying())
        {
            mediaPlayer.start();
            btnPlayPause.setImageResource(R.drawable.pause_button);
        }
    }

    /**
     * Switches the page to the category of the tapped button. All five buttons are first reset to
     * their unselected images, and the tapped one is selected at the end. The category is loaded
     * and filtered to this trip, as in the constructor. Its waypoints then go either to the info
     * text or to a regrouped list.
     */
    @Override
    public void onClick(View v)
    {
        ImageButton btn = (ImageButton)v;
        btnSeeAndDo.setImageResource(R.drawable.see_and_do_no); btnSeeAndDo.setSelected(false);
        btnStay.setImageResource(R.drawable.stay_no); btnStay.setSelected(false);
        btnEat.setImageResource(R.drawable.eat_no); btnEat.setSelected(false);
        btnEvents.setImageResource(R.drawable.events_no); btnEvents.setSelected(false);
        btnInfo.setImageResource(R.drawable.info_no); btnInfo.setSelected(false);

        // The tag must be a string holding a whole number that is a valid sitemap index, or this
        // line throws.
        Integer position = Integer.parseInt((String)v.getTag());
        IGSitemapManager sitemap = IGSitemapManager.sharedSitemapManager(getActivity());
        IGCategory cat = sitemap.sitemap.get(position);
        category = cat;
        // For list categories, reloads and filters the waypoints; if this throws, waypoints keeps
        // the previous category's list.
        if (cat.category != 5) {
            try {
                System.out.println("Robin cat data " + category.name);
                waypoints = (ArrayList<IGWayPoint>) PIDataManager.sharedDataManager(getActivity()).items.get(category.name);
                waypoints = (ArrayList<IGWayPoint>) PIDataManager.sharedDataManager(context).filteredObjects(waypoints, "Trip", location.getID());
                System.out.println("Robin cat data " + waypoints.size());


            } catch (JSONException e1) {
                System.out.println("Robin cat data " + e1);
                e1.printStackTrace();
            } catch (Exception e1) {
                System.out.println("Robin cat data " + e1);
                e1.printStackTrace();
            }
        }
        // Category 5 is the info page, shown as text instead of a list
        if (cat.category == 5) {
            lstView.setVisibility(View.GONE);
            scrollViewInfo.setVisibility(View.VISIBLE);
            try {
                waypoints_info = (ArrayList<IGWayPoint>) PIDataManager.sharedDataManager(getActivity()).items.get(category.name);
                waypoints_info = (ArrayList<IGWayPoint>) PIDataManager.sharedDataManager(context).filteredObjects(waypoints_info, "Trip", location.getID());
            } catch (Exception e) {
                System.out.println("Robin cat data " + e);
            }
            // Only the first filtered waypoint's description is shown, rendered as HTML; a trip
            // with none keeps the text it has.
            if (waypoints_info != null && !waypoints_info.isEmpty())
            {
                IGWayPoint waypoint = waypoints_info.get(0);
                txtInfo.setText( Html.fromHtml(waypoint.getDescription()));
            }
        }
        else
        {
            lstView.setVisibility(View.VISIBLE);
            scrollViewInfo.setVisibility(View.GONE);

            try
            {
                // If grouping throws, the grouping of the previous category stays in place and is
                // shown again.
                groupedFilteredWaypoints = PIDataManager.sharedDataManager(getActivity()).groupedObjectsByField(waypoints, "County");
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
            // The selected image is found by name: the category's button name followed by "_yes".
            btn.setImageResource(PIResourceUtils.getDrawableResId(cat.button + "_yes", getActivity()));
            System.out.println("Robin cat data " +groupedFilteredWaypoints.length());
            // An empty grouping hides the list. Otherwise the adapter re-reads the county names
            // from the new object, so its headers match the field it reads children from.
            if (groupedFilteredWaypoints.length() != 0) {
                ((ALWayPointsAdapter) lstView.getExpandableListAdapter()).setItems(groupedFilteredWaypoints);
                ((ALWayPointsAdapter) lstView.getExpandableListAdapter()).notifyDataSetChanged();
            }
            else
            {
                lstView.setVisibility(View.GONE);
            }
        }
        // Marked selected in both branches, after every button was unselected above.
        btn.setSelected(true);
    }



    /**
     * Presents the grouped waypoints with one group per county, in sorted order. Each child is
     * looked up by county name in the fragment's current groupedFilteredWaypoints, so setItems
     * must be given that same object after each change.
     */
    public class ALWayPointsAdapter extends BaseExpandableListAdapter
    {
        Context context;
        ArrayList<String> headers;

        public ALWayPointsAdapter(Context context, JSONObject waypoints)
        {
            this.context = context;
            headers = new ArrayList<String>();
            setItems(waypoints);
        }

        /**
         * Replaces the headers with the object's keys in alphabetical order, for example "Madison"
         * and "Colbert" become "Colbert", "Madison".
         */
        public void setItems(JSONObject waypoints)
        {
            headers.clear();
            for (Iterator<String> iter = waypoints.keys(); iter.hasNext();)
            {
                String key = iter.next();
                headers.add(key);
            }
            Collections.sort(headers);
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            try {
                // Returns null when the county key is absent from the current grouping.
                return ((ArrayList<IGWayPoint>)groupedFilteredWaypoints.get(headers.get(groupPosition))).get(childPosition);
            }
            catch (JSONException e)
            {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            // Ids are positions within the group, which is why hasStableIds reports false.
            return childPosition;
        }

        @Override
        public int getChildrenCount(int groupPosition)
        {
            try {
                // Gives 0 for a county the current grouping lacks, so such a group shows no rows.
                return ((ArrayList<IGWayPoint>)groupedFilteredWaypoints.get(headers.get(groupPosition))).size();
            }
            catch (JSONException e)
            {
                e.printStackTrace();
            }
            return 0;
        }

        @Override
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent)
        {
            // Reuses a recycled row when one is given, so every view in it is set again below to
            // clear the earlier waypoint's state.
            if (convertView == null)
            {
                convertView = ((Activity) context).getLayoutInflater().inflate(R.layout.category_item, null);
            }

            try
            {
                final IGWayPoint waypoint = ((ArrayList<IGWayPoint>)groupedFilteredWaypoints.get(headers.get(groupPosition))).get(childPosition);
                TextView txtTitle = (TextView) convertView.findViewById(R.id.txtTitle);
                TextView txtDetail = (TextView)convertView.findViewById(R.id.txtDetail);
                ImageView imgIcon = (ImageView)convertView.findViewById(R.id.imgIcon);
                final ImageButton btnWeb = (ImageButton)convertView.findViewById(R.id.btnWeb);
                final ImageButton btnMap = (ImageButton)convertView.findViewById(R.id.btnMap);
                final ImageButton btnPhone = (ImageButton)convertView.findViewById(R.id.btnPhone);

                txtTitle.setText(waypoint.getTitle());
                txtDetail.setText(waypoint.getDescription());
                // The listeners read the waypoint back from the tag of the tapped view, so they
                // act on the waypoint the row now shows.
                btnWeb.setTag(waypoint);
                btnMap.setTag(waypoint);
                btnPhone.setTag(waypoint);

                // The icon comes from the fragment's current category, by the name "cell_"
                // followed by the category's button name.
                int resid = PIResourceUtils.getDrawableResId("cell_" + category.button, context);
                imgIcon.setImageResource(resid);

                // A waypoint with an empty website gets its button dimmed to 0.8 alpha, and no
                // listener (a recycled row drops the one of its earlier waypoint).
                if (waypoint.getWebsite().isEmpty())
                {
                    btnWeb.setAlpha(0.8f);
                    btnWeb.setOnClickListener(null);
                }
                else
                {
                    btnWeb.setAlpha(1.0f);
                    btnWeb.setOnClickListener(new View.OnClickListener()
                    {
                        @Override
                        public void onClick(View v)
                        {
                            IGWayPoint wp = (IGWayPoint)v.getTag();
                            // Opens the website in whatever app handles viewing that URI.
                            Uri website = Uri.parse(wp.getWebsite());
                            if (website != null) {
                                Intent intent = new Intent(Intent.ACTION_VIEW, website);
                                context.startActivity(intent);
                            }
                        }
                    });
                }
                // The phone button follows the same rule as the website button. ACTION_CALL places
                // the call directly rather than only opening the dialer.
                if (waypoint.getPhone().isEmpty())
                {
                    btnPhone.setAlpha(0.8f);
                    btnPhone.setOnClickListener(null);
                }
                else
                {
                    btnPhone.setAlpha(1.0f);
                    btnPhone.setOnClickListener(new View.OnClickListener()
                    {
                        @Override
                        public void onClick(View v)
                        {
                            IGWayPoint wp = (IGWayPoint)v.getTag();

                            Intent intent = new Intent(Intent.ACTION_CALL);
                            intent.setData(Uri.parse("tel:"+wp.getPhone()));
                            context.startActivity(intent);
                        }
                    });
                }
                // Sends a broadcast asking for the waypoint to be focused. It carries the
                // waypoint's fields as a JSON string under "focusWayPoint". Category 4 adds an
                // "Events" extra of 4, and every other category adds a "WayMaps" extra holding its
                // category number.
                btnMap.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        IGWayPoint wp = (IGWayPoint)v.getTag();
                        System.out.println("Robin checking lat long comming " + wp.getCategory());
                        Intent intent = new Intent();
                        intent.setAction("com.pelnelix.NAlabama.Focus");
                        Bundle bundle = new Bundle();
                        // fields may throw JSONException; this runs when the button is tapped,
                        // outside the try block around it, so it is not caught there.
                        bundle.putString("focusWayPoint", wp.fields(context).toString());
                        intent.putExtras(bundle);
                        if (wp.getCategory() == 4)
                        {
                            intent.putExtra("Events", 4);
                        }
                        else
                        {
                            intent.putExtra("WayMaps", wp.getCategory());
                        }
                        getActivity().sendBroadcast(intent);
                    }
                });
            }
            catch (JSONException e)
            {
                e.printStackTrace();
            }

            return convertView;
        }

        @Override
        public Object getGroup(int groupPosition) {
            return headers.get(groupPosition);
        }

        @Override
        public int getGroupCount() {
            return headers.size();
        }

        @Override
        public long getGroupId(int groupPosition) {
            return groupPosition;
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent)
        {
            // The header text is still set, and getGroup still returns it, because the list's
            // scroll listener reads the topmost group's String to set the page title.
            String headerTitle = (String) getGroup(groupPosition);
            if (convertView == null)
            {
                convertView = ((Activity) context).getLayoutInflater().inflate(R.layout.category_header_item, null);
            }

            TextView lblListHeader = (TextView) convertView.findViewById(R.id.txtTitle);
            lblListHeader.setText(headerTitle);
            // Groups are always expanded and their headers hidden
            ExpandableListView mExpandableListView = (ExpandableListView)parent;
            // Expands the group each time its header is bound, so its rows show without a tap.
            mExpandableListView.expandGroup(groupPosition);


            convertView.setVisibility(View.GONE);
            return convertView;
        }

        @Override
        public boolean hasStableIds() {
            // Ids are positions and change when the grouping is replaced, so they are reported as
            // unstable.
            return false;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            // Rows can be selected, though their own buttons carry the actions.
            return true;
        }
    }
}
