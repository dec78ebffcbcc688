package com.dorvinia.dorratra.utility;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.dorratra.data.StickerInfo;

/**
 * The app's typefaces (font files in assets, loaded once and kept until clearCache), the values
 * the designer wizard stores, and the font, background and texture lists the pickers show.
 */
public class FontUtils {

    private static final String REGULAR_FONT = "akifont4.ttf";
    private static final String BOLD_FONT = "akifont3.ttf";
    private static final String MEDIUM_FONT = "akifont10.ttf";
    private static final String INDUSTRIES_KEY = "INDUSTRIES";
    private static final String BACKGROUND_PATH = "file:///android_asset/backgrounds/";
    private static final String TEXTURE_PATH = "file:///android_asset/textures/";

    /** Entry 0 of each font list is the style's title font; the others are the fonts shown. */
    public static final String[] CONTEMPORARY_FONTS = {BOLD_FONT, REGULAR_FONT, MEDIUM_FONT, "akifont_serif.ttf"};
    public static final String[] CALLIGRAPHY_FONTS = {"akifont_italic.ttf", "akifont_italic.ttf", "akifont_serif.ttf", MEDIUM_FONT};
    public static final String[] DEFAULT_FONTS = {REGULAR_FONT, REGULAR_FONT, BOLD_FONT, "akifont_serif.ttf"};

    /** Background images, in grid order; names are handed to JniUtils.decryptResourceJNI. */
    public static final String[] BACKGROUNDS = names(BACKGROUND_PATH + "bg_", 14);
    /** Texture images, in grid order; names are handed to JniUtils.decryptResourceJNI. */
    public static final String[] TEXTURES = names(TEXTURE_PATH + "tx_", 14);

    private static final Map<String, Typeface> typefaces = new HashMap<>();

    private static String[] names(String prefix, int count) {
        String[] names = new String[count];
        for (int i = 0; i < count; i++) {
            names[i] = prefix + String.format("%02d", i + 1) + ".png";
        }
        return names;
    }

    private static Typeface load(Context context, String file) {
        synchronized (typefaces) {
            Typeface typeface = typefaces.get(file);
            if (typeface == null) {
                typeface = Typeface.createFromAsset(context.getAssets(), file);
                typefaces.put(file, typeface);
            }
            return typeface;
        }
    }

    public static Typeface getRegularTypeface(Context context) {
        return load(context, REGULAR_FONT);
    }

    public static Typeface getBoldTypeface(Context context) {
        return load(context, BOLD_FONT);
    }

    public static Typeface getMediumTypeface(Context context) {
        return load(context, MEDIUM_FONT);
    }

    public static Typeface getHeaderTypeface(Context context) {
        return load(context, BOLD_FONT);
    }

    public static Typeface getTitleTypeface(Context context) {
        return load(context, BOLD_FONT);
    }

    public static Typeface getButtonTypeface(Context context) {
        return load(context, BOLD_FONT);
    }

    public static Typeface getBodyTypeface(Context context) {
        return load(context, REGULAR_FONT);
    }

    public static Typeface getTextTypeface(Context context) {
        return load(context, REGULAR_FONT);
    }

    public static Typeface getItemTypeface(Context context) {
        return load(context, REGULAR_FONT);
    }

    public static Typeface getTypeface(Context context) {
        return load(context, REGULAR_FONT);
    }

    public static Typeface getAccentTypeface(Context context) {
        return load(context, MEDIUM_FONT);
    }

    /** Drops the loaded typefaces; the next call loads them again. */
    public static void clearCache() {
        synchronized (typefaces) {
            typefaces.clear();
        }
    }

    public static String getStoredString(Context context, String key) {
        return PreferenceUtils.getString(context, key);
    }

    public static void storeString(Context context, String key, String value) {
        PreferenceUtils.putString(context, key, value);
    }

    /** Stores the industries' names, in order, as a JSON array. */
    public static void saveIndustries(Context context, List<StickerInfo> industries) throws JSONException {
        JSONArray names = new JSONArray();
        for (StickerInfo industry : industries) {
            names.put(industry.getName());
        }
        storeString(context, INDUSTRIES_KEY, names.toString());
    }

    /** The names saveIndustries stored, in the same order; empty when none were saved. */
    public static List<String> loadSavedIndustries(Context context) throws JSONException {
        List<String> names = new ArrayList<>();
        String stored = getStoredString(context, INDUSTRIES_KEY);
        if (!stored.isEmpty()) {
            JSONArray array = new JSONArray(stored);
            for (int i = 0; i < array.length(); i++) {
                names.add(array.getString(i));
            }
        }
        return names;
    }

    /** Slides a view down by its own height in 300 ms. */
    public static Animation getSlideAnimation(Activity activity) {
        Animation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 1f);
        animation.setDuration(300);
        return animation;
    }
}
