/*
 * Turns each URL a WebView is about to load into an action. parseLink is the entry point. Links
 * that isCaramelLink accepts are split into an authority, which picks the command, and path
 * segments, which carry its arguments; the chosen branch then calls into the CaramelInterface, the
 * network layer, preferences or the Facebook SDK. Other URLs are checked in a fixed order: first
 * shown as native domain views, then allowed to load as third-party pages with optional tracking,
 * then passed to a registered unsupported-URL handler, and otherwise opened in the browser. The
 * other public methods answer questions about the same URL for the host: whether to add client
 * headers and which ones, and how to report the URL to analytics. Results of asynchronous work
 * return to the page as calls to named JavaScript functions through executeJavaScript.
 */
package com.quanetia.caramel.views.presenter;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;

import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.Profile;
import com.facebook.ProfileTracker;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;
import com.quanetia.caramel.Caramel;
import com.quanetia.caramel.dependencies.CaramelLaunchCallback;
import com.quanetia.caramel.model.CaramelToken;
import com.quanetia.caramel.model.ScreenLauncher;
import com.quanetia.caramel.model.api.Domain;
import com.quanetia.caramel.model.enums.PermissionType;
import com.quanetia.caramel.model.response.FileUpload;
import com.quanetia.caramel.network.CaramelNetwork;
import com.quanetia.caramel.utils.GoogleAnalyticsHelper;
import com.quanetia.caramel.utils.IdentificationUtils;
import com.quanetia.caramel.utils.PreferencesUtils;
import com.quanetia.caramel.views.interfaces.CaramelInterface;
import com.quanetia.caramel.views.others.ProcessHandler;
import com.quanetia.caramel.views.others.ProcessInterface;

import java.io.File;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.json.JSONObject;

import rx.SingleSubscriber;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Parses the URL for a WebView
 */

public final class URLPresenter extends BasePresenter {

    private final static String TAG = "URLPresenter";

    /**
     * Receives every UI effect, including those from asynchronous upload, login and tracking
     * callbacks that finish after parseLink has returned.
     */
    private CaramelInterface caramelInterface;
    /**
     * Handed to each ProcessHandler created for a showtimejs link.
     */
    private ProcessInterface processInterface;
    /**
     * May be null or empty; third-party URLs are reported for tracking only when it has text.
     */
    private String mTrackingHash;

    public URLPresenter(@NonNull CaramelInterface caramelInterface, @Nullable String trackingHash,
                        @NonNull ProcessInterface processInterface) {
        this.caramelInterface = caramelInterface;
        this.mTrackingHash = trackingHash;
        this.processInterface = processInterface;
    }

