/*
 * Shows one web page chosen by the launching Intent. The "title" extra becomes the title text, and
 * the "url" extra is loaded into the WebView with JavaScript, DOM storage and cache-first loading
 * turned on. Link taps and redirects stay inside the same WebView. The stream_reference image is
 * always hidden here, and without a "url" extra nothing loads and the ll_loading view stays shown.
 */
package com.syrorex.gaozhongapp.listening.activity;

import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.syrorex.gaozhongapp.listening.R;
import com.syrorex.gaozhongapp.listening.base.BaseActivity;
import com.ns.yc.ycstatelib.OnNetworkListener;
import com.ns.yc.ycstatelib.OnRetryListener;
import com.ns.yc.ycstatelib.StateLayoutManager;

public class WebViewActivity extends BaseActivity {

    private WebView mWebview;
    /**
     * Stays null when the Intent has no "title" extra, and is passed to setTitleText as it is.
     */
    private String title;
    private String url;
    private LinearLayout mLlLoading;

    @Override
    protected void initStatusLayout() {
        statusLayoutManager = StateLayoutManager.newBuilder(this)
                .contentView(R.layout.activity_web_view)
                .emptyDataView(R.layout.activity_emptydata)
                .errorView(R.layout.activity_error)
                .loadingView(R.layout.activity_loading)
                .netWorkErrorView(R.layout.activity_networkerror)
                .onRetryListener(new OnRetryListener() {
                    @Override
                    public void onRetry() {
                        showContent();
                    }
                })
                .onNetworkListener(new OnNetworkListener() {
                    @Override
                    public void onNetwork() {
                        showLoading();
                    }
                })
                .build();
        showContent();
    }

    @Override
    protected void initView() {
        mWebview = findViewById(R.id.webview);
        mLlLoading = findViewById(R.id.ll_loading);
        if (getIntent().hasExtra("title")) {
            title = getIntent().getStringExtra("title");
        }
        setTitleText(title);
        // GONE also removes the space the image takes in the layout.
        ImageView streamReference = findViewById(R.id.stream_reference);
        streamReference.setVisibility(View.GONE);

        if (getIntent().hasExtra("url")) {
            url = getIntent().getStringExtra("url");

            WebSettings webSettings = mWebview.getSettings();
            // 设置WebView属性，能够执行Javascript脚本
            webSettings.setJavaScriptEnabled(true);
            // 有缓存时优先使用缓存
            webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
            // The cache is emptied just before loading, so the first load has no earlier copy for
            // cache-first mode to reuse.
            mWebview.clearCache(true);
            mWebview.loadUrl(url);

            mWebview.getSettings().setDomStorageEnabled(true);
            mWebview.setWebViewClient(new WebViewClient() {
                // Every navigation, link taps and redirects included, is loaded in this WebView.
                // Returning true keeps the system from handing the request to another app.
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                    view.loadUrl(request.getUrl().toString());
                    return true;
                }

            });
            // Hidden as soon as loading is requested, not when the page finishes.
            mLlLoading.setVisibility(View.GONE);
        } else {
            // Nothing else in this class hides it, so without a url it stays visible.
            mLlLoading.setVisibility(View.VISIBLE);
        }
    }
}
