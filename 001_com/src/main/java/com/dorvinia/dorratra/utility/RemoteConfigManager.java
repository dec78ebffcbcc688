/*
 * Copies ad placement values from Firebase Remote Config into AdPreferences. fetchConfig starts
 * fetchAndActivate and also registers an update listener that starts it again. Each completed
 * fetch reaches onFetchComplete on a private single-thread executor, which on success hands over
 * to applyRemoteValues. That method reads one long per AdPlacement, narrows it to int, stores it
 * and logs the stored values back. A failed fetch only logs, so values stored earlier remain.
 */
package com.dorvinia.dorratra.utility;

import android.util.Log;

import com.google.android.gms.tasks.Task;
import com.google.firebase.remoteconfig.ConfigUpdate;
import com.google.firebase.remoteconfig.ConfigUpdateListener;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigException;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class RemoteConfigManager { // currently take config  value and add to sharedPref
    private final AdPreferences preferences;
    /**
     * One background thread for fetch callbacks, so the preference writes of two completions run
     * one after the other, never interleaved, and off the main thread.
     */
    private final Executor executor = Executors.newSingleThreadExecutor();

    public RemoteConfigManager(AdPreferences prefs) {
        this.preferences = prefs;
    }

    /**
     * Only success is checked; the task's exception is not read, and nothing is written on
     * failure.
     */
    private void onFetchComplete(FirebaseRemoteConfig config, Task task) {
        if (task.isSuccessful()) {
            Log.d("Remote_Config_Log", "Config params Fetched: ");
            applyRemoteValues(config, preferences);
        } else {
            Log.d("Remote_Config_Log", "Config params Failed to Fetched: ");
        }
    }

    /**
     * The (int) cast keeps the low 32 bits of each long, so a value above Integer.MAX_VALUE wraps;
     * a parameter with no value comes back as Remote Config's long default of 0 and overwrites
     * whatever was stored.
     */
    private void applyRemoteValues(FirebaseRemoteConfig config, AdPreferences prefs) {
        int savedHistoryBottomBanner = (int)config.getLong(AdPlacement.SAVED_HISTORY_ACTIVITY_BOTTOM_BANNER.getKey());
        int mainActivityNative = (int)config.getLong(AdPlacement.MAIN_ACTIVITY_NATIVE.getKey());
        int savedHistoryInterstitial = (int)config.getLong(AdPlacement.SAVED_HISTORY_ACTIVITY_INTERSTITIAL.getKey());
        int shareImageBottomBanner = (int)config.getLong(AdPlacement.SHARE_IMAGE_ACTIVITY_BOTTOM_BANNER.getKey());
        int shareImageInterstitial = (int)config.getLong(AdPlacement.SHARE_IMAGE_ACTIVITY_INTERSTITIAL.getKey());
        int posterInterstitial = (int)config.getLong(AdPlacement.POSTER_ACTIVITY_INTERSTITIAL.getKey());
        int premiumRewarded = (int)config.getLong(AdPlacement.PREMIUM_ACTIVITY_REWARDED.getKey());
        int openAds = (int)config.getLong(AdPlacement.OPEN_ADS.getKey());

        // All eight writes go through the one shared editor, and each apply is visible in memory
        // as soon as it returns.
        prefs.setPlacementValue(AdPlacement.SAVED_HISTORY_ACTIVITY_BOTTOM_BANNER, savedHistoryBottomBanner);
        prefs.setPlacementValue(AdPlacement.MAIN_ACTIVITY_NATIVE, mainActivityNative);
        prefs.setPlacementValue(AdPlacement.SAVED_HISTORY_ACTIVITY_INTERSTITIAL, savedHistoryInterstitial);
        prefs.setPlacementValue(AdPlacement.SHARE_IMAGE_ACTIVITY_BOTTOM_BANNER, shareImageBottomBanner);
        prefs.setPlacementValue(AdPlacement.SHARE_IMAGE_ACTIVITY_INTERSTITIAL, shareImageInterstitial);
        prefs.setPlacementValue(AdPlacement.POSTER_ACTIVITY_INTERSTITIAL, posterInterstitial);
        prefs.setPlacementValue(AdPlacement.PREMIUM_ACTIVITY_REWARDED, premiumRewarded);
        prefs.setPlacementValue(AdPlacement.OPEN_ADS, openAds);

        // These read-backs use a default of 0 and see the values just written, because apply
        // updates the in-memory map synchronously.
        Log.d("Remote_Config_Log", "savedHistoryBottomBanner Pref : " + prefs.getPlacementValue(AdPlacement.SAVED_HISTORY_ACTIVITY_BOTTOM_BANNER, 0));
        Log.d("Remote_Config_Log", "mainActivityNative Pref : " + prefs.getPlacementValue(AdPlacement.MAIN_ACTIVITY_NATIVE, 0));
        Log.d("Remote_Config_Log", "savedHistoryActivityInterstitial Pref : " + prefs.getPlacementValue(AdPlacement.SAVED_HISTORY_ACTIVITY_INTERSTITIAL, 0));
        Log.d("Remote_Config_Log", "shareImageActivityBottomBanner Pref : " + prefs.getPlacementValue(AdPlacement.SHARE_IMAGE_ACTIVITY_BOTTOM_BANNER, 0));
        Log.d("Remote_Config_Log", "shareImageActivityInterstitial Pref : " + prefs.getPlacementValue(AdPlacement.SHARE_IMAGE_ACTIVITY_INTERSTITIAL, 0));
        Log.d("Remote_Config_Log", "posterActivityInterstitial Pref : " + prefs.getPlacementValue(AdPlacement.POSTER_ACTIVITY_INTERSTITIAL, 0));
        Log.d("Remote_Config_Log", "premiumActivityRewarded Pref : " + prefs.getPlacementValue(AdPlacement.PREMIUM_ACTIVITY_REWARDED, 0));
        Log.d("Remote_Config_Log", "openAds Pref : " + prefs.getPlacementValue(AdPlacement.OPEN_ADS, 0));
    }

    /**
     * Each call both starts a fetch and registers a new update listener on config.
     */
    public void fetchConfig(final FirebaseRemoteConfig config) {
        config.fetchAndActivate()
                .addOnCompleteListener(executor, task -> onFetchComplete(config, task));
        // The registration returned by addOnConfigUpdateListener is discarded, so this class
        // cannot remove the listener.
        config.addOnConfigUpdateListener(new ConfigUpdateListener() {
            @Override
            public void onError(FirebaseRemoteConfigException error) {
                // Errors are only logged; values already stored stay in place.
                Log.d("Remote_Config_Log", "ConfigUpdateListener onError");
            }

            @Override
            public void onUpdate(ConfigUpdate configUpdate) {
                Log.d("Remote_Config_Log", "ConfigUpdateListener onUpdate");
                // Fetches again so applyRemoteValues sees the updated parameters. This listener
                // stays the only one.
                config.fetchAndActivate()
                        .addOnCompleteListener(executor, task -> onFetchComplete(config, task));
            }
        });
    }

}
