// Stand-in for the maker's ads module (not served): the look of its ad screens, kept as given.
package adsconfig;

public class AdsConfigBuilder {
    public final int background;
    public final int icon;
    public final String appName;
    public final int[] colors;

    public AdsConfigBuilder(int background, int icon, String appName, int... colors) {
        this.background = background;
        this.icon = icon;
        this.appName = appName;
        this.colors = colors;
    }
}
