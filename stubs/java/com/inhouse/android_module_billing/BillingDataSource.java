// Stand-in for the maker's billing module (not served): no store here, so nothing is ever paid.
package com.inhouse.android_module_billing;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;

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

    /** Purchase flow for a product: there is no store, so it ends with what D says of the product. */
    public boolean purchase(Activity activity, String productId) {
        return D(productId);
    }

    /** Restore: the known ids that D says were bought. */
    public List<String> restore() {
        List<String> owned = new ArrayList<>();
        for (String[] ids : new String[][]{subscriptions, products}) {
            for (String id : ids) {
                if (D(id)) {
                    owned.add(id);
                }
            }
        }
        return owned;
    }
}
