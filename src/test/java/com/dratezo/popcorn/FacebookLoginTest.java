/*
 * Logs in through the onboarding's Facebook button with a stub account read from a system
 * property. The account's |-separated fields come back on the server as facebook_id, name, email
 * and dob. The test then checks the stored token, the user data handed to the home screen and the
 * extra record sent afterwards. A second test sets only the login flag; no new profile is created,
 * and the app still reaches home with data but no user.
 */
package com.dratezo.popcorn;

import android.content.Intent;

import com.dratezo.popcorn.models.UserData;
import com.dratezo.popcorn.utils.Constants;
import com.dratezo.popcorn.utils.Utils;

import org.junit.Test;

import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The Facebook login from the onboarding's Facebook button, and a cancelled login. */
public class FacebookLoginTest extends PopcornTestCase {

    @Test
    public void facebookButtonLogsInThenGoesHome() throws Exception {
        System.setProperty("facebook.stub.account", "4242|Ada Lim|ada@example.com|01/02/1990");
        // Counted before the login so that the record this login sends can be read by its index.
        int extras = server.getExtras().size();
        OnBoardingTest.onboardAndClick(R.id.btnFb);
        Intent intent = homeIntent();

        List<Map<String, String>> profiles = server.getProfiles();
        Map<String, String> profile = profiles.get(profiles.size() - 1);
        assertEquals("4242", profile.get("facebook_id"));
        assertEquals("Ada Lim", profile.get("name"));
        assertEquals("ada@example.com", profile.get("email"));
        assertEquals("01/02/1990", profile.get("dob"));
        assertTrue(Utils.isFBLogin());
        assertNotNull(Utils.getFbToken());

        // The user handed to the home screen carries the user id that the server gave this
        // profile.
        UserData user = (UserData) intent.getSerializableExtra(Constants.EXTRA_USER_DATA);
        assertEquals(profile.get("user_id"), user.getUserId());
        waitFor(() -> server.getExtras().size() > extras);
        Map<String, String> extra = server.getExtras().get(extras);
        assertEquals(user.getUserId(), extra.get("user_id"));
        // userdata holds the account as JSON text, so a substring check is enough to find its id.
        assertTrue(extra.get("userdata").contains("\"id\":\"4242\""));
    }

    @Test
    public void cancelledLoginStillGoesHome() throws Exception {
        PopcornApplication.mPreferences.edit().putBoolean(Constants.PREF_FB_LOGIN, true).commit();
        int profiles = server.getProfiles().size();
        launch();
        Intent intent = homeIntent();

        assertEquals(profiles, server.getProfiles().size());
        assertNull(intent.getSerializableExtra(Constants.EXTRA_USER_DATA));
        assertNotNull(PopcornApplication.mPopcornData);
    }
}
