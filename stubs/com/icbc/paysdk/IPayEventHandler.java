/*
 * Stand-in for the bank's pay SDK (com.icbc.paysdk), which no registry serves: the members the
 * library calls, written from its callers.
 */
package com.icbc.paysdk;

import com.icbc.paysdk.model.PayResp;
import com.icbc.paysdk.model.ReqErr;

/**
 * Receives the outcome that ICBCAPI.handleIntent reads from a return intent.
 */
public interface IPayEventHandler {

    void onResp(PayResp resp);

    void onErr(ReqErr err);
}