    /**
     * Branch arguments are read by index from the path segments, so each command expects a set
     * number of them. For example, an alert link with two segments passes the first two segments
     * and the fixed button text Okay to caramelInterface.alert.
     */
    @Override
    public void parseLink(@NonNull final String url) {

        if (isCaramelLink(url)) {
            final Uri uri = Uri.parse(url);
            final String authority = uri.getAuthority();
            final List<String> pathSegments = uri.getPathSegments();
            // Authorities are compared without regard to case, so ALERT and alert pick the same
            // branch; an authority that matches no branch does nothing.
            if (authority.equalsIgnoreCase("alert")) {
                caramelInterface.alert(pathSegments.get(0), pathSegments.get(1), "Okay");
            } else if (authority.equalsIgnoreCase("accesstoken")) {
                // The token is saved before relaunch so that the rebuilt instance starts with it.
                CaramelToken.saveToken(pathSegments.get(0));
                relaunch();
            } else if (authority.equalsIgnoreCase("close")) {
                caramelInterface.goBack();
                // After going back, any remaining path is handled as a new link. For example, a
                // close link with path /x/y goes back and then parses x/y.
                if (pathSegments.size() != 0) {
                    parseLink(getPath(uri));
                }
            } else if (authority.equalsIgnoreCase("fb")) {
                handleFbStuff(pathSegments);
            } else if (authority.equalsIgnoreCase("logout")) {
                // Both the Facebook session and the stored Caramel token are cleared before
                // relaunch.
                LoginManager.getInstance().logOut();
                CaramelToken.getInstance().logout();
                relaunch();
            } else if (authority.equalsIgnoreCase("share")) {
                caramelInterface.share(getPath(uri));
            } else if (authority.equalsIgnoreCase("permissions")) {
                // valueOf matches constant names exactly and throws IllegalArgumentException for
                // any other name; the catch means an unknown permission only prints a stack trace.
                try {
                    caramelInterface.requestPermission(PermissionType.valueOf(pathSegments.get(0)));
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                }
            } else if (authority.equalsIgnoreCase("browser")) {
                caramelInterface.openInBrowser(getPath(uri));
            } else if (authority.equalsIgnoreCase("appbrowser")) {
                caramelInterface.openThirdPartyInsideApp(getPath(uri));
            } else if (authority.equalsIgnoreCase("url")) {
                // The text after the authority, without its leading slashes, is parsed again as a
                // URL, so one link can wrap another.
                parseLink(getPath(uri));
            } else if (authority.equalsIgnoreCase("vibrate")) {
                caramelInterface.vibrateDevice();
            } else if (authority.equalsIgnoreCase("upload")) {
                handlePhotoUpload(pathSegments);
            } else if (authority.equalsIgnoreCase("qr")) {
                handleQRScan(pathSegments);
            } else if (authority.equalsIgnoreCase("reload")) {
                caramelInterface.reloadPage();
            } else if (authority.equalsIgnoreCase("showtimejs")) {
                // The result of evaluating the first segment is given to a new ProcessHandler
                // together with processInterface, and process() is called at once.
                new ProcessHandler(caramelInterface.evaluateJavaScript(pathSegments.get(0)), processInterface).process();
            } else if (authority.equalsIgnoreCase("trackevent")) {
                manageTrackEvent(pathSegments);
            } else if (authority.equalsIgnoreCase("store")) {
                // The first segment is the key and the second is the value.
                PreferencesUtils.storeData(pathSegments.get(0), pathSegments.get(1));
            } else if (authority.equalsIgnoreCase("retrieve")) {
                String data = PreferencesUtils.getData(pathSegments.get(0));
                // Nothing is called back when the key has no stored value or only an empty one.
                if (!TextUtils.isEmpty(data)) {
                    String callbackName = pathSegments.get(1);
                    // The value goes in as a quoted JavaScript string, so its quotes and percent
                    // signs stay text.
                    caramelInterface.executeJavaScript(callbackName + "(" + JSONObject.quote(data) + ")");
                }
            } else if (authority.equalsIgnoreCase("interstitial")) {
                showInterstitialIfAllowed();
            }
        } else if (isDomainWebPage(url)) {
            // Pages of the configured domains are shown as native views built from the URL's
            // components, fragment type and animation type.
            caramelInterface.showView(getComponents(url), getFragmentType(url), getAnimationType(url));
        } else if (isThirdPartyUrl(url)) {
            // The page keeps loading first; the tracking report below is optional.
            caramelInterface.continueLoading(url);

            if (TextUtils.isEmpty(mTrackingHash))
                return;

            // The report runs on the io scheduler and both outcomes are ignored, so a failed
            // report has no effect on navigation.
            CaramelNetwork.getInstance(Caramel.getCaramelInstance().getContext())
                    .trackUrl(url, mTrackingHash).subscribeOn(Schedulers.io())
                    .subscribe(new SingleSubscriber<Void>() {
                        @Override
                        public void onSuccess(Void aVoid) {
                        }

                        @Override
                        public void onError(Throwable error) {
                        }
                    });
        } else if (Caramel.getCaramelInstance().getUnsupportedUrlHandler() != null) {
            // A registered handler turns the URL into a screen to launch; a failure is only
            // logged.
            Caramel.getCaramelInstance().getUnsupportedUrlHandler()
                    .handleUrl(Caramel.getCaramelInstance().getContext(), url)
                    .subscribe(new SingleSubscriber<ScreenLauncher>() {
                        @Override
                        public void onSuccess(ScreenLauncher screenLauncher) {
                            caramelInterface.launchScreen(screenLauncher.getClassName(), screenLauncher.getExtras());
                        }

                        @Override
                        public void onError(Throwable error) {
                            Log.e(TAG, "onError: ", error);
                        }
                    });
        } else {
            // When no handler is registered, any unrecognised URL goes to the external browser.
            caramelInterface.openInBrowser(url);
        }
    }

