/*
 * Shows a payment-success screen from the payJson extra, putting the order time, sub-merchant name
 * and order id into three text views. The shop-home button and the tv_cp text both send the same
 * result, a PayResultVO with tranCode Constants.JFT_PAY_SUCESS and payMethod "15", through the
 * static PayUtils.callBack.onError, and then finish.
 */
package com.icbc.ndf.jft;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.icbc.ndf.jft.contants.Constants;
import com.icbc.ndf.jft.contants.PayResultVO;
import com.icbc.ndf.jft.utils.PayUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class SucessActivity extends Activity{
    private Button bt_gotoshophome;
    private TextView tv_suoi,tv_suoid,tv_sumername,tv_cp;
    private String payJson;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sucessactivity);
        payJson = getIntent().getStringExtra("payJson");
        try {
            JSONObject jsonObject = new JSONObject(payJson);
            initView(jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    private void initView(JSONObject jsonObject) {
        bt_gotoshophome = (Button) findViewById(R.id.bt_gotoshophome);
        tv_suoid= (TextView) findViewById(R.id.tv_suoid);
        tv_suoi = (TextView) findViewById(R.id.tv_suoi);
        tv_sumername= (TextView) findViewById(R.id.tv_sumername);
        tv_cp= (TextView) findViewById(R.id.tv_cp);

        // optString returns an empty string for a missing key, so an absent field shows only its
        // label, for example 订单号:.
        String orderId = jsonObject.optString("orderId");
        String subMerName = jsonObject.optString("subMerName");
        String orderTime = jsonObject.optString("orderTime");
        tv_suoid.setText("交易时间:"+orderTime);
        tv_sumername.setText(""+subMerName);
        tv_suoi.setText("订单号:"+orderId);

        bt_gotoshophome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 支付成功
                PayResultVO payResultVO = new PayResultVO();
                payResultVO.tranCode = Constants.JFT_PAY_SUCESS;
                payResultVO.payMethod = "15";
                PayUtils.callBack.onError(payResultVO);
                finish();
            }
        });
        tv_cp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 支付成功
                PayResultVO payResultVO = new PayResultVO();
                payResultVO.tranCode = Constants.JFT_PAY_SUCESS;
                payResultVO.payMethod = "15";
                PayUtils.callBack.onError(payResultVO);
                finish();
            }
        });
    }
}
