/*
 * Walks one start of the app from end to end and records it: launches SplashActivity with the
 * launcher's intent, passes through the onboarding when the splash asks for it, waits for the home
 * screen and builds MainActivity from the intent that the splash started. Each screen goes through
 * show, which prints the text of every visible TextView in its view tree and draws the decor view
 * into a PNG under target/, named by the activity's class. The class runs with native graphics and
 * a fixed 360 by 640 dp xhdpi screen, so the decor view has a real size and drawing it produces
 * pixels.
 */
package com.dratezo.popcorn;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dratezo.popcorn.onboarding.OnBoardingActivity;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command (see README): launches SplashActivity the way Android starts the launcher
 * activity, against the Popcorn API stand-in on the stub data, and follows the app to its home
 * screen, printing what each screen shows and writing screenshots under target/.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class PopcornStart extends PopcornTestCase {

    @Test
    public void start() throws Exception {
        // ACTION_MAIN with CATEGORY_LAUNCHER is the intent a home-screen launcher sends.
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        Activity splash = build(SplashActivity.class, launcher);
        show(splash);
        final ShadowActivity shadowSplash = shadowOf(splash);

        // First launches: the onboarding, left by its last page's "not now".
        ShadowActivity.IntentForResult onboardingIntent = shadowSplash.getNextStartedActivityForResult();
        // Null on later launches, when the splash does not ask for the onboarding and goes
        // straight on.
        if (onboardingIntent != null) {
            Activity onboarding = build(OnBoardingActivity.class, onboardingIntent.intent);
            show(onboarding);
            ViewPager pager = (ViewPager) onboarding.findViewById(R.id.vpOnboarding);
            // The last page is the count minus one; with four pages that is index 3.
            pager.setCurrentItem(pager.getAdapter().getCount() - 1);
            // Lets the pager attach the new page before its children are searched.
            shadowOf(android.os.Looper.getMainLooper()).idle();
            // Searches the pager's last child view for a view whose whole text is "not now",
            // ignoring case.
            click(pager.getChildAt(pager.getChildCount() - 1), "not now");
            // Only the result code is passed back, with no data intent.
            shadowSplash.receiveResult(onboardingIntent.intent, shadowOf(onboarding).getResultCode(), null);
        }

        // The splash starts home from work that finishes on other threads, so the looper runs
        // until a start is queued or ten seconds pass.
        waitFor(() -> shadowSplash.peekNextStartedActivity() != null);
        Intent home = shadowSplash.getNextStartedActivity();
        Activity main = build(MainActivity.class, home);
        show(main);
    }

    private static void show(Activity activity) throws Exception {
        String name = activity.getClass().getSimpleName();
        System.out.println("== " + name);
        print(activity.getWindow().getDecorView());
        View root = activity.getWindow().getDecorView();
        // The bitmap takes the decor view's laid-out size, which the class's fixed screen
        // qualifiers give; createBitmap throws on a width or height of 0.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File file = new File("target/" + name + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("   screenshot: " + file.getAbsolutePath());
    }

    private static void print(View view) {
        // A view that is not VISIBLE is skipped with its whole subtree, so hidden parts of a
        // screen print nothing.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Only non-empty text is printed; Buttons are TextView subclasses, so their labels print
        // as well.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("   " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    /** Clicks the first visible view under root whose text is the given word. */
    private static boolean click(View view, String text) {
        // The search is depth first in child order; the first TextView whose full text equals the
        // word, ignoring case, is clicked and performClick's answer is returned.
        if (view instanceof TextView && ((TextView) view).getText().toString().equalsIgnoreCase(text)) {
            return view.performClick();
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                // Stops at the first subtree that reports a click.
                if (click(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
