/*
 * Makes one tag view per item and keeps its own copy of the list. setmDataList replaces that copy
 * and notifies observers such as FlowTagLayout, which then rebuilds all of its children.
 */
package com.icbc.ndf.jft.item;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * One tag view per item, for a FlowTagLayout.
 */
public class FlowTagAdapter<T> extends BaseAdapter {

    private final Context context;
    private final List<T> mDataList = new ArrayList<T>();

    public FlowTagAdapter(Context context) {
        this.context = context;
    }

    /**
     * Copies dataList instead of holding it, so later changes to the caller's list show only after
     * another call. A null dataList throws from addAll.
     */
    public void setmDataList(List<T> dataList) {
        mDataList.clear();
        mDataList.addAll(dataList);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mDataList.size();
    }

    @Override
    public Object getItem(int position) {
        return mDataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses convertView only when it is a TextView; FlowTagLayout.reload always passes null,
        // so it gets a new view each time.
        TextView tag = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
        GradientDrawable border = new GradientDrawable();
        // The border width and radius are raw pixels, not dp. The text size of 12 is in sp, the
        // default unit of setTextSize.
        border.setStroke(2, 0xFFC8102E);
        border.setCornerRadius(6);
        tag.setBackground(border);
        tag.setTextColor(0xFFC8102E);
        tag.setTextSize(12);
        tag.setPadding(12, 4, 12, 4);
        // String.valueOf shows each item's toString, and "null" for a null item.
        tag.setText(String.valueOf(mDataList.get(position)));
        return tag;
    }
}
