package com.dorvinia.dorratra.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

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

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {
    @Before
    public void setUp() {
        Host.install();
        // elapsedRealtime as on a device that has been up a while, past the screens' click gates
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
    }

    @Test
    public void premiumBuyLeavesTheAppUnpaidAndReturnsItsResult() {
        PremiumActivity activity = Robolectric.buildActivity(PremiumActivity.class).setup().get();
        activity.findViewById(R.id.offer_buy).performClick();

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
}
