package com.icbc.ndf.jft.item;

import java.math.BigDecimal;

/**
 * One supported pay method of the order. isChecked and tempCouponAmount are set by the checkout.
 */
public class PayItemBean {

    public String payMethodDict;
    public String payMethodText;
    public String isDefaultSelect;
    public String discountAmount;
    public String realAmount;
    public String defaultSelectCpd;
    public String requestUrl;
    public boolean isChecked;
    public BigDecimal tempCouponAmount;
}
