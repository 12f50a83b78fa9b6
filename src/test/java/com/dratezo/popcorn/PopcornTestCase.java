package com.dratezo.popcorn;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.dratezo.popcorn.utils.Constants;
import com.dratezo.popcorn.utils.Utils;
import com.facebook.login.LoginManager;
import com.google.android.gms.analytics.Tracker;
import com.parse.ParseTestReset;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import stubs.popcorn.PopcornApiServer;

import static org.junit.Assert.assertEquals;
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
    private static String savedData;
    /** The screens that a test built; destroyed after it, so that none answers in the next. */
    private static final List<ActivityController<?>> built = new ArrayList<>();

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
    public void stopApp() throws IOException {
        for (ActivityController<?> controller : built) {
            controller.pause().stop().destroy();
        }
        built.clear();
        // A request still under way must not answer into the next test.
        PopcornApplication.mRequestQueue.cancelAll(request -> true);
        PopcornApplication.mRequestQueue.stop();
        ParseTestReset.reset();
        if (savedData != null) {
            Files.write(DATA.toPath(), savedData.getBytes(StandardCharsets.UTF_8));
            savedData = null;
        }
    }

    /** Serves the stub data with a text replaced, for this test; the server reads it again. */
    static void editData(String from, String to) throws IOException {
        if (savedData == null) {
            savedData = new String(Files.readAllBytes(DATA.toPath()), StandardCharsets.UTF_8);
        }
        assertTrue(from, savedData.contains(from));
        Files.write(DATA.toPath(), savedData.replace(from, to).getBytes(StandardCharsets.UTF_8));
    }

    /** Builds a screen as Android starts it, up to resumed and visible. */
    static <T extends Activity> T build(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        built.add(controller);
        return controller.get();
    }

    /** The activity intent that the app started last, still queued. */
    static Intent started() {
        return shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
    }

    /** Takes the activity intent that the app started last off the queue. */
    static Intent next() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Starts the screen that the app started, with the app's own intent. */
    static <T extends Activity> T follow(Class<T> type) {
        Intent intent = next();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return build(type, intent);
    }

    /** A later launch (no onboarding), started as the launcher starts it. */
    static SplashActivity launch() {
        PopcornApplication.mPreferences.edit().putInt(Constants.PREF_APP_LAUNCH, 4).commit();
        return build(SplashActivity.class, new Intent(Intent.ACTION_MAIN));
    }

    /** Waits for the screen that the splash starts and checks that it is home. */
    static Intent homeIntent() throws Exception {
        waitFor(() -> started() != null);
        Intent intent = next();
        assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** Launches the app as Android does and follows the splash to the home screen. */
    static MainActivity home() throws Exception {
        launch();
        return build(MainActivity.class, homeIntent());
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
