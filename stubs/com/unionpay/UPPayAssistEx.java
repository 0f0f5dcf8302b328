/*
 * Plain stand-in for UnionPay's pay control (com.unionpay), which no registry serves: it lets the
 * library's "17" hand-off run. It does not pay; the pay screen it asks for answers the activity's
 * onActivityResult with "pay_result" (success, fail or cancel) and "result_data".
 */
package com.unionpay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

public class UPPayAssistEx {

    /** The UnionPay wallet app. */
    public static final String WALLET_PACKAGE = "com.unionpay";
    /** The action of the pay screen that startPay asks for, and its request code. */
    public static final String ACTION_PAY = "com.unionpay.action.PAY";
    public static final int REQUEST_PAY = 10;

    public static boolean checkWalletInstalled(Context context) {
        try {
            context.getPackageManager().getPackageInfo(WALLET_PACKAGE, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static void startPay(Activity activity, String spId, String sysProvider, String tn, String mode) {
        Intent intent = new Intent(ACTION_PAY);
        intent.putExtra("tn", tn);
        intent.putExtra("mode", mode);
        activity.startActivityForResult(intent, REQUEST_PAY);
    }
}
