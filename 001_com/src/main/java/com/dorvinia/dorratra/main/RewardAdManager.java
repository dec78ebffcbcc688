package com.dorvinia.dorratra.main;

import android.app.Activity;
import android.content.Intent;

/**
 * The older screen's reward step. The screen's own rewarded-video listener hands out the reward,
 * so there is nothing to track here.
 */
public class RewardAdManager {
    public RewardAdManager(Activity activity, PurchaseResultListener listener) {
    }

    public void init() {
    }

    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void dispose() {
    }
}
