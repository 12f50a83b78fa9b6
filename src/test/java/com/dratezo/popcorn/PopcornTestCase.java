package com.dratezo.popcorn;

import android.os.Looper;

import com.dratezo.popcorn.utils.Utils;
import com.facebook.login.LoginManager;
import com.google.android.gms.analytics.Tracker;
import com.parse.ParseTestReset;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.concurrent.Callable;

import stubs.popcorn.PopcornApiServer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the app against the Popcorn API stand-in on the stub data, one server a sandbox.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class PopcornTestCase {
    protected static PopcornApiServer server;
    /** The server's data: a copy of the stub data, so that a test may edit it. */
    protected static final File DATA = new File("target/popcorn-test-data.json");

    @BeforeClass
    public static void startServer() throws Exception {
        if (server == null) {
            Files.copy(Paths.get("stubs/data/popcorn.json"), DATA.toPath(), StandardCopyOption.REPLACE_EXISTING);
            server = PopcornApiServer.start(0, DATA);
            System.setProperty("popcorn.base_url", server.getBaseUrl());
        }
    }

    @Before
    public void resetApp() throws Exception {
        // Utils reads the preferences once a class loader; point it at this test's application.
        Field pref = Utils.class.getDeclaredField("pref");
        pref.setAccessible(true);
        pref.set(null, PopcornApplication.mPreferences);
        PopcornApplication.mPopcornData = null;
        LoginManager.getInstance().logOut();
        Tracker.clearSentHits();
        System.clearProperty("facebook.stub.account");
    }

    @After
    public void stopApp() {
        // A request still under way must not answer into the next test.
        PopcornApplication.mRequestQueue.cancelAll(request -> true);
        PopcornApplication.mRequestQueue.stop();
        ParseTestReset.reset();
    }

    /** Runs the main looper until the condition holds: network answers come on other threads. */
    protected static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }
}
