package utils;

import android.content.Context;
import android.net.Uri;
import android.os.Environment;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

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
