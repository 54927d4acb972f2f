/*
 * Runs one activity of the app on the JVM under Robolectric, as a JUnit test, and reports what its
 * screen shows. main packs its arguments into the start.args system property, because JUnitCore
 * creates the test instance itself and passes it nothing. It then runs start() and turns the
 * result into the exit code. start() grants permissions, builds the activity from a class name and
 * extras, and drains the main looper. It then walks the view tree to print page titles and texts,
 * and renders the decor view into a 480x800 PNG.
 */
package com.pelnelix.northalabama;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start: Robolectric (the host) creates the Application from the manifest and builds
 * ALMainActivity, or the activity named by the first argument with key=value string extras.
 * It prints what the screen shows and saves a screenshot to target/screenshot.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    public static void main(String[] args) {
        // start() splits this value back on newlines, so no single argument may contain one.
        System.setProperty("start.args", String.join("\n", args));
        Result result = JUnitCore.runClasses(Start.class);
        result.getFailures().forEach(f -> System.err.println(f.getTrace()));
        // Exit code 0 only when the test passed; any failure's stack trace is printed first.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    /** Host setup: what the device grants and what the media player knows of its files. */
    public static void setUpHost() {
        Application app = RuntimeEnvironment.getApplication();
        // Granted on the shadow application, so permission checks made through the app's context
        // pass without a prompt.
        shadowOf(app).grantPermissions(android.Manifest.permission.INTERNET,
                android.Manifest.permission.ACCESS_NETWORK_STATE,
                android.Manifest.permission.ACCESS_FINE_LOCATION,
                android.Manifest.permission.CALL_PHONE);
        // Every data source given to a shadowed MediaPlayer is reported as 1000 ms of media with
        // no preparation delay; without a provider, ShadowMediaPlayer rejects data sources it has
        // no info for.
        ShadowMediaPlayer.setMediaInfoProvider(
                (DataSource source) -> new ShadowMediaPlayer.MediaInfo(1000, 0));
    }

    @Test
    public void start() throws Exception {
        setUpHost();
        // An empty or absent property gives no arguments, because "".split("\n") would give one
        // empty element and Class.forName("") would fail.
        String[] args = System.getProperty("start.args", "").isEmpty()
                ? new String[0] : System.getProperty("start.args").split("\n");
        @SuppressWarnings("unchecked")
        Class<Activity> cls = (Class<Activity>) (args.length > 0 ? Class.forName(args[0]) : ALMainActivity.class);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), cls);
        for (int i = 1; i < args.length; i++) {
            // The limit of 2 keeps any later '=' in the value: "q=a=b" gives key q with value
            // "a=b". An argument without '=' becomes an extra holding the empty string.
            String[] kv = args[i].split("=", 2);
            intent.putExtra(kv[0], kv.length > 1 ? kv[1] : "");
        }
        // setup() drives the activity through create, start, resume and visible; idling the looper
        // then runs the tasks it posted, so the printout sees their effect.
        Activity activity = Robolectric.buildActivity(cls, intent).setup().get();
        ShadowLooper.idleMainLooper();

        if (activity.getActionBar() != null)
            System.out.println("Action bar: " + activity.getActionBar().getTitle());
        View root = activity.getWindow().getDecorView();
        print(root);

        // An exact 480x800 measure and layout give the tree the same size as the bitmap it is
        // drawn into.
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        root.draw(new android.graphics.Canvas(bitmap));
        File out = new File("target/screenshot.png");
        try (FileOutputStream stream = new FileOutputStream(out)) {
            // PNG is lossless, so the quality argument of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        System.out.println("Screenshot: " + out.getAbsolutePath());
    }

    private static void print(View view) {
        // Skipping a view that is not VISIBLE also skips its whole subtree.
        if (view.getVisibility() != View.VISIBLE)
            return;
        // Titles come from the adapter, so every page is listed, not only the pages the pager has
        // created as children.
        if (view instanceof ViewPager && ((ViewPager) view).getAdapter() != null) {
            ViewPager pager = (ViewPager) view;
            for (int i = 0; i < pager.getAdapter().getCount(); i++)
                System.out.println("Page " + i + ": " + pager.getAdapter().getPageTitle(i));
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0)
            System.out.println("Text: " + ((TextView) view).getText());
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                print(((ViewGroup) view).getChildAt(i));
    }
}
