/*
 * Loads a wallet pay URL from the intent into a WebView and shows a progress dialog until the page
 * finishes or fails. The decoded URL is kept in walletUrl. MyWebviewClient blocks navigation to
 * other sites and closes the activity when the page asks for the native callback URL. One proxy
 * built from the payJson extra is exposed to page scripts under two names.
 */
package com.icbc.ndf.jft;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.icbc.ndf.jft.utils.DialogUtils;
import com.icbc.ndf.jft.utils.PayUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;

public class QianBaoActivity extends Activity {
    private WebView wv_main;

    private String payJson;
    /** The wallet's pay url; the page may not leave its site. */
    private String walletUrl;

     Dialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.qianbaoactivity);
        progressDialog = DialogUtils.showProgressDialog(this);
        payJson = getIntent().getStringExtra("payJson");
        String payUrl = getIntent().getStringExtra("payUrl");
        wv_main = (WebView)findViewById(R.id.wv_main);
        initWebview();
        String url = null;
        try {
            // A URL containing # is encoded first, so the decode below gives it back unchanged:
            // p?x=%20#f becomes p%3Fx%3D%2520%23f and decodes back to p?x=%20#f. Any other URL is
            // GBK-decoded once, so a%20b loads as a b.
            if(payUrl.contains("#")){
                payUrl = URLEncoder.encode(payUrl,"GBK");
            }
            url = URLDecoder.decode(payUrl,"GBK");
            // Set before loading so the site check in MyWebviewClient has its reference; if
            // decoding throws, it stays null and no page is loaded.
            walletUrl = url;
            wv_main.loadUrl(url);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    private void initWebview() {
        wv_main.setWebViewClient(new MyWebviewClient());

        // payJson must already be read in onCreate, since the proxy receives it at construction.
        NativeWevViewProxy nativeWevViewProxy = new NativeWevViewProxy(payJson,wv_main,this);

        wv_main.addJavascriptInterface(nativeWevViewProxy, "ICBCWallet");
        wv_main.addJavascriptInterface(nativeWevViewProxy, "ICBCPay");

        WebSettings webSettings = wv_main.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setSavePassword(false);
        webSettings.setSaveFormData(false);
        String ua = webSettings.getUserAgentString();
        webSettings.setUserAgentString(ua + "; ICBCPay_Android_V1.0");
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
        webSettings.setAppCacheEnabled(true);
        webSettings.setDatabaseEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setGeolocationEnabled(true);
        webSettings.setAllowFileAccess(false);
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        // 8 * 1024 * 1024 bytes caps the app cache at 8 MiB.
        webSettings.setAppCacheMaxSize(8 * 1024 * 1024);

    }

    class MyWebviewClient extends WebViewClient {
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // The native callback URL is checked before the site rule and finishes the activity;
            // returning true keeps the WebView from loading it.
            if(url.contains("native://icbc?params=")){
                finish();
                return true;
            }else if (!PayUtils.sameSite(url, walletUrl)) {
                return true;
            }else {
                return super.shouldOverrideUrlLoading(view, url);
            }

        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            progressDialog.dismiss();
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            // On a load error the dialog is dismissed and the activity closes without sending any
            // result from here.
            progressDialog.dismiss();
            finish();
        }
    }


}
