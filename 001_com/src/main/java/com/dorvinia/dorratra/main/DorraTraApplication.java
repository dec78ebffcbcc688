/*
 * Starts the app process by creating the billing data source, using it to decide whether any
 * purchase exists, and building the shared ads object with that result and the stored open-ads
 * placement. When that placement is non-zero, the ads object is also registered for activity and
 * process lifecycle events. A callback handed to the ads object sets up Firebase Remote Config
 * once, on the first report of a successful fetch, and gives it to RemoteConfigManager along with
 * the shared preferences. PremiumActivity reads billingDataSource, ads and preferences from this
 * instance, so onCreate must have set them before any screen uses them.
 */
package com.dorvinia.dorratra.main;

import android.app.Application;

import androidx.core.content.ContextCompat;
import androidx.lifecycle.ProcessLifecycleOwner;

import callbacks.RemoteConfigCallback;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import com.inhouse.android_module_billing.BillingDataSource;
import com.dorvinia.dorratra.R;
import com.dorvinia.dorratra.utility.AdPlacement;
import com.dorvinia.dorratra.utility.AdPreferences;
import com.dorvinia.dorratra.utility.RemoteConfigManager;
import com.msl.android_module_ads.main.Ads;

import adsconfig.AdsConfigBuilder;

import logging.ErrorLogger;

@SuppressWarnings("deprecation")
public class DorraTraApplication extends Application {
    public Ads ads;

    /**
     * Assigned only inside the callback below; the null check there makes the setup run once per
     * process.
     */
    private FirebaseRemoteConfig remoteConfig;
    RemoteConfigCallback remoteConfigCallback;
    /**
     * Package-private so PremiumActivity can read placement values from the same instance.
     */
    AdPreferences preferences;
    public BillingDataSource billingDataSource;

    /**
     * Stops at the first of the nine product ids that passes billingDataSource.D. These are the
     * same nine ids registered in onCreate, so a new product must be added in both places. It asks
     * again on every call rather than caching, and needs onCreate to have assigned
     * billingDataSource.
     */
    public boolean hasAnyPurchase() {
        return billingDataSource.D(getResources().getString(R.string.pro_monthly_sub_id)) ||
                billingDataSource.D(getResources().getString(R.string.pro_yearly_sub_id)) ||
                billingDataSource.D(getResources().getString(R.string.pro_weekly_sub_id)) ||
                billingDataSource.D(getResources().getString(R.string.remove_ad_monthly_sub_id)) ||
                billingDataSource.D(getResources().getString(R.string.remove_ad_yearly_sub_id)) ||
                billingDataSource.D(getResources().getString(R.string.remove_ad_weekly_sub_id)) ||
                billingDataSource.D(getResources().getString(R.string.logo_pack_20)) ||
                billingDataSource.D(getResources().getString(R.string.logo_pack_5)) ||
                billingDataSource.D(getResources().getString(R.string.logo_pack_more));
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The first array holds the three pro_ ids; the second holds the three remove_ad_ ids plus
        // the three logo pack ids.
        billingDataSource = BillingDataSource.x(
                this,
                new String[]{
                        getResources().getString(R.string.pro_monthly_sub_id),
                        getResources().getString(R.string.pro_yearly_sub_id),
                        getResources().getString(R.string.pro_weekly_sub_id)

                },
                new String[]{
                        getResources().getString(R.string.remove_ad_monthly_sub_id),
                        getResources().getString(R.string.remove_ad_yearly_sub_id),
                        getResources().getString(R.string.remove_ad_weekly_sub_id),
                        getResources().getString(R.string.logo_pack_20),
                        getResources().getString(R.string.logo_pack_5),
                        getResources().getString(R.string.logo_pack_more)
                },
                null,
                getResources().getString(R.string.version_name)
        );
        // Read once here and passed to the ads builder, so a purchase made later does not change
        // this value.
        boolean isProApp = hasAnyPurchase();

        preferences = new AdPreferences(getApplicationContext());
        // Defaults to 0 when nothing is stored, which skips the lifecycle registration below; the
        // same value also goes into the builder chain.
        int openAdsValue = preferences.getPlacementValue(AdPlacement.OPEN_ADS, 0);

        try {
            ads = Ads.o(this, isProApp, getPackageName())
                    .p(getString(R.string.max_sdk_key))
                    .r(getString(R.string.facebook_bidding_placement_id))
                    .s(getString(R.string.max_splash_ad_id))
                    .t(getString(R.string.developer_key))
                    .o(getString(R.string.facebook_test_device_id), openAdsValue)
                    .q(new ErrorLogger())
                    .u(new AdsConfigBuilder(R.drawable.ic_launcher_background, 2131623936, getResources().getString(R.string.app_name),  ContextCompat.getColor(this, R.color.white),
                            ContextCompat.getColor(this, R.color.colorWhite),
                            ContextCompat.getColor(this, R.color.colorPrimaryDark),
                            ContextCompat.getColor(this, R.color.black),
                            ContextCompat.getColor(this, R.color.blueDark)))
                    .n();
            // App-open ads are only hooked into the lifecycle when enabled
            if (openAdsValue != 0) {
                registerActivityLifecycleCallbacks(ads);
                ProcessLifecycleOwner.get().getLifecycle().addObserver(ads);
            }
        } catch (Exception e) {
            e.printStackTrace();
            new ErrorLogger().logException(e, "Exception");
        }

        // A false flag does nothing, so a later call with true can still do the one-time setup.
        remoteConfigCallback = hasFetchSuccess -> {
            if (hasFetchSuccess) {
                if (remoteConfig == null) {
                    remoteConfig = FirebaseRemoteConfig.getInstance();
                    FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder()
                            .setMinimumFetchIntervalInSeconds(3600)
                            .build();
                    remoteConfig.setConfigSettingsAsync(configSettings);
                    remoteConfig.setDefaultsAsync(R.xml.remote_config_defaults);
                    RemoteConfigManager remoteConfigManager = new RemoteConfigManager(preferences);
                    remoteConfigManager.fetchConfig(remoteConfig);
                }
            }
        };

        // The lambda is referenced only here, so the remote config setup runs only if the ads
        // object invokes it.
        ads.g(remoteConfigCallback);
    }

}
