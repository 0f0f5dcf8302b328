/*
 * Reuses SubAdapter's row and adds a discount line. The line shows the sum of every amount in
 * every map of the sub-order's promotionId list. A note with the chosen coupon's amount is added
 * when selectCouponId and tempCouponAmount are both set. The line is hidden unless that sum is
 * above zero.
 */
package com.icbc.ndf.jft.item;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.icbc.ndf.jft.R;

import java.math.BigDecimal;
import java.util.HashMap;

/**
 * The sub-orders with their discounts: the sum of their promotions, where the checkout has already
 * put a chosen coupon's cut, and the chosen coupon.
 */
public class SubProAdapter extends SubAdapter {

    public SubProAdapter(DisplayBean displayBean, Context context) {
        // SubAdapter turns a null subOrderDetails into an empty list, but a null displayBean
        // throws here.
        super(displayBean.subOrderDetails, context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        convertView = super.getView(position, convertView, parent);
        SubOrderDetail subOrderDetail = list.get(position);
        // For example, promotionId [{"P1":"2.00"},{"P2":"0.50"}] sums to 2.50 and shows "立减2.50".
        // Empty amounts are skipped, and non-numeric text throws NumberFormatException.
        BigDecimal discount = BigDecimal.ZERO;
        if (subOrderDetail.promotionId != null) {
            for (HashMap<String, String> promotion : subOrderDetail.promotionId) {
                for (String amount : promotion.values()) {
                    if (!TextUtils.isEmpty(amount)) {
                        discount = discount.add(new BigDecimal(amount));
                    }
                }
            }
        }
        String text = "立减" + discount;
        // With tempCouponAmount 1.00, the text becomes "立减2.50（含优惠券￥1.00）".
        if (!TextUtils.isEmpty(subOrderDetail.selectCouponId) && subOrderDetail.tempCouponAmount != null) {
            text += "（含优惠券￥" + subOrderDetail.tempCouponAmount + "）";
        }
        TextView tv_sub_discount = (TextView) convertView.findViewById(R.id.tv_sub_discount);
        tv_sub_discount.setText(text);
        // Only the promotion sum decides visibility, so a chosen coupon with a zero promotion sum
        // leaves the line hidden.
        tv_sub_discount.setVisibility(discount.compareTo(BigDecimal.ZERO) > 0 ? View.VISIBLE : View.GONE);
        return convertView;
    }
}
