/*
 * Runs the home screen: it sets up the window, routes menu clicks to other screens, shows either a
 * native ad or a three-page auto-scrolling pager depending on purchase and network state, and
 * checks for an in-app update. When the template database returns image paths, creation asks for
 * the image permission and then a background MigrationTask passes each path to verifyTemplateFile,
 * which may call migrateFile to copy the file into app-specific Pictures folders and rewrite its
 * row. The task hides the button and menu layouts during progress, restores them afterwards and
 * offers an emailed report when any item failed.
 */
package com.dorvinia.dorratra.main;

import logging.ErrorLogger;

import app.dorratra.data.IndustryLoader;
import app.dorratra.data.OptionItem;

import ui.adapter.SamplePagerAdapter;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.SystemClock;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.IntentSenderRequest;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.core.view.WindowInsetsControllerCompat;
import androidx.viewpager.widget.ViewPager;

import com.android.MainActivity.activity;
import com.google.android.gms.tasks.Task;
import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;
import com.google.android.play.core.appupdate.AppUpdateOptions;
import com.google.android.play.core.install.model.AppUpdateType;
import com.google.android.play.core.install.model.UpdateAvailability;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.dorvinia.dorratra.R;
import com.dorvinia.dorratra.create.DatabaseHandler;
import com.dorvinia.dorratra.create.TemplateInfo;
import com.dorvinia.dorratra.utility.AdPlacement;
import com.dorvinia.dorratra.utility.FixedDurationScroller;
import com.dorvinia.dorratra.utility.FontUtils;
import com.dorvinia.dorratra.utility.ScalePageTransformer;

import util.DisplayUtils;
import util.PermissionHelper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Acts as the click listener for the menu views registered in onCreate; onClick dispatches on the
 * view id, and every branch first passes the shared debounce in isClickAllowed.
 */
