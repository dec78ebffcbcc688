package com.dorvinia.dorratra.main;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.dorvinia.dorratra.util.IabHelper;

/**
 * The purchase flags the premium screen reads (default preferences): set for every product the
 * billing module holds as owned, when the screen opens and after a finished purchase.
 */
public class PurchaseManager {
    private final Activity activity;
    private final PurchaseResultListener listener;
    private IabHelper iabHelper;

    public PurchaseManager(Activity activity, PurchaseResultListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    public void init() {
        iabHelper = new IabHelper(activity);
        iabHelper.queryInventoryAsync(Constants.ALL_SKUS, ownedSkus -> {
            for (String sku : ownedSkus) {
                save(activity, sku);
            }
        });
    }

    /** No purchase screen of its own returns here. */
    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void dispose() throws IabHelper.IabAsyncInProgressException {
        if (iabHelper != null) {
            iabHelper.dispose();
        }
    }

    /** Premium removes ads and the watermark, the designer unlocks the designer, buy-all does both. */
    static void save(Context context, String sku) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        boolean buyAll = sku.equals(Constants.SKU_BUY_ALL_MONTHLY) || sku.equals(Constants.SKU_BUY_ALL_YEARLY)
                || sku.equals(BuyAll.getSku(context));
        if (buyAll || sku.equals(Constants.SKU_SUBSCRIPTION_MONTHLY) || sku.equals(Constants.SKU_SUBSCRIPTION_YEARLY)) {
            editor.putBoolean("isAdsDisabled", true);
            editor.putBoolean("removeWatermark", true);
        }
        if (buyAll || sku.equals(Constants.SKU_DESIGNER_MONTHLY) || sku.equals(Constants.SKU_DESIGNER_YEARLY)) {
            editor.putBoolean("isDesignerPurchased", true);
        }
        if (buyAll) {
            editor.putBoolean("isBuyAllPurchased", true);
        }
        editor.apply();
    }
}
