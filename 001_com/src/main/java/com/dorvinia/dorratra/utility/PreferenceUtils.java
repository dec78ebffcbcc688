package com.dorvinia.dorratra.utility;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Strings kept in the app's "MY_PREFS_NAME" file. A key never stored reads as "".
 */
public class PreferenceUtils {

    private static SharedPreferences getPrefs(Context context) {
        return context.getSharedPreferences("MY_PREFS_NAME", Context.MODE_PRIVATE);
    }

    public static String getString(Context context, String key) {
        return getPrefs(context).getString(key, "");
    }

    public static void putString(Context context, String key, String value) {
        getPrefs(context).edit().putString(key, value).apply();
    }
}
