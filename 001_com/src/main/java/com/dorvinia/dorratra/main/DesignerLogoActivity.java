/*
 * Hosts a tabbed, paged flow for building logo templates, where each later page is reached only
 * once SharedPreferences holds a company name and then a font name. Page fragments report progress
 * through onStepChanged; the final step reads the stored answers, escapes them, asks
 * IndustryTemplateLoader whether the network is available, and then runs TemplateTask.
 * TemplateTask generates templates through DatabaseHandler off the main thread behind a progress
 * dialog and moves to the last page when it produced any. The back button steps the pager back one
 * page and cancels any pending or running task, and onDestroy drops the views and the task.
 */
package com.dorvinia.dorratra.main;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.AsyncTask.Status;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.viewpager.widget.ViewPager;
import androidx.viewpager.widget.ViewPager.OnPageChangeListener;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.dorvinia.dorratra.R;
import com.dorvinia.dorratra.create.DatabaseHandler;

import it.neokree.materialtabs.MaterialTabHost;

import adapter.TemplatePagerAdapter;
import com.dorvinia.dorratra.utility.FontUtils;
import listener.TemplateSelectionListener;
import it.neokree.materialtabs.MaterialTab;
import it.neokree.materialtabs.MaterialTabListener;

public class DesignerLogoActivity extends Activity implements MaterialTabListener, TemplateSelectionListener {

    MaterialTabHost tabHost;
    SharedPreferences prefs;
    Editor prefsEditor;
    TemplatePagerAdapter adapter;
    /**
     * Holds the most recent task so that back navigation and onDestroy can cancel it.
     */
    TemplateTask templateTask = null;
    public ViewPager pager;
    private FirebaseAnalytics analytics;