    /**
     * Returns true when the URL's host equals a configured domain's host or is a subdomain of it.
     * With domain example.com, api.example.com matches through the dot-prefixed suffix, while
     * badexample.com does not because it lacks the dot. A null URL host, or a domain whose host is
     * null or empty, never matches.
     */
    public boolean shouldAppendHeader(String url) {
        Domain[] domains = Caramel.getCaramelInstance().getDomains();
        // Only the URL's host is compared, as in isDomainWebPage, so a domain that stands in
        // another host's path or query gets no headers.
        String host = hostOf(url);
        for (Domain domain : domains) {
            String domainHost = domain.getDomain() == null ? null : hostOf(domain.getDomain());
            if (host != null && !TextUtils.isEmpty(domainHost) && (host.equalsIgnoreCase(domainHost)
                    || host.toLowerCase(Locale.US).endsWith("." + domainHost.toLowerCase(Locale.US)))) {
                return true;
            }
        }
        return false;
    }

    /**
     * Builds a new map on each call with the device identifier, platform, app and OS versions,
     * locale, access token and last stored location.
     */
    public Map<String, String> getHeadersToSend(String url) {
        Map<String, String> headers = new HashMap<>();
        headers.put("X-Client-Identifier", IdentificationUtils.getUIUD(Caramel.getCaramelInstance().getContext()));
        headers.put("X-Client-Platform", "Android");
        headers.put("X-Client-Version", IdentificationUtils.getAppVersion(Caramel.getCaramelInstance().getContext()));
        headers.put("X-Client-Os-Version", Build.VERSION.RELEASE);
        headers.put("X-Client-Locale", Locale.getDefault().toString());
        headers.put("X-Access-Token", CaramelToken.getInstance().getAccessToken());
        // Latitude and longitude are read from indexes 0 and 1 of the stored array and sent as
        // decimal strings.
        float[] lastLocation = PreferencesUtils.getLastLocation();
        headers.put("X-Client-Latitude", String.valueOf(lastLocation[0]));
        headers.put("X-Client-Longitude", String.valueOf(lastLocation[1]));
        return headers;
    }

    /**
     * Domain pages are reported under their title query parameter when it has text, otherwise as
     * Caramel - followed by the URL; any other URL is reported as it stands. For example, a domain
     * page with ?title=Home is tracked as Home.
     */
    public void trackGAScreen(String url) {
        if (isDomainWebPage(url)) {
            Uri uri = Uri.parse(url);
            String title = uri.getQueryParameter("title");
            url = (title != null && title.length() > 0) ? title : "Caramel - " + url;
        }
        GoogleAnalyticsHelper.trackScreenView(url);
    }

    /**
     * Expects at least three segments: the event name, a parameter key and its value. The same
     * three values go to the Facebook app-events logger and to the local broadcast.
     */
    private void manageTrackEvent(List<String> params) {
        Bundle bundle = new Bundle();
        bundle.putString(params.get(1), params.get(2));
        AppEventsLogger.newLogger(Caramel.getCaramelInstance().getContext()).logEvent(params.get(0), bundle);
        triggerTrackEvent(params.get(0), params.get(1), params.get(2));
    }

