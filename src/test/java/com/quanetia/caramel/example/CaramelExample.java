/*
 * Runs Caramel end to end under Robolectric. It starts a CaramelApiServer from
 * stubs/data/caramel.json and builds Caramel from example resources with a token. It then launches
 * once without and once with a deep link. After each launch it creates every started screen to
 * print its title, tabs and bottom bar, and saves a PNG of the last screen. Native graphics mode
 * and the fixed w360dp-h640dp qualifier make the screenshots real drawn pixels of a known size.
 */
package com.quanetia.caramel.example;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.design.widget.BottomNavigationView;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.view.ViewGroup;

import com.parse.ParseTestReset;
import com.quanetia.caramel.Caramel;
import com.quanetia.caramel.R;
import com.quanetia.caramel.dependencies.CaramelLaunchCallback;
import com.quanetia.caramel.views.activity.CaramelActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import stubs.caramel.CaramelApiServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Caramel's example: built from its properties and a token against the Caramel API stand-in,
 * launched without a deep link and with one; prints each screen started (toolbar title, top tabs,
 * bottom bar) and saves a screenshot of the top one under target/.
 * Run: mvn -B -q test -Dtest=CaramelExample
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class CaramelExample {

    @Test
    public void run() throws Exception {
        CaramelApiServer server = new CaramelApiServer(new File("stubs/data/caramel.json"));
        // start(0) asks for any free port and returns the base URL, which Caramel reads from
        // caramel.base_url when it is built.
        System.setProperty("caramel.base_url", server.start(0));
        try {
            Application app = RuntimeEnvironment.getApplication();
            Caramel caramel = new Caramel.Builder(app, R.raw.caramel_example)
                    .withGoogleAnalytics(R.xml.caramel_example_tracker)
                    .withToken("demo-token")
                    .build();
            CaramelLaunchCallback failed = () -> System.out.println("Caramel could not launch");
            // Launch results arrive as started activities, not as a return value; the callback
            // only prints a line when the launch fails.
            caramel.launch(null, failed);
            show("home", app);
            caramel.launch(server.getOrigin() + "/pages/tab.html?type=navbar,tablayout&title=News", failed);
            show("deep-link", app);
        } finally {
            // The server is stopped even when a launch or a screenshot throws.
            server.stop();
        }
    }

    @After
    public void resetParse() {
        ParseTestReset.reset();
    }

    /** Creates the screens that Caramel started, as Android would, and prints them. */
    private static void show(String launch, Application app) throws Exception {
        // Polls for up to 10 s, idling the main looper every 10 ms, until the launch has queued an
        // intent. If none arrives, started stays empty.
        for (long end = System.currentTimeMillis() + 10000; shadowOf(app).peekNextStartedActivity() == null
                && System.currentTimeMillis() < end; Thread.sleep(10)) {
            shadowOf(Looper.getMainLooper()).idle();
        }
        List<Intent> started = new ArrayList<>();
        // Each call takes the most recently started intent, so inserting at the front puts the
        // intents back in start order and leaves the deep link's screen last.
        for (Intent intent; (intent = shadowOf(app).getNextStartedActivity()) != null; ) {
            started.add(0, intent);
        }
        System.out.println("Launch (" + launch + "): " + started.size() + " screen(s) started");
        Activity screen = null;
        for (Intent intent : started) {
            // setup runs the activity through create to resume, and the idle after it lets pending
            // fragment work finish before the views are read.
            screen = Robolectric.buildActivity(CaramelActivity.class, intent).setup().get();
            shadowOf(Looper.getMainLooper()).idle();
            List<CharSequence> tabs = new ArrayList<>();
            ViewGroup appBar = screen.findViewById(R.id.appBar);
            // Tabs, when present, are the app bar's last child; any other view in that place gives
            // an empty tab list.
            View tabLayout = appBar.getChildAt(appBar.getChildCount() - 1);
            for (int i = 0; tabLayout instanceof TabLayout && i < ((TabLayout) tabLayout).getTabCount(); i++) {
                tabs.add(((TabLayout) tabLayout).getTabAt(i).getText());
            }
            List<CharSequence> bottom = new ArrayList<>();
            BottomNavigationView bottomBar = screen.findViewById(R.id.bottomBar);
            // A bottom bar that is not visible is reported as empty.
            for (int i = 0; bottomBar.getVisibility() == View.VISIBLE && i < bottomBar.getMenu().size(); i++) {
                bottom.add(bottomBar.getMenu().getItem(i).getTitle());
            }
            System.out.println("  screen \"" + screen.getTitle() + "\"  tabs " + tabs + "  bottom bar " + bottom);
        }

        // The last screen built is the top one. Its decor view is drawn into an ARGB bitmap of the
        // window's size and written as a PNG at quality 100 under target/.
        View decor = screen.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        File png = new File("target/caramel-example-" + launch + ".png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("  screenshot " + png.getPath());
    }
}
