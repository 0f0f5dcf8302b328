package com.icbc.ndf.jft.sanbox;

import android.app.Activity;
import android.widget.LinearLayout;

import com.icbc.paysdk.webview.CustomWebView;

/**
 * The JS bridge of the bank's wallet page in PayWallWebView.
 */
public class NativeWallWebViewCommonProxy extends NativeWebViewCommonProxy {

    public NativeWallWebViewCommonProxy(Activity activity, CustomWebView webView, LinearLayout loadingIndicator) {
        super(activity, webView, loadingIndicator);
    }
}
