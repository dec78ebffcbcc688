/*
 * Contract for decoding the image at a Uri into one whole Bitmap, using the given Context.
 */
package com.dorvinia.dorratra.scale;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;

import java.io.IOException;

public interface ImageDecoder {
    Bitmap decode(Context context, Uri uri) throws PackageManager.NameNotFoundException, IOException;
}
