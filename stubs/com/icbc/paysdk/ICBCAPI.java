/*
 * Stand-in for the bank's pay SDK (com.icbc.paysdk), which no registry serves: the members the
 * library calls, written from its callers.
 */
package com.icbc.paysdk;

import android.content.Intent;

import com.icbc.paysdk.model.PayResp;
import com.icbc.paysdk.model.ReqErr;

/**
 * Reads the outcome that the bank's pages put on the intent that returns to the app: "type"
 * "onResp" with "tranCode", or "onErr" with "errorType".
 */
public class ICBCAPI {

    private static final ICBCAPI instance = new ICBCAPI();

    public static ICBCAPI getInstance() {
        return instance;
    }

    public void handleIntent(Intent intent, IPayEventHandler handler) {
        String type = intent.getStringExtra("type");
        if ("onResp".equals(type)) {
            handler.onResp(new PayResp(intent.getStringExtra("tranCode")));
        } else if ("onErr".equals(type)) {
            handler.onErr(new ReqErr(intent.getStringExtra("errorType")));
        }
    }
}
