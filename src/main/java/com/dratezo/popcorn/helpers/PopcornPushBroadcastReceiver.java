package com.dratezo.popcorn.helpers;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.parse.ParsePushBroadcastReceiver;
import com.dratezo.popcorn.SplashActivity;

/**
 * Parse push receiver that opens the splash screen for notifications
 */
public class PopcornPushBroadcastReceiver extends ParsePushBroadcastReceiver{
    /**
     * Every notification tap opens SplashActivity, whatever the payload contains.
     */
    @Override
    protected Class<? extends Activity> getActivity(Context context, Intent intent) {
        return SplashActivity.class;
    }
}
