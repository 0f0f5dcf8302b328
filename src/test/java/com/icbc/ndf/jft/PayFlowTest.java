/*
 * Follows a payment from the pay button to each channel's screen. payWith chooses a method and
 * taps pay; PayActivity then posts the order to the gateway on another thread, and started() waits
 * in real time for the screen the answer leads to. The gateway keeps the last posted body in
 * lastOrder, so the posted fields can be checked. Channel results are fed back with receiveResult
 * or by driving the started screen, and each test checks the ordered list of callback results.
 * PayNoActivity's entries pay a named method without the buyer choosing it from the list.
 */
package com.icbc.ndf.jft;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.icbc.ndf.jft.sanbox.PayAliActivity;
import com.unionpay.UPPayAssistEx;

import java.net.ServerSocket;
import java.time.Duration;
import java.util.Arrays;
import java.util.HashMap;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** Paying: the order posted to the gateway, and its hand-off to each channel. */
public class PayFlowTest extends PayTestSupport {

    @Test
    public void payPostsTheOrderAndHandsItToTheChannel() {
        // Method "01" opens PayWallWebView, carrying the order id and the method in the
        // startB2CParams map.
        payWith(openCheckout(order()), "01");
        Intent wall = started();
        assertEquals(PayWallWebView.class.getName(), wall.getComponent().getClassName());
        HashMap<?, ?> params = (HashMap<?, ?>) wall.getSerializableExtra("startB2CParams");
        assertEquals("JFT20261216001", params.get("orderId"));
        assertEquals("01", params.get("payMethod"));

        JSONObject posted = JSON.parseObject(gateway.lastOrder);
        // The posted body names the method as payChannel and a fixed device string, and it leaves
        // out the method list.
        assertEquals("01", posted.getString("payChannel"));
        assertEquals("android8.0.3.1", posted.getString("device"));
        assertFalse(posted.getJSONObject("displayData").containsKey("payTypeSupport"));

        payWith(openCheckout(order()), "04");
        Intent wallet = started();
        assertEquals(QianBaoActivity.class.getName(), wallet.getComponent().getClassName());
        // The wallet method "04" opens QianBaoActivity with that method's requestUrl as payUrl.
        assertEquals(gateway.address() + "/wallet", wallet.getStringExtra("payUrl"));
        assertEquals("04", JSON.parseObject(wallet.getStringExtra("payJson")).getString("payMethod"));
        // Handing off to a channel reports nothing yet; results come from the channel's screen.
        assertTrue(results.isEmpty());
    }

    @Test
    public void gatewayErrorToastsAndUnlocksThePayButton() {
        JSONObject order = order();
        // Without outOrderId the gateway answers with an error message, which the checkout toasts
        // as it is.
        order.getJSONObject("displayData").remove("outOrderId");
        PayActivity pay = openCheckout(order);
        payWith(pay, "01");
        await(() -> "outOrderId is missing".equals(ShadowToast.getTextOfLatestToast()));
        // The pay button stays locked for a while after a tap; three seconds on the looper's clock
        // are enough to see it enabled again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(pay.findViewById(R.id.bt_gopay).isEnabled());
        assertTrue(results.isEmpty());
    }

    @Test
    public void networkFailureToasts() throws Exception {
        JSONObject order = order();
        // Binding port 0 takes a free port, and closing it at the end of the block leaves nothing
        // listening there, so the post fails to connect.
        try (ServerSocket closed = new ServerSocket(0)) {
            order.getJSONObject("displayData").put("jftGetItemUrl", "http://127.0.0.1:" + closed.getLocalPort());
        }
        PayActivity pay = openCheckout(order);
        payWith(pay, "01");
        await(() -> "支付流水请求失败，请重新下订单".equals(ShadowToast.getTextOfLatestToast()));
        // A failed post toasts, closes the shared progress dialog and leaves the checkout open for
        // another try.
        assertFalse(PayActivity.progressDialog.isShowing());
        assertFalse(pay.isFinishing());
    }

