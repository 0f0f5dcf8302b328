/*
 * Drives the checkout screen, PayActivity, through Robolectric. Each test builds an order with
 * order() or a changed copy, opens it through openCheckout, then reads the views, lists and
 * dialogs the screen shows. The chosen method is read from the shared PhoneApplication instance's
 * payMethod. What the merchant's callback receives is read from results, which the base class
 * fills in the order the callbacks arrive. Dialogs are found as the latest one shown, through
 * ShadowAlertDialog or ShadowDialog, so each dialog step must follow the click that opens it.
 */
package com.icbc.ndf.jft;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.icbc.ndf.jft.item.PayItemBean;
import com.icbc.ndf.jft.jftapplication.PhoneApplication;
import com.icbc.ndf.jft.widget.FlowTagLayout;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The checkout screen: what it shows, the choices on it and how it is left. */
public class CheckoutTest extends PayTestSupport {

    @Test
    public void checkoutShowsTheOrderAndTheFirstFourMethods() {
        JSONObject order = order();
        // An expireTime that has not yet passed keeps the countdown view visible; the expired test
        // below sets one already past and sees it hidden.
        order.getJSONObject("displayData").put("expireTime", "20991231235959");
        PayActivity pay = openCheckout(order);

        assertEquals("示例商户", text(pay, R.id.tx_merch_name));
        assertEquals("￥100.00", text(pay, R.id.tx_pay_fund));
        assertEquals(View.VISIBLE, pay.findViewById(R.id.contime).getVisibility());
        ListView lv = pay.findViewById(R.id.lv_payList);
        // The base order lists seven methods, but only four rows show until "other" is tapped.
        assertEquals(4, lv.getAdapter().getCount());
        assertEquals("合作方钱包支付", text(row(lv, 0), R.id.item_tv));
        // Row 1 is "01", the method carrying isDefaultSelect, so it starts checked and is also
        // written to the application's payMethod.
        assertTrue(((CheckBox) row(lv, 1).findViewById(R.id.item_cb)).isChecked());
        assertEquals("01", PhoneApplication.getInstance().payMethod);
        assertEquals(View.VISIBLE, pay.findViewById(R.id.rl_other).getVisibility());

        // "other" shows the rest of the supported methods; "99" is not one of them.
        pay.findViewById(R.id.tv_other).performClick();
        // Seven methods less the unsupported "99" leaves six rows, and the last of them is "09".
        assertEquals(6, lv.getAdapter().getCount());
        assertEquals("小程序支付", text(row(lv, 5), R.id.item_tv));
        // Opening and browsing the checkout reports nothing to the merchant's callback.
        assertTrue(results.isEmpty());
    }

    @Test
    public void orderRulesOfInitUrl() {
        // A wrong return code reports 0001 and closes the checkout.
        JSONObject bad = order();
        // A return code other than the one the base order carries is rejected while the order is
        // read, so the screen finishes before it can be used.
        bad.put("return_code", "10109999");
        PayActivity pay = openCheckout(bad);
        assertEquals(Arrays.asList("onError 0001 null"), results);
        assertTrue(pay.isFinishing());

        // returnCode is accepted as well as return_code, and without a default the first is checked.
        JSONObject order = order();
        order.remove("return_code");
        order.put("returnCode", "10100000");
        // Removing isDefaultSelect from "01" leaves no default, so the first method, "13", becomes
        // payMethod.
        order.getJSONObject("displayData").getJSONArray("payTypeSupport").getJSONObject(1).remove("isDefaultSelect");
        openCheckout(order);
        assertEquals("13", PhoneApplication.getInstance().payMethod);

        // An order of the old form has no version and gives its methods as flags.
        pay = openCheckout(oldOrder());
        assertEquals("老商户", text(pay, R.id.tx_merch_name));
        ListView lv = pay.findViewById(R.id.lv_payList);
        assertEquals(2, lv.getAdapter().getCount());
        // The old form's flag string yields exactly the methods "01" and "03", in that order.
        assertEquals("01", ((PayItemBean) lv.getAdapter().getItem(0)).payMethodDict);
        assertEquals("03", ((PayItemBean) lv.getAdapter().getItem(1)).payMethodDict);
        // Opening an old-form order also points both libraries' server constants at the order's
        // addresses, which are all the gateway address here; the apip constant gains "/api".
        assertEquals(gateway.address(), com.icbc.ndf.jft.contants.Constants.JFT_SERVER_URL);
        assertEquals(gateway.address() + "/api", com.icbc.paysdk.constants.Constants.URL_APIP);
        // Only the first, rejected order has reported so far; the two accepted orders add nothing.
        assertEquals(1, results.size());

        // Params that are not JSON toast and close the checkout.
        PayActivity.openPayActivity(merchant, "{", callBack);
        // The unparsable params are still handed to a started PayActivity, and it is that screen
        // which toasts and finishes when it is set up.
        pay = Robolectric.buildActivity(PayActivity.class, next()).setup().get();
        assertEquals("入参格式有误", ShadowToast.getTextOfLatestToast());
        assertTrue(pay.isFinishing());
    }

