/*
 * Provides the entry points that start a payment from a merchant app. payForItem stores the
 * merchant callback in PayUtils and checks the method. It then runs initUrl, which validates the
 * order JSON and copies its server addresses into static constants, and after that either opens
 * PayActivity or calls getPayItems. getPayItems posts the order to genItem at the address initUrl
 * set, then reports a result or passes the reply to PayUtils.gotoPay. openPayActivityMini skips
 * that request: it adds mini program fields to the order and calls gotoPay directly. All results
 * go through the static PayUtils.callBack, so a second call replaces the callback that the first
 * would report to.
 */
package com.icbc.ndf.jft;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.icbc.ndf.jft.contants.Constants;
import com.icbc.ndf.jft.contants.PayResultVO;
import com.icbc.ndf.jft.httpclient.AsyncHttp;
import com.icbc.ndf.jft.item.DataBean;
import com.icbc.ndf.jft.item.DisplayBean;
import com.icbc.ndf.jft.item.PayItemBean;
import com.icbc.ndf.jft.jftapplication.PhoneApplication;
import com.icbc.ndf.jft.utils.DialogUtils;
import com.icbc.ndf.jft.utils.LogUtil;
import com.icbc.ndf.jft.utils.OrderResultCallBack;
import com.icbc.ndf.jft.utils.PayUtils;
import com.icbc.ndf.jft.utils.ToastUtils;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PayNoActivity {

    /**
     * Holds the order sent by the latest getPayItems call. The asynchronous success handler reads
     * its displayData, so a new call made before the reply arrives changes what that reply is
     * checked against.
     */
    private static JSONObject orderObject;

    public static void payForItem(final String payMethod, final Activity merContext, String orderInfo, final OrderResultCallBack callBack) {
        // Stored first so that every failure below, including those inside initUrl, reaches this
        // caller.
        PayUtils.callBack = callBack;


        // An empty method only shows a toast and never calls the callback.
        if (TextUtils.isEmpty(payMethod)) {
            ToastUtils.showToast(merContext, "请上传支付方式");
            return;
        }

        //初始化应用环境--解析订单信息，初始化支付类型等静态数据
        DataBean dataBean = initUrl(orderInfo, merContext);
        // initUrl has already called onError whenever it returns null, so this toast comes on top
        // of that callback.
        if (dataBean == null) {
            ToastUtils.showToast(merContext, "参数非法");
            return;
        }

        // This method goes straight to PayActivity with the raw order, without the genItem
        // request.
        if ("17".equals(payMethod)) {
            Intent intent = new Intent(merContext, PayActivity.class);
            intent.putExtra("payMethod", payMethod);
            intent.putExtra("params", orderInfo);
            merContext.startActivity(intent);
            return;
        } else if ("01".equals(payMethod) || "02".equals(payMethod) || "03".equals(payMethod) || "04".equals(payMethod)
                || "09".equals(payMethod) || "13".equals(payMethod) || "17".equals(payMethod) || "18".equals(payMethod) || "23".equals(payMethod)) {

            // Saved on the application singleton so that later result handlers, such as the web
            // bridge, can tag results with it.
            PhoneApplication.getInstance().payMethod = payMethod;
            // Only exceptions thrown while the request is built and sent land here; the server
            // reply is handled later in the asynchronous handlers.
            try {
                //进行支付,获取流水
                getPayItems(payMethod, orderInfo, merContext);
            } catch (Exception e) {
                e.printStackTrace();
                PayResultVO payResultVO = new PayResultVO();
                payResultVO.payMethod = payMethod;
                payResultVO.tranCode = Constants.JFT_PAY_ERROR_17;
                PayUtils.callBack.onError(payResultVO);
                PayActivity.finishPayActivity();
            }
        } else {
            ToastUtils.showToast(merContext, "请上传正确的支付方式");
        }
    }

    /**
     * 微信小程序支付
     * @param  srcActivity 调用者的上下文
     * @param orderInfo 网关接口返回的全部报文
     * @param path 微信小程序路径,不填默认首页.例如:pages/index/index?foo=bar
     * @param miniprogramType 打开小程序类型0：release（正式版）；1：test（开发版）；2：preview（体验版）
     * @param UserName 为小程序原始id
     * @param wxappId 为微信开放平台appid
     * @param CallBack 支付结束回调
     */
    public static void openPayActivityMini(Activity srcActivity, String orderInfo,String path,int miniprogramType,String UserName,String wxappId,final OrderResultCallBack CallBack){
        PayUtils.callBack = CallBack;
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(orderInfo);
        } catch (JSONException e) {
            e.printStackTrace();
            PayResultVO payResultVO = new PayResultVO();
            payResultVO.tranCode =Constants.JFT_PAY_ERROR_19;
            CallBack.onError(payResultVO);
            return;
        }
        // When displayData is present, non-empty miniProId and wxAppId values in it override the
        // arguments.
        JSONObject displayData = (JSONObject) jsonObject.opt("displayData");
        if (displayData!=null){
            if (!TextUtils.isEmpty(displayData.optString("miniProId"))) {
                UserName=displayData.optString("miniProId");
            }
            if (!TextUtils.isEmpty(displayData.optString("wxAppId"))) {
                wxappId =displayData.optString("wxAppId");
            }
        }
        try {
            // The four fields are added to the whole order, which goes to gotoPay with method 09.
            // JSONObject.put with a null value removes the key, so a null path is left out of the
            // object. A JSONException here is only logged, and no callback follows.
            jsonObject.put("miniprogramType",miniprogramType);
            jsonObject.put("path",path);
            jsonObject.put("userName",UserName);
            jsonObject.put("wxappId",wxappId );
            PayUtils.gotoPay(jsonObject.toString(),"09",srcActivity);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }



    /**
     * 获取流水
     **/
    private static void getPayItems(final String payMethod, String orderInfo, final Activity merChantContext) {
        AsyncHttp asyncHttp = new AsyncHttp();
        Map<String, String> paramsMap = new HashMap<String, String>();
        // Built from Constants.JFT_SERVER_URL, which initUrl may have just replaced, so initUrl
        // must run before this method.
        final String url = Constants.JFT_SERVER_URL + "/pay/genItem";
        String postData = "";
        try {
            //判断是否需要更换钱包二维码扫描支付url
            DataBean dataBeen = JSON.parseObject(orderInfo, DataBean.class);
            // An order of the old form has no displayData, and no wallet method among its flags.
            ArrayList<PayItemBean> payTypeSupport = dataBeen.displayData == null
                    ? new ArrayList<PayItemBean>() : dataBeen.displayData.payTypeSupport;
            // Copies the requestUrl of the 04 entry into the wallet constant. With several 04
            // entries the last one wins; with none, the constant keeps its earlier value.
            for (int i = 0; i < payTypeSupport.size(); i++) {
                if ("04".equals(payTypeSupport.get(i).payMethodDict)) {
                    Constants.JFT_SERVER_WALLETRURL = payTypeSupport.get(i).requestUrl;
                }
            }

            // The order is parsed again with org.json so it can be edited. It is tagged with the
            // method, a fixed payChannel "01" and "android" followed by the SDK version constant.
            orderObject = new JSONObject(orderInfo);
            orderObject.put("payMethod", payMethod);
            orderObject.put("payChannel", "01");
            orderObject.put("device", "android" + Constants.JFT_VERSION);

            // These keys are stripped from displayData before sending. sandboxMode is not among
            // them, so the success handler can still read it.
            if (orderObject.opt("displayData") != null) {
                JSONObject displayData = (JSONObject) orderObject.opt("displayData");
                displayData.remove("couponDetail");
                displayData.remove("couponList");
                displayData.remove("subOrderDetails");
                displayData.remove("payTypeSupport");
                displayData.remove("jftGetItemUrl");
                displayData.remove("appBankUrl");
                displayData.remove("payPaltformUrl");

            }
            postData = orderObject.toString();
            // The whole JSON is URL-encoded as UTF-8 and sent as the single bizContent form field.
            postData = URLEncoder.encode(postData, "UTF-8");
        } catch (Exception e) {
            PayResultVO payResultVO = new PayResultVO();
            payResultVO.tranCode = Constants.JFT_PAY_ERROR_12;
            payResultVO.tranMsg = "入参有误";
            PayUtils.callBack.onError(payResultVO);
            e.printStackTrace();
            return;
        }

        paramsMap.put("bizContent", postData);

        //加载对话框
        final Dialog progressDialog = DialogUtils.showProgressDialog(
                merChantContext);

        asyncHttp.post(url, paramsMap, new AsyncHttp.HttpHandler() {
            @Override
            public void success(String result) {
                //关闭对话框
                DialogUtils.hideProgressDialog(progressDialog);


                PayResultVO payResultVO = new PayResultVO();
                try {
                    JSONObject resultObject = new JSONObject(result);

                    String return_code = resultObject.optString("return_code");
                    String return_msg = resultObject.optString("return_msg");


                    if ("10100000".equals(return_code)) {

                        //支付开始
                        JSONObject object = orderObject.optJSONObject("displayData");
                        String sandboxMode = object == null ? "" : object.optString("sandboxMode");


                        // In sandbox mode "1", every method except 04 reports success at once,
                        // without gotoPay. Method 04, or any other mode, continues to gotoPay with
                        // the server reply, not with the original order.
                        if ("1".equals(sandboxMode) && !"04".equals(payMethod)) {
                            payResultVO.tranCode = Constants.JFT_PAY_SUCESS;
                            payResultVO.tranMsg = "沙箱支付成功";
                            payResultVO.payMethod = payMethod;
                            //回调渠道商
                            PayUtils.callBack.onSuccess(payResultVO);
                        } else {
                            PayUtils.gotoPay(result, payMethod, merChantContext);
                        }

                    } else if ("10100369".equals(return_code) || "10100370".equals(return_code) || "10100391".equals(return_code)) {

                        payResultVO.tranCode = Constants.JFT_PAY_ERROR_05;
                        payResultVO.tranMsg = return_msg;
                        PayUtils.callBack.onError(payResultVO);

                    } else {
                        payResultVO.tranCode = Constants.JFT_PAY_ERROR_05;
                        payResultVO.tranMsg = "网络不给力，请稍候重试:" + "[" + return_code + "]";
                        //回调渠道商
                        PayUtils.callBack.onError(payResultVO);
                    }
                } catch (JSONException e) {
                    // A reply that is not JSON reports ERROR_03.
                    payResultVO.tranCode = Constants.JFT_PAY_ERROR_03;
                    payResultVO.tranMsg = "流水信息解析异常";
                    PayUtils.callBack.onError(payResultVO);
                    e.printStackTrace();
                }
            }

            @Override
            public void fail(String error) {
                //关闭对话框
                DialogUtils.hideProgressDialog(progressDialog);

                PayResultVO payResultVO = new PayResultVO();
                // Transport failures report ERROR_04, and the error text is not passed on.
                payResultVO.tranCode = Constants.JFT_PAY_ERROR_04;
                payResultVO.tranMsg = "支付流水请求失败，请重新下订单";
                //回调渠道商
                PayUtils.callBack.onError(payResultVO);
            }
        });
    }

    /**
     * 解析订单信息
     **/
    public static DataBean initUrl(String orderInfo, Activity merChantContext) {
        // Returns the parsed order, or null after calling onError whenever the order is rejected.
        // Along the way it converts the old flat layout and sets the global server addresses.
        DataBean dataBeen = null;
        try {
            dataBeen = JSON.parseObject(orderInfo, DataBean.class);
            // Either spelling of the code counts. An order is rejected with ERROR_01 only when
            // both differ from 10100000.
            if ("10100000".equals(dataBeen.return_code) || "10100000".equals(dataBeen.returnCode)) {
                //优化：新老版本兼容
                if (TextUtils.isEmpty(dataBeen.version)) {//低版本
                    dataBeen = new DataBean();

                    JSONObject jsonObject = new JSONObject(orderInfo);
                    String returncode = jsonObject.optString("return_code");
                    if (TextUtils.isEmpty(returncode)) {
                        returncode = jsonObject.optString("returnCode");
                    }
                    String appBankUrl = jsonObject.optString("appBankUrl");
                    String apipUrl = jsonObject.optString("apipUrl");
                    String jftGetItemUrl = jsonObject.optString("jftGetItemUrl");
                    String outOrderId = jsonObject.optString("outOrderId");
                    String payAmount = jsonObject.optString("payAmount");
                    String payPaltformUrl = jsonObject.optString("payPaltformUrl");
                    String payTypeSupport = jsonObject.optString("payTypeSupport");
                    String return_msg = jsonObject.optString("return_msg");
                    String signData = jsonObject.optString("signData");
                    String subMerName = jsonObject.optString("subMerName");
                    String tranData = jsonObject.optString("tranData");


                    // DataBean
                    dataBeen.return_code = returncode;
                    dataBeen.return_msg = return_msg;
                    dataBeen.signData = signData;
                    dataBeen.tranData = tranData;

                    //displaydata
                    dataBeen.displayData = new DisplayBean();
                    dataBeen.displayData.subMerName = subMerName;
                    dataBeen.displayData.appBankUrl = appBankUrl;
                    dataBeen.displayData.apipUrl = apipUrl;
                    dataBeen.displayData.jftGetItemUrl = jftGetItemUrl;
                    dataBeen.displayData.outOrderId = outOrderId;
                    dataBeen.displayData.payAmount = payAmount;
                    dataBeen.displayData.payPaltformUrl = payPaltformUrl;

                    //payTypeSupport
                    dataBeen.displayData.payTypeSupport = new ArrayList<>();
                    // payTypeSupport is a flag string: characters 0–1 for bank card, character 2
                    // for WeChat and character 3 for Alipay. Example: "0011" has no 1 in "00", so
                    // items 02 and 03 are added, while "1000" adds only 01. A string shorter than
                    // four characters, including a missing field, throws and ends in ERROR_11.
                    String eString = payTypeSupport.substring(0, 2);
                    String wxString = payTypeSupport.substring(2, 3);
                    String zfbString = payTypeSupport.substring(3, 4);

                    if (eString.contains("1")) {
                        dataBeen.displayData.payTypeSupport.add(createPayItem("01", "银行卡支付"));
                    }
                    if (wxString.equals("1")) {
                        dataBeen.displayData.payTypeSupport.add(createPayItem("02", "微信支付"));
                    }
                    if (zfbString.equals("1")) {
                        dataBeen.displayData.payTypeSupport.add(createPayItem("03", "支付宝支付"));
                    }
                }

                //设置接口地址
                String appBankUrl = dataBeen.displayData.appBankUrl;
                String apipUrl = dataBeen.displayData.apipUrl;
                // apipUrl is required. Without it the merchant gets a toast and an ERROR_07
                // callback, and PayActivity is closed.
                if (TextUtils.isEmpty(apipUrl)) {
                    ToastUtils.showToast(merChantContext, "apip地址为空");
                    PayResultVO payResultVO = new PayResultVO();
                    payResultVO.tranCode = Constants.JFT_PAY_ERROR_07;
                    PayUtils.callBack.onError(payResultVO);
                    PayActivity.finishPayActivity();
                    return null;
                }
                String payPaltformUrl = dataBeen.displayData.payPaltformUrl;
                String jftGetItemUrl = dataBeen.displayData.jftGetItemUrl;

                // The global addresses change only when all three URLs are non-empty; otherwise
                // the values from an earlier order stay in place. URL_APIP is apipUrl with "/api"
                // appended.
                if (!TextUtils.isEmpty(appBankUrl) && !TextUtils.isEmpty(payPaltformUrl)
                        && !TextUtils.isEmpty(jftGetItemUrl)) {
                    com.icbc.paysdk.constants.Constants.PAY_LIST_IP = payPaltformUrl;
                    com.icbc.paysdk.constants.Constants.Start_B2C_IP = appBankUrl;
                    com.icbc.paysdk.constants.Constants.URL_APIP = apipUrl + "/api";
                    com.icbc.paysdk.constants.Constants.URL_EPAY = payPaltformUrl;
                    Constants.JFT_SERVER_URL = jftGetItemUrl;
                }

				LogUtil.d("JFT_SERVER_URL:"+Constants.JFT_SERVER_URL+";Start_B2C_IP:"+com.icbc.paysdk.constants.Constants.Start_B2C_IP+";PAY_LIST_IP:"+com.icbc.paysdk.constants.Constants.PAY_LIST_IP);

            } else {
                PayResultVO payResultVO = new PayResultVO();
                payResultVO.tranCode = Constants.JFT_PAY_ERROR_01;
                payResultVO.tranMsg = "订单信息有误，请重新下单";
                PayUtils.callBack.onError(payResultVO);
                return null;
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Any exception during parsing, conversion or address setup reports ERROR_11 with the
            // message "入参有误".
            PayResultVO payResultVO = new PayResultVO();
            payResultVO.tranCode = Constants.JFT_PAY_ERROR_11;
            payResultVO.tranMsg = "入参有误";
            PayUtils.callBack.onError(payResultVO);
            return null;
        }
        return dataBeen;
    }

    private static PayItemBean createPayItem(String paymethod, String payName) {
        // Builds one list entry that pairs a method code with its display name.
        PayItemBean bean = new PayItemBean();
        bean.payMethodDict = paymethod;
        bean.payMethodText = payName;
        return bean;
    }
}
