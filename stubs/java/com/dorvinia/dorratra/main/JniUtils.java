// Stand-in for the app's native JniUtils library (not to be had): it decodes and encodes nothing,
// names and bytes are handed on unchanged.
package com.dorvinia.dorratra.main;

import android.content.Context;

public class JniUtils {

    public static String decryptResourceJNI(Context context, String name) {
        return name;
    }

    public static byte[] encodeBytesJni(byte[] bytes) {
        return bytes;
    }
}
