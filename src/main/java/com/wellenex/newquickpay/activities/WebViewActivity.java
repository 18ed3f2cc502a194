/*
 * Opens with the title and address passed as intent extras, loads the address into a WebView with
 * JavaScript on, and lets Back step through the page history before closing.
 */
package com.wellenex.newquickpay.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.wellenex.newquickpay.R;
import com.wellenex.newquickpay.common.BaseActivity;

/**
 * Shows a page (an asset or a web address) under the given title. Links open inside the view.
 */
public class WebViewActivity extends BaseActivity {

    @BindView(R.id.webView)
    WebView webView;

    /**
     * Callers pass both strings here; onCreate and initData read them back under the keys TITLE
     * and URL.
     */
    public static void start(Context context, String title, String url) {
        Intent intent = new Intent();
        intent.setClass(context, WebViewActivity.class);
        intent.putExtra("TITLE", title);
        intent.putExtra("URL", url);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);
        ButterKnife.bind(this);
        setHeadTitle(getIntent().getStringExtra("TITLE"));
        initData();
        initListener();
    }

    @Override
    protected void initData() {
        webView.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient keeps navigation in this view; with no client set, a link would be
        // handed to an outside browser.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(getIntent().getStringExtra("URL"));
    }

    @Override
    protected void initListener() {

    }

    @Override
    public void onBackPressed() {
        // Back walks the page history first.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }
}
