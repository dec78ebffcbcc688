/*
 * Walks the user through a four-page design wizard (company name and tagline, industries, font,
 * then generated templates) in a ViewPager whose pages this activity supplies as the pager's data
 * source. Nothing is shown until the shared industry loader reports COMPLETED or CANCELED, either
 * during onCreate or later through onStatusChanged. The Next button checks the current page,
 * stores its answer through FontUtils and moves one page on. On the font page it instead downloads
 * stickers for the chosen industries and then runs TemplateTask, which writes templates through
 * DatabaseHandler off the main thread and moves to the last page when any were made. When a
 * company name and tagline are already stored, onCreate replays Next clicks to return to where the
 * user left off. The fragment fields are shared by the Next and back handlers and are assigned
 * only in getFragment.
 */
package com.dorvinia.dorratra.main;

import app.dorratra.data.IndustryLoader;
import app.dorratra.data.LoadStatus;
import app.dorratra.data.StickerDownloader;
import app.dorratra.data.StickerInfo;

import callbacks.FontPickerController;
import callbacks.PagerDataSource;
import callbacks.StatusListener;

import app.dorratra.fragments.CompanyInfoFragment;
import app.dorratra.fragments.FontPickerFragment;
import app.dorratra.fragments.IndustrySearchFragment;
import app.dorratra.fragments.TemplateFragment;

import ui.adapter.ProxyPagerAdapter;
import logging.ErrorLogger;
import util.DisplayUtils;
import com.dorvinia.dorratra.R;
import com.dorvinia.dorratra.utility.FontUtils;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.core.view.WindowInsetsControllerCompat;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.dorvinia.dorratra.create.DatabaseHandler;
import com.dorvinia.dorratra.view.CustomViewPager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

public class DesignerActivity extends AppCompatActivity implements PagerDataSource, FontPickerController, StatusListener {
    private RelativeLayout contentLayout;
    private RelativeLayout bottomLayout;
    private ProgressBar progressBar;
    /**
     * Assigned only after a sticker download succeeds; each success makes a new task.
     */
    private TemplateTask templateTask = null;
    /**
     * Holds the downloader from the most recent Next on the font page, which is the one onDestroy
     * shuts down.
     */
    private StickerDownloader stickerDownloader = null;
    /**
     * The wizard's answers, first loaded from stored strings in onCreate and then overwritten by
     * each Next; the task receives copies with apostrophes doubled, not these fields.
     */
    private String companyName, fontKey, tagLine;
    private CustomViewPager viewPager;
    /**
     * Page fragments assigned only in getFragment and read by the Next and back handlers; each
     * stays null until getFragment has built its page, and a later call replaces it.
     */
    private CompanyInfoFragment infoFragment;
    private IndustrySearchFragment listFragment;
    private FontPickerFragment fontFragment;
    private TemplateFragment detailFragment;
    private ImageView firstTabIcon, secondTabIcon, thirdTabIcon;
    private ProxyPagerAdapter pagerAdapter;
    private FirebaseAnalytics analytics;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Window window = getWindow();
        window.setNavigationBarColor(ContextCompat.getColor(this, R.color.colorBackground));

        int sdk = Build.VERSION.SDK_INT;

        if (sdk >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
            // Edge-to-edge layout on Android 15+
            WindowCompat.setDecorFitsSystemWindows(window, false);
            window.setStatusBarColor(ContextCompat.getColor(this, R.color.colorPrimary));
            // Light bar appearance asks the system to draw dark icons over the status and
            // navigation bar colours.
            WindowInsetsControllerCompat insetsController = new WindowInsetsControllerCompat(window, window.getDecorView());
            insetsController.setAppearanceLightStatusBars(true);
            insetsController.setAppearanceLightNavigationBars(true);
        } else {
            // Full screen without a title on older versions
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            getWindow().setFlags(
                    WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN
            );
        }

        // Content is set after requestWindowFeature, which Android rejects once content exists,
        // and before every findViewById below.
        setContentView(R.layout.activity_designer);

