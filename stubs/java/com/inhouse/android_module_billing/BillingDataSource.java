// Stand-in for the maker's billing module (not served): no store here, so nothing is ever paid.
package com.inhouse.android_module_billing;

import android.content.Context;

public class BillingDataSource {
    private final String[] subscriptions;
    private final String[] products;

    private BillingDataSource(String[] subscriptions, String[] products) {
        this.subscriptions = subscriptions;
        this.products = products;
    }

    /** Builds it: context, subscription ids, product ids, auto-consumed ids, version name. */
    public static BillingDataSource x(Context context, String[] subscriptions, String[] products,
                                      String[] autoConsume, String versionName) {
        return new BillingDataSource(subscriptions, products);
    }

    /** Whether the product was bought: never, here. */
    public boolean D(String productId) {
        return false;
    }
}
