package com.quanetia.caramel.utils;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActivityOptionsCompat;

import com.quanetia.caramel.R;
import com.quanetia.caramel.model.Component;
import com.quanetia.caramel.model.FragmentItem;
import com.quanetia.caramel.model.enums.AnimationType;
import com.quanetia.caramel.model.enums.FragmentType;
import com.quanetia.caramel.views.activity.BaseCaramelActivity;
import com.quanetia.caramel.views.activity.CaramelActivity;
import com.quanetia.caramel.views.fragment.CaramelWebViewFragment;
import com.quanetia.caramel.views.fragment.StandardWebViewFragment;

import java.util.Map;

public class IntentHelper {

    public static String ARGS_URL = "args_url";
    public static String ARGS_REFRESH_ENABLED = "args_refresh_enabled";
    public static String ARGS_TRACKING_HASH = "args_tracking_hash";

    /**
     * Starts the defined new activity
     *
     * @param context       caller activities context
     * @param component     component to be used
     * @param fragmentType  type of fragment to render on activity
     * @param animationType type of animation for activity
     */
    public static void startActivity(Context context, Component component, FragmentType fragmentType, AnimationType animationType) {
        // An empty bundle is the default, so animation types other than fromRight start with no
        // custom transition.
        Bundle animationOptions = new Bundle();
        // Switching on a null animationType throws NullPointerException.
        switch (animationType) {
            case fromRight:
                // The new activity slides in from the right while the caller stays put. finish()
                // in BaseCaramelActivity plays the matching exit.
                animationOptions = ActivityOptionsCompat.makeCustomAnimation(context, R.anim.from_right, R.anim.stay).toBundle();
                break;
        }

        context.startActivity(getIntent(context, component, fragmentType, animationType), animationOptions);
    }

    /**
     * Constructs an intent for the activity
     *
     * @param context      caller activities context
     * @param component    component to be used
     * @param fragmentType type of fragment to render on activity
     * @param type         type of animation for the activity
     * @return intent
     */
    public static Intent getIntent(Context context, Component component, FragmentType fragmentType, AnimationType type) {
        Intent activityIntent = new Intent(context, CaramelActivity.class);
        activityIntent.putExtra(BaseCaramelActivity.EXTRA_COMPONENT, component);
        activityIntent.putExtra(BaseCaramelActivity.EXTRA_ANIMATION_TYPE, type);
        // The url, refresh flag and tracking hash come from the component, which must not be null.
        activityIntent.putExtra(BaseCaramelActivity.EXTRA_FRAGMENT_TO_RENDER,
                getFragmentToRender(component.getUrl(), component.isAllowPullToRefresh(), fragmentType, component.getTrackingHash()));
        return activityIntent;
    }

    /**
     * Constructs an intent for the activity
     *
     * @param context       caller activities context
     * @param activityClass activity class to be launched
     * @param extras        extras to be passed to the activity
     * @return intent
     */
    public static Intent getIntent(Context context, Class<?> activityClass, Map<String, String> extras) {
        Intent activityIntent = new Intent(context, activityClass);
        // Only String extras are passed. A null map throws.
        for (Map.Entry<String, String> entry : extras.entrySet()) {
            activityIntent.putExtra(entry.getKey(), entry.getValue());
        }
        return activityIntent;
    }

    /**
     * Generates fragment item for the defined fragment type
     *
     * @param url            url to display
     * @param refreshEnabled is pull to refresh is enabled
     * @param fragmentType   type of fragment to be returned
     * @param trackingHash   tracking hash for the activity to be opened
     * @return FragmentItem
     */
    private static FragmentItem getFragmentToRender(String url, boolean refreshEnabled, FragmentType fragmentType, String trackingHash) {
        FragmentItem fragmentItem = null;
        // Both fragment types get the same three arguments, read back through the ARGS_ keys.
        Bundle args = new Bundle();
        args.putString(ARGS_URL, url);
        args.putString(ARGS_TRACKING_HASH, trackingHash);
        args.putBoolean(ARGS_REFRESH_ENABLED, refreshEnabled);

        // A fragment type with no case leaves fragmentItem null, and that null is what goes into
        // the intent.
        switch (fragmentType) {
            case NORMAL:
                fragmentItem = new FragmentItem(CaramelWebViewFragment.class.getName(), CaramelWebViewFragment.class.getName(), args);
                break;
            case BROWSER:
                fragmentItem = new FragmentItem(StandardWebViewFragment.class.getName(), CaramelWebViewFragment.class.getName(), args);
                break;
        }
        return fragmentItem;
    }

}
