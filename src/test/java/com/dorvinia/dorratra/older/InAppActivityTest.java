/*
 * Opens the in-app purchase screen, checks the monthly price in its offers dialog and taps the
 * monthly buy button. After a short idle, a second dialog says the purchase was not completed, the
 * offers dialog stays up, the screen keeps running and isAdsDisabled stays false.
 */
package com.dorvinia.dorratra.older;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.preference.PreferenceManager;
import android.widget.TextView;

import com.dorvinia.dorratra.Host;
import com.dorvinia.dorratra.R;
import com.dorvinia.dorratra.main.InAppActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class InAppActivityTest {
    @Before
    public void setUp() {
        Host.install();
    }

    @Test
    public void buyingLeavesTheAppUnpaid() throws Exception {
        Activity activity = Robolectric.buildActivity(InAppActivity.class).setup().get();
        Dialog offers = ShadowDialog.getLatestDialog();
        assertEquals("$2.99", ((TextView) offers.findViewById(R.id.txt5)).getText().toString());

        offers.findViewById(R.id.btn_PremiumMonthly).performClick();
        // Gives the purchase attempt 200 ms of looper time to report back before the new dialog is
        // read.
        Host.idleFor(200);

        Dialog message = ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.purchase_not_completed),
                ((TextView) message.findViewById(R.id.txt_free)).getText().toString());
        assertTrue(offers.isShowing());
        assertFalse(activity.isFinishing());
        // The lookup defaults to false, so this also passes when the key was never written.
        assertFalse(PreferenceManager.getDefaultSharedPreferences(activity).getBoolean("isAdsDisabled", false));
    }
}
