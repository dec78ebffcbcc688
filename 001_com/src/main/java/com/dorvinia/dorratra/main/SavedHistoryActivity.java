/*
 * Shows the saved PNG images returned by ShareTarget.getSavedImages in a two-column-height grid,
 * newest first, and lets the user share or delete them. onCreate sets up the window, the banner ad
 * and the premium launcher, then calls loadHistoryWithProgress. That method fetches the list on a
 * worker thread behind a non-cancelable progress dialog and binds the adapter once the dialog is
 * dismissed. A tap, or the menu's share entry, stores selectedUri and then either asks the app's
 * ad manager for an interstitial, with this activity as listener, or calls shareImage directly.
 * shareImage reads selectedUri, so it must be set before sharing. refreshHistory clears the list
 * and runs the same load again.
 */
package com.dorvinia.dorratra.main;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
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

import logging.ErrorLogger;

import callback.PremiumListener;

import com.bumptech.glide.Glide;
import com.dorvinia.dorratra.R;
import com.dorvinia.dorratra.utility.AdPlacement;
import com.dorvinia.dorratra.utility.FontUtils;
import com.dorvinia.dorratra.utility.ImageUtils;

import ads.AdManager;

import util.DisplayUtils;
import utils.ShareTarget;

import history.HistoryCallbacks;

import java.util.List;

public class SavedHistoryActivity extends AppCompatActivity implements PremiumListener,  HistoryCallbacks {

    TextView headerText;
    TextView titleText;

    /**
     * Raw list of Uri. It is null until the first load finishes, is written from the worker
     * thread, and is indexed by grid position in the adapter and the click handlers.
     */
    List savedUris;
    GridView historyGrid;
    HistoryAdapter adapter;
    /**
     * Window width minus 15dp. Half of it becomes each grid row's height.
     */
    int gridWidth;
    RelativeLayout emptyLayout;
    private ActivityResultLauncher premiumLauncher;
    /**
     * Shared by taps, share and delete, so one 1.5-second window throttles all three together.
     */
    private long lastClickTime = 0;
    private Uri selectedUri = null;
    private DorraTraApplication app = null;
    private AdManager bannerAd = null;

    @Override
    public void onBackPressed() {
        // Finishes without setting a result, so the caller receives the default RESULT_CANCELED,
        // unlike create_new's RESULT_OK.
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Window window = getWindow();
        window.setNavigationBarColor(ContextCompat.getColor(this, R.color.background));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
            WindowCompat.setDecorFitsSystemWindows(window,false);
            window.setStatusBarColor(ContextCompat.getColor(this, R.color.windowBackground));
            WindowInsetsControllerCompat controller = new WindowInsetsControllerCompat(window, window.getDecorView());
            controller.setAppearanceLightStatusBars(true);
            controller.setAppearanceLightNavigationBars(true);
        }
        else {
            this.requestWindowFeature(Window.FEATURE_NO_TITLE);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        setContentView(R.layout.activity_history);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
            View root = findViewById(R.id.main_layout);
            root.setPadding(0, DisplayUtils.dpToPx(this,24.0F), 0, DisplayUtils.dpToPx(this,16.0F));
            ViewCompat.setOnApplyWindowInsetsListener(root, (view, insets) -> applyInsetsPadding(view, insets));
            ViewCompat.requestApplyInsets(root);
        }
        // Get application instance
        if (getApplication() instanceof DorraTraApplication) {
            // If the application is some other class, app stays null: no banner is loaded and taps
            // go straight to shareImage.
            app = (DorraTraApplication) getApplication();
        }
        if (app != null) {
            int bottomBannerPlacementId = app.preferences.getPlacementValue(AdPlacement.SAVED_HISTORY_ACTIVITY_BOTTOM_BANNER,0);

            ViewGroup bottomBannerContainer = findViewById(R.id.bottomBannerAdLayout);
            // Placement ids default to 0 when no stored value exists.
            bannerAd = app.ads.loadBannerAd(bottomBannerContainer, bottomBannerPlacementId,false);
            // bannerAd provides pause()/resume()/release()
        }
        // Must be registered during creation, before the activity starts. Its results go to
        // onPremiumResult.
        premiumLauncher = registerForActivityResult(
                new ActivityResultContracts.StartActivityForResult(),
                this::onPremiumResult);

        gridWidth = ImageUtils.getWindowSizeWithoutInset(this).getWidth()- DisplayUtils.dpToPx(this,15.0F);

        titleText = findViewById(R.id.history_title);
        emptyLayout = findViewById(R.id.emptyLayout);

        titleText.setTypeface(FontUtils.getTitleTypeface(this));

