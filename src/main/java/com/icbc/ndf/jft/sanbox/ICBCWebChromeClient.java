package com.icbc.ndf.jft.sanbox;

import android.app.Activity;

/**
 * The chrome client of the bank's pages, beside the page's JS bridge.
 */
public class ICBCWebChromeClient extends CustomWebChromeClient {

    protected final NativeWebViewCommonProxy nativeProxy;

    public ICBCWebChromeClient(Activity activity, NativeWebViewCommonProxy nativeProxy) {
        super(activity);
        this.nativeProxy = nativeProxy;
    }
}
