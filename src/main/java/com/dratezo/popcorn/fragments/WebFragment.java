/*
 * Base for screens that show a web page in a WebView, with the WebViewClient supplied by each
 * subclass through getClient. The view is set up with JavaScript, wide-viewport layout and pinch
 * zoom. A bottom bar for back, forward, refresh and close is made visible only for the booking
 * subclass. setupUrl adds device and version query parameters to mURL when it points at one of the
 * campaign hosts. JavaScript alerts are shown as native dialogs that the page waits on.
 */
package com.dratezo.popcorn.fragments;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.dratezo.popcorn.R;
import com.dratezo.popcorn.utils.Utils;

public abstract class WebFragment extends BaseFragment {

	/**
	 * Created in onCreateView; null before it runs.
	 */
	protected WebView wv;
	/**
	 * Subclasses must set this before calling setupUrl, which reads it and may append to it.
	 */
	protected String mURL;
	/** Relative layout for bottom bar */
	protected RelativeLayout rlBottomBar;
	/** Image view for booking */
	protected ImageView ivBack, ivForward, ivStop, ivRefresh;
	/** Progressbar to indicate loading progress */
	protected ProgressBar pbLoading;
	
	/** URLs which parameters will be appended */
	private static final String[] CAMPAIGN_URLS = { "campaign-a.example",
			"campaign-b.example", "campaign-c.example", "campaign-d.example" };

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_webview, container,
				false);

		wv = (WebView) view.findViewById(R.id.wv);
		// Called before the bar views are bound, so a subclass client cannot rely on them at this
		// point.
		wv.setWebViewClient(getClient());
		wv.setWebChromeClient(new HelloChromeWebViewClient());
		WebSettings webSettings = wv.getSettings();
		// enable javascript
		webSettings.setJavaScriptEnabled(true);
		webSettings.setLoadWithOverviewMode(true);
		webSettings.setUseWideViewPort(true);
		webSettings.setBuiltInZoomControls(true);
		// Pinch zoom stays on while the on-screen zoom buttons are hidden.
		webSettings.setDisplayZoomControls(false);

		rlBottomBar = (RelativeLayout) view.findViewById(R.id.rlBottomBar);
		ivBack = (ImageView) view.findViewById(R.id.ivBack);
		ivForward = (ImageView) view.findViewById(R.id.ivForward);
		ivStop = (ImageView) view.findViewById(R.id.ivStop);
		ivRefresh = (ImageView) view.findViewById(R.id.ivRefresh);
		pbLoading = (ProgressBar) view.findViewById(R.id.pbLoading);

		// if this is booking fragment
		if (this instanceof BookingFragment) {
			rlBottomBar.setVisibility(View.VISIBLE);
		}

		ivBack.setOnClickListener(mClickListener);
		ivForward.setOnClickListener(mClickListener);
		ivRefresh.setOnClickListener(mClickListener);
		ivStop.setOnClickListener(mClickListener);
		return view;
	}

	/** Click listener for bottom bar buttons */
	private View.OnClickListener mClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			switch (v.getId()) {
			case R.id.ivBack:
				if (wv.canGoBack()) {
					wv.goBack();
				} else {
					Toast.makeText(
							getActivity(),
							getString(R.string.cannot_go_back_or_forward),
							Toast.LENGTH_SHORT).show();
				}
				break;
			case R.id.ivForward:
				if (wv.canGoForward()) {
					wv.goForward();
				} else {
					Toast.makeText(
							getActivity(),
							getString(R.string.cannot_go_back_or_forward),
							Toast.LENGTH_SHORT).show();
				}
				break;
			case R.id.ivRefresh:
				wv.reload();
				break;
			case R.id.ivStop:
				// Stop closes the hosting activity instead of stopping the page load.
				getActivity().finish();
				break;
			}
		}
	};

	/** Setup URLs if necessary */
	protected void setupUrl() {
		// try to get device id
		String uuid = Utils.getUIUD();
		// try to get version
		String versionName = Utils.getVersion();
		// whether the URL belongs to one of the campaign hosts
		boolean urlMatches = false;
		// try to find matching url
		for (int i = 0; i < CAMPAIGN_URLS.length; i++) {
			// Match is by substring anywhere in mURL, so a host name inside a path or query also
			// counts.
			String url = CAMPAIGN_URLS[i];
			if (mURL.contains(url)) {
				urlMatches = true;
			}
		}
		// set value for campaign if matching urls found
		if (urlMatches) {
			// if URL already has query params
			if (mURL.contains("?")) {
				// A URL that already has a query gets the parameters joined with "&", e.g.
				// "campaign-a.example/p?x=1" ends in "?x=1&UDID=...&Version=...&platform=Android";
				// without "?" the query is started instead. Calling this again appends the
				// parameters a second time.
				mURL += String.format("&UDID=%s&Version=%s&platform=Android",
						uuid, versionName);
			} else {
				mURL += String.format("?UDID=%s&Version=%s&platform=Android",
						uuid, versionName);
			}
		}

	}

	/**
	 * Called once per onCreateView, so a fresh client is attached each time the view is built.
	 */
	protected abstract WebViewClient getClient();

	// Shows JavaScript alerts as native dialogs
	private class HelloChromeWebViewClient extends WebChromeClient {
		/**
		 * Returns true to mark the alert as handled; the dialog cannot be dismissed by back or an
		 * outside tap, so the page's alert stays pending until OK confirms it or Cancel cancels
		 * it.
		 */
		@Override
		public boolean onJsAlert(WebView view, String url, String message,
				final JsResult result) {
			new AlertDialog.Builder(getActivity())
					.setTitle("Message")
					.setMessage(message)
					.setPositiveButton(android.R.string.ok,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									result.confirm();
								}
							})
					.setNegativeButton(android.R.string.cancel,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									result.cancel();
								}
							}).setCancelable(false).create().show();

			return true;
		}
	}
}
