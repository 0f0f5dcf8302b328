/*
 * Declares POST and GET calls that take a URL and an optional parameter string and return text.
 */
package com.icbc.ndf.jft.httpclient.impl;

public interface HttpAPI {
    String requstPost(String url);
    String requstPost(String url, String params);
    String requstGet(String url, String params);
    String requestGet(String url);

}
