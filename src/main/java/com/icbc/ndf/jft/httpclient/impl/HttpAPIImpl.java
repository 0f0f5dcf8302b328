/*
 * Sends HTTP requests through one shared instance and returns the response body decoded as UTF-8.
 * All four public methods go through request. POSTs always write a form-encoded body, which is
 * empty in the one-argument form, while GETs send no body and put params after "?". A non-200
 * status or any exception is logged and becomes null, so every caller has to handle a null result.
 */
package com.icbc.ndf.jft.httpclient.impl;

import com.icbc.ndf.jft.utils.LogUtil;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * HttpAPI over HttpURLConnection. Each method returns the answer's body, or null on any failure.
 */
public class HttpAPIImpl implements HttpAPI {

    private static final HttpAPIImpl instance = new HttpAPIImpl();

    public static HttpAPIImpl getInstans() {
        return instance;
    }

    @Override
    public String requstPost(String url) {
        return request("POST", url, "");
    }

    /**
     * Posts params as an application/x-www-form-urlencoded body.
     */
    @Override
    public String requstPost(String url, String params) {
        return request("POST", url, params);
    }

    @Override
    public String requstGet(String url, String params) {
        // params go in unencoded; for example, url ".../pay" with params "a=1&b=2" requests
        // ".../pay?a=1&b=2".
        return request("GET", url + "?" + params, null);
    }

    @Override
    public String requestGet(String url) {
        return request("GET", url, null);
    }

    private String request(String method, String url, String body) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestMethod(method);
            // Allows 15 s to connect and 30 s per read; a server that stalls past either ends in
            // the catch and a null result.
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(30000);
            // A null body marks a GET. An empty string still sets the POST headers and writes zero
            // bytes.
            if (body != null) {
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");
                OutputStream out = connection.getOutputStream();
                out.write(body.getBytes("UTF-8"));
                out.close();
            }
            // Only 200 counts as success; other 2xx codes such as 204 also return null.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                LogUtil.e("http " + method + " " + url + " answered " + connection.getResponseCode());
                return null;
            }
            InputStream in = connection.getInputStream();
            // Reads 4 KB at a time until -1 and decodes all bytes at once, so a multi-byte UTF-8
            // character split across two chunks stays intact.
            ByteArrayOutputStream answer = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int read;
            while ((read = in.read(buffer)) != -1) {
                answer.write(buffer, 0, read);
            }
            in.close();
            return answer.toString("UTF-8");
        } catch (Exception e) {
            LogUtil.e("http " + method + " " + url + " failed: " + e);
            return null;
        } finally {
            // Runs on every exit, including the early null returns.
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
