/*
 * Hosts a WebView page and carries out page-driven actions such as dialogs, sharing, Facebook
 * login, permission requests, interstitial ads, QR scans and JavaScript calls. onViewCreated
 * builds the URLPresenter, installs caramelClient and loads the URL from the fragment arguments,
 * so the presenter must exist before any page loads. caramelClient lets the WebView navigate on
 * its own until the first onPageFinished sets isLoadedOnce; after that, every navigation is handed
 * to the presenter, and continueLoading clears the flag again. Page starts schedule a timeout on
 * the hosting CaramelActivity's timer. onActivityResult sends QR results back to the page and
 * login results to Facebook's CallbackManager.
 */
package com.quanetia.caramel.views.fragment;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Vibrator;
import android.support.annotation.Nullable;
import android.support.annotation.RestrictTo;
import android.support.customtabs.CustomTabsIntent;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.share.model.ShareContent;
import com.facebook.share.widget.ShareDialog;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import com.quanetia.caramel.Caramel;
import com.quanetia.caramel.R;
import com.quanetia.caramel.model.Component;
import com.quanetia.caramel.model.enums.AnimationType;
import com.quanetia.caramel.model.enums.FragmentType;
import com.quanetia.caramel.model.enums.PermissionType;
import com.quanetia.caramel.timer.CaramelTimer;
import com.quanetia.caramel.timer.CaramelTimerTask;
import com.quanetia.caramel.utils.IntentHelper;
import com.quanetia.caramel.utils.PreferencesUtils;
import com.quanetia.caramel.views.activity.CaramelActivity;
import com.quanetia.caramel.views.customviews.CaramelWebView;
import com.quanetia.caramel.views.interfaces.CaramelInterface;
import com.quanetia.caramel.views.others.ProcessInterface;
import com.quanetia.caramel.views.presenter.URLPresenter;

import java.util.Collection;
import java.util.List;
import java.util.Map;

import net.alhazmy13.mediapicker.Image.ImagePicker;
import net.alhazmy13.mediapicker.rxjava.image.ImagePickerHelper;

import org.json.JSONObject;

import rx.Observable;
import rx.Single;
import rx.SingleEmitter;
import rx.functions.Action1;

@RestrictTo(RestrictTo.Scope.LIBRARY)
public class CaramelWebViewFragment extends BaseWebViewFragment implements CaramelInterface, ProcessInterface {

    /**
     * While false, both shouldOverrideUrlLoading overloads return false so the WebView follows
     * links and redirects itself; onPageFinished sets it and continueLoading clears it.
     */
    boolean isLoadedOnce = false;

    private URLPresenter urlPresenter;

    /**
     * Stores the URL and the refresh flag in the arguments, where onViewCreated, onError's retry
     * and executeJavaScript read them back.
     */
    public static CaramelWebViewFragment getInstance(String url, boolean refreshEnabled) {
        CaramelWebViewFragment fragment = new CaramelWebViewFragment();
        Bundle args = new Bundle();
        args.putString(IntentHelper.ARGS_URL, url);
        args.putBoolean(IntentHelper.ARGS_REFRESH_ENABLED, refreshEnabled);
        fragment.setArguments(args);
        return fragment;
    }

    private CallbackManager callbackManager;
    private InterstitialAd interstitialAd;
    /**
     * Set by scanQR; onActivityResult only calls back into the page while this is non-empty, and
     * it is never cleared afterwards.
     */
    private String qrJsFunc = "";

    private static String TAG = "CaramelWebViewFragment";

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Created before loadPage because loadPage asks the presenter which headers to send; the
        // fragment is passed for both interface arguments.
        urlPresenter = new URLPresenter(this, getArguments().getString(IntentHelper.ARGS_TRACKING_HASH), this);
        // Installed before the first load so that load already gets the overlay, the timeout and
        // the isLoadedOnce handling.
        webView.setWebViewClient(caramelClient);
        CaramelWebView.setWebContentsDebuggingEnabled(false);
        loadPage(getArguments().getString(IntentHelper.ARGS_URL));

        srl.setEnabled(getArguments().getBoolean(IntentHelper.ARGS_REFRESH_ENABLED));

