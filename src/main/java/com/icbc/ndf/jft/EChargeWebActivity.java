/*
 * Shows a web page for the e-charge flow. onCreate reads a JSON string from the "params" extra,
 * loads its "url" in the WebView and exposes a bridge object to the page's scripts. The button
 * reloads the same WebView with a servlet path built from that JSON. The jsonObject field is
 * shared by onCreate and the click handler, and it is always set before the listener is attached.
 * Back reports a cancel through a static callback on PayUtils and closes the screen.
 */
package com.icbc.ndf.jft;

import android.annotation.TargetApi;
import android.app.Activity;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;

import com.icbc.ndf.jft.contants.Constants;
import com.icbc.ndf.jft.sanbox.CustomWebChromeClient;
import com.icbc.ndf.jft.sanbox.ICBCWebChromeClient;
import com.icbc.ndf.jft.sanbox.NativeWebViewCommonProxy;
import com.icbc.ndf.jft.utils.LogUtil;
import com.icbc.ndf.jft.utils.PayUtils;
import com.icbc.paysdk.webview.CustomWebView;

import java.net.URLEncoder;
import java.util.HashMap;

import org.json.JSONObject;

public class EChargeWebActivity extends Activity {
     CustomWebView wv;




      JSONObject jsonObject;

    private CustomWebChromeClient mClient;

    @Override
    @TargetApi(Build.VERSION_CODES.ECLAIR_MR1)
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web);


         wv = (CustomWebView) findViewById(R.id.wv);
        Button tv= (Button) findViewById(R.id.tv);



        // One proxy instance serves two routes: page scripts reach it as the global
        // androidjftinterface, and the chrome client below gets it as well.
        NativeWebViewCommonProxy nativeWevViewProxy = new NativeWebViewCommonProxy(this, wv, null);
        wv.addJavascriptInterface(nativeWevViewProxy, "androidjftinterface");
        WebSettings webSettings = wv.getSettings();
        webSettings.setJavaScriptEnabled(true);
        //设置支持JS
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);

        webSettings.setSavePassword(false);
        //禁止保存密码
        webSettings.setSaveFormData(false);
        //禁止保存表单
        String ua = webSettings.getUserAgentString();
        // Appends to the platform's own agent string instead of replacing it, so the original
        // agent text stays in every request.
        webSettings.setUserAgentString(ua + "; Android");
        //得到google地址时，浏览器显示的是手机版的网页（同时字体匹配手机）。
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
        //WebViewClient就是帮助WebView去处理一些页面控制和请求通知。
        //WebChromClient 是辅助WebView去处理Javascript的对话框,网站图标,网站Title,加载进度等
        webSettings.setAppCacheEnabled(true);
        //支持应用缓存
        webSettings.setDatabaseEnabled(true);
        //开启数据库
        webSettings.setDomStorageEnabled(true);
        //H5本地化 Local Storage 与 Session Storage
        webSettings.setGeolocationEnabled(true);
        webSettings.setAllowFileAccess(true);
        //设置允许WebView访问文件数据
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        //缓存模式如下：
        //LOAD_CACHE_ONLY: 不使用网络，只读取本地缓存数据
        //LOAD_DEFAULT: （默认）根据cache-control决定是否从网络上取数据。
        //LOAD_NO_CACHE: 不使用缓存，只从网络获取数据.
        //LOAD_CACHE_ELSE_NETWORK，只要本地有，无论是否过期，或者no-cache，都使用缓存中的数据。
        webSettings.setAppCacheMaxSize(8 * 1024 * 1024);

        mClient = new ICBCWebChromeClient(this, nativeWevViewProxy);

        wv.setWebChromeClient(mClient);

        // Each callback here only logs and then defers to WebViewClient's default, so loading and
        // SSL errors are handled as in a plain WebView.
        wv.setWebViewClient(new WebViewClient() {
            public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error) {
                super.onReceivedSslError(view, handler, error);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                LogUtil.e("paysdk "+"onPageStarted" + url);
                super.onPageStarted(view, url, favicon);
            }

            @Override
            @Nullable
            public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
                LogUtil.e("paysdk "+"shouldInterceptRequest" + url);
                return super.shouldInterceptRequest(view, url);
            }
        });


        String json=getIntent().getStringExtra( "params" );

        try {
            jsonObject =new JSONObject( json );
        } catch (Exception e) {
            // A missing extra fails as well as one that is not JSON.
            e.printStackTrace();
            finish();
            return;
        }


        // optString returns an empty string when "url" is missing, so the WebView is given an
        // empty address rather than failing here.
        String  url = jsonObject.optString( "url" );


        wv.loadUrl( url );

        tv.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String appId = jsonObject.optString( "appId" );
                String outVendorId = jsonObject.optString( "outVendorId" );
                String outUserId = jsonObject.optString( "outUserId" );
                String outUpperVendorId = jsonObject.optString( "outUpperVendorId" );
                String signType = jsonObject.optString( "signType" );

                String  url = jsonObject.optString( "url" );

                String param;

                // A non-empty outUpperVendorId selects the registration servlet and is added as an
                // extra query field; otherwise the modification servlet is used without it.
                if(!TextUtils.isEmpty( outUpperVendorId )){

                     // Every value goes through Uri.encode, so a space in appId becomes %20 and an
                     // & inside a value cannot split the query.
                     param="/cloud/m4_cloud_regist_Servlet?"+"appId="+Uri.encode(appId)+"&outVendorId="+Uri.encode(outVendorId)+"&outUserId="+Uri.encode(outUserId)+"&outUpperVendorId="+Uri.encode(outUpperVendorId)+"&signType="+Uri.encode(signType) ;

                }else{

                     param="/cloud/m4_cloud_modify_Servlet?"+"appId="+Uri.encode(appId)+"&outVendorId="+Uri.encode(outVendorId)+"&outUserId="+Uri.encode(outUserId)+"&signType="+Uri.encode(signType) ;

                }

                // The base url is joined to the path as-is, so its own ending decides where the
                // servlet path lands.
                wv.loadUrl(url+param);
            }
        } );

    }




    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        super.onKeyDown(keyCode, event);

        // Only the first event of a press counts, because a held key reports repeat counts above
        // zero. PayUtils.eChargeResultCallBack must be set before this screen runs.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            PayUtils.eChargeResultCallBack.onCallBack( Constants.JFT_PAY_CANCEL1 );

            finish();
        }
        return false;
    }

    /**
     * Joins each entry as key=value with & between pairs and URL-encodes values as UTF-8, in
     * HashMap iteration order. Example: {a="x y", b="1"} can give "a=x+y&b=1". A value that fails
     * to encode, such as null, is appended raw as "key=null".
     */
    public String makeParamsStringForPortal(HashMap<String, String> paramsMap) {

        String paramsStr = "";

        int index = 0;
        for (String key : paramsMap.keySet()) {

            try {
                paramsStr += (key + "=" + URLEncoder.encode(paramsMap.get(key), "UTF-8"));
            } catch (Exception e) {
                paramsStr += (key + "=" + paramsMap.get(key));
            }
            index++;
            // Counting entries keeps a trailing & off the last pair; an empty map yields "".
            if (index != paramsMap.size()) {
                paramsStr += "&";
            }

        }
        return paramsStr;

    }
}
