package com.dorvinia.dorratra.main;

/** What the purchase helpers report back to the screen that runs them. */
public interface PurchaseResultListener {
    void onPurchaseFinished(String sku);

    void showMessageDialog(String msg);
}