        // The ad loads in the background; triggerInterstitial shows nothing until it has finished
        // loading.
        loadInterstitial(Caramel.getCaramelInstance().getAdLayer().getInterstitialID());
    }

    private void loadPage(String url) {
        // A null URL is ignored, for example when refreshing before the WebView has loaded
        // anything.
        if (url == null) {
            return;
        }

        if (urlPresenter.shouldAppendHeader(url)) {
            webView.loadUrl(url, urlPresenter.getHeadersToSend(url));
        } else {
            webView.loadUrl(url);
        }
    }

    @Override
    public void onRefresh() {
        // Goes through loadPage rather than reload so the presenter's headers are sent again; the
        // spinner is cleared right away, not when the page finishes.
        loadPage(webView.getUrl());
        srl.post(new Runnable() {
            @Override
            public void run() {
                srl.setRefreshing(false);
            }
        });
    }

    @Override
    public void showView(Component component, FragmentType type, AnimationType animation) {
        IntentHelper.startActivity(getActivity(), component, type, animation);
    }

    @Override
    public void continueLoading(String url) {
        // Clearing the flag lets this URL and any redirects load without being sent back to the
        // presenter.
        isLoadedOnce = false;
        webView.loadUrl(url);
    }

    @Override
    public void openThirdPartyInsideApp(String url) {
        CustomTabsIntent customTabsIntent = new CustomTabsIntent.Builder().build();
        customTabsIntent.launchUrl(getActivity(), Uri.parse(url));
    }

    @Override
    public void alert(String title, String message, String okString) {
        new AlertDialog.Builder(getActivity())
                .setTitle(title)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton(okString, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface alertDialog, int which) {
                        alertDialog.dismiss();
                    }
                })
                .show();
    }

    @Override
    public void dismiss() {
        if (getActivity() != null) {
            getActivity().finish();
        }
    }

    @Override
    public void goBack() {
        if (getActivity() != null) {
            getActivity().onBackPressed();
        }
    }

    @Override
    public void loginWithFacebook(Collection<String> permissions, FacebookCallback<LoginResult> callback) {
        // A fresh manager on each login; onActivityResult forwards the login result to it, and
        // that is how the callback is reached.
        callbackManager = CallbackManager.Factory.create();
        LoginManager.getInstance().registerCallback(callbackManager, callback);
        LoginManager.getInstance().logInWithReadPermissions(this, permissions);
    }

    @Override
    public void share(String content) {
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.putExtra(Intent.EXTRA_TEXT, content);
        sendIntent.setType("text/plain");
        startActivity(Intent.createChooser(sendIntent, getResources().getText(R.string.send_to)));
    }

    @Override
    public void openInBrowser(String url) {
        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        startActivity(browserIntent);
    }

    @Override
    public void requestPermission(PermissionType permType) {
        String perm = null;
        // Only location maps to a permission; any other type leaves perm null, isEmpty is then
        // true and nothing is requested.
        switch (permType) {
            case location:
                perm = Manifest.permission.ACCESS_FINE_LOCATION;
                break;
        }

        if (!TextUtils.isEmpty(perm) && ActivityCompat.checkSelfPermission(getActivity(), perm) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{perm}, 1);
        }
    }

    @Override
    public void onError() {
        new AlertDialog.Builder(getActivity())
                .setTitle(R.string.generic_error_msg_title)
                .setMessage(R.string.error_not_found)
                .setCancelable(false)
                .setPositiveButton(R.string.okay, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface alertDialog, int which) {
                        alertDialog.dismiss();
                    }
                })
                .show();
    }

    @Override
    public void vibrateDevice() {
        Vibrator v = (Vibrator) getActivity().getSystemService(Context.VIBRATOR_SERVICE);
        if (v != null) {
            v.vibrate(300);
        }
    }

    @Override
    public void reloadPage() {
        webView.reload();
    }

    @Override
    public void triggerInterstitial() {
        if (interstitialAd != null && interstitialAd.isLoaded()) {
            Log.d(TAG, "triggerInterstitial: ");
            interstitialAd.show();
            // The show time is stored only when an ad was actually shown.
            PreferencesUtils.storeInterstitialTime();
        }
    }

    private void loadInterstitial(String interstitialID) {
        if (TextUtils.isEmpty(interstitialID)) { return; }
        Log.d(TAG, "loadInterstitial: ");
        interstitialAd = new InterstitialAd(getActivity());
        interstitialAd.setAdUnitId(interstitialID);

        // After a close, a new request is made so the next trigger has an ad ready; failures are
        // only logged and not retried.
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                Log.d(TAG, "onAdClosed: ");
                AdRequest interstitialAdRequest = new AdRequest.Builder().build();
                interstitialAd.loadAd(interstitialAdRequest);
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                Log.d(TAG, "onAdFailedToLoad() called with: " + "errorCode = [" + errorCode + "]");
            }

            @Override
            public void onAdLoaded() {
                Log.d(TAG, "onAdLoaded: ");
            }
        });


        AdRequest interstitialAdRequest = new AdRequest.Builder().build();

        interstitialAd.loadAd(interstitialAdRequest);
    }

    @Override
    public Observable<List<String>> selectImageToUpload() {
        ImagePickerHelper imagePickerHelper = new ImagePickerHelper(new ImagePicker.Builder(getActivity())
                .allowMultipleImages(false)
                .extension(ImagePicker.Extension.JPG)
                .mode(ImagePicker.Mode.GALLERY));

        return imagePickerHelper.getObservable();
    }

    @Override
    public void scanQR(String jsFunction) {
        qrJsFunc = jsFunction;
        IntentIntegrator integrator = IntentIntegrator.forSupportFragment(this);
        integrator.setPrompt("Scan a barcode");
        integrator.setCameraId(0);
        integrator.setBeepEnabled(false);
        integrator.setBarcodeImageEnabled(true);
        integrator.initiateScan();
    }

    @Override
    public void showFbDialog(ShareContent<?, ?> content) {
        ShareDialog shareDialog = new ShareDialog(this);
        shareDialog.show(content);
    }

    public URLPresenter getUrlPresenter() {
        return urlPresenter;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The typeof guard skips the call on pages that define no windowOnFocus, avoiding a
        // ReferenceError.
        executeJavaScript("if (typeof windowOnFocus === \"function\") {windowOnFocus();}");
    }

    @Override
    public void executeJavaScript(String command) {
        // Each call, including the one from onResume, tracks the screen for the URL in the
        // arguments, not the page currently shown.
        String originalUrl = getArguments().getString(IntentHelper.ARGS_URL);
        urlPresenter.trackGAScreen(originalUrl);
        // A javascript: URL runs the command in the page and discards its result;
        // evaluateJavaScript returns a value.
        webView.loadUrl("javascript:" + command);
    }

    @Override
    public Single<String> evaluateJavaScript(final String js) {
        // Nothing runs until the Single is subscribed; it then emits the string the WebView passes
        // to its callback, the script's result encoded as JSON.
        return Single.fromEmitter(new Action1<SingleEmitter<String>>() {
            @Override
            public void call(final SingleEmitter<String> stringSingleEmitter) {
                webView.evaluateJavascript(js, new ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(String s) {
                        stringSingleEmitter.onSuccess(s);
                    }
                });
            }
        });
    }

    @Override
    public void launchScreen(Class<?> clazz, Map<String, String> params) {
        startActivity(IntentHelper.getIntent(getContext(), clazz, params));
    }

    @Override
    public void resetWebView() {
        // Restores caramelClient after hijackWebView; while another client is set, the overlay,
        // the timeouts and isLoadedOnce are not updated.
        webView.setWebViewClient(caramelClient);
    }

    @Override
    public void hijackWebView(WebViewClient client) {
        webView.setWebViewClient(client);
    }

    @Override
    public void postLoad(String url, String body) {
        // getBytes encodes the body with the platform default charset.
        webView.postUrl(url, body.getBytes());
    }

    @SuppressLint("JavascriptInterface")
    @Override
    public void addJavascriptInterface(Object javascriptInterface, String name) {
        webView.addJavascriptInterface(javascriptInterface, name);
    }

    WebViewClient caramelClient = new WebViewClient() {
        // Set by a main-frame HTTP error and cleared at each page start; while set, onPageFinished
        // keeps the overlay up and tracks no screen.
        boolean isReceivedError = false;

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, final String url) {
            // Before the first page finishes, returning false lets the WebView load the URL
            // itself.
            if (!isLoadedOnce) {
                return false;
            }

            // Once loaded, returning true stops the WebView's own navigation, so only the
            // presenter decides what the link does.
            urlPresenter.trackGAEvent(url);
            urlPresenter.parseLink(url);
            return true;
        }

        @TargetApi(Build.VERSION_CODES.N)
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            if (!isLoadedOnce) {
                return false;
            }

            view.getOriginalUrl();
            final String newUrl = request.getUrl().toString();

            urlPresenter.trackGAEvent(newUrl);
            urlPresenter.parseLink(newUrl);
            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            // Set even when an error occurred, so later navigation goes to the presenter either
            // way.
            isLoadedOnce = true;
            if (!isReceivedError) {
                fullOverlay.setVisibility(View.GONE);
                urlPresenter.trackGAScreen(url);
            }
            // Null when this client has seen no page start.
            if (timerTask != null) {
                timerTask.cancel();
            }
        }

        // Twenty seconds, in milliseconds.
        private static final long TIMEOUT = 20_000L;

        private CaramelTimerTask timerTask;

        @Override
        public void onPageStarted(WebView view, final String url, Bitmap favicon) {
            isReceivedError = false;

            fullOverlay.setVisibility(View.VISIBLE);

            // A page that starts before the last one finished replaces its timeout.
            if (timerTask != null) {
                timerTask.cancel();
            }
            // The task runs off the UI thread, so its work is posted to the WebView; it clears all
            // timer tasks, stops the load and shows the retry dialog.
            timerTask = new CaramelTimerTask() {
                @Override
                public void run() {
                    if (webView == null) {
                        return;
                    }
                    webView.post(new Runnable() {
                        @Override
                        public void run() {
                            Log.d(TAG, "run timer task " + url);
                            getTimer().removeTasks();
                            webView.stopLoading();
                            showErrorPrompt();
                        }
                    });
                }
            };

            // When the presenter does not want this URL timed, the new task is never scheduled and
            // pending tasks are removed instead.
            if (urlPresenter.shouldTrackTimeOut(url)) {
                getTimer().schedule(timerTask, TIMEOUT);
            } else {
                getTimer().removeTasks();
            }
        }

        @Override
        public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
            // Errors on subresources such as images are ignored; only the main document raises the
            // prompt.
            if (!request.isForMainFrame()) {
                return;
            }
            Log.d(TAG, "onReceivedHttpError() called with: " + "view = [" + view + "], request = ["
                    + request + "], errorResponse = [" + errorResponse + "]");
            // Cancelling the timeout prevents a second error dialog for the same load.
            if (timerTask != null) {
                timerTask.cancel();
            }
            isReceivedError = true;
            fullOverlay.setVisibility(View.VISIBLE);
            showErrorPrompt();
        }

        // Cancel steps back in WebView history, or else leaves the screen unless it is the task
        // root; Try again reloads the URL from the arguments, not the page that failed.
        private void showErrorPrompt() {
            new AlertDialog.Builder(getActivity())
                    .setTitle(R.string.generic_error_msg_title)
                    .setMessage(R.string.error_not_found)
                    .setCancelable(false)
                    .setPositiveButton(R.string.cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            dialogInterface.dismiss();
                            if (webView.canGoBack()) {
                                webView.goBack();
                            } else if (!getActivity().isTaskRoot()) {
                                getActivity().onBackPressed();
                            }
                        }
                    })
                    .setNegativeButton(R.string.try_again, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            loadPage(getArguments().getString(IntentHelper.ARGS_URL));
                        }
                    })
                    .show();
        }

        // Throws UnsupportedOperationException when the host is not a CaramelActivity, so every
        // page start and timeout needs that host.
        private CaramelTimer getTimer() {
            if (!(getActivity() instanceof CaramelActivity)) {
                throw new UnsupportedOperationException("Fragment must be used inside Caramel Activity");
            }
            return ((CaramelActivity) getActivity()).getTimer();
        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Returns null for request codes that are not a scan, so only the Facebook manager below
        // handles those.
        IntentResult result = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);
        // A cancelled scan gives null contents and no call is made.
        if (result != null && result.getContents() != null && qrJsFunc.length() > 0) {
            String scanResult = result.getContents().toString();
            // Pass the scanned text as a properly escaped JS string literal
            String js = qrJsFunc + "(" + JSONObject.quote(scanResult) + ")";
            // For qrJsFunc onScan and scanned text a"b, the code run is onScan("a\"b").
            webView.evaluateJavascript(js, null);
        }

        // Null until loginWithFacebook has run, so results are forwarded only after a login has
        // started.
        if (callbackManager != null) {
            callbackManager.onActivityResult(requestCode, resultCode, data);
        }
    }
}