        if (sdk >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
            // Handle window insets on Android 15+
            View root = findViewById(R.id.mainLayout);
            // This fixed padding keeps content off the bars until applyInsetsPadding replaces it,
            // and it stays whenever either bar inset is zero.
            root.setPadding(0, DisplayUtils.dpToPx(this, 24.0F), 0, DisplayUtils.dpToPx(this, 16.0F)); // dp to px
            ViewCompat.setOnApplyWindowInsetsListener(root, (v, insets) -> applyInsetsPadding(v, insets));
            // Requests an insets dispatch now, so the listener runs for the first layout instead
            // of waiting for an inset change.
            ViewCompat.requestApplyInsets(root);
        }

        viewPager = findViewById(R.id.viewPager);
        Button backButton = findViewById(R.id.backButton);
        final Button nextButton = findViewById(R.id.nextButton);
        contentLayout = findViewById(R.id.DesignPager);
        bottomLayout = findViewById(R.id.buttonLayout);
        progressBar = findViewById(R.id.designProgress);
        backButton.setTypeface(FontUtils.getRegularTypeface(this));
        nextButton.setTypeface(FontUtils.getRegularTypeface(this));
        firstTabIcon = findViewById(R.id.firstTabIcon);
        secondTabIcon = findViewById(R.id.secondTabIcon);
        thirdTabIcon = findViewById(R.id.thirdTabIcon);
        analytics = FirebaseAnalytics.getInstance(this);
        // The listener is registered before the status is read, so a load still running can reach
        // onStatusChanged later.
        final IndustryLoader industryLoader = IndustryLoader.getInstance(DesignerActivity.this);
        industryLoader.setListener(this);
        LoadStatus status = industryLoader.getStatus();
        // Only a finished or cancelled industry load builds the pager here; any other status shows
        // the progress bar and leaves the pager without an adapter until onStatusChanged runs.
        if ((status == LoadStatus.COMPLETED) || (status == LoadStatus.CANCELED)) {
            progressBar.setVisibility(View.GONE);
            contentLayout.setVisibility(View.VISIBLE);
            pagerAdapter = new ProxyPagerAdapter(getSupportFragmentManager(), DesignerActivity.this);
            viewPager.setAdapter(pagerAdapter);
            companyName = FontUtils.getStoredString(DesignerActivity.this, "COMPANY");
            tagLine = FontUtils.getStoredString(DesignerActivity.this, "TAG_LINE");
            List<String> industries = null;
            try {
                // A JSONException leaves industries null, and the replay below then skips its
                // second click.
                industries = FontUtils.loadSavedIndustries(this);
            } catch (JSONException e) {
                new ErrorLogger().log(e, "Exception");
                e.printStackTrace();
            }
            fontKey = FontUtils.getStoredString(DesignerActivity.this, "FONT_KEY");
            // Both name and tagline must be non-empty; for example, a stored company with an empty
            // tagline takes the else branch and starts at page 0 with no replay.
            if (companyName != null && !companyName.equals("") && tagLine != null && !tagLine.equals("")) {
                // The pager makes its pages on its first layout and Next reads them, so the saved
                // steps are replayed once it has laid out.
                final List<String> savedIndustries = industries;
                viewPager.post(new Runnable() {
                    @Override
                    public void run() {
                        // Each click runs the Next handler for whichever page is current, so its
                        // checks still apply: a click that fails validation shows its message, and
                        // the next click handles the same page again.
                        nextButton.performClick();
                        // The second click reads the industry page's live selection, not
                        // savedIndustries; the saved list only decides whether that click is made.
                        if (savedIndustries != null && savedIndustries.size() > 0) {
                            nextButton.performClick();
                        }
                        // A stored font makes the third click start the sticker download from page
                        // 2, while the jump to page 3 and the hidden button bar happen at once,
                        // before the download or the template task finishes.
                        if (fontKey != null && !fontKey.equals("")) {
                            nextButton.performClick();
                            viewPager.setCurrentItem(3);
                            bottomLayout.setVisibility(View.GONE);
                        }
                    }
                });
            } else {
                viewPager.setCurrentItem(0);
                updateTabIcons(0);
            }
            // Page changes in this class all go through setCurrentItem from Next, back, the replay
            // and the task.
            viewPager.setPagingScrollEnabled(false);
        } else {
            contentLayout.setVisibility(View.GONE);
            progressBar.setVisibility(View.VISIBLE);
        }
        // Shares onBackPressed with the system back key, so both follow the same per-page rules.
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Dispatches on the page being left; page 3 has no case, and the button bar is
                // hidden there anyway.
                final int current = viewPager.getCurrentItem();
                List<StickerInfo> industries = null;
                switch (current) {
                    case 0: {
                        hideKeyboard();
                        companyName = infoFragment.getCompanyName();
                        tagLine = infoFragment.getTagline();
                        // A blank or all-space company name stops here with a prompt; the tagline
                        // is not checked and may be empty.
                        if (companyName == null || companyName.trim().equals("")) {
                            showMessageDialog(getResources().getString(R.string.company));
                            break;
                        } else {
                            // The trimmed values are both stored and kept in the fields that the
                            // font step later passes to TemplateTask.
                            companyName = companyName.trim();
                            tagLine = tagLine.trim();
                            FontUtils.storeString(DesignerActivity.this, "COMPANY", companyName);
                            FontUtils.storeString(DesignerActivity.this, "TAG_LINE", tagLine);
                        }
                        viewPager.setCurrentItem(current + 1);
                        break;
                    }
                    case 1: {
                        industries = listFragment.getSelectedIndustries();
                        // A null or empty selection keeps the user on this page.
                        if (industries == null || industries.size() <= 0) {
                            showMessageDialog(getResources().getString(R.string.industry));
                            break;
                        } else {
                            // The page moves on only after saving succeeds; a JSONException is
                            // logged and the pager stays on page 1.
                            try {
                                FontUtils.saveIndustries(DesignerActivity.this, industries);
                                viewPager.setCurrentItem(current + 1, true);
                            } catch (JSONException e) {
                                new ErrorLogger().log(e, "Exception");
                                e.printStackTrace();
                            }
                        }
                        break;
                    }
                    case 2: {
                        fontKey = fontFragment.getSelectedFont();
                        // A missing font keeps the user on this page, and the keyboard is hidden
                        // after the message is shown.
                        if (fontKey == null || fontKey.equals("")) {
                            showMessageDialog(getResources().getString(R.string.font));
                            hideKeyboard();
                            break;
                        }
                        FontUtils.storeString(DesignerActivity.this, "FONT_KEY", fontKey);
                        // Keywords come from the live industry selection when it has any and
                        // otherwise from the stored list, so a fragment with nothing selected
                        // still uses the saved industries.
                        if (listFragment != null) {
                            industries = listFragment.getSelectedIndustries();
                        }
                        final List<String> keywords = new ArrayList<String>();
                        if (industries != null && industries.size() > 0) {
                            for (StickerInfo sticker : industries) {
                                // Each apostrophe is doubled, so the name Joe's becomes Joe''s;
                                // company and tagline get the same treatment below, the font key
                                // does not.
                                keywords.add(sticker.getName().replaceAll("'", "''"));
                            }
                        } else {
                            try {
                                for (String name : FontUtils.loadSavedIndustries(DesignerActivity.this)) {
                                    keywords.add(name.replaceAll("'", "''"));
                                }
                            } catch (JSONException e) {
                                new ErrorLogger().log(e, "Exception");
                                e.printStackTrace();
                            }
                        }
                        // The array form is captured by the task callback, while the list itself
                        // goes to the downloader.
                        String[] keywordArray = new String[keywords.size()];
                        keywords.toArray(keywordArray);
                        stickerDownloader = new StickerDownloader();
                        final String fCompanyName = companyName.replaceAll("'", "''");
                        final String fTagLine = tagLine.replaceAll("'", "''");
                        final String fFontKey = fontKey;
                        // Fetch stickers for the keywords, then create the templates
                        ProgressDialog mProgressDialog = new ProgressDialog(DesignerActivity.this, R.style.AlertDialogStyle);
                        mProgressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        mProgressDialog.show();
                        mProgressDialog.setContentView(R.layout.progress_view);
                        mProgressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
                        mProgressDialog.setCancelable(false);
                        ImageView spinnerView = mProgressDialog.findViewById(R.id.spinner);
                        AnimationDrawable mySpinner = (AnimationDrawable) spinnerView.getDrawable();
                        mySpinner.start();
                        stickerDownloader.fetchStickers(DesignerActivity.this, keywords, new StickerDownloader.StickerCallback() {
                            @Override
                            public void onComplete(boolean success) {
                                // Dismissed before branching, so a failure swaps this spinner for
                                // the confirm dialog and a success swaps it for the task's own
                                // spinner.
                                mProgressDialog.dismiss();
                                if (success) {
                                    // Also posted: the task's dialog must be made on the UI thread.
                                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                                        @Override
                                        public void run() {
                                            // A new task for each success, since an AsyncTask
                                            // instance runs only once; the arguments follow the
                                            // order saveTemplate reads: company, tagline, font
                                            // key.
                                            templateTask = new TemplateTask(keywordArray);
                                            templateTask.execute(fCompanyName, fTagLine, fFontKey);
                                        }
                                    });
                                } else {
                                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                                        @Override
                                        public void run() {
                                            // On failure the user stays on the font page, and
                                            // pressing Next again repeats the whole download.
                                            showConfirmDialog();
                                        }
                                    });
                                }
                            }
                        });
                        hideKeyboard();
                    }
                }
            }
        });
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageScrolled(int position, float offset, int offsetPixels) {
            }

            @Override
            public void onPageSelected(int page) {
                // Page 3 hides the whole bar, Back included, so leaving it goes through the system
                // back key, which onBackPressed hands to TemplateFragment.
                if (page == 3) {
                    bottomLayout.setVisibility(View.GONE);
                } else {
                    bottomLayout.setVisibility(View.VISIBLE);
                    // Tab icons cover pages 0 to 2 only.
                    updateTabIcons(page);
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Null until the first Next from the font page.
        if (stickerDownloader != null) {
            stickerDownloader.shutdown();
        }
    }

    @Override
    public void goBack() {
        // Uses the same step-back rule as onBackPressed but without handing pages 1 and 3 to their
        // fragments; at page 0 it leaves through the base back handling.
        int current = viewPager.getCurrentItem();
        if (current > 0) {
            viewPager.setCurrentItem(current - 1);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public int getCount() {
        // Fixed page count: company info, industries, font and templates; getFragment must cover
        // every index below it.
        return 4;
    }

    @Override
    public Fragment getFragment(int position) {
        // Each call builds a new fragment and overwrites its field, so the handlers see the latest
        // instance for that page; any other position returns null.
        switch (position) {
            case 0:
                infoFragment = CompanyInfoFragment.newInstance(this);
                return infoFragment;
            case 1:
                listFragment = IndustrySearchFragment.newInstance(DesignerActivity.this);
                return listFragment;
            case 2:
                fontFragment = FontPickerFragment.newInstance(DesignerActivity.this);
                return fontFragment;
            case 3:
                detailFragment = new TemplateFragment(this);
                return detailFragment;
        }
        return null;
    }

    /**
     * COMPLETED or CANCELED builds the pager here, as in onCreate, and it always starts at page 0
     * without the saved-progress check done in onCreate.
     */
    @Override
    public void onStatusChanged(LoadStatus status) {
        if (status == LoadStatus.COMPLETED || status == LoadStatus.CANCELED) {
            contentLayout.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.GONE);
            // A new adapter replaces any adapter set earlier, so the pages are built afresh.
            pagerAdapter = new ProxyPagerAdapter(getSupportFragmentManager(), DesignerActivity.this);
            viewPager.setAdapter(pagerAdapter);
            viewPager.setCurrentItem(0);
            viewPager.setPagingScrollEnabled(false);
            updateTabIcons(0);
        }
    }

    /**
     * Exactly one of the three icons gets the active drawable; page 3 or any other value leaves
     * the icons as they were, which is why onPageSelected does not call this for page 3.
     */
    private void updateTabIcons(int page) {
        if (page == 0) {
            firstTabIcon.setBackground(ContextCompat.getDrawable(DesignerActivity.this, R.drawable.tab1_active_icon));
            secondTabIcon.setBackground(ContextCompat.getDrawable(DesignerActivity.this, R.drawable.tab2_inactive_icon));
            thirdTabIcon.setBackground(ContextCompat.getDrawable(DesignerActivity.this, R.drawable.tab2_inactive_icon));
        } else if (page == 1) {
            firstTabIcon.setBackground(ContextCompat.getDrawable(DesignerActivity.this, R.drawable.tab2_inactive_icon));
            secondTabIcon.setBackground(ContextCompat.getDrawable(DesignerActivity.this, R.drawable.tab1_active_icon));
            thirdTabIcon.setBackground(ContextCompat.getDrawable(DesignerActivity.this, R.drawable.tab2_inactive_icon));
        } else if (page == 2) {
            firstTabIcon.setBackground(ContextCompat.getDrawable(DesignerActivity.this, R.drawable.tab2_inactive_icon));
            secondTabIcon.setBackground(ContextCompat.getDrawable(DesignerActivity.this, R.drawable.tab2_inactive_icon));
            thirdTabIcon.setBackground(ContextCompat.getDrawable(DesignerActivity.this, R.drawable.tab1_active_icon));
        }
    }

    private void hideKeyboard() {
        // Only when a view has focus
        View focusView = getCurrentFocus();
        if (focusView != null) {
            InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            inputManager.hideSoftInputFromWindow(focusView.getWindowToken(), 0);
        }
    }

    /**
     * Replaces the fixed dp padding with the system bar insets only when both top and bottom are
     * positive; for example, top 80 px with bottom 0 px keeps the fixed padding. Returning the
     * insets unconsumed still passes them to child views.
     */
    private static WindowInsetsCompat applyInsetsPadding(View v, WindowInsetsCompat insets) {
        Insets bars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
        final int topBar = bars.top;
        final int bottomBar = bars.bottom;
        if (topBar > 0 && bottomBar > 0) {
            v.setPadding(bars.left, topBar, bars.right, bottomBar);
        }
        return insets;
    }

    @Override
    public void onBackPressed() {
        // Pages 1 and 3 hand the key to their fragments' onBackPressed instead of stepping back
        // here; page 2 steps back directly, and page 0 leaves the activity.
        int current = viewPager.getCurrentItem();
        if (current > 0) {
            if (current == 1) {
                listFragment.onBackPressed();
            } else if (current == 3) {
                detailFragment.onBackPressed();
            } else {
                viewPager.setCurrentItem(current - 1);
            }
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);
        // Clearing after super drops everything the base class wrote, such as view and fragment
        // state, so a recreated activity receives an empty bundle.
        bundle.clear();
    }

    /**
     * Shows a full-width prompt pinned to the bottom of the screen with the given text; the OK
     * button or a touch outside closes it.
     */
    private void showMessageDialog(String message) {
        final Dialog dialog = new Dialog(this, android.R.style.Theme_DeviceDefault_Light_Dialog_NoActionBar);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.alert_dialogue);
        dialog.setCanceledOnTouchOutside(true);
        Window window = dialog.getWindow();
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        WindowManager.LayoutParams wlp = window.getAttributes();
        wlp.gravity = Gravity.BOTTOM;
        window.setAttributes(wlp);
        dialog.findViewById(R.id.messageHeader).setBackgroundColor(ContextCompat.getColor(DesignerActivity.this, R.color.colorRed));
        dialog.findViewById(R.id.messageHeader).setVisibility(View.GONE);
        dialog.findViewById(R.id.messageIcon).setVisibility(View.GONE);
        TextView messageView = dialog.findViewById(R.id.alertMessage);
        messageView.setText(message);
        messageView.setTypeface(FontUtils.getRegularTypeface(DesignerActivity.this));
        Button okButton = dialog.findViewById(R.id.okButton);
        okButton.setTypeface(FontUtils.getRegularTypeface(DesignerActivity.this));
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Shown when the sticker download fails, with text taken from the layout; back is disabled, so
     * the OK button closes it.
     */
    private void showConfirmDialog() {
        final Dialog confirmDialog = new Dialog(this, android.R.style.Theme_DeviceDefault_Dialog);
        confirmDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        confirmDialog.setCancelable(false);
        confirmDialog.setContentView(R.layout.loader_notify_dialogue);
        confirmDialog.findViewById(R.id.alertDialogue).setBackgroundColor(ContextCompat.getColor(this, R.color.colorRed));
        confirmDialog.findViewById(R.id.alertIcon).setVisibility(View.GONE);
        TextView heading = confirmDialog.findViewById(R.id.alertHeading);
        heading.setTypeface(FontUtils.getBoldTypeface(this));
        heading.setTextColor(ContextCompat.getColor(this, R.color.colorAccent));
        TextView message = confirmDialog.findViewById(R.id.alertMessage);
        message.setTypeface(FontUtils.getRegularTypeface(this));
        Button okButton = confirmDialog.findViewById(R.id.okButton);
        okButton.setTypeface(FontUtils.getRegularTypeface(this));
        okButton.setOnClickListener(v -> dismissDialog(confirmDialog, v));
        confirmDialog.show();
    }

    private static void dismissDialog(Dialog dialog, View v) {
        dialog.dismiss();
    }

    /**
     * Runs template generation off the main thread: onPreExecute shows a spinner, doInBackground
     * calls saveTemplate, and onPostExecute passes the count to showResult on the main thread.
     */
    public class TemplateTask extends AsyncTask<String, Void, Long> {

        /**
         * Stays 0 if generateTemplates throws, which showResult treats as nothing made.
         */
        long templateCount = 0;
        /**
         * Industry keywords with apostrophes already doubled, passed on to generateTemplates.
         */
        private final String[] keywords;
        Dialog progressDialog;
        ImageView spinnerView;
        AnimationDrawable spinner;

        public TemplateTask(String[] keywords) {
            this.keywords = keywords;
        }

        @Override
        protected Long doInBackground(String... extraDetails) {
            return saveTemplate(extraDetails);
        }

        @Override
        protected void onPostExecute(Long counter) {
            showResult(counter);
        }

        @Override
        protected void onPreExecute() {
            // Built on the main thread before the background work starts; showResult later stops
            // the spinner and dismisses the dialog.
            progressDialog = new Dialog(DesignerActivity.this, R.style.AlertDialogStyle);
            progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            progressDialog.setContentView(R.layout.progress_view);
            progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
            progressDialog.setCancelable(false);
            spinnerView = progressDialog.findViewById(R.id.spinner);
            spinner = (AnimationDrawable) spinnerView.getDrawable();
            spinner.start();
            progressDialog.show();
        }

        /**
         * details must hold company, tagline and font key in that order, which is the order
         * execute passes them.
         */
        protected Long saveTemplate(String... details) {
            try {
                DatabaseHandler dbHandler = DatabaseHandler.getInstance(DesignerActivity.this);
                templateCount = dbHandler.generateTemplates(details[0], details[1], keywords, details[2], "", DesignerActivity.this);
                dbHandler.close();
                // Zero means nothing was generated, and it is reported to analytics. An exception
                // skips this report and returns the current value of templateCount.
                if (templateCount == 0) {
                    Bundle bundle = new Bundle();
                    bundle.putString(FirebaseAnalytics.Param.ITEM_ID, "Designer Templates Error");
                    bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "Designer Templates");
                    bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "Create Designer Templates");
                    analytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);
                }
            } catch (Exception e) {
                new ErrorLogger().log(e, "Exception");
                e.printStackTrace();
            }
            return templateCount;
        }

        /**
         * Runs on the main thread. A count of 0 only removes the spinner and leaves the font page
         * showing; otherwise the result dialog opens and the pager moves to page 3, whose
         * selection hides the button bar.
         */
        protected void showResult(Long counter) {
            spinner.stop();
            progressDialog.dismiss();
            spinnerView = null;
            int count = counter.intValue();
            if (count != 0) {
                showResultDialog(count);
                if (viewPager != null) {
                    viewPager.setCurrentItem(3, true);
                }
            }
        }

        private void showResultDialog(int count) {
            final Dialog dialog = new Dialog(DesignerActivity.this, android.R.style.Theme_DeviceDefault_Light_Dialog_NoActionBar);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(false);
            dialog.setContentView(R.layout.result_dialogue);
            dialog.setCanceledOnTouchOutside(true);
            Window window = dialog.getWindow();
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            window.setAttributes(window.getAttributes());
            TextView heading = dialog.findViewById(R.id.resultHeading);
            heading.setTypeface(FontUtils.getBoldTypeface(DesignerActivity.this));
            heading.setText(getResources().getString(R.string.alert));
            TextView messageView = dialog.findViewById(R.id.resultMessage);
            messageView.setTypeface(FontUtils.getRegularTypeface(DesignerActivity.this));
            // Joins the made string, the count and the designs string with spaces; a count of 12,
            // for example, puts 12 between the two resource words.
            messageView.setText(getResources().getString(R.string.made) + " " + count + " " + getResources().getString(R.string.designs));
            Button okButton = dialog.findViewById(R.id.resultButton);
            okButton.setTypeface(FontUtils.getRegularTypeface(DesignerActivity.this));
            okButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            dialog.show();
        }

    }

}