        TextView emptyText = findViewById(R.id.no_data);
        emptyText.setTypeface(FontUtils.getBodyTypeface(this));

        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        findViewById(R.id.create_new).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // RESULT_OK tells the caller the user asked for a new item, as opposed to back or
                // the back arrow.
                setResult(RESULT_OK);
                finish();
            }
        });

        historyGrid = findViewById(R.id.history);

        loadHistoryWithProgress();

        historyGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {

                if (isClickAllowed()) {
                    // position indexes the same list the adapter displays, so the two must not be
                    // swapped out between a load and a click.
                    selectedUri = (Uri) savedUris.get(position);
                    if (app != null) {
                        int interstitialPlacementId = app.preferences.getPlacementValue(AdPlacement.SAVED_HISTORY_ACTIVITY_INTERSTITIAL,0);
                        app.ads.showInterstitialAd(SavedHistoryActivity.this, interstitialPlacementId, SavedHistoryActivity.this);
                    } else {
                        shareImage();
                    }
                }
            }
        });

        historyGrid.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                showItemMenu(position, view);
                return true;
            }
        });

    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if (bannerAd != null) {
            // Releases the banner here, unless onResume already released and cleared it after a
            // purchase.
            bannerAd.destroy();
        }

        try {

            // Glide requires clearDiskCache to run off the main thread, while clearMemory below
            // must run on it.
            new Thread(new Runnable() {

                @Override
                public void run() {
                    try {
                        Glide.get(SavedHistoryActivity.this).clearDiskCache();
                        Thread.sleep(100);
                    } catch (InterruptedException e) {
                        new ErrorLogger().log(e, "Exception");
                        e.printStackTrace();
                    }
                }
            }).start();
            Glide.get(SavedHistoryActivity.this).clearMemory();
            // Clearing historyGrid makes a load that finishes after destruction return early in
            // the dismiss listener instead of touching dead views.
            this.headerText = null;
            this.titleText = null;
            this.emptyLayout = null;
            this.historyGrid = null;
            this.adapter = null;

        } catch (OutOfMemoryError | Exception e) {
            new ErrorLogger().log(e, "Exception");
            e.printStackTrace();
        }
        FontUtils.clearCache();
    }

    private void loadHistoryWithProgress() {
        final ProgressDialog progress = new ProgressDialog(this);
        progress.setMessage(getResources().getString(R.string.loading_data));
        // The user cannot dismiss the dialog, so the grid is only bound once the worker dismisses
        // it.
        progress.setCancelable(false);
        progress.show();

        new Thread(() -> {
            try {
                loadSavedImages();
                adapter = new HistoryAdapter(SavedHistoryActivity.this);
                // Holds the dialog on screen for at least one second after loading, even when the
                // list comes back at once.
                Thread.sleep(1000);
            } catch (Exception e) {
                new ErrorLogger().log(e, "Exception");
                e.printStackTrace();
            }
            progress.dismiss();// run on UI thread
        }).start();

        progress.setOnDismissListener(dialog -> { // executed on UI thread
            // Nothing to fill once onDestroy has let go of the grid.
            if (historyGrid == null) {
                return;
            }
            // Binding happens here, on the UI thread, because the worker thread cannot touch
            // views.
            historyGrid.setAdapter(adapter);
            // A failed load leaves no list, which shows as empty.
            if (savedUris == null || savedUris.size() == 0) {
                emptyLayout.setVisibility(View.VISIBLE);

            } else {
                emptyLayout.setVisibility(View.GONE);

            }
        });
    }
    private boolean isClickAllowed() {
        // With a tap accepted at 10000 ms, a tap at 11000 is refused (1000 < 1500) and leaves
        // lastClickTime unchanged, so a tap at 11600 is accepted. Refused taps never extend the
        // window.
        if (SystemClock.elapsedRealtime() - lastClickTime < 1500) {
            return false;
        }
        lastClickTime = SystemClock.elapsedRealtime();
        return true;
    }
    private static WindowInsetsCompat applyInsetsPadding(View v, WindowInsetsCompat insets) {
        Insets sys = insets.getInsets(WindowInsetsCompat.Type.systemBars());
        int top    = sys.top;     // statusBarHeight + possible extra
        int bottom = sys.bottom;  // navigationBarHeight + possible extra

        if (top > 0 && bottom > 0) {
            v.setPadding(sys.left, top, sys.right, bottom);
        }

        // Return insets to allow the system to handle IME and other cases
        return insets;
    }

    private void onPremiumResult(ActivityResult res) {
        // Sharing continues only when the premium screen returns RESULT_OK with a data intent. Any
        // other outcome does nothing.
        if (res.getResultCode() == Activity.RESULT_OK && res.getData() != null) {
            shareImage();
        }
    }
    private void showItemMenu(final int position, View view) {
        final Dialog menuDialog = new Dialog(this);
        // The title feature must be requested before setContentView on the dialog's window.
        menuDialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        menuDialog.setContentView(R.layout.menu_dialog);

        TextView share = menuDialog.findViewById(R.id.share);
        share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isClickAllowed()) {
                    selectedUri = (Uri) savedUris.get(position);
                    if (app != null) {
                        int interstitialPlacementId = app.preferences.getPlacementValue(AdPlacement.SAVED_HISTORY_ACTIVITY_INTERSTITIAL,0);
                        app.ads.showInterstitialAd(SavedHistoryActivity.this, interstitialPlacementId, SavedHistoryActivity.this);
                    } else {
                        shareImage();
                    }
                }
                // The menu closes even when the throttle refused the share.
                menuDialog.dismiss();
            }
        });

        TextView delete = menuDialog.findViewById(R.id.delete);
        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without braces only the delete call is guarded, so the dismiss below runs
                // whether or not the click was allowed.
                if (isClickAllowed())
                    ShareTarget.delete(SavedHistoryActivity.this,
                            (Uri) savedUris.get(position),
                            SavedHistoryActivity.this,
                            new ErrorLogger());
                menuDialog.dismiss();
            }
        });

        TextView cancel = menuDialog.findViewById(R.id.cancel);
        cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                menuDialog.dismiss();
            }
        });

        // The animation style is set before show so it applies to the dialog's entrance.
        menuDialog.getWindow().getAttributes().windowAnimations = R.style.animation;
        menuDialog.show();
    }



    @Override
    public void shareImage() {
        Intent intent = new Intent(this, ShareImageActivity.class);
        // selectedUri is whatever the last allowed tap or share stored. The same value is reused
        // when this runs again after the premium screen.
        intent.setData(selectedUri);
        intent.putExtra("way", "Gallery");
        intent.putExtra("view", "histry");
        startActivity(intent);
    }

    public void loadSavedImages() {
        // Runs on the loader's worker thread and replaces the whole list with files under "Logo
        // Maker" ending in png or PNG, sorted by date, newest first.
        savedUris = ShareTarget.getSavedImages(this,
                "Logo Maker",
                new String[]{"png","PNG"},
                ShareTarget.SortOrder.DATE_DESC,
                new ErrorLogger());

    }

    /**
     * As an inner class it reads the activity's current savedUris and gridWidth on every call, so
     * getCount fails if the list is null when the grid asks for it.
     */
    class HistoryAdapter extends BaseAdapter {

        Context context;
        LayoutInflater inflater;

        public HistoryAdapter(Context ctx) {
            context = ctx;
            inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        public int getCount() {
            return savedUris.size();
        }

        public Object getItem(int position) {
            // Returns the position, not the Uri. Click handlers read savedUris directly.
            return position;
        }

        public long getItemId(int position) {
            return position;
        }

        public View getView(final int position, View convertView, ViewGroup parent) {

            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = inflater.inflate(R.layout.history_item, null);
                holder.itemLayout = convertView.findViewById(R.id.item_layout);
                holder.thumbnail = convertView.findViewById(R.id.thumbnail);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // For example, a 1080 px window at density 3 gives 1080 - 45 = 1035, and each cell is
            // 517 px tall.
            holder.itemLayout.getLayoutParams().height = gridWidth / 2;

            holder.thumbnail.setId(position);

            // Glide cancels any earlier load on a recycled thumbnail before starting this one. The
            // checker drawable shows while loading and place_holder shows on failure.
            Glide.with(context)
                    .load((Uri) savedUris.get(position))
                    .placeholder(R.drawable.checker)
                    .error(R.drawable.place_holder)
                    .into(holder.thumbnail);

            return convertView;
        }

        class ViewHolder {
            RelativeLayout itemLayout;
            ImageView thumbnail;
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        ShareTarget.handleResult(requestCode, resultCode, data, new ErrorLogger());
    }

    @Override
    public void openPremium() {
        Intent intent = new Intent(this, PremiumActivity.class);
        intent.putExtra("showRewardVideoDialog", false);
        // The premium screen opens without its reward-video dialog, and its result comes back
        // through premiumLauncher.
        premiumLauncher.launch(intent);
    }

    @Override
    public void refreshHistory() {
        // Clearing the list first means a failed reload shows the empty layout instead of stale
        // items.
        savedUris = null;
        loadHistoryWithProgress();
    }

    @Override
    public void showToast(String msg) {
        // The localized deleted_from_history text is prefixed to msg with a single space.
        Toast.makeText(this, getResources().getString(R.string.deleted_from_history) + " " + msg, Toast.LENGTH_SHORT).show();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (bannerAd != null) {
            bannerAd.pause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // After any purchase the banner is released and set to null, so later pause, resume and
        // destroy calls skip it. It is never reloaded while this activity lives.
        if (app != null && app.hasAnyPurchase()) {
            if (bannerAd != null) {
                bannerAd.release();
                bannerAd = null;
            }
        } else {
            if (bannerAd != null) {
                bannerAd.resume();
            }
        }
    }
}
