/*
 * Static helpers over the app's shared preferences: a four-hour refresh check on a stored seconds
 * timestamp, a launch counter that decides onboarding, and the Facebook login flag and token. It
 * also reads the Android ID and installed version name.
 */
package com.dratezo.popcorn.utils;

import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.provider.Settings;

import com.dratezo.popcorn.PopcornApplication;

@SuppressWarnings("unused")
public class Utils {
	/**
	 * Copied once when the class loads, so PopcornApplication.mPreferences must already be set
	 * before any Utils method runs.
	 */
	static SharedPreferences pref = PopcornApplication.mPreferences;
	
	public static boolean isEmpty(String input) {
		if (input == null || input.trim().length() == 0)
			return true;
		else
			return false;
	}
	
	public static String getUIUD() {
		return Settings.Secure.getString(PopcornApplication.mAppInstance.getContentResolver(),
                Settings.Secure.ANDROID_ID);
	}
	
	public static String getVersion() {
		// Fallback returned only if the package manager cannot find this package.
		String version = "2.00";
		try {
		    PackageInfo pInfo = PopcornApplication.mAppInstance.getPackageManager().getPackageInfo(PopcornApplication.mAppInstance.getPackageName(), 0);
		    version = pInfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return version;
	}
	
	// FOR DATA AUTO REFRESH
    public static void saveLastRetrievedTime() {
		pref.edit().putLong(Constants.PREF_LAST_RETRIEVED_TIME, System.currentTimeMillis()/1000).commit();
	}
	
	public static boolean isDataRefreshNeeded() {
		boolean refreshNeeded = false;
		// Zero means no time was saved or it was cleared, and then no refresh is reported; saved
		// 1000 and now 15400 gives a diff of 14400, which meets FOUR_HOURS and returns true.
		long lastLoadTimeStamp = pref.getLong(Constants.PREF_LAST_RETRIEVED_TIME, 0);
		if(lastLoadTimeStamp != 0) {
			long currentTimestamp = System.currentTimeMillis()/1000;
			long diff = currentTimestamp - lastLoadTimeStamp;
			if(diff >= Constants.FOUR_HOURS) {
				refreshNeeded = true;
			}
		}
		return refreshNeeded;
	}
	
	public static void clearLastLoadTime() {
		pref.edit().remove(Constants.PREF_LAST_RETRIEVED_TIME).commit();
	}
		
	// ONBOARDING FUNCTIONS
	public static boolean showOnboarding() {
		int appLaunch = pref.getInt(Constants.PREF_APP_LAUNCH, 0);
		// Onboarding shows while the launch count stays at 3 or less and there is no Facebook
		// login; once appLaunch raises the count to 4 it is hidden.
		return (appLaunch > Constants.SHOWTIME_BOOK || isFBLogin()) ? false : true;
	}
	
	public static void appLaunch() {
		int app_launch = pref.getInt(Constants.PREF_APP_LAUNCH, 0);
		app_launch++;
		pref.edit().putInt(Constants.PREF_APP_LAUNCH, app_launch).commit();
	}
	
	// SETTINGS
	public static boolean isFBLogin() {
		return pref.getBoolean(Constants.PREF_FB_LOGIN, false);
	}

	public static void setIsFBLogin() {
		pref.edit().putBoolean(Constants.PREF_FB_LOGIN, true).commit();
	}

	public static void setFbToken(String token) {
		pref.edit().putString(Constants.PREF_FB_TOKEN, token).commit();
	}

	public static String getFbToken() {
		return pref.getString(Constants.PREF_FB_TOKEN, null);
	}	
}
