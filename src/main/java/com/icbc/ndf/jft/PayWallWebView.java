/*
 * Hosts the wallet payment page in a CustomWebView. onCreate builds the loading layers and wires
 * up the WebView. Then, if the intent's startB2CParams carry no token, it posts those params as a
 * UTF-8 form body to Start_B2C_WALLET. The shared webViewClient shows the loading indicator while
 * a page loads and keeps navigation on that address's site. Load errors, HTTP-auth requests and
 * SSL errors on Constants.SERVER_URL each store a code in error_type, hide the page and call
 * back(), which passes the code to the host package's PayResultHandler and closes this activity;
 * the title back button instead sends a cancel result.
 */
package com.icbc.ndf.jft;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.http.SslError;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.HttpAuthHandler;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.icbc.ndf.jft.contants.Constants;
import com.icbc.ndf.jft.sanbox.ICBCWebChromeClient;
import com.icbc.ndf.jft.sanbox.ICBCWebViewClient;
import com.icbc.ndf.jft.sanbox.NativeWallWebViewCommonProxy;
import com.icbc.ndf.jft.utils.PayUtils;
import com.icbc.paysdk.view.IndicatorView;
import com.icbc.paysdk.webview.CustomWebView;

import java.net.URLEncoder;
import java.util.HashMap;

import org.apache.http.util.EncodingUtils;

/**
 * 承载钱包支付网页的 Activity。
 */
public class PayWallWebView extends Activity {
	private CustomWebView mWebView; // 承载支付页面的 view
	private LinearLayout mLoadingIndicator,mLoadingError; // 加载等待和加载错误的页面
    TextView error_msg;
    ImageView error_image;
    Button returnButton;
    /**
     * Empty means no failure so far. The WebView error callbacks set it, and back() does nothing
     * while it stays empty, so a back press only leads somewhere after an error.
     */
    String error_type ="";
	NativeWallWebViewCommonProxy nativeProxy;
	private HashMap<String,String> startB2CParams;
	private String startB2CType;

	/**
	 * Used both as the POST target in onCreate and as the reference site that
	 * shouldOverrideUrlLoading compares every navigation against.
	 */
	private String Start_B2C_WALLET = Constants.Start_B2C_WALLET;

