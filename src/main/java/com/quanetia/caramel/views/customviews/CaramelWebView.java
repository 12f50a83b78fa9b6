/*
 * Every constructor ends in init(), so a view made in code and one inflated from XML get the same
 * settings before any page loads.
 */
package com.quanetia.caramel.views.customviews;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebSettings;
import android.webkit.WebView;

/**
 * The WebView of Caramel's layouts, set up for web apps: JavaScript and DOM storage are on.
 */
public class CaramelWebView extends WebView {

    public CaramelWebView(Context context) {
        super(context);
        init();
    }

    public CaramelWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CaramelWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * The lint warning about enabling JavaScript is silenced here; the settings apply to this view
     * only.
     */
    @SuppressLint("SetJavaScriptEnabled")
    private void init() {
        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
    }
}