    private void setupViewPager() {

        tabHost = findViewById(R.id.tabHost);
        tabHost.setVisibility(View.VISIBLE);
        pager = findViewById(R.id.pager);
        adapter = new TemplatePagerAdapter(this, getFragmentManager());
        adapter.notifyDataSetChanged();
        pager.setAdapter(adapter);
        // Keeps up to two pages on each side of the current one attached, so their fragments are
        // not recreated while the user swipes.
        pager.setOffscreenPageLimit(2);

        pager.addOnPageChangeListener(new OnPageChangeListener() {

            @Override
            public void onPageScrolled(int position, float positionOffset,
                                       int positionOffsetPixels) {

                // While scrolling onto page 1 with no company name, or an empty one, the pager
                // snaps back to page 0, the tab follows, and a dialog asks for the name.
                if (position == 1) {
                    if (prefs.getString("companyName", null) == null || prefs.getString("companyName", null).equals("")) {
                        pager.setCurrentItem(0);

                        tabHost.setSelectedNavigationItem(0);
                        showCompanyOrFontDialog("company");
                    } else {
                        tabHost.setSelectedNavigationItem(position);
                    }
                } else if (position == 2) {

                    // Page 2 has the same gate on fontName and falls back to page 1.
                    if (prefs.getString("fontName", null) == null || prefs.getString("fontName", null).equals("")) {
                        pager.setCurrentItem(1);

                        tabHost.setSelectedNavigationItem(1);
                        showCompanyOrFontDialog("font");
                    } else {
                        tabHost.setSelectedNavigationItem(position);
                    }

                } else {

                    tabHost.setSelectedNavigationItem(position);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageSelected(int position) {
                // Hides the soft keyboard when the page changes, using the window token of
                // whichever view has focus.
                View focus = getCurrentFocus();
                if (focus != null) {
                    InputMethodManager inputManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    inputManager.hideSoftInputFromWindow(
                            focus.getWindowToken(), 0);
                }

                try {

                    // Only a null value is checked here, not an empty one as in onPageScrolled.
                    if (position == 0 && prefs.getString("companyName", null) == null) {
                        pager.setCurrentItem(0, true);
                    } else if (position == 1 && prefs.getString("fontName", null) == null) {
                        pager.setCurrentItem(1, true);

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        });

        //Set tabs from fragments
        for (int i = 0; i < adapter.getCount(); i++) {

            // Builds one tab per adapter page, titled from getPageTitle, and gives every TextView
            // child of the tab view the header typeface.
            MaterialTab tab = tabHost.newTab().setText(
                    adapter.getPageTitle(i)).setTabListener(this);
            ViewGroup vg = (ViewGroup) tab.getView();
            for (int j = 0; j < vg.getChildCount(); j++) {
                if (vg.getChildAt(j) instanceof TextView) {
                    Typeface font = FontUtils.getHeaderTypeface(DesignerLogoActivity.this);
                    TextView tv = (TextView) vg.getChildAt(j);
                    tv.setTypeface(font);
                }
            }
            tabHost.addTab(tab);
        }

        // When both a company name and a font name are already stored and non-empty, the pager
        // opens straight on page 2.
        if (prefs.getString("companyName", null) != null && prefs.getString("fontName", null) != null) {
            if (!prefs.getString("companyName", null).equals("") && !prefs.getString("fontName", null).equals("")) {
                pager.setCurrentItem(2, true);
            }
        }
    }

    @Override
    public void onTabSelected(MaterialTab tab) {
        try {
            // Selecting tab 1 without a stored company name, or tab 2 without a font name, leaves
            // the pager where it is. Only null is tested here, so an empty value passes on to the
            // pager and its scroll listener.
            if (tab.getPosition() == 1 && prefs.getString("companyName", null) == null) {
                // No company name yet: stay on the current page

            } else if (tab.getPosition() == 2 && prefs.getString("fontName", null) == null) {
                // No font chosen yet: stay on the current page
            } else {

                // The pager is null after onDestroy.
                if (pager != null) {
                    pager.setCurrentItem(tab.getPosition(), true);
                }

            }
        } catch (Exception e) {
            e.printStackTrace();

        }

    }


    /**
     * Runs template generation in the background. onPreExecute shows a non-cancelable progress
     * dialog with an animated spinner, and onPostExecute stops the spinner and dismisses the
     * dialog.
     */
    public class TemplateTask extends AsyncTask<String, Void, Long> {

        long templateCount = 0;
        Dialog progressDialog;
        ImageView progressImage;
        AnimationDrawable spinner;

        @Override
        protected Long doInBackground(String... strings) {


            // The four strings must arrive in the order passed by startTemplateTask: company name,
            // tagline, industry and font name. The industry is wrapped in a one-element array.
            templateCount = DatabaseHandler.getInstance(DesignerLogoActivity.this).generateTemplates(strings[0], strings[1], new String[]{strings[2]}, strings[3], "", DesignerLogoActivity.this);

            // A count of zero is logged to Firebase Analytics as a SELECT_CONTENT event whose item
            // id marks a designer template error.
            if (templateCount == 0) {
                Bundle itemParams = new Bundle();

                itemParams.putString(FirebaseAnalytics.Param.ITEM_ID, "Designer Templates Error");
                itemParams.putString(FirebaseAnalytics.Param.ITEM_NAME, "Designer Templates");
                itemParams.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "Create Designer Templates");
                analytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, itemParams);
            }

            return templateCount;
        }


        @Override
        protected void onPostExecute(Long result) {
            spinner.stop();
            progressDialog.dismiss();
            progressImage = null;
            // Only a non-zero count moves the pager to page 2; with zero the user stays on the
            // current page.
            if (result.intValue() != 0) {

                if (pager != null) {
                    pager.setCurrentItem(2, true);
                }

            }
        }

        @Override
        protected void onPreExecute() {
            // Not cancelable, so the dialog stays up until onPostExecute dismisses it.
            progressDialog = new Dialog(DesignerLogoActivity.this, R.style.MyDialogTheme);
            progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            progressDialog.setContentView(R.layout.progressdialog);
            progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
            progressDialog.setCancelable(false);
            progressImage = progressDialog.findViewById(R.id.img_drawable);

            // The img_drawable view in the progressdialog layout must hold an AnimationDrawable,
            // or this cast throws.
            spinner = (AnimationDrawable) progressImage.getDrawable();
            spinner.start();
            progressDialog.show();

        }

    }// end of AsyncTask


    /**
     * hasInternet comes from the IndustryTemplateLoader callback; when it is false, only the
     * connection dialog is shown and no task starts.
     */
    private void startTemplateTask(String companyName, String tagline, String industryName, String fontName, boolean hasInternet) {
        if (hasInternet) {
            // Démarrer la tâche de création de templates
            templateTask = new TemplateTask();
            templateTask.execute(companyName, tagline, industryName, fontName);
        } else {
            showConnectionDialog();
        }
    }

    /**
     * Shows a non-cancelable dialog that closes only through its OK button.
     */
    private void showConnectionDialog() {
        final Dialog dialog = new Dialog(DesignerLogoActivity.this, android.R.style.Theme_DeviceDefault_Dialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.interner_connection_dialog);

        Typeface headerFont = FontUtils.getHeaderTypeface(DesignerLogoActivity.this);
        TextView heading = dialog.findViewById(R.id.heater);
        heading.setTypeface(headerFont);

        TextView messageView = dialog.findViewById(R.id.txt_free);
        messageView.setTypeface(FontUtils.getBodyTypeface(DesignerLogoActivity.this));

        Button btn_ok = dialog.findViewById(R.id.btn_ok);
        btn_ok.setTypeface(FontUtils.getBodyTypeface(DesignerLogoActivity.this));
        btn_ok.setOnClickListener(view -> dialog.dismiss());
        dialog.show();
    }

    /**
     * The type "company" shows the txtform1 message; any other value shows txtform2. Like the
     * connection dialog, it closes only through OK.
     */
    private void showCompanyOrFontDialog(String type) {
        final Dialog dialog = new Dialog(DesignerLogoActivity.this, android.R.style.Theme_DeviceDefault_Light_Dialog_NoActionBar);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.designer_dialog);

        Typeface headerFont = FontUtils.getHeaderTypeface(DesignerLogoActivity.this);
        TextView heading = dialog.findViewById(R.id.heater);
        heading.setTypeface(headerFont);

        TextView messageView = dialog.findViewById(R.id.txt_free);
        if (type.equals("company")) {
            messageView.setText(getResources().getString(R.string.txtform1));
        } else {
            messageView.setText(getResources().getString(R.string.txtform2));
        }

        messageView.setTypeface(FontUtils.getBodyTypeface(DesignerLogoActivity.this));

        Button btn_ok = dialog.findViewById(R.id.btn_ok);
        btn_ok.setTypeface(FontUtils.getBodyTypeface(DesignerLogoActivity.this));
        btn_ok.setOnClickListener(view -> dialog.dismiss());
        dialog.show();
    }

    /**
     * Called by the page fragments. step2 with an empty value moves to page 1, and step2 with
     * "step3" starts template generation from the stored answers.
     */
    @Override
    public void onStepChanged(String step, String value) {


        if (step.equals("step2") && value.equals("")) {
            if (pager != null) {
                pager.setCurrentItem(1, true);
            }

        }

        if (step.equals("step2") && value.equals("step3")) {

            if (pager != null) {

                // The key is read as "indestryName" and must match the key the value is written
                // under; it falls back to "OTHER".
                String industry = prefs.getString("indestryName", "OTHER");
                String companyName = prefs.getString("companyName", "");

                String tagline = prefs.getString("tagLine", "");
                String fontName = prefs.getString("fontName", "");

                // Each single quote is doubled, as in a SQL string literal, so "Max's Cafe"
                // becomes "Max''s Cafe". The font name is passed on unescaped.
                String companyStr = companyName.replaceAll("'", "''");
                String industryStr = industry.replaceAll("'", "''");
                String taglineStr = tagline.replaceAll("'", "''");

                // A name of only spaces counts as empty; trim is applied to the values passed on.
                if (companyStr.trim().equals("")) {
                    Toast.makeText(this, getResources().getString(R.string.txt_companyNametoast), Toast.LENGTH_LONG).show();
                } else {

                    // The company name and tagline are trimmed before use, but the industry name
                    // is not.
                    String finalCompanyName = companyStr.trim();
                    String finalTagline = taglineStr.trim();
                    String finalIndustryName = industryStr;
                    String finalFontName = fontName;
                    // The lambda captures the final copies; generation starts only when the loader
                    // reports back.
                    new IndustryTemplateLoader().load(this, industryStr, hasInternet -> {
                        startTemplateTask(finalCompanyName, finalTagline, finalIndustryName, finalFontName, hasInternet);
                    });
                }
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // See which child activity is calling us back.
        super.onActivityResult(requestCode, resultCode, data);

        // Returning with request code 2299 sends the pager and the tab host to page 1.
        if (requestCode == 2299) {
            if (pager != null && tabHost != null) {
                pager.setCurrentItem(1);
                tabHost.setSelectedNavigationItem(1);

            }

        }
    }

    @Override
    public void onBackPressed() {
        // cancel(true) also interrupts the background thread when the task is already running.
        if (templateTask != null) {

            if (templateTask.getStatus() == Status.PENDING) {
                templateTask.cancel(true);
            }

            if (templateTask.getStatus() == Status.RUNNING) {
                templateTask.cancel(true);
            }

        }

        // Steps back one page, and from page 0 falls through to the default behavior, which
        // finishes the activity. When the pager is null, nothing happens.
        if (pager != null) {
            if (pager.getCurrentItem() == 2) {
                pager.setCurrentItem(1, true);
            } else if (pager.getCurrentItem() == 1) {
                pager.setCurrentItem(0, true);
            } else {
                super.onBackPressed();
            }
        }


    }

    @SuppressWarnings("deprecation")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_templates);
        // This private preferences file holds companyName, fontName, tagLine and indestryName,
        // which the paging gates and onStepChanged read.
        prefs = getSharedPreferences("MY_PREFS_NAME", MODE_PRIVATE);
        prefsEditor = prefs.edit();
        analytics = FirebaseAnalytics.getInstance(DesignerLogoActivity.this);

        TextView title = findViewById(R.id.txt_appname);
        title.setText(getResources().getString(R.string.temp_Designer));
        title.setTypeface(FontUtils.getHeaderTypeface(DesignerLogoActivity.this));

        // Runs after prefs is set, because the page listeners and the initial page check read it.
        setupViewPager();

        ImageButton backbtn = findViewById(R.id.btn_bck);

        backbtn.setOnClickListener(this::onBackButtonClicked);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Nulling the views makes the pager null checks elsewhere skip their work once the
        // activity is gone.
        tabHost = null;

        pager = null;
        adapter = null;

        // A task that is neither pending nor running, because it has already finished, keeps its
        // reference here.
        if (templateTask != null) {

            if (templateTask.getStatus() == Status.PENDING) {
                templateTask.cancel(true);
                templateTask = null;
            }

            if (templateTask != null && templateTask.getStatus() == Status.RUNNING) {
                templateTask.cancel(true);
                templateTask = null;
            }
        }

        // Clears the typeface cache that FontUtils fills for the headers and body text.
        FontUtils.clearCache();

    }

    private void onBackButtonClicked(View view) {
        onBackPressed();
    }

    @Override
    public void onTabReselected(MaterialTab tab) {

    }

    @Override
    public void onTabUnselected(MaterialTab tab) {

    }


}
