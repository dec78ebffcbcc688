package com.dorvinia.dorratra.main;

import android.app.Activity;

/** Buys the one-time products; the purchase runs as for the subscriptions. */
public class PremiumPurchaseHelper extends SubscriptionHelper {
    public PremiumPurchaseHelper(Activity activity, PurchaseResultListener listener) {
        super(activity, listener);
    }
}
