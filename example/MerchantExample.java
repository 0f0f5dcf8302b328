/*
 * Runs one checkout from start to end under Robolectric. It starts the local gateway and builds an
 * order whose addresses all point at it, then opens PayActivity from a bare host activity and
 * prints what that screen shows. It then clicks pay and feeds a bank return intent to
 * PayResultHandler. Started screens are only recorded by the shadowed application, so nextScreen
 * pulls each one out in the order the code starts them, and the callback just prints what it
 * receives.
 */
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.icbc.ndf.jft.PayActivity;
import com.icbc.ndf.jft.R;
import com.icbc.ndf.jft.contants.PayResultVO;
import com.icbc.ndf.jft.icbcPay.PayResultHandler;
import com.icbc.ndf.jft.item.PayItemBean;
import com.icbc.ndf.jft.utils.OrderResultCallBack;

import gateway.GatewayStub;

import java.time.Instant;
import java.util.concurrent.locks.LockSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The merchant app's part, under Robolectric (the library's host here): it builds an order pointed
 * at the gateway stand-in, opens the checkout, pays with the default method and prints what the
 * checkout shows and what its callback receives. Run with: mvn -q -Pexample test
 */
@RunWith(RobolectricTestRunner.class)
public class MerchantExample {

    /**
     * Polls for up to 10 seconds, pausing 10 ms per round, for the next activity the app started;
     * returns null if none arrives in time. Each call consumes one started intent.
     */
    private static Intent nextScreen() {
        Instant end = Instant.now().plusSeconds(10);
        Intent next = null;
        while (next == null && Instant.now().isBefore(end)) {
            // Running the main looper's queued tasks lets a screen started from work posted to the
            // main thread get recorded before the check below.
            shadowOf(Looper.getMainLooper()).idle();
            // Robolectric removes the intent it returns and gives null when nothing was started
            // since the last call.
            next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            LockSupport.parkNanos(10_000_000);
        }
        return next;
    }

    @Test
    public void payAnOrder() throws Exception {
        GatewayStub gateway = new GatewayStub();
        String url = gateway.address();
        // Every address in displayData is the gateway's address, so each request the checkout
        // makes goes to it. isDefaultSelect "1" marks "01" as the default of the three methods.
        String order = "{\"return_code\":\"10100000\",\"version\":\"1\",\"payType\":\"01\",\"displayData\":{"
                + "\"subMerName\":\"示例商户\",\"payAmount\":\"58.00\",\"outOrderId\":\"DEMO0001\","
                + "\"expireTime\":\"20991231235959\",\"jftGetItemUrl\":\"" + url + "\",\"appBankUrl\":\"" + url
                + "\",\"payPaltformUrl\":\"" + url + "\",\"apipUrl\":\"" + url + "\",\"payTypeSupport\":["
                + "{\"payMethodDict\":\"01\",\"payMethodText\":\"银行卡支付\",\"isDefaultSelect\":\"1\"},"
                + "{\"payMethodDict\":\"02\",\"payMethodText\":\"微信支付\"},"
                + "{\"payMethodDict\":\"17\",\"payMethodText\":\"云闪付\"}]}}";

        // A plain Activity stands in for the merchant's screen; the intent openPayActivity starts
        // from it is fetched by nextScreen.
        Activity merchant = Robolectric.buildActivity(Activity.class).setup().get();
        PayActivity.openPayActivity(merchant, order, new OrderResultCallBack() {
            @Override
            public void onSuccess(PayResultVO vo) {
                System.out.println("callback onSuccess: " + vo);
            }

            @Override
            public void onError(PayResultVO vo) {
                System.out.println("callback onError: " + vo);
            }
        });
        // Building the checkout from the started intent gives it the same extras the SDK put in;
        // setup drives it through create, start and resume.
        PayActivity checkout = Robolectric.buildActivity(PayActivity.class, nextScreen()).setup().get();
        System.out.println("checkout: " + ((TextView) checkout.findViewById(R.id.tx_merch_name)).getText()
                + " " + ((TextView) checkout.findViewById(R.id.tx_pay_fund)).getText());
        ListView methods = checkout.findViewById(R.id.lv_payList);
        // Each method prints as one line; for example, a checked "01" prints "  [x] 01 银行卡支付".
        for (int i = 0; i < methods.getAdapter().getCount(); i++) {
            PayItemBean method = (PayItemBean) methods.getAdapter().getItem(i);
            System.out.println("  [" + (method.isChecked ? "x" : " ") + "] " + method.payMethodDict + " " + method.payMethodText);
        }

        checkout.findViewById(R.id.bt_gopay).performClick();
        // If no screen starts within 10 s, bankPage is null and the next line throws
        // NullPointerException.
        Intent bankPage = nextScreen();
        // "01" has no branch of its own in PayUtils.gotoPay, so it takes the last branch, which
        // copies the gateway's JSON answer key by key into this map.
        System.out.println("gateway answered; the bank's page opens with " + bankPage.getSerializableExtra("startB2CParams"));

        // The bank's part: its page returns to the app with result code "1" (paid).
        Intent bankReturn = new Intent().putExtra("type", "onResp").putExtra("tranCode", "1")
                .putExtra("tranMsg", "paid").putExtra("orderNo", "DEMO0001");
        // setup runs PayResultHandler's lifecycle with this intent, as if the bank's page had
        // returned to the app.
        Robolectric.buildActivity(PayResultHandler.class, bankReturn).setup();
        System.out.println("checkout closed: " + checkout.isFinishing());
        gateway.stop();
    }
}
