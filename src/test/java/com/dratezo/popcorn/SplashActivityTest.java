package com.dratezo.popcorn;

import android.content.Intent;

import com.dratezo.popcorn.utils.Constants;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

public class SplashActivityTest extends PopcornTestCase {

    @Test
    public void startUpLoadsTheDataAndGoesHome() throws Exception {
        PopcornApplication.mPreferences.edit().putInt(Constants.PREF_APP_LAUNCH, 4).commit();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class,
                new Intent(Intent.ACTION_MAIN)).setup().get();
        final ShadowActivity shadow = shadowOf(splash);
        waitFor(() -> shadow.peekNextStartedActivity() != null);
        assertNotNull(PopcornApplication.mPopcornData);
        assertEquals(MainActivity.class.getName(),
                shadow.getNextStartedActivity().getComponent().getClassName());
    }
}
