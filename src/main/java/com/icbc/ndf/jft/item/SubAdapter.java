/*
 * Shows each SubOrderDetail as a jft_item_sub row with merchant name and amount, reusing rows. The
 * list and inflater are protected so that SubProAdapter can add its discount line to the same
 * rows.
 */
package com.icbc.ndf.jft.item;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.icbc.ndf.jft.R;

import java.util.ArrayList;

/**
 * The sub-orders of a combined order: merchant and amount of each.
 */
public class SubAdapter extends BaseAdapter {

    protected final ArrayList<SubOrderDetail> list;
    protected final LayoutInflater inflater;

    public SubAdapter(ArrayList<SubOrderDetail> list, Context context) {
        // A null list becomes an empty one, so getCount returns 0. A non-null list is kept rather
        // than copied, so the caller's changes appear after notifyDataSetChanged.
        this.list = list == null ? new ArrayList<SubOrderDetail>() : list;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.jft_item_sub, parent, false);
        }
        // payAmount is shown as given; for example, "30.00" displays as "￥30.00".
        SubOrderDetail subOrderDetail = list.get(position);
        ((TextView) convertView.findViewById(R.id.tv_sub_name)).setText(subOrderDetail.subMerName);
        ((TextView) convertView.findViewById(R.id.tv_sub_amount)).setText("￥" + subOrderDetail.payAmount);
        return convertView;
    }
}
