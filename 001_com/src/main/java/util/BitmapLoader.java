package util;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;

import com.dorvinia.dorratra.utility.ImageUtils;

import java.io.File;

import listeners.ItemSelectListener;
import logging.ErrorLogger;
import utils.ShareTarget;

/**
 * Bitmaps from uris and drawables, the camera capture, and sharing an image.
 */
public class BitmapLoader {

    private static final int CAMERA_REQUEST = 7101;
    private static final int GALLERY_REQUEST = 7102;
    /** Where the running capture writes its photo; set by launchCamera. */
    private static Uri cameraUri;

    /**
     * The content decoded no larger than needed to cover maxWidth x maxHeight, or null when it
     * cannot be read.
     */
    public static Bitmap decodeBitmap(Context context, Uri uri, float maxWidth, float maxHeight, ErrorLogger logger) {
        try {
            return ImageUtils.decodeScaledBitmap(context, uri, maxWidth, maxHeight);
        } catch (Exception e) {
            logger.log(e, "Exception");
            return null;
        }
    }

    /**
     * The bitmap scaled, keeping its aspect ratio, to the largest size within width x height.
     */
    public static Bitmap scaleBitmap(Bitmap bitmap, int width, int height, ErrorLogger logger) {
        float scale = Math.min(width / (float) bitmap.getWidth(), height / (float) bitmap.getHeight());
        try {
            return Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)),
                    Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
        } catch (OutOfMemoryError e) {
            logger.log(e, "OutOfMemoryError");
            return bitmap;
        }
    }

    /**
     * The drawable decoded to about width x height, or null when resId names none.
     */
    public static Bitmap decodeResource(Activity activity, int resId, int width, int height, ErrorLogger logger) {
        try {
            return ImageUtils.decodeSampledBitmapFromResource(activity.getResources(), resId, width, height);
        } catch (Exception e) {
            logger.log(e, "Exception");
            return null;
        }
    }

    /**
     * Opens the camera to take a photo into a new picture of the media store. The result comes
     * back to the activity's onActivityResult.
     */
    public static void launchCamera(Activity activity, ErrorLogger logger) {
        try {
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.DISPLAY_NAME, "camera_" + System.currentTimeMillis() + ".jpg");
            values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
            cameraUri = activity.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, cameraUri);
            activity.startActivityForResult(intent, CAMERA_REQUEST);
        } catch (Exception e) {
            logger.log(e, "Exception");
        }
    }

    /**
     * A photo taken by launchCamera goes on to the listener to be cropped; other results are not
     * this loader's.
     */
    public static void handleCameraResult(Activity activity, int requestCode, int resultCode,
                                          ItemSelectListener listener, ErrorLogger logger) {
        if (requestCode == CAMERA_REQUEST && resultCode == Activity.RESULT_OK && cameraUri != null) {
            listener.onCropRequested(cameraUri);
        }
    }

    /**
     * An image picked for the gallery request goes on to the listener to be cropped.
     */
    public static void handleGalleryResult(Activity activity, int requestCode, int resultCode, Intent data,
                                           ItemSelectListener listener, ErrorLogger logger) {
        if (requestCode == GALLERY_REQUEST && resultCode == Activity.RESULT_OK && data != null) {
            listener.onCropRequested(data.getData());
        }
    }

    /**
     * Offers the image to other apps through the system's share sheet; a saved file goes out as
     * a content:// link of the app's FileProvider.
     */
    public static void share(Activity activity, Uri uri, String title, String body, boolean hasPurchase,
                             ShareTarget.MediaType mediaType, ErrorLogger logger) {
        try {
            if ("file".equals(uri.getScheme())) {
                uri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", new File(uri.getPath()));
            }
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType(mediaType.getMimeType());
            intent.putExtra(Intent.EXTRA_STREAM, uri);
            intent.putExtra(Intent.EXTRA_SUBJECT, title);
            intent.putExtra(Intent.EXTRA_TEXT, body);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            activity.startActivity(Intent.createChooser(intent, title));
        } catch (Exception e) {
            logger.log(e, "Exception");
        }
    }
}
