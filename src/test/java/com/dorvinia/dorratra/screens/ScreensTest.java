/*
 * Covers the saved-history grid, the share, premium and help screens, using PNGs written into a
 * Logo Maker folder under public Pictures. setUp creates the folder and advances the clock past
 * the screens' click gates. savePng writes a blank PNG for each test that needs a file.
 */
package com.dorvinia.dorratra.screens;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.widget.GridView;

import com.dorvinia.dorratra.Host;
import com.dorvinia.dorratra.R;
import com.dorvinia.dorratra.main.DorraTraApplication;
import com.dorvinia.dorratra.main.HelpAndFeedbackActivity;
import com.dorvinia.dorratra.main.PremiumActivity;
import com.dorvinia.dorratra.main.SavedHistoryActivity;
import com.dorvinia.dorratra.main.ShareImageActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.nio.file.Files;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {
    /**
     * The folder the history screen lists and the share test writes into.
     */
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
            // A new 40 by 40 ARGB bitmap has all pixels zero, so it is fully transparent. PNG is
            // lossless, so the quality value 100 has no effect.
            Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    @Test
    public void historyListsSavedLogosAndDeleteRemovesOne() throws Exception {
        savePng("logo_1.png");
        savePng("logo_2.png");
        SavedHistoryActivity activity = Robolectric.buildActivity(SavedHistoryActivity.class).setup().get();
        GridView grid = activity.findViewById(R.id.history);
        // The grid gets its adapter once loading ends; the polling also waits until both files are
        // listed.
        assertTrue(Host.idleUntil(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 2));

        // Keeps the first adapter so the later check can tell a reloaded grid from the old one.
        Object listed = grid.getAdapter();

        // Calls the long-click listener directly for position 0, which opens the options dialog
        // whose delete button is pressed next.
        grid.getOnItemLongClickListener().onItemLongClick(grid, grid.getChildAt(0), 0, 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.delete).performClick();

        // the grid gets a new adapter once the reload's progress dialog has closed
        assertTrue(Host.idleUntil(() -> grid.getAdapter() != listed && grid.getAdapter().getCount() == 1));
        // Exactly one PNG is left on disk after the delete.
        assertEquals(1, folder.listFiles().length);
    }

    @Test
    public void historyClosedWhileItLoadsStaysClosed() {
        // Running the whole lifecycle at once destroys the screen while its load may still be
        // pending. The test passes if the idle afterwards throws nothing.
        Robolectric.buildActivity(SavedHistoryActivity.class).setup().pause().stop().destroy();
        // the load's progress dialog closes after a second, on a screen that is gone
        Host.idleFor(1500);
    }

    @Test
    public void shareOpensTheChooserWithTheImage() throws Exception {
        File png = savePng("logo.png");
        // The intent carries the PNG as a file URI in its data and "Gallery" as the way extra.
        ShareImageActivity activity = Robolectric.buildActivity(ShareImageActivity.class,
                new Intent().setData(Uri.fromFile(png)).putExtra("way", "Gallery")).setup().get();

        activity.findViewById(R.id.save_image_btn_share).performClick();

        // Sharing wraps a send intent in a chooser, and the send intent is read back from
        // EXTRA_INTENT.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // a file:// link would be refused on leaving the app: the stream is the FileProvider's link to the PNG
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", stream.getScheme());
        // Reading through the content resolver checks that the link resolves to the same bytes as
        // the file.
        try (InputStream in = activity.getContentResolver().openInputStream(stream)) {
            assertArrayEquals(Files.readAllBytes(png.toPath()), in.readAllBytes());
        }
    }

    @Test
    public void premiumBuyLeavesTheAppUnpaidAndReturnsItsResult() {
        PremiumActivity activity = Robolectric.buildActivity(PremiumActivity.class).setup().get();
        // Buying finishes the screen with RESULT_OK and isGetRewarded false; the true default in
        // the lookup makes a missing extra fail.
        activity.findViewById(R.id.offer_buy).performClick();

        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertFalse(shadowOf(activity).getResultIntent().getBooleanExtra("isGetRewarded", true));
        // The application still reports no purchase at all.
        assertFalse(((DorraTraApplication) RuntimeEnvironment.getApplication()).hasAnyPurchase());
    }

    @Test
    public void helpOpensTheMailIntent() {
        HelpAndFeedbackActivity activity = Robolectric.buildActivity(HelpAndFeedbackActivity.class).setup().get();

        activity.findViewById(R.id.emailButton).performClick();

        Intent mail = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        // The mail link starts with mailto: followed by the address in the mailId string resource.
        assertTrue(mail.getDataString().startsWith("mailto:" + activity.getString(R.string.mailId)));

        // The back arrow finishes the help screen.
        activity.findViewById(R.id.backArrow).performClick();
        assertTrue(activity.isFinishing());
    }
}
