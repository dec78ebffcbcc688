/*
 * Names each ad slot and the string key it carries; RemoteConfigManager reads that key as a Remote
 * Config parameter and AdPreferences stores the value under the same key, so changing a key
 * changes both at once.
 */
package com.dorvinia.dorratra.utility;

public enum AdPlacement {
    SAVED_HISTORY_ACTIVITY_BOTTOM_BANNER("ads_savedhistory_bottombanner"),
    SHARE_IMAGE_ACTIVITY_BOTTOM_BANNER("ads_shareimageactivity_bottombanner"),
    MAIN_ACTIVITY_NATIVE("ads_mainactivity_native"),
    SHARE_IMAGE_ACTIVITY_INTERSTITIAL("ads_shareimageactivity_interstitial"),
    SAVED_HISTORY_ACTIVITY_INTERSTITIAL("ads_savedhistoryactivity_interstitial"),
    POSTER_ACTIVITY_INTERSTITIAL("ads_posteractivity_interstitial"),
    PREMIUM_ACTIVITY_REWARDED("ads_premiumactivity_rewarded"),
    OPEN_ADS("ads_open_ads");

    private final String key;

    AdPlacement(String key) {
        this.key = key;
    }

    public String getKey() {
        return key;
    }
}
