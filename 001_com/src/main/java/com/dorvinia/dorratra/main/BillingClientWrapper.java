package com.dorvinia.dorratra.main;

import android.app.Activity;
import android.content.Intent;

/**
 * The older screen's billing connection. The helpers reach the billing module through IabHelper,
 * which needs no connection of its own, so there is nothing to open or close here.
 */
public class BillingClientWrapper {
    public BillingClientWrapper(Activity activity, PurchaseResultListener listener) {
    }

    public void init() {
    }

    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void dispose() {
    }
}
