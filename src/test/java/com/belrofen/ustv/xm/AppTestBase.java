/*
 * Robolectric test base. Once per class it starts a stub server on port 80. For each test it
 * launches activities through controllers it remembers, and all of them are paused, stopped and
 * destroyed afterwards. startMain follows the real start-up path: the manifest's launcher
 * activity, then the splash's timed hand-off, then the main activity built from the intent the
 * splash started. await, texts and withText let tests wait for on-screen content and find it by
 * its text.
 */
package com.belrofen.ustv.xm;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belrofen.ustv.xm.activity.MainActivity;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.net.BindException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Starts the stub server and the app from its launcher, as a user would. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected static StubServer server;
    private final List<ActivityController<?>> started = new ArrayList<>();

    @BeforeClass
    public static void startServer() throws Exception {
        try {
            server = StubServer.start(80);
        } catch (BindException e) {
            server = null; // another build's stub server already answers on port 80
        }
    }

    @AfterClass
    public static void stopServer() {
        // Stops only a server this class started; a server that was already running is left alone.
        if (server != null) server.stop();
    }

    @After
    public void destroyActivities() {
        // Every controller created through controller() is torn down here, in the order it was
        // started.
        for (ActivityController<?> c : started) c.pause().stop().destroy();
    }

    protected <T extends Activity> T launch(Class<T> cls, Intent intent) {
        return controller(cls, intent).get();
    }

    protected <T extends Activity> ActivityController<T> controller(Class<T> cls, Intent intent) {
        // setup takes the activity through create, start, post-create and resume, and makes it
        // visible.
        ActivityController<T> c = Robolectric.buildActivity(cls, intent).setup();
        started.add(c);
        return c;
    }

    /** Launches the manifest's launcher activity, waits out the splash and opens the screen it starts. */
    protected MainActivity startMain() throws Exception {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        // The launcher class name is read from the resolved intent, so the test follows whatever
        // the manifest declares.
        Activity splash = launch(Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch);
        // Runs two seconds of main-looper time so the splash can finish and start the next screen.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertTrue(splash.isFinishing());
        // The main activity is built from the intent the splash actually started, so its extras
        // are kept.
        MainActivity main = launch(MainActivity.class, nextStarted(MainActivity.class));
        // Waits until the expected text appears anywhere in the window, which shows that the home
        // feed has loaded.
        await(() -> texts(main.getWindow().getDecorView()).contains("热播美剧"));
        return main;
    }

    protected Intent nextStarted(Class<?> expected) {
        // Takes the next queued start, so each call consumes one; it fails if that start targets
        // another class.
        Intent i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(expected.getName(), i.getComponent().getClassName());
        return i;
    }

    /** Runs the main looper until done holds (30 s at most). */
    public static void await(BooleanSupplier done) throws InterruptedException {
        // 600 rounds of 50 ms make the 30 s limit. Each round first runs the main looper, so
        // posted results get delivered.
        for (int i = 0; i < 600 && !done.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
        // Checks once more, so that a timeout fails the test instead of returning quietly.
        assertTrue(done.getAsBoolean());
    }

    /** The texts shown under v, in layout order. */
    public static List<String> texts(View v) {
        List<String> out = new ArrayList<>();
        // A hidden view hides its whole subtree, and empty texts are skipped; children are walked
        // depth-first in child order.
        if (v.getVisibility() != View.VISIBLE) return out;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) out.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) out.addAll(texts(((ViewGroup) v).getChildAt(i)));
        return out;
    }

    protected static View withText(View root, String text) {
        // Returns the first depth-first view whose text matches exactly, or null. Unlike texts, it
        // also looks inside hidden views.
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) return root;
        if (root instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View v = withText(((ViewGroup) root).getChildAt(i), text);
                if (v != null) return v;
            }
        return null;
    }

    protected static XRecyclerView.LoadingListener loading(XRecyclerView list) throws Exception {
        // Reads the list's private listener field by reflection, so a test can trigger refresh or
        // load-more directly.
        java.lang.reflect.Field f = XRecyclerView.class.getDeclaredField("mListener");
        f.setAccessible(true);
        return (XRecyclerView.LoadingListener) f.get(list);
    }
}
