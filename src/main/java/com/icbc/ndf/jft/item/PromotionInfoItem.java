package com.icbc.ndf.jft.item;

import java.util.ArrayList;

/**
 * A promotion of the order and the pay methods it applies to.
 */
public class PromotionInfoItem {

    public ArrayList<String> payTypeSupports;

    @Override
    public String toString() {
        return "PromotionInfoItem{" +
                "payTypeSupports=" + payTypeSupports +
                '}';
    }
}
