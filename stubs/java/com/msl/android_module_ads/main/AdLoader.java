// Stand-in for the maker's ads module native-ad loader (not served): only the style it is given.
package com.msl.android_module_ads.main;

public class AdLoader {

    /** Colours and asset font names for a native ad. */
    public static class NativeAdStyle {
        public int backgroundColor;
        public int titleColor;
        public int buttonColor;
        public String titleFont;
        public String bodyFont;
    }
}
