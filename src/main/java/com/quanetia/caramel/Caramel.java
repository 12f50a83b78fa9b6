/*
 * Sets up a process-wide SDK instance that reads settings from a raw properties resource, fetches
 * launch data over the network and opens app screens from it. Builder gathers context, handlers,
 * token and tracker id, and build() creates or reuses the singleton, which starts the fetch at
 * once. Launch data reaches launch() through a replay subject, so launch may run before or after
 * the fetch ends. The first value drives a LaunchPresenter that is given this instance as its
 * LaunchInterface, whose showView and launchScreen add intents to a task stack. Once the data has
 * arrived, beacon monitoring may start and report detected beacons to the network.
 */
package com.quanetia.caramel;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RawRes;
import android.support.annotation.RestrictTo;
import android.support.annotation.XmlRes;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.TaskStackBuilder;
import android.text.TextUtils;
import android.util.Log;

import com.estimote.coresdk.common.config.EstimoteSDK;
import com.estimote.coresdk.observation.region.beacon.BeaconRegion;
import com.estimote.coresdk.recognition.packets.Beacon;
import com.estimote.coresdk.service.BeaconManager;
import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.quanetia.caramel.dependencies.CaramelLaunchCallback;
import com.quanetia.caramel.dependencies.IResourceFetcher;
import com.quanetia.caramel.dependencies.UnsupportedUrlHandler;
import com.quanetia.caramel.model.CaramelToken;
import com.quanetia.caramel.model.Component;
import com.quanetia.caramel.model.api.AdLayer;
import com.quanetia.caramel.model.api.Domain;
import com.quanetia.caramel.model.api.Link;
import com.quanetia.caramel.model.api.Profile;
import com.quanetia.caramel.model.api.State;
import com.quanetia.caramel.model.api.Tab;
import com.quanetia.caramel.model.api.TabLayout;
import com.quanetia.caramel.model.enums.AnimationType;
import com.quanetia.caramel.model.enums.FragmentType;
import com.quanetia.caramel.model.response.LaunchInfo;
import com.quanetia.caramel.network.CaramelNetwork;
import com.quanetia.caramel.utils.IntentHelper;
import com.quanetia.caramel.utils.MiscUtils;
import com.quanetia.caramel.utils.PreferencesUtils;
import com.quanetia.caramel.views.interfaces.LaunchInterface;
import com.quanetia.caramel.views.presenter.LaunchPresenter;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.UUID;

import rx.SingleSubscriber;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subjects.ReplaySubject;

/**
 * The getters below read mLaunchInfo directly and expect it to be set by cached or fetched launch
 * data.
 */
public final class Caramel implements LaunchInterface {

    /** Instance vars */
    private static final String TAG = "Caramel";
    /**
     * Set only by buildInstance and cleared by the two-argument Builder constructor, so
     * getCaramelInstance throws until build() has run.
     */
    private static Caramel mCaramel = null;
    private Context mContext;
    private UnsupportedUrlHandler mUnsupportedUrlHandler;
    private IResourceFetcher mResourceFetcher;
    private LaunchInfo mLaunchInfo;
    private String mDeepLinkURL;
    /**
     * True once no deep link is left to process: set from a null or empty URL in launch, or just
     * before proceed parses the link; showView and launchScreen start the stack only while it is
     * true.
     */
    private boolean handledDeepLinkUrl;
    private TaskStackBuilder mTaskStackBuilder;
    /**
     * Replays its launch data to every subscriber, including ones that subscribe after the fetch
     * has ended.
     */
    private ReplaySubject<LaunchInfo> launchInfoReplaySubject;
    private Properties caramelProperties;
    private BeaconManager beaconManager;

    /** Trackers */
    private Tracker mTracker; // Google Analytics

    /** Static Methods */
    public static Caramel getCaramelInstance() {
        // Also throws between the two-argument Builder constructor and build(), since that
        // constructor clears the instance.
        if (mCaramel == null) {
            throw new IllegalStateException("Please create a caramel instance first by using Caramel.Builder");
        }
        return mCaramel;
    }

