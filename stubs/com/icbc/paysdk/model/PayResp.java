/*
 * Stand-in for the bank's pay SDK (com.icbc.paysdk), which no registry serves: the members the
 * library calls, written from its callers.
 */
package com.icbc.paysdk.model;

/**
 * A pay outcome: the bank's result code.
 */
public class PayResp {

    private final String tranCode;

    public PayResp(String tranCode) {
        this.tranCode = tranCode;
    }

    public String getTranCode() {
        return tranCode;
    }
}
