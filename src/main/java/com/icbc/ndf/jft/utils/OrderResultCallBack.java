package com.icbc.ndf.jft.utils;

import com.icbc.ndf.jft.contants.PayResultVO;

/**
 * The merchant's pay callback. Read tranCode: some results, such as "in progress", come through
 * onError.
 */
public interface OrderResultCallBack {

    void onSuccess(PayResultVO payResultVO);

    void onError(PayResultVO payResultVO);
}