    /**
     * An existing instance is kept when it already holds launch data, or when the builder names
     * no properties file, so the builder's context, handlers, properties file and token are then
     * ignored. Only the replay subject is replaced and the launch data fetched again.
     */
    private static void buildInstance(Builder builder) {
        // Create Caramel
        if (mCaramel == null || (mCaramel.mLaunchInfo == null && builder.caramelPropertiesFile != 0)) {
            // With the two-argument constructor mCaramel is already null here, so a fresh instance
            // is always made; with the one-argument constructor one is made only when none exists.
            mCaramel = new Caramel();
            mCaramel.mContext = builder.mContext;
            mCaramel.mUnsupportedUrlHandler = builder.mUnsupportedUrlHandler;
            mCaramel.mResourceFetcher = builder.mResourceFetcher;

            /** Get properties **/
            mCaramel.caramelProperties = new Properties();
            // try-with-resources closes the stream even when loading fails.
            try (InputStream rawResource = mCaramel.getContext().getResources()
                    .openRawResource(builder.caramelPropertiesFile)) {
                mCaramel.caramelProperties.load(rawResource);
                // Both SDK setups run only after the properties load; on an IOException both are
                // skipped and only the stack trace is printed.
                mCaramel.loadFacebookSDK();
                mCaramel.loadGoogleAnalytics(builder.GAglobalTracker);
            } catch (IOException e) {
                e.printStackTrace();
            }

            // Save Token
            if (!TextUtils.isEmpty(builder.mToken)) {
                // Only a non-empty token is saved, so without one any earlier saved token is not
                // overwritten here.
                CaramelToken.saveToken(builder.mToken);
            }
        }

        // Runs for new and kept instances alike, so each build gives a fresh subject and a fresh
        // fetch; subscribers of the old subject get nothing from this fetch.
        mCaramel.launchInfoReplaySubject = ReplaySubject.create();
        // Make async call to get launch data
        mCaramel.init();
    }

    /** Instance Methods */

    private Caramel() {
        // Do not to allow this to be instantiated from the outside
    }

    /**
     * Loads the cached launch data and fetches fresh launch data asynchronously.
     */
    private void init() {
        // When a cache exists, the getters work before the fetch ends; the fetched result replaces
        // this only when a launch subscriber's onNext runs.
        mLaunchInfo = PreferencesUtils.getLaunchData();
        // Flags go out as the strings "1" or "0": location on, Bluetooth off and push on give "1",
        // "0", "1". The request runs on the io scheduler.
        CaramelNetwork.getInstance(mContext)
                .getLaunchData(MiscUtils.isLocationEnabled(getContext()) ? "1" : "0",
                        MiscUtils.isBluetoothEnabled() ? "1" : "0",
                        MiscUtils.isPushEnabled(getContext()) ? "1" : "0")
                .subscribeOn(Schedulers.io())
                .subscribe(new SingleSubscriber<LaunchInfo>() {
                    @Override
                    public void onSuccess(LaunchInfo result) {
                        // Saved before emitting, so the next init reads this result as its cache.
                        PreferencesUtils.saveLaunchData(result);

                        // Notify subject
                        launchInfoReplaySubject.onNext(result);
                        // Completing after the value lets launch subscribers set up beacons, which
                        // they do only in onCompleted.
                        launchInfoReplaySubject.onCompleted();
                    }

                    @Override
                    public void onError(Throwable error) {
                        // Fall back to the cached launch data. If there is none, pass the error on
                        LaunchInfo cachedLaunchData = PreferencesUtils.getLaunchData();
                        // Launch subscribers see an error only when no cache exists, and then they
                        // receive no value at all.
                        if (cachedLaunchData == null) {
                            launchInfoReplaySubject.onError(error);
                        } else {
                            // Had cached data, send that and complete
                            launchInfoReplaySubject.onNext(cachedLaunchData);
                            launchInfoReplaySubject.onCompleted();
                        }
                    }
                });
    }

