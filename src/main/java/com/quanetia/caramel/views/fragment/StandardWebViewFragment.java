/*
 * Adds a browser-style bottom bar with back, forward, stop and open-in-browser buttons, plus a
 * progress bar, on top of CaramelWebViewFragment. The parent's onViewCreated runs first, so the
 * WebView, its client and the first load are set up before these views are bound. One click
 * listener serves all four buttons, and a WebChromeClient feeds load progress to the bar.
 */
package com.quanetia.caramel.views.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.ProgressBar;

import com.quanetia.caramel.R;

public class StandardWebViewFragment extends CaramelWebViewFragment implements View.OnClickListener {

    ImageButton ivBack;
    ImageButton ivForward;
    ImageButton ivStop;
    ImageButton ivOpenInBrowser;
    ProgressBar loadingProgressBar;

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        ivBack = view.findViewById(R.id.ivBack);
        ivForward = view.findViewById(R.id.ivForward);
        ivStop = view.findViewById(R.id.ivStop);
        ivOpenInBrowser = view.findViewById(R.id.ivOpenInBrowser);
        loadingProgressBar = view.findViewById(R.id.loadingProgressBar);
        View rlBottomBar = view.findViewById(R.id.rlBottomBar);

        rlBottomBar.setVisibility(View.VISIBLE);
        fullOverlay.setVisibility(View.GONE);

        ivBack.setOnClickListener(this);
        ivForward.setOnClickListener(this);
        ivStop.setOnClickListener(this);
        ivOpenInBrowser.setOnClickListener(this);

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);

                // The animated setProgress overload exists only from API 24.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    loadingProgressBar.setProgress(newProgress, true);
                } else {
                    loadingProgressBar.setProgress(newProgress);
                }

                // Hidden at 100 percent and shown for any lower value, so the bar reappears with
                // the next load.
                if (newProgress == 100) {
                    loadingProgressBar.setVisibility(View.GONE);
                } else {
                    loadingProgressBar.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        // The clicked view is matched by identity against the bound buttons; back and forward do
        // nothing at either end of history.
        if (v == ivBack) {
            if (webView.canGoBack()) {
                webView.goBack();
            }
        } else if (v == ivForward) {
            if (webView.canGoForward()) {
                webView.goForward();
            }
        } else if (v == ivStop) {
            webView.stopLoading();
        } else if (v == ivOpenInBrowser) {
            // getUrl can be null before any load, and no app may handle the link; both exceptions
            // are caught and printed.
            try {
                Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(webView.getUrl()));
                startActivity(i);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
