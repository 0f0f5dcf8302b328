package com.icbc.ndf.jft.utils;

/**
 * The merchant's callback for a signing flow; it receives the bank's raw result code.
 */
public interface SignResultCallBack {

    void onSuccess(String tranCode);
}
