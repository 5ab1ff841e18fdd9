/*
 * Shows one news category's page in a WebView. The URL is ApiNews.WapUrl, with ?type= and the
 * category id when a NewsTypeInfo was passed in. Any link followed from the page is handed to
 * PageUtils.openWeb instead of loading here, so this view keeps its page and scroll position.
 */
package com.lormelia.core.module.news;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.lormelia.core.R;
import com.lormelia.core.api.ApiNews;
import com.lormelia.core.model.NewsTypeInfo;
import com.lormelia.core.ui.BaseFragment;
import com.lormelia.core.utils.PageUtils;

import org.xutils.view.annotation.ViewInject;

/**
 * The news list of one category (the news site's page for its id); an article opens in the web
 * screen, so the list stays where it was.
 */
public class NewsFragment extends BaseFragment {

    @ViewInject(R.id.web_view)
    private WebView mWebView;
    @ViewInject(R.id.web_progress)
    private ProgressBar mProgressBar;

    public static NewsFragment newInstance(NewsTypeInfo info) {
        NewsFragment fragment = new NewsFragment();
        Bundle args = new Bundle();
        // The category is passed as a Serializable argument, so the fragment can be recreated with
        // it.
        args.putSerializable("info", info);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.core_fragment_news;
    }

    @Override
    protected void initView() {
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setDomStorageEnabled(true);
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                PageUtils.openWeb(mContext, "", url);
                // Returning true stops the WebView from loading the link itself. The initial
                // loadUrl in initData does not pass through this method.
                return true;
            }
        });
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                mProgressBar.setProgress(newProgress);
                // The bar is shown while loading and hidden once progress reaches 100.
                mProgressBar.setVisibility(newProgress < 100 ? View.VISIBLE : View.GONE);
            }
        });
    }

    @Override
    protected void initData() {
        NewsTypeInfo info = getArguments() == null ? null : (NewsTypeInfo) getArguments().getSerializable("info");
        // Without the argument, the bare WapUrl is loaded.
        mWebView.loadUrl(ApiNews.WapUrl + (info == null ? "" : "?type=" + info.id));
    }

    @Override
    public void onDestroyView() {
        // The WebView is destroyed with the fragment's view, before the superclass tears the view
        // down.
        mWebView.destroy();
        super.onDestroyView();
    }
}
