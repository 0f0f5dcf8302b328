/*
 * Bridge object that page JavaScript calls. closeResultPage turns the page's returnCode into a
 * PayResultVO, reports it through the static PayUtils.callBack and finishes the hosting activity.
 * getOrderInfo hands the page the order JSON given at construction. Only the three-argument
 * constructor sets that JSON, so with the one-argument constructor getOrderInfo returns null.
 */
package com.icbc.ndf.jft;

import android.app.Activity;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.icbc.ndf.jft.contants.Constants;
import com.icbc.ndf.jft.contants.PayResultVO;
import com.icbc.ndf.jft.jftapplication.PhoneApplication;
import com.icbc.ndf.jft.utils.LogUtil;
import com.icbc.ndf.jft.utils.PayUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * WebView网页交互消息处理对象：处理WEB页面发送过来的信息，进行原生处理
 */

public class NativeWevViewProxy {

    private WebView webView;
    private Activity context;
    private String payJson;

    public NativeWevViewProxy(String payJson, WebView webview, Activity context) {
        this.payJson = payJson;
        this.webView = webview;
        this.context = context;
    }

    public NativeWevViewProxy(Activity context){
        this.context=context;
    }

    @JavascriptInterface
    public void closeResultPage(String objectinfo){
        LogUtil.d("closeResultPage" +objectinfo);


        try {
            JSONObject resultJson =new JSONObject(objectinfo);


            // 创建支付V0
            PayResultVO payResultVo = new PayResultVO();
            // 获取返回码
            String retCode = resultJson.optString( "returnCode");
            // 钱包支付返回响应码
            payResultVo.walletRCode = retCode;
            // Reads the method that payForItem stored on the application singleton, so the result
            // is tagged with the method of the current payment.
            payResultVo.payMethod = PhoneApplication.getInstance().payMethod;

            // Code 0 reports success, codes 1, 3 and 4 report failure, and 2 reports a cancel. Any
            // other value, including a missing returnCode (an empty string), sends no callback,
            // but the page is still closed below.
            switch (retCode) {
                case "0":
                    // 支付成功
                    payResultVo.tranCode = Constants.JFT_PAY_SUCESS;
                    // 回调渠道商
                    PayUtils.callBack.onSuccess(payResultVo);
                    break;

                case "1":
                    payResultVo.tranCode = Constants.JFT_PAY_FAIL;
                    PayUtils.callBack.onError(payResultVo);
                    break;

                case "2":
                    // 支付取消
                    payResultVo.tranCode = Constants.JFT_PAY_CANCEL;
                    // 回调渠道商
                    context.setResult( 666 );
                    PayUtils.callBack.onError(payResultVo);
                    break;
                case "3":
                    payResultVo.tranCode = Constants.JFT_PAY_FAIL;
                    PayUtils.callBack.onError(payResultVo);
                    break;

                case "4":
                    payResultVo.tranCode = Constants.JFT_PAY_FAIL;
                    PayUtils.callBack.onError(payResultVo);
                    break;

                default:
                    break;
            }

            // Runs for every payload that parsed. A string that is not JSON skips both the
            // callback and this finish, which leaves the page open.
            context.finish();

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * 获取订单信息的Js方法
     *
     * @return 订单信息Json字符串
     */
    @JavascriptInterface
    public String getOrderInfo() {
        return payJson;
    }
}
