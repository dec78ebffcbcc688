/*
 * Shows a help screen that loads an FAQ web page into an in-app WebView and offers an email button
 * that opens a mail app with a prefilled subject and body. Window setup matches the designer
 * screen: edge-to-edge with inset padding on newer releases, full screen without a title
 * otherwise. The email button and the back arrow both route through onClick, and email sends are
 * throttled by isClickAllowed.
 */
package com.dorvinia.dorratra.main;

import logging.ErrorLogger;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.core.view.WindowInsetsControllerCompat;

import util.DisplayUtils;
import com.dorvinia.dorratra.R;
import com.dorvinia.dorratra.utility.FontUtils;

public class HelpAndFeedbackActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Time of the last accepted email click in elapsedRealtime milliseconds; the starting value of
     * 0 lets the first click through.
     */
    private long lastClickTime = 0;
    Typeface regularTypeface;

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.emailButton) {
            if(isClickAllowed()) {
                // The subject is the app name plus a fixed suffix; subject and body are
                // URI-encoded so spaces and symbols survive in the mailto query.
                String subject = getResources().getString(R.string.app_name) + " V4.3 43";
                String bodyText = getResources().getString(R.string.body);
                String uriText = "mailto:" + getResources().getString(R.string.mailId) +
                        "?cc=" + "&subject=" + Uri.encode(subject) + "&body=" + Uri.encode(bodyText);
                // ACTION_SENDTO with a mailto URI limits handlers to email apps; when none is
                // installed, startActivity throws and the user gets a toast instead.
                Intent intent = new Intent(Intent.ACTION_SENDTO);
                intent.setData(Uri.parse(uriText));
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    new ErrorLogger().log(e, "Exception");
                    Toast.makeText(HelpAndFeedbackActivity.this, getResources().getString(R.string.emailWarning), Toast.LENGTH_SHORT).show();
                }
            }
        } else if (id == R.id.backArrow) {
            onBackPressed();
        }
    }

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

            final WindowInsetsControllerCompat controller =
                    new WindowInsetsControllerCompat(window, window.getDecorView());
            controller.setAppearanceLightStatusBars(true);
            controller.setAppearanceLightNavigationBars(true);
        } else {
            // Full screen without a title on older versions
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            getWindow().setFlags(
                    WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN
            );
        }

        setContentView(R.layout.activity_help_and_feedback);

        if (sdk >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
            View root = findViewById(R.id.mainLayout);
            root.setPadding(0, DisplayUtils.dpToPx(this, 24.0F), 0, DisplayUtils.dpToPx(this, 16.0F));
            // Same rule as the designer screen: system bar insets replace the fixed padding only
            // when both top and bottom are positive.
            ViewCompat.setOnApplyWindowInsetsListener(root, HelpAndFeedbackActivity::applyInsetsPadding);
            ViewCompat.requestApplyInsets(root);
        }

        WebView webView = findViewById(R.id.webView);
        webView.setWebViewClient(new FaqWebViewClient());
        regularTypeface = FontUtils.getRegularTypeface(this);
        Typeface mediumTypeface = FontUtils.getMediumTypeface(this);
        ((TextView) findViewById(R.id.heading)).setTypeface(FontUtils.getBoldTypeface(this));
        ((TextView) findViewById(R.id.emailTitle)).setTypeface(mediumTypeface);
        ((TextView) findViewById(R.id.emailSubtitle)).setTypeface(regularTypeface);
        ((TextView) findViewById(R.id.emailDescription)).setTypeface(mediumTypeface);
        webView.getSettings().setLoadsImagesAutomatically(true);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        webView.loadUrl("https://faq.example/app-faq/");
        findViewById(R.id.emailButton).setOnClickListener(this);
        findViewById(R.id.backArrow).setOnClickListener(this);
    }

    /**
     * Keeps every link inside this WebView; returning true after loadUrl stops the system from
     * handing the link to another app.
     */
    private class FaqWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            view.loadUrl(url);
            return true;
        }

        @Override
        public void onPageFinished(WebView v, String url) {
            super.onPageFinished(v, url);
            // Hides the loader after each finished page, so it stays hidden for any later pages as
            // well.
            findViewById(R.id.webLoader).setVisibility(View.GONE);
        }

    }

    private static WindowInsetsCompat applyInsetsPadding(View v, WindowInsetsCompat insets) {
        Insets bars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
        final int topBar = bars.top;
        final int bottomBar = bars.bottom;
        if (topBar > 0 && bottomBar > 0) {
            v.setPadding(bars.left, topBar, bars.right, bottomBar);
        }
        return insets;
    }

    /**
     * Accepts a click only when at least 1500 ms have passed since the last accepted one, and a
     * refused click leaves lastClickTime unchanged. For clicks at 10,000, 11,000 and 11,600 ms,
     * the first passes, the second is refused (1,000 < 1,500) and the third passes (1,600).
     */
    private boolean isClickAllowed() {
        if (SystemClock.elapsedRealtime() - lastClickTime < 1500) {
            return false;
        }
        lastClickTime = SystemClock.elapsedRealtime();
        return true;
    }

}
