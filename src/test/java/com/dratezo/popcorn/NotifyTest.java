/*
 * Checks the notify button on an upcoming movie's detail. The first tap logs in with a stub
 * account, subscribes to movie 106 and swaps the icon, and a second tap unsubscribes. A login
 * token the server refuses leaves both the icon and the subscriber list as they were. Each step is
 * confirmed by the alert shown and by the server's subscriber set.
 */
package com.dratezo.popcorn;

import android.app.ProgressDialog;
import android.view.View;
import android.widget.ImageView;

import com.dratezo.popcorn.utils.Constants;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The notify button of an upcoming movie's detail. */
public class NotifyTest extends PopcornTestCase {

    static int icon(ImageView view) {
        // The icon is identified by the drawable resource it was created from.
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void notifyLogsInFirstThenSubscribesAndUnsubscribes() throws Exception {
        System.setProperty("facebook.stub.account", "5151|Bo Tan|bo@example.com");
        MovieDetailActivity detail = MovieDetailTest.openDetail(2, 1);
        ImageView notify = detail.findViewById(R.id.ivAction);
        assertEquals(View.VISIBLE, notify.getVisibility());
        assertEquals(R.drawable.notify, icon(notify));

        notify.performClick();
        // The icon is polled because login and subscription finish asynchronously; its switch
        // marks the end of both.
        waitFor(() -> icon(notify) == R.drawable.remove_notify);
        List<Map<String, String>> profiles = server.getProfiles();
        assertEquals("5151", profiles.get(profiles.size() - 1).get("facebook_id"));
        // The server's user id for this login, which is then looked up among movie 106's
        // subscribers.
        Integer userId = Integer.valueOf(profiles.get(profiles.size() - 1).get("user_id"));
        assertTrue(server.getSubscribers(106).contains(userId));
        MovieDetailTest.assertAlert(detail.getString(R.string.subscription_success_title),
                detail.getString(R.string.subscription_success_add));

        notify.performClick();
        waitFor(() -> icon(notify) == R.drawable.notify);
        assertFalse(server.getSubscribers(106).contains(userId));
        MovieDetailTest.assertAlert(detail.getString(R.string.subscription_success_title),
                detail.getString(R.string.subscription_success_remove));
    }

    @Test
    public void aRefusedSubscriptionShowsTheFailureAlertAndKeepsTheIcon() throws Exception {
        // Logged in with a token that the test expects the server to refuse.
        PopcornApplication.mPreferences.edit().putBoolean(Constants.PREF_FB_LOGIN, true)
                .putString(Constants.PREF_FB_TOKEN, "unknown").commit();
        MovieDetailActivity detail = MovieDetailTest.openDetail(2, 1);
        ImageView notify = detail.findViewById(R.id.ivAction);
        String subscribers = server.getSubscribers(106).toString();
        notify.performClick();
        // Waits until the newest dialog is no longer the progress dialog, so the result alert is
        // up.
        waitFor(() -> !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));

        MovieDetailTest.assertAlert(detail.getString(R.string.generic_error_msg_title),
                detail.getString(R.string.subscription_failure));
        assertEquals(R.drawable.notify, icon(notify));
        // Compared as text, the subscriber list is unchanged.
        assertEquals(subscribers, server.getSubscribers(106).toString());
    }
}