    @Test
    public void sandboxOrderPaysOnTheSandboxScreen() {
        JSONObject order = order();
        // sandboxMode "1" sends pay to PayAliActivity instead of a channel; its pay button reports
        // success 0000 and closes both screens.
        order.getJSONObject("displayData").put("sandboxMode", "1");
        PayActivity pay = openCheckout(order);
        payWith(pay, "01");
        Intent sandbox = started();
        assertEquals(PayAliActivity.class.getName(), sandbox.getComponent().getClassName());

        Activity screen = Robolectric.buildActivity(PayAliActivity.class, sandbox).setup().get();
        assertEquals("示例商户", text(screen, R.id.tv_sandbox_mername));
        assertEquals("￥100.00", text(screen, R.id.tv_sandbox_amount));
        assertEquals("订单号:JFT20261216001", text(screen, R.id.tv_sandbox_orderid));
        screen.findViewById(R.id.bt_sandbox_pay).performClick();
        assertEquals(Arrays.asList("onSuccess 0000 01"), results);
        assertEquals("沙箱支付成功", vos.get(0).tranMsg);
        assertTrue(screen.isFinishing());
        assertTrue(pay.isFinishing());
    }

    private static Intent unionPayResult(String payResult, String resultData) {
        Intent data = new Intent().putExtra("pay_result", payResult);
        // UnionPay returns pay_result and, with a success, result_data; a null resultData leaves
        // that extra out.
        return resultData == null ? data : data.putExtra("result_data", resultData);
    }