    /**
     * Sent through LocalBroadcastManager with action CaramelEventTracking, so only receivers in
     * this app registered for that action get it.
     */
    private void triggerTrackEvent(String event, String key, String value) {
        Intent intent = new Intent("CaramelEventTracking");
        intent.putExtra("event", event);
        intent.putExtra("key", key);
        intent.putExtra("value", value);
        LocalBroadcastManager.getInstance(Caramel.getCaramelInstance().getContext()).sendBroadcast(intent);
    }

    public void trackGAEvent(String url) {
        String category = "Caramel Non-Domain Page";
        // The domain check runs first, so a URL that is both a domain page and a Caramel link is
        // counted as a domain page.
        if (isDomainWebPage(url)) {
            category = "Caramel Domain Page";
        } else if (isCaramelLink(url)) {
            category = "Caramel Special Trigger";
        }
        GoogleAnalyticsHelper.trackEvent(category, url);
    }

    public boolean shouldTrackTimeOut(String url) {
        return isDomainWebPage(url);
    }

    /**
     * Removes every leading slash. For example, //a/b becomes a/b, and a path made only of slashes
     * becomes empty.
     */
    private String getPath(Uri uri) {
        String path = uri.getPath();
        while (!path.isEmpty() && path.charAt(0) == '/') {
            path = path.substring(1);
        }
        return path;
    }

    /**
     * Builds the Caramel instance again from the current context and launches it; a launch failure
     * is reported through caramelInterface.onError.
     */
    private void relaunch() {
        new Caramel.Builder(Caramel.getCaramelInstance().getContext()).build();
        Caramel.getCaramelInstance().launch(null, new CaramelLaunchCallback() {
            @Override
            public void failure() {
                caramelInterface.onError();
            }
        });
    }

    /**
     * The first segment picks the action. The method throws before reading any segment if the
     * Facebook SDK is not initialised, and an unknown action does nothing.
     */
    private void handleFbStuff(final List<String> params) {
        if (!FacebookSdk.isInitialized()) {
            throw new IllegalStateException("Facebook link found but SDK key was not found");
        } else if (params.get(0).equalsIgnoreCase("logout")) {
            LoginManager.getInstance().logOut();
            CaramelToken.getInstance().logout();
            relaunch();
        } else if (params.get(0).equalsIgnoreCase("login")) {
            //get the login permissions
            String facebookPermissions = Caramel.getCaramelInstance()
                    .getCaramelProperties().getProperty("facebookPermissions");
            // Second segment: the JavaScript function that receives the login result.
            final String callbackJSMethod = params.get(1);

            if (TextUtils.isEmpty(facebookPermissions)) {
                throw new IllegalStateException("Facebook login requested but permission were not found in properties file");
            } else {
                caramelInterface.loginWithFacebook(Arrays.asList(facebookPermissions.split(",")), new FacebookCallback<LoginResult>() {
                    // Kept in a field so the tracker can stop itself from inside its own callback.
                    ProfileTracker mProfileTracker;

                    @Override
                    public void onSuccess(final LoginResult loginResult) {
                        // The callback gets the profile id and the access token as two quoted
                        // string arguments. If no profile is loaded yet, a ProfileTracker waits
                        // for the first profile change, stops itself and then calls back, so the
                        // page is called once either way.
                        if (Profile.getCurrentProfile() == null) {
                            mProfileTracker = new ProfileTracker() {
                                @Override
                                protected void onCurrentProfileChanged(Profile oldProfile, Profile currentProfile) {
                                    mProfileTracker.stopTracking();
                                    caramelInterface.executeJavaScript(callbackJSMethod +
                                            String.format(Locale.US, "(\"%s\", \"%s\")", Profile.getCurrentProfile().getId(), loginResult.getAccessToken().getToken()));
                                }
                            };
                            mProfileTracker.startTracking();
                        } else {
                            caramelInterface.executeJavaScript(callbackJSMethod +
                                    String.format(Locale.US, "(\"%s\", \"%s\")", Profile.getCurrentProfile().getId(), loginResult.getAccessToken().getToken()));
                        }
                    }

                    // Cancel and error leave the page without a callback.
                    @Override
                    public void onCancel() {

                    }

                    @Override
                    public void onError(FacebookException e) {

                    }
                });
            }
        } else if (params.get(0).equalsIgnoreCase("share")) {
            // Second segment: the link to share.
            String url = params.get(1);
            // The dialog is shown only when the SDK reports that it can show link content;
            // otherwise the share does nothing.
            if (ShareDialog.canShow(ShareLinkContent.class)) {
                ShareLinkContent content = new ShareLinkContent.Builder()
                        .setContentUrl(Uri.parse(url))
                        .build();
                caramelInterface.showFbDialog(content);
            }
        }
    }

