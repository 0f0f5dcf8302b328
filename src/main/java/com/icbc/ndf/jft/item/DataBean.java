package com.icbc.ndf.jft.item;

/**
 * The order that the merchant passes in, as fastjson fills it from the order JSON.
 */
public class DataBean {

    public String return_code;
    public String returnCode;
    public String return_msg;
    public String version;
    public String payType;
    public String signData;
    public String tranData;
    public DisplayBean displayData;
}
