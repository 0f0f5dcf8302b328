/*
 * Drives the screens a payment reaches after the checkout, mostly by building them directly with
 * the intents or JavaScript calls a channel would deliver. These are the bank result handlers,
 * NativeWevViewProxy's closeResultPage, the bank and wallet web pages, the success page, and the
 * account and album pages. The handlers report the method held in PhoneApplication's shared
 * payMethod, so tests set it before building them. Each reported result lands in the base class's
 * results list as callback, tranCode and payMethod.
 */
package com.icbc.ndf.jft;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.icbc.ndf.jft.icbcPay.DigiTalPayResultHandler;
import com.icbc.ndf.jft.icbcPay.PayResultHandler;
import com.icbc.ndf.jft.jftapplication.PhoneApplication;
import com.icbc.ndf.jft.utils.AbmResultCallBack;
import com.icbc.ndf.jft.utils.PayUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

/** The screens that follow the checkout: bank return, web pages and the success page. */
public class ScreensTest extends PayTestSupport {

    private static Intent bankReturn(String tranCode) {
        // A bank return as the handlers read it: type onResp, the bank's tranCode, an empty
        // message and the order number.
        return new Intent().putExtra("type", "onResp").putExtra("tranCode", tranCode)
                .putExtra("tranMsg", "").putExtra("orderNo", "JFT20261216001");
    }

    @Test
    public void bankReturnReachesTheCallback() {
        PhoneApplication.getInstance().payMethod = "01";
        // Bank code 1 reports success 0000 from both handlers, each with the payMethod set at the
        // time.
        Robolectric.buildActivity(PayResultHandler.class, bankReturn("1")).setup();
        PhoneApplication.getInstance().payMethod = "23";
        Robolectric.buildActivity(DigiTalPayResultHandler.class, bankReturn("1")).setup();
        assertEquals(Arrays.asList("onSuccess 0000 01", "onSuccess 0000 23"), results);
    }

    @Test
    public void handlersMapTheBankCodes() {
        PhoneApplication.getInstance().payMethod = "01";
        List<String> signed = new ArrayList<>();
        for (Class<? extends Activity> handler : Arrays.asList(PayResultHandler.class, DigiTalPayResultHandler.class)) {
            results.clear();
            // Codes 4, 5, 1111 and 7 each finish the handler and report 6666, 6668, 1111 and 9999
            // in turn; an onErr return adds another 9999.
            for (String code : new String[]{"4", "5", "1111", "7"}) {
                assertTrue(Robolectric.buildActivity(handler, bankReturn(code)).setup().get().isFinishing());
            }
            Robolectric.buildActivity(handler, new Intent().putExtra("type", "onErr").putExtra("errorType", "x")).setup();
            assertEquals(Arrays.asList("onError 6666 01", "onError 6668 01", "onError 1111 01", "onError 9999 01",
                    "onError 9999 01"), results);

            // A signing flow takes the raw code, once, before the pay callback.
            PayUtils.signCallBack = signed::add;
            // signCallBack receives code 21 and is then cleared to null, so the following return
            // does not reach it; one entry is recorded for each handler.
            Robolectric.buildActivity(handler, bankReturn("21")).setup();
            Robolectric.buildActivity(handler, bankReturn("1")).setup();
            assertNull(PayUtils.signCallBack);
        }
        assertEquals(Arrays.asList("21", "21"), signed);
    }

    @Test
    public void closeResultPageMapsTheWalletCodes() {
        PhoneApplication.getInstance().payMethod = "04";
        // Six wallet codes give five results: 0 reports success and keeps its code as walletRCode,
        // 1 reports 9999, and 2 reports 6666 with activity result 666. Codes 3, 4 and 9 add only
        // two more 9999 between them.
        for (String code : new String[]{"0", "1", "2", "3", "4", "9"}) {
            Activity page = Robolectric.buildActivity(Activity.class).setup().get();
            // The proxy closes whatever activity it is given, so a plain Activity serves as the
            // page.
            new NativeWevViewProxy("{}", null, page).closeResultPage("{\"returnCode\":\"" + code + "\"}");
            assertTrue(page.isFinishing());
            if ("2".equals(code)) {
                assertEquals(666, shadowOf(page).getResultCode());
            }
        }
        assertEquals(Arrays.asList("onSuccess 0000 04", "onError 9999 04", "onError 6666 04", "onError 9999 04",
                "onError 9999 04"), results);
        assertEquals("0", vos.get(0).walletRCode);
    }

