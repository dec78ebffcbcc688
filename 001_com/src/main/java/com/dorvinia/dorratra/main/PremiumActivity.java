/*
 * Shows a purchase offer banner and, on leaving, may offer a rewarded video instead. onCreate
 * reads the reward prompt flag and type from the intent and takes the billing data source, ads
 * object and placement value from DorraTraApplication. It then builds the banner, or, when the
 * application is another class, shows a non-cancelable error dialog with a mail option. Back
 * presses and onClose go through onBackPressed, which finishes at once for a purchaser and
 * otherwise shows the reward dialog only when the prompt was requested and the placement is
 * non-zero. finish is called only from finishWithResult, which returns RESULT_OK with an
 * isGetRewarded extra.
 */
package com.dorvinia.dorratra.main;

import rewarddialog.RewardDialog;
import rewarddialog.RewardDialogConfig;
import rewarddialog.RewardDialogFactory;

import offerbanner.OfferBanner;
import offerbanner.OfferBannerBuilder;

import logging.ErrorLogger;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.core.view.WindowInsetsControllerCompat;

import callbacks.ActivityCallbacks;

import com.dorvinia.dorratra.R;
import com.dorvinia.dorratra.utility.AdPlacement;

import util.DisplayUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The activity is handed as a listener both to OfferBannerBuilder.create and to app.ads.v, so the
 * callback methods at the end of the class can be invoked by either.
 */
public class PremiumActivity extends AppCompatActivity implements OfferBanner.OfferBannerListener, ActivityCallbacks {

    /**
     * Request code for the mail intent, checked in onActivityResult; its value also appears in the
     * error text as "ERROR CODE:4444" when the banner cannot be built.
     */
    private final int mailRequestCode = 4444;
    private OfferBanner offerBanner;
    private DorraTraApplication app = null;
    private boolean showRewardDialog = false;
    /**
     * Set only in onRewardEarned and never reset; finishWithResult returns it as the isGetRewarded
     * extra.
     */
    private boolean rewardEarned = false;
    /**
     * Kept when the intent has no extras or the extra is not a RewardDialogType; it picks the
     * dialog title and message at the end of onCreate.
     */
    private RewardDialogType rewardDialogType = RewardDialogType.WATERMARK;
    private RewardDialog rewardDialog = null;
    private RewardDialog.RewardDialogListener rewardDialogListener;
    /**
     * Stays 1 when the application is not DorraTraApplication. Otherwise it is replaced by the
     * stored placement, which defaults to 0 and then turns the reward prompt off.
     */
    private int rewardPlacement = 1;

    public enum RewardDialogType {
        WATERMARK, STICKER, BACKGROUND, TEXTURE
    }

    /**
     * Used as the insets listener for the header bar on API 35 and up. It returns the insets
     * unchanged, so other views still receive them.
     */
    private static WindowInsetsCompat applySystemBarInsets(View view, WindowInsetsCompat insets) {
        Insets systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
        int top = systemBars.top;
        int bottom = systemBars.bottom;
        // Padding is replaced, left and right included, only when both bars report a size; with
        // top 63 and bottom 0 the 24dp top and 16dp bottom padding set in onCreate stays.
        if (top > 0 && bottom > 0) {
            view.setPadding(systemBars.left, top, systemBars.right, bottom);
        }
        return insets;
    }

    /**
     * Not cancelable, so the user must press OK, which finishes the screen, or send mail. The mail
     * app's result reaches onActivityResult with mailRequestCode.
     */
    private void showErrorDialog(String title, String description, String errorLog) {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.common_dialog_bottom_two_button);

        ((TextView) dialog.findViewById(R.id.title)).setText(title);
        ((TextView) dialog.findViewById(R.id.description)).setText(description);

