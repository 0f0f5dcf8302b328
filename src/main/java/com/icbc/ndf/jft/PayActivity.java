/*
 * Runs a checkout screen: initUrl parses the order JSON from the "params" extra into dataBeen,
 * initView picks a layout and fills the payment-method list, and the pay button sends the order
 * with the chosen method to the genItem endpoint, whose reply goes to PayUtils.gotoPay. A
 * payMethod extra of "17" skips the screen and reports every outcome through PayUtils.callBack.
 * The static open* helpers store the caller's callback in PayUtils before starting an activity,
 * and finishPayActivity closes whatever the static merContext and progressDialog hold. Choosing a
 * coupon rewrites the discount fields of each method and sub-order, and two Handlers re-enable
 * paying and method switching after delays.
 */
package com.icbc.ndf.jft;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PersistableBundle;
import android.os.SystemClock;
import android.support.annotation.Nullable;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.alibaba.fastjson.JSON;
import com.icbc.ndf.jft.contants.Constants;
import com.icbc.ndf.jft.contants.PayResultVO;
import com.icbc.ndf.jft.httpclient.AsyncHttp;
import com.icbc.ndf.jft.item.CouponIdDetail;
import com.icbc.ndf.jft.item.DataBean;
import com.icbc.ndf.jft.item.DisplayBean;
import com.icbc.ndf.jft.item.JftSelectProAdapter;
import com.icbc.ndf.jft.item.MyAdapter;
import com.icbc.ndf.jft.item.PayItemBean;
import com.icbc.ndf.jft.item.SubAdapter;
import com.icbc.ndf.jft.item.SubOrderDetail;
import com.icbc.ndf.jft.item.SubProAdapter;
import com.icbc.ndf.jft.jftapplication.PhoneApplication;
import com.icbc.ndf.jft.sanbox.PayAliActivity;
import com.icbc.ndf.jft.sanbox.PayEActivity;
import com.icbc.ndf.jft.sanbox.PayWActivity;
import com.icbc.ndf.jft.utils.AbmResultCallBack;
import com.icbc.ndf.jft.utils.DialogUtils;
import com.icbc.ndf.jft.utils.EChargeResultCallBack;
import com.icbc.ndf.jft.utils.LogUtil;
import com.icbc.ndf.jft.utils.OrderResultCallBack;
import com.icbc.ndf.jft.utils.PayUtils;
import com.icbc.ndf.jft.utils.ToastUtils;
import com.icbc.ndf.jft.utils.UpdateViewCallBack;
import com.unionpay.UPPayAssistEx;

