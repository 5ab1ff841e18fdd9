package com.lormelia.core.ui;

import android.graphics.Bitmap;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.lormelia.core.R;

import org.xutils.view.annotation.ViewInject;

/**
 * A web page in the app (extras title, url). Links open in the same view and back walks the
 * page history first. Without a title the page's own is shown; a page that cannot load shows the
 * WebView's error page.
 */
public class WebActivity extends BaseActivity {

    @ViewInject(R.id.web_view)
    private WebView mWebView;

    @ViewInject(R.id.web_progress)
    private ProgressBar mProgressBar;

    private String mTitle;

    @Override
    protected int getLayoutId() {
        return R.layout.core_activity_web;
    }

    @Override
    protected void initView() {
        showLeftIcon();
        mTitle = getIntent().getStringExtra("title");
        setActionBarTitle(mTitle == null ? "" : mTitle);
        WebSettings settings = mWebView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Only web addresses stay in the view; other schemes are left to the system.
                return !(url.startsWith("http://") || url.startsWith("https://"));
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                mProgressBar.setVisibility(View.VISIBLE);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                mProgressBar.setVisibility(View.GONE);
            }
        });
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                mProgressBar.setProgress(newProgress);
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                if (mTitle == null || mTitle.equals("")) {
                    setActionBarTitle(title);
                }
            }
        });
        mWebView.loadUrl(getIntent().getStringExtra("url"));
    }

    @Override
    public void onBackPressed() {
        if (mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        mWebView.destroy();
        super.onDestroy();
    }
}
