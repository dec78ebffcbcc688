/*
 * Shows a purchase dialog of subscription and one-time options, priced from stored preferences,
 * and for some request types offers a rewarded video ad instead. The caller's "requestCode" extra
 * becomes requestType, which decides which rows are hidden, whether a video is preloaded, and
 * which extras go back in the result Intent. Purchases are started through the helper objects, and
 * each helper gets every onActivityResult call; as their listener, this activity receives
 * onPurchaseFinished, which copies preference flags into the result and finishes. For the ad,
 * loadVideoAd sets adLoading, the watch button sets showAdWhenLoaded when the ad isn't ready, the
 * load callbacks consume that flag, and onRewarded sets rewarded, which onRewardedVideoAdClosed
 * checks before returning RESULT_OK.
 */
package com.dorvinia.dorratra.main;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.dorvinia.dorratra.R;
import com.dorvinia.dorratra.util.IabHelper;
import com.dorvinia.dorratra.utility.FontUtils;

public class InAppActivity extends Activity implements PurchaseResultListener, RewardedVideoAdListener {
    /**
     * Request codes a caller passes as the "requestCode" extra. With no extra, REQUEST_DEFAULT is
     * used. A value outside this set takes the same branches as REQUEST_DEFAULT: no video preload,
     * and no result from onPurchaseFinished.
     */
    public static int REQUEST_USE_ART = 4252, REQUEST_BACKGROUND = 6232, REQUEST_TEXTURE = 5242, REQUEST_DESIGNER = 7212, REQUEST_DEFAULT = 9854,REQUEST_REMOVE_ADS=3262;


    /**
     * Each helper below is created and init-ed in onCreate, receives onActivityResult while
     * non-null, and is disposed in onDestroy.
     */
    PurchaseManager  purchaseManager = null;
    PremiumPurchaseHelper premiumPurchaseHelper = null;
    SubscriptionHelper subscriptionHelper = null;
    InventoryHelper inventoryHelper = null;
    AdLoader adLoader = null;
    BillingClientWrapper billingClient=null;
    RewardAdManager rewardAdManager=null;



    /**
     * Assigned only for REQUEST_BACKGROUND, REQUEST_TEXTURE, REQUEST_USE_ART and
     * REQUEST_REMOVE_ADS; it stays null otherwise, which is why the lifecycle methods check it.
     */
    RewardedVideoAd rewardedVideoAd;
    /**
     * Set by onRewarded and read once in onRewardedVideoAdClosed to choose between RESULT_OK and a
     * plain finish.
     */
    private boolean rewarded = false;

  



    private Typeface headerFont, bodyFont;
    private SharedPreferences prefs;
  
    /**
     * Set once in onCreate from the launch intent; every branch in the dialogs and in the result
     * building reads it.
     */
    int requestType = 0;



    /**
     * The ad-status dialog now on screen, kept so the load callbacks can dismiss it. It is nulled
     * by its own button or after a successful load.
     */
    Dialog loadingDialog = null;

    /**
     * True from loadAd until a loaded or failed callback. While it is true, the watch button does
     * not start a second load.
     */
    boolean adLoading = false;
    /**
     * True only while the user waits in the loading dialog. A load callback then shows the ad, or
     * shows the failure dialog, and clears the flag.
     */
    boolean showAdWhenLoaded = false;


