/*
 * Activity that receives the pay SDK's return intent and passes it to ICBCAPI.handleIntent, which
 * calls back onResp or onErr. Those callbacks turn the SDK tranCode into a Constants code inside a
 * PayResultVO whose payMethod comes from PhoneApplication. They then deliver it to
 * PayUtils.signCallBack or PayUtils.callBack, and close this activity and, in most branches,
 * PayActivity as well. The flow relies on static state held elsewhere: the two PayUtils callbacks
 * and PayActivity.progressDialog. Apart from the toast it shows on creation, it handles intents
 * the same way as PayResultHandler.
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

public class DigiTalPayResultHandler extends Activity implements IPayEventHandler {

    TextView result_text;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Shown on every creation, before the intent is parsed.
        Toast.makeText(this,"支付回调成功！！！！",Toast.LENGTH_LONG).show();
        setContentView(R.layout.pay_result_handler_layout);
        result_text  = (TextView)findViewById(R.id.pay_result);
        Log.i(Constants.LogFlag, "new ICBCPAPIFactory() ------ ");
        Log.i(Constants.LogFlag, "createICBCAPI()  ------  ");
        //此时 SDK 会解析的处理向第三方发出的请求
        ICBCAPI.getInstance().handleIntent(getIntent(), this);
    }
    /**
     * When the activity is already running, the new intent replaces the stored one so that
     * getIntent returns the latest result, and then it goes through the same parsing.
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
        // A pending signature callback takes priority: it receives the raw tranCode unchanged and
        // is set to null so that the next response goes to the payment callback. Code "21" also
        // shows a toast.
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
        // For example, SDK code "1" gives JFT_PAY_SUCESS through onSuccess, "4" gives
        // JFT_PAY_CANCEL, and "5" gives JFT_PAY_CANCEL2, both through onError.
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
