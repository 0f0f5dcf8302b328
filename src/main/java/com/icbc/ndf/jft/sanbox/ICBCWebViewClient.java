package com.icbc.ndf.jft.sanbox;

import android.webkit.WebViewClient;

/**
 * The web view client of the bank's pages; PayWallWebView overrides what it handles.
 */
public class ICBCWebViewClient extends WebViewClient {
}
