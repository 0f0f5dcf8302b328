/*
 * Stand-in for the bank's pay SDK (com.icbc.paysdk), which no registry serves: the members the
 * library calls, written from its callers.
 */
package com.icbc.paysdk.view;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

/**
 * The loading indicator of a bank page: a spinner in the middle of a RelativeLayout.
 */
public class IndicatorView {

    private final RelativeLayout indicatorView;

    public IndicatorView(Context context) {
        indicatorView = new RelativeLayout(context);
        // Its own layout params, as the library adds it to a LinearLayout of no valid orientation.
        indicatorView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        indicatorView.addView(new ProgressBar(context), params);
    }

    public RelativeLayout getIndicatorView() {
        return indicatorView;
    }
}
