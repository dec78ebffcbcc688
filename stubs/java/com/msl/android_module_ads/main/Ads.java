// Stand-in for the maker's ads module (not served): no ad network here, so no ad is ever ready
// and nothing is shown. Members as the app calls them, obfuscated names included.
package com.msl.android_module_ads.main;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.ViewGroup;

import androidx.lifecycle.LifecycleObserver;

import adsconfig.AdsConfigBuilder;
import ads.AdManager;
import callback.PremiumListener;
import callbacks.ActivityCallbacks;
import callbacks.RemoteConfigCallback;
import logging.ErrorLogger;

public class Ads implements Application.ActivityLifecycleCallbacks, LifecycleObserver {
    private static final String TAG = "Ads";
    private boolean premium;

    private Ads(boolean premium) {
        this.premium = premium;
    }

    /** Starts the builder: context, whether the user has paid, package name. */
    public static Builder o(Context context, boolean isProApp, String packageName) {
        return new Builder(isProApp);
    }

    /** Builder chain as the app calls it; the keys and ids are kept, no network uses them. */
    public static class Builder {
        private final boolean premium;

        Builder(boolean premium) {
            this.premium = premium;
        }

        public Builder p(String maxSdkKey) { return this; }

        public Builder r(String biddingPlacementId) { return this; }

        public Builder s(String splashAdId) { return this; }

        public Builder t(String developerKey) { return this; }

        public Builder o(String testDeviceId, int openAds) { return this; }

        public Builder q(ErrorLogger logger) { return this; }

        public Builder u(AdsConfigBuilder config) { return this; }

        public Ads n() { return new Ads(premium); }
    }

    /** The module's own config fetch: there is nothing remote to fetch, so it completes at once. */
    public void g(RemoteConfigCallback callback) {
        callback.onFetchComplete(true);
    }

    public boolean isAdReady() {
        return false;
    }

    public void showAd(Activity activity) {
        Log.d(TAG, "showAd: no ad ready");
    }

    public void setPremium(boolean premium) {
        this.premium = premium;
    }

    public void loadBanner(Activity activity) {
        Log.d(TAG, "loadBanner: no ads here");
    }

    public void showNativeAd(ViewGroup container, int adType, boolean inDialog) {
        Log.d(TAG, "showNativeAd: no ads here");
    }

    public void showNativeAd(Activity activity, ViewGroup container, AdLoader.NativeAdStyle style) {
        Log.d(TAG, "showNativeAd: no ads here");
    }

    /** Banner into the container: none is ever loaded; the handle is returned empty. */
    public AdManager loadBanner(ViewGroup container, int placement, boolean collapsible) {
        Log.d(TAG, "loadBanner: no ads here");
        return new AdManager(container);
    }

    public AdManager loadBannerAd(ViewGroup container, int placement, boolean collapsible) {
        return loadBanner(container, placement, collapsible);
    }

    /** Interstitial before an action: no ad is ready, so the listener goes on with the share. */
    public void showInterstitial(Activity activity, int placement, PremiumListener listener) {
        Log.d(TAG, "showInterstitial: no ad ready");
        listener.shareImage();
    }

    public void showInterstitialAd(Activity activity, int placement, PremiumListener listener) {
        showInterstitial(activity, placement, listener);
    }

    /** Rewarded ad: none is ready, so it finishes without a reward. */
    public void v(Activity activity, int placement, ActivityCallbacks callbacks) {
        Log.d(TAG, "rewarded: no ad ready");
        callbacks.onFinish();
    }

    /** The user's purchase state. */
    public void w(boolean premium) {
        setPremium(premium);
    }

    @Override public void onActivityCreated(Activity activity, Bundle bundle) { }
    @Override public void onActivityStarted(Activity activity) { }
    @Override public void onActivityResumed(Activity activity) { }
    @Override public void onActivityPaused(Activity activity) { }
    @Override public void onActivityStopped(Activity activity) { }
    @Override public void onActivitySaveInstanceState(Activity activity, Bundle bundle) { }
    @Override public void onActivityDestroyed(Activity activity) { }
}
