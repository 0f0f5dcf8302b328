package com.icbc.ndf.jft.sanbox;

import android.app.Activity;
import android.webkit.WebChromeClient;

/**
 * The base of the SDK's chrome clients: it keeps the activity that shows the page.
 */
public class CustomWebChromeClient extends WebChromeClient {

    protected final Activity activity;

    public CustomWebChromeClient(Activity activity) {
        this.activity = activity;
    }
}