    /**
     * Launches Caramel
     *
     * @param deepLinkUrl           to process
     * @param caramelLaunchCallback callback to listen to error cases
     */
    public void launch(@Nullable String deepLinkUrl, @NonNull final CaramelLaunchCallback caramelLaunchCallback) {
        // Defaults createBackStack to true, so the launch state's screens sit below any deep-link
        // screens.
        launch(deepLinkUrl, caramelLaunchCallback, true);
    }

    /**
     * Launches Caramel
     *
     * @param deepLinkUrl           to process
     * @param caramelLaunchCallback callback to listen to error cases
     * @param createBackStack       to determine whether to create another back stacK
     */
    public void launch(@Nullable String deepLinkUrl, @NonNull final CaramelLaunchCallback caramelLaunchCallback,
                       final boolean createBackStack) {
        // A new builder per launch keeps intents gathered by an earlier launch out of this stack.
        mCaramel.mTaskStackBuilder = TaskStackBuilder.create(mCaramel.mContext);
        mDeepLinkURL = deepLinkUrl;
        // A null or empty URL counts as handled, so each screen added afterwards starts the stack
        // at once.
        handledDeepLinkUrl = TextUtils.isEmpty(deepLinkUrl);
        // observeOn moves the callbacks to the main thread. Because the subject replays, a launch
        // made after the fetch ends still receives the value, and a second launch call subscribes
        // again and runs proceed again.
        launchInfoReplaySubject
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<LaunchInfo>() {
                    @Override
                    public void onCompleted() {
                        // Runs after onNext, so mLaunchInfo holds the emitted data; beacons are
                        // set up only when its UUID list is non-empty.
                        if (mLaunchInfo.getBeacon() != null && mLaunchInfo.getBeacon().getUuids().size() > 0) {
                            setupBeaconScanning(mLaunchInfo.getBeacon().getUuids());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Reached only when the fetch failed and no cached launch data existed.
                        caramelLaunchCallback.failure();
                    }

                    @Override
                    public void onNext(LaunchInfo freshLaunchInfo) {
                        mLaunchInfo = freshLaunchInfo;
                        proceed(createBackStack);
                    }
                });
    }

    /**
     * Order matters: with a deep link, the flag is still false while the launch state's link is
     * parsed, so its screens only gather in the task stack; the flag is set before the deep link
     * is parsed, so adding the deep link's screens starts the whole stack with the launch screens
     * beneath. Without createBackStack only the deep link's screens are stacked.
     */
    private void proceed(boolean createBackStack) {
        LaunchPresenter launchPresenter = new LaunchPresenter(this);
        if (createBackStack) {
            // The current state's URL id picks the base screens of the stack.
            String urlId = getLaunchState().getUrlId();
            launchPresenter.parseLinkId(urlId);
        }
        if (!handledDeepLinkUrl) {
            handledDeepLinkUrl = true;
            launchPresenter.parseLink(mDeepLinkURL);
        }
    }

    private void loadFacebookSDK() {
        // Without a non-empty facebookId in the loaded properties, the Facebook SDK is not
        // touched.
        String facebookId = caramelProperties.getProperty("facebookId");
        if (!TextUtils.isEmpty(facebookId)) {
            // The id and auto-logging are set before sdkInitialize so that initialization uses
            // them.
            FacebookSdk.setApplicationId(facebookId);
            FacebookSdk.setAutoLogAppEventsEnabled(true);
            FacebookSdk.sdkInitialize(mContext);
            AppEventsLogger.activateApp(mContext);
        }
    }

    private void loadGoogleAnalytics(@XmlRes int GAglobalTracker) {
        // -1 is the Builder's default and means no tracker was asked for; an existing tracker is
        // kept.
        if (mTracker == null && GAglobalTracker != -1) {
            GoogleAnalytics ga = GoogleAnalytics.getInstance(getContext());
            mTracker = ga.newTracker(GAglobalTracker);
        }
    }

