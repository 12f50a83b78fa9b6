/*
 * Contract for the main screen that a web page's actions drive: picking images, scanning QR codes,
 * sharing, permissions, Facebook login and share dialogs, running JavaScript, vibration, alerts
 * and navigation. It extends LaunchInterface, so the same view can also show parsed components or
 * start other screens.
 */
package com.quanetia.caramel.views.interfaces;

import com.facebook.FacebookCallback;
import com.facebook.login.LoginResult;
import com.facebook.share.model.ShareContent;
import com.quanetia.caramel.model.enums.PermissionType;

import java.util.Collection;
import java.util.List;

import rx.Observable;
import rx.Single;

public interface CaramelInterface extends LaunchInterface {
	/**
	 * Emits the selected images as a list of strings.
	 */
	Observable<List<String>> selectImageToUpload();

	void scanQR(String callback);

	void share(String url);

	void requestPermission(PermissionType type);

	void showFbDialog(ShareContent<?, ?> shareContent);

	void loginWithFacebook(Collection<String> fbPermissions, FacebookCallback<LoginResult> loginCallback);

	void executeJavaScript(String javascript);

	/**
	 * Unlike executeJavaScript, this returns the script's result asynchronously as a single value.
	 */
	Single<String> evaluateJavaScript(String script);

	void dismiss();

	void triggerInterstitial();

	void vibrateDevice();

	void reloadPage();

	void goBack();

	void alert(String title, String message, String buttonText);

	void openInBrowser(String url);

	void continueLoading(String url);

	void onError();

	void openThirdPartyInsideApp(String url);
}
