/*
 * Contract for the web view wrapper: plain and POST loads, resetting, a JavaScript bridge, running
 * scripts and replacing its WebViewClient.
 */
package com.quanetia.caramel.views.others;

import android.webkit.WebViewClient;

import rx.Single;

public interface ProcessInterface {
	void postLoad(String url, String postdata);

	void resetWebView();

	void continueLoading(String url);

	void addJavascriptInterface(Object object, String name);

	void executeJavaScript(String javascript);

	/**
	 * Returns the script's result asynchronously as a single value.
	 */
	Single<String> evaluateJavaScript(String javascript);

    void hijackWebView(WebViewClient client);
}