    private void setupBeaconScanning(@NonNull final ArrayList<String> beaconsToMonitor) {
        // Both Estimote credentials must be non-empty, or beacon scanning is skipped.
        String estimote_appId = caramelProperties.getProperty("estimote_appId");
        String estimote_appToken = caramelProperties.getProperty("estimote_appToken");
        if (TextUtils.isEmpty(estimote_appId) || TextUtils.isEmpty(estimote_appToken)) {
            return;
        }
        // Nothing to do if there is already a beacon manager
        if (beaconManager != null) {
            return;
        }

        // Initialize the SDK only the first time
        EstimoteSDK.initialize(getContext(), estimote_appId, estimote_appToken);

        EstimoteSDK.enableDebugLogging(true);

        // Created once per instance, so later launches that complete do not register a second
        // listener or a second set of regions.
        beaconManager = new BeaconManager(getContext());
        beaconManager.setMonitoringListener(new BeaconManager.BeaconMonitoringListener() {
            @Override
            public void onEnteredRegion(BeaconRegion beaconRegion, List<Beacon> beacons) {
                Log.d(TAG, "onEnteredRegion: ");
                // Notify about beacons
                for (Beacon beacon : beacons) {
                    // Each beacon in the entered region is reported by proximity UUID, major and
                    // minor on the io scheduler; subscribe() with no handlers ignores the result.
                    CaramelNetwork.getInstance(mContext)
                            .beaconDetected(beacon.getProximityUUID().toString(), beacon.getMajor(), beacon.getMinor())
                            .subscribeOn(Schedulers.io())
                            .subscribe();
                }
            }

            @Override
            public void onExitedRegion(BeaconRegion beaconRegion) {
                Log.d(TAG, "onExitedRegion: ");
            }
        });

        // Regions are started only once the service connection is ready; beaconsToMonitor is final
        // so this callback can read it later.
        beaconManager.connect(new BeaconManager.ServiceReadyCallback() {
            @Override
            public void onServiceReady() {
                // Start monitoring beacons
                for (int i = 0; i < beaconsToMonitor.size(); i++) {
                    // One region per UUID, named by its index, so the second UUID gives "Region
                    // 1"; null major and minor match any beacon with that UUID. A malformed UUID
                    // string makes UUID.fromString throw IllegalArgumentException.
                    beaconManager.startMonitoring(
                            new BeaconRegion(
                                    "Region " + i,
                                    UUID.fromString(beaconsToMonitor.get(i)),
                                    null, null
                            ));
                }
            }
        });
    }

    @Override
    @RestrictTo(RestrictTo.Scope.LIBRARY)
    public void showView(Component component, FragmentType fragmentType, AnimationType animationType) {
        Intent intent = IntentHelper.getIntent(mContext, component, fragmentType,
                animationType);
        // Intents gather in order, so the first one added sits at the bottom of the back stack;
        // once the flag is true, every added screen calls startActivities on all intents gathered
        // so far.
        mTaskStackBuilder.addNextIntent(intent);
        if (handledDeepLinkUrl) {
            mTaskStackBuilder.startActivities();
        }
    }

    @Override
    public void launchScreen(Class<?> screenClass, Map<String, String> screenParams) {
        Intent intent = IntentHelper.getIntent(mContext, screenClass, screenParams);
        // Same gathering rule as showView, for a screen given by class and parameters.
        mTaskStackBuilder.addNextIntent(intent);
        if (handledDeepLinkUrl) {
            mTaskStackBuilder.startActivities();
        }
    }

    public Context getContext() {
        return mContext;
    }

    public UnsupportedUrlHandler getUnsupportedUrlHandler() {
        return mUnsupportedUrlHandler;
    }

    @Nullable
    public IResourceFetcher getResourceFetcher() {
        return mResourceFetcher;
    }

    public boolean isDev() {
        // Returns a constant false.
        return false;
    }

    public Properties getCaramelProperties() {
        return caramelProperties;
    }

    public Tracker getTracker() {
        return mTracker;
    }

