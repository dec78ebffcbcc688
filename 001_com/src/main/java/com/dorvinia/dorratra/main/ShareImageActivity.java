/*
 * Shows a saved image from the intent's data URI in a zoomable view and offers cancel, create-new,
 * share and more-apps actions. All clicks go through onClick, which also switches three tab panels
 * and handles a feedback row whose use is stored under "feedBack" in "MY_PREFS_NAME". When the
 * extra "way" is "logo", onCreate counts saves and either shows a saved dialog at once or first
 * requests an in-app review. Dismissing the saved dialog can open a rate/share dialog with preview
 * composites. Ads, interstitial-before-share and banner lifecycle apply only when the application
 * is a DorraTraApplication.
 */
package com.dorvinia.dorratra.main;

import logging.ErrorLogger;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.core.view.WindowInsetsControllerCompat;

import callback.PremiumListener;

import com.google.android.gms.tasks.Task;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;
import com.dorvinia.dorratra.R;
import com.davemorrissey.labs.subscaleview.ImageSource;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.dorvinia.dorratra.utility.AdPlacement;
import com.dorvinia.dorratra.utility.FontUtils;
import com.msl.android_module_ads.main.AdLoader;

import ads.AdManager;

import util.BitmapLoader;
import util.DisplayUtils;
import utils.ShareTarget;