        // The OK action uses the layout's no_button and the mail action uses its yes_button, both
        // relabelled here.
        Button okButton = dialog.findViewById(R.id.no_button);
        okButton.setText(getResources().getString(R.string.ok));
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                finishWithResult();
            }
        });

        Button mailButton = dialog.findViewById(R.id.yes_button);
        mailButton.setText(getResources().getString(R.string.send_mail));
        mailButton.setVisibility(View.VISIBLE);
        mailButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                Intent emailIntent = new Intent(Intent.ACTION_SENDTO);
                // ACTION_SENDTO with a mailto: URI limits the choice to apps that handle email
                // addresses.
                emailIntent.setData(Uri.parse("mailto:"));
                emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[] {getResources().getString(R.string.developer_email)});
                emailIntent.putExtra(Intent.EXTRA_SUBJECT,
                        getResources().getString(R.string.app_name) + " V4.3 43");
                // The body is the bug description, the error log and the device info, separated by
                // blank lines, so the report carries the error code passed in.
                emailIntent.putExtra(Intent.EXTRA_TEXT, getResources().getString(R.string.bug_description) + "\n\n" + errorLog + "\n\n" + getResources().getString(R.string.device_info) + "\n" + DisplayUtils.getDeviceInfo(PremiumActivity.this));
                try {
                    startActivityForResult(emailIntent, mailRequestCode);
                } catch (ActivityNotFoundException ex) {
                    new ErrorLogger().logException(ex, "Exception");
                    ex.printStackTrace();
                    // Without a mail app the screen closes as OK closes it.
                    finishWithResult();
                }
            }
        });

        // getWindow can return null, so the transparent background and custom animation are set
        // only when a window exists.
        if (dialog.getWindow() != null) {
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.getWindow().getAttributes().windowAnimations = R.style.custom_bottom_dialog_animation;
        }
        dialog.show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        Window window = getWindow();
        window.setNavigationBarColor(ContextCompat.getColor(this, R.color.colorBackground));
        
        // On API 35 and up the window is drawn edge to edge, with dark icons on light status and
        // navigation bars. Older versions hide the title and go full screen instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
            WindowCompat.setDecorFitsSystemWindows(window, false);
            window.setStatusBarColor(ContextCompat.getColor(this, R.color.colorWhite));
            
            WindowInsetsControllerCompat windowInsetsController = new WindowInsetsControllerCompat(window, window.getDecorView());
            windowInsetsController.setAppearanceLightStatusBars(true);
            windowInsetsController.setAppearanceLightNavigationBars(true);
        } else {
            // requestWindowFeature has to come before setContentView, which is why this branch
            // runs first.
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }

        setContentView(R.layout.activity_premium);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
            View topBar = findViewById(R.id.header_bar);
            // The 24dp top and 16dp bottom padding is what stays when applySystemBarInsets leaves
            // it alone. requestApplyInsets asks for a new insets pass so the listener runs for
            // this view.
            topBar.setPadding(0, DisplayUtils.dpToPx(this, 24.0f), 0, DisplayUtils.dpToPx(this, 16.0f));
            ViewCompat.setOnApplyWindowInsetsListener(topBar, PremiumActivity::applySystemBarInsets);
            ViewCompat.requestApplyInsets(topBar);
        }

        // Portrait is forced only below API 26.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        // Both extras are read only when the intent carries extras; otherwise showRewardDialog
        // stays false.
        if (getIntent() != null && getIntent().getExtras() != null) {
            showRewardDialog = getIntent().getBooleanExtra("showRewardVideoDialog", false);
            Serializable serializable = getIntent().getSerializableExtra("rewardVideoDialogType");
            if (serializable instanceof RewardDialogType) {
                rewardDialogType = (RewardDialogType) serializable;
            }
        }
        // app stays null for any other application class, and every later use of app is guarded by
        // a null check.
        if (getApplication() instanceof DorraTraApplication) {
            app = (DorraTraApplication) getApplication();
        }
        if (app != null) {
            rewardPlacement = app.preferences.getPlacementValue(AdPlacement.PREMIUM_ACTIVITY_REWARDED, 0);
        }

        // Four feature strings, handed to the banner after it is built.
        List<String> premiumFeatures = new ArrayList<>();
        Resources resources = getResources();
        premiumFeatures.add(resources.getString(R.string.feature_1));
        premiumFeatures.add(resources.getString(R.string.feature_2));
        premiumFeatures.add(resources.getString(R.string.feature_3));
        premiumFeatures.add(resources.getString(R.string.feature_4));

        if (app != null) {
            // Built only with app present, since it needs app.billingDataSource. logo_pack_5 is
            // the primary product and logo_pack_more the secondary one; hasAnyPurchase checks both
            // as well.
            offerBanner = OfferBannerBuilder.create(this, this, app.billingDataSource)
                    .setPrimaryProductId(resources.getString(R.string.logo_pack_5))
                    .setSecondaryProductId(resources.getString(R.string.logo_pack_more))
                    .setSupportEmail(resources.getString(R.string.developer_email))
                    .setAccentColor(resources.getColor(2131100498))
                    .setTitleFont("akifont10.ttf")
                    .setButtonFont("akifont10.ttf")
                    .setBackgroundColor(resources.getColor(R.color.pinkColor))
                    .setBackgroundScaleType(ImageView.ScaleType.CENTER_CROP)
                    .setTitleColor(resources.getColor(R.color.colorWhite))
                    .setSubtitleColor(resources.getColor(R.color.colorBackgroundDark))
                    .setTitleSize(18)
                    .setCloseIcon("ic_close")
                    .setCloseIconSize(30, 30)
                    .setCloseIconMargins(10, 0, 0, 0)
                    .setCloseIconVisibility(View.VISIBLE)
                    .setHeaderColor(resources.getColor(R.color.colorWhite))
                    .setPeriodText(resources.getString(R.string.per_week))
                    .setPeriodTextColor(resources.getColor(R.color.colorBackgroundDark))
                    .setPeriodTextSize(18)
                    .setBulletIcon("dot")
                    .setFeatureTextColor(resources.getColor(R.color.colorBackgroundDark))
                    .setFeatureTextSize(16)
                    .setFeatureBulletSize(3)
                    .setFeatureBulletMargin(0)
                    .setFeatureSpacing(2)
                    .setFeatureGravity(Gravity.NO_GRAVITY)
                    .setFeatureStyle(Typeface.NORMAL)
                    .setOfferTextColor(resources.getColor(R.color.colorBackgroundDark))
                    .setOfferBanner("offer_banner")
                    .setOfferTitleColor(resources.getColor(R.color.colorBackgroundDark))
                    .setPlanSelectedColor(resources.getColor(R.color.colorWhite))
                    .setPlanUnselectedColor(resources.getColor(R.color.colorWhite))
                    .setPlanBorderColor(resources.getColor(R.color.colorWhite))
                    .setPlanBadgeEnabled(true)
                    .setPlanTextColor(resources.getColor(R.color.colorBackgroundDark))
                    .setPlanBackgroundColor(resources.getColor(R.color.colorWhite))
                    .setDisabledColor(Color.GRAY)
                    .setTermsTextColor(resources.getColor(R.color.colorBackgroundDark)).setTermsTypeface(null)
                    .setBuyButtonColor(resources.getColor(R.color.colorWhite))
                    .setBuyButtonBackground("round_solid_bg_yellow_border")
                    .setBuyButtonHeight(35)
                    .setBuyButtonMargins(5, 5, 5, 5)
                    .setBuyButtonTextColor(resources.getColor(R.color.colorBackgroundDark))
                    .setBuyButtonTextSize(18)
                    .setRestoreButtonBackground("round_solid_bg_yellow_border")
                    .setRestoreButtonColor(resources.getColor(2131100498))
                    .setRestoreButtonHeight(20)
                    .setRestoreButtonTextColor(resources.getColor(R.color.colorBackgroundDark))
                    .setRestoreButtonTextSize(15)
                    .build()
                  ;
                    // Features are set on the built banner before its view is added to the holder
                    // that showRewardPrompt later hides.
                    offerBanner.setFeatures(premiumFeatures);
            ((RelativeLayout) findViewById(R.id.offer_banner_holder)).addView(offerBanner.getView());
        } else {
            // Without the application instance there is no billing source for a banner, so an
            // error dialog is shown instead.
            showErrorDialog(getResources().getString(R.string.error), getResources().getString(R.string.bug_description), "ERROR CODE:" + mailRequestCode);
        }

        // Created before rewardDialog is assigned, so both callbacks check it for null before
        // dismissing.
        rewardDialogListener = new RewardDialog.RewardDialogListener() {
            @Override
            public void onCancel() {
                if (rewardDialog != null) {
                    rewardDialog.dismiss();
                }
                finishWithResult();
            }

            @Override
            public void onConfirm() {
                if (rewardDialog != null) {
                    rewardDialog.dismiss();
                }
                // With app present, confirm starts the ad call with rewardPlacement and this
                // activity as listener and does not finish here; closing is left to the callbacks
                // such as onFinish. Without app it finishes at once.
                if (app != null) {
                    app.ads.v(PremiumActivity.this, rewardPlacement, PremiumActivity.this);
                } else {
                    finishWithResult();
                }
            }
        };

        // Built on every start, though it is shown only from showRewardPrompt; applyConfig below
        // fills in its text.
        rewardDialog = RewardDialogFactory.create(this, rewardDialogListener)
                .setTitleFont("akifont10.ttf")
                .setMessageFont("akifont10.ttf")
                .setTitleColor(resources.getColor(R.color.blackTransparentColor))
                .setTitleStyle(Typeface.NORMAL)
                .setTitleSize(20)
                .setMessageColor(resources.getColor(R.color.white))
                .setMessageStyle(Typeface.NORMAL)
                .setSecondaryTextColor(resources.getColor(R.color.blackTransparentColor))
                .setMessageSize(18)
                .setPositiveTextColor(resources.getColor(R.color.colorWhite))
                .setNegativeTextColor(resources.getColor(R.color.blackTransparentColor))
                .setButtonTextSize(16)
                .setPositiveBackground("round_solid_bg_yellow_border")
                .setNegativeBackground("round_solid_bg_yellow_border")
                .setButtonPadding(DisplayUtils.dpToPx(this, 10.0f), DisplayUtils.dpToPx(this, 5.0f), DisplayUtils.dpToPx(this, 10.0f), DisplayUtils.dpToPx(this, 5.0f))
                .setButtonHeight(DisplayUtils.dpToPx(this, 30.0f))
                .build();

        RewardDialogConfig config = new RewardDialogConfig();
        // WATERMARK gets the need_credit title and the other three types share the reward title,
        // each with its own message.
        if (rewardDialogType == RewardDialogType.WATERMARK) {
            config.setTitle(resources.getString(R.string.need_credit));
            config.setMessage(resources.getString(R.string.reward_for_no_watermark));
        } else if (rewardDialogType == RewardDialogType.STICKER) {
            config.setTitle(resources.getString(R.string.reward));
            config.setMessage(resources.getString(R.string.reward_for_sticker));
        } else if (rewardDialogType == RewardDialogType.BACKGROUND) {
            config.setTitle(resources.getString(R.string.reward));
            config.setMessage(resources.getString(R.string.reward_for_background));
        } else if (rewardDialogType == RewardDialogType.TEXTURE) {
            config.setTitle(resources.getString(R.string.reward));
            config.setMessage(resources.getString(R.string.reward_for_texture));
        }
        // Cancel uses the ok label, and both button labels are the same for every type.
        config.setCancelText(resources.getString(R.string.ok));
        config.setConfirmText(resources.getString(R.string.reward_for_free_logo));
        rewardDialog.applyConfig(config);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result from the mail app closes the screen, whatever resultCode it carries.
        if (requestCode == mailRequestCode) {
            finishWithResult();
        }
    }

    @Override
    protected void onDestroy() {
        // offerBanner is null when the application was not DorraTraApplication.
        if (offerBanner != null) {
            offerBanner.onDestroy();
        }
        super.onDestroy();
    }

    @Override
    public void onClose() {
        // Routes onClose through onBackPressed, so it gets the same purchase and reward checks as
        // the back button.
        onBackPressed();
    }

    @Override
    public void onDismiss(String productId) {
        // productId is ignored; any dismissal finishes the screen.
        finishWithResult();
    }

    /**
     * finish is called only here, so every close started in this class sets RESULT_OK with
     * isGetRewarded. release runs first when a banner exists.
     */
    private void finishWithResult() {
        if (offerBanner != null) {
            offerBanner.release();
        }
        Intent resultIntent = new Intent();
        resultIntent.putExtra("isGetRewarded", rewardEarned);
        setResult(RESULT_OK, resultIntent);
        finish();
    }

    @Override
    public void onBackPressed() {
        if (app != null) {
            // app.ads.w is given the purchase state as it is now, read again from billing rather
            // than taken from startup.
            app.ads.w(app.hasAnyPurchase());
        }
        // A purchaser always leaves at once and never sees the reward prompt.
        if (app != null && app.hasAnyPurchase()) {
            finishWithResult();
            return;
        }
        // Offer a rewarded video before leaving when requested and enabled
        if (showRewardDialog && rewardPlacement != 0) {
            showRewardPrompt();
        } else {
            finishWithResult();
        }
    }

    private void showRewardPrompt() {
        // The banner holder is hidden so only the dialog shows; nothing here makes it visible
        // again, since both dialog buttons lead to leaving or to the ad call.
        findViewById(R.id.offer_banner_holder).setVisibility(View.GONE);
        rewardDialog.show();
    }

    @Override
    public void onAdLoaded() {
    }

    @Override
    public void onRewardEarned() {
        // Only records the reward; the screen closes later through onFinish or another exit.
        rewardEarned = true;
    }

    @Override
    public void onFinish() {
        finishWithResult();
    }
}
