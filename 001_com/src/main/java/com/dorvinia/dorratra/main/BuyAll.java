package com.dorvinia.dorratra.main;

import android.content.Context;

/** The one-time "buy all" product. */
public class BuyAll {
    public static String getSku(Context context) {
        return Constants.SKU_BUY_ALL_ONETIME;
    }
}
