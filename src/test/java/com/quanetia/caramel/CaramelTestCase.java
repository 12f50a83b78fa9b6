/*
 * Base for the Caramel library tests under Robolectric. Before each test it starts one local API
 * server per JVM on a free port, points the library at it through caramel.base_url, clears the
 * estimote and facebook properties and resets library statics by reflection; after each test it
 * destroys every activity built through open and resets Parse. launch builds a Caramel from the
 * example config if there is none, runs the launch and gathers every started intent; open builds a
 * CaramelActivity up to resumed and records it for teardown. loaded and click play the WebView
 * client's callbacks by hand, and waitFor and idle drive the main looper, where answers from other
 * threads land.
 */
package com.quanetia.caramel;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.webkit.*;
import android.widget.TextView;

import com.facebook.share.widget.ShareDialog;
import com.parse.ParseTestReset;
import com.quanetia.caramel.dependencies.UnsupportedUrlHandler;
import com.quanetia.caramel.model.*;
import com.quanetia.caramel.views.activity.*;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.lang.reflect.Field;
import java.util.*;
import java.util.concurrent.Callable;

import stubs.caramel.CaramelApiServer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Caramel as its example builds it, against the Caramel API stand-in (one server a JVM). */
@RunWith(RobolectricTestRunner.class)
public abstract class CaramelTestCase {
    /**
     * Port 1 on loopback, where normally nothing listens, so a connection to it is refused.
     */
    protected static final String DEAD_API = "http://127.0.0.1:1/api/";
    /**
     * Static so that one server serves every test in the JVM; reset starts it the first time.
     */
    protected static CaramelApiServer server;
    protected Application app;
    protected Caramel caramel;
    /**
     * Set by the launch's failure callback; launch's wait also ends on it.
     */
    protected boolean failed;
    /**
     * The partner page on the local server, set each test because the port is only known once the
     * server runs.
     */
    protected String partner;
    /** The screens that a test built; destroyed after it, so that none answers in the next. */
    protected static final List<ActivityController<?>> built = new ArrayList<>();

    @Before
    public void reset() throws Exception {
        if (server == null) {
            server = new CaramelApiServer(new File("stubs/data/caramel.json"));
            // Port 0 lets the system pick a free port, which getBaseUrl and getPort then report.
            server.start(0);
        }
        // Set on every test, not only when the server starts.
        System.setProperty("caramel.base_url", server.getBaseUrl());
        System.clearProperty("estimote.stub.beacons");
        System.clearProperty("facebook.stub.account");
        // The library's singletons outlive a test's application.
        setStatic(CaramelToken.class, "ourInstance", null);
        // Reset to false, as CaramelToken's instance is reset to null, because both statics
        // outlive a test.
        setStatic(BaseCaramelActivity.class, "hasFiredAppRate", false);
        ShareDialog.clearSharedContent();
        // Taken each test, since each test has its own application.
        app = RuntimeEnvironment.getApplication();
        partner = "http://localhost:" + server.getPort() + "/pages/partner.html";
    }

    @After
    public void destroyScreens() {
        for (ActivityController<?> controller : built) {
            controller.pause().stop().destroy();
        }
        built.clear();
        // Lets the next test's application initialise Parse again.
        ParseTestReset.reset();
    }

    protected Caramel build(UnsupportedUrlHandler handler) {
        // Uses the example config and tracker with the given handler, which is null when launch
        // builds it; the result is kept in caramel.
        return caramel = new Caramel.Builder(app, R.raw.caramel_example)
                .withGoogleAnalytics(R.xml.caramel_example_tracker)
                .withUnsupportedUrlHandler(handler).withToken("demo-token").build();
    }

    /** Launches (built first if not yet); the screens started, in start order. */
    protected List<Intent> launch(String deepLink) throws Exception {
        // A test may build first with its own handler; otherwise a Caramel with no handler is
        // built.
        if (caramel == null) {
            build(null);
        }
        failed = false;
        // The wait below ends on a failure or on the first started screen, whichever comes first.
        caramel.launch(deepLink, () -> failed = true);
        waitFor(() -> failed || shadowOf(app).peekNextStartedActivity() != null);
        List<Intent> started = new ArrayList<>();
        // The newest start comes off first, so inserting each at index 0 puts them back in start
        // order, the first screen started at index 0; the loop also empties the queue.
        for (Intent i; (i = shadowOf(app).getNextStartedActivity()) != null; ) {
            started.add(0, i);
        }
        return started;
    }

    protected static CaramelActivity open(Intent intent) {
        ActivityController<CaramelActivity> controller = Robolectric.buildActivity(CaramelActivity.class, intent).setup();
        built.add(controller);
        // Runs what creation posted, so the fragment and its WebView are in place when returned.
        idle();
        return controller.get();
    }

    /** The home screen, its page loaded. */
    protected CaramelActivity home() throws Exception {
        // The first screen started is the home screen.
        Intent screen = launch(null).get(0);
        CaramelActivity activity = open(screen);
        // Plays the home page finishing its load at the screen's own URL.
        loaded(webView(activity), urlOf(screen));
        return activity;
    }

    protected static String urlOf(Intent screen) {
        // The component that the screen was started for carries its page URL.
        return ((Component) screen.getParcelableExtra(BaseCaramelActivity.EXTRA_COMPONENT)).getUrl();
    }

    protected static WebView webView(FragmentActivity activity) {
        // The page's WebView lives inside the fragment held in R.id.container.
        return activity.getSupportFragmentManager().findFragmentById(R.id.container).getView()
                .findViewById(R.id.webView);
    }

    /** Plays the WebView loading a page. */
    protected static void loaded(WebView view, String url) {
        // Recorded in the shadow's history first, so the page counts as visited before the client
        // hears of it.
        shadowOf(view).pushEntryToHistory(url);
        WebViewClient client = shadowOf(view).getWebViewClient();
        // Started then finished, the order in which a real load calls them.
        client.onPageStarted(view, url, null);
        client.onPageFinished(view, url);
        idle();
    }

    /** Plays the user following a link; true when the app took it over. */
    protected static boolean click(WebView view, String url) {
        // Goes through the WebResourceRequest overload, as a main-frame GET made with a gesture.
        boolean taken = shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, request(url, true));
        idle();
        return taken;
    }

    protected static WebResourceRequest request(String url, boolean mainFrame) {
        return new WebResourceRequest() {
            // Only these fields are answered; the request headers are null.
            public Uri getUrl() { return Uri.parse(url); }
            public boolean isForMainFrame() { return mainFrame; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return true; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return null; }
        };
    }

    protected static String message(Dialog dialog) {
        // Reads the dialog's standard message view.
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds: answers come on other threads. */
    protected static void waitFor(Callable<Boolean> condition) throws Exception {
        // Ten seconds from now; after that the assertion fails the test.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            // The condition is checked before any idling, so one that already holds returns at
            // once.
            assertTrue("timed out", System.currentTimeMillis() < end);
            idle();
            // Gives the server and network threads time between rounds.
            Thread.sleep(10);
        }
    }

    private static void setStatic(Class<?> type, String name, Object value) throws Exception {
        // getDeclaredField finds fields declared on that class only, including private ones, not
        // those of its superclasses.
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }
}
