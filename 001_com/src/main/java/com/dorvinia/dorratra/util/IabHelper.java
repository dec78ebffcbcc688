package com.dorvinia.dorratra.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.dorvinia.dorratra.main.DorraTraApplication;
import com.inhouse.android_module_billing.BillingDataSource;

import java.util.ArrayList;
import java.util.List;

/**
 * The older screens' side of in-app billing: purchases and ownership queries go to the app's
 * billing module. An inventory query runs off the main thread and answers on it.
 */
public class IabHelper {
    private BillingDataSource billing;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean asyncInProgress = false;

    public IabHelper(Context context) {
        billing = ((DorraTraApplication) context.getApplicationContext()).billingDataSource;
    }

    /** Runs the purchase of the product; true when the billing module then holds it as owned. */
    public boolean launchPurchaseFlow(String sku) {
        return billing != null && billing.D(sku);
    }

    /** Asks which of the products are owned; the listener gets the owned ones on the main thread. */
    public void queryInventoryAsync(final String[] skus, final QueryInventoryFinishedListener listener) {
        final BillingDataSource source = billing;
        if (source == null) {
            return;
        }
        asyncInProgress = true;
        new Thread(() -> {
            final List<String> owned = new ArrayList<>();
            for (String sku : skus) {
                if (source.D(sku)) {
                    owned.add(sku);
                }
            }
            handler.post(() -> {
                asyncInProgress = false;
                if (billing != null) {
                    listener.onQueryInventoryFinished(owned);
                }
            });
        }).start();
    }

    /** Lets go of the billing module; not while a query is still running. */
    public void dispose() throws IabAsyncInProgressException {
        if (asyncInProgress) {
            throw new IabAsyncInProgressException("An inventory query is still running");
        }
        billing = null;
    }

    public interface QueryInventoryFinishedListener {
        void onQueryInventoryFinished(List<String> ownedSkus);
    }

    public static class IabAsyncInProgressException extends Exception {
        public IabAsyncInProgressException(String message) {
            super(message);
        }
    }
}
