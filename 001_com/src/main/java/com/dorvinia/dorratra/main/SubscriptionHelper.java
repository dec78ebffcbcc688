package com.dorvinia.dorratra.main;

import android.app.Activity;
import android.content.Intent;

import com.dorvinia.dorratra.R;
import com.dorvinia.dorratra.util.IabHelper;

/** Buys the subscriptions through the billing module; a purchase not completed is told as a message. */
public class SubscriptionHelper {
    private final Activity activity;
    private final PurchaseResultListener listener;
    private IabHelper iabHelper;

    public SubscriptionHelper(Activity activity, PurchaseResultListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    public void init() {
        iabHelper = new IabHelper(activity);
    }

    public void purchaseItem(String sku, int requestCode) {
        if (iabHelper.launchPurchaseFlow(sku)) {
            PurchaseManager.save(activity, sku);
            listener.onPurchaseFinished(sku);
        } else {
            listener.showMessageDialog(activity.getString(R.string.purchase_not_completed));
        }
    }

    /** The purchase answers at once, so no result comes back here. */
    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void dispose() throws IabHelper.IabAsyncInProgressException {
        if (iabHelper != null) {
            iabHelper.dispose();
        }
    }
}