    /**
     * Passes every result to each non-null helper without checking requestCode, so each helper
     * must ignore codes it did not start itself.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (purchaseManager != null) {
            purchaseManager.handleActivityResult(requestCode, resultCode, data);
        }
        if (premiumPurchaseHelper != null) {
            premiumPurchaseHelper.handleActivityResult(requestCode, resultCode, data);
        }
        if (subscriptionHelper != null) {
            subscriptionHelper.handleActivityResult(requestCode, resultCode, data);
        }
        if(inventoryHelper!=null)
        {
            inventoryHelper.handleActivityResult(requestCode, resultCode, data);
        }
        if (adLoader!=null)
        {
            adLoader.handleActivityResult(requestCode,resultCode,data);
        }
        if (billingClient!=null)
        {
            billingClient.handleActivityResult(requestCode,resultCode,data);
        }
        if (adLoader!=null)
        {
            rewardAdManager.handleActivityResult(requestCode,resultCode,data);
        }
    }


    /**
     * Order matters: the helpers must exist before showPremiumDialog wires its buttons to
     * subscriptionHelper and premiumPurchaseHelper, and bodyFont must be loaded before the dialog
     * sets typefaces.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_in_app);
        purchaseManager = new PurchaseManager(this, this);
        purchaseManager.init();

        premiumPurchaseHelper = new PremiumPurchaseHelper(this, this);
        premiumPurchaseHelper.init();

        subscriptionHelper = new SubscriptionHelper(this, this);
        subscriptionHelper.init();

        inventoryHelper=new InventoryHelper(this,this);
        inventoryHelper.init();

        adLoader =new AdLoader(this,this);
        adLoader.init();


        billingClient=new BillingClientWrapper(this,this);
        billingClient.init();

        rewardAdManager=new RewardAdManager(this,this);
        rewardAdManager.init();

        prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());

        bodyFont = FontUtils.getBodyTypeface(this);
        headerFont = FontUtils.getHeaderTypeface(this);

        // Example: launched without the extra, requestType is 9854 (REQUEST_DEFAULT). No video is
        // preloaded, and "No thanks" just finishes.
        requestType = getIntent().getIntExtra("requestCode", REQUEST_DEFAULT);

        // The video starts loading here so it may already be ready when the watermark dialog
        // offers it; otherwise the watch button waits on this same load.
        if (requestType == REQUEST_BACKGROUND || requestType == REQUEST_TEXTURE || requestType == REQUEST_USE_ART ||requestType==REQUEST_REMOVE_ADS) {
            rewardedVideoAd = MobileAds.getRewardedVideoAdInstance(this);
            rewardedVideoAd.setRewardedVideoAdListener(this);
            loadVideoAd();
        }
        showPremiumDialog();

        // Setting a click listener makes the root layout clickable, so taps on it are consumed
        // there.
        findViewById(R.id.rel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                v.getId();
            }
        });

    }

    /**
     * Ad cleanup and helper disposal happen after super.onDestroy. The dispose calls share one try
     * block, so an exception from one ends the rest of the sequence and is only printed.
     */
    @Override
    protected void onDestroy() {
        
        super.onDestroy();
        // Destroy is gated by the same "isAdsDisabled" preference as pause and resume, so the ad
        // object is only touched under one condition.
        if (!prefs.getBoolean("isAdsDisabled", false)) {
            if (rewardedVideoAd != null) {
                rewardedVideoAd.destroy(this);
            }
        }

        try {
            purchaseManager.dispose();
            premiumPurchaseHelper.dispose();
            subscriptionHelper.dispose();
            inventoryHelper.dispose();
            adLoader.dispose();
            billingClient.dispose();
            rewardAdManager.dispose();
        }
        catch (IabHelper.IabAsyncInProgressException e)
        {
            e.printStackTrace();
        }
        catch (NullPointerException e)
        {
            e.printStackTrace();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        // Runs after disposal whatever happened in the try block, since every exception type is
        // caught above.
        FontUtils.clearCache();
        
      
    }

    @Override
    protected void onPause() {
        // The ad is paused before super.onPause, and only when ads are not disabled and an ad
        // instance exists.
        if (!prefs.getBoolean("isAdsDisabled", false)) {
            if (rewardedVideoAd != null) {
                rewardedVideoAd.pause(this);
            }
        }
        super.onPause();
    }

    @Override
    protected void onResume() {
        // Mirrors onPause: the ad is resumed before super.onResume under the same preference and
        // null checks.
        if (!prefs.getBoolean("isAdsDisabled", false)) {
            if (rewardedVideoAd != null) {
                rewardedVideoAd.resume(this);
            }
        }
        super.onResume();
    }

    @Override
    public void onRewardedVideoAdLeftApplication() {
    }

    /**
     * Closing the ad without a reward finishes with no result set, so the caller sees
     * RESULT_CANCELED. With a reward, the result carries isRewardedByVideo plus item extras copied
     * from the launch intent. Example: REQUEST_TEXTURE launched with clickedItemName returns
     * isRewardedByVideo=true and that name, while REQUEST_REMOVE_ADS returns only
     * isRewardedByVideo.
     */
    @Override
    public void onRewardedVideoAdClosed() {
        if (rewarded) {

            Intent output = new Intent();
            output.putExtra("isRewardedByVideo", true);

            if (requestType == REQUEST_BACKGROUND || requestType == REQUEST_TEXTURE) {
                output.putExtra("clickedItemName", getIntent().getStringExtra("clickedItemName"));
            }
            if (requestType == REQUEST_USE_ART) {
                output.putExtra("clickedItemName", getIntent().getStringExtra("clickedItemName"));
                output.putExtra("clickedItemColor", getIntent().getStringExtra("clickedItemColor"));
            }
            setResult(Activity.RESULT_OK, output);
            finish();
        } else {
            finish();
        }
    }

    @Override
    public void onRewarded(RewardItem reward) {
        // Only records the reward; the activity stays open until the ad closes.
        rewarded = true;
    }

    @Override
    public void onRewardedVideoStarted() {
    }

    /**
     * A failed load clears adLoading so the next watch tap can retry. The failure dialog appears
     * only if the user is waiting; a failed preload from onCreate stays silent.
     */
    @Override
    public void onRewardedVideoAdFailedToLoad(int errorCode) {

        adLoading = false;
        if (showAdWhenLoaded) {
            showAdWhenLoaded = false;
            if (loadingDialog != null) {
                loadingDialog.dismiss();
            }
            // This replaces loadingDialog with a new dialog, whose OK button later nulls the
            // field.
            showAdStatusDialog(AdStatus.FAILED_LOADING);

        }

    }

    @Override
    public void onRewardedVideoAdOpened() {
    }

    /**
     * Clears adLoading, and shows the ad only if the user asked to watch while it was loading. A
     * finished preload just waits for the watch button to find isLoaded true.
     */
    @Override
    public void onRewardedVideoAdLoaded() {

        adLoading = false;
        if (showAdWhenLoaded) {
            showAdWhenLoaded = false;
            if (loadingDialog != null) {
                loadingDialog.dismiss();
                loadingDialog = null;
            }
            // isLoaded is checked again before show instead of relying on the callback alone.
            if (rewardedVideoAd.isLoaded()) {
                rewardedVideoAd.show();
            }
        }

    }

  

 


    /**
     * The ad unit id comes from string resources. adLoading is set before loadAd so a tap during
     * the request won't start another load.
     */
    private void loadVideoAd() {
        adLoading = true;
        rewardedVideoAd.loadAd(getResources().getString(R.string.video_ad_unit_id),
                new AdRequest.Builder().build());
    }

    /**
     * Builds the non-cancelable purchase dialog, so only "No thanks" or a finished purchase moves
     * on. Rows are hidden by request type and ownership flags. Example: with isAdsDisabled and
     * isDesignerPurchased both true, the premium, designer and buy-all rows all disappear and only
     * the one-time section remains.
     */
    private void showPremiumDialog() {
        final Dialog premium_dialog = new Dialog(InAppActivity.this);
        premium_dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        premium_dialog.setContentView(R.layout.premium_dialog);
        premium_dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        premium_dialog.setCancelable(false);
        // This local shadows the field but reads the same default preferences file.
        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(InAppActivity.this);


        // A designer request hides the premium row and its divider; only the designer and buy-all
        // options stay visible unless the flags below hide them too.
        if (requestType == REQUEST_DESIGNER) {
            //noinspection ResourceType
            premium_dialog.findViewById(R.id.ll_premium).setVisibility(View.GONE);
            //noinspection ResourceType
            premium_dialog.findViewById(R.id.line_premium).setVisibility(View.GONE);
        }

        if (prefs.getBoolean("isAdsDisabled", false)) {
            //noinspection ResourceType
            premium_dialog.findViewById(R.id.ll_premium).setVisibility(View.GONE);
            //noinspection ResourceType
            premium_dialog.findViewById(R.id.line_premium).setVisibility(View.GONE);
            //noinspection ResourceType
            premium_dialog.findViewById(R.id.ll_buyall).setVisibility(View.GONE);
        }

        if (prefs.getBoolean("isDesignerPurchased", false)) {
            //noinspection ResourceType
            premium_dialog.findViewById(R.id.ll_designer).setVisibility(View.GONE);
            //noinspection ResourceType
            premium_dialog.findViewById(R.id.line_designer).setVisibility(View.GONE);
            //noinspection ResourceType
            premium_dialog.findViewById(R.id.ll_buyall).setVisibility(View.GONE);
        }

        if (prefs.getBoolean("isBuyAllPurchased", false)) {
            //noinspection ResourceType
            premium_dialog.findViewById(R.id.ll_buyall).setVisibility(View.GONE);
        }

        ((TextView) premium_dialog.findViewById(R.id.txtHeadet)).setTypeface(bodyFont);
        ((TextView) premium_dialog.findViewById(R.id.txt1)).setTypeface(bodyFont);
        ((TextView) premium_dialog.findViewById(R.id.txt2)).setTypeface(bodyFont, Typeface.BOLD);
        ((TextView) premium_dialog.findViewById(R.id.txt3)).setTypeface(bodyFont, Typeface.BOLD);

        ((TextView) premium_dialog.findViewById(R.id.headingtxt4)).setTypeface(bodyFont, Typeface.BOLD);
        ((TextView) premium_dialog.findViewById(R.id.txt4)).setTypeface(bodyFont);
        // Each price label prefers the stored "_introprice" value when it is not empty. Otherwise
        // it uses the matching "_price" value, falling back to the literal default when that key
        // is absent. The same pattern repeats for each SKU prefix below.
        if (prefs.getString("PMS_introprice", "").equals("")) {
            ((TextView) premium_dialog.findViewById(R.id.txt5)).setText(prefs.getString("PMS_price", "$2.99"));
        } else {
            ((TextView) premium_dialog.findViewById(R.id.txt5)).setText(prefs.getString("PMS_introprice", "$1.99"));
        }
        ((TextView) premium_dialog.findViewById(R.id.txt5)).setTypeface(bodyFont);

        if (prefs.getString("PYS_introprice", "").equals("")) {
            ((TextView) premium_dialog.findViewById(R.id.txt6)).setText(prefs.getString("PYS_price", "$5.99"));
        } else {
            ((TextView) premium_dialog.findViewById(R.id.txt6)).setText(prefs.getString("PYS_introprice", "$2.99"));
        }
        ((TextView) premium_dialog.findViewById(R.id.txt6)).setTypeface(bodyFont);

        ((TextView) premium_dialog.findViewById(R.id.headingtxt7)).setTypeface(bodyFont, Typeface.BOLD);
        ((TextView) premium_dialog.findViewById(R.id.txt7)).setText(getResources().getString(R.string.txteditsave) + " " + getResources().getString(R.string.inapp_designer_text));
        ((TextView) premium_dialog.findViewById(R.id.txt7)).setTypeface(bodyFont);

        if (prefs.getString("DMS_introprice", "").equals("")) {
            ((TextView) premium_dialog.findViewById(R.id.txt8)).setText(prefs.getString("DMS_price", "$3.99"));
        } else {
            ((TextView) premium_dialog.findViewById(R.id.txt8)).setText(prefs.getString("DMS_introprice", "$1.99"));
        }
        ((TextView) premium_dialog.findViewById(R.id.txt8)).setTypeface(bodyFont);

        if (prefs.getString("DYS_introprice", "").equals("")) {
            ((TextView) premium_dialog.findViewById(R.id.txt9)).setText(prefs.getString("DYS_price", "$11.99"));
        } else {
            ((TextView) premium_dialog.findViewById(R.id.txt9)).setText(prefs.getString("DYS_introprice", "$5.99"));
        }
        ((TextView) premium_dialog.findViewById(R.id.txt9)).setTypeface(bodyFont);

        ((TextView) premium_dialog.findViewById(R.id.headingtxt10)).setTypeface(bodyFont, Typeface.BOLD);
        ((TextView) premium_dialog.findViewById(R.id.txt10)).setText(getResources().getString(R.string.txtPrimimum) + " + " + getResources().getString(R.string.temp_Designer));
        ((TextView) premium_dialog.findViewById(R.id.txt10)).setTypeface(bodyFont);

        if (prefs.getString("BMS_introprice", "").equals("")) {
            ((TextView) premium_dialog.findViewById(R.id.txt11)).setText(prefs.getString("BMS_price", "$4.99"));
        } else {
            ((TextView) premium_dialog.findViewById(R.id.txt11)).setText(prefs.getString("BMS_introprice", "$2.99"));
        }
        ((TextView) premium_dialog.findViewById(R.id.txt11)).setTypeface(bodyFont);

        if (prefs.getString("BYS_introprice", "").equals("")) {
            ((TextView) premium_dialog.findViewById(R.id.txt12)).setText(prefs.getString("BYS_price", "$14.99"));
        } else {
            ((TextView) premium_dialog.findViewById(R.id.txt12)).setText(prefs.getString("BYS_introprice", "$7.99"));
        }
        ((TextView) premium_dialog.findViewById(R.id.txt12)).setTypeface(bodyFont);


        ((TextView) premium_dialog.findViewById(R.id.subs_text)).setTypeface(bodyFont, Typeface.BOLD);
        ((TextView) premium_dialog.findViewById(R.id.onetime_text)).setTypeface(bodyFont, Typeface.BOLD);
        ((TextView) premium_dialog.findViewById(R.id.onetime_header)).setTypeface(bodyFont, Typeface.BOLD);
        ((TextView) premium_dialog.findViewById(R.id.onetime_detail)).setTypeface(bodyFont);
        ((TextView) premium_dialog.findViewById(R.id.txt_onetime)).setTypeface(bodyFont);
        ((TextView) premium_dialog.findViewById(R.id.txt_onetime)).setText(prefs.getString("baprice", "$14.99"));

        ((Button) premium_dialog.findViewById(R.id.no_thanks)).setTypeface(bodyFont);






        ((RelativeLayout) premium_dialog.findViewById(R.id.btn_PremiumMonthly)).setOnClickListener(new RelativeLayout.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Every purchase button checks connectivity first; offline, only the message
                // dialog appears and no purchase flow starts.
                if (isNetworkAvailable()) {
                    // All six subscription buttons go through subscriptionHelper with RC_REQUEST
                    // and differ only in SKU constant.
                    subscriptionHelper.purchaseItem(Constants.SKU_SUBSCRIPTION_MONTHLY, Constants.RC_REQUEST);
                } else {
                    showMessageDialog(getResources().getString(R.string.internet_is_required));
                }
            }
        });