public class ShareImageActivity extends AppCompatActivity implements OnClickListener, PremiumListener {
    /**
     * Builds the store listing URL from the package name and hands it to whatever app handles
     * ACTION_VIEW; the share dialog's learn-more button uses it.
     */
    private void openPlayStore(String packageName) {
        String url = "https://play.google.com/store/apps/details?id=" + packageName;
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(url));
        startActivity(intent);
    }
    /**
     * Inset listener for the top bar on Android 15 and above. It replaces the padding only when
     * both the top and bottom system bar insets are positive; otherwise the 24dp/16dp padding set
     * in onCreate stays. For example, top 63 and bottom 0 leaves the padding unchanged. Insets are
     * returned unconsumed so child views still receive them.
     */
    private static WindowInsetsCompat applySystemBarInsets(View v, WindowInsetsCompat insets) {
        Insets systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
        int top = systemBars.top;
        int bottom = systemBars.bottom;
        if (top <= 0 || bottom <= 0) {
            return insets;
        }
        v.setPadding(systemBars.left, top, systemBars.right, bottom);
        return insets;
    }

    /**
     * Receives the PremiumActivity result through the launcher registered in onCreate. It shares
     * only on RESULT_OK with a non-null data intent; a cancelled or empty result does nothing.
     */
    private void onPremiumResult(ActivityResult result) {
        if (result.getResultCode() == Activity.RESULT_OK && result.getData() != null) {
            shareImage();
        }
    }

    /**
     * Completion of the review request made in onCreate. On success it keeps the ReviewInfo and
     * launches the flow. On failure nothing follows, so the saved dialog is not shown on that
     * path.
     */
    private void onReviewInfoReady(Task<ReviewInfo> task) {
        if (task.isSuccessful()) {
            reviewInfo = task.getResult();
            launchReview();
        }
    }

    /**
     * Runs when the review flow ends, whatever its outcome. The Play review API does not report
     * whether a review was given. The guard keeps the dialog from being attached to a finishing or
     * destroyed activity.
     */
    private void onReviewFlowComplete(Task<Void> task) {
        if (!isFinishing() && !isDestroyed()) {
            showSavedDialog();
        }
    }

    /**
     * Builds a mailto URI with the support address, the app title plus a fixed suffix as subject,
     * and the feedback text as body. Uri.encode escapes spaces and punctuation so the query stays
     * parseable; the cc parameter is left empty.
     */
    private void sendFeedbackEmail() {
        String uriText = "mailto:" + getResources().getString(R.string.email)
                + "?cc=" + "&subject=" + Uri.encode(getResources().getString(R.string.app_title) + " V4.3 43")
                + "&body=" + Uri.encode(getResources().getString(R.string.feedback_text));

        // ACTION_SENDTO with mailto data limits the handlers to email clients.
        Intent intent = new Intent(Intent.ACTION_SENDTO);
        intent.setData(Uri.parse(uriText));
        try {
            // Returning from the mail app is handled in onActivityResult.
            startActivityForResult(intent, FEEDBACK_REQUEST_CODE);
        } catch (ActivityNotFoundException e) {
            // With no mail app, onActivityResult never runs, so the feedback row stays visible and
            // the user can pick another option.
            new ErrorLogger().log(e, "Exception");
            Toast.makeText(this, getResources().getString(R.string.no_mail_app), Toast.LENGTH_SHORT).show();
        }
    }

    private SubsamplingScaleImageView imageView;
    private Uri imageUri = null;
    private Typeface titleTypeface;
    private Typeface bodyTypeface;
    private ActivityResultLauncher<Intent> resultLauncher;
    /**
     * Tab icon views, indexed image_view, text_view, etc_view. They are filled in onCreate after
     * initViews, and each tab click sets one of them to its active drawable.
     */
    private final View[] tabIcons = new View[3];
    /**
     * Panels indexed etc2, text2, share2. showPanel walks all three, so every slot must be filled
     * before any tab click.
     */
    private final RelativeLayout[] tabPanels = new RelativeLayout[3];
    /**
     * Tab labels indexed etc2_txt, text2_txt, share2_txt; highlightTab recolours all three.
     */
    private final TextView[] tabLabels = new TextView[3];
    private LinearLayout feedbackLayout;
    private LinearLayout bottomLayout;
    private ReviewManager reviewManager;
    private ReviewInfo reviewInfo;
    /**
     * Shared by the mail and store launches, so onActivityResult hides the feedback row after
     * either one.
     */
    private static final int FEEDBACK_REQUEST_CODE = 2299;
    /**
     * elapsedRealtime of the last accepted click. Starting at 0 lets the first click through once
     * the device has been up longer than the 1500 ms window.
     */
    private long lastClickTime = 0;
    private SharedPreferences prefs;
    /**
     * One editor shared by onCreate and onClick; each write is followed by commit, so it is stored
     * synchronously.
     */
    private SharedPreferences.Editor prefsEditor;
    private SharedPreferences defaultPrefs;
    /**
     * Stays null when the application is not a DorraTraApplication; every ad and purchase path
     * checks it first.
     */
    private DorraTraApplication app = null;
    /**
     * Loaded only in onCreate when feedback was already given. It is set back to null in onResume
     * once a purchase exists, which makes onPause and onDestroy skip it.
     */
    private AdManager bannerAd = null;

    /**
     * The subsampling view decodes tiles lazily from the URI. A null URI shows a toast and
     * finishes. An OutOfMemoryError from setImage is logged and leaves the view empty instead of
     * ending the app.
     */
    private void loadImage(Uri sourceUri) {
        if (sourceUri == null) {
            Toast.makeText(ShareImageActivity.this, getResources().getString(R.string.failed_to_load_image), Toast.LENGTH_SHORT).show();
            finish();
        } else {
            try {
                imageView.setImage(ImageSource.uri(sourceUri));
            } catch (OutOfMemoryError mem) {
                new ErrorLogger().log(mem, "Exception");
                mem.printStackTrace();
            }
        }
    }

    /**
     * The path text is always Pictures -> "Logo Maker"; it is not derived from imageUri. Both
     * typefaces must be assigned before this runs, and onCreate calls it only after bodyTypeface
     * is set.
     */
    private void showSavedDialog() {
        final Dialog successDialog = new Dialog(this, android.R.style.Theme_DeviceDefault_Dialog);
        successDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        successDialog.setCancelable(true);
        successDialog.setContentView(R.layout.logo_saved);
        TextView mainMessage = successDialog.findViewById(R.id.save_main_message);
        mainMessage.setTypeface(titleTypeface);
        TextView infoMessage = successDialog.findViewById(R.id.save_info_message);
        infoMessage.setTypeface(bodyTypeface);
        TextView pathMessage = successDialog.findViewById(R.id.save_path_message);
        pathMessage.setTypeface(bodyTypeface);
        pathMessage.setText(String.format("%s -> %s", Environment.DIRECTORY_PICTURES, "Logo Maker"));

        Button okButton = successDialog.findViewById(R.id.save_ok_btn);
        okButton.setTypeface(bodyTypeface);
        okButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                successDialog.dismiss();
            }
        });
        // Read when the dialog is built. If "don't show" was checked in the share dialog,
        // dismissal chains nothing. Otherwise any dismissal (OK, back or outside touch) opens
        // showShareDialog.
        if (!defaultPrefs.getBoolean("ds_CBC", false)) {
            successDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    showShareDialog();
                }
            });
        }
        successDialog.show();
    }

    /**
     * reviewInfo is set only after a successful request, so the guard covers a launch that has no
     * request data.
     */
    private void launchReview() {
        if (reviewInfo == null) {
            return;
        }
        reviewManager.launchReviewFlow(ShareImageActivity.this, reviewInfo)
                .addOnCompleteListener(task -> onReviewFlowComplete(task));
    }

    /**
     * Rejects clicks within 1500 ms of the last accepted one. Rejected clicks do not move the
     * timestamp. For example, accepted at 10000, a click at 11200 is rejected and a click at 11600
     * passes.
     */
    private boolean isClickAllowed() {
        if (SystemClock.elapsedRealtime() - lastClickTime < 1500) {
            return false;
        }
        lastClickTime = SystemClock.elapsedRealtime();
        return true;
    }

    /**
     * Called directly when there is no DorraTraApplication, and after a PremiumActivity RESULT_OK.
     * The body reads prefix + " " + title + ". " + free text + newline. The purchase flag is false
     * when app is null.
     */
    @Override
    public void shareImage() {
        String bodyText = getResources().getString(R.string.share_body_prefix)
                + " " + getResources().getString(R.string.app_title) + ". "
                + getResources().getString(R.string.share_body_free) + "\n";
        BitmapLoader.share(this, imageUri, getResources().getString(R.string.app_title), bodyText, app != null && app.hasAnyPurchase(), ShareTarget.MediaType.IMAGE, new ErrorLogger());
    }

    /**
     * Decodes the background resource with inScaled false, so it keeps its pixel size regardless
     * of screen density and logoRect is in those pixels. It asks BitmapLoader for the saved image
     * at 200x200 and draws it into logoRect. If the logo cannot be decoded, the bare background is
     * returned. For example, Rect(40, 50, 140, 150) places a 100x100 logo with its corner at (40,
     * 50).
     */
    public Bitmap buildLogoBitmap(int backgroundResId, Rect logoRect) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inScaled = false;

        Bitmap backgroundBitmap = BitmapFactory.decodeResource(ShareImageActivity.this.getResources(), backgroundResId, options);
        Bitmap logoBitmap = null;
        try {
            // Error is caught too, so an OutOfMemoryError while decoding falls back to the plain
            // background.
            logoBitmap = BitmapLoader.decodeBitmap(
                    ShareImageActivity.this,
                    imageUri,
                    200, 200,
                    new ErrorLogger());
        } catch (Exception | Error e) {
            new ErrorLogger().log(e, "Exception");
            e.printStackTrace();
        }

        if (logoBitmap == null) {
            return backgroundBitmap;
        }

        // A new ARGB_8888 bitmap gives the Canvas a mutable target; bitmaps decoded without
        // inMutable cannot be drawn into.
        Bitmap resultBitmap = Bitmap.createBitmap(
                backgroundBitmap.getWidth(),
                backgroundBitmap.getHeight(),
                Bitmap.Config.ARGB_8888
        );

        Canvas canvas = new Canvas(resultBitmap);
        Paint paint = new Paint();
        paint.setAntiAlias(true);

        // Draw background
        canvas.drawBitmap(
                backgroundBitmap,
                new Rect(0, 0, backgroundBitmap.getWidth(), backgroundBitmap.getHeight()),
                new Rect(0, 0, resultBitmap.getWidth(), resultBitmap.getHeight()),
                paint
        );

        // Draw logo onto canvas
        canvas.drawBitmap(
                logoBitmap,
                new Rect(0, 0, logoBitmap.getWidth(), logoBitmap.getHeight()),
                logoRect,
                paint
        );

        return resultBitmap;
    }


    /**
     * Binds the preview and header, registers the four toolbar buttons, and loads the intent's
     * data URI. With no data it toasts and calls finish, but onCreate still runs to its end
     * afterwards.
     */
    public void initViews() {
        imageView = findViewById(R.id.m_imview);
        titleTypeface = FontUtils.getHeaderTypeface(this);
        TextView headerTitle = findViewById(R.id.save_image_txt_header);
        headerTitle.setTypeface(titleTypeface);

        findViewById(R.id.save_image_btn_cancel).setOnClickListener(this);
        findViewById(R.id.save_image_btn_create).setOnClickListener(this);
        findViewById(R.id.save_image_btn_share).setOnClickListener(this);
        findViewById(R.id.save_image_lnl_more_apps).setOnClickListener(this);
        // display the image
        if (getIntent().getData() != null) {
            imageUri = getIntent().getData();
            if (imageUri != null) loadImage(imageUri);
        } else {
            Toast.makeText(ShareImageActivity.this, getResources().getString(R.string.failed_to_load_image), Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    /**
     * Shows only the panel whose id matches; an id matching none hides all three.
     */
    public void showPanel(int id) {
        for (RelativeLayout panel : tabPanels) {
            if (panel.getId() == id) {
                panel.setVisibility(View.VISIBLE);
            } else {
                panel.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Opens PremiumActivity without its reward video dialog. The result arrives at onPremiumResult
     * through the launcher registered in onCreate.
     */
    @Override
    public void openPremium() {
        Intent premiumIntent = new Intent(ShareImageActivity.this, PremiumActivity.class);
        premiumIntent.putExtra("showRewardVideoDialog", false);
        resultLauncher.launch(premiumIntent);
    }

    /**
     * Colours the matching label as selected and the others as unselected; an unknown id greys all
     * three.
     */
    public void highlightTab(int tabId) {
        for (TextView tab : tabLabels) {
            if (tab.getId() == tabId) {
                tab.setTextColor(ContextCompat.getColor(this, R.color.selected_tab));
            } else {
                tab.setTextColor(ContextCompat.getColor(this, R.color.unselected_tab));
            }
        }
    }

    /**
     * Builds a full-width rate/share dialog. Each demo image is a fresh composite from
     * buildLogoBitmap, so the saved image is decoded three times on the UI thread.
     */
    public void showShareDialog() {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.rate_share_dialog);
        dialog.getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        dialog.setCancelable(true);

        TextView header = dialog.findViewById(R.id.share_txt_header);
        header.setTypeface(titleTypeface);

        TextView message = dialog.findViewById(R.id.share_txt_msg);
        message.setTypeface(bodyTypeface);
        TextView message2 = dialog.findViewById(R.id.share_txt_msg2);
        message2.setTypeface(bodyTypeface);
        ImageView demo1 = dialog.findViewById(R.id.demo1);
        demo1.setImageBitmap(buildLogoBitmap(R.drawable.ds_rc_bg1, new Rect(40, 50, 140, 150)));
        ImageView demo2 = dialog.findViewById(R.id.demo2);
        demo2.setImageBitmap(buildLogoBitmap(R.drawable.ds_rc_bg2, new Rect(40, 50, 140, 150)));
        ImageView demo3 = dialog.findViewById(R.id.demo3);
        demo3.setImageBitmap(buildLogoBitmap(R.drawable.ds_rc_bg3, new Rect(50, 40, 150, 140)));

        // Every toggle writes "ds_CBC" to the default preferences at once; showSavedDialog reads
        // it the next time it builds a dialog.
        CheckBox dontShowAgain = dialog.findViewById(R.id.CheckBoxDontShow);
        dontShowAgain.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                SharedPreferences.Editor dontShow_editor = defaultPrefs.edit();
                dontShow_editor.putBoolean("ds_CBC", isChecked);
                dontShow_editor.apply();
            }
        });

        Button okDialog = dialog.findViewById(R.id.okdialogbtn);
        okDialog.setTypeface(bodyTypeface);
        okDialog.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        Button learnmore = dialog.findViewById(R.id.learnmorebtn);
        learnmore.setTypeface(bodyTypeface);
        // Opens another app's store listing and then closes the dialog.
        learnmore.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                openPlayStore("com.dorvinia.businesscardmaker");
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Handles the return from the mail app or store page started with FEEDBACK_REQUEST_CODE. It
     * hides the feedback row and reveals the ad container whatever the result code. No banner is
     * loaded here; that happens only in onCreate on a later launch.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == FEEDBACK_REQUEST_CODE) {
            feedbackLayout.setVisibility(View.GONE);
            findViewById(R.id.ad_container).setVisibility(View.VISIBLE);
        }
    }

    /**
     * One dispatcher for every click listener registered in initViews and onCreate.
     */
    @Override
    public void onClick(View v) {
        int clickedId = v.getId();

        // The excellent and okay options both mark feedback as given and open the mail composer.
        // commit writes the flag before the app switch.
        if (clickedId == R.id.lnlexcellent2) {
            prefsEditor.putBoolean("feedBack", true);
            prefsEditor.commit();
            sendFeedbackEmail();
        } else if (clickedId == R.id.lnlokay2) {
            prefsEditor.putBoolean("feedBack", true);
            prefsEditor.commit();
            sendFeedbackEmail();
        } else if (clickedId == R.id.lnlloveapp2) {
            prefsEditor.putBoolean("feedBack", true);
            prefsEditor.commit();

            Uri uri = Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName());
            Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
            startActivityForResult(goToMarket, FEEDBACK_REQUEST_CODE);
        } else if (clickedId == R.id.share2_tab
                || clickedId == R.id.share2_tab_active) {
            bottomLayout.setVisibility(View.GONE);
            tabIcons[0].setBackgroundResource(R.drawable.share2_tab_img2);
            tabIcons[1].setBackgroundResource(R.drawable.share2_tab_txt2_active);
            tabIcons[2].setBackgroundResource(R.drawable.share2_tab_etc2);
            highlightTab(R.id.share2_txt);
            showPanel(R.id.r_r_share2);
        } else if (clickedId == R.id.etc2_tab
                || clickedId == R.id.etc2_tab_active) {
            bottomLayout.setVisibility(View.GONE);
            tabIcons[0].setBackgroundResource(R.drawable.share2_tab_img2_active);
            tabIcons[1].setBackgroundResource(R.drawable.share2_tab_txt2);
            tabIcons[2].setBackgroundResource(R.drawable.share2_tab_etc2);
            highlightTab(R.id.etc2_txt);
            showPanel(R.id.r_r_etc2);
        } else if (clickedId == R.id.text2_tab
                || clickedId == R.id.text2_tab_active) {
            bottomLayout.setVisibility(View.GONE);
            tabIcons[0].setBackgroundResource(R.drawable.share2_tab_img2);
            tabIcons[1].setBackgroundResource(R.drawable.share2_tab_txt2);
            tabIcons[2].setBackgroundResource(R.drawable.share2_tab_etc2_active);
            highlightTab(R.id.text2_txt);
            showPanel(R.id.r_r_text2);
        } else if (clickedId == R.id.save_image_btn_cancel) {
            finish();
        } else if (clickedId == R.id.save_image_btn_create) {
            if (isClickAllowed()) {
                Intent mainIntent = new Intent(getApplicationContext(), MainActivity.class);
                mainIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                mainIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(mainIntent);
                finish();
            }
        } else if (clickedId == R.id.save_image_btn_share) {
            // The interstitial placement comes from preferences, defaulting to 0. This activity is
            // passed as the listener for the ad call.
            if (isClickAllowed()) {
                if (app != null) {
                    int placementId = app.preferences.getPlacementValue(AdPlacement.SHARE_IMAGE_ACTIVITY_INTERSTITIAL, 0);
                    app.ads.showInterstitial(this, placementId, this);
                } else {
                    // Without DorraTraApplication there are no ads, so sharing starts directly.
                    shareImage();
                }
            }
        } else if (clickedId == R.id.save_image_lnl_more_apps) {
            if (isClickAllowed()) {
                // The developer page URL is built from a string resource, so it follows the app's
                // localisation.
                String url = "https://play.google.com/store/apps/developer?id=" + getResources().getString(R.string.developer_name);
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse(url));
                startActivity(i);
            }
        }
    }

    /**
     * Order matters here. Window features and flags must be set before setContentView.
     * registerForActivityResult must run before the activity starts. The typefaces and arrays must
     * be filled before any dialog or click uses them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Window window = getWindow();
        window.setNavigationBarColor(ContextCompat.getColor(this, R.color.view_pager_background));
        // Android 15 and above: draw edge-to-edge
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
            // With decorFitsSystemWindows off, content draws under the system bars, and the top
            // bar's inset padding below makes up for it.
            WindowCompat.setDecorFitsSystemWindows(window, false);
            window.setStatusBarColor(ContextCompat.getColor(this, R.color.white));
            // Light status bar appearance
            WindowInsetsControllerCompat insetsControllerCompat =
                    new WindowInsetsControllerCompat(window, window.getDecorView());
            insetsControllerCompat.setAppearanceLightStatusBars(true);
            // Light navigation bar appearance
            insetsControllerCompat.setAppearanceLightNavigationBars(true);
        } else {
            // requestWindowFeature must come before setContentView, or the platform throws.
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        setContentView(R.layout.activity_save_image);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
            View layout = findViewById(R.id.top_bar);
            // Baseline padding used when the inset listener keeps it. requestApplyInsets forces a
            // new dispatch, because the listener is attached after the view may already have
            // received insets.
            layout.setPadding(0, DisplayUtils.dpToPx(this, 24), 0, DisplayUtils.dpToPx(this, 16));
            ViewCompat.setOnApplyWindowInsetsListener(layout, (v, insets) -> applySystemBarInsets(v, insets));
            ViewCompat.requestApplyInsets(layout);
        }

        // The cast is guarded, so any other Application subclass leaves app null and turns off all
        // ad paths.
        if (getApplication() instanceof DorraTraApplication) {
            app = (DorraTraApplication) getApplication();
        }

        // Registration has to happen during creation; doing it after the activity starts throws.
        resultLauncher = registerForActivityResult(
                new ActivityResultContracts.StartActivityForResult(),
                result -> onPremiumResult(result));

        defaultPrefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        prefs = getSharedPreferences("MY_PREFS_NAME", Context.MODE_PRIVATE);
        prefsEditor = prefs.edit();

        // initViews may call finish, yet the rest of onCreate still runs.
        initViews();
        findViewById(R.id.etc2_tab).setOnClickListener(this);
        findViewById(R.id.etc2_tab_active).setOnClickListener(this);
        findViewById(R.id.text2_tab).setOnClickListener(this);
        findViewById(R.id.text2_tab_active).setOnClickListener(this);
        findViewById(R.id.share2_tab).setOnClickListener(this);
        findViewById(R.id.share2_tab_active).setOnClickListener(this);

        // The arrays are filled only after the listeners above are set; the views cannot be
        // clicked until onCreate returns.
        tabIcons[0] = findViewById(R.id.image_view);
        tabIcons[1] = findViewById(R.id.text_view);
        tabIcons[2] = findViewById(R.id.etc_view);
        tabLabels[0] = findViewById(R.id.etc2_txt);
        tabLabels[1] = findViewById(R.id.text2_txt);
        tabLabels[2] = findViewById(R.id.share2_txt);
        tabPanels[0] = findViewById(R.id.r_r_etc2);
        tabPanels[1] = findViewById(R.id.r_r_text2);
        tabPanels[2] = findViewById(R.id.r_r_share2);

        findViewById(R.id.lnlloveapp2).setOnClickListener(this);
        findViewById(R.id.lnlokay2).setOnClickListener(this);
        findViewById(R.id.lnlexcellent2).setOnClickListener(this);

        feedbackLayout = findViewById(R.id.share_feedback_lnl);
        bottomLayout = findViewById(R.id.top1);

        // The native ad goes into ad_container even while that container is hidden; the feedBack
        // check below decides whether it shows.
        if (app != null) {
            AdLoader.NativeAdStyle adConfig = new AdLoader.NativeAdStyle();
            adConfig.backgroundColor = getResources().getColor(R.color.view_pager_background);
            adConfig.titleColor = getResources().getColor(R.color.white);
            adConfig.buttonColor = getResources().getColor(R.color.view_pager_background);
            adConfig.titleFont = "akifont10.ttf";
            adConfig.bodyFont = "akifont10.ttf";
            app.ads.showNativeAd(this, (ViewGroup) findViewById(R.id.ad_container), adConfig);
        }

        // Once feedback was given, the ad container and bottom banner replace the feedback row;
        // otherwise the row shows and the ads stay hidden.
        if (prefs.getBoolean("feedBack", false)) {
            feedbackLayout.setVisibility(View.GONE);
            findViewById(R.id.ad_container).setVisibility(View.VISIBLE);
            if (app != null) {
                int placementId = app.preferences.getPlacementValue(AdPlacement.SHARE_IMAGE_ACTIVITY_BOTTOM_BANNER, 0);
                bannerAd = app.ads.loadBanner(
                        (ViewGroup) findViewById(R.id.share_banner_layout),
                        placementId,
                        false
                );
            }
        } else {
            feedbackLayout.setVisibility(View.VISIBLE);
            findViewById(R.id.ad_container).setVisibility(View.GONE);
        }

        // bodyTypeface is assigned only here, after initViews, which uses only titleTypeface.
        bodyTypeface = FontUtils.getBodyTypeface(this);
        Typeface feedbackTypeface = FontUtils.getAccentTypeface(this);
        TextView feedbackMessage1 = findViewById(R.id.feedback_msg_1);
        // Produces "<how_do_you_like> <app_name_short>?" from the two string resources.
        feedbackMessage1.setText(String.format("%s %s?", getResources().getString(R.string.how_do_you_like), getResources().getString(R.string.app_name_short)));
        feedbackMessage1.setTypeface(bodyTypeface);
        ((TextView) findViewById(R.id.share2_txt)).setTypeface(bodyTypeface);
        ((TextView) findViewById(R.id.etc2_txt)).setTypeface(bodyTypeface);
        ((TextView) findViewById(R.id.text2_txt)).setTypeface(bodyTypeface);
        ((TextView) findViewById(R.id.share3_txt)).setTypeface(bodyTypeface);
        ((TextView) findViewById(R.id.etc3_txt)).setTypeface(bodyTypeface);
        ((TextView) findViewById(R.id.text3_txt)).setTypeface(bodyTypeface);
        ((TextView) findViewById(R.id.share4_txt)).setTypeface(feedbackTypeface);
        ((TextView) findViewById(R.id.share4_txt2)).setTypeface(bodyTypeface);
        ((TextView) findViewById(R.id.save_facebook)).setTypeface(feedbackTypeface);
        ((TextView) findViewById(R.id.save_twitter)).setTypeface(feedbackTypeface);
        ((TextView) findViewById(R.id.save_sms)).setTypeface(bodyTypeface);
        ((TextView) findViewById(R.id.save_google_plus)).setTypeface(feedbackTypeface);
        ((TextView) findViewById(R.id.save_tumblr)).setTypeface(feedbackTypeface);
        ((TextView) findViewById(R.id.save_mail)).setTypeface(bodyTypeface);
        ((TextView) findViewById(R.id.save_pinterest)).setTypeface(feedbackTypeface);
        ((TextView) findViewById(R.id.save_google_drive)).setTypeface(feedbackTypeface);
        ((TextView) findViewById(R.id.txtsaveimage)).setTypeface(bodyTypeface);
        ((TextView) findViewById(R.id.txtsuccess)).setTypeface(bodyTypeface);

        Bundle extras = getIntent().getExtras();
        // Save counting runs only for logo saves. The first save moves the count from 0 to 1 and
        // shows the saved dialog at once. The second and later saves request a review, and the
        // saved dialog follows only if that flow runs.
        if (extras != null && extras.getString("way").equals("logo")) {
            int savingCount = prefs.getInt("savingCount", 0);
            prefsEditor.putInt("savingCount", savingCount + 1);
            prefsEditor.commit();
            // Reads back the value just committed, which equals savingCount + 1.
            if (prefs.getInt("savingCount", 0) >= 2) {
                reviewManager = ReviewManagerFactory.create(this);
                reviewManager.requestReviewFlow().addOnCompleteListener(task -> onReviewInfoReady(task));
            } else {
                showSavedDialog();
            }
        }
    }

    /**
     * Destroys the banner and then clears Glide's caches. The disk cache is cleared on a
     * background thread, as Glide requires, and the memory cache on the main thread, as it also
     * requires. The image references are then dropped; failures are only logged.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (bannerAd != null) {
            bannerAd.destroy();
        }
        try {
            new Thread(new Runnable() {
                public void run() {
                    try {
                        com.bumptech.glide.Glide.get(ShareImageActivity.this).clearDiskCache();
                        Thread.sleep(100);
                    } catch (InterruptedException e) {
                        new ErrorLogger().log(e, "Exception");
                        e.printStackTrace();
                    }
                }
            }).start();

            com.bumptech.glide.Glide.get(this).clearMemory();
            imageUri = null;
            imageView = null;
        } catch (OutOfMemoryError mem) {
            new ErrorLogger().log(mem, "Exception");
            mem.printStackTrace();
        } catch (Exception e) {
            new ErrorLogger().log(e, "Exception");
            e.printStackTrace();
        }
    }

    /**
     * Pauses the banner's activity while the screen is in the background.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (bannerAd != null) {
            bannerAd.pause();
        }
    }

    /**
     * A purchase made while away removes the banner and nulls it, so it does not come back.
     * Otherwise the paused banner resumes.
     */
    @Override
    protected void onResume() {
        super.onResume();

        if (app != null && app.hasAnyPurchase()) {
            if (bannerAd != null) {
                bannerAd.remove();
                bannerAd = null;
            }
        } else {
            if (bannerAd != null) {
                bannerAd.resume();
            }
        }
    }

}
