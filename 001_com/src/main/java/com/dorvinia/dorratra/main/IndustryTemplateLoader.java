package com.dorvinia.dorratra.main;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Gets the older designer ready to make templates for an industry. The designs are drawn from
 * the stickers in the app's database, so all it reports is whether there is a connection.
 */
public class IndustryTemplateLoader {

    public interface Callback {
        void onLoaded(boolean hasInternet);
    }

    public void load(Context context, String industry, Callback callback) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = manager.getActiveNetworkInfo();
        callback.onLoaded(network != null && network.isConnected());
    }
}
