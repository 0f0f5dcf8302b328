package com.icbc.ndf.jft;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.icbc.ndf.jft.contants.PayResultVO;
import com.icbc.ndf.jft.item.PayItemBean;
import com.icbc.ndf.jft.utils.OrderResultCallBack;
import com.icbc.ndf.jft.utils.PayUtils;

import gateway.GatewayStub;

import java.time.Instant;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.locks.LockSupport;
import java.util.function.BooleanSupplier;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * What the merchant's app does in the tests: builds an order, opens the library's screens and
 * records what its callback receives. The gateway stand-in runs on loopback.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class PayTestSupport {

    protected static GatewayStub gateway;
    /** Each result as "onSuccess 0000 17" or "onError 6667 null": callback, tranCode, payMethod. */
    protected final List<String> results = new ArrayList<>();
    protected final List<PayResultVO> vos = new ArrayList<>();
    protected final OrderResultCallBack callBack = new OrderResultCallBack() {
        @Override
        public void onSuccess(PayResultVO vo) {
            vos.add(vo);
            results.add("onSuccess " + vo.tranCode + " " + vo.payMethod);
        }

        @Override
        public void onError(PayResultVO vo) {
            vos.add(vo);
            results.add("onError " + vo.tranCode + " " + vo.payMethod);
        }
    };
    protected Activity merchant;

    @BeforeClass
    public static void startGateway() throws Exception {
        gateway = new GatewayStub();
    }

    @AfterClass
    public static void stopGateway() {
        gateway.stop();
    }

    @Before
    public void merchantApp() {
        merchant = Robolectric.buildActivity(Activity.class).setup().get();
        PayUtils.callBack = callBack;
        PayUtils.signCallBack = null;
    }

    /** A new-form order with six methods, "01" the default, pointed at the gateway stand-in. */
    protected JSONObject order() {
        JSONObject display = new JSONObject(true);
        display.put("subMerName", "示例商户");
        display.put("payAmount", "100.00");
        display.put("outOrderId", "JFT20261216001");
        display.put("jftGetItemUrl", gateway.address());
        display.put("appBankUrl", gateway.address() + "/bank");
        display.put("payPaltformUrl", gateway.address() + "/platform");
        display.put("apipUrl", gateway.address() + "/apip");
        JSONArray methods = new JSONArray();
        methods.add(method("13", "合作方钱包支付"));
        methods.add(method("01", "银行卡支付"));
        methods.getJSONObject(1).put("isDefaultSelect", "1");
        methods.add(method("99", "未知方式"));
        methods.add(method("02", "微信支付"));
        methods.add(method("04", "工银钱包"));
        methods.getJSONObject(4).put("requestUrl", gateway.address() + "/wallet");
        methods.add(method("17", "云闪付"));
        methods.add(method("09", "小程序支付"));
        display.put("payTypeSupport", methods);
        JSONObject order = new JSONObject(true);
        order.put("return_code", "10100000");
        order.put("version", "1");
        order.put("payType", "01");
        order.put("displayData", display);
        return order;
    }

    /** An order of the old form: no version, its fields at the top level and its methods as flags. */
    protected JSONObject oldOrder() {
        JSONObject old = new JSONObject(true);
        old.put("return_code", "10100000");
        old.put("subMerName", "老商户");
        old.put("outOrderId", "JFT20261216002");
        old.put("payAmount", "8.80");
        old.put("payTypeSupport", "0101");
        old.put("jftGetItemUrl", gateway.address());
        old.put("appBankUrl", gateway.address());
        old.put("payPaltformUrl", gateway.address());
        old.put("apipUrl", gateway.address());
        return old;
    }

    protected static JSONObject method(String dict, String text) {
        JSONObject m = new JSONObject(true);
        m.put("payMethodDict", dict);
        m.put("payMethodText", text);
        return m;
    }

    /** Opens the checkout as a merchant would, and returns the screen it started. */
    protected PayActivity openCheckout(JSONObject order) {
        PayActivity.openPayActivity(merchant, order.toJSONString(), callBack);
        return Robolectric.buildActivity(PayActivity.class, next()).setup().get();
    }

    /** Chooses the method on the checkout and taps the pay button. */
    protected static void payWith(PayActivity pay, String method) {
        pay.findViewById(R.id.tv_other).performClick();
        ListView lv = pay.findViewById(R.id.lv_payList);
        for (int i = 0; i < lv.getAdapter().getCount(); i++) {
            if (method.equals(((PayItemBean) lv.getAdapter().getItem(i)).payMethodDict)) {
                lv.performItemClick(row(lv, i), i, i);
            }
        }
        pay.findViewById(R.id.bt_gopay).performClick();
    }

    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    protected static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    protected static View row(ListView lv, int position) {
        return lv.getAdapter().getView(position, null, lv);
    }

    protected static Intent next() {
        idle();
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** The next screen started, once the gateway has answered. */
    protected static Intent started() {
        Intent[] next = new Intent[1];
        await(() -> (next[0] = next()) != null);
        return next[0];
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds, as the gateway answers on another thread. */
    protected static void await(BooleanSupplier condition) {
        // Real time: Robolectric's clock stands still while the gateway answers on another thread.
        Instant end = Instant.now().plusSeconds(10);
        boolean done;
        while (!(done = condition.getAsBoolean()) && Instant.now().isBefore(end)) {
            idle();
            LockSupport.parkNanos(10_000_000);
        }
        assertTrue("timed out", done);
    }
}