    @Test
    public void unionPayResultsReachTheCallback() {
        PayActivity pay = openCheckout(order());
        payWith(pay, "17");
        Intent upPay = started();
        assertEquals(UPPayAssistEx.ACTION_PAY, upPay.getAction());
        // The UnionPay intent carries the transaction number tn from the gateway's answer.
        assertEquals("172026121600110000", upPay.getStringExtra("tn"));

        // A cancel leaves the buyer on the checkout to try again.
        shadowOf(pay).receiveResult(upPay, Activity.RESULT_OK, unionPayResult("cancel", null));
        assertFalse(pay.isFinishing());
        // A fail closes the checkout, yet each later result is still delivered to the same screen
        // and reported.
        shadowOf(pay).receiveResult(upPay, Activity.RESULT_OK, unionPayResult("fail", null));
        assertTrue(pay.isFinishing());
        shadowOf(pay).receiveResult(upPay, Activity.RESULT_OK, unionPayResult("success", "{\"data\":\"signed\"}"));
        shadowOf(pay).receiveResult(upPay, Activity.RESULT_OK, unionPayResult("success", "not json"));
        shadowOf(pay).receiveResult(upPay, Activity.RESULT_OK, unionPayResult("success", null));
        // The cancel reports 6666 and the fail 9999. The signed success is the third result, with
        // its data as tranMsg. The two malformed successes add a single 1111 between them.
        assertEquals(Arrays.asList("onError 6666 17", "onError 9999 17", "onSuccess 0000 17", "onError 1111 17"), results);
        assertEquals("signed", vos.get(2).tranMsg);

        shadowOf(pay).receiveResult(upPay, Activity.RESULT_CANCELED, null);
        // A canceled activity result with no data only toasts.
        assertEquals("关闭", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void payForItemPaysWithoutTheCheckout() {
        // payForItem skips the checkout list: "01" goes straight to the bank web page.
        PayNoActivity.payForItem("01", merchant, order().toJSONString(), callBack);
        assertEquals(PayWallWebView.class.getName(), started().getComponent().getClassName());

        // "17" runs through the checkout's no-UI mode and UnionPay's result.
        PayNoActivity.payForItem("17", merchant, order().toJSONString(), callBack);
        // The no-UI checkout sets no layout, so bt_gopay is not found. Unlike the checkout, it is
        // closed by a UnionPay cancel, which reports 6666.
        PayActivity noUi = Robolectric.buildActivity(PayActivity.class, next()).setup().get();
        assertEquals(null, noUi.findViewById(R.id.bt_gopay));
        Intent upPay = started();
        shadowOf(noUi).receiveResult(upPay, Activity.RESULT_OK, unionPayResult("cancel", null));
        assertTrue(noUi.isFinishing());

        // An order of the old form pays as well.
        PayNoActivity.payForItem("01", merchant, oldOrder().toJSONString(), callBack);
        assertEquals(PayWallWebView.class.getName(), started().getComponent().getClassName());

        JSONObject expired = order();
        expired.getJSONObject("displayData").put("expireTime", "20200101000000");
        // An expired order is reported as 0005 with no payMethod and a message mentioning the
        // expiry; it arrives asynchronously, hence the wait.
        PayNoActivity.payForItem("02", merchant, expired.toJSONString(), callBack);
        await(() -> results.size() == 2);
        assertEquals(Arrays.asList("onError 6666 17", "onError 0005 null"), results);
        assertTrue(vos.get(1).tranMsg.contains("expired"));
    }

    @Test
    public void payForItemStopsOnAnOrderItCannotPay() {
        // A wrong return code, or no apip address, is reported once, and the order is not posted
        // (the gateway would answer this one with an error, which would show in the results).
        JSONObject bad = order();
        bad.put("return_code", "10109999");
        bad.getJSONObject("displayData").remove("outOrderId");
        PayNoActivity.payForItem("01", merchant, bad.toJSONString(), callBack);
        // Both rejections toast the same text; the results below show them as 0001 and 0007.
        assertEquals("参数非法", ShadowToast.getTextOfLatestToast());
        JSONObject noApip = order();
        noApip.getJSONObject("displayData").remove("apipUrl");
        PayNoActivity.payForItem("01", merchant, noApip.toJSONString(), callBack);
        assertEquals("参数非法", ShadowToast.getTextOfLatestToast());

        // Neither an order with no methods nor one the no-UI checkout turns down is posted: the
        // next good order's page is the first screen started.
        JSONObject noMethods = order();
        noMethods.getJSONObject("displayData").remove("payTypeSupport");
        // An order without payTypeSupport reports 0012.
        PayNoActivity.payForItem("01", merchant, noMethods.toJSONString(), callBack);
        // Building PayActivity with a payMethod extra and the rejected params runs the no-UI check
        // directly; it finishes the screen and reports 0001.
        Intent noUi = new Intent(merchant, PayActivity.class).putExtra("payMethod", "17").putExtra("params", bad.toJSONString());
        assertTrue(Robolectric.buildActivity(PayActivity.class, noUi).setup().get().isFinishing());
        PayNoActivity.payForItem("01", merchant, order().toJSONString(), callBack);
        assertEquals(PayWallWebView.class.getName(), started().getComponent().getClassName());
        assertEquals(Arrays.asList("onError 0001 null", "onError 0007 null", "onError 0012 null", "onError 0001 null"), results);
    }

    @Test
    public void miniProgramPaysFromBothEntries() {
        // The mini-program method "09" reports success 3333 from PayNoActivity during the call,
        // before the looper is run.
        PayNoActivity.openPayActivityMini(merchant, order().toJSONString(), "pages/pay", 0, "gh_mini", "wx123", callBack);
        assertEquals(Arrays.asList("onSuccess 3333 09"), results);

        PayActivity.openPayActivityMini(merchant, order().toJSONString(), "pages/pay", 0, "gh_mini", "wx123", callBack);
        PayActivity pay = Robolectric.buildActivity(PayActivity.class, next()).setup().get();
        // On the checkout the same method reports only once the looper has run.
        payWith(pay, "09");
        idle();
        assertEquals(Arrays.asList("onSuccess 3333 09", "onSuccess 3333 09"), results);

        // Another method can be paid once the pay button's lock has passed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // A second method on the same checkout still reaches its channel, so the mini-program
        // result left the screen usable.
        payWith(pay, "01");
        assertEquals(PayWallWebView.class.getName(), started().getComponent().getClassName());
    }
}
