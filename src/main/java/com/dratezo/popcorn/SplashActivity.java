/*
 * Runs the app's launch flow. It shows onboarding, loads start-up data directly, or signs in with
 * Facebook first, and each of these paths leads toward a PopcornDataRequest. The response is
 * stored in the application-wide PopcornApplication.mPopcornData. A push notification, a video ad
 * or an interstitial then decides what happens next. The video reaches goToHome when it completes
 * or is skipped, and the interstitial reaches it when it is closed or fails to load. goToHome
 * launches MainActivity with the shared intent field, which may already carry the Facebook user
 * data added in afterFacebookLogin.
 */
package com.dratezo.popcorn;

import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.VideoView;

import com.android.volley.Response;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.dratezo.popcorn.helpers.GAHelper;
import com.dratezo.popcorn.helpers.PNHelper;
import com.dratezo.popcorn.models.AdLayer;
import com.dratezo.popcorn.models.PopcornData;
import com.dratezo.popcorn.models.UserData;
import com.dratezo.popcorn.onboarding.OnBoardingActivity;
import com.dratezo.popcorn.requests.PopcornDataRequest;
import com.dratezo.popcorn.utils.Constants;
import com.dratezo.popcorn.utils.GAEvents;
import com.dratezo.popcorn.utils.Utils;

/**
 * The splash activity class, first activity to run
 */
public class SplashActivity extends BaseFacebookActivity {
    /**
     * Request code that onActivityResult matches to recognise the onboarding result.
     */
    private static int ONBOARDING_REQUEST_CODE = 256;

    /**
     * Created once in onCreate and reused by goToHome; afterFacebookLogin may add the user data
     * extra to it before MainActivity is started.
     */
    Intent intent;
    InterstitialAd interstitial;

    /**
     * Success callback of the start-up request; it publishes the data globally first because
     * loadVideoAd and loadInterstitial both read PopcornApplication.mPopcornData rather than the
     * response argument.
     */
    private Response.Listener<PopcornData> mListener = new Response.Listener<PopcornData>() {
        @Override
        public void onResponse(PopcornData response) {
            PopcornApplication.mPopcornData = response;

            Log.v("popcorn", "Data downloaded");

            //If popcorn data downloaded push notification should be handled here itself.
            if (PNHelper.handlePN(SplashActivity.this, getIntent())) {
                //Activity launched with push notification.
                finish();

            } else if (Utils.isEmpty(PopcornApplication.mPopcornData.getVideoAd())) {
                // No video ad URL in the data, so it falls back to the interstitial, which itself
                // goes straight home when no ad layer is configured.
                loadInterstitial();
            } else {
                loadVideoAd();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        showProgressBar = false;
        intent = new Intent();

        Utils.appLaunch();
        if (Utils.showOnboarding()) {
            // A local intent that shadows the field; the onboarding outcome comes back through
            // onActivityResult with ONBOARDING_REQUEST_CODE.
            Intent intent = new Intent(SplashActivity.this, OnBoardingActivity.class);
            startActivityForResult(intent, ONBOARDING_REQUEST_CODE);

        } else if (!Utils.isFBLogin()) {
            // Not using Facebook login, so the start-up data is fetched right away.
            getInitData();

        } else {
            // On the Facebook path the data request is issued from afterFacebookLogin instead.
            loginToFacebook();
        }

    }

    /**
     * Queue up the request to get initial boot up data, will be handled by onResponse if the data loaded success.
     */
    private void getInitData() {
        PopcornDataRequest request = new PopcornDataRequest(mListener, mErrorListener);
        // The Volley queue runs the request asynchronously; mListener or mErrorListener receives
        // the outcome.
        PopcornApplication.mRequestQueue.add(request);
    }


    /**
     * This will play the video ad.
     */
    private void loadVideoAd() {
        Log.v("popcorn", "Loading video ad");
        final TextView tvSkip = (TextView) findViewById(R.id.tvSkip);
        tvSkip.setOnClickListener(skipClickListener);

        // The video ad string is used as a URI; its last path segment becomes the label of the
        // analytics event sent once playback starts.
        Uri videoUri = Uri.parse(PopcornApplication.mPopcornData.getVideoAd());
        final String filename = videoUri.getLastPathSegment();
        final VideoView videoView = (VideoView) findViewById(R.id.vvAd);
        videoView.setVideoURI(videoUri);
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // Once the video is ready, the progress bar and splash image are hidden and the
                // skip link appears, so skipping is offered only after preparation succeeds.
                ProgressBar pb = (ProgressBar) findViewById(R.id.pbBar);
                pb.setVisibility(View.GONE);

                ImageView ivSplash = (ImageView) findViewById(R.id.ivSplash);
                ivSplash.setVisibility(View.GONE);

                tvSkip.setVisibility(View.VISIBLE);
                videoView.start();

                GAHelper.trackEvent(SplashActivity.this, GAEvents.EVENT_VIDEO_AD, GAEvents.EVENT_ACTION_NAME, filename);
            }
        });

        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // Playing to the end leads home, the same as tapping skip.
                goToHome();
            }
        });
    }

    /**
     * This will load the interstitial ad.
     */
    private void loadInterstitial() {
        AdLayer adLayer = PopcornApplication.mPopcornData.getAdlayer();
        // No ad layer, or an empty or missing action list, means there is no interstitial to show,
        // so the user goes home at once.
        if (adLayer == null || adLayer.getAction() == null || adLayer.getAction().size() == 0) {
            goToHome();

        } else {
            interstitial = new InterstitialAd(this);
            // Only the first action's key is used as the ad unit id; any further actions are
            // ignored.
            interstitial.setAdUnitId(adLayer.getAction().get(0).getKey());

            AdRequest adRequest = new AdRequest.Builder()
                    .build();

            interstitial.loadAd(adRequest);
            interstitial.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                    Log.v("popcorn", "Interstitial closed");
                    goToHome();
                }

                @Override
                public void onAdFailedToLoad(int i) {
                    super.onAdFailedToLoad(i);
                    goToHome();
                }

                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    Log.v("popcorn", "Interstitial loaded");
                    // Shown as soon as it loads; closing it then triggers onAdClosed and goToHome.
                    interstitial.show();
                }
            });
        }
    }

    /**
     * User going to home, whatever the case called onResponse or error, moving out of this activity.
     */
    private void goToHome() {
        // Reuses the shared intent so any user data extra added earlier reaches MainActivity;
        // finish() removes the splash screen after the transition.
        intent.setClass(this, MainActivity.class);
        startActivity(intent);
        overridePendingTransition(R.anim.fadein, 0);
        finish();
    }

    @Override
    protected void afterFacebookLogin(UserData userData) {
        getInitData();
        // Stores the logged-in user's data on the shared intent so MainActivity receives it when
        // goToHome runs.
        intent.putExtra(Constants.EXTRA_USER_DATA, userData);
    }

    private View.OnClickListener skipClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            goToHome();
        }
    };

    /**
     * Method will be called while returning form On-boarding activity.
     * @param requestCode
     * @param resultCode
     * @param data
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Onboarding finished with OK proceeds to Facebook login, while cancelled skips login and
        // loads data directly; any other result goes to the base class.
        if (requestCode == ONBOARDING_REQUEST_CODE && resultCode == RESULT_OK) {
            loginToFacebook();

        } else if (requestCode == ONBOARDING_REQUEST_CODE && resultCode == RESULT_CANCELED) {
            getInitData();

        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }
}
