package utils;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import history.HistoryCallbacks;
import logging.ErrorLogger;

/**
 * The saved images in a folder of the public Pictures directory.
 */
public class ShareTarget {

    public enum MediaType {
        IMAGE("image/*");

        private final String mimeType;

        MediaType(String mimeType) {
            this.mimeType = mimeType;
        }

        public String getMimeType() {
            return mimeType;
        }
    }

    public enum SortOrder {
        DATE_DESC
    }

    private static final int DELETE_REQUEST = 7103;
    /** The screen and file name waiting for the system's answer to a delete request. */
    private static HistoryCallbacks pendingCallbacks;
    private static String pendingName;

    /**
     * Deletes the saved image. A file the app may no longer write (Android 11 and later) is
     * handed to the system's delete request; its answer comes to handleResult. The screen is told
     * the name and refreshed once the file is gone.
     */
    public static void delete(Activity activity, Uri uri, HistoryCallbacks callbacks, ErrorLogger logger) {
        try {
            String name = uri.getLastPathSegment();
            if ("file".equals(uri.getScheme()) && new File(uri.getPath()).delete()) {
                callbacks.showToast(name);
                callbacks.refreshHistory();
                return;
            }
            Uri media = "content".equals(uri.getScheme()) ? uri : findMediaUri(activity, uri.getPath());
            if (media != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                PendingIntent request = MediaStore.createDeleteRequest(activity.getContentResolver(),
                        Collections.singletonList(media));
                pendingCallbacks = callbacks;
                pendingName = name;
                activity.startIntentSenderForResult(request.getIntentSender(), DELETE_REQUEST, null, 0, 0, 0);
            } else if (media != null && activity.getContentResolver().delete(media, null, null) > 0) {
                callbacks.showToast(name);
                callbacks.refreshHistory();
            }
        } catch (Exception e) {
            logger.log(e, "Exception");
        }
    }

    /** The system's answer to a delete request made by delete. */
    public static void handleResult(int requestCode, int resultCode, Intent data, ErrorLogger logger) {
        if (requestCode != DELETE_REQUEST || pendingCallbacks == null) {
            return;
        }
        HistoryCallbacks callbacks = pendingCallbacks;
        pendingCallbacks = null;
        if (resultCode == Activity.RESULT_OK) {
            callbacks.showToast(pendingName);
            callbacks.refreshHistory();
        }
    }

    /** The media store entry of a file path, or null when it has none. */
    private static Uri findMediaUri(Context context, String path) {
        Uri images = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        try (Cursor cursor = context.getContentResolver().query(images, new String[]{MediaStore.Images.Media._ID},
                MediaStore.Images.Media.DATA + "=?", new String[]{path}, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                return Uri.withAppendedPath(images, String.valueOf(cursor.getLong(0)));
            }
        }
        return null;
    }

    /**
     * The files in Pictures/folder whose extension is one of extensions (without the dot), as
     * file uris, newest first for DATE_DESC. Empty when the folder is missing or unreadable.
     */
    public static List<Uri> getSavedImages(Context context, String folder, String[] extensions, SortOrder order, ErrorLogger logger) {
        List<File> files = new ArrayList<>();
        try {
            File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), folder);
            File[] all = dir.listFiles();
            if (all != null) {
                List<String> wanted = Arrays.asList(extensions);
                for (File file : all) {
                    String name = file.getName();
                    if (file.isFile() && wanted.contains(name.substring(name.lastIndexOf('.') + 1))) {
                        files.add(file);
                    }
                }
            }
            if (order == SortOrder.DATE_DESC) {
                Collections.sort(files, Comparator.comparingLong(File::lastModified).reversed());
            }
        } catch (Exception e) {
            logger.log(e, "Exception");
        }
        List<Uri> uris = new ArrayList<>();
        for (File file : files) {
            uris.add(Uri.fromFile(file));
        }
        return uris;
    }
}