    /**
     * Returns the appropriate state. Currently works with Home and Login only.
     */
    private State getLaunchState() {
        State state = null;
        // Only Home and Login map to a State; any other current state leaves null.
        switch (mLaunchInfo.getCurrentState()) {
            case Home:
                state = mLaunchInfo.getHome();
                break;
            case Login:
                state = mLaunchInfo.getLogin();
                break;
        }

        return state;
    }

    public Link getLinkForUrlId(String id) {
        // Linear search through the launch links, where the first link whose id matches wins; id
        // must be non-null, since equals is called on it.
        for (Link link : mLaunchInfo.getLinks()) {
            if (id.equals(link.getId())) {
                return link;
            }
        }

        // An unknown id throws rather than returning null.
        throw new IllegalArgumentException("Launch Info did not return link id = " + id);
    }

    public Tab[] getBottomTabs() {
        return mLaunchInfo.getTabs();
    }

    public TabLayout[] getTopTabs() {
        return mLaunchInfo.getTabLayout();
    }

    public Domain[] getDomains() {
        return mLaunchInfo.getDomains();
    }

    public String getDrawerUrlId() {
        return mLaunchInfo.getDrawerUrlId();
    }

    public Profile getProfile() { return mLaunchInfo.getProfile(); }

    public AdLayer getAdLayer() {
        if (mLaunchInfo.getAdLayer() == null) {
            // Missing ad-layer data yields a new empty AdLayer, so callers need no null check;
            // each such call returns a separate object.
            return new AdLayer();
        } else {
            return mLaunchInfo.getAdLayer();
        }
    }

    /**
     * Builder for the Caramel singleton.
     */
    public static final class Builder {
        /**
         * The application context is stored so the singleton does not keep an Activity alive.
         */
        private Context mContext;
        private UnsupportedUrlHandler mUnsupportedUrlHandler;
        private IResourceFetcher mResourceFetcher;
        private String mToken;
        @XmlRes
        private int GAglobalTracker = -1;
        @RawRes
        private int caramelPropertiesFile;

        public Builder(@NonNull Context context) {
            mContext = context.getApplicationContext();
        }

        public Builder(@NonNull Context context, @RawRes int caramelSdkProperties) {
            // Reset the singleton so that build() creates a new instance
            mCaramel = null;
            // The reset happens here at construction, before build(), so getCaramelInstance throws
            // in between.
            mContext = context.getApplicationContext();
            caramelPropertiesFile = caramelSdkProperties;
        }

        public Builder withUnsupportedUrlHandler(UnsupportedUrlHandler unsupportedUrlHandler) {
            // Rejects Activity and Fragment implementations so the long-lived singleton holds no
            // UI object.
            if (unsupportedUrlHandler instanceof FragmentActivity || unsupportedUrlHandler instanceof Fragment) {
                throw new IllegalArgumentException("UnsupportedUrlHandler should not be implemented " +
                        "it inside an Activity/Fragment to avoid memory leaks");
            }
            mUnsupportedUrlHandler = unsupportedUrlHandler;
            return this;
        }

        public Builder withResourceFetcher(IResourceFetcher resourceFetcher) {
            // Same rule as withUnsupportedUrlHandler, applied to the resource fetcher.
            if (resourceFetcher instanceof FragmentActivity || resourceFetcher instanceof Fragment) {
                throw new IllegalArgumentException("UnsupportedUrlHandler should not be implemented " +
                        "it inside an Activity/Fragment to avoid memory leaks");
            }
            mResourceFetcher = resourceFetcher;
            return this;
        }

        public Builder withGoogleAnalytics(@XmlRes int GAglobalTracker) {
            this.GAglobalTracker = GAglobalTracker;
            return this;
        }

        public Builder withToken(String token) {
            mToken = token;
            return this;
        }

        public Caramel build() {
            // buildInstance only starts the launch-data fetch, so build() returns before any fresh
            // data arrives; launch is what acts on it.
            buildInstance(this);
            return getCaramelInstance();
        }
    }
}
