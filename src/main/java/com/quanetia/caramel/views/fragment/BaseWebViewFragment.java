package com.quanetia.caramel.views.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.quanetia.caramel.R;
import com.quanetia.caramel.views.customviews.CaramelWebView;

/**
 * Inflates the web view layout: the page in a pull-to-refresh layout, the loading overlay on top
 * of it, and the hidden browser controls. Subclasses load the page and handle the refresh.
 */
public abstract class BaseWebViewFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener {

    /**
     * Null once the view is destroyed.
     */
    protected CaramelWebView webView;
    protected SwipeRefreshLayout srl;
    protected View fullOverlay;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_caramel_web_view, container, false);
        webView = view.findViewById(R.id.webView);
        srl = view.findViewById(R.id.srl);
        fullOverlay = view.findViewById(R.id.fullOverlay);
        srl.setOnRefreshListener(this);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        webView.destroy();
        webView = null;
    }
}
