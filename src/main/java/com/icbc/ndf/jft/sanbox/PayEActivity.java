/*
 * Fills the sandbox layout from LogUtil's static order fields. The button reports a success to the
 * merchant, then closes the checkout and this screen. PayAliActivity and PayWActivity inherit all
 * of this.
 */
package com.icbc.ndf.jft.sanbox;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.icbc.ndf.jft.PayActivity;
import com.icbc.ndf.jft.R;
import com.icbc.ndf.jft.contants.Constants;
import com.icbc.ndf.jft.contants.PayResultVO;
import com.icbc.ndf.jft.jftapplication.PhoneApplication;
import com.icbc.ndf.jft.utils.LogUtil;
import com.icbc.ndf.jft.utils.PayUtils;

/**
 * Sandbox result screen: shows the order that PayActivity.showResultDialog put in LogUtil, and its
 * button reports a simulated success.
 */
public class PayEActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // LogUtil's statics are read as they stand when this screen is created; any that are unset
        // show as "null", for example "￥null".
        setContentView(R.layout.jft_sandbox);
        ((TextView) findViewById(R.id.tv_sandbox_mername)).setText(LogUtil.subMerName);
        ((TextView) findViewById(R.id.tv_sandbox_amount)).setText("￥" + LogUtil.amount);
        ((TextView) findViewById(R.id.tv_sandbox_orderid)).setText("订单号:" + LogUtil.orderId);
        findViewById(R.id.bt_sandbox_pay).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PayResultVO payResultVO = new PayResultVO();
                payResultVO.tranCode = Constants.JFT_PAY_SUCESS;
                payResultVO.tranMsg = "沙箱支付成功";
                // The reported method is the last one stored in PhoneApplication, or null if none
                // was stored.
                payResultVO.payMethod = PhoneApplication.getInstance().payMethod;
                // PayUtils.callBack is static and holds whatever was last stored there; if nothing
                // was set, this line throws NullPointerException before anything closes.
                PayUtils.callBack.onSuccess(payResultVO);
                // The merchant gets the result before the checkout and this screen close.
                PayActivity.finishPayActivity();
                finish();
            }
        });
    }
}