    private static PayWallWebView bankPage() {
        HashMap<String, String> params = new HashMap<>();
        params.put("orderId", "JFT20261216001");
        // tranData holds a space and an ampersand so the form encoding can be checked.
        params.put("tranData", "a b&c");
        Intent intent = new Intent().putExtra("startB2CParams", params);
        return Robolectric.buildActivity(PayWallWebView.class, intent).setup().get();
    }

    @Test
    public void bankWebPagePostsItsParamsAndReports() {
        PhoneApplication.getInstance().payMethod = "01";
        PayWallWebView page = bankPage();
        ViewGroup body = (ViewGroup) ((ViewGroup) page.findViewById(R.id.linearlayout1)).getChildAt(0);
        // The first child of the page body starts visible.
        assertEquals(View.VISIBLE, body.getChildAt(0).getVisibility());
        WebView web = page.findViewById(R.id.custom);
        // Links stay on the wallet's site.
        assertFalse(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://mobile-bank.example/pay"));
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://shop.example/"));
        // makeParamsStringForPortal form-encodes each value, turning "a b&c" into a+b%26c.
        assertTrue(page.makeParamsStringForPortal((HashMap<String, String>) page.getIntent()
                .getSerializableExtra("startB2CParams")).contains("tranData=a+b%26c"));
        ((NativeWevViewProxy) shadowOf(web).getJavascriptInterface("Native")).closeResultPage("{\"returnCode\":\"0\"}");
        assertTrue(page.isFinishing());

        // The title's back reports a cancel through the result handler.
        bankPage().findViewById(R.id.img_titleback).performClick();
        // The title's back starts PayResultHandler rather than calling back itself, and building
        // that handler reports 6668.
        Robolectric.buildActivity(PayResultHandler.class, next()).setup();

        // A page that fails to load reports a failure.
        page = bankPage();
        web = page.findViewById(R.id.custom);
        // A load error also goes through PayResultHandler, which reports 9999.
        shadowOf(web).getWebViewClient().onReceivedError(web, -2, "net::ERR", "https://mobile-bank.example");
        Robolectric.buildActivity(PayResultHandler.class, next()).setup();
        assertEquals(Arrays.asList("onSuccess 0000 01", "onError 6668 01", "onError 9999 01"), results);
    }

    @Test
    public void walletPageLoadsTheWalletAndOffersTheOrder() {
        JSONObject order = order();
        // The fragment on requestUrl must reach the WebView unchanged.
        order.getJSONObject("displayData").getJSONArray("payTypeSupport").getJSONObject(4)
                .put("requestUrl", gateway.address() + "/wallet#pay");
        for (String code : new String[]{"0", "2"}) {
            PayActivity pay = openCheckout(order);
            payWith(pay, "04");
            started();
            // The wallet page is started for a result, so the checkout can act on the code the
            // page returns.
            IntentForResult request = shadowOf(pay).getNextStartedActivityForResult();
            assertTrue(request.requestCode >= 0);
            QianBaoActivity page = Robolectric.buildActivity(QianBaoActivity.class, request.intent).setup().get();
            WebView web = page.findViewById(R.id.wv_main);
            assertEquals(gateway.address() + "/wallet#pay", shadowOf(web).getLastLoadedUrl());
            // URLs under the wallet address stay in the WebView, others are handed off, and file
            // access is off.
            assertFalse(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, gateway.address() + "/wallet/2"));
            assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://shop.example/"));
            assertFalse(web.getSettings().getAllowFileAccess());
            // JavaScript reaches the proxy as ICBCWallet; getOrderInfo returns the order carrying
            // the chosen method.
            NativeWevViewProxy wallet = (NativeWevViewProxy) shadowOf(web).getJavascriptInterface("ICBCWallet");
            assertEquals("04", JSON.parseObject(wallet.getOrderInfo()).getString("payMethod"));
            wallet.closeResultPage("{\"returnCode\":\"" + code + "\"}");
            assertTrue(page.isFinishing());

            // Paid closes the checkout; a cancel (666) leaves the buyer on it to try again.
            shadowOf(pay).receiveResult(request.intent, shadowOf(page).getResultCode(), shadowOf(page).getResultIntent());
            assertEquals("0".equals(code), pay.isFinishing());
        }
        assertEquals(Arrays.asList("onSuccess 0000 04", "onError 6666 04"), results);
        // The cancel's result toasts on the checkout.
        assertEquals("关闭", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void successPageShowsTheGatewaysOrder() {
        JSONObject order = order();
        // isJDAA "1" hides pay_cv; the pay button then leads to the success page once the gateway
        // answers.
        order.getJSONObject("displayData").put("isJDAA", "1");
        order.getJSONObject("displayData").put("jftDiscountInfo", "立减活动");
        PayActivity pay = openCheckout(order);
        assertEquals(View.GONE, pay.findViewById(R.id.pay_cv).getVisibility());
        pay.findViewById(R.id.bt_gopay).performClick();

        Activity page = Robolectric.buildActivity(SucessActivity.class, started()).setup().get();
        assertEquals("订单号:JFT20261216001", text(page, R.id.tv_suoi));
        assertEquals("示例商户", text(page, R.id.tv_sumername));
        assertTrue(text(page, R.id.tv_suoid).startsWith("交易时间:20"));
        page.findViewById(R.id.bt_gotoshophome).performClick();
        // Going back to the shop reports onError with tranCode 0000 and payMethod 15, and it
        // finishes the page.
        assertEquals(Arrays.asList("onError 0000 15"), results);
        assertTrue(page.isFinishing());

        IntentForResult request = shadowOf(pay).getNextStartedActivityForResult();
        assertTrue(request.requestCode >= 0);
        // The success page's result, passed back to the checkout, closes the checkout.
        shadowOf(pay).receiveResult(request.intent, shadowOf(page).getResultCode(), shadowOf(page).getResultIntent());
        assertTrue(pay.isFinishing());
    }

    @Test
    public void accountPageLoadsItsUrlAndReports() {
        List<String> codes = new ArrayList<>();
        String url = gateway.address() + "/account";
        // The account page reports through its own callback, which receives plain codes rather
        // than result objects.
        PayActivity.openEcharPayActivity(merchant, url, codes::add);
        EChargeWebActivity page = Robolectric.buildActivity(EChargeWebActivity.class, next()).setup().get();
        WebView web = page.findViewById(R.id.wv);
        assertEquals(url, shadowOf(web).getLastLoadedUrl());
        page.findViewById(R.id.tv).performClick();
        // Tapping tv loads a path under the given URL that carries an appId parameter.
        assertTrue(shadowOf(web).getLastLoadedUrl().startsWith(url + "/cloud/m4_cloud_modify_Servlet?appId="));
        page.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(page.isFinishing());

        // An empty URL reports 0001; the back key on the page had already reported 6667.
        PayActivity.openEcharPayActivity(merchant, "", codes::add);
        assertEquals(Arrays.asList("6667", "0001"), codes);
    }

    @Test
    public void albumPageLoadsItsUrl() {
        AbmResultCallBack album = new AbmResultCallBack() {
        };
        PayActivity.openAlbumWebActivity(merchant, gateway.address() + "/album", album);
        Activity page = Robolectric.buildActivity(AlbumWebActivity.class, next()).setup().get();
        assertEquals(gateway.address() + "/album", shadowOf((WebView) page.findViewById(R.id.wv_main)).getLastLoadedUrl());
        // Opening the album page stores the very callback object given in
        // PayUtils.abmResultCallBack.
        assertSame(album, PayUtils.abmResultCallBack);
    }
}
