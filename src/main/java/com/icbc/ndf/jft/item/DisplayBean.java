/*
 * Holds the order's displayData as parsed from JSON. Fields the JSON leaves out stay null,
 * including isAllPro, which is a Boolean rather than a boolean. Every amount is kept as text such
 * as "58.00". SubAdapter turns a null subOrderDetails into an empty list, but JftSelectProAdapter
 * reads couponIdList without any check.
 */
package com.icbc.ndf.jft.item;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The order's displayData: what the checkout shows, the addresses it posts to and its discounts.
 */
public class DisplayBean {

    public ArrayList<PayItemBean> payTypeSupport;
    public ArrayList<CouponIdDetail> couponIdList;
    public ArrayList<SubOrderDetail> subOrderDetails;
    public HashMap<String, PromotionInfoItem> promotionInfo;
    public ArrayList<String> couponList;
    public Boolean isAllPro;

    public String jftDiscountInfo;
    public String payAmount;
    public String discountAmount;
    public String isJDAA;
    public String selectYhq;
    public String payPaltformUrl;
    public String jftGetItemUrl;
    public String appBankUrl;
    public String apipUrl;
    public String switchTimeout;
    public String subMerName;
    public String classificationOrders;
    public String outOrderId;
    public String expireTime;
    public String sandboxMode;
    public String couponDetail;
    public String isDiscount;
}
