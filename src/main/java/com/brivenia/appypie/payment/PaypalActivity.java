package com.brivenia.appypie.payment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Shows the payment gateway's page in a WebView: the PayPal form given as "htmldata". Reaching the
 * return URL answers RESULT_OK with "result" and "TxnId"; back answers RESULT_CANCELED.
 */
public class PaypalActivity extends Activity {
    static final String RETURN_PAGE = "payusuccess.php";
    protected WebView webView;
    /** The transaction id; PayPal gives it on the return URL as "tx". */
    protected String txnId;

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(getIntent().getStringExtra("pageTitle"));
        webView = new WebView(this);
        setContentView(webView);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                if (url.contains(RETURN_PAGE)) {
                    String tx = Uri.parse(url).getQueryParameter("tx");
                    Intent data = new Intent();
                    data.putExtra("result", "success");
                    data.putExtra("TxnId", tx != null ? tx : txnId);
                    setResult(RESULT_OK, data);
                    finish();
                }
                super.onPageStarted(view, url, favicon);
            }
        });
        loadPaymentPage();
    }

    protected void loadPaymentPage() {
        webView.loadDataWithBaseURL(getIntent().getStringExtra("bashUrl"), getIntent().getStringExtra("htmldata"),
                "text/html", "UTF-8", null);
    }
}
