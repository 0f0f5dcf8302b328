package com.icbc.ndf.jft.utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.icbc.ndf.jft.PayWallWebView;
import com.icbc.ndf.jft.QianBaoActivity;
import com.icbc.ndf.jft.SucessActivity;
import com.icbc.ndf.jft.contants.Constants;
import com.icbc.ndf.jft.contants.PayResultVO;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.unionpay.UPPayAssistEx;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The merchant's callbacks, kept statically so that every screen reports to the last caller, and
 * the hand-off of a generated order to its payment channel.
 */
public class PayUtils {

    public static OrderResultCallBack callBack;
    public static EChargeResultCallBack eChargeResultCallBack;
    public static AbmResultCallBack abmResultCallBack;
    public static SignResultCallBack signCallBack;

    /**
     * Starts the channel of payMethod with the gateway's genItem answer (for "09", the order with
     * wxappId, userName, path and miniprogramType put in).
     */
    public static void gotoPay(String result, String payMethod, Activity activity) {
        LogUtil.d("gotoPay " + payMethod + ":" + result);
        JSONObject answer;
        try {
            answer = new JSONObject(result);
        } catch (JSONException e) {
            PayResultVO payResultVO = new PayResultVO();
            payResultVO.payMethod = payMethod;
            payResultVO.tranCode = Constants.JFT_PAY_ERROR_22;
            callBack.onError(payResultVO);
            return;
        }
        if ("17".equals(payMethod)) {
            // 银联云闪付: the result comes back to the activity's onActivityResult.
            UPPayAssistEx.startPay(activity, null, null, answer.optString("tn"), "00");
        } else if ("04".equals(payMethod)) {
            Intent intent = new Intent(activity, QianBaoActivity.class);
            intent.putExtra("payJson", result);
            intent.putExtra("payUrl", Constants.JFT_SERVER_WALLETRURL);
            // Its return reaches PayActivity.onActivityResult, which closes the checkout except on a
            // cancel (666).
            activity.startActivityForResult(intent, 0);
        } else if ("15".equals(payMethod)) {
            Intent intent = new Intent(activity, SucessActivity.class);
            intent.putExtra("payJson", result);
            activity.startActivityForResult(intent, 0);
        } else if ("09".equals(payMethod)) {
            IWXAPI api = WXAPIFactory.createWXAPI(activity, answer.optString("wxappId"));
            WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
            req.userName = answer.optString("userName");
            req.path = answer.optString("path");
            req.miniprogramType = answer.optInt("miniprogramType");
            api.sendReq(req);
            PayResultVO payResultVO = new PayResultVO();
            payResultVO.payMethod = "09";
            payResultVO.tranCode = Constants.JFT_PAY_WX_MINIPROGRAM;
            callBack.onSuccess(payResultVO);
        } else {
            // The bank's wallet page; the result comes back through icbcPay.PayResultHandler.
            HashMap<String, String> startB2CParams = new HashMap<String, String>();
            Iterator<String> keys = answer.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                startB2CParams.put(key, answer.optString(key));
            }
            Intent intent = new Intent(activity, PayWallWebView.class);
            intent.putExtra("startB2CParams", startB2CParams);
            activity.startActivity(intent);
        }
    }

    /**
     * Whether url has the scheme and host of site. The pay pages let their bridges see only their
     * own site.
     */
    public static boolean sameSite(String url, String site) {
        Uri target = Uri.parse(url);
        Uri home = Uri.parse(site);
        return TextUtils.equals(target.getScheme(), home.getScheme())
                && TextUtils.equals(target.getHost(), home.getHost());
    }
}