public class MainActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Page indicator dots for the three pager pages; they are looked up in setupViewPager and
     * restyled in onPageSelected.
     */
    private ImageView firstDot;
    private ImageView secondDot;
    private ImageView thirdDot;

    /**
     * Assigned in onCreate and used to log the scratch and designer click events.
     */
    private FirebaseAnalytics analytics;
    /**
     * Both permission launchers request the image permission but lead to different follow-ups:
     * this one starts the migration, while historyPermissionLauncher opens the saved history
     * screen.
     */
    private ActivityResultLauncher<String[]> storagePermissionLauncher;
    private ActivityResultLauncher<String[]> historyPermissionLauncher;
    private TextView versionText;
    /**
     * Fixed release date in dd/MM/yyyy form, compared in onCreate with the install day to store
     * the "afterDateInstalling" preference.
     */
    private final String releaseDate = "23/05/2018";
    private TextView titleText;
    private TextView progressText;
    private ViewPager pager;
    private RelativeLayout contentLayout;
    private LinearLayout buttonLayout;
    private RelativeLayout menuLayout;
    private AppUpdateManager appUpdateManager;
    /**
     * Non-null only after checkForUpdate has run; onResume requires it before trying to resume an
     * update.
     */
    private Task<AppUpdateInfo> appUpdateInfoTask;
    private ActivityResultLauncher<IntentSenderRequest> updateLauncher;
    /**
     * Update type passed to every update request; onResume only tries to resume a pending update
     * while it is IMMEDIATE.
     */
    int updateType = AppUpdateType.IMMEDIATE;
    private Typeface regularFont,boldFont;
    private SharedPreferences preferences;
    private SharedPreferences.Editor preferencesEditor;
    private Timer autoScrollTimer;
    /**
     * Index of the pager page the auto-scroll runnable shows next; onPageSelected overwrites it
     * with the page actually selected, so a manual swipe moves the cycle's starting point.
     */
    private int currentPage = 0;
    /**
     * Direction of the back-and-forth scroll over pages 0 to 2; it flips to true on reaching page
     * 2 and back to false on page 0.
     */
    private boolean scrollingBackward = false;
    private Handler scrollHandler;
    private Runnable scrollRunnable;
    /**
     * Passed to PermissionHelper.requestPermission and set to true after the first such call, so
     * later requests in this activity instance are made with the flag set.
     */
    private boolean permissionRequested = false;
    /**
     * Boot-relative time of the last accepted click; it starts at 0, so the first click is
     * accepted once the device has been up longer than CLICK_DELAY.
     */
    private long lastClickTime = 0;
    private static final long CLICK_DELAY = 1500; // 1.5 seconds
    /**
     * Cleared while the user drags the pager and set again for any other scroll state; while it is
     * false the runnable skips its step, though the timer keeps firing.
     */
    private boolean autoScrollEnabled=true;
    /**
     * Kept only when the application object is a DorraTraApplication and null otherwise, so each
     * use of ads, preferences and purchase state is guarded by a null check.
     */
    private DorraTraApplication app = null;
    /**
     * Set by the first insets callback; checkInsetsApplied reads it one second after onCreate to
     * log whether the listener ran, and onApplyInsets uses it to log zero insets only on its first
     * call.
     */
    private boolean insetsApplied = false;

    /**
     * Result callback of historyPermissionLauncher. The result map is ignored and the permission
     * is checked again; if it is still missing, PermissionHelper.requestPermission is called with
     * the current flag, after which the flag is set so further rounds pass true.
     */
    private void onHistoryPermissionResult(Map<String, Boolean> result) {
        if (PermissionHelper.hasPermission(this, PermissionHelper.PermissionType.IMAGE)) {
            openSavedHistory();
        } else {
            PermissionHelper.requestPermission(this, getString(R.string.app_name), permissionRequested, PermissionHelper.PermissionType.IMAGE, historyPermissionLauncher);
            permissionRequested = true;
        }
    }

    /**
     * Any result other than RESULT_OK, such as the user leaving the update screen, makes
     * checkForUpdate query again, which relaunches the flow if an update is still available.
     */
    private void onUpdateResult(ActivityResult result) {
        if (result.getResultCode() != RESULT_OK) {
            checkForUpdate();
        }
    }

    /**
     * Called from onResume: when an update started through the in-app flow is still in progress,
     * the flow is launched again so the immediate-update screen returns instead of leaving the app
     * usable mid-update.
     */
    private void resumeUpdateFlow(AppUpdateInfo appUpdateInfo) {
        Log.e("UpdateLog", "Resume Update flow Success " + appUpdateInfo.updateAvailability());
        // Continue an update that was already started
        if (appUpdateInfo.updateAvailability()
                == UpdateAvailability.DEVELOPER_TRIGGERED_UPDATE_IN_PROGRESS) {
            appUpdateManager.startUpdateFlowForResult(
                    appUpdateInfo,
                    updateLauncher,
                    AppUpdateOptions.newBuilder(updateType).build());
        }
    }

    /**
     * Opens the saved history screen; callers reach it only once the image permission is held.
     */
    private void openSavedHistory() {
        Intent intent = new Intent(this, SavedHistoryActivity.class);
        startActivity(intent);
    }

    /**
     * Builds a dialog with a title and short description; the send button composes an email whose
     * body carries emailHeading, emailText and the device info from DisplayUtils, while cancel
     * only dismisses.
     */
    private void showReportDialog(String title, String shortDesc,String emailHeading,String emailText){
        // custom dialog
        final Dialog dialog = new Dialog(this, android.R.style.Theme_DeviceDefault_Dialog);
        // Title removal has to be requested before setContentView on the dialog.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(true);
        dialog.setContentView(R.layout.migration_report_dialog);
        TextView titleTextView = dialog.findViewById(R.id.text_title);
        titleTextView.setTypeface(regularFont);
        titleTextView.setText(title);
        TextView shortDescTextView = dialog.findViewById(R.id.text1_description);
        shortDescTextView.setTypeface(regularFont);
        shortDescTextView.setText(shortDesc);

        Button cancelButton = dialog.findViewById(R.id.cancel_button);
        cancelButton.setTypeface(regularFont);
        cancelButton.setText(getResources().getString(R.string.common_cancel));
        cancelButton.setOnClickListener(v -> dialog.dismiss());

        Button sendButton = dialog.findViewById(R.id.button_proceed);
        sendButton.setTypeface(regularFont);
        sendButton.setText(getResources().getString(R.string.button_send));
        sendButton.setOnClickListener(v -> {
            dialog.dismiss();
                Intent emailIntent = new Intent(Intent.ACTION_SENDTO);
                emailIntent.setData(Uri.parse("mailto:")); // only email apps should handle this
                // The recipient comes from EXTRA_EMAIL, read from resources, rather than from the
                // mailto URI itself.
                emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{getResources().getString(R.string.app_dorratra_gmail_id)});
                emailIntent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.app_name)+" V4.3 43");
                emailIntent.putExtra(Intent.EXTRA_TEXT, emailHeading+"\n\n"+emailText+"\n\n"+getResources().getString(R.string.extra_device_info_detail)+ "\n"+ DisplayUtils.getDeviceInfo(this));
                try {
                    // If no app handles the intent, ActivityNotFoundException is logged; the
                    // dialog is already dismissed, so nothing else is shown.
                    startActivity(emailIntent);
                } catch (android.content.ActivityNotFoundException ex) {
                    new ErrorLogger().log(ex,"Exception");
                }
        });

        dialog.show();
    }

    /**
     * Debounce shared by the click handlers. Example: an accepted click at 10,000 ms sets
     * lastClickTime; a click at 11,000 ms gives 1,000 < 1,500 and is rejected without moving the
     * timestamp, and a click at 11,600 ms is accepted.
     */
    private boolean isClickAllowed(){
        long currentTime = SystemClock.elapsedRealtime();
        if (currentTime - lastClickTime < CLICK_DELAY) {
            return false;
        }
        lastClickTime = currentTime;
        return true;
    }

    /**
     * Receives the result of PremiumActivity, started with request code 9999 from the trial
     * button.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only a successful return that left a purchase on record changes the screen: the pager
        // content is shown and started and both ad containers are hidden.
        if (resultCode == RESULT_OK && requestCode == 9999){
            if (app != null && app.hasAnyPurchase()) {
                contentLayout.setVisibility(View.VISIBLE);
                setupViewPager();

                findViewById(R.id.layout_ad_in_app).setVisibility(View.GONE);
                findViewById(R.id.layout_ad_google).setVisibility(View.GONE);
                titleText.setText(getResources().getString(R.string.title_creating_posters_done));
            }
        }
    }

    /**
     * Copies one file into a type-specific folder under the app's external Pictures directory and
     * points the matching database row at the copy. Thumbnails go to "Thumb", backgrounds to
     * "Background" and stickers to "Stickers"; any other path type leaves the folder name empty,
     * so the file lands directly in the Pictures directory. The returned OptionItem carries the
     * source path, whether the row was updated, a message and the path type name.
     */
    private OptionItem migrateFile(File sourceFile, TemplateInfo templateInfo){
        String fileParentPath ="";

        if ( templateInfo.getPathType() == TemplateInfo.PathType.TEMPLATE_INFO_THUMB){
            fileParentPath = "Thumb";
        } else if ( templateInfo.getPathType() == TemplateInfo.PathType.TEMPLATE_INFO_TEMP_PATH){
            fileParentPath = "Background";
        } else if ( templateInfo.getPathType() == TemplateInfo.PathType.COMPONENT_INFO_STICKER_PATH){
            fileParentPath = "Stickers";
        }

        try{
            // getExternalFilesDir gives app-specific storage that needs no storage permission and
            // is removed together with the app.
            File externalPath = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
            File imagePath = new File(externalPath, fileParentPath);
            if (!(imagePath.exists())) {
                // A folder that cannot be created raises an exception, which the catch below turns
                // into a failed OptionItem.
                if (!(imagePath.mkdirs())) {
                    throw new RuntimeException(getResources().getString(R.string.print_directory_not_created));
                }
            }

            // The copy keeps the source file name, so two sources with the same name and type map
            // to the same target and the later copy replaces the earlier.
            File newImageFile = new File(imagePath.getPath()+ File.separator+sourceFile.getName());
            // An existing target is reused and overwritten by copyFile; only a failed
            // createNewFile on a missing target ends here.
            if (!newImageFile.exists() && !newImageFile.createNewFile()) {
                return new OptionItem(sourceFile.getAbsolutePath(), false, getResources().getString(R.string.verify_master_file_not_created) + " "+newImageFile.getAbsolutePath(),templateInfo.getPathType().name());
            }

            // Only a completed copy leads to a database update; a failed copy leaves the row
            // pointing at the source.
            boolean isCopied = copyFile(sourceFile, newImageFile);
            if (isCopied){
                String newImageFilePath = newImageFile.getAbsolutePath();
                // The row is chosen by the template's index and the column by its path type,
                // mirroring the folder choice above.
                DatabaseHandler db = DatabaseHandler.getInstance(this);
                boolean isUpdated =false;
                if (templateInfo.getPathType() == TemplateInfo.PathType.TEMPLATE_INFO_THUMB){
                    isUpdated = db.updateTemplateThumb(newImageFilePath, templateInfo.getIndex());
                } else if (templateInfo.getPathType() == TemplateInfo.PathType.TEMPLATE_INFO_TEMP_PATH){
                    isUpdated = db.updateTemplatePath(newImageFilePath,templateInfo.getIndex());
                } else if (templateInfo.getPathType() == TemplateInfo.PathType.COMPONENT_INFO_STICKER_PATH){
                    isUpdated = db.updateComponentStickerPath(newImageFilePath, templateInfo.getIndex());
                }

                String message = "";
                if (isUpdated){
                    message = getResources().getString(R.string.verify_master_file_updated);
                } else {
                    message = getResources().getString(R.string.verify_master_file_not_updated)+" "+newImageFilePath;
                }

                return new OptionItem(sourceFile.getAbsolutePath(), isUpdated,message,templateInfo.getPathType().name());
            } else {
                // The failure message names both the source and the target path, so the report
                // shows where the copy was meant to go.
                return new OptionItem(sourceFile.getAbsolutePath(), false, getResources().getString(R.string.verify_file_not_coppied)+"\n"+getResources().getString(R.string.verify_file_path)+" "+sourceFile.getAbsolutePath()+"\n"+getResources().getString(R.string.verify_master_file_path)+" "+newImageFile.getAbsolutePath(),templateInfo.getPathType().name());
            }
        }catch (Exception | Error e){
            new ErrorLogger().log(e,"Exception");
            e.printStackTrace();
            return new OptionItem(sourceFile.getAbsolutePath(), false,e.getMessage(),templateInfo.getPathType().name());
        }
    }

    /**
     * Streams src into dst in 1 KB chunks and returns true only if the whole copy finished without
     * an exception. Both streams are closed by the try-with-resources blocks, and opening dst
     * truncates any earlier content.
     */
    public static boolean copyFile(File src, File dst) {
        try (InputStream in = new FileInputStream(src)) {
            try (OutputStream out = new FileOutputStream(dst)) {
                // Transfer bytes from in to out
                byte[] buf = new byte[1024];
                int len;
                // read returns -1 at end of stream, ending the loop; the count from each read
                // bounds the write, so a short final chunk is not padded.
                while ((len = in.read(buf)) > 0) {
                    out.write(buf, 0, len);
                }
            }
            return true;
        } catch (Exception ex) {
            new ErrorLogger().log(ex,"Exception");
            ex.printStackTrace();
            return false;
        }
    }

    /**
     * Opens the poster editor for a blank square design; "1:1" is the only ratio passed from this
     * screen.
     */
    private void openPoster(String ratio) {
        Intent intent = new Intent(this, PosterActivity.class);
        intent.putExtra("ratio",ratio);
        intent.putExtra("profile","no");
        intent.putExtra("hex","no");
        intent.putExtra("loadUserFrame",true);

        startActivity(intent);
    }

    /**
     * Decides what to do with one stored path by looking for markers in it. A path with "/." that
     * no longer exists gets its column cleared and counts as handled; one that exists but cannot
     * be read is rewritten with "/1" and counts as failed; a readable one is migrated. A path with
     * "/1" is migrated if it exists and is readable, and fails otherwise. A path with neither
     * marker falls through to a failure item, and one holding both passes through both blocks, the
     * later result replacing the earlier.
     */
    public OptionItem verifyTemplateFile(TemplateInfo templateInfo){
        String filePath = templateInfo.getPath();
        File verifyFile = new File(filePath);
        OptionItem optionItem = null;

        if ( (filePath.contains("/."))){
            // Example: a stored path ".../DCIM/.folder/a.png" that is gone is cleared to an empty
            // value in its column, and the item is marked enabled, so it does not count against
            // deleting the originals later.
            if (!verifyFile.exists()){
                String message ="";
                DatabaseHandler db = DatabaseHandler.getInstance(this);
                boolean isUpdated = false;
                if (templateInfo.getPathType() == TemplateInfo.PathType.TEMPLATE_INFO_THUMB){
                    isUpdated = db.updateTemplateThumb("", templateInfo.getIndex());
                } else if (templateInfo.getPathType() == TemplateInfo.PathType.TEMPLATE_INFO_TEMP_PATH){
                    isUpdated = db.updateTemplatePath("",templateInfo.getIndex());
                } else if (templateInfo.getPathType() == TemplateInfo.PathType.COMPONENT_INFO_STICKER_PATH){
                    isUpdated = db.updateComponentStickerPath("", templateInfo.getIndex());
                }

                if (isUpdated){
                    message = getResources().getString(R.string.verify_master_file_updated);
                } else {
                    message = getResources().getString(R.string.verify_master_file_not_updated);
                }

                return new OptionItem(verifyFile.getAbsolutePath(), true, message+" "+getResources().getString(R.string.verify_file_not_located),templateInfo.getPathType().name());
            } else {
                if (!verifyFile.canRead()){
                    // replace changes every "/." in the path; for example ".../DCIM/.folder/a.png"
                    // becomes ".../DCIM/1folder/a.png". Only the stored path changes here; the
                    // file on disk is left as it is.
                    String renamedPath = filePath.replace("/.","/1");
                    DatabaseHandler db = DatabaseHandler.getInstance(this);
                    String message = "";
                    boolean isUpdated =false;
                    if (templateInfo.getPathType() == TemplateInfo.PathType.TEMPLATE_INFO_THUMB){
                        isUpdated = db.updateTemplateThumb(renamedPath, templateInfo.getIndex());
                    } else if (templateInfo.getPathType() == TemplateInfo.PathType.TEMPLATE_INFO_TEMP_PATH){
                        isUpdated = db.updateTemplatePath(renamedPath,templateInfo.getIndex());
                    } else if (templateInfo.getPathType() == TemplateInfo.PathType.COMPONENT_INFO_STICKER_PATH){
                        isUpdated = db.updateComponentStickerPath(renamedPath, templateInfo.getIndex());
                    }

                    if (isUpdated){
                        message = getResources().getString(R.string.verify_master_file_updated);
                    } else {
                        message = getResources().getString(R.string.verify_master_file_not_updated);
                    }

                    // The first field here is the stored path rather than the absolute path used
                    // by the other branches.
                    return new OptionItem(templateInfo.getPath(), false, message+" "+getResources().getString(R.string.verify_master_file)+" "+renamedPath+" "+getResources().getString(R.string.verify_file_not_readable)+" "+verifyFile.getAbsolutePath(),templateInfo.getPathType().name());
                } else {
                   optionItem = migrateFile(verifyFile, templateInfo);
                }
            }
        }

        // Paths in the "/1" form, such as those rewritten by the unreadable branch on an earlier
        // run, are checked here.
        if (filePath.contains("/1")){
            if (!verifyFile.exists()){
                return new OptionItem(verifyFile.getAbsolutePath(), false, getResources().getString(R.string.verify_file_not_located)+" "+verifyFile.getAbsolutePath(),templateInfo.getPathType().name());
            } else if (!verifyFile.canRead()){
                return new OptionItem(verifyFile.getAbsolutePath(), false, getResources().getString(R.string.verify_file_not_readable)+" "+verifyFile.getAbsolutePath(),templateInfo.getPathType().name());
            } else {
               optionItem = migrateFile(verifyFile, templateInfo);
            }
        }

        // With neither marker in the path no file is touched, and the item is reported as a
        // failure.
        if (optionItem == null){
            optionItem = new OptionItem(verifyFile.getAbsolutePath(), false, getResources().getString(R.string.verify_file_not_located_due_error)+" "+verifyFile.getAbsolutePath(),templateInfo.getPathType().name());
        }

        return optionItem;
    }

    /**
     * A back press opens the exit confirmation dialog instead of finishing directly.
     */
    @Override
    public void onBackPressed() {
        showExitDialog();
    }

    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        if (viewId == R.id.fab_scratch){
            if (isClickAllowed()){
                Bundle params = new Bundle();
                params.putString(FirebaseAnalytics.Param.ITEM_ID, "Scratch");
                params.putString(FirebaseAnalytics.Param.ITEM_NAME, "Scratch Click");
                params.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "Designer Vs Scratch");
                // Scratch and designer clicks both log a SELECT_CONTENT event with the same
                // content type, told apart by item id and name.
                analytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, params);
                openPoster("1:1");
            }
        } else if (viewId == R.id.fab_designer){
            if (isClickAllowed()){
                Bundle params = new Bundle();
                params.putString(FirebaseAnalytics.Param.ITEM_ID, "Designer");
                params.putString(FirebaseAnalytics.Param.ITEM_NAME, "Designer Click");
                params.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "Designer Vs Scratch");
                analytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, params);
                startActivity(new Intent(MainActivity.this, DesignerActivity.class));
            }
        } else if (viewId == R.id.exploreText){
            if (isClickAllowed()){
                Intent exploreIntent = new Intent(MainActivity.this, TemplatesActivity.class);
                startActivity(exploreIntent);
            }
        } else if (viewId == R.id.savedlogosText){
            if (isClickAllowed()){
                // With the permission held, the history opens directly; if the system says a
                // rationale should be shown, PermissionHelper.requestPermission handles it with
                // the flag; otherwise the request is launched straight away.
                if (PermissionHelper.hasPermission(this, PermissionHelper.PermissionType.IMAGE)) {
                    openSavedHistory();
                } else if (PermissionHelper.shouldShowRationale(this, PermissionHelper.PermissionType.IMAGE)) {
                    PermissionHelper.requestPermission(this, getString(R.string.app_name), permissionRequested, PermissionHelper.PermissionType.IMAGE,  historyPermissionLauncher);
                    permissionRequested = true;
                } else {
                    PermissionHelper.launch(historyPermissionLauncher, PermissionHelper.PermissionType.IMAGE);
                }
            }
        } else if (viewId == R.id.helpfeedbackText){
            if (isClickAllowed()){
                Intent intent = new Intent(MainActivity.this, HelpAndFeedbackActivity.class);
                startActivity(intent);
            }
        } else if (viewId == R.id.textView_ad_header){
            if (isClickAllowed()){
                // A loaded ad is shown; otherwise the header opens a store URL from resources in
                // whatever app handles ACTION_VIEW.
                if (app != null && app.ads.isAdReady()){
                    app.ads.showAd(this);
                } else {
                    String url = getResources().getString(R.string.playstore_dorratra_other_app_url);
                    Intent adIntent = new Intent(Intent.ACTION_VIEW);
                    adIntent.setData(Uri.parse(url));
                    startActivity(adIntent);
                }
            }
        } else if (viewId == R.id.button_startTrial){
            if (isClickAllowed()){
                Intent premiumIntent = new Intent(MainActivity.this, PremiumActivity.class);
                premiumIntent.putExtra("showRewardVideoDialog",false);
                // Request code 9999 is matched in onActivityResult to refresh the screen after a
                // purchase.
                startActivityForResult(premiumIntent,9999);
            }
        }
    }

    /**
     * Sets up the window, layout, ads, fonts, listeners and launchers, then decides whether a
     * migration is needed and finally starts the update check. The launchers are registered here
     * because registerForActivityResult has to be called before the activity is started.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        activity.Init(this);
        super.onCreate(savedInstanceState);
        
        Window window = getWindow();
        window.setNavigationBarColor(ContextCompat.getColor(this, R.color.colorWhite));

        int sdkVersion = Build.VERSION.SDK_INT;
        // On Android 15 and later the layout is drawn edge-to-edge behind light system bars with
        // dark icons; on older versions the title is removed and the window goes fullscreen.
        if (sdkVersion >= Build.VERSION_CODES.VANILLA_ICE_CREAM){
            WindowCompat.setDecorFitsSystemWindows(window, false);
            window.setStatusBarColor(ContextCompat.getColor(this, R.color.statusbarlight_main));
            
            WindowInsetsControllerCompat windowInsetsControllerCompat = new WindowInsetsControllerCompat(window,window.getDecorView());
            windowInsetsControllerCompat.setAppearanceLightStatusBars(true);
            windowInsetsControllerCompat.setAppearanceLightNavigationBars(true);
        } else {
            // requestWindowFeature has to run before setContentView, which is why this branch
            // comes first.
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,  WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }

        setContentView(R.layout.content_main);

        // Fixed padding of 24 dp at the top and 16 dp at the bottom serves until the insets
        // listener replaces it with the real system bar sizes.
        if (sdkVersion >= Build.VERSION_CODES.VANILLA_ICE_CREAM){
            View mainView = findViewById(R.id.mainLayout);
            mainView.setPadding(0, DisplayUtils.dpToPx(this,24), 0, DisplayUtils.dpToPx(this,16));

            ViewCompat.setOnApplyWindowInsetsListener(mainView, (v, insets) -> {
                return onApplyInsets(v, insets);
            });

            ViewCompat.requestApplyInsets(mainView);
            // One second later checkInsetsApplied logs an event if the insets listener has not run
            // by then.
            mainView.postDelayed(() -> checkInsetsApplied(), 1000);
        }

        // Private preferences file; its editor is kept in a field and written with commit, which
        // writes synchronously.
        preferences = getSharedPreferences("MY_PREFS_NAME", MODE_PRIVATE);
        preferencesEditor = preferences.edit();

        if (getApplication() instanceof DorraTraApplication) {
            app = (DorraTraApplication) getApplication();
        }

        // The ads component is told the premium state before any banner loads; only non-premium
        // users load a banner, and the ad header text changes only when an ad is already ready.
        if (app != null) app.ads.setPremium(app.hasAnyPurchase());

        if (app != null && !app.hasAnyPurchase()){
            app.ads.loadBanner(this);
            if (app.ads.isAdReady()) {
                TextView headerText = findViewById(R.id.textView_ad_header);
                headerText.setText(R.string.ad_app_view_playstore);
            }
        }

        try {
            // firstInstallTime is in milliseconds; formatting it to dd/MM/yyyy and parsing it back
            // drops the time of day, so the comparison below works on whole days.
            long firstInstallTime = getPackageManager().getPackageInfo(getPackageName(),0).firstInstallTime;
            String dateFirstInstalling = DateFormat.format("dd/MM/yyyy", new Date(firstInstallTime)).toString();

            java.text.DateFormat formatter = new SimpleDateFormat("dd/MM/yyyy");
            try {
                Date dateInstallingDate = formatter.parse(dateFirstInstalling);
                Date applicationSurplyDate = formatter.parse(releaseDate);
                // Stores true when the release date is strictly after the install day; an install
                // on the same day gives false, since both dates parse to the same midnight.
                preferencesEditor.putBoolean("afterDateInstalling", applicationSurplyDate != null && applicationSurplyDate.after(dateInstallingDate));
                preferencesEditor.commit();
            } catch (ParseException e) {
                new ErrorLogger().log(e,"Exception");
                e.printStackTrace();
            }
        } catch (PackageManager.NameNotFoundException e) {
            new ErrorLogger().log(e,"Exception");
            e.printStackTrace();
        }

        analytics = FirebaseAnalytics.getInstance(this);

        findViewById(R.id.fab_scratch).setOnClickListener(this);
        findViewById(R.id.fab_designer).setOnClickListener(this);
        findViewById(R.id.exploreText).setOnClickListener(this);
        findViewById(R.id.savedlogosText).setOnClickListener(this);
        findViewById(R.id.helpfeedbackText).setOnClickListener(this);
        findViewById(R.id.button_startTrial).setOnClickListener(this);
        regularFont = FontUtils.getRegularTypeface(this);
        boldFont = FontUtils.getBoldTypeface(this);
        ((TextView)findViewById(R.id.text_createPosters)).setTypeface(regularFont);
        ((TextView)findViewById(R.id.text_explore)).setTypeface(regularFont);
        ((TextView)findViewById(R.id.text_savedLogos)).setTypeface(regularFont);
        ((TextView)findViewById(R.id.text_helpFeedback)).setTypeface(regularFont);
        ((TextView)findViewById(R.id.text_getRemove)).setTypeface(regularFont);
        ((TextView)findViewById(R.id.text_discountInfo)).setTypeface(regularFont);
        ((TextView)findViewById(R.id.textView_ad_header)).setTypeface(regularFont);
        titleText =  findViewById(R.id.text_creating_posters);
        progressText = findViewById(R.id.text_creating_posters_progress);
        titleText.setTypeface(regularFont);
        contentLayout = findViewById(R.id.main_content);
        buttonLayout = findViewById(R.id.button_start);
        menuLayout = findViewById(R.id.button_contaner);
        versionText = findViewById(R.id.text_cube_design);
        versionText.setTypeface(regularFont);
        versionText.setText(String.format("V %s", "4.3"));

        buttonLayout.setVisibility(View.VISIBLE);
        menuLayout.setVisibility(View.VISIBLE);
        progressText.setVisibility(View.GONE);

        storagePermissionLauncher = registerForActivityResult(
                new ActivityResultContracts.RequestMultiplePermissions(),
                this::onStoragePermissionResult
        );

        historyPermissionLauncher = registerForActivityResult(
                new ActivityResultContracts.RequestMultiplePermissions(),
                this::onHistoryPermissionResult
        );

        // Migration is only considered if the database file exists and at least one of the three
        // path queries returns rows.
        DatabaseHandler db = DatabaseHandler.getInstance(this);
        String DATABASE_PATH = db.getDatabaseName();
        File dbFile = new File(DATABASE_PATH);
        if (dbFile.exists()){
            ArrayList<TemplateInfo> publicTemplateList = db.getThumbPathTemplates();
            ArrayList<TemplateInfo> publicBackgroundTemplateList = db.getTempPathTemplates();
            ArrayList<TemplateInfo> publicStickerTemplateList = db.getComponentStickerPaths();
            int count = publicTemplateList.size() + publicBackgroundTemplateList.size() + publicStickerTemplateList.size();

            if (count > 0) {
                // Same three-way permission handling as the saved history button, but a grant
                // leads to startMigration through onStoragePermissionResult.
                if (PermissionHelper.hasPermission(this, PermissionHelper.PermissionType.IMAGE)) {
                    startMigration();
                } else if (PermissionHelper.shouldShowRationale(this, PermissionHelper.PermissionType.IMAGE)) {
                    PermissionHelper.requestPermission(this, getString(R.string.app_name), permissionRequested, PermissionHelper.PermissionType.IMAGE,  storagePermissionLauncher);
                    permissionRequested = true;
                } else {
                    PermissionHelper.launch(storagePermissionLauncher, PermissionHelper.PermissionType.IMAGE);
                }
            }
        }
        // Register the launcher and result handler
        updateLauncher =
                registerForActivityResult(
                        new ActivityResultContracts.StartIntentSenderForResult(),
                        result -> onUpdateResult(result));

        // The update check starts only after updateLauncher is registered, since a successful
        // check launches the flow through it.
        checkForUpdate();
    }

    /**
     * Shows the exit confirmation as a custom-styled dialog with a native ad placement, a dismiss
     * button and an exit button.
     */
    public void showExitDialog() {
        final Dialog dialog = new Dialog(this, R.style.CustomDialog);
        /** Setting the layout to this current dialog. */
        dialog.setContentView(R.layout.layout_bottom_dialog);
        dialog.setCancelable(true);

        try {
            if (app != null){
                // The ad type is read from placement preferences with 0 as the default; any
                // exception while showing the ad is logged, so the dialog still appears.
                int adType = app.preferences.getPlacementValue(AdPlacement.MAIN_ACTIVITY_NATIVE, 0);
                app.ads.showNativeAd((ViewGroup) dialog.findViewById(R.id.layout_ad_google), adType, true);
            }
        } catch (Exception e){
            new ErrorLogger().log(e,"Exception");
            e.printStackTrace();
        }

        /** Setting the proper fonts to the texviews of the dialog layouts. */
        ((TextView) dialog.findViewById(R.id.textView_exit_title)).setTypeface(regularFont);
        ((TextView) dialog.findViewById(R.id.textView_exit_alert)).setTypeface(boldFont);

        /** Acquiring buttons from dialog. */
        Button dismissButton = dialog.findViewById(R.id.buttonDismissDialog);
        Button exitButton = dialog.findViewById(R.id.buttonExitApp);
        dismissButton.setTypeface(boldFont);
        dismissButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        exitButton.setTypeface(boldFont);
        exitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finishes the activity and then ends the whole process with System.exit(0).
                finish();
                System.exit(0);
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Runs the migration off the main thread: onPreExecute swaps the menu for a progress label,
     * doInBackground checks every stored path, and onPostExecute restores the menu and reports
     * failures. As an inner class it reads the activity's views and methods directly.
     */
    public class MigrationTask extends AsyncTask<String, Void, ArrayList<OptionItem>> {
        protected ArrayList<OptionItem> doInBackground(String... params) {
            ArrayList<OptionItem> migrateList = new ArrayList<OptionItem>();
            try {
                DatabaseHandler db = DatabaseHandler.getInstance(MainActivity.this);
                ArrayList<TemplateInfo> publicMasterTemplateList = db.getThumbPathTemplates();
                ArrayList<TemplateInfo> publicBackgroundTemplateList = db.getTempPathTemplates();
                ArrayList<TemplateInfo> publicStickerTemplateList = db.getComponentStickerPaths();

                int count = publicMasterTemplateList.size() + publicBackgroundTemplateList.size() + publicStickerTemplateList.size();
                // Percentage per item: with 4 paths each one counts 25, so the label shows 25, 50,
                // 75 and 100 percent.
                float valueUnit = 100;
                if (count > 0){
                    valueUnit = 100f/count;
                }
                // With no rows, a single enabled placeholder item is returned, which onPostExecute
                // counts as a success.
                if (count == 0){
                    String dataValue = MainActivity.this.getString(R.string.data_not_present);
                    OptionItem optionItem = new OptionItem("", true, dataValue,"");
                    migrateList.add(optionItem);
                } else {
                    // Items are processed in this order: thumbnails, then backgrounds, then
                    // stickers.
                    ArrayList<TemplateInfo> allTemplateInfoList = new ArrayList<TemplateInfo>(publicMasterTemplateList);
                    allTemplateInfoList.addAll(publicBackgroundTemplateList);
                    allTemplateInfoList.addAll(publicStickerTemplateList);
                    int migrateCount = 0;
                    int index = 0;

                    for (TemplateInfo templateInfo: allTemplateInfoList) {
                        OptionItem optionItem = verifyTemplateFile(templateInfo);
                        index = index + 1;
                        int progressValue = (int) (index*valueUnit);
                        // Views may only be changed on the main thread, so each progress update is
                        // posted with runOnUiThread, carrying that item's progressValue.
                        MainActivity.this.runOnUiThread(new Runnable(){
                            @Override
                            public void run() {
                                progressText.setText(String.format("%s.. "+progressValue+"%%", getResources().getString(R.string.progress_migrating)));
                            }
                        });

                        // enabled marks an item as handled, which includes the cleared
                        // missing-file case and not only a copy that reached the database.
                        if (optionItem.enabled){
                            migrateCount++;
                        }
                        migrateList.add(optionItem);
                    }

                    // Originals are deleted only when every item succeeded; a single failure keeps
                    // all source files in place. Example: 10 paths with 9 successes deletes
                    // nothing.
                    if (migrateCount == allTemplateInfoList.size()){
                        for (TemplateInfo templateInfo: allTemplateInfoList) {
                            deleteMediaFile(templateInfo.getPath());
                        }
                    }
                }
            } catch (Error | Exception e) {
                new ErrorLogger().log(e,"Exception");
                e.printStackTrace();
                migrateList.add(new OptionItem("", false, e.getMessage(),""));
            }

            return migrateList;
        }

        /**
         * Counts successes and failures and, for each path type, records details of the first
         * failed item only; later failures of the same type add only to the count.
         */
        protected void onPostExecute(ArrayList<OptionItem> migrateList) {
            int errorCount = 0;
            int migrateCount = 0;
            int tempLogoMasterMadeText = 0;
            int logoMasterMadeText = 0;
            int backgroundMadeText = 0;
            int stickerMadeText = 0;

            StringBuilder messageBuilder = new StringBuilder();

            for(OptionItem optionItem : migrateList){
                if (optionItem.enabled) {
                    migrateCount++;
                } else {
                    errorCount++;

                    // Each type has its own flag, set to 1 after its first detail is written,
                    // which limits the report to one detail line per type.
                    if ( (optionItem.code.equals(TemplateInfo.PathType.TEMPLATE_MASTER_THUMB.name())) && (tempLogoMasterMadeText == 0)){
                        messageBuilder.append("\n");
                        messageBuilder.append(" DataPath ");
                        messageBuilder.append(optionItem.title);
                        messageBuilder.append(" MigrateSuccessful ");
                        messageBuilder.append(optionItem.enabled);
                        messageBuilder.append(" Message ");
                        messageBuilder.append(optionItem.path);
                        messageBuilder.append(" Type ");
                        messageBuilder.append(optionItem.code);
                        tempLogoMasterMadeText = 1;
                    }else if ((optionItem.code.equals(TemplateInfo.PathType.TEMPLATE_INFO_THUMB.name())) && (logoMasterMadeText == 0)){
                        messageBuilder.append("\n");
                        messageBuilder.append(" DataPath ");
                        messageBuilder.append(optionItem.title);
                        messageBuilder.append(" MigrateSuccessful ");
                        messageBuilder.append(optionItem.enabled);
                        messageBuilder.append(" Message ");
                        messageBuilder.append(optionItem.path);
                        messageBuilder.append(" Type ");
                        messageBuilder.append(optionItem.code);
                        logoMasterMadeText = 1;
                    } else if ((optionItem.code.equals(TemplateInfo.PathType.TEMPLATE_INFO_TEMP_PATH.name())) && (backgroundMadeText == 0)){
                        messageBuilder.append("\n");
                        messageBuilder.append(" DataPath ");
                        messageBuilder.append(optionItem.title);
                        messageBuilder.append(" MigrateSuccessful ");
                        messageBuilder.append(optionItem.enabled);
                        messageBuilder.append(" Message ");
                        messageBuilder.append(optionItem.path);
                        messageBuilder.append(" Type ");
                        messageBuilder.append(optionItem.code);
                        backgroundMadeText = 1;
                    } else if ((optionItem.code.equals(TemplateInfo.PathType.COMPONENT_INFO_STICKER_PATH.name())) && (stickerMadeText == 0)){
                        messageBuilder.append("\n");
                        messageBuilder.append(" DataPath ");
                        messageBuilder.append(optionItem.title);
                        messageBuilder.append(" MigrateSuccessful ");
                        messageBuilder.append(optionItem.enabled);
                        messageBuilder.append(" Message ");
                        messageBuilder.append(optionItem.path);
                        messageBuilder.append(" Type ");
                        messageBuilder.append(optionItem.code);
                        stickerMadeText = 1;
                    }
                }
            }

            // The dialog appears only when something failed; its email body combines the counts,
            // the per-type details and the DCIM listing from collectStorageReport.
            if (errorCount > 0){
                String fileIterationReport = collectStorageReport();
                String showMessage = "Files Migrating Successful =  "+migrateCount+" Files Migrating UnSuccessful "+errorCount+ messageBuilder.toString()+"\n\n"+fileIterationReport;

                showReportDialog(getResources().getString(R.string.progress_migrating_title),
                        getResources().getString(R.string.progress_migrating_error),
                        getResources().getString(R.string.progress_migrating_title),
                        showMessage);
            }

            // The menu is restored whether or not the migration had failures.
            buttonLayout.setVisibility(View.VISIBLE);
            menuLayout.setVisibility(View.VISIBLE);
            progressText.setVisibility(View.GONE);
            // IndustryLoader's instance is obtained only after the migration has finished.
            IndustryLoader.getInstance(MainActivity.this);
        }

        /**
         * Runs on the main thread before doInBackground, hiding the buttons so nothing else is
         * opened while files are being moved.
         */
        protected void onPreExecute() {
            buttonLayout.setVisibility(View.GONE);
            menuLayout.setVisibility(View.GONE);
            progressText.setVisibility(View.VISIBLE);
            progressText.setText(String.format("%s..", getResources().getString(R.string.progress_migrating)));
        }
    }

    /**
     * Deletes a file and asks the media scanner to rescan its URI, so the gallery index drops the
     * removed entry. Returns the result of delete, or false when the file did not exist or an
     * exception occurred.
     */
    private boolean deleteMediaFile(String filePath){
        try {
            File file = new File(filePath);
            if(file.exists()){
                boolean isDeleted = file.delete();
                // The scan broadcast is sent even when delete returned false.
                Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                Uri contentUri = Uri.fromFile(file);
                mediaScanIntent.setData(contentUri);
                MainActivity.this.sendBroadcast(mediaScanIntent);
                return isDeleted;
            }
        } catch (Exception e){
            new ErrorLogger().log(e,"Exception");
            e.printStackTrace();
        }

        return false;
    }

    /**
     * Lists every DCIM entry whose path contains "DorraTra". For a directory, a "category1"
     * subfolder is counted when present and the directory itself when not. Where a listing fails,
     * its readability is shown instead.
     */
    private String collectStorageReport(){

        StringBuilder stringBuilder = new StringBuilder();
        try{
            String categoryFolder = "category1";
            String fileName ="";
            File publicAlbumFile = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
            // listFiles returns null when the DCIM directory cannot be listed, which leaves the
            // report empty.
            File[] dcimEntries = publicAlbumFile.listFiles();
            if (dcimEntries != null) {
                for (File file : dcimEntries) {
                    Log.i("file1", ""+file.getAbsolutePath());
                    fileName = file.getAbsolutePath();
                    // Any path containing the text anywhere is included, not only an exact folder
                    // name.
                    if (fileName.contains("DorraTra")){
                        File entry = new File(fileName);
                        if (entry.isDirectory()) {
                            String categoryPath = fileName + File.separator + categoryFolder;
                            File categoryDir = new File(categoryPath);
                            if ( (categoryDir.exists()) && (categoryDir.isDirectory())) {
                                File[] categoryEntries = categoryDir.listFiles();
                                if (categoryEntries != null) {
                                    int count = categoryEntries.length;
                                    stringBuilder.append(categoryDir.getAbsolutePath());
                                    stringBuilder.append(" No. of Items ");
                                    stringBuilder.append(count);
                                    stringBuilder.append("\n");
                                } else {
                                    stringBuilder.append(categoryDir.getAbsolutePath());
                                    stringBuilder.append(" File Readable ");
                                    stringBuilder.append(categoryDir.canRead());
                                    stringBuilder.append("\n");
                                }
                            } else {
                                File[] entryFiles = entry.listFiles();
                                if (entryFiles != null) {
                                    int count = entryFiles.length;
                                    stringBuilder.append(fileName);
                                    stringBuilder.append(" No. of Items ");
                                    stringBuilder.append(count);
                                    stringBuilder.append("\n");
                                } else {
                                    stringBuilder.append(fileName);
                                    stringBuilder.append(" File Readable ");
                                    stringBuilder.append(entry.canRead());
                                    stringBuilder.append("\n");
                                }
                            }
                        } else {
                            // A plain file is reported by its readability alone.
                            stringBuilder.append(fileName);
                            stringBuilder.append(" File Readable ");
                            stringBuilder.append(entry.canRead());
                            stringBuilder.append("\n");
                        }
                    }
                }
            }

        } catch (Exception | Error e){
            // A failure stops the listing and appends the error message to whatever was already
            // collected.
            new ErrorLogger().log(e,"Exception");
            e.printStackTrace();
            stringBuilder.append(" Error ");
            stringBuilder.append(e.getMessage());
        }

        return stringBuilder.toString();
    }

    /**
     * Binds the three-page adapter, replaces the pager's scroller and starts auto-scroll: a Timer
     * fires every 5 seconds after a 1 second delay and posts one step to the main-thread handler,
     * moving through pages in a 0, 1, 2, 1, 0 cycle. It is called from onResume and after a
     * purchase, so it can run several times per activity.
     */
    private void setupViewPager() {
        // Initialize dots
        firstDot = findViewById(R.id.first);
        secondDot = findViewById(R.id.second);
        thirdDot = findViewById(R.id.third);

        pager = findViewById(R.id.viewPager);
        // getFragmentManager is the framework fragment manager, not the support one.
        SamplePagerAdapter adapter = new SamplePagerAdapter(this,getFragmentManager());
        pager.setAdapter(adapter);
        pager.setPageTransformer(true,new ScalePageTransformer());

        // Has to run after pager is assigned, since the new scroller is built from the pager's
        // context.
        replaceScroller();

        // Stop the previous auto-scroll before starting a new one
        if (autoScrollTimer != null && scrollHandler != null) {
            autoScrollTimer.cancel();
            scrollHandler.removeCallbacks(scrollRunnable);
        }

        // Created on the main thread, so the handler posts to the main looper, where the pager may
        // be changed.
        scrollHandler = new Handler();
        scrollRunnable = new Runnable() {
            @Override
            public void run() {
                if (autoScrollEnabled) {
                    // Trace from page 0: show 0 and advance to 1; show 1 and advance to 2; at 2
                    // the direction flips, so show 2 and go back to 1; show 1 and go to 0; at 0 it
                    // flips forward again.
                    if (currentPage == 2) {
                        scrollingBackward = true;
                    }
                    if (currentPage == 0) {
                        scrollingBackward = false;
                    }
                    pager.setCurrentItem(currentPage, true);

                    // Update current page for the next iteration based on scrolling direction
                    if (!scrollingBackward) {
                        currentPage++;
                    } else {
                        currentPage--;
                    }
                }
            }
        };

        autoScrollTimer = new Timer();
        // The TimerTask runs on the Timer's own thread and only posts the runnable, which keeps
        // view changes on the main thread.
        autoScrollTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                scrollHandler.post(scrollRunnable);
            }
        }, 1000, 5000);

        pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }
            @Override
            public void onPageSelected(int position) {
                // Syncs currentPage with swipes, so the auto-scroll continues from the page the
                // user left.
                currentPage = position;
                // Update dots based on current page
                firstDot.setBackgroundResource(R.drawable.dot_unselected);
                secondDot.setBackgroundResource(R.drawable.dot_unselected);
                thirdDot.setBackgroundResource(R.drawable.dot_unselected);

                if (position ==0){
                    firstDot.setBackgroundResource(R.drawable.dot_selected);
                }
                if (position ==1){
                    secondDot.setBackgroundResource(R.drawable.dot_selected);
                }
                if (position ==2){
                    thirdDot.setBackgroundResource(R.drawable.dot_selected);
                }
            }
            @Override
            public void onPageScrollStateChanged(int state) {
                // Dragging pauses the steps; the idle and settling states both re-enable them.
                if (state == ViewPager.SCROLL_STATE_DRAGGING) {
                    // If user is dragging, stop auto-scrolling
                    autoScrollEnabled = false;
                } else {
                    // If user stops dragging, resume auto-scrolling
                    autoScrollEnabled = true;
                }
            }
        });
    }
    /**
     * Uses reflection to swap ViewPager's private mScroller for FixedDurationScroller, so
     * setCurrentItem animations use its timing. If the field cannot be found or set, the error is
     * logged and the default scroller stays.
     */
    private void replaceScroller(){
        try {
            Field scrollerField = ViewPager.class.getDeclaredField("mScroller");
            scrollerField.setAccessible(true);
            FixedDurationScroller scrollerInstance = new FixedDurationScroller(pager.getContext());
            scrollerField.set(pager, scrollerInstance);
        } catch (Exception e) {
            new ErrorLogger().log(e,"Exception");
            Log.e("texting", "error of change scroller ", e);
        }
    }

    /**
     * The result of getTemplate(1) is discarded; the call runs before checkDatabaseAndMigrate
     * looks at the database file.
     */
    private void startMigration(){
        DatabaseHandler db = DatabaseHandler.getInstance(MainActivity.this);
        db.getTemplate(1);
        checkDatabaseAndMigrate();
    }

    /**
     * Starts MigrationTask when the database file exists; otherwise it makes sure the buttons and
     * menu are visible and the progress label is hidden.
     */
    private void checkDatabaseAndMigrate() {
        DatabaseHandler db = DatabaseHandler.getInstance(MainActivity.this);
        String DATABASE_PATH = db.getDatabaseName();

        File dbFile = new File(DATABASE_PATH);
        Log.i("dbFilePath", DATABASE_PATH+" exists "+dbFile.exists());

        if (dbFile.exists()) {
            MigrationTask migrationTask = new MigrationTask();
            migrationTask.execute();
        } else {
            buttonLayout.setVisibility(View.VISIBLE);
            menuLayout.setVisibility(View.VISIBLE);
            progressText.setVisibility(View.GONE);
        }
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the timer thread and any pending handler step, so no scroll step reaches the pager
        // after destruction.
        if (autoScrollTimer != null && scrollHandler != null) {
            autoScrollTimer.cancel();
            scrollHandler.removeCallbacks(scrollRunnable);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Update version
        if (updateType == AppUpdateType.IMMEDIATE && appUpdateManager != null && appUpdateInfoTask != null) {
            // Update info is queried again on every resume, so an update left in progress is
            // resumed through resumeUpdateFlow.
            appUpdateManager
                    .getAppUpdateInfo()
                    .addOnSuccessListener(
                            updateInfo -> { resumeUpdateFlow(updateInfo); });

        }

        // Parsed as (purchase on record) or (no network): in either case the ad area is hidden and
        // the pager content runs; otherwise the native ad fills the area and the content is
        // hidden.
        if (app != null && app.hasAnyPurchase() || !isNetworkAvailable()){
            findViewById(R.id.layout_ad_google).setVisibility(View.GONE);
            contentLayout.setVisibility(View.VISIBLE);
            setupViewPager();
        } else {
            findViewById(R.id.layout_ad_google).setVisibility(View.VISIBLE);
            contentLayout.setVisibility(View.GONE);

            if (app != null){
                int adType = app.preferences.getPlacementValue(AdPlacement.MAIN_ACTIVITY_NATIVE, 0);
                app.ads.showNativeAd((ViewGroup)findViewById(R.id.layout_ad_google), adType, false);
            }
        }

        // For paying users the in-app ad block is also hidden and the title switches to its done
        // text.
        if (app != null && app.hasAnyPurchase()){
            findViewById(R.id.layout_ad_in_app).setVisibility(View.GONE);
            titleText.setText(getResources().getString(R.string.title_creating_posters_done));
        }
    }

    /**
     * Creates the update manager, keeps the info task in a field that onResume checks before
     * resuming, and launches the flow when the info shows an allowed update.
     */
    private void checkForUpdate() {
        appUpdateManager = AppUpdateManagerFactory.create(this);

        // Request the current update info
        appUpdateInfoTask = appUpdateManager.getAppUpdateInfo();

        // Checks that the platform will allow the specified type of update.
        appUpdateInfoTask.addOnSuccessListener(appUpdateInfo ->  {
                startUpdateIfAvailable(appUpdateInfo);
            });
    }

    /**
     * True only when an active network exists and reports itself connected.
     */
    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo netInfo = connectivityManager.getActiveNetworkInfo();
        return netInfo != null && netInfo.isConnected();
    }

    /**
     * Starts the flow only when an update is available and the platform allows the configured
     * type; the result comes back to onUpdateResult.
     */
    private void startUpdateIfAvailable(AppUpdateInfo appUpdateInfo) {
        if (appUpdateInfo.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE
                && appUpdateInfo.isUpdateTypeAllowed(updateType)) {
            appUpdateManager.startUpdateFlowForResult(
                    appUpdateInfo,
                    updateLauncher,
                    AppUpdateOptions.newBuilder(updateType).build());
        }
    }

    /**
     * Insets listener for the main layout on Android 15 and later. Zero top and bottom insets are
     * logged only on the first call; when both are positive they replace the padding, with side
     * insets used for left and right; when only one is positive the padding from onCreate stays.
     * The insets are returned unconsumed, so child views still receive them.
     */
    private WindowInsetsCompat onApplyInsets(View view, WindowInsetsCompat windowInsets) {
        // Update padding based on system bars
        Insets systemBars = windowInsets.getInsets(WindowInsetsCompat.Type.systemBars());
        int safeAreaTop = systemBars.top;
        int safeAreaBottom = systemBars.bottom;

        // Check for zero insets
        if (safeAreaTop == 0 && safeAreaBottom == 0) {
            if (!insetsApplied) {
                new ErrorLogger().logEvent(MainActivity.this, "insets_zero");
            }
        } else if ((safeAreaTop > 0) && (safeAreaBottom > 0)){
            // Apply padding if insets are valid and listener is called
            view.setPadding(systemBars.left, safeAreaTop, systemBars.right, safeAreaBottom);
        }

        // Mark insets as applied
        insetsApplied = true;
        return windowInsets;
    }

    /**
     * Runs one second after onCreate and logs an event when the insets listener has still not been
     * called.
     */
    private void checkInsetsApplied(){
        if (!insetsApplied) {
            new ErrorLogger().logEvent(this, "insets_listener_not_called");
        }
    }

    /**
     * Result callback of storagePermissionLauncher: same pattern as the history callback, but a
     * grant starts the migration.
     */
    private void onStoragePermissionResult(Map<String, Boolean> result) {
        if (PermissionHelper.hasPermission(this, PermissionHelper.PermissionType.IMAGE)) {
            startMigration();
        } else {
            PermissionHelper.requestPermission(this, getString(R.string.app_name), permissionRequested, PermissionHelper.PermissionType.IMAGE, storagePermissionLauncher);
            permissionRequested = true;
        }
    }
}
