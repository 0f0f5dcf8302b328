package com.icbc.ndf.jft.utils;

import android.util.Log;

import com.icbc.ndf.jft.contants.Constants;

public class LogUtil {

    /**
     * The merchant's link scheme for the UnionPay return, and the order shown by the sandbox
     * screens.
     */
    public static String scheme;
    public static String amount;
    public static String subMerName;
    public static String orderId;

    public static void d(String msg) {
        Log.d(Constants.LogFlag, msg);
    }

    public static void e(String msg) {
        Log.e(Constants.LogFlag, msg);
    }
}
