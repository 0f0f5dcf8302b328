package com.icbc.ndf.jft.item;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * A sub-order of a combined order (payType "02"). couponIdList maps coupon ids to what they take
 * off this sub-order, promotionId maps promotion ids to their discount on it.
 */
public class SubOrderDetail {

    public String subMerName;
    public String payAmount;
    public ArrayList<HashMap<String, String>> couponIdList;
    public ArrayList<HashMap<String, String>> promotionId;
    public BigDecimal tempCouponAmount;
    public String selectCouponId;
}
