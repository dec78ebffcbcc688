package com.dorvinia.dorratra.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorvinia.dorratra.Host;
import com.dorvinia.dorratra.R;
import com.dorvinia.dorratra.main.DorraTraApplication;
import com.dorvinia.dorratra.main.HelpAndFeedbackActivity;
import com.dorvinia.dorratra.main.PremiumActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {
    private File folder;

    @Before
    public void setUp() {
        Host.install();
        folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Logo Maker");
        folder.mkdirs();
        // elapsedRealtime as on a device that has been up a while, past the screens' click gates
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
    }

    private File savePng(String name) throws Exception {
        File file = new File(folder, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    @Test
    public void premiumBuyLeavesTheAppUnpaidAndReturnsItsResult() {
        PremiumActivity activity = Robolectric.buildActivity(PremiumActivity.class).setup().get();
        View buy = findByText(activity.findViewById(R.id.offer_banner_holder), "Continue");
        assertNotNull(buy);

        buy.performClick();

        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertFalse(shadowOf(activity).getResultIntent().getBooleanExtra("isGetRewarded", true));
        assertFalse(((DorraTraApplication) RuntimeEnvironment.getApplication()).hasAnyPurchase());
    }

    @Test
    public void helpOpensTheMailIntent() {
        HelpAndFeedbackActivity activity = Robolectric.buildActivity(HelpAndFeedbackActivity.class).setup().get();

        activity.findViewById(R.id.emailButton).performClick();

        Intent mail = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertTrue(mail.getDataString().startsWith("mailto:" + activity.getString(R.string.mailId)));

        activity.findViewById(R.id.backArrow).performClick();
        assertTrue(activity.isFinishing());
    }

    private static View findByText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findByText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
