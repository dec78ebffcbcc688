/*
 * Checks the application object Robolectric creates for this manifest. The cast needs it to be
 * DorraTraApplication. Its ads field must be set, it must report no purchase, and no ad may be
 * ready.
 */
package com.dorvinia.dorratra;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import org.robolectric.RuntimeEnvironment;

import com.dorvinia.dorratra.main.DorraTraApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ApplicationTest {
    @Test
    public void startsUnpaidWithAdsBuilt() {
        DorraTraApplication app = (DorraTraApplication) RuntimeEnvironment.getApplication();
        assertNotNull(app.ads);
        assertFalse(app.hasAnyPurchase());
        assertFalse(app.ads.isAdReady());
    }
}