import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.net.URLEncoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PayActivity extends Activity {

    /**
     * Views of the chosen-coupon row. They are looked up only in the coupon-select layout, so in
     * every other layout they stay null and the coupon code checks rl_coupondetail before it
     * touches them.
     */
    private  RelativeLayout rl_coupondetail;
    private  TextView main_tv_select_name;
    private TextView main_tv_select_youxiaoqi;
    private TextView tv_select_discount;
    
    /**
     * Guards against double taps on the pay button. It is cleared when a payment starts and set
     * again only by handler, which runs 2.1 seconds after the request is launched or answered, or
     * 1 second after a network failure.
     */
    private boolean isClick = true;
    /**
     * Guards against switching methods too soon. It is cleared together with isClick and restored
     * by handlerChange, either after switchTimeout seconds or at once on an error reply. It is
     * also forced back to true when the user pays again with the same method as last time.
     */
    private boolean canChange = true;
    /**
     * Methods shown in the list. updateMerInfo limits it to four entries, and it is replaced by
     * alllist when the user taps the "other" row.
     */
    private ArrayList<PayItemBean> list = new ArrayList<PayItemBean>();
    /**
     * Every method whose code passes updateMerInfo's filter, in server order. list holds its first
     * four entries, so a given index names the same method in both lists.
     */
    private ArrayList<PayItemBean> alllist;
    /**
     * Re-enables the pay button after a delay, unless the countdown has tagged the button "end"
     * because the order expired.
     */
    private Handler handler = new Handler() {

        public void handleMessage(android.os.Message msg) {

            isClick = true;
            if (bt_gopay != null) {
                if (!"end".equals(bt_gopay.getTag())) {
                    bt_gopay.setEnabled(true);
                }
            }
        }
    };
    /**
     * Raw order JSON from the "params" extra. It is parsed again for each pay request and re-sent
     * with extra fields added.
     */
    private String params;
    /**
     * Method used by the last pay attempt. Paying again with the same method bypasses the
     * canChange wait.
     */
    private String payOldMethod;
    /**
     * Allows a different method again once the switchTimeout delay scheduled after a launch has
     * passed.
     */
    private Handler handlerChange = new Handler() {
        public void handleMessage(android.os.Message msg) {
            canChange = true;
        }
    };

    /**
     * Index, as a string, of the list entry flagged isDefaultSelect "1". When several entries are
     * flagged, the last one among the first four wins. When it is empty, the first entry is
     * selected instead.
     */
    private String isDefultSelect = "";

    /**
     * Latest PayActivity instance. It is static so that finishPayActivity can close it from the
     * static helpers, and it also serves as the context for dialogs and for the pay request.
     */
    private static Activity merContext = null;

    /**
     * Seconds to wait before a different method may be used after paying, parsed from
     * displayData.switchTimeout. With 0, switching is allowed again as soon as handlerChange's
     * message is handled.
     */
    private int switchTimeout = 0;
    /**
     * True when the activity was launched with payMethod "17". In that mode no layout is set, and
     * each error path sends its result to PayUtils.callBack and then calls finishPayActivity
     * instead of showing a toast.
     */
    private boolean isNoUi = false;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The order JSON is read before the branch, because both the UI path and the no-UI path
        // parse it through initUrl.
        params = getIntent().getStringExtra("params");
        String payMethod = getIntent().getStringExtra("payMethod");
        // No-UI path: the order is validated and sent straight to the genItem request with method
        // "17", without showing the checkout screen.
        if ("17".equals(payMethod)) {
            merContext = this;
            // The shared payMethod is set before initUrl and getPayItems run, because getPayItems
            // branches on it.
            PhoneApplication.getInstance().payMethod = "17";

            isNoUi = true;
            initUrl(params, merContext);
            // initUrl finishes the activity when it rejects the order, so nothing more is done in
            // that case.
            if (isFinishing()) {
                return;
            }
            try {
                getPayItems(PhoneApplication.getInstance().payMethod, params, merContext);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                // A URL-encoding failure is reported as JFT_PAY_ERROR_17 and the activity closes,
                // because there is no screen to fall back to.
                PayResultVO payResultVO = new PayResultVO();

                payResultVO.payMethod = payMethod;

                payResultVO.tranCode = Constants.JFT_PAY_ERROR_17;

                PayUtils.callBack.onError(payResultVO);

                finishPayActivity();
            }
            return;
        }
        // initView sets the layout and finds the views that initClick and the listener below
        // attach to, so it must run first. It may also finish the activity on bad input.
        initView();
        if (isFinishing()) {
            return;
        }
        initClick();

        // A tap is accepted only when no request is in flight (isClick) and the switch wait has
        // passed (canChange). Otherwise the processing-notice dialog is shown.
        bt_gopay.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

                // Repeating the previous method skips the switch wait, so only a change of method
                // within switchTimeout seconds is held back.
                if (PhoneApplication.getInstance().payMethod.equals(payOldMethod)) {
                    canChange = true;
                }
                if (isClick && canChange) {
                    isClick = false;
                    canChange = false;
                    // Both guards drop before the request is made, so further taps are refused
                    // until handler and handlerChange restore them.
                    payOldMethod = PhoneApplication.getInstance().payMethod;
                    bt_gopay.setEnabled(false);
                    try {
                    
                        getPayItems(PhoneApplication.getInstance().payMethod, params, merContext);


                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();

                    }


                } else {

                    // The notice warns that the payment may still be processing and asks the user
                    // not to pay twice.
                    initDialog(merContext);
                }

            }
        });
    }

    /**
     * Returns false and shows the coupon restriction dialog in one case: coupon-select mode is on,
     * and the checked method carries a default coupon whose payTypeSupports list lacks that
     * method's code. In every other case it returns true. For example, a coupon limited to ["01"]
     * while method "02" is checked triggers the dialog.
     */
    private boolean isGoToPay(){
        if(Constants.selectYhq.equals(dataBeen.displayData.selectYhq)){

            for(PayItemBean paytypeSupport:list){
          if(  paytypeSupport.isChecked){
              if(dataBeen.displayData.couponIdList != null && dataBeen.displayData.couponIdList.size()>0){
                  for(CouponIdDetail couponIdDetail:dataBeen.displayData.couponIdList){
                      if(couponIdDetail.couponId.equals(paytypeSupport.defaultSelectCpd)){
                          if(paytypeSupport.defaultSelectCpd!=null){
                              if(!couponIdDetail.payTypeSupports.contains(paytypeSupport.payMethodDict)){
                                  showselectDesDialog(couponIdDetail.payTypeSupports);
                                  return false;
                              }
                          }

                      }
                  }
              }
          }
            }

        }

        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogUtil.d("返回了onactivityResult");

        // When there is no pay_result extra, result code 666 leaves the screen open. Any other
        // code shows a toast and closes the screen.
        if (data == null || data.getExtras() == null || data.getExtras().getString("pay_result") == null) {
            if (resultCode != 666) {
                ToastUtils.showToast(this, "关闭");
                finish();
            }

            return;
        }
        // The value is matched case-insensitively against success, fail and cancel. Any other
        // value leaves the screen as it is, with no callback.
        String str = data.getExtras().getString("pay_result");
        LogUtil.d("返回了onactivityResult：" + str);
        String msg = "";

        // 处理银联手机支付控件返回的支付结果
        if (str.equalsIgnoreCase("success")) {
            // On success, the "data" field of the result_data JSON becomes tranMsg. If result_data
            // cannot be parsed, the caller gets onError with JFT_PAY_ZHIFUZHONG instead. The
            // activity closes in both cases, and also on success without result_data, where no
            // callback is made.
            if (data.hasExtra("result_data")) {
                String result = data.getExtras().getString("result_data");
                try {
                    JSONObject resultJson = new JSONObject(result);
                    String dataOrg = resultJson.getString("data");
                    PayResultVO payResultVO = new PayResultVO();

                    payResultVO.payMethod = "17";

                    payResultVO.tranMsg = dataOrg;

                    payResultVO.tranCode = Constants.JFT_PAY_SUCESS;

                    PayUtils.callBack.onSuccess(payResultVO);


                } catch (JSONException e) {
                    PayResultVO payResultVO = new PayResultVO();


                    payResultVO.payMethod = "17";

                    payResultVO.tranMsg = "支付结果解析异常";

                    payResultVO.tranCode = Constants.JFT_PAY_ZHIFUZHONG;

                    PayUtils.callBack.onError(payResultVO);
                }

            }

            msg = "支付成功！";
            finishPayActivity();
        } else if (str.equalsIgnoreCase("fail")) {
            msg = "支付失败！";
            PayResultVO payResultVO = new PayResultVO();
            payResultVO.payMethod = "17";
            payResultVO.tranMsg = msg;
            payResultVO.tranCode = Constants.JFT_PAY_FAIL;
            PayUtils.callBack.onError(payResultVO);
            finishPayActivity();
        } else if (str.equalsIgnoreCase("cancel")) {
            msg = "用户取消了支付";
            PayResultVO payResultVO = new PayResultVO();
            payResultVO.payMethod = "17";
            payResultVO.tranMsg = msg;
            payResultVO.tranCode = Constants.JFT_PAY_CANCEL;
            PayUtils.callBack.onError(payResultVO);


            if (isNoUi) {
                finishPayActivity();
            }

        }

    }

    /**
     * Stores the callback, then starts WebActivity with a {"url": url} JSON string in the "params"
     * extra. A null url instead reports JFT_PAY_ERROR_01 to the newly stored callback.
     */
    private static void openSignActivity(Activity srcActivity, String url, OrderResultCallBack CallBack) {
        PayUtils.callBack = CallBack;

        Intent intent = new Intent(srcActivity, WebActivity.class);
        com.alibaba.fastjson.JSONObject json = new com.alibaba.fastjson.JSONObject();
        if (null != url) {
            json.put("url", url);
            intent.putExtra("params", json.toJSONString());
            srcActivity.startActivity(intent);
        } else {
            PayResultVO payResultVO = new PayResultVO();

            payResultVO.tranCode = Constants.JFT_PAY_ERROR_01;

            PayUtils.callBack.onError(payResultVO);
        }

    }

    /**
     * The callback is stored only when a url is given. With a null url, a toast is shown and the
     * previous abmResultCallBack stays in place.
     */
    public static void openAlbumWebActivity(Activity srcActivity, String url, AbmResultCallBack callBack) {
        Intent intent = new Intent(srcActivity, AlbumWebActivity.class);
        if (null != url) {
            intent.putExtra("url", url);
            PayUtils.abmResultCallBack = callBack;
            srcActivity.startActivity(intent);
        } else {
            ToastUtils.showToast(srcActivity, "ur不得为空");
        }

    }

    /**
     * The callback is stored before the url is checked, so an empty url is reported through it
     * with JFT_PAY_ERROR_01. finishPayActivity then also closes whatever PayActivity is recorded
     * in merContext at that moment.
     */
    public static void openEcharPayActivity(Activity srcActivity, String url, EChargeResultCallBack CallBack) {
        PayUtils.eChargeResultCallBack = CallBack;

        Intent intent = new Intent(srcActivity, EChargeWebActivity.class);
        JSONObject json = null;
        try {
            json = new JSONObject();
            if (TextUtils.isEmpty(url)) {
                ToastUtils.showToast(srcActivity, "入参有误");
                PayUtils.eChargeResultCallBack.onCallBack(Constants.JFT_PAY_ERROR_01);    //传错参
                finishPayActivity();
                return;
            }
            json.put("url", url);
        } catch (JSONException e) {
            e.printStackTrace();
            ToastUtils.showToast(srcActivity, "入参有误");
        }
        if (null != url) {
            intent.putExtra("params", json.toString());
            srcActivity.startActivity(intent);
        } else {

            PayResultVO payResultVO = new PayResultVO();

            payResultVO.tranCode = Constants.JFT_PAY_ERROR_01;

            PayUtils.callBack.onError(payResultVO);
        }
    }

    /**
     * 支付
     */
    public static void openPayActivity(Activity srcActivity, String params, OrderResultCallBack CallBack) {
        // Replaces the shared callback, so whichever caller opened the activity most recently
        // receives the results. A null params still starts the activity, just without the extra,
        // and initUrl then has to deal with the missing order.
        PayUtils.callBack = CallBack;

        Intent intent = new Intent(srcActivity, PayActivity.class);
        if (null != params) {
            intent.putExtra("params", params);
        }
        srcActivity.startActivity(intent);

    }

    /**
     * Only delegates to the superclass. All setup happens in the single-argument onCreate.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState, @Nullable PersistableBundle persistentState) {
        super.onCreate(savedInstanceState, persistentState);
    }

    public static void openPayActivityMini(Activity srcActivity, String params,String path,int miniprogramType,String userName,String wxappId, OrderResultCallBack CallBack) {
        // Needs both params and userName; without them, JFT_PAY_ERROR_10 goes to the given
        // callback and nothing starts. The extras set here are read back by getPayItems in its
        // "09" branch, where non-empty values in displayData replace userName and wxappId.
        PayUtils.callBack = CallBack;

        Intent intent = new Intent(srcActivity, PayActivity.class);
        if (null != params&&null!=userName) {
            intent.putExtra("params", params);
            intent.putExtra("path", path);
            intent.putExtra("miniprogramType", miniprogramType);
            intent.putExtra("userName",userName);
            intent.putExtra("wxappId",wxappId);
            srcActivity.startActivity(intent);
        } else {

            PayResultVO payResultVO = new PayResultVO();

            payResultVO.tranCode = Constants.JFT_PAY_ERROR_10;

            CallBack.onError(payResultVO);
        }
    }

    /**
     * 关闭当前支付 Activity
     */
    public static void finishPayActivity() {
        // Static so that the open* helpers and the callbacks can close the screen. It acts on the
        // most recent activity and progress dialog recorded in the static fields.
        if (merContext != null)
            merContext.finish();

        if (progressDialog != null) {
            progressDialog.dismiss();
        }

    }

    private ImageView img_titleback;
    private RelativeLayout rl_other;
    private TextView tx_pay_fund;
    private TextView tx_merch_name;
    private TextView tx_merchclass;
    /**
     * Pay button. Its tag becomes "end" when the countdown reaches zero, which stops handler from
     * re-enabling it.
     */
    private Button bt_gopay;
    /**
     * Expiry label and countdown. They exist only in layouts that contain them, so tvtime is
     * null-checked before use.
     */
    private TextView tvtime;
    private Chronometer chronometer;
    private ListView lv_payList;
    /**
     * Adapter for lv_payList. It shares the list reference, which the "other" row later replaces.
     */
    private MyAdapter mAdapter;
    private TextView tv_other;
    /**
     * Amount views of the discount layouts. They stay null with the plain payactivity layout,
     * which uses tx_pay_fund and tx_merch_name instead.
     */
    private TextView m_tx_pay_fund;
    private TextView m_payamount;
    private TextView m_discountamount;
    private TextView m_tx_merch_name;
    /**
     * Looked up by the same view id as m_discountamount. It shows the total discount label and is
     * hidden when there is no discount.
     */
    private TextView discountamountLogo;
    /**
     * Coupon-picker label. It says there are no coupons when couponIdList is empty; otherwise it
     * opens the picker.
     */
    private TextView tv_select_more;

    private void initView() {
        // The activity is recorded and the method defaults to "01" before parsing. updateMerInfo
        // later replaces the method with the default list entry.
        merContext = this;
        PhoneApplication.getInstance().payMethod = "01";
        initUrl(params, merContext);
        if (isFinishing()) {
            return;
        }
        // initPro reads the dataBeen that initUrl sets, so these calls must stay in this order.
        initPro(dataBeen.displayData);

        // In Java, && binds tighter than ||. The plain layout is therefore used when there is no
        // version, or when there is no discount info and coupon-select mode is off. The other
        // layouts show both the original and the discounted amounts.
        if (TextUtils.isEmpty(dataBeen.version) || (TextUtils.isEmpty(dataBeen.displayData.jftDiscountInfo) )&&!Constants.selectYhq.equals(dataBeen.displayData.selectYhq)) {
            setContentView(R.layout.payactivity);
            tx_pay_fund = (TextView) findViewById(R.id.tx_pay_fund);

            tx_merch_name = (TextView) findViewById(R.id.tx_merch_name);
            // For payType "02" the order-class line is hidden; that case shows sub-order details
            // through the right-hand icon instead.
            if (!"02".equals(dataBeen.payType)) {
                if (!TextUtils.isEmpty(dataBeen.displayData.classificationOrders)) {
                    tx_merchclass = (TextView) findViewById(R.id.tx_merchclass);
                    tx_merchclass.setVisibility(View.VISIBLE);
                } else {
                    // 为空不显示商品信息

                    if (null != tx_merchclass) {
                        tx_merchclass.setVisibility(View.GONE);
                    }
                }
            } else if (null != tx_merchclass) {
                tx_merchclass.setVisibility(View.GONE);
            }
        } else {
            if(Constants.selectYhq.equals(dataBeen.displayData.selectYhq)){
                if(TextUtils.isEmpty(dataBeen.displayData.jftDiscountInfo))
                {
                    // Filling in a default label makes the later non-empty checks on
                    // jftDiscountInfo treat a coupon-select order as a discount order. This keeps
                    // updateMerInfo writing to the m_ views that this layout provides.
                    dataBeen.displayData.jftDiscountInfo="聚富通优惠";
                }
                setContentView(R.layout.jftpayproselectactivity);
                tv_select_more = (TextView) findViewById(R.id.tv_select_more);
                
                // The coupon-row views are looked up only in this layout, which is why the coupon
                // code checks rl_coupondetail for null before using them.
                rl_coupondetail = findViewById(R.id.rl_coupondetail);
                main_tv_select_name = rl_coupondetail.findViewById(R.id.main_tv_select_name);
                main_tv_select_youxiaoqi = rl_coupondetail.findViewById(R.id.main_tv_select_youxiaoqi);
                tv_select_discount = rl_coupondetail.findViewById(R.id.main_tv_select_discount);
                // With no coupons, the label says so and no picker listeners are attached.
                if(dataBeen.displayData.couponIdList == null|| dataBeen.displayData.couponIdList.size()<1){
                    
                    tv_select_more = (TextView) findViewById(R.id.tv_select_more);
                    tv_select_more.setText("无可用优惠券");
                }else {
                    ImageView iv_select_more = (ImageView) findViewById(R.id.iv_select_more);
                    tv_select_more = (TextView) findViewById(R.id.tv_select_more);
                    if(tv_select_more != null) {
                        tv_select_more.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                showBottomDialog();
                            }
                        });
                    }
                    if(iv_select_more != null){
                        iv_select_more.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                showBottomDialog();
                            }
                        });
                    }


                }





            } else if (!"1".equals(dataBeen.displayData.isJDAA)) {
                // The isJDAA flag chooses between two discount layouts. With "1", a card view is
                // hidden further down.
                setContentView(R.layout.payproactivity);

            } else if ("1".equals(dataBeen.displayData.isJDAA)) {
                setContentView(R.layout.payproacjdativity);

            }

            m_tx_pay_fund = (TextView) findViewById(R.id.m_tx_pay_fund);
            m_payamount = (TextView) findViewById(R.id.m_payamount);
            m_discountamount = (TextView) findViewById(R.id.m_discountamount);
            m_tx_merch_name = (TextView) findViewById(R.id.m_tx_merch_name);
            if (!"02".equals(dataBeen.payType)) {
                if (!TextUtils.isEmpty(dataBeen.displayData.classificationOrders)) {
                    tx_merchclass = (TextView) findViewById(R.id.tx_merchclass);
                    tx_merchclass.setVisibility(View.VISIBLE);
                } else {
                    // 为空不显示商品信息

                    if (null != tx_merchclass) {
                        tx_merchclass.setVisibility(View.GONE);
                    }
                }
            } else if (null != tx_merchclass) {
                tx_merchclass.setVisibility(View.GONE);
            }

        }


        // These views are shared by all layouts and are looked up after setContentView has run in
        // whichever branch applied.
        bt_gopay = (Button) findViewById(R.id.bt_gopay);
        tvtime = (TextView) findViewById(R.id.tvtime);
        chronometer = (Chronometer) findViewById(R.id.contime);
        // The countdown starts only when the layout has the label and an expireTime is given.
        if (null != tvtime) {
            if (!TextUtils.isEmpty(dataBeen.displayData.expireTime)) {
                tvtime.setVisibility(View.VISIBLE);
                chronometer.setVisibility(View.VISIBLE);
                initTime(dataBeen.displayData.expireTime);
            } else {
                tvtime.setVisibility(View.GONE);
                chronometer.setVisibility(View.GONE);
            }
        }
        lv_payList = (ListView) findViewById(R.id.lv_payList);
        img_titleback = (ImageView) findViewById(R.id.img_titleback);
        ImageView ic_right = (ImageView) findViewById(R.id.ic_right);
        tv_other = (TextView) findViewById(R.id.tv_other);
        rl_other = (RelativeLayout) findViewById(R.id.rl_other);
        discountamountLogo = (TextView) findViewById(R.id.m_discountamount);

        // updateMerInfo fills the list and selects the default method, so it must come after the
        // amount views have been found.
        updateMerInfo(dataBeen);
        // For payType "02", the right-hand icon opens the sub-order detail dialog; otherwise it is
        // hidden.
        if ("02".equals(dataBeen.payType)) {
            ic_right.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    showForceUpdateDialog(merContext);
                }
            });
        } else {
            ic_right.setVisibility(View.GONE);
        }
        String isJdaa = dataBeen.displayData.isJDAA;
        // With isJDAA "1", a version and discount info all present, the card view is hidden.
        if ("1".equals(isJdaa)) {
            if (!TextUtils.isEmpty(dataBeen.version)) {
                if (!TextUtils.isEmpty(dataBeen.displayData.jftDiscountInfo)) {
                    CardView pay_cv = (CardView) findViewById(R.id.pay_cv);
                    pay_cv.setVisibility(View.GONE);
                }

            }
        }

        // When a discount exists, the header shows the total discount and the original amount is
        // struck through.
        if (null != dataBeen.displayData.jftDiscountInfo && !"".equals(dataBeen.displayData.jftDiscountInfo)) {

            setdiscountamountLogo(discountamountLogo, dataBeen.displayData.discountAmount);
            m_payamount.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);


        } else {
            if (null != discountamountLogo) {
                discountamountLogo.setVisibility(View.GONE);
            }
        }


    }

    /**
     * 立减优惠处理
     */
    private void initPro(DisplayBean displayData) {

        // isAllPro stays true only when every offered method has a discountAmount and the order
        // has discount info. An empty or missing method list does not turn it false.
        boolean isAllPro = true;
        if (displayData != null &&
                displayData.payTypeSupport != null &&
                displayData.payTypeSupport.size() > 0) {

            ArrayList<PayItemBean> payTypes = displayData.payTypeSupport;
            for (PayItemBean payType : payTypes) {

                if (TextUtils.isEmpty(payType.discountAmount)) {
                    isAllPro = false;
                }
            }
        }
        displayData.isAllPro = isAllPro && !TextUtils.isEmpty(dataBeen.displayData.jftDiscountInfo);


        // switchTimeout is read as whole seconds and later multiplied by 1000 to give the handler
        // delay in milliseconds.
        if (!TextUtils.isEmpty(displayData.switchTimeout)) {
            switchTimeout = Integer.valueOf(displayData.switchTimeout);

        }

    }

    private void updateMerInfo(DataBean dataBean) {
        try {
            // Both passes below keep only the method codes 01, 02, 03, 04, 09, 13, 17, 18 and 23,
            // in server order. Example: codes 01, 05, 02, 03, 09, 13 give alllist 01, 02, 03, 09,
            // 13 and list 01, 02, 03, 09. Because alllist then holds five entries, the "other" row
            // is shown.
            String subMerName = dataBeen.displayData.subMerName;
            String classificationOrders = dataBeen.displayData.classificationOrders;
            alllist = dataBeen.displayData.payTypeSupport;
            ArrayList<PayItemBean> lists = dataBeen.displayData.payTypeSupport;
            ArrayList<PayItemBean> supportedList = new ArrayList<PayItemBean>();
            for (int i = 0; i < lists.size(); i++) {
                if ("01".equals(lists.get(i).payMethodDict) ||
                        "02".equals(lists.get(i).payMethodDict) ||
                        "03".equals(lists.get(i).payMethodDict) ||
                        "04".equals(lists.get(i).payMethodDict) ||
                        "09".equals(lists.get(i).payMethodDict) ||
                        "13".equals(lists.get(i).payMethodDict) ||
                        "17".equals(lists.get(i).payMethodDict) ||
                        "18".equals(lists.get(i).payMethodDict) ||
                        "23".equals(lists.get(i).payMethodDict)) {
                    supportedList.add(lists.get(i));

                }
            }
            alllist = supportedList;
            for (int i = 0; i < lists.size(); i++) {
                if ("01".equals(lists.get(i).payMethodDict) ||
                        "02".equals(lists.get(i).payMethodDict) ||
                        "03".equals(lists.get(i).payMethodDict) ||
                        "04".equals(lists.get(i).payMethodDict) ||
                        "09".equals(lists.get(i).payMethodDict) ||
                        "13".equals(lists.get(i).payMethodDict) ||
                        "17".equals(lists.get(i).payMethodDict) ||
                        "18".equals(lists.get(i).payMethodDict) ||
                        "23".equals(lists.get(i).payMethodDict)) {

                    list.add(lists.get(i));
                    if ("1".equals(lists.get(i).isDefaultSelect)) {
                        // 记录在过滤后列表中的位置
                        isDefultSelect = (list.size() - 1) + "";
                    }
                    // Only the first four supported methods are shown until the "other" row is
                    // tapped.
                    if (list.size() == 4) {
                        break;
                    }

                }


            }
            if (alllist.size() > 4) {
                rl_other.setVisibility(View.VISIBLE);
            }
            // The chosen entry is checked, its code becomes the shared payMethod that getPayItems
            // sends, and its amount is shown. When no entry is flagged as default, the first entry
            // is used.
            if (list.size() > 0) {
                if (!TextUtils.isEmpty(isDefultSelect)) {
                    list.get(Integer.valueOf(isDefultSelect)).isChecked = true;
                    PhoneApplication.getInstance().payMethod = list.get(Integer.valueOf(isDefultSelect)).payMethodDict;
                    showPayAmount(list.get(Integer.valueOf(isDefultSelect)));
                } else {
                    list.get(0).isChecked = true;
                    PhoneApplication.getInstance().payMethod = list.get(0).payMethodDict;
                    showPayAmount(list.get(0));
                }
            }

            // 设置金额
            String payAmount = dataBeen.displayData.payAmount;

            //有立减优惠
            if (!TextUtils.isEmpty(dataBeen.version) && !TextUtils.isEmpty(dataBeen.displayData.jftDiscountInfo)) {


                // In the discount layouts, the original amount and the order's discount go to the
                // m_ views; the plain layout uses tx_pay_fund. This matches initView's layout
                // choice, because coupon-select orders already had their discount label filled in.
                m_payamount.setText("￥" + payAmount);
                if (null != m_discountamount) {
                    m_discountamount.setText("￥" + dataBeen.displayData.discountAmount);
                }

                // 设置商户名
                m_tx_merch_name.setText(subMerName);
                if (null != tx_merchclass) {
                    tx_merchclass.setText(classificationOrders);
                }

            } else {
                tx_pay_fund.setText("￥" + payAmount);
                // 设置商户名
                tx_merch_name.setText(subMerName);
                if (null != tx_merchclass) {
                    tx_merchclass.setText(classificationOrders);
                }

            }

            // The adapter calls back when a row changes. updateView recomputes the amounts for
            // that entry, and hidePromotion hides the header discount.
            mAdapter = new MyAdapter(list, dataBeen.displayData, this, new UpdateViewCallBack() {
                @Override
                public void updateView(PayItemBean bean) {
                    //刷新、更新View的方法
                    showPayAmount(bean);


                }


                @Override
                public void hidePromotion() {
                    if (discountamountLogo != null) {
                        discountamountLogo.setVisibility(View.GONE);
                    }

                }
            });
            lv_payList.setAdapter(mAdapter);

        } catch (Exception e) {
            // Any failure while filling the screen reports JFT_PAY_ERROR_07, but the activity
            // stays open.
            PayResultVO payResultVO = new PayResultVO();


            payResultVO.tranCode = Constants.JFT_PAY_ERROR_07;

            PayUtils.callBack.onError(payResultVO);      // 数据有误

            e.printStackTrace();
        }

    }

    /**
     * 初始化数据pros
     */
    public void getPayItems(final String payMethod, String orderInfo, final Activity merChantContext) throws UnsupportedEncodingException {
        // Method "09" needs no server call. The order is handed to PayUtils.gotoPay with the
        // mini-program fields merged in, and both guards are re-armed on their usual delays.
        if ("09".equals(PhoneApplication.getInstance().payMethod)) {
            try {
                PhoneApplication.getInstance().payMethod = payMethod;
                JSONObject jsonObject = new JSONObject(orderInfo);
                // Values from the launching intent are the fallback; non-empty miniProId and
                // wxAppId in displayData take precedence.
                String userName = getIntent().getStringExtra("userName");
                int miniprogramType = getIntent().getIntExtra("miniprogramType", 0);
                String path = getIntent().getStringExtra("path");
                String wxappId = getIntent().getStringExtra("wxappId");

                // opt returns null when displayData is absent, in which case the intent values are
                // kept.
                JSONObject displayData = (JSONObject) jsonObject.opt("displayData");
                if(displayData!=null){
                    if (!TextUtils.isEmpty(displayData.optString("miniProId"))) {
                        userName = displayData.optString("miniProId");
                    }
                    if (!TextUtils.isEmpty(displayData.optString("wxAppId"))) {
                        wxappId = displayData.optString("wxAppId");
                    }

                }


                jsonObject.put("miniprogramType", miniprogramType);
                jsonObject.put("path", path);
                jsonObject.put("userName", userName);
                jsonObject.put("wxappId",wxappId);
                PayUtils.gotoPay(jsonObject.toString(), payMethod, merChantContext);
                handler.sendMessageDelayed(Message.obtain(), 2100);
                handlerChange.sendEmptyMessageDelayed(1, switchTimeout * 1000);
            } catch (org.json.JSONException e) {
                e.printStackTrace();
            }
            return;
        }

        // Every other method first requests a pay item from the genItem endpoint, whose base
        // address initUrl stores in Constants.JFT_SERVER_URL.
        AsyncHttp asyncHttp = new AsyncHttp();
        Map<String, String> paramsMap = new HashMap<String, String>();
        String url = Constants.JFT_SERVER_URL + "/pay/genItem";
        String postData = "";
        try {
            JSONObject jsonObject = new JSONObject(orderInfo);
            // With the isJDAA flag set to "1", the request uses method "15" whatever row is
            // selected.
            if ("1".equals(dataBeen.displayData.isJDAA)) {

                PhoneApplication.getInstance().payMethod = "15";
            }

            jsonObject.put("payMethod", PhoneApplication.getInstance().payMethod);
            jsonObject.put("payChannel", "01");
            jsonObject.put("device", "android" + Constants.JFT_VERSION);
            // After a coupon is applied, every list entry carries the same defaultSelectCpd, so
            // the first entry stands for the chosen coupon.
            if(list!=null && list.size()>0&& list.get(0)!=null &&!TextUtils.isEmpty(list.get(0).defaultSelectCpd)){
                jsonObject.put("couponId",list.get(0).defaultSelectCpd);
                ToastUtils.showToast(PayActivity.this,"couponId"+list.get(0).defaultSelectCpd);
            }
            // For "17", when UPPayAssistEx reports that the wallet is not installed, the app's
            // return scheme and package name are added. LogUtil.scheme overrides the resource
            // value when it is set.
            if ("17".equals(PhoneApplication.getInstance().payMethod)) {
                try {
                    //获取手机是否安装了银联钱包
                    if (!UPPayAssistEx.checkWalletInstalled(PayActivity.this)) {
                        if (!TextUtils.isEmpty(getResources().getString(R.string.scheme))) {
                            jsonObject.put("scheme", getResources().getString(R.string.scheme));
                            jsonObject.put("packageName", getBaseContext().getPackageName());
                        }
                        if (!TextUtils.isEmpty(LogUtil.scheme)) {
                            jsonObject.put("scheme", LogUtil.scheme);
                            jsonObject.put("packageName", getBaseContext().getPackageName());
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    LogUtil.d("获取包名失败");
                }
            }
            // Method "23" sends the digital_scheme resource under the key digtalScheme.
            if ("23".equals(PhoneApplication.getInstance().payMethod)) {

                if (!TextUtils.isEmpty(getResources().getString(R.string.digital_scheme))) {
                    jsonObject.put("digtalScheme", getResources().getString(R.string.digital_scheme));
                }

            }
            // Coupon, sub-order, method-list and URL fields are stripped from displayData before
            // the order is re-sent.
            if (!"null".equals(jsonObject.opt("displayData")) && jsonObject.opt("displayData") != null) {
                JSONObject displayData = (JSONObject) jsonObject.opt("displayData");
                displayData.remove("couponDetail");
                displayData.remove("couponList");
                displayData.remove("subOrderDetails");
                displayData.remove("payTypeSupport");
                displayData.remove("jftGetItemUrl");
                displayData.remove("appBankUrl");
                displayData.remove("payPaltformUrl");

            }
            postData = jsonObject.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        LogUtil.d("payMethod:" + payMethod);
        // The JSON is URL-encoded as UTF-8 and sent as the single form field bizContent.
        postData = URLEncoder.encode(postData, "UTF-8");
        paramsMap.put("bizContent", postData);
        // The progress dialog is kept in the static field so that finishPayActivity can dismiss it
        // if the screen closes first.
        progressDialog = DialogUtils.showProgressDialog(merChantContext);
        asyncHttp.post(url, paramsMap, new AsyncHttp.HttpHandler() {

            @Override
            public void success(String str) {
                LogUtil.d("paysdk genitem:" + str);
                // Hides progress and, before parsing, has the pay button unlocked 2.1 seconds later,
                // so every outcome below leaves the button usable again.
                DialogUtils.hideProgressDialog(progressDialog);
                handler.sendMessageDelayed(Message.obtain(), 2100);
                try {
                    JSONObject jsonObject = new JSONObject(str);

                    String return_code = jsonObject.optString("return_code");
                    String return_msg = jsonObject.optString("return_msg");


                    // Only return_code 10100000 goes on to payment and starts the switch wait.
                    // Other codes show or report return_msg, or the code itself.
                    if ("10100000".equals(return_code)) {
                        handlerChange.sendEmptyMessageDelayed(1, switchTimeout * 1000);
                        // In sandbox mode, methods other than "04" go to the sandbox result
                        // screens instead of a real payment. The exception is isJDAA "1", which
                        // still routes to method "15".
                        if ("1".equals(dataBeen.displayData.sandboxMode) && !"04".equals(payMethod)) {
                            if ("1".equals(dataBeen.displayData.isJDAA)) {
                                PayUtils.gotoPay(str, "15", merChantContext);
                            } else {
                                showResultDialog(dataBeen, payMethod, merChantContext);
                            }
                        } else {
                            if ("1".equals(dataBeen.displayData.isJDAA)) {
                                PayUtils.gotoPay(str, "15", merChantContext);
                            } else {
                                PayUtils.gotoPay(str, payMethod, merChantContext);
                            }
                        }
                    } else if ("10100369".equals(return_code) || "10100370".equals(return_code)) {
                        // For these codes the server's return_msg is shown as it is, and switching
                        // methods is allowed again at once.
                        if (isNoUi) {
                            PayResultVO payResultVO = new PayResultVO();

                            payResultVO.tranCode = Constants.JFT_PAY_ERROR_05;

                            payResultVO.tranMsg = return_msg;

                            PayUtils.callBack.onError(payResultVO);
                            finishPayActivity();
                            return;
                        }
                        ToastUtils.showToast(merChantContext, "" + return_msg);
                        handlerChange.sendEmptyMessage(1);
                    } else if("10100391".equals(return_code)){
                        if (isNoUi) {
                            PayResultVO payResultVO = new PayResultVO();

                            payResultVO.tranCode = Constants.JFT_PAY_ERROR_05;

                            payResultVO.tranMsg = return_msg;

                            PayUtils.callBack.onError(payResultVO);
                            finishPayActivity();
                            return;
                        }
                        ToastUtils.showToast(merChantContext, "" + return_msg);
                        handlerChange.sendEmptyMessage(1);
                    }else {
                        // Unrecognised codes produce a generic message with the code in brackets.
                        if (isNoUi) {
                            PayResultVO payResultVO = new PayResultVO();

                            payResultVO.tranCode = Constants.JFT_PAY_ERROR_05;

                            payResultVO.tranMsg = "网络不给力，请稍候重试:[" + return_code + "]";

                            PayUtils.callBack.onError(payResultVO);
                            finishPayActivity();
                            return;
                        }
                        ToastUtils.showToast(merChantContext, "网络不给力，请稍候重试:[" + return_code + "]");
                        handlerChange.sendEmptyMessage(1);
                    }
                } catch (JSONException e) {
                    // A reply that cannot be parsed reports JFT_PAY_ERROR_03, with the raw reply
                    // appended to the message.
                    e.printStackTrace();
                    if (isNoUi) {
                        PayResultVO payResultVO = new PayResultVO();

                        payResultVO.tranCode = Constants.JFT_PAY_ERROR_03;

                        payResultVO.tranMsg = "网络环境不稳定,请稍后再试" + str;

                        PayUtils.callBack.onError(payResultVO);
                        finishPayActivity();
                        return;
                    }

                    ToastUtils.showToast(merChantContext, "网络环境不稳定,请稍后再试" + str);
                    handlerChange.sendEmptyMessage(1);
                }

            }

            @Override
            public void fail(String code) {
                // A transport failure reports JFT_PAY_ERROR_04 in no-UI mode. Otherwise switching
                // is allowed at once and the pay button returns after one second.
                if (isNoUi) {
                    PayResultVO payResultVO = new PayResultVO();

                    payResultVO.tranCode = Constants.JFT_PAY_ERROR_04;

                    payResultVO.tranMsg = "支付流水请求失败，请重新下订单";

                    PayUtils.callBack.onError(payResultVO);
                    finishPayActivity();
                    return;
                }

                handlerChange.sendEmptyMessage(1);
                handler.sendMessageDelayed(Message.obtain(), 1000);
                DialogUtils.hideProgressDialog(progressDialog);

                ToastUtils.showToast(merChantContext, "支付流水请求失败，请重新下订单");
            }
        });

    }

    Dialog noticeDialog;

    /**
     * 更多支付方式
     */
    private void initClick() {
        // Expanding to all methods keeps the current choice. list is the first part of alllist in
        // the same order, so index i names the same method in both.
        tv_other.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                for (int i = 0; i < list.size(); i++) {
                    if (list.get(i).isChecked) {
                        alllist.get(i).isChecked = true;
                    }
                }

                // The adapter is given the same list object, so later item clicks and clearCheck
                // act on what is shown.
                list = alllist;

                mAdapter.list = list;
                rl_other.setVisibility(View.GONE);
                dataChanged();
            }
        });
        // Leaving through the title back icon reports JFT_PAY_CANCEL1, as the back key does.
        img_titleback.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

                PayResultVO payResultVO = new PayResultVO();

                payResultVO.tranCode = Constants.JFT_PAY_CANCEL1;

                PayUtils.callBack.onError(payResultVO);
                finishPayActivity();
            }
        });

        lv_payList.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Single choice: every entry is unchecked before the tapped one is checked, and
                // its code becomes the shared payMethod.
                clearCheck();
                list.get(position).isChecked = true;
                PhoneApplication.getInstance().payMethod = list.get(position).payMethodDict;
                Constants.JFT_SERVER_WALLETRURL = list.get(position).requestUrl;

                showPayAmount(list.get(position));
                dataChanged();
                // Warns when the applied coupon does not allow the newly tapped method.
                isGoToPay();
            }

        });

    }

    /**
     * Works only in the discount layouts, where the shown amount is realAmount minus any applied
     * coupon. Example: payAmount "100.00", realAmount "95.00" and a coupon of 5 give ￥90.00, with
     * ￥100.00 shown as the original. When the result's text equals payAmount, the original line is
     * hidden.
     */
    private void showPayAmount(PayItemBean bean) {

        if (null != m_tx_pay_fund && null != m_payamount) {
            if (!TextUtils.isEmpty(bean.realAmount)) {
                //有立减优惠处理
                BigDecimal newRealAmoun = new BigDecimal(bean.realAmount);
                // tempCouponAmount is null when no coupon is applied, so realAmount is shown
                // unchanged.
                if (bean.tempCouponAmount != null) {
                    newRealAmoun = newRealAmoun.subtract(bean.tempCouponAmount);
                }
                if (!newRealAmoun.toString().equals(dataBeen.displayData.payAmount)) {
                    m_tx_pay_fund.setText("￥" + newRealAmoun);
                    m_payamount.setText("￥" + dataBeen.displayData.payAmount);
                    m_payamount.setVisibility(View.VISIBLE);
                } else {
                    m_payamount.setVisibility(View.GONE);


                    if (null != m_tx_pay_fund) {
                        m_tx_pay_fund.setText("￥" + dataBeen.displayData.payAmount);
                    }
                }
            } else {
                m_payamount.setVisibility(View.GONE);
                if (null != m_tx_pay_fund) {
                    m_tx_pay_fund.setText("￥" + dataBeen.displayData.payAmount);
                }
            }
        }


    }

    /**
     * Parsed order, set by initUrl. Nearly every other method reads it, so it must be set before
     * initView or getPayItems runs.
     */
    public DataBean dataBeen;

    /*初始化商户地址url*/
    public void initUrl(String params, Context merChantContext) {
        this.params = params;
        try {


            // fastjson fills DataBean from the order; a missing version marks the older flat
            // format handled below.
            dataBeen = JSON.parseObject(params, DataBean.class);
            String appBankUrl;
            String apipUrl;
            String payPaltformUrl;
            String jftGetItemUrl;
            // Either return_code or returnCode must be 10100000. Anything else reports
            // JFT_PAY_ERROR_01 and closes the screen.
            if ("10100000".equals(dataBeen.return_code) || "10100000".equals(dataBeen.returnCode)) {
                // The older format keeps its fields at the top level, so a new DataBean is built
                // from them by hand.
                if (TextUtils.isEmpty(dataBeen.version)) {
                    dataBeen = new DataBean();
                    JSONObject jsonObject = new JSONObject(params);
                    String returncode = jsonObject.optString("return_code");
                    if (TextUtils.isEmpty(returncode)) {
                        returncode = jsonObject.optString("returnCode");
                    }

                    String appBankUrl1 = jsonObject.optString("appBankUrl");
                    String apipUrl1 = jsonObject.optString("apipUrl");
                    String jftGetItemUrl1 = jsonObject.optString("jftGetItemUrl");

                    String outOrderId = jsonObject.optString("outOrderId");
                    String payAmount = jsonObject.optString("payAmount");
                    String payPaltformUrl1 = jsonObject.optString("payPaltformUrl");
                    String payTypeSupport = jsonObject.optString("payTypeSupport");

                    String return_msg = jsonObject.optString("return_msg");
                    String signData = jsonObject.optString("signData");
                    String subMerName = jsonObject.optString("subMerName");
                    String tranData = jsonObject.optString("tranData");

                    dataBeen.return_code = returncode;
                    dataBeen.return_msg = return_msg;
                    dataBeen.signData = signData;
                    dataBeen.tranData = tranData;
                    dataBeen.displayData = new DisplayBean();
                    dataBeen.displayData.subMerName = subMerName;
                    dataBeen.displayData.appBankUrl = appBankUrl1;
                    dataBeen.displayData.apipUrl = apipUrl1;
                    dataBeen.displayData.jftGetItemUrl  = jftGetItemUrl1;
                    dataBeen.displayData.outOrderId = outOrderId;
                    dataBeen.displayData.payAmount = payAmount;
                    dataBeen.displayData.payPaltformUrl = payPaltformUrl1;
                    dataBeen.displayData.payTypeSupport = new ArrayList<PayItemBean>();
                    // payTypeSupport is a flag string of at least four characters. A '1' in the
                    // first two adds "01", the third character adds "02" and the fourth adds "03".
                    // Example: "0110" gives methods 01 and 02. A shorter string throws from
                    // substring and is handled by the catch below.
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
                // Both formats end with the same endpoint fields in displayData, which are read
                // here.
                appBankUrl = dataBeen.displayData.appBankUrl;
                apipUrl = dataBeen.displayData.apipUrl;
                payPaltformUrl = dataBeen.displayData.payPaltformUrl;
                jftGetItemUrl = dataBeen.displayData.jftGetItemUrl;
            } else {

                PayResultVO payResultVO = new PayResultVO();

                payResultVO.tranCode = Constants.JFT_PAY_ERROR_01;

                PayUtils.callBack.onError(payResultVO);
                finishPayActivity();
                return;
            }


            // The shared SDK endpoints are replaced only when all three URLs are present, and the
            // token endpoint only when apipUrl is too; otherwise the values already stored stay in
            // effect for later requests.
            if (!TextUtils.isEmpty(appBankUrl) && !TextUtils.isEmpty(payPaltformUrl) && !TextUtils.isEmpty(jftGetItemUrl)) {
                com.icbc.paysdk.constants.Constants.PAY_LIST_IP = payPaltformUrl;  //下单

                com.icbc.paysdk.constants.Constants.Start_B2C_IP = appBankUrl;//支付


                if (!TextUtils.isEmpty(apipUrl)) {
                    com.icbc.paysdk.constants.Constants.URL_APIP = apipUrl + "/api";    //刷新token
                }

                com.icbc.paysdk.constants.Constants.URL_EPAY = payPaltformUrl;  // 订单查询地址

                Constants.JFT_SERVER_URL = jftGetItemUrl;
            }

            LogUtil.d("JFT_SERVER_URL:" + Constants.JFT_SERVER_URL + ";Start_B2C_IP:" + com.icbc.paysdk.constants.Constants.Start_B2C_IP + ";PAY_LIST_IP:" + com.icbc.paysdk.constants.Constants.PAY_LIST_IP);

        } catch (Exception e) {
            // Any parse failure lands here. No-UI mode reports JFT_PAY_ERROR_11; otherwise a toast
            // is shown and the screen closes without a callback.
            e.printStackTrace();
            if (isNoUi) {
                PayResultVO payResultVO = new PayResultVO();

                payResultVO.tranCode = Constants.JFT_PAY_ERROR_11;

                payResultVO.tranMsg = "入参有误";

                PayUtils.callBack.onError(payResultVO);

                finishPayActivity();
                return;
            }

            ToastUtils.showToast(this, "入参格式有误");
            finishPayActivity();


        }


    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The superclass handles the key first; returning false afterwards does not undo that.
        super.onKeyDown(keyCode, event);
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // Only the first press reports JFT_PAY_CANCEL1 and closes the screen; repeats from
                // a held key are ignored.
                if (event.getRepeatCount() == 0) {

                    PayResultVO payResultVO = new PayResultVO();

                    payResultVO.tranCode = Constants.JFT_PAY_CANCEL1;

                    PayUtils.callBack.onError(payResultVO);
                    finishPayActivity();
                }
                break;
        }

        return false;
    }

    /**
     * Builds a method entry with only a code and a label, as used for the older order format.
     */
    private PayItemBean createPayItem(String paymethod, String payName) {
        PayItemBean payItemBean = new PayItemBean();
        payItemBean.payMethodDict = paymethod;
        payItemBean.payMethodText = payName;
        return payItemBean;
    }

    private void dataChanged() {

        mAdapter.notifyDataSetChanged();

    }

    /**
     * Unchecks every displayed method. Once the list is expanded it is alllist itself, so
     * alllist's flags are cleared too.
     */
    private void clearCheck() {
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).isChecked) {
                list.get(i).isChecked = false;
            }
        }

    }

    /**
     * 沙盒模式显示结果界面
     */
    public void showResultDialog(DataBean result, String payMethod, final Activity activity) {
        // Sandbox routing: "01", "02" and "03" each have their own screen, and any other code
        // shares the "03" screen.
        PhoneApplication.getInstance().payMethod = payMethod;
        Intent intent = null;
        if ("01".equals(payMethod)) {
            intent = new Intent(activity, PayAliActivity.class);
        } else if ("02".equals(payMethod)) {
            intent = new Intent(activity, PayWActivity.class);
        } else if ("03".equals(payMethod)) {
            intent = new Intent(activity, PayEActivity.class);
        } else {
            intent = new Intent(activity, PayEActivity.class);
        }
        // The amount, merchant name and order id reach the sandbox screen through static LogUtil
        // fields rather than intent extras.
        LogUtil.amount = result.displayData.payAmount;
        LogUtil.subMerName = result.displayData.subMerName;
        LogUtil.orderId = result.displayData.outOrderId;
        startActivity(intent);
    }

    private void showForceUpdateDialog(final Activity mContext) {

        if (dataBeen.displayData == null) {
            return;
        }
        // The dialog cannot be cancelled, so only the close icon dismisses it.
        noticeDialog = new Dialog(mContext, R.style.update_dialog);
        noticeDialog.setCancelable(false);
        RelativeLayout layout1;
        // The plain sub-order list is used when there is no version or no discount info, and also
        // in coupon-select mode when there are no coupons. Otherwise the discount adapter shows
        // promotion amounts.
        if (TextUtils.isEmpty(dataBeen.version)||TextUtils.isEmpty(dataBeen.displayData.jftDiscountInfo)) {
            layout1 = (RelativeLayout) LayoutInflater.from(mContext).inflate(R.layout.dialog_update, null);
        } else {
            if(Constants.selectYhq.equals(dataBeen.displayData.selectYhq) && (dataBeen.displayData.couponIdList == null|| dataBeen.displayData.couponIdList.size()<=0)){
                layout1 = (RelativeLayout) LayoutInflater.from(mContext).inflate(R.layout.dialog_update, null);
            }else {
                layout1 = (RelativeLayout) LayoutInflater.from(mContext).inflate(R.layout.dialog_jftsub, null);
            }

        }
        ListView lv = (ListView) layout1.findViewById(R.id.lv);
        ImageView iv_close = (ImageView) layout1.findViewById(R.id.iv_close);
        iv_close.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (noticeDialog != null) {
                    noticeDialog.dismiss();
                }
            }
        });
        if (TextUtils.isEmpty(dataBeen.version)||TextUtils.isEmpty(dataBeen.displayData.jftDiscountInfo)) {
            SubAdapter mAdapter = new SubAdapter(dataBeen.displayData.subOrderDetails, mContext);
            lv.setAdapter(mAdapter);
        } else {
            if(Constants.selectYhq.equals(dataBeen.displayData.selectYhq) && (dataBeen.displayData.couponIdList == null|| dataBeen.displayData.couponIdList.size()<=0)){
                SubAdapter mAdapter = new SubAdapter(dataBeen.displayData.subOrderDetails, mContext);
                lv.setAdapter(mAdapter);
            }else {
                SubProAdapter mAdapter = new SubProAdapter(dataBeen.displayData, mContext);
                lv.setAdapter(mAdapter);
            }

        }

        noticeDialog.setContentView(layout1);
        noticeDialog.show();
    }

    private void initTime(String timestr) {
        try {
            // expireTime uses the yyyyMMddHHmmss pattern in the device's time zone.
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
            Date date = simpleDateFormat.parse(timestr);
            long time = date.getTime() - System.currentTimeMillis();
            // An order already past its expiry hides the countdown and disables the pay button.
            if (time <= 0) {
                chronometer.setVisibility(View.GONE);
                tvtime.setVisibility(View.GONE);
                bt_gopay.setEnabled(false);
                ToastUtils.showToast(this, "该订单已失效,需重新下单");
                return;
            }
            // The base is the wall-clock expiry time in milliseconds, so the tick listener below
            // computes the remaining seconds against System.currentTimeMillis.
            chronometer.setBase(date.getTime());
        } catch (ParseException e) {
            e.printStackTrace();
            if(chronometer != null) {
                chronometer.setVisibility(View.GONE);
            }
            if(tvtime != null) {
                tvtime.setVisibility(View.GONE);
            }
        }
        chronometer.start();//开始计时
        chronometer.setOnChronometerTickListener(new Chronometer.OnChronometerTickListener() {
            public void onChronometerTick(Chronometer chronometer) {

                if (SystemClock.elapsedRealtime() - chronometer.getBase() >= 0) {
                    chronometer.stop();
                    bt_gopay.setEnabled(false);
                }
                //时间格式化
                // The label shows the remaining whole seconds until the expiry time, measured
                // against wall-clock time.
                String s = FormatMiss((chronometer.getBase() - System.currentTimeMillis()) / 1000);
                chronometer.setText(s);
                // At zero the button is tagged "end", so later handler messages leave it disabled.
                if ("00:00:00".equals(s) || TextUtils.isEmpty(s)) {
                    chronometer.stop();
                    bt_gopay.setEnabled(false);
                    bt_gopay.setTag("end");
                }
            }
        });

    }

    /**
     * Formats seconds as hh:mm:ss. Example: 3725 gives 01:02:05. A negative value such as -5 gives
     * 00:00:00, because any part that would print a minus sign becomes 00. Hours above 99 take
     * three digits.
     */
    public String FormatMiss(long miss) {
        String hh = miss / 3600 > 9 ? miss / 3600 + "" : "0" + miss / 3600;
        if (hh.contains("-")) {
            hh = "00";
        }
        String mm = (miss % 3600) / 60 > 9 ? (miss % 3600) / 60 + "" : "0" + (miss % 3600) / 60;
        if (mm.contains("-")) {
            mm = "00";
        }
        String ss = (miss % 3600) % 60 > 9 ? (miss % 3600) % 60 + "" : "0" + (miss % 3600) % 60;
        if (ss.contains("-")) {
            ss = "00";
        }
        return hh + ":" + mm + ":" + ss;
    }

    /**
     * Notice shown when a second tap comes too soon; it is passed through Html.fromHtml.
     */
    private String textmessage1 = "支付正在处理中，建议您稍后再试\n（如已支付成功，请勿重复支付）";

    /**
     * Processing-notice dialog, created on first use and reused.
     */
    AlertDialog dialog;

    /**
     * Builds a full-width bottom dialog once and reuses it. show() is called before
     * setContentView, because AlertDialog installs its own content when it is first shown and
     * would otherwise replace the custom layout.
     */
    private void initDialog(Activity merContext) {
        if (dialog == null) {
            dialog = new AlertDialog.Builder(merContext, Gravity.BOTTOM).create();
        }
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        dialog.getWindow().getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams layoutParams = dialog.getWindow().getAttributes();
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        dialog.getWindow().setAttributes(layoutParams);
        dialog.show();
        LayoutInflater inflater = (LayoutInflater) merContext.getSystemService(LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.jft_dialogbx_layout, null);
        TextView message = (TextView) layout.findViewById(R.id.message);
        ImageView iv_loo_close = (ImageView) layout.findViewById(R.id.iv_loo_close);
        iv_loo_close.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        });
        message.setText(Html.fromHtml(textmessage1));
        dialog.setContentView(layout, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        TextView tv_close = (TextView) layout.findViewById(R.id.tv_close);

        tv_close.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        });
    }

    /**
     * Adapter of the coupon picker, kept so that notifyMainAndSubMain() can refresh its check
     * marks.
     */
    JftSelectProAdapter jftSelectProAdapter;
    AlertDialog selectDialog;

    /**
     * 展示底部选择优惠券
     */
    private void showBottomDialog() {
        // The picker dialog is created once and gets a fresh layout each time it opens.
        if (selectDialog == null) {
            selectDialog = new AlertDialog.Builder(merContext, R.style.Dialogbx).create();
        }
        selectDialog.getWindow().setGravity(Gravity.BOTTOM);
        selectDialog.getWindow().getAttributes().width = WindowManager.LayoutParams.MATCH_PARENT;
        selectDialog.getWindow().setWindowAnimations(R.style.main_menu_animStyle);
        selectDialog.show();
        RelativeLayout layout1 = (RelativeLayout) LayoutInflater.from(PayActivity.this).inflate(R.layout.jft_dialog_select_main, null);
        selectDialog.setContentView(layout1, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        ListView lv = (ListView) layout1.findViewById(R.id.lv);
        ImageView iv_select_close = (ImageView) layout1.findViewById(R.id.iv_select_close);
        Button tv_ok = (Button) layout1.findViewById(R.id.tv_ok);
        iv_select_close.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (selectDialog != null) {
                    selectDialog.dismiss();
                }
            }
        });
        tv_ok.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Applies the checked coupon, or clears the coupon state when none is checked. The
                // item click keeps at most one coupon checked, so at most one coupon is applied.
                boolean couponidIsCheck = false;
                if (dataBeen.displayData.couponIdList != null && dataBeen.displayData.couponIdList.size() > 0) {
                    for (int i = 0; i < dataBeen.displayData.couponIdList.size(); i++) {
                        if (dataBeen.displayData.couponIdList.get(i).isCheck) {
                            couponidIsCheck = true;
                            CouponIdDetail couponIdDetail = dataBeen.displayData.couponIdList.get(i);
                             notifyMainAndSubMain(i,couponIdDetail);
                        }
                    }
                    if(!couponidIsCheck){
                        notifyMainAndSubMain();
                    }
                }
                dataChanged();
                if (selectDialog != null) {
                    selectDialog.dismiss();

                }
            }

        });
        jftSelectProAdapter = new JftSelectProAdapter(dataBeen.displayData, PayActivity.this);
        lv.setAdapter(jftSelectProAdapter);
        lv.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Tapping the checked coupon unchecks it. Tapping another clears all marks first,
                // so at most one coupon stays checked.
                if (dataBeen.displayData.couponIdList.get(position).isCheck) {
                    dataBeen.displayData.couponIdList.get(position).isCheck = false;
                } else {
                    clearCheck(dataBeen.displayData);
                    dataBeen.displayData.couponIdList.get(position).isCheck = true;
                }

                jftSelectProAdapter.notifyDataSetChanged();
            }
        });

    }

    /**
     * 根据选择的优惠券刷新界面
     * @param position
     * @param couponIdDetail
     */
    private void notifyMainAndSubMain(int position, CouponIdDetail couponIdDetail) {

        // The coupon is applied only if each checked method is in its payTypeSupports; otherwise
        // the restriction dialog appears. A coupon with no payTypeSupports is not applied at all.
        String couponId = couponIdDetail.couponId;

        ArrayList<SubOrderDetail> subOrderDetails = dataBeen.displayData.subOrderDetails;

        for (PayItemBean payItemBean:list) {
            if(payItemBean.isChecked) {
                if (couponIdDetail.payTypeSupports != null && couponIdDetail.payTypeSupports.size() >= 1) {
                    if (!couponIdDetail.payTypeSupports.contains(payItemBean.payMethodDict)) {
                        showselectDesDialog(couponIdDetail.payTypeSupports);
                        return;
                    }
                }else{

                    return;
                }
            }
        }
        //设置subMain立减信息
        if(subOrderDetails != null && subOrderDetails.size()>0){
            // For each sub-order, the coupon's amount comes from its couponIdList maps, and the
            // first promotionId map must contain the coupon's promotionId. Example: couponIdList
            // [{"C1":"2.00"}] and promotionId [{"P1":"0"}], with coupon C1 belonging to promotion
            // P1, give tempCouponAmount 2.00 and set P1 to "2.00".
            for(SubOrderDetail subOrderDetail:subOrderDetails){
                ArrayList<HashMap<String,String>> couponIdListMap  =    subOrderDetail.couponIdList;
                if(couponIdListMap == null){
                    continue;
                }
                String cpdDiscountAmountStr = "";
                for(HashMap<String,String> hash:couponIdListMap){
                    if(hash.containsKey(couponId)){
                        cpdDiscountAmountStr = hash.get(couponId);
                    }
                }

                //获取couponIdList,promotionId,promotionName,promotionDiscountAmount
                ArrayList<HashMap<String,String>> promotionIds = subOrderDetail.promotionId;
                if( promotionIds != null && promotionIds.size()>=1){
                    //目前立减promotionID 只支持subOrderDetail此Main下单元内唯一
                    HashMap<String,String> coupinIdMap = promotionIds.get(0);
                    // A sub-order whose first promotion map lacks the coupon's promotionId keeps
                    // its previous coupon values.
                    if(coupinIdMap.containsKey(couponIdDetail.promotionId)){
                        //找到Main单元内匹配到的coupinID对应promotionID

                        //临时变量存储勾选的优惠券核销金额
                        if(!TextUtils.isEmpty(cpdDiscountAmountStr)){
                            //为SubMain设置已选优惠券核销金额
                            subOrderDetail.tempCouponAmount = new BigDecimal(cpdDiscountAmountStr);
                            subOrderDetail.selectCouponId = couponId;
                            //当选择另一个优惠券时，promotion对应的couponIdCut 置换
                            coupinIdMap.put(couponIdDetail.promotionId,cpdDiscountAmountStr);
                            LogUtil.d("使用了券:"+coupinIdMap+"  subOrderDetail"+subOrderDetail);
                        }

                    }
                }

            }
        }

        //设置头部商户立减信息
        if(discountamountLogo != null ){
            // The header discount is the order's discountAmount plus the coupon's. For example,
            // 3.00 plus 5.00 shows 立减8.00.
            if(dataBeen.displayData.discountAmount != null&&couponIdDetail.discountAmount != null){
                //获取原立减信息
                BigDecimal oldDis = new BigDecimal(dataBeen.displayData.discountAmount);
                //选择的优惠券的立减金额
                BigDecimal selectCopA = new BigDecimal(couponIdDetail.discountAmount);
                oldDis = oldDis.add(selectCopA);
                //主界面logo头部立减金额展示
                setdiscountamountLogo(discountamountLogo, oldDis);
            }

        }

        //设置main默认选择的优惠券id ,以及立减金额
        for(PayItemBean payItemBean:list){
            // Every method gets the same coupon id and amount. The coupon therefore stays applied
            // when the user changes method, and getPayItems can read it from the first entry.
            payItemBean.defaultSelectCpd = couponId;
            payItemBean.tempCouponAmount = new BigDecimal(couponIdDetail.discountAmount);
            if(payItemBean.isChecked){
                showPayAmount(payItemBean);
            }
        }

        // The coupon row shows the promotion name, or a default label when there is none, together
        // with the end time and amount.
        if(rl_coupondetail != null ){
            rl_coupondetail.setVisibility(View.VISIBLE);
            if(TextUtils.isEmpty(couponIdDetail.promotionName)){
                if(main_tv_select_name != null){
                    main_tv_select_name.setText("优惠券活动");
                }
            }else {
                if(main_tv_select_name != null){
                    main_tv_select_name.setText(couponIdDetail.promotionName);
                }
            }
            main_tv_select_youxiaoqi.setText("有效期至"+couponIdDetail.endTime);
            tv_select_discount.setText("￥"+couponIdDetail.discountAmount);
        }

        //刷新底部总计金额
        dataChanged();
    }

    /**
     * Shared progress dialog of the genItem request; it is static so that finishPayActivity can
     * dismiss it.
     */
    public static Dialog progressDialog;
    /**
     * 当选择商户默认优惠券时，此商户默认按钮未选择支付方式，提示用户
     * @param payTypeSupports 优惠券支持的支付方式
     */
    private void showselectDesDialog(ArrayList<String> payTypeSupports) {
        // Lists the coupon's allowed methods by name, joined with "、". Codes without a name here,
        // such as "04" or "23", are skipped. Example: ["01","02"] gives 银行卡支付、微信支付 once the
        // trailing separator is removed.
        StringBuilder str = new StringBuilder();
        String endStr = "";
        for (String pay:payTypeSupports) {
               if(pay.equals("01")){
                   str.append("银行卡支付、");
               }else if(pay.equals("02")){
                   str.append("微信支付、");
               }else if(pay.equals("03")){
                   str.append("支付宝支付、");
               }else if(pay.equals("09")){
                   str.append("跳转小程序支付、");
               }else if(pay.equals("13")){
                   str.append("合作方钱包支付、");
               }else if(pay.equals("17")){
                   str.append("云闪付支付、");
               }else if(pay.equals("18")){
                   str.append("数字货币、");
               }
        }
        // The last character, a trailing separator, is cut. If nothing was appended, endStr stays
        // empty.
        if(str != null && str.length()>2){
            endStr = str.toString().substring(0,str.length()-1);
        }

        initDialog(endStr);

    }

    /**
     * 当优惠券不支持此支付方式时，notify界面刷ui
     */
    private void notifyMainAndSubMain() {

        //刷Main级别界面
        //刷头部原立减
        setdiscountamountLogo(discountamountLogo, dataBeen.displayData.discountAmount);


        //刷Mian底部应付
        for (PayItemBean payItemBean : list) {
            // Dropping the coupon restores the order's own discount in the header. It also clears
            // each method's coupon so that showPayAmount uses realAmount alone, and it hides the
            // coupon row.
            payItemBean.defaultSelectCpd = null;
            payItemBean.tempCouponAmount = null;
            if (payItemBean.isChecked) {
                showPayAmount(payItemBean);
            }
        }

        if(rl_coupondetail != null ){
            rl_coupondetail.setVisibility(View.GONE);
        }
        clearCheck(dataBeen.displayData);//此处是清除掉订单返回的couponIdList勾选状态
        if(jftSelectProAdapter != null){
            jftSelectProAdapter.notifyDataSetChanged();//刷新底部弹起的优惠券管理框
        }
        if(dataBeen.displayData.subOrderDetails != null && dataBeen.displayData.subOrderDetails.size()>0 ){
            //单元级别立减取消
            for(SubOrderDetail subOrderDetail:dataBeen.displayData.subOrderDetails){

                //取消单选择的缓存couponID
                subOrderDetail.selectCouponId = "";
                //取消单元立减金额
                subOrderDetail.tempCouponAmount = null;
                // Sub-order coupon amounts go back to none, and each promotion entry that matches
                // a known coupon is reset to "0".
                ArrayList<HashMap<String,String>> promotionIds = subOrderDetail.promotionId;
                if(promotionIds == null){
                    continue;
                }
                ArrayList<HashMap<String,String>> couponIdListMap = subOrderDetail.couponIdList;
                ArrayList<CouponIdDetail> couponIdList  = dataBeen.displayData.couponIdList ;
                if(couponIdList != null && couponIdList.size() >0){
                    for(CouponIdDetail couponIdDetail:couponIdList){
                        if(promotionIds.get(0).containsKey(couponIdDetail.promotionId)){
                            promotionIds.get(0).put(couponIdDetail.promotionId,"0");
                        }
                    }

                }

            }

        }

    }

    /**
     * 取消优惠券勾选
     * @param displayData
     */
    private void clearCheck(DisplayBean displayData) {
        // Unchecks every coupon; it needs a non-null couponIdList.
        for(int i=0; i< displayData.couponIdList.size();i++){
            displayData.couponIdList.get(i).isCheck = false;
        }
    }

    /**
     * Coupon restriction dialog, created once and reused.
     */
    AlertDialog couponDialog;

    /**
     * The dialog is created once and reused; each call replaces its content view with one for the
     * current message.
     */
    private void initDialog(String textmessage) {
        if (couponDialog == null) {
            couponDialog = new AlertDialog.Builder(this, R.style.Dialog)
                    .setIcon(R.mipmap.ic_launcher)
                    .create();
        }
        // Shown before the content is set, for the same reason as the notice dialog. It is made
        // non-cancelable so that one of its two buttons must be used.
        couponDialog.show();
        couponDialog.setCancelable(false);
        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.jft_dialog_coupondes_layout, null);
        TextView message = (TextView) layout.findViewById(R.id.message);
        // The message names the allowed methods and asks whether to drop the coupon and continue.
        message.setText("该优惠券仅支持" + textmessage + ",是否放弃券继续支付");
        couponDialog.setContentView(layout, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        TextView tv_clear_close = (TextView) layout.findViewById(R.id.tv_clear_close);
        // Both buttons drop the coupon and refresh the list, so dismissing the dialog never leaves
        // a coupon applied that the checked method cannot use.
        tv_clear_close.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                notifyMainAndSubMain();
                dataChanged();
                if (couponDialog != null) {//close
                    couponDialog.dismiss();
                }
            }
        });
        TextView tv_clear_ok = (TextView) layout.findViewById(R.id.tv_clear_ok);

        tv_clear_ok.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                notifyMainAndSubMain();
                dataChanged();
                if (couponDialog != null) {
                    couponDialog.dismiss();
                }
            }
        });
    }

    /**
     * 设置头部显示立减优惠
     *
     * @param amount
     */
    private void setdiscountamountLogo(TextView tv, String amount) {
        // A null amount hides the label; otherwise the string is parsed as a BigDecimal.
        if (amount != null) {
            setdiscountamountLogo(tv, new BigDecimal(amount));
        } else {
            if (tv != null) {
                tv.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 设置头部显示立减优惠
     *
     * @param amount
     */
    private void setdiscountamountLogo(TextView tv, BigDecimal amount) {
        // A null view or amount changes nothing.
        if (tv != null && amount != null) {

            // Positive amounts show as 立减 followed by the plain BigDecimal text, for example
            // 立减5.00; zero or negative hides the label.
            if (amount.compareTo(BigDecimal.ZERO) > 0) {
                tv.setVisibility(View.VISIBLE);
                LogUtil.d("paysdk PayActivity 显示并设置头部立减金额");
                tv.setText("立减" + amount);
            } else {
                LogUtil.d("paysdk PayActivity 隐藏并未设置");
                tv.setVisibility(View.GONE);
            }
        }
    }
}
