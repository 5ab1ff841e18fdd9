/*
 * Shows a news site in a WebView with a progress bar and an empty-state view. initView configures
 * the WebView and attaches the progress and navigation clients, and initData loads ApiNews.WapUrl.
 * Links outside that address are sent to a separate web page. Each page start checks connectivity
 * and swaps between the WebView and the empty view, and tapping the empty view reloads.
 */
package com.lormelia.xcalendar.ui.fragment;

import android.graphics.Bitmap;
import android.os.Handler;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dravovo.mdroid.tools.NetUtils;
import com.lormelia.core.api.ApiNews;
import com.lormelia.core.utils.PageUtils;
import com.lormelia.xcalendar.R;

public class TabNewsFragment extends BaseFragment {

    protected WebView mWebView;
    private ProgressBar progressBar;
    protected Handler mHandler;
    private TextView tv_empty;
    private LinearLayout empty;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_tab_news;
    }

    @Override
    protected void initView() {
        setActionBarTitle("日历头条");
        mHandler = new Handler();
        progressBar = getViewById(R.id.progressBar);
        empty = getViewById(R.id.layout_empty);
        tv_empty = getViewById(R.id.tv_empty);
        mWebView = getViewById(R.id.web);
        // JavaScript, DOM storage, database and app cache are enabled so the site's scripts and
        // stored data work inside the WebView.
        WebSettings settings = mWebView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setAllowFileAccess(true);
        settings.setAppCacheEnabled(true);
        settings.setDatabaseEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setGeolocationEnabled(true);
        // The geolocation database is stored under the app cache directory, in a subfolder named
        // webdata.
        settings.setGeolocationDatabasePath(mContext.getCacheDir() + "/webdata");
        settings.setBuiltInZoomControls(false);
        mWebView.setWebChromeClient(new MyWebChromeClient());
        mWebView.setWebViewClient(new MyWebViewClient());
        // Reloading reruns onPageStarted, which hides the empty view again once the network is
        // back.
        empty.setOnClickListener(v -> {
            mWebView.reload();
        });
    }

    public void loadUrl() {
        mWebView.loadUrl(ApiNews.WapUrl);
    }

    @Override
    protected void initData() {
        loadUrl();
    }

    /**
     * Exactly one of the empty view and the WebView is visible after every call.
     */
    public void showEmpty(boolean show){
        if(show){
            empty.setVisibility(View.VISIBLE);
            mWebView.setVisibility(View.GONE);
        }else {
            empty.setVisibility(View.GONE);
            mWebView.setVisibility(View.VISIBLE);
        }
    }

    private class MyWebChromeClient extends WebChromeClient {

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // Progress below 100 shows the bar at that value, and 100 hides it. For example, 40
            // shows the bar at 40, and reaching 100 removes it.
            if (newProgress != 100) {
                progressBar.setVisibility(View.VISIBLE);
                progressBar.setProgress(newProgress);
            } else {
                progressBar.setVisibility(View.GONE);
            }
            super.onProgressChanged(view, newProgress);
        }
    }

    private class MyWebViewClient extends WebViewClient {

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
        }


        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Only http and https links are checked. A link that starts with ApiNews.WapUrl stays
            // in this WebView, while any other web link opens through PageUtils.openWeb with the
            // URL as its title. Returning true stops this WebView from loading that link. Other
            // schemes go to the default handling.
            if (url.startsWith("http://") || url.startsWith("https://")) {
                //链接不在新闻页内时另开页面打开
                if (!url.startsWith(ApiNews.WapUrl)) {
                    PageUtils.openWeb(mContext, url, url);
                    return true;
                }
            }
            return super.shouldOverrideUrlLoading(view, url);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            // The connectivity check runs at every page start, including reloads and in-page
            // navigation. It decides whether the empty view or the page is shown.
            if (!NetUtils.isNetworkAvailable(mContext)) {
                showEmpty(true);
            } else {
                showEmpty(false);
            }
        }
    }

}
