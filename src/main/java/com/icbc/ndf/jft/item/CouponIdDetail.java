package com.icbc.ndf.jft.item;

import java.util.ArrayList;

/**
 * A coupon the buyer can choose; isCheck is set by the coupon dialog.
 */
public class CouponIdDetail {

    public String couponId;
    public String promotionId;
    public String promotionName;
    public String discountAmount;
    public String endTime;
    public ArrayList<String> payTypeSupports;
    public boolean isCheck;
}