	/**
	 * 提供的和业务相关的网页代理
	 */
	private ICBCWebViewClient webViewClient = new ICBCWebViewClient(){
		// Returning true cancels the navigation, so mailto: and tel: links are dropped without
		// opening anything. Any other address is cancelled only when PayUtils.sameSite rejects it;
		// false lets the WebView load it itself.
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			if (url.startsWith("mailto:") || url.startsWith("tel:")) {
				return true;
			}
			Log.i(Constants.LogFlag, "WebView --- shouldOverrideUrlLoading()"+url);
			// The page and its bridges stay on the site of the wallet's address.
			return !PayUtils.sameSite(url, Start_B2C_WALLET);
		};

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
			Log.i(Constants.LogFlag, "WebView --- onPageStarted()"+url);
			// mLoadingIndicator is the layout built in initViewAndData, which is also handed to
			// nativeProxy; it is shown at every page start and hidden at every finish.
			mLoadingIndicator.setVisibility(View.VISIBLE);

		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			Log.i(Constants.LogFlag, "WebView --- onPageFinished()");
			mLoadingIndicator.setVisibility(View.GONE);

		}

		@TargetApi(14)
		@Override
		public void onReceivedSslError(WebView view, SslErrorHandler handler,
									   SslError error) {
			// 如果SSL证书无效，终止访问；支付服务器地址的证书错误按支付失败处理.
			handler.cancel();
			String url = error.getUrl();
			// For an error on any other URL the load is only cancelled: the page and indicator
			// stay as they are and no result is sent.
			if (url != null && url.contains(Constants.SERVER_URL)) {
				mLoadingIndicator.setVisibility(View.GONE);
				mWebView.setVisibility(View.GONE);
				error_type = "SSLError";
				Toast.makeText(PayWallWebView.this,
						"支付失败，请稍后再试。",
						Toast.LENGTH_SHORT).show();
				back(error_type);
			}
		}

		@Override
		public void onReceivedError(WebView view, int errorCode,
									String description, String failingUrl) {
			mLoadingIndicator.setVisibility(View.GONE);
			mWebView.setVisibility(View.GONE);
			// Any load error ends the flow: the WebView and indicator are hidden, and back() gets
			// a non-empty code, so PayResultHandler receives type onErr.
			error_type = "ReceivedError";
			Toast.makeText(PayWallWebView.this, "支付失败，请稍后再试。",
					Toast.LENGTH_SHORT).show();
			back(error_type);
		}

		@Override
		public void onReceivedHttpAuthRequest(WebView view,
											  HttpAuthHandler handler, String host, String realm) {
			mLoadingIndicator.setVisibility(View.GONE);
			mWebView.setVisibility(View.GONE);
			error_type = "HttpAuthRequestError";
			Toast.makeText(PayWallWebView.this, "支付失败，请稍后再试。",
					Toast.LENGTH_SHORT).show();
			back(error_type);
		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// initViewAndData must run before the post below, because it assigns mWebView and installs
		// the clients and JavaScript interfaces that the first page needs.
		this.setContentView(R.layout.jft_activity_title);
		initViewAndData();
		startB2CParams = (HashMap<String,String>) getIntent().getSerializableExtra("startB2CParams");
		String token = startB2CParams.get("token");
		if(TextUtils.isEmpty(token)){
			Log.i(Constants.LogFlag,"WebView --- startB2CParams()"+ startB2CParams);
			// Example: {id=100, objid=10088666} becomes id=100&objid=10088666, which postUrl sends
			// as the request body.
			String params = makeParamsStringForPortal(startB2CParams);
			Log.i(Constants.LogFlag,"WebView --- params()"+ params);
			Log.i(Constants.LogFlag,"WebView --- Start_B2C_WALLET()"+ Start_B2C_WALLET);
			mWebView.postUrl(Start_B2C_WALLET, EncodingUtils.getBytes(params, "UTF-8"));

		}

	}

	@SuppressLint("WrongConstant")
	private void initViewAndData() {
		//标题返回参数
        ImageView img_titleback = (ImageView)findViewById(R.id.img_titleback);

        if (img_titleback != null) {
            img_titleback.setVisibility(View.VISIBLE);
        }
        img_titleback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
				String pkName = getPackageName();
				String resultHandlerActivity = ".icbcPay.PayResultHandler";
				// The result activity is resolved by name inside the host app: for package a.b the
				// component is a.b.icbcPay.PayResultHandler.
				ComponentName com = new ComponentName(pkName, pkName+resultHandlerActivity);
				Intent i = new Intent();
				i.setComponent(com);

				i.putExtra("type", "onResp");
				// tranCode "5" with the message 取消 is the cancel result; orderNo is sent empty.
				i.putExtra("tranCode", "5");
				i.putExtra("tranMsg", "取消");
				i.putExtra("orderNo", "");
				startActivity(i);
				PayWallWebView.this.finish();
            }
        });

        LinearLayout linearLayout1 = (LinearLayout)findViewById(R.id.linearlayout1);
        // A full-size transparent FrameLayout stacks the loading layer and the error layer, and is
        // appended to linearLayout1 from the title layout.
        FrameLayout body = new FrameLayout(this);
        FrameLayout.LayoutParams body_params =new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        body_params.gravity= Gravity.FILL_VERTICAL;
        body.setLayoutParams(body_params);
        body.setBackgroundColor(Color.TRANSPARENT);
        //创建加载动画线性布局
        LinearLayout loadingIndicator =new LinearLayout(this);
        LinearLayout.LayoutParams loadingIndicator_params =new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        loadingIndicator_params.weight=1.0F;
        loadingIndicator.setLayoutParams(loadingIndicator_params);
        loadingIndicator.setBackgroundColor(Color.TRANSPARENT);
        loadingIndicator.setClickable(true);
        loadingIndicator.setFocusable(true);
        loadingIndicator.setFocusableInTouchMode(true);
        loadingIndicator.setGravity(Gravity.CENTER);
        loadingIndicator.setOrientation(112);
        loadingIndicator.setVisibility(View.VISIBLE);
        //创建加载动画层
        IndicatorView indicatorView =new IndicatorView(this);
        RelativeLayout indicator = indicatorView.getIndicatorView();
        loadingIndicator.addView(indicator);
        //创建加载失败线性布局
        LinearLayout loadingError =new LinearLayout(this);
        LinearLayout.LayoutParams loadingError_params =new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        loadingError_params.weight=1.0F;
        loadingError.setLayoutParams(loadingError_params);
        loadingError.setBackgroundColor(Color.TRANSPARENT);
        loadingError.setClickable(true);
        loadingError.setFocusable(true);
        loadingError.setFocusableInTouchMode(true);
        loadingError.setGravity(Gravity.CENTER);
        loadingError.setOrientation(112);
        loadingError.setVisibility(View.GONE);
        body.addView(loadingIndicator);
        body.addView(loadingError);
        linearLayout1.addView(body);
        mWebView = (CustomWebView) findViewById(R.id.custom);
		mLoadingIndicator =loadingIndicator;
        // A single proxy gets the activity, the WebView and the indicator. The same instance backs
        // the chrome client and all five JavaScript names, so page scripts reach one shared object
        // whichever name they use.
        nativeProxy = new NativeWallWebViewCommonProxy(this, mWebView, mLoadingIndicator);
		ICBCWebChromeClient mWebChromeClient = new ICBCWebChromeClient(this, nativeProxy);
        mWebView.setWebChromeClient(mWebChromeClient);
		mWebView.setWebViewClient(webViewClient);
		mWebView.addJavascriptInterface(nativeProxy, "RequestService");
		mWebView.addJavascriptInterface(nativeProxy, "Native");
		mWebView.addJavascriptInterface(nativeProxy, "PortalRequestService");
		mWebView.addJavascriptInterface(nativeProxy, "androidNativeProxy");
		mWebView.addJavascriptInterface(nativeProxy, "androidjftinterface");
	}

	/**
	 * Re-reads both intent extras into the fields and decides from them. Missing params or type,
	 * or a type other than normal, give true. For normal with netType 15 or 56, only the token
	 * NewB2C gives true. Any other netType, or an exception while reading, gives false; e.g. type
	 * normal, netType 56, token abc returns false.
	 */
	private boolean checkB2CData(){
		try {
			startB2CParams = (HashMap<String,String>) getIntent().getSerializableExtra("startB2CParams");
			startB2CType = getIntent().getStringExtra("startB2CType");
			//如果是normal ,需要判断一下是否是新B2C的标记

			if (startB2CParams == null ||startB2CType == null || !"normal".equals(this.startB2CType)) {
				return true;
			} else {
				String netType = startB2CParams.get("netType");
				if ("15".equals(netType) || "56".equals(netType)) {
					String token = startB2CParams.get("token");
					if ("NewB2C".equals(token)) {
						return true;
					} else {
						return false;
					}
				}

			}

		} catch (Exception e) {

			return false;
		}
		return false;
	}

	 /**
	  * Joins the entries as key=value pairs with UTF-8 URL-encoded values, in HashMap iteration
	  * order. i counts entries so that & goes between pairs but not after the last one; an empty
	  * map gives an empty string.
	  */
	 public String makeParamsStringForPortal(HashMap<String,String> paramsMap) {
		String data = "";
		int i = 0; // 格式化参数， id=100&objid=10088666
		for(String key:paramsMap.keySet()){
			try {
				data += key + "=" + URLEncoder.encode(paramsMap.get(key),"UTF-8");
			} catch (Exception e) {
				data += key + "=" + paramsMap.get(key);
			}
			i++;
			if (i != paramsMap.size()) {
				data += "&";
			}
		}
		return data;

	}
   //返回按钮
	 private View.OnClickListener returnButtonOnClick = new View.OnClickListener() {
	 @Override
	 public void onClick(View v) {
	 back(error_type);
	 }
	 };
	 @Override
	 public boolean onKeyDown(int keyCode,  KeyEvent event){
	 super.onKeyDown(keyCode, event);
	 // getRepeatCount() == 0 limits this to the first key-down, so holding the key does not start
	 // the result activity repeatedly.
	 if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
	 back(error_type);
	 }
	return false;

	 }
	/**
	 * 返回或者异常时调用
	 */
	public void back(String error_type) {
		if(!error_type.equals("")){
			try{
				String pkName = getPackageName();
				String resultHandlerActivity = ".icbcPay.PayResultHandler";
				ComponentName com = new ComponentName(pkName, pkName+resultHandlerActivity);
				Intent i = new Intent();
				i.setComponent(com);
				i.putExtra("type", "onErr");
				i.putExtra("errorType", error_type);
				startActivity(i);
				PayWallWebView.this.finish();
			}catch(Exception e){
				e.printStackTrace();
				Intent i = new Intent();
				i.setAction("com.icbc.pay.PayResultHandler.SHOW_ACTIVITY");
				i.putExtra("type", "onErr");
				i.putExtra("errorType", error_type);
				i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(i);
				PayWallWebView.this.finish();
			}
		}
	}
	 @Override
	 protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	 super.onActivityResult(requestCode, resultCode, data);
	 if (resultCode == RESULT_OK) {
		 switch (requestCode) {
		 default:
			 break;
		 }
	 }
	 }
}
