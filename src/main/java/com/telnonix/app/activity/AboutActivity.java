/*
 * Shows a bundled HTML page in a WebView. initView must find the WebView before initData can load
 * the page into it.
 */
package com.telnonix.app.activity;

import android.webkit.WebView;

import com.telnonix.app.R;
import com.telnonix.app.base.BaseActivity;

/**
 *  关于我们界面
 */
public class AboutActivity extends BaseActivity{
    private WebView webView;
    @Override
    public void initView() {
        setContentView(R.layout.activity_about);
        webView = (WebView) findViewById(R.id.webView2);
    }

    @Override
    public void initData() {
        webView.loadUrl("file:///android_asset/aboutConpany.html");

    }
}
