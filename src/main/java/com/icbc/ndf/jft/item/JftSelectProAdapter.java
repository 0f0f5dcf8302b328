/*
 * Binds each CouponIdDetail in the order's couponIdList to a jft_item_select row showing amount,
 * name, end date and check box. The adapter reads the list from the DisplayBean on every call, so
 * isCheck changes made elsewhere appear after notifyDataSetChanged. A null couponIdList throws
 * from getCount.
 */
package com.icbc.ndf.jft.item;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.icbc.ndf.jft.R;

/**
 * The order's coupons in the coupon dialog, each with its check. The checkout opens that dialog
 * only for an order that has coupons.
 */
public class JftSelectProAdapter extends BaseAdapter {

    private final DisplayBean displayBean;
    private final LayoutInflater inflater;

    public JftSelectProAdapter(DisplayBean displayBean, Context context) {
        this.displayBean = displayBean;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return displayBean.couponIdList.size();
    }

    @Override
    public Object getItem(int position) {
        return displayBean.couponIdList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Rows are inflated once and then reused. Every field is set on each call, so a recycled
        // row never keeps an earlier coupon's text or check.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.jft_item_select, parent, false);
        }
        // An empty or null promotionName shows the generic label. A null discountAmount or endTime
        // prints as "null", for example "￥null".
        CouponIdDetail coupon = displayBean.couponIdList.get(position);
        ((TextView) convertView.findViewById(R.id.tv_select_amount)).setText("￥" + coupon.discountAmount);
        ((TextView) convertView.findViewById(R.id.tv_select_name)).setText(
                TextUtils.isEmpty(coupon.promotionName) ? "优惠券活动" : coupon.promotionName);
        ((TextView) convertView.findViewById(R.id.tv_select_endtime)).setText("有效期至" + coupon.endTime);
        ((CheckBox) convertView.findViewById(R.id.cb_select)).setChecked(coupon.isCheck);
        return convertView;
    }
}
