package com.quanetia.caramel;

import android.Manifest;
import android.app.*;
import android.content.*;
import android.os.*;
import android.support.v4.content.LocalBroadcastManager;
import android.webkit.*;

import com.facebook.appevents.AppEventsLogger;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;
import com.journeyapps.barcodescanner.CaptureActivity;
import com.quanetia.caramel.model.CaramelToken;
import com.quanetia.caramel.views.activity.CaramelActivity;

import org.junit.Test;
import org.robolectric.shadows.*;

import java.io.File;
import java.nio.file.Files;
import java.util.*;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class PageActionsTest extends CaramelTestCase {

    /** The caramel-app:// actions that the screen carries out at once. */
    @Test
    public void actionsReachTheScreen() throws Exception {
        CaramelActivity home = home();
        WebView page = webView(home);
        ShadowActivity screen = shadowOf(home);
        // The segments after alert are the title and then the message, percent-decoded, so
        // From%20the%20page shows as "From the page".
        click(page, "caramel-app://alert/Hello/From%20the%20page");
        assertEquals("From the page", message(ShadowDialog.getLatestDialog()));

        click(page, "caramel-app://store/greeting/hello");
        // retrieve answers by loading javascript:onRetrieved, with the stored value passed as a
        // quoted string literal.
        click(page, "caramel-app://retrieve/greeting/onRetrieved");
        assertEquals("javascript:onRetrieved(\"hello\")", shadowOf(page).getLastLoadedUrl());
        // A value that holds quotes is escaped inside the call, so say "hi" becomes "say \"hi\""
        // and the stored text cannot end the string early.
        click(page, "caramel-app://store/greeting/say%20%22hi%22");
        click(page, "caramel-app://retrieve/greeting/onRetrieved");
        assertEquals("javascript:onRetrieved(\"say \\\"hi\\\"\")", shadowOf(page).getLastLoadedUrl());

        click(page, "caramel-app://share/Look%20at%20this");
        // share starts a chooser, and the actual share intent is wrapped in the chooser's
        // EXTRA_INTENT.
        Intent chooser = screen.getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Look at this", chooser.getStringExtra(Intent.EXTRA_TEXT));
        click(page, "caramel-app://browser/https://example.com/a");
        assertEquals("https://example.com/a", screen.getNextStartedActivity().getDataString());
        // appbrowser starts an intent carrying the custom tabs session extra, while browser above
        // starts a plain intent with the URL as its data.
        click(page, "caramel-app://appbrowser/https://example.com/b");
        assertTrue(screen.getNextStartedActivity().hasExtra("android.support.customtabs.extra.SESSION"));
        // The fb share target is percent-encoded as a single segment so that its slashes are not
        // read as path separators; it reaches the share content decoded.
        click(page, "caramel-app://fb/share/https%3A%2F%2Fexample.com%2Fc");
        assertEquals("https://example.com/c",
                ((ShareLinkContent) ShareDialog.getSharedContent().get(0)).getContentUrl().toString());

        click(page, "caramel-app://permissions/location");
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION,
                screen.getLastRequestedPermission().requestedPermissions[0]);
        click(page, "caramel-app://vibrate");
        // vibrate runs the vibrator for 300 ms.
        assertEquals(300, shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
        click(page, "caramel-app://reload");
        assertEquals(1, shadowOf(page).getReloadInvocations());

        List<String> heard = new ArrayList<>();
        // trackevent logs to the Facebook event logger and also sends a local broadcast with
        // event, key and value extras. The receiver joins the three, so purchase/item/42 reads
        // purchaseitem42.
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            public void onReceive(Context context, Intent intent) {
                heard.add(intent.getStringExtra("event") + intent.getStringExtra("key") + intent.getStringExtra("value"));
            }
        }, new IntentFilter("CaramelEventTracking"));
        click(page, "caramel-app://trackevent/purchase/item/42");
        assertTrue(AppEventsLogger.getLoggedEvents().toString().contains("purchase {item=42}"));
        assertEquals("[purchaseitem42]", heard.toString());

        String other = server.getOrigin() + "/pages/tab.html";
        // url opens the given page as a new screen.
        click(page, "caramel-app://url/" + other);
        assertEquals(other, urlOf(screen.getNextStartedActivity()));
        // close with nothing after it finishes the screen, and close followed by a URL starts that
        // page.
        click(page, "caramel-app://close");
        assertTrue(home.isFinishing());
        click(page, "caramel-app://close/" + other);
        assertEquals(other, urlOf(screen.getNextStartedActivity()));
    }

    /** Logout, fb logout and accesstoken change the token and launch Caramel again. */
    @Test
    public void tokenActionsRelaunch() throws Exception {
        WebView page = webView(home());
        // logout sets the token to an empty string, and Caramel relaunches on the login page.
        // Setting a token with accesstoken brings home back.
        click(page, "caramel-app://logout");
        assertEquals("", CaramelToken.getInstance().getAccessToken());
        assertTrue(urlOf(relaunched()).contains("/pages/login.html"));
        click(page, "caramel-app://accesstoken/demo-token");
        assertTrue(urlOf(relaunched()).contains("/pages/home.html"));
        click(page, "caramel-app://fb/logout");
        assertTrue(urlOf(relaunched()).contains("/pages/login.html"));
    }

    /**
     * The relaunch is started through the application, not through the screen, and it can arrive
     * late. So this helper polls until an intent is queued and then takes it.
     */
    private Intent relaunched() throws Exception {
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        return shadowOf(app).getNextStartedActivity();
    }

    /** Upload, qr and fb login answer the page's callback. */
    @Test
    public void uploadScanAndLoginAnswerThePage() throws Exception {
        CaramelActivity home = home();
        WebView page = webView(home);
        File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        pictures.mkdirs();
        // A four-byte photo.jpg in the public Pictures folder gives the upload action a file to
        // pick.
        Files.write(new File(pictures, "photo.jpg").toPath(), new byte[]{(byte) 0xFF, (byte) 0xD8, 1, 2});
        // The segments are the field name, the callback and the upload path. The callback gets the
        // URL the server recorded for the upload, so the check joins the field with the loaded URL
        // (substring(11) drops "javascript:") and compares it with the server's record.
        click(page, "caramel-app://upload/photo/onUploaded/upload");
        waitFor(() -> shadowOf(page).getLastLoadedUrl().startsWith("javascript:onUploaded("));
        Map<String, String> upload = server.getUploads().get(server.getUploads().size() - 1);
        assertEquals("photo onUploaded(\"" + upload.get("url") + "\")",
                upload.get("field") + " " + shadowOf(page).getLastLoadedUrl().substring(11));
        // An upload path the server does not know shows the not-found error as a dialog instead of
        // calling back.
        click(page, "caramel-app://upload/photo/onUploaded/nowhere");
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        assertEquals(app.getString(R.string.error_not_found), message(ShadowDialog.getLatestDialog()));

        click(page, "caramel-app://qr/onScanned");
        Intent scan = shadowOf(home).getNextStartedActivityForResult().intent;
        assertEquals(CaptureActivity.class.getName(), scan.getComponent().getClassName());
        // The scanner's SCAN_RESULT reaches onScanned through evaluated JavaScript, unlike the
        // callbacks above, which load javascript: URLs.
        shadowOf(home).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", "ABC 123"));
        assertEquals("onScanned(\"ABC 123\")", shadowOf(page).getLastEvaluatedJavascript());

        // facebook.stub.account is given as id|name|email. The login callback receives the id 42
        // and the token stub-token-42.
        System.setProperty("facebook.stub.account", "42|Ann Lee|ann@example.com");
        click(page, "caramel-app://fb/login/onLogin");
        assertEquals("javascript:onLogin(\"42\", \"stub-token-42\")", shadowOf(page).getLastLoadedUrl());
    }

    /** The showtimejs action runs the steps that the page's answer names, then gives the page back. */
    @Test
    public void showtimejsRunsTheStepsThePageNames() throws Exception {
        WebView page = webView(home());
        // The page's own client is kept so the test can check that it is swapped out while the
        // steps run and put back afterwards.
        WebViewClient own = shadowOf(page).getWebViewClient();
        click(page, "caramel-app://showtimejs/steps()");
        assertEquals("steps()", shadowOf(page).getLastEvaluatedJavascript());
        // The page answers with a list of steps. continueLoading loads the partner URL under a
        // different client, and executeJavaScript waits for that page to finish before fill()
        // runs.
        shadowOf(page).getLastEvaluatedJavascriptCallback().onReceiveValue("[{'step':'continueLoading','url':'"
                + partner + "'},{'step':'executeJavaScript','script':'fill()'}]");
        assertEquals(partner, shadowOf(page).getLastLoadedUrl());
        assertNotSame(own, shadowOf(page).getWebViewClient());
        // Finishing the partner page runs the waiting script and hands the original client back.
        shadowOf(page).getWebViewClient().onPageFinished(page, partner);
        assertEquals("javascript:fill()", shadowOf(page).getLastLoadedUrl());
        assertSame(own, shadowOf(page).getWebViewClient());
    }
}