        ((RelativeLayout) premium_dialog.findViewById(R.id.btn_PremiumYearly)).setOnClickListener(new RelativeLayout.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isNetworkAvailable()) {
                    subscriptionHelper.purchaseItem(Constants.SKU_SUBSCRIPTION_YEARLY, Constants.RC_REQUEST);
                } else {
                    showMessageDialog(getResources().getString(R.string.internet_is_required));
                }
            }
        });

        ((RelativeLayout) premium_dialog.findViewById(R.id.btn_DesignMonthly)).setOnClickListener(new RelativeLayout.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isNetworkAvailable()) {
                    subscriptionHelper.purchaseItem(Constants.SKU_DESIGNER_MONTHLY, Constants.RC_REQUEST);
                } else {
                    showMessageDialog(getResources().getString(R.string.internet_is_required));
                }
            }
        });

        ((RelativeLayout) premium_dialog.findViewById(R.id.btn_DesignYearly)).setOnClickListener(new RelativeLayout.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isNetworkAvailable()) {
                    subscriptionHelper.purchaseItem(Constants.SKU_DESIGNER_YEARLY, Constants.RC_REQUEST);
                } else {
                    showMessageDialog(getResources().getString(R.string.internet_is_required));
                }
            }
        });

        ((RelativeLayout) premium_dialog.findViewById(R.id.btn_BuyAllMonthly)).setOnClickListener(new RelativeLayout.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isNetworkAvailable()) {
                    subscriptionHelper.purchaseItem(Constants.SKU_BUY_ALL_MONTHLY, Constants.RC_REQUEST);
                } else {
                    showMessageDialog(getResources().getString(R.string.internet_is_required));
                }
            }
        });

        ((RelativeLayout) premium_dialog.findViewById(R.id.btn_BuyAllYearlt)).setOnClickListener(new RelativeLayout.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isNetworkAvailable()) {
                    subscriptionHelper.purchaseItem(Constants.SKU_BUY_ALL_YEARLY, Constants.RC_REQUEST);
                } else {
                    showMessageDialog(getResources().getString(R.string.internet_is_required));
                }
            }
        });

        ((RelativeLayout) premium_dialog.findViewById(R.id.btn_onetime)).setOnClickListener(new RelativeLayout.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (isNetworkAvailable()) {
                    // The one-time purchase uses a different helper and request code, and its SKU
                    // is looked up at click time via BuyAll.getSku.
                    premiumPurchaseHelper.purchaseItem(BuyAll.getSku(InAppActivity.this), Constants.RC_REQUEST_ONETIME);
                } else {
                    showMessageDialog(getResources().getString(R.string.internet_is_required));
                }
            }
        });


        // "No thanks" always dismisses the dialog. For the three art-related types, the watermark
        // dialog follows only when "removeWatermark" is false. Every other type,
        // REQUEST_REMOVE_ADS included, finishes at once.
        premium_dialog.findViewById(R.id.no_thanks).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                premium_dialog.dismiss();

                if (requestType == REQUEST_BACKGROUND || requestType == REQUEST_TEXTURE || requestType == REQUEST_USE_ART) {
                    if (!prefs.getBoolean("removeWatermark", false)) {
                        showWatermarkDialog();
                    }

                } else {
                    finish();
                }
            }
        });


        // Animations must be set before show() to apply to the opening transition.
        premium_dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation_; // to add dialog opening and closing animation effect.
        premium_dialog.show();
        // The dim flag is added after show(), once the window is attached.
        premium_dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

    }


    /**
     * Ignores sku and builds the result from preference flags as they stand at call time.
     * REQUEST_DESIGNER returns designer and watermark flags. The art types add clickedItemName,
     * and REQUEST_USE_ART also adds clickedItemColor. For REQUEST_DEFAULT or an unknown code no
     * branch matches, so nothing is set and the activity stays open.
     */
    @Override
    public void onPurchaseFinished(String sku) {
        if (requestType == REQUEST_DESIGNER) {
            boolean designerStatus = prefs.getBoolean("isDesignerPurchased", false);
            boolean removeWatermarkStatus = prefs.getBoolean("removeWatermark", false);

            Intent i = new Intent();
            i.putExtra("isDesignerPurchased", designerStatus);
            i.putExtra("removeWatermark", removeWatermarkStatus);
            setResult(Activity.RESULT_OK, i);
            finish();
        } else if (requestType == REQUEST_BACKGROUND || requestType == REQUEST_TEXTURE) {
            boolean adsDisabled = prefs.getBoolean("isAdsDisabled", false);
            boolean removeWatermark = prefs.getBoolean("removeWatermark", false);

            Intent i = new Intent();
            i.putExtra("isAdsDisabled", adsDisabled);
            i.putExtra("clickedItemName", getIntent().getStringExtra("clickedItemName"));
            i.putExtra("removeWatermark", removeWatermark);
            setResult(Activity.RESULT_OK, i);
            finish();
        } else if (requestType == REQUEST_USE_ART) {
            boolean adsDisabled = prefs.getBoolean("isAdsDisabled", false);
            boolean removeWatermark = prefs.getBoolean("removeWatermark", false);

            Intent i = new Intent();
            i.putExtra("isAdsDisabled", adsDisabled);
            i.putExtra("clickedItemName", getIntent().getStringExtra("clickedItemName"));
            i.putExtra("clickedItemColor", getIntent().getStringExtra("clickedItemColor"));
            i.putExtra("removeWatermark", removeWatermark);
            setResult(Activity.RESULT_OK, i);
            finish();

        }else if (requestType==REQUEST_REMOVE_ADS)
        {
            boolean adsDisabled = prefs.getBoolean("isAdsDisabled", false);
            boolean removeWatermark = prefs.getBoolean("removeWatermark", false);

            Intent i = new Intent();
            i.putExtra("isAdsDisabled", adsDisabled);
            i.putExtra("removeWatermark", removeWatermark);
            setResult(Activity.RESULT_OK, i);
            finish();

        }
    }

    /**
     * Offers the rewarded video as the alternative to buying. Header and message change with
     * requestType, and for other types the layout's texts are left as they are.
     */
    public void showWatermarkDialog() {
        final Dialog dialog = new Dialog(InAppActivity.this, android.R.style.Theme_DeviceDefault_Dialog_NoActionBar);
        dialog.setContentView(R.layout.remove_watermark_vidadv_dialog);
        dialog.setCancelable(false);

        TextView headertext = dialog.findViewById(R.id.headertext);
        TextView remove_watermark_msg = dialog.findViewById(R.id.remove_watermark_msg);
        Button no_thanks = dialog.findViewById(R.id.no_thanks);
        Button watch_ad = dialog.findViewById(R.id.watch_ad);

        headertext.setTypeface(headerFont);
        remove_watermark_msg.setTypeface(bodyFont);
        no_thanks.setTypeface(bodyFont);
        watch_ad.setTypeface(bodyFont);

        if (requestType == REQUEST_BACKGROUND) {
            remove_watermark_msg.setText(getResources().getString(R.string.use_background));
            headertext.setText(getResources().getString(R.string.useart));
            watch_ad.setText(getResources().getString(R.string.watchnow));
        } else if (requestType == REQUEST_TEXTURE) {
            remove_watermark_msg.setText(getResources().getString(R.string.use_texture));
            headertext.setText(getResources().getString(R.string.useart));
            watch_ad.setText(getResources().getString(R.string.watchnow));
        } else if (requestType == REQUEST_USE_ART) {
            remove_watermark_msg.setText(getResources().getString(R.string.useart_msg));
            headertext.setText(getResources().getString(R.string.useart));
            watch_ad.setText(getResources().getString(R.string.watchnow));
        }

        // Declining here finishes with no result set, so the caller gets RESULT_CANCELED.
        no_thanks.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                finish();
            }
        });

        watch_ad.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed before branching, which leads to one of three outcomes:
                // offline shows the internet dialog, a loaded ad is shown at once, and otherwise
                // the loading dialog waits for the load callback.
                dialog.dismiss();

                if (isNetworkAvailable()) {
                    if (rewardedVideoAd.isLoaded()) {
                        rewardedVideoAd.show();
                    } else {
                        showAdStatusDialog(AdStatus.LOADING);
                        showAdWhenLoaded = true;

                        // A load may already be running from onCreate; in that case only
                        // showAdWhenLoaded is set and the running load's callback takes over.
                        if (!adLoading) {
                            adLoading = true;
                            loadVideoAd();
                        }

                    }
                } else {
                    showAdStatusDialog(AdStatus.INTERNET);
                }
            }
        });

        dialog.show();
    }

    /**
     * Part of the listener interface this activity implements, so callers holding the activity as
     * listener can show a message too. The dialog can only be closed with its OK button.
     */
    @Override
    public void showMessageDialog(String msg) {
        final Dialog internet_dialog = new Dialog(InAppActivity.this, android.R.style.Theme_DeviceDefault_Dialog);
        internet_dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        internet_dialog.setCancelable(false);
        internet_dialog.setContentView(R.layout.interner_connection_dialog);
        TextView header = internet_dialog.findViewById(R.id.heater);
        header.setTypeface(headerFont);
        TextView msg_txt = internet_dialog.findViewById(R.id.txt_free);
        msg_txt.setTypeface(bodyFont);
        msg_txt.setText(msg);
        Button btn_ok = internet_dialog
                .findViewById(R.id.btn_ok);
        btn_ok.setTypeface(bodyFont);
        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                internet_dialog.dismiss();
            }
        });
        internet_dialog.show();
    }

    /**
     * Returns false when there is no active network, and otherwise the connected state of the
     * active network.
     */
    final boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        if (networkInfo != null) {
            return networkInfo.isConnected();
        } else {
            return false;
        }
    }

    /**
     * Selects the texts of showAdStatusDialog: INTERNET for offline, LOADING while waiting for the
     * ad, FAILED_LOADING after a failed load.
     */
    enum AdStatus {
        INTERNET,
        LOADING,
        FAILED_LOADING
    }

    /**
     * Each call creates a new dialog and overwrites loadingDialog. Only btn_no stays visible.
     * Example: LOADING shows the ad_loading header with a cancel button, while INTERNET and
     * FAILED_LOADING label the same button ok.
     */
    private void showAdStatusDialog(AdStatus status) {
        loadingDialog = new Dialog(InAppActivity.this, android.R.style.Theme_DeviceDefault_Light_Dialog_NoActionBar);
        loadingDialog.setContentView(R.layout.exitalert_dialog);
        loadingDialog.setCancelable(false);


        // The current window attributes are copied first so only width, height and dim change.
        // They are applied after show(), when the window exists.
        WindowManager.LayoutParams wmlp = new WindowManager.LayoutParams();
        wmlp.copyFrom(loadingDialog.getWindow().getAttributes());
        wmlp.width = WindowManager.LayoutParams.MATCH_PARENT;
        wmlp.height = WindowManager.LayoutParams.WRAP_CONTENT;


        TextView header_text = loadingDialog.findViewById(R.id.header_text);
        header_text.setTypeface(bodyFont);
        TextView msg = loadingDialog.findViewById(R.id.msg);
        msg.setTypeface(bodyFont);
        TextView btn_yes = loadingDialog.findViewById(R.id.btn_yes);
        btn_yes.setTypeface(bodyFont);
        TextView btn_no = loadingDialog.findViewById(R.id.btn_no);
        btn_no.setTypeface(bodyFont);


        Resources res = getResources();
        btn_no.setText(res.getString(R.string.ok));

        if (status == AdStatus.INTERNET) {
            header_text.setText(res.getString(R.string.no_internet));
            msg.setText(getResources().getString(R.string.check_internet));
            btn_yes.setVisibility(View.GONE);
        } else if (status == AdStatus.LOADING) {
            header_text.setText(res.getString(R.string.ad_loading));
            msg.setText(getResources().getString(R.string.ad_loading_msg));
            btn_yes.setVisibility(View.GONE);
            btn_no.setText(res.getString(R.string.cancel));
        } else if (status == AdStatus.FAILED_LOADING) {
            header_text.setText(res.getString(R.string.ad_loading_failed));
            msg.setText(getResources().getString(R.string.ad_loading_failed_msg));
            btn_yes.setVisibility(View.GONE);
        }


        btn_no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancelling clears showAdWhenLoaded, so a load that finishes later won't pop the
                // ad up unasked.
                showAdWhenLoaded = false;
                loadingDialog.dismiss();
                loadingDialog = null;
            }
        });

        // A dim of 0.7 takes effect only together with FLAG_DIM_BEHIND, which is added after the
        // attributes are set.
        wmlp.dimAmount = (float) 0.7;
        loadingDialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation_; // to add dialog opening and closing animation effect.
        loadingDialog.show();
        loadingDialog.getWindow().setAttributes(wmlp);
        loadingDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
    }
}