    @Test
    public void discountLayoutShowsTheAmountOfTheChosenMethod() {
        JSONObject order = order();
        JSONObject display = order.getJSONObject("displayData");
        display.put("jftDiscountInfo", "立减活动");
        display.put("discountAmount", "3.00");
        JSONArray methods = display.getJSONArray("payTypeSupport");
        // realAmount on the default method "01" replaces the order's payAmount in the discount
        // layout; choosing "13", which has no realAmount, falls back to 100.00 and hides the
        // discounted amount line.
        methods.getJSONObject(1).put("realAmount", "97.00");
        PayActivity pay = openCheckout(order);

        assertEquals("示例商户", text(pay, R.id.m_tx_merch_name));
        assertEquals("￥97.00", text(pay, R.id.m_tx_pay_fund));
        assertEquals(View.VISIBLE, pay.findViewById(R.id.m_payamount).getVisibility());
        // The discount line shows the order's discountAmount, here 3.00, after the fixed label.
        assertEquals("立减3.00", text(pay, R.id.m_discountamount));

        ListView lv = pay.findViewById(R.id.lv_payList);
        // Row 0 is "13", so this click changes the method away from the discounted "01".
        lv.performItemClick(row(lv, 0), 0, 0);
        assertEquals("13", PhoneApplication.getInstance().payMethod);
        assertEquals("￥100.00", text(pay, R.id.m_tx_pay_fund));
        assertEquals(View.GONE, pay.findViewById(R.id.m_payamount).getVisibility());
    }

    @Test
    public void expiredOrderLocksThePayButton() {
        JSONObject order = order();
        // An expireTime already in the past disables pay, toasts and hides the countdown as soon
        // as the screen is set up.
        order.getJSONObject("displayData").put("expireTime", "20200101000000");
        PayActivity pay = openCheckout(order);
        assertFalse(pay.findViewById(R.id.bt_gopay).isEnabled());
        assertEquals("该订单已失效,需重新下单", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, pay.findViewById(R.id.contime).getVisibility());
    }

    @Test
    public void formatMissCountsDown() {
        PayActivity pay = openCheckout(order());
        // 3725 seconds is 1 hour, 2 minutes and 5 seconds, each field padded to two digits.
        assertEquals("01:02:05", pay.FormatMiss(3725));
        // 360000 seconds is 100 hours: the hour field widens past two digits instead of wrapping.
        assertEquals("100:00:00", pay.FormatMiss(360000));
        // A negative remainder shows as zero rather than as a negative time.
        assertEquals("00:00:00", pay.FormatMiss(-5));
    }

    @Test
    public void titleBackAndBackKeyCancel() {
        PayActivity pay = openCheckout(order());
        // Each way out reports tranCode 6667 with no payMethod, once per screen, as the final list
        // shows.
        pay.findViewById(R.id.img_titleback).performClick();
        assertTrue(pay.isFinishing());

        pay = openCheckout(order());
        pay.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(pay.isFinishing());
        assertEquals(Arrays.asList("onError 6667 null", "onError 6667 null"), results);
    }

