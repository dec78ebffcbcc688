/*
 * Maps each permission type to the Android permission names it needs, and every check, prompt and
 * dialog here works from that mapping. The check and rationale methods loop over the returned
 * array. launch hands the array to an ActivityResultLauncher, whose callback gets the answers.
 * requestPermission puts an explaining dialog in front of launch, and that dialog switches to the
 * app's settings page once the system stops showing its own prompt.
 */
package util;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import androidx.activity.result.ActivityResultLauncher;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.dorvinia.dorratra.R;

/**
 * Runtime permissions by job: reading the user's images, and the camera.
 */
public class PermissionHelper {

    public enum PermissionType {
        IMAGE, CAMERA
    }

    /**
     * CAMERA is tested first, so the SDK branch decides only for IMAGE. From Android 13 (TIRAMISU)
     * images need READ_MEDIA_IMAGES, and below that READ_EXTERNAL_STORAGE. Each call builds a new
     * one-element array.
     */
    private static String[] permissions(PermissionType type) {
        if (type == PermissionType.CAMERA) {
            return new String[]{Manifest.permission.CAMERA};
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            return new String[]{Manifest.permission.READ_MEDIA_IMAGES};
        }
        return new String[]{Manifest.permission.READ_EXTERNAL_STORAGE};
    }

    /**
     * Returns true only when every permission of the type is granted. The first missing one ends
     * the loop with false.
     */
    public static boolean hasPermission(Context context, PermissionType type) {
        for (String permission : permissions(type)) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * Returns true as soon as any permission of the type would get a rationale from the system. An
     * empty or all-false loop gives false.
     */
    public static boolean shouldShowRationale(Activity activity, PermissionType type) {
        for (String permission : permissions(type)) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
                return true;
            }
        }
        return false;
    }

    /** Shows the system's request for the permission; the answer goes to the launcher's callback. */
    public static void launch(ActivityResultLauncher<String[]> launcher, PermissionType type) {
        launcher.launch(permissions(type));
    }

    /**
     * Explains why the permission is needed, then asks again. Once asked before and the system
     * will no longer show its request, the dialog leads to the app's settings instead.
     */
    public static void requestPermission(final Activity activity, String appName, boolean alreadyAsked,
                                         final PermissionType type, final ActivityResultLauncher<String[]> launcher) {
        // Both conditions are needed. shouldShowRequestPermissionRationale is also false before
        // the first request, so alreadyAsked keeps a first-time caller from being sent to
        // settings.
        final boolean toSettings = alreadyAsked && !shouldShowRationale(activity, type);
        new AlertDialog.Builder(activity)
                .setTitle(appName)
                .setMessage(type == PermissionType.CAMERA ? R.string.permission_camera_message : R.string.permission_image_message)
                .setPositiveButton(toSettings ? R.string.permission_settings : R.string.permission_allow, (dialog, which) -> {
                    // toSettings is fixed when the dialog is built, so the button label and its
                    // action always agree.
                    if (toSettings) {
                        // Opens this app's details page in the system settings, where the user
                        // grants the permission by hand. Nothing comes back to the launcher on
                        // this path.
                        activity.startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                Uri.fromParts("package", activity.getPackageName(), null)));
                    } else {
                        launch(launcher, type);
                    }
                })
                .setNegativeButton(R.string.permission_not_now, null)
                .show();
    }
}
