/*
 * Reads and writes one int per AdPlacement in the private AppPreferences store, keyed by the
 * placement's key; a key never written yields the caller's default.
 */
package com.dorvinia.dorratra.utility;

import android.content.Context;
import android.content.SharedPreferences;

public class AdPreferences {
    private final SharedPreferences prefs;
    private final SharedPreferences.Editor editor;

    public AdPreferences(Context context) {
        prefs = context.getSharedPreferences("AppPreferences", Context.MODE_PRIVATE);
        // One Editor is kept and reused; each set calls apply, which updates memory at once and
        // writes to disk later.
        editor = prefs.edit();
    }

    public int getPlacementValue(AdPlacement placement, int defaultValue) {
        return prefs.getInt(placement.getKey(), defaultValue);
    }

    public void setPlacementValue(AdPlacement placement, int value) {
        editor.putInt(placement.getKey(), value);
        editor.apply();
    }

}
