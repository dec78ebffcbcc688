// Stand-in for the maker's offer banner module (not served): the builder as the app calls it.
package offerbanner;

import android.app.Activity;
import android.graphics.Typeface;
import android.widget.ImageView;

import com.inhouse.android_module_billing.BillingDataSource;

public class OfferBannerBuilder {
    private final OfferBanner b;

    private OfferBannerBuilder(Activity activity, OfferBanner.OfferBannerListener listener, BillingDataSource billing) {
        b = new OfferBanner(activity, listener, billing);
    }

    public static OfferBannerBuilder create(Activity activity, OfferBanner.OfferBannerListener listener, BillingDataSource billing) {
        return new OfferBannerBuilder(activity, listener, billing);
    }

    public OfferBannerBuilder setPrimaryProductId(String id) { b.primaryId = id; return this; }
    public OfferBannerBuilder setSecondaryProductId(String id) { b.secondaryId = id; return this; }
    public OfferBannerBuilder setSupportEmail(String email) { b.supportEmail = email; return this; }
    public OfferBannerBuilder setAccentColor(int c) { b.accentColor = c; return this; }
    public OfferBannerBuilder setTitleFont(String font) { b.titleFont = font; return this; }
    public OfferBannerBuilder setButtonFont(String font) { b.buttonFont = font; return this; }
    public OfferBannerBuilder setBackgroundColor(int c) { b.backgroundColor = c; return this; }
    public OfferBannerBuilder setBackgroundScaleType(ImageView.ScaleType t) { b.scaleType = t; return this; }
    public OfferBannerBuilder setTitleColor(int c) { b.titleColor = c; return this; }
    public OfferBannerBuilder setSubtitleColor(int c) { b.subtitleColor = c; return this; }
    public OfferBannerBuilder setTitleSize(int sp) { b.titleSize = sp; return this; }
    public OfferBannerBuilder setCloseIcon(String name) { b.closeIcon = name; return this; }
    public OfferBannerBuilder setCloseIconSize(int w, int h) { b.closeW = w; b.closeH = h; return this; }
    public OfferBannerBuilder setCloseIconMargins(int l, int t, int r, int bo) { b.closeMargins = new int[]{l, t, r, bo}; return this; }
    public OfferBannerBuilder setCloseIconVisibility(int v) { b.closeVisibility = v; return this; }
    public OfferBannerBuilder setHeaderColor(int c) { b.headerColor = c; return this; }
    public OfferBannerBuilder setPeriodText(String text) { b.periodText = text; return this; }
    public OfferBannerBuilder setPeriodTextColor(int c) { b.periodTextColor = c; return this; }
    public OfferBannerBuilder setPeriodTextSize(int sp) { b.periodTextSize = sp; return this; }
    public OfferBannerBuilder setBulletIcon(String name) { b.bulletIcon = name; return this; }
    public OfferBannerBuilder setFeatureTextColor(int c) { b.featureTextColor = c; return this; }
    public OfferBannerBuilder setFeatureTextSize(int sp) { b.featureTextSize = sp; return this; }
    public OfferBannerBuilder setFeatureBulletSize(int dp) { b.bulletSize = dp; return this; }
    public OfferBannerBuilder setFeatureBulletMargin(int dp) { b.bulletMargin = dp; return this; }
    public OfferBannerBuilder setFeatureSpacing(int dp) { b.featureSpacing = dp; return this; }
    public OfferBannerBuilder setFeatureGravity(int g) { b.featureGravity = g; return this; }
    public OfferBannerBuilder setFeatureStyle(int style) { b.featureStyle = style; return this; }
    public OfferBannerBuilder setOfferTextColor(int c) { b.offerTextColor = c; return this; }
    public OfferBannerBuilder setOfferBanner(String name) { b.offerImage = name; return this; }
    public OfferBannerBuilder setOfferTitleColor(int c) { b.offerTitleColor = c; return this; }
    public OfferBannerBuilder setPlanSelectedColor(int c) { b.planSelectedColor = c; return this; }
    public OfferBannerBuilder setPlanUnselectedColor(int c) { b.planUnselectedColor = c; return this; }
    public OfferBannerBuilder setPlanBorderColor(int c) { b.planBorderColor = c; return this; }
    public OfferBannerBuilder setPlanBadgeEnabled(boolean on) { b.badge = on; return this; }
    public OfferBannerBuilder setPlanTextColor(int c) { b.planTextColor = c; return this; }
    public OfferBannerBuilder setPlanBackgroundColor(int c) { b.planBackgroundColor = c; return this; }
    public OfferBannerBuilder setDisabledColor(int c) { b.disabledColor = c; return this; }
    public OfferBannerBuilder setTermsTextColor(int c) { b.termsTextColor = c; return this; }
    public OfferBannerBuilder setTermsTypeface(Typeface t) { b.termsTypeface = t; return this; }
    public OfferBannerBuilder setBuyButtonColor(int c) { b.buyColor = c; return this; }
    public OfferBannerBuilder setBuyButtonBackground(String name) { b.buyBackground = name; return this; }
    public OfferBannerBuilder setBuyButtonHeight(int dp) { b.buyHeight = dp; return this; }
    public OfferBannerBuilder setBuyButtonMargins(int l, int t, int r, int bo) { b.buyMargins = new int[]{l, t, r, bo}; return this; }
    public OfferBannerBuilder setBuyButtonTextColor(int c) { b.buyTextColor = c; return this; }
    public OfferBannerBuilder setBuyButtonTextSize(int sp) { b.buyTextSize = sp; return this; }
    public OfferBannerBuilder setRestoreButtonBackground(String name) { b.restoreBackground = name; return this; }
    public OfferBannerBuilder setRestoreButtonColor(int c) { b.restoreColor = c; return this; }
    public OfferBannerBuilder setRestoreButtonHeight(int dp) { b.restoreHeight = dp; return this; }
    public OfferBannerBuilder setRestoreButtonTextColor(int c) { b.restoreTextColor = c; return this; }
    public OfferBannerBuilder setRestoreButtonTextSize(int sp) { b.restoreTextSize = sp; return this; }

    public OfferBanner build() {
        b.buildView();
        return b;
    }
}
