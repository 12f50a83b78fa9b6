/*
 * Shows a web page inside a WebFragment, using the URL from the launching intent's EXTRA_LOAD_URL,
 * with a back button and a refresh action. While a page loads, the web view is hidden and a
 * progress dialog shows until the page finishes. Non-null links clicked in the page are not loaded
 * in place. Mail, phone and store links go to an external app, and every other link opens a new
 * instance of this activity on top with a slide-in animation.
 */
package com.dratezo.popcorn;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import com.dratezo.popcorn.fragments.WebFragment;
import com.dratezo.popcorn.helpers.ProgressDialogHelper;
import com.dratezo.popcorn.utils.Constants;

public class SlidingWebViewActivity extends BaseActivity {
	/**
	 * Progress dialog shared with the fragment's web client, which reaches it through the hosting
	 * activity.
	 */
	ProgressDialogHelper pb;
	SlidingWebFragment webFragment;

	/**
	 * Finishing plays the to_rigth exit animation, the same one onBackPressed uses.
	 */
	private View.OnClickListener mBackClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			finish();
			overridePendingTransition(0, R.anim.to_rigth);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sliding_web_view);
		initViews();
	}

	private void initViews() {
		ImageView ivBack = (ImageView) findViewById(R.id.ivBack);
		ImageView ivLogo = (ImageView) findViewById(R.id.ivLogo);
		ivBack.setOnClickListener(mBackClickListener);
		ivLogo.setOnClickListener(mBackClickListener);

		pb = new ProgressDialogHelper(this);
		webFragment = new SlidingWebFragment();

		FragmentManager manager = getFragmentManager();
		FragmentTransaction tran = manager.beginTransaction();
		tran.replace(R.id.contentFrame, webFragment).commit();

		ImageView ivAction = (ImageView) findViewById(R.id.ivAction);
		ivAction.setImageResource(R.drawable.ic_refresh_white);
		ivAction.setVisibility(View.VISIBLE);
		ivAction.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Refresh reloads the URL from the intent.
				webFragment.setupData();
			}
		});
	}

	/**
	 * Loads the intent's URL as soon as its view is created and installs a client that redirects
	 * link clicks.
	 */
	public static class SlidingWebFragment extends WebFragment {

		@Override
		protected WebViewClient getClient() {
			return new HelloWebViewClient();
		}

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
			View view = super.onCreateView(inflater, container, savedInstanceState);
			setupData();
			return view;
		}

		@Override
		protected void setupData() {
			wv.loadUrl(getActivity().getIntent().getStringExtra(Constants.EXTRA_LOAD_URL));
		}

		@Override
		protected String getScreenTrackingName() {
			return null;
		}

		protected class HelloWebViewClient extends WebViewClient {

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				// Hidden while loading and shown again in onPageFinished.
				wv.setVisibility(View.GONE);
				((SlidingWebViewActivity) getActivity()).pb.show();
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				wv.setVisibility(View.VISIBLE);
				((SlidingWebViewActivity) getActivity()).pb.dismiss();
			}

			@SuppressWarnings("deprecation")
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				boolean shouldOverrideUrl = true;
				Log.v("popcorn", "URL Clicked: " + url);
				if (url == null) {
					shouldOverrideUrl = false;
				} else {
					Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
					// mail, phone and store links go to external apps; everything else opens in a new sliding screen
					if (url.startsWith("mailto:") || url.startsWith("tel:") || url.startsWith("market:")) {
						// With no app for the link, nothing opens.
						try {
							startActivity(i);
						} catch (ActivityNotFoundException e) {
							e.printStackTrace();
						}
					} else {
						// Each link gets its own screen, so back returns to the screen of the
						// previous page.
						i = new Intent(getActivity(), SlidingWebViewActivity.class);
						i.putExtra(Constants.EXTRA_LOAD_URL, url);
						startActivity(i);
						getActivity().overridePendingTransition(R.anim.from_right, R.anim.stay);
					}
				}
				return shouldOverrideUrl;
			}
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Same exit animation as the back button.
		overridePendingTransition(0, R.anim.to_rigth);
	}
}
