/*
 * Drives SelectImageActivity under Robolectric through each of its background sources and checks
 * what it hands back to its caller. Each test opens the activity with a starting hex colour and
 * clicks one tab by its resource name. It then makes a pick and reads the result code and result
 * Intent from the activity's shadow. Picks that need another screen (premium unlock, gallery,
 * crop) are answered with receiveResult on the Intent the activity started, in the order the
 * activity starts them.
 */
package com.dorvinia.dorratra.select;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.widget.GridView;

import com.dorvinia.dorratra.Host;
import com.dorvinia.dorratra.R;
import com.dorvinia.dorratra.main.CropActivity;
import com.dorvinia.dorratra.main.PremiumActivity;
import com.dorvinia.dorratra.main.SelectImageActivity;
import com.dorvinia.dorratra.utility.FontUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class SelectImageActivityTest {
    private Context context;

    @Before
    public void setUp() {
        // Host.install supplies the context used to build Intents, resolve tab ids by name and
        // reach the cache directory.
        context = Host.install();
    }

    /**
     * Tab ids are looked up by name with getIdentifier, so a tab such as "tab3" is passed as a
     * plain string. After the click, Host.idleFor(300) runs before the activity is handed back, so
     * the tab's page can settle before a test touches its views.
     */
    private SelectImageActivity open(String tabId) {
        Intent intent = new Intent(context, SelectImageActivity.class).putExtra("hex", "ff0000");
        SelectImageActivity activity = Robolectric.buildActivity(SelectImageActivity.class, intent).setup().get();
        activity.findViewById(context.getResources().getIdentifier(tabId, "id", context.getPackageName())).performClick();
        Host.idleFor(300);
        return activity;
    }

    /**
     * Builds the cell view from the grid's own adapter and passes it to performItemClick, with the
     * position as both position and id, so no layout pass is needed before a tap.
     */
    private static void tap(GridView grid, int position) {
        grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, position);
    }

    @Test
    public void freeBackgroundIsReturned() {
        SelectImageActivity activity = open("tab0");
        // Position 0 is a free background, so one tap finishes the activity with RESULT_OK.
        tap(activity.findViewById(R.id.bg_gridview), 0);

        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Intent result = shadowOf(activity).getResultIntent();
        assertEquals(FontUtils.BACKGROUNDS[0], result.getStringExtra("backgroundName"));
        assertEquals("Background", result.getStringExtra("profile"));
    }

    @Test
    public void lockedBackgroundNeedsPremiumOrReward() {
        SelectImageActivity activity = open("tab0");
        // Position 12 is locked, so instead of returning, the tap starts PremiumActivity and asks
        // it for the reward-video dialog.
        tap(activity.findViewById(R.id.bg_gridview), 12);

        Intent premium = shadowOf(activity).getNextStartedActivity();
        assertEquals(PremiumActivity.class.getName(), premium.getComponent().getClassName());
        assertTrue(premium.getBooleanExtra("showRewardVideoDialog", false));
        // A result with isGetRewarded false leaves the activity open, and no background is
        // returned.
        shadowOf(activity).receiveResult(premium, Activity.RESULT_OK, new Intent().putExtra("isGetRewarded", false));
        assertFalse(activity.isFinishing());

        // Tapping again starts a second PremiumActivity; this time the reward is granted and the
        // background at index 12 is returned.
        tap(activity.findViewById(R.id.bg_gridview), 12);
        premium = shadowOf(activity).getNextStartedActivity();
        shadowOf(activity).receiveResult(premium, Activity.RESULT_OK, new Intent().putExtra("isGetRewarded", true));
        assertTrue(activity.isFinishing());
        assertEquals(FontUtils.BACKGROUNDS[12], shadowOf(activity).getResultIntent().getStringExtra("backgroundName"));
    }

    @Test
    public void pickedColorIsReturned() {
        SelectImageActivity activity = open("tab4");
        activity.findViewById(R.id.color_picker_button).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Host.idleFor(100);

        assertTrue(activity.isFinishing());
        Intent result = shadowOf(activity).getResultIntent();
        assertEquals("Color", result.getStringExtra("profile"));
        // The six-digit ff0000 passed in open is expected back as eight digits with an ff alpha in
        // front.
        assertEquals("ffff0000", result.getStringExtra("color"));
    }

    @Test
    public void pickedGradientIsReturned() {
        SelectImageActivity activity = open("tab3");
        // The radial button is clicked before the grid tap, so the picked gradient comes back
        // typed Radial; item 1 of the grid gives the two-colour array checked below.
        activity.findViewById(R.id.gradient_radial).performClick();
        tap(activity.findViewById(R.id.gradient_grid), 1);

        assertTrue(activity.isFinishing());
        Intent result = shadowOf(activity).getResultIntent();
        assertEquals("Gradient", result.getStringExtra("profile"));
        assertEquals("Radial", result.getStringExtra("typeGradient"));
        assertArrayEquals(new int[]{0xFF2193B0, 0xFF6DD5ED}, result.getIntArrayExtra("colorArr"));
    }

    @Test
    public void galleryPhotoGoesThroughCrop() throws Exception {
        // Because the permission is granted before the click, the picker Intent is the next
        // started activity.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        File photo = new File(context.getCacheDir(), "photo.png");
        // A 1×1 red PNG in the cache directory serves as the picked photo; its Uri is what the
        // crop screen must receive.
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(new int[]{Color.RED}, 1, 1, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        SelectImageActivity activity = open("tab2");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2)); // a phone has been up longer than the click debounce
        activity.findViewById(R.id.from_gallery).performClick();

        Intent pick = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        // Answering the picker with the file Uri makes the activity start CropActivity on that
        // same Uri instead of finishing.
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        Intent crop = shadowOf(activity).getNextStartedActivity();
        assertEquals(CropActivity.class.getName(), crop.getComponent().getClassName());
        assertEquals(Uri.fromFile(photo), crop.getData());
        assertFalse(activity.isFinishing());

        // A successful crop with no data Intent finishes the activity, with profile "no" in the
        // result.
        shadowOf(activity).receiveResult(crop, Activity.RESULT_OK, null);
        assertTrue(activity.isFinishing());
        assertEquals("no", shadowOf(activity).getResultIntent().getStringExtra("profile"));
    }
}
