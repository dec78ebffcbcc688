package com.dorvinia.dorratra.main;

import android.app.Activity;
import android.content.Intent;

/**
 * The older screen's inventory step. The owned products are read by PurchaseManager and the prices
 * come from the stored preferences, so there is nothing more to start here.
 */
public class InventoryHelper {
    public InventoryHelper(Activity activity, PurchaseResultListener listener) {
    }

    public void init() {
    }

    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void dispose() {
    }
}
