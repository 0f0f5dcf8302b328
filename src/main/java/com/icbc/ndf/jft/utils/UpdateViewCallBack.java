package com.icbc.ndf.jft.utils;

import com.icbc.ndf.jft.item.PayItemBean;

/**
 * Lets the method list update the checkout's header.
 */
public interface UpdateViewCallBack {

    void updateView(PayItemBean bean);

    void hidePromotion();
}
