package com.dorvinia.dorratra.main;

import android.app.Activity;
import android.content.Intent;

/**
 * The older screen's ad step. The only ad it shows is the rewarded video, which the screen loads
 * itself, so there is nothing to load here.
 */
public class AdLoader {
    public AdLoader(Activity activity, PurchaseResultListener listener) {
    }

    public void init() {
    }

    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void dispose() {
    }
}
