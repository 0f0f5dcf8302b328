package com.icbc.ndf.jft.sanbox;

import android.app.Activity;
import android.widget.LinearLayout;

import com.icbc.ndf.jft.NativeWevViewProxy;
import com.icbc.paysdk.webview.CustomWebView;

/**
 * The JS bridge of the SDK's web pages: a page reports its outcome through closeResultPage.
 */
public class NativeWebViewCommonProxy extends NativeWevViewProxy {

    public NativeWebViewCommonProxy(Activity activity, CustomWebView webView, LinearLayout loadingIndicator) {
        super(null, webView, activity);
    }
}
