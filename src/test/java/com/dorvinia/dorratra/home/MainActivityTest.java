/*
 * Drives the home screen under Robolectric and checks five things: which screen or link each
 * control opens, the saved-logos path through the permission rationale, the exit dialog, the move
 * of a thumbnail file whose path is stored in the database, and the dialog shown once on first
 * start. Each test builds a fresh activity through start(). Before every click, click() advances
 * the main looper's clock by two seconds. Tests that need the media permission grant it on the
 * application shadow before the activity starts.
 */
package com.dorvinia.dorratra.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Environment;
import android.os.Looper;

import com.dorvinia.dorratra.Host;
import com.dorvinia.dorratra.R;
import com.dorvinia.dorratra.create.DatabaseHandler;
import com.dorvinia.dorratra.main.DesignerActivity;
import com.dorvinia.dorratra.main.HelpAndFeedbackActivity;
import com.dorvinia.dorratra.main.MainActivity;
import com.dorvinia.dorratra.main.PosterActivity;
import com.dorvinia.dorratra.main.PremiumActivity;
import com.dorvinia.dorratra.main.SavedHistoryActivity;
import com.dorvinia.dorratra.main.TemplatesActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.security.Permission;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Context returned by Host.install(), used to grant permissions, reach the database handler
     * and read shared preferences.
     */
    private Context context;

    @Before
    public void setUp() {
        context = Host.install();
        // elapsedRealtime as on a device that has been up a while, past the click gate
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
    }

    /**
     * Each call builds a new MainActivity and runs it through its full setup lifecycle. Calling it
     * twice, as the migration and first-start tests do, acts as a second launch over the same app
     * data.
     */
    private MainActivity start() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /**
     * The two-second idle spaces consecutive clicks apart in the looper's clock. The loop below
     * clicks six buttons in a row on one activity and relies on that spacing for the click gate.
     */
    private void click(MainActivity activity, int id) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        activity.findViewById(id).performClick();
    }

    @Test
    public void eachButtonOpensItsScreen() {
        // With the media permission already granted, the saved-logos button starts the history
        // screen directly instead of asking first.
        shadowOf((Application) context).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        MainActivity activity = start();
        // Pairs each view id with the activity class its click should start; the loop reads them
        // back with casts to Integer and Class.
        Object[][] buttons = {
                {R.id.fab_scratch, PosterActivity.class}, {R.id.fab_designer, DesignerActivity.class},
                {R.id.exploreText, TemplatesActivity.class}, {R.id.savedlogosText, SavedHistoryActivity.class},
                {R.id.helpfeedbackText, HelpAndFeedbackActivity.class}, {R.id.button_startTrial, PremiumActivity.class}};
        for (Object[] button : buttons) {
            click(activity, (Integer) button[0]);
            // getNextStartedActivity removes the intent it returns, so each iteration sees only
            // the start its own click caused.
            Intent started = shadowOf(activity).getNextStartedActivity();
            assertEquals(((Class<?>) button[1]).getName(), started.getComponent().getClassName());
            // Only the scratch button is expected to carry poster extras: ratio "1:1", "no" for
            // profile and hex, and loadUserFrame true. The false default in the boolean lookup
            // makes a missing extra fail.
            if (button[1] == PosterActivity.class) {
                assertEquals("1:1", started.getStringExtra("ratio"));
                assertEquals("no", started.getStringExtra("profile"));
                assertEquals("no", started.getStringExtra("hex"));
                assertTrue(started.getBooleanExtra("loadUserFrame", false));
            }
        }
        // The trial button also starts PremiumActivity for a result, which Robolectric keeps in a
        // separate queue. Here it is read back with request code 9999.
        ShadowActivity.IntentForResult trial = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(9999, trial.requestCode);
        assertEquals(PremiumActivity.class.getName(), trial.intent.getComponent().getClassName());

        // no ad is ever ready, so the header opens the store link
        click(activity, R.id.textView_ad_header);
        // The store link is an ACTION_VIEW intent whose data string equals the app's own URL
        // string resource.
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals(activity.getString(R.string.playstore_dorratra_other_app_url), store.getDataString());
    }

    @Test
    public void savedLogosAfterTheRationaleOpensTheHistory() {
        // No permission is granted in this test, so with the rationale flag set, the saved-logos
        // click first shows an explanation dialog. Its positive button then asks for the
        // permission.
        MainActivity activity = start();
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.READ_MEDIA_IMAGES, true);

        click(activity, R.id.savedlogosText);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling runs the work the dialog button posted, so the permission request is recorded
        // before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // The grant is set on the shadow and the result callback is called directly with the
        // recorded request code and permissions. Robolectric only records the request.
        shadowOf(activity).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED});

        assertEquals(SavedHistoryActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void backAsksAndTheExitButtonFinishes() {
        MainActivity activity = start();
        // Back shows a confirmation dialog instead of finishing the activity.
        activity.onBackPressed();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertFalse(activity.isFinishing());

        // A manager whose checkExit throws turns the exit call into an exception, so the test JVM
        // keeps running. checkPermission is overridden to do nothing so that installing and later
        // restoring the manager is allowed.
        SecurityManager before = System.getSecurityManager();
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            dialog.findViewById(R.id.buttonExitApp).performClick();
        } catch (SecurityException expected) {
            // System.exit(0) after finish(), trapped here
        } finally {
            // Runs even if the click throws something other than SecurityException, so later tests
            // never run under the trapping manager.
            System.setSecurityManager(before);
        }
        // finish() was called before the exit attempt, so the activity reports finishing even
        // though the exit was stopped.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void migrationMovesAFileNamedInTheDatabase() throws Exception {
        shadowOf((Application) context).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        // The thumbnail starts in a hidden folder under public DCIM and holds three bytes, so its
        // length can be checked after the move.
        File old = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), ".DorraTra/thumb1.png");
        old.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(old)) {
            out.write(new byte[]{1, 2, 3});
        }
        start(); // the first start makes the database
        DatabaseHandler db = DatabaseHandler.getInstance(context);
        // Points template 1's thumbnail at the old path. The next start is expected to move the
        // file and rewrite that row.
        assertTrue(db.updateTemplateThumb(old.getAbsolutePath(), 1));

        start();

        // The target is Thumb/thumb1.png under the app's own Pictures folder. The test polls until
        // the row holds that exact path, then checks the three bytes arrived and the old file is
        // gone.
        File moved = new File(context.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "Thumb/thumb1.png");
        assertTrue(Host.idleUntil(() -> moved.getAbsolutePath().equals(thumbOf(db, 1))));
        assertEquals(3, moved.length());
        assertFalse(old.exists());
    }

    /**
     * Returns THUMB_URI for one template id, or null when no row matches; try-with-resources
     * closes the cursor.
     */
    private static String thumbOf(DatabaseHandler db, int id) {
        try (Cursor cursor = db.getReadableDatabase().rawQuery("SELECT THUMB_URI FROM TEMPLATES WHERE TEMPLATE_ID = ?",
                new String[]{String.valueOf(id)})) {
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        }
    }

    @Test
    public void firstStartShowsTheMakerDialogOnceAndNoEarlyInstall() {
        // On first start the maker dialog shows and afterDateInstalling is stored as false.
        // Because the lookup defaults to true, the assertion fails if the key was never written.
        start();
        Dialog maker = ShadowDialog.getLatestDialog();
        assertTrue(maker instanceof AlertDialog && maker.isShowing());
        assertFalse(context.getSharedPreferences("MY_PREFS_NAME", Context.MODE_PRIVATE).getBoolean("afterDateInstalling", true));

        // After the first dialog is dismissed, a second start opens no new dialog, so the latest
        // dialog is still the same object.
        maker.dismiss();
        start();
        assertEquals(maker, ShadowDialog.getLatestDialog());
    }
}
