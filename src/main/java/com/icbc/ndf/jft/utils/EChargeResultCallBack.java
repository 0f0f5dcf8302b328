package com.icbc.ndf.jft.utils;

/**
 * The merchant's callback for the account page; it receives a Constants result code.
 */
public interface EChargeResultCallBack {

    void onCallBack(String code);
}
