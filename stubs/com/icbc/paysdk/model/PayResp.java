/*
 * Stand-in for the bank's pay SDK (com.icbc.paysdk), which no registry serves: the members the
 * library calls, written from its callers.
 */
package com.icbc.paysdk.model;

/**
 * A pay outcome: the bank's result code, its message and the order number.
 */
public class PayResp {

    private final String tranCode;
    private final String tranMsg;
    private final String orderNo;

    public PayResp(String tranCode, String tranMsg, String orderNo) {
        this.tranCode = tranCode;
        this.tranMsg = tranMsg;
        this.orderNo = orderNo;
    }

    public String getTranCode() {
        return tranCode;
    }

    public String getTranMsg() {
        return tranMsg;
    }

    public String getOrderNo() {
        return orderNo;
    }
}
