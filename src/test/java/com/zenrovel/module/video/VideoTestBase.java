/*
 * Base class for the video tests, run under Robolectric with a plain Application. It keeps one
 * StubServer on port 80 for the whole class and sets up share and service-unbinding behaviour
 * before each test. Its await helper pumps the main looper until a condition holds.
 */
package com.zenrovel.module.video;

import android.app.Application;

import com.umeng.socialize.UMShareAPI;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.net.BindException;
import java.util.function.BooleanSupplier;

import server.StubServer;

import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public abstract class VideoTestBase {
    private static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        try {
            // A BindException means the port is already taken, so server stays null and stopServer
            // leaves that other listener alone.
            server = StubServer.start(80);
        } catch (BindException e) {
            // a stub server of another run already serves port 80
        }
    }

    @AfterClass
    public static void stopServer() {
        if (server != null) server.stop();
    }

    @Before
    public void appSteps() {
        // Robolectric builds a new Application for each test, so this runs against the current one
        // every time.
        UMShareAPI.get(RuntimeEnvironment.getApplication());
        // as on Android, unbinding a service does not call onServiceDisconnected
        org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication()).setUnbindServiceCallsOnServiceDisconnected(false);
    }

    /** Runs the main looper until done holds (10 s at most). */
    static void await(BooleanSupplier done) throws InterruptedException {
        // Each of the 200 rounds idles the main looper, then sleeps 50 ms. The final assert fails
        // the test if done is still false, rather than returning quietly.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
        assertTrue(done.getAsBoolean());
    }
}
