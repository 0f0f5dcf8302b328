/*
 * Shows a web page in the WebView of the qianbaoactivity layout with JavaScript enabled. onCreate
 * loads whatever getUrl returns, and subclasses replace getUrl to read the address from a
 * different extra.
 */
package com.icbc.ndf.jft;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shows the page at the url of the "params" extra ({"url": ...}).
 */
public class WebActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.qianbaoactivity);
        WebView wv_main = (WebView) findViewById(R.id.wv_main);
        wv_main.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient keeps followed links inside this WebView rather than handing them
        // to a browser.
        wv_main.setWebViewClient(new WebViewClient());
        wv_main.loadUrl(getUrl());
    }

    protected String getUrl() {
        try {
            // optString gives "" when "params" has no "url" key. Malformed JSON also yields "", so
            // the view loads an empty address.
            return new JSONObject(getIntent().getStringExtra("params")).optString("url");
        } catch (JSONException e) {
            e.printStackTrace();
            return "";
        }
    }
}
