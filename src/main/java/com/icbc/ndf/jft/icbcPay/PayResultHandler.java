/*
 * Activity that the pay SDK returns to after payment. It hands the intent to ICBCAPI.handleIntent,
 * whose onResp or onErr callback builds a PayResultVO from the SDK tranCode and the payMethod in
 * PhoneApplication. The result is delivered through PayUtils.signCallBack when that is set, and
 * through PayUtils.callBack otherwise. The activity then finishes itself and, except in the cancel
 * branches, PayActivity too. It keeps no state of its own; the callbacks and
 * PayActivity.progressDialog are static fields held elsewhere.
 */
package com.icbc.ndf.jft.icbcPay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.TextView;
import android.widget.Toast;

import com.icbc.ndf.jft.PayActivity;
import com.icbc.ndf.jft.R;
import com.icbc.ndf.jft.contants.Constants;
import com.icbc.ndf.jft.contants.PayResultVO;
import com.icbc.ndf.jft.jftapplication.PhoneApplication;
import com.icbc.ndf.jft.utils.DialogUtils;
import com.icbc.ndf.jft.utils.PayUtils;
import com.icbc.paysdk.ICBCAPI;
import com.icbc.paysdk.IPayEventHandler;
import com.icbc.paysdk.model.PayResp;
import com.icbc.paysdk.model.ReqErr;

public class PayResultHandler extends Activity implements IPayEventHandler {

    TextView result_text;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pay_result_handler_layout);
        result_text  = (TextView)findViewById(R.id.pay_result);
        Log.i(Constants.LogFlag, "new ICBCPAPIFactory() ------ ");
        Log.i(Constants.LogFlag, "createICBCAPI()  ------  ");
        //此时 SDK 会解析的处理向第三方发出的请求
        ICBCAPI.getInstance().handleIntent(getIntent(), this);
    }
    /**
     * setIntent keeps getIntent consistent with the result that was just delivered to a running
     * instance.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        ICBCAPI.getInstance().handleIntent(intent, this);
    }
    @Override
    public void onErr(ReqErr err) {
        Log.i(Constants.LogFlag, "onErr() ...... ");

        Log.i("TAG", "APP页面工银e支付===onErr");
        PayResultVO payResultVO=new PayResultVO();
        payResultVO.tranCode =Constants.JFT_PAY_FAIL;
        payResultVO.payMethod =PhoneApplication.getInstance().payMethod;
        PayUtils.callBack.onError(payResultVO);
        finish();
        PayActivity.finishPayActivity();
    }
    @Override
    public void onResp(PayResp resp) {
        Log.i(Constants.LogFlag, "onResp() ...... "+resp.getTranCode());

        Log.i("TAG", "APP页面工银e支付===onResp");

        String tranCode=resp.getTranCode();
        PayResultVO payResultVO=new PayResultVO();
        payResultVO.payMethod=PhoneApplication.getInstance().payMethod;
        // Signature flow: the raw tranCode goes to signCallBack as is, and "21" also shows a
        // success toast. The callback is cleared so that it fires only once and later responses
        // take the payment path below.
        if(PayUtils.signCallBack!=null){
            if(tranCode.equals("21")){
                Toast.makeText(this, "验证成功",Toast.LENGTH_SHORT).show();
            }
            PayUtils.signCallBack.onSuccess(tranCode);
            PayUtils.signCallBack=null;
            finish();
            PayActivity.finishPayActivity();
            return;
        }
        // Mapping: "1" gives JFT_PAY_SUCESS, "4" gives JFT_PAY_CANCEL, "5" gives JFT_PAY_CANCEL2,
        // "1111" gives JFT_PAY_ZHIFUZHONG, and anything else gives JFT_PAY_FAIL. Only "1" uses
        // onSuccess.
        if (tranCode.equals("1")) {
            DialogUtils.hideProgressDialog(PayActivity.progressDialog);
            payResultVO.tranCode =Constants.JFT_PAY_SUCESS;
            PayUtils.callBack.onSuccess(payResultVO);
            finish();
            PayActivity.finishPayActivity();
        } else if (tranCode.equals("4")) {
            payResultVO.tranCode =Constants.JFT_PAY_CANCEL;
            PayUtils.callBack.onError(payResultVO);
            DialogUtils.hideProgressDialog(PayActivity.progressDialog);
            finish();
        }else if (tranCode.equals("5")) {
            payResultVO.tranCode =Constants.JFT_PAY_CANCEL2;
            DialogUtils.hideProgressDialog(PayActivity.progressDialog);
            PayUtils.callBack.onError(payResultVO);
            finish();
        }
        else if (tranCode.equals("1111")) {
            DialogUtils.hideProgressDialog(PayActivity.progressDialog);
            payResultVO.tranCode = Constants.JFT_PAY_ZHIFUZHONG;
            PayUtils.callBack.onError(payResultVO);
            finish();
            PayActivity.finishPayActivity();
        }
        else {
            DialogUtils.hideProgressDialog(PayActivity.progressDialog);
            payResultVO.tranCode =Constants.JFT_PAY_FAIL;
            PayUtils.callBack.onError(payResultVO);
            finish();
            PayActivity.finishPayActivity();
        }

    }
}