    /**
     * Builds a discounted order with two methods, "01" and "02", each 97.00 after a 3.00 cut, and
     * two coupons: C1 takes 5.00 and is valid for both methods; C2 takes 8.00, is valid only for
     * "02", and has no promotionName.
     */
    private JSONObject couponOrder() {
        JSONObject order = order();
        JSONObject display = order.getJSONObject("displayData");
        display.put("selectYhq", "1");
        display.put("jftDiscountInfo", "立减活动");
        display.put("discountAmount", "3.00");
        JSONArray methods = new JSONArray();
        for (String[] m : new String[][]{{"01", "银行卡支付"}, {"02", "微信支付"}}) {
            JSONObject item = method(m[0], m[1]);
            item.put("discountAmount", "3.00");
            item.put("realAmount", "97.00");
            methods.add(item);
        }
        display.put("payTypeSupport", methods);
        JSONArray coupons = new JSONArray();
        coupons.add(JSONObject.parseObject("{couponId:'C1',promotionId:'P1',promotionName:'满100减5',"
                + "discountAmount:'5.00',endTime:'20271231',payTypeSupports:['01','02']}"));
        coupons.add(JSONObject.parseObject("{couponId:'C2',promotionId:'P2',"
                + "discountAmount:'8.00',endTime:'20271231',payTypeSupports:['02']}"));
        display.put("couponIdList", coupons);
        return order;
    }