    /**
     * Path segments are, in order, the form field name, the JavaScript success function and the
     * upload URL. Only the first selected image path is uploaded.
     */
    private void handlePhotoUpload(final List<String> pathSegments) {
        caramelInterface.selectImageToUpload().subscribe(new Subscriber<List<String>>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                Log.d(TAG, "onError: ");
            }

            @Override
            public void onNext(List<String> images) {
                uploadPhoto(pathSegments.get(2), pathSegments.get(0), images.get(0), pathSegments.get(1));
            }
        });
    }

    private void uploadPhoto(String url, String keyName, String filePath, final String successJsFunctionToCall) {
        File file = new File(filePath);

        RequestBody fileRequestBody = RequestBody.create(MediaType.parse("multipart/form-data"), file);
        // The whole file becomes one multipart part named keyName, with the file's own name as its
        // filename.
        MultipartBody.Part filePart = MultipartBody.Part.createFormData(keyName, file.getName(), fileRequestBody);
        // The upload runs on io and its result is observed on the main thread before it calls back
        // into the page.
        CaramelNetwork.getInstance(Caramel.getCaramelInstance().getContext())
                .uploadFile(url, filePart)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleSubscriber<FileUpload>() {
                    @Override
                    public void onSuccess(FileUpload fileUpload) {
                        // Only a non-null response with status 200 counts as success. The success
                        // function is called with no argument when no URL comes back, and with the
                        // URL as one quoted string otherwise.
                        if (fileUpload != null && fileUpload.getStatus() == 200) {
                            Log.d(TAG, "onSuccess: ");
                            if (TextUtils.isEmpty(fileUpload.getUrl())) {
                                caramelInterface.executeJavaScript(successJsFunctionToCall + "()");
                            } else {
                                caramelInterface.executeJavaScript(successJsFunctionToCall + String.format("(\"%s\")", fileUpload.getUrl()));
                            }
                        } else {
                            caramelInterface.onError();
                        }
                    }

                    @Override
                    public void onError(Throwable error) {
                        Log.d(TAG, "onError: ");
                        caramelInterface.onError();
                    }
                });
    }

    private void handleQRScan(List<String> pathSegments) {
        // The first segment names the JavaScript function that scanQR is given.
        String callbackFunction = pathSegments.get(0);
        caramelInterface.scanQR(callbackFunction);
    }

    /**
     * Triggers an interstitial only when at least 60 seconds (60 * 1000 ms) have passed since the
     * stored display time. For example, a stored time of 1,000,000 ms and a current time of
     * 1,050,000 ms give 50,000 ms, so nothing is shown.
     */
    private void showInterstitialIfAllowed() {
        long lastInterstitialShownTime = PreferencesUtils.getLastInterstitialDisplayedTime();
        String interstitialID = Caramel.getCaramelInstance().getAdLayer().getInterstitialID();
        long currentTime = System.currentTimeMillis();
        long storedInterstitialServing = 60 * 1000L;
        if (currentTime - lastInterstitialShownTime >= storedInterstitialServing) {
            caramelInterface.triggerInterstitial();
        }
    }
}
