package com.quanetia.caramel.example;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.design.widget.BottomNavigationView;
import android.support.design.widget.TabLayout;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;

import com.parse.ParseTestReset;
import com.quanetia.caramel.Caramel;
import com.quanetia.caramel.R;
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
 * Caramel's example: builds Caramel from its properties and a token against the Caramel API
 * stand-in, launches it without a deep link and with one, prints each screen started (toolbar
 * title, top tabs, bottom bar) and saves a screenshot of the last one under target/.
 * Run: mvn -B -q test -Dtest=CaramelExample
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class CaramelExample {

    @Test
    public void run() throws Exception {
        CaramelApiServer server = new CaramelApiServer(new File("stubs/data/caramel.json"));
        System.setProperty("caramel.base_url", server.start(0));
        try {
            Application app = RuntimeEnvironment.getApplication();
            Caramel caramel = new Caramel.Builder(app, R.raw.caramel_example)
                    .withGoogleAnalytics(R.xml.caramel_example_tracker)
                    .withToken("demo-token")
                    .build();

            caramel.launch(null, () -> System.out.println("Caramel could not launch"));
            show("home", startedScreens(app));

            caramel.launch(server.getOrigin() + "/pages/tab.html?type=navbar,tablayout&title=News",
                    () -> System.out.println("Caramel could not launch"));
            show("deep-link", startedScreens(app));
        } finally {
            server.stop();
            System.clearProperty("caramel.base_url");
        }
    }

    @After
    public void resetParse() {
        ParseTestReset.reset();
    }

    /** Runs the main looper until Caramel has started its screens, and creates them. */
    private static List<Activity> startedScreens(Application app) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (shadowOf(app).peekNextStartedActivity() == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        List<Intent> intents = new ArrayList<>();
        Intent intent;
        while ((intent = shadowOf(app).getNextStartedActivity()) != null) {
            intents.add(0, intent); // the newest comes first
        }
        List<Activity> screens = new ArrayList<>();
        for (Intent started : intents) {
            screens.add(Robolectric.buildActivity(CaramelActivity.class, started).setup().get());
        }
        shadowOf(Looper.getMainLooper()).idle();
        return screens;
    }

    private static void show(String launch, List<Activity> screens) throws Exception {
        System.out.println("Launch (" + launch + "): " + screens.size() + " screen(s) started");
        for (Activity screen : screens) {
            List<CharSequence> tabs = new ArrayList<>();
            ViewGroup appBar = screen.findViewById(R.id.appBar);
            for (int i = 0; i < appBar.getChildCount(); i++) {
                if (appBar.getChildAt(i) instanceof TabLayout) {
                    TabLayout tabLayout = (TabLayout) appBar.getChildAt(i);
                    for (int t = 0; t < tabLayout.getTabCount(); t++) {
                        tabs.add(tabLayout.getTabAt(t).getText());
                    }
                }
            }
            List<CharSequence> bottom = new ArrayList<>();
            BottomNavigationView bottomBar = screen.findViewById(R.id.bottomBar);
            Menu menu = bottomBar.getMenu();
            for (int i = 0; bottomBar.getVisibility() == View.VISIBLE && i < menu.size(); i++) {
                bottom.add(menu.getItem(i).getTitle());
            }
            System.out.println("  screen \"" + screen.getTitle() + "\"  tabs " + tabs + "  bottom bar " + bottom);
        }

        View decor = screens.get(screens.size() - 1).getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        File png = new File("target/caramel-example-" + launch + ".png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("  screenshot " + png.getPath());
    }
}
