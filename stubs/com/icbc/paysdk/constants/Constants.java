/*
 * Stand-in for the bank's pay SDK (com.icbc.paysdk), which no registry serves: the members the
 * library calls, written from its callers.
 */
package com.icbc.paysdk.constants;

/**
 * The SDK's server addresses; the library sets them from the order.
 */
public class Constants {

    public static String PAY_LIST_IP;
    public static String Start_B2C_IP;
    public static String URL_APIP;
    public static String URL_EPAY;
}