    private ListView openCouponDialog(PayActivity pay) {
        // tv_select_more opens the coupon picker as an AlertDialog whose list has id lv; the
        // latest alert dialog is taken, so this must run right after the click and before any
        // other dialog opens.
        pay.findViewById(R.id.tv_select_more).performClick();
        return ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.lv);
    }

    @Test
    public void chosenCouponUpdatesTheAmounts() {
        PayActivity pay = openCheckout(couponOrder());
        // None of couponOrder's methods carries isDefaultSelect, so "01" is chosen as the first,
        // and its realAmount 97.00 is shown.
        assertEquals("￥97.00", text(pay, R.id.m_tx_pay_fund));
        ListView lv = openCouponDialog(pay);
        assertEquals(2, lv.getAdapter().getCount());
        assertEquals("满100减5", text(row(lv, 0), R.id.tv_select_name));

        // A row click only checks its box; the amounts change once tv_ok confirms the choice.
        lv.performItemClick(row(lv, 0), 0, 0);
        assertTrue(((CheckBox) row(lv, 0).findViewById(R.id.cb_select)).isChecked());
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.tv_ok).performClick();

        // Confirming C1 takes 5.00 more off: 97.00 - 5.00 = 92.00, and the shown cut grows from
        // 3.00 to 3.00 + 5.00 = 8.00.
        assertEquals("￥92.00", text(pay, R.id.m_tx_pay_fund));
        assertEquals("立减8.00", text(pay, R.id.m_discountamount));
        assertEquals(View.VISIBLE, pay.findViewById(R.id.rl_coupondetail).getVisibility());
        assertEquals("满100减5", text(pay, R.id.main_tv_select_name));
        assertEquals("￥5.00", text(pay, R.id.main_tv_select_discount));
    }

    @Test
    public void couponNotValidForTheMethodShowsANotice() {
        PayActivity pay = openCheckout(couponOrder());
        ListView lv = openCouponDialog(pay);
        // C2 takes only "02" while "01" is chosen, so confirming it opens a notice instead of
        // applying the coupon.
        lv.performItemClick(row(lv, 1), 1, 1);
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.tv_ok).performClick();

        Dialog notice = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("该优惠券仅支持微信支付,是否放弃券继续支付", text(notice.getWindow().getDecorView(), R.id.message));
        // Until the notice is answered, the amount stays at 97.00.
        assertEquals("￥97.00", text(pay, R.id.m_tx_pay_fund));
        // Giving up the coupon through tv_clear_ok hides the coupon detail row.
        notice.findViewById(R.id.tv_clear_ok).performClick();
        assertEquals(View.GONE, pay.findViewById(R.id.rl_coupondetail).getVisibility());
    }

    @Test
    public void subOrdersOpenFromTheTitle() {
        JSONObject order = order();
        // payType "02" with subOrderDetails makes the title's right icon open a dialog listing the
        // sub-orders, one row for each entry, in the order given.
        order.put("payType", "02");
        order.getJSONObject("displayData").put("subOrderDetails", JSONArray.parseArray(
                "[{subMerName:'子商户A',payAmount:'60.00'},{subMerName:'子商户B',payAmount:'40.00'}]"));
        PayActivity pay = openCheckout(order);
        pay.findViewById(R.id.ic_right).performClick();

        ListView lv = ShadowDialog.getLatestDialog().findViewById(R.id.lv);
        assertEquals(2, lv.getAdapter().getCount());
        assertEquals("子商户B", text(row(lv, 1), R.id.tv_sub_name));
        assertEquals("￥40.00", text(row(lv, 1), R.id.tv_sub_amount));
    }

    @Test
    public void methodRowsOpenTheirExplanations() {
        JSONObject order = order();
        JSONObject display = order.getJSONObject("displayData");
        // isDiscount "01" turns on each method row's tags, one for each couponList entry. The
        // preferential row then opens couponDetail in a dialog, and the message equals the
        // URL-decoded value.
        display.put("isDiscount", "01");
        display.put("couponList", Arrays.asList("满100减5", "新客立减"));
        display.put("couponDetail", "%E6%BB%A1100%E5%87%8F5");
        PayActivity pay = openCheckout(order);
        ListView lv = pay.findViewById(R.id.lv_payList);

        View bank = row(lv, 1);
        FlowTagLayout tags = bank.findViewById(R.id.fl_tv_container);
        assertEquals(2, tags.getChildCount());
        assertEquals("新客立减", ((TextView) tags.getChildAt(1)).getText().toString());
        bank.findViewById(R.id.rl_preferential).performClick();
        View dialog = ShadowAlertDialog.getLatestAlertDialog().getWindow().getDecorView();
        assertEquals("优惠说明", text(dialog, R.id.title));
        assertEquals("满100减5", text(dialog, R.id.message));

        // The list's one dialog shows the pay description in place of the coupons'.
        bank.findViewById(R.id.tv_pay_desc).performClick();
        // The pay description reuses the same dialog, so the title must be read again from the
        // latest alert dialog.
        dialog = ShadowAlertDialog.getLatestAlertDialog().getWindow().getDecorView();
        assertEquals("支付说明", text(dialog, R.id.title));
    }
    @Test
    public void promotionsNotValidForAMethodAreTakenOffItsDiscount() {
        // payType "02" and discounts of 10 on the order and on every method. promotionInfo says
        // which methods each promotion takes, and the sub-order gives each promotion's share (P1
        // 3, P2 7) and the coupon's cut (C1 1.5).
        JSONObject order = couponOrder();
        order.put("payType", "02");
        JSONObject display = order.getJSONObject("displayData");
        display.put("discountAmount", "10");
        for (Object m : display.getJSONArray("payTypeSupport")) {
            ((JSONObject) m).put("discountAmount", "10");
        }
        display.put("couponIdList", JSONArray.parseArray("[{couponId:'C1',promotionId:'P1',discountAmount:'2.00',"
                + "endTime:'20271231',payTypeSupports:['01','02']},{couponId:'C2',promotionId:'P2',"
                + "discountAmount:'1.00',endTime:'20271231',payTypeSupports:['01']}]"));
        display.put("promotionInfo", JSONObject.parseObject(
                "{P1:{payTypeSupports:['01']},P2:{payTypeSupports:['01','02']}}"));
        display.put("subOrderDetails", JSONArray.parseArray("[{subMerName:'子商户A',payAmount:'100.00',"
                + "promotionId:[{P1:'3',P2:'7'}],couponIdList:[{C1:'1.5'}]}]"));
        PayActivity pay = openCheckout(order);
        ListView lv = pay.findViewById(R.id.lv_payList);
        // Method "01" is taken by both P1 and P2, so its 10 is shown unchanged.
        assertEquals("立减10", text(row(lv, 0), R.id.m_discountamount));
        // P1 does not take "02": its 3 comes off the order's 10.
        assertEquals("立减7", text(row(lv, 1), R.id.m_discountamount));
        // The screen-level discount line stays hidden for this order while the per-row amounts
        // show.
        assertEquals(View.GONE, pay.findViewById(R.id.m_discountamount).getVisibility());

        // C1 of P1 is chosen, with a cut of 1.5 in this sub-order: "01" adds that cut, 10 + 1.5;
        // "02", which P1 does not take, loses the whole coupon instead of P1's amount, 10 - 2.00.
        ListView coupons = openCouponDialog(pay);
        coupons.performItemClick(row(coupons, 0), 0, 0);
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.tv_ok).performClick();
        assertEquals("立减11.5", text(row(lv, 0), R.id.m_discountamount));
        assertEquals("立减8.00", text(row(lv, 1), R.id.m_discountamount));

        pay.findViewById(R.id.ic_right).performClick();
        ListView subs = ShadowDialog.getLatestDialog().findViewById(R.id.lv);
        // The sub-order row shows its own discount, 8.5, with the 1.5 coupon cut named inside it.
        assertEquals("立减8.5（含优惠券￥1.5）", text(row(subs, 0), R.id.tv_sub_discount));
    }
}
