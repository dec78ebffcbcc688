// Stand-in for the maker's offer banner module (not served): lists the products it is given; a buy
// or a restore goes through the billing stand-in, where nothing is ever paid.
package offerbanner;

import android.app.Activity;
import android.content.res.ColorStateList;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.inhouse.android_module_billing.BillingDataSource;

import java.util.ArrayList;
import java.util.List;

public class OfferBanner {

    public interface OfferBannerListener {
        void onClose();

        void onDismiss(String productId);
    }

    private final Activity activity;
    private OfferBannerListener listener;
    private final BillingDataSource billing;
    private ScrollView view;
    private LinearLayout featureList;
    private final List<TextView> plans = new ArrayList<>();
    private String selectedId;

    String primaryId, secondaryId, supportEmail, titleFont, buttonFont, closeIcon, periodText, bulletIcon,
            offerImage, buyBackground, restoreBackground;
    int accentColor, backgroundColor, titleColor, subtitleColor, titleSize = 18, closeW = 24, closeH = 24,
            closeVisibility, headerColor, periodTextColor, periodTextSize = 14, featureTextColor,
            featureTextSize = 14, bulletSize = 4, bulletMargin, featureSpacing, featureGravity, featureStyle,
            offerTextColor, offerTitleColor, planSelectedColor, planUnselectedColor, planBorderColor,
            planTextColor, planBackgroundColor, disabledColor, termsTextColor, buyColor, buyHeight = 40,
            buyTextColor, buyTextSize = 16, restoreColor, restoreHeight = 30, restoreTextColor,
            restoreTextSize = 14;
    int[] closeMargins = new int[4], buyMargins = new int[4];
    boolean badge;
    ImageView.ScaleType scaleType = ImageView.ScaleType.CENTER_CROP;
    Typeface termsTypeface;

    OfferBanner(Activity activity, OfferBannerListener listener, BillingDataSource billing) {
        this.activity = activity;
        this.listener = listener;
        this.billing = billing;
    }

    void buildView() {
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(backgroundColor);

        LinearLayout header = new LinearLayout(activity);
        header.setGravity(Gravity.CENTER_VERTICAL);
        header.setBackgroundColor(headerColor);
        TextView close = text("Close", subtitleColor, 12);
        if (drawable(closeIcon) != 0) {
            Drawable icon = activity.getResources().getDrawable(drawable(closeIcon), null);
            icon.setBounds(0, 0, dp(closeW), dp(closeH));
            close.setCompoundDrawables(null, icon, null, null);
        }
        close.setId(id("offer_close"));
        close.setVisibility(closeVisibility);
        close.setOnClickListener(v -> listener.onClose());
        LinearLayout.LayoutParams closeParams = new LinearLayout.LayoutParams(-2, -2);
        closeParams.setMargins(dp(closeMargins[0]), dp(closeMargins[1]), dp(closeMargins[2]), dp(closeMargins[3]));
        header.addView(close, closeParams);
        TextView title = text(activity.getApplicationInfo().loadLabel(activity.getPackageManager()) + " Premium",
                titleColor, titleSize);
        title.setTypeface(font(titleFont), Typeface.BOLD);
        title.setBackgroundColor(accentColor);
        title.setPadding(dp(12), dp(8), dp(12), dp(8));
        header.addView(title);
        root.addView(header);

        ImageView offer = new ImageView(activity);
        offer.setImageResource(drawable(offerImage));
        offer.setScaleType(scaleType);
        root.addView(offer, new LinearLayout.LayoutParams(-1, dp(120)));
        TextView offerTitle = text("Special offer", offerTitleColor, titleSize);
        offerTitle.setTypeface(font(titleFont));
        root.addView(offerTitle);
        root.addView(text("Unlock everything", offerTextColor, featureTextSize));

        featureList = new LinearLayout(activity);
        featureList.setOrientation(LinearLayout.VERTICAL);
        featureList.setGravity(featureGravity);
        root.addView(featureList);

        TextView subtitle = text("Choose a plan", subtitleColor, featureTextSize);
        root.addView(subtitle);
        LinearLayout planList = new LinearLayout(activity);
        planList.setOrientation(LinearLayout.VERTICAL);
        planList.setBackgroundColor(planBackgroundColor);
        for (String id : new String[]{primaryId, secondaryId}) {
            if (id == null) {
                continue;
            }
            TextView plan = text(id + (badge && id.equals(primaryId) ? "  ★ best offer" : "") + "\n" + periodText,
                    planTextColor, periodTextSize);
            plan.setTag(id);
            plan.setEnabled(!billing.D(id));
            plan.setOnClickListener(v -> select((String) v.getTag()));
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-1, -2);
            params.setMargins(dp(12), dp(4), dp(12), dp(4));
            planList.addView(plan, params);
            plans.add(plan);
        }
        root.addView(planList);
        select(primaryId);

        Button buy = button("Continue", buyBackground, buyColor, buyTextColor, buyTextSize);
        buy.setId(id("offer_buy"));
        buy.setOnClickListener(v -> buy());
        LinearLayout.LayoutParams buyParams = new LinearLayout.LayoutParams(-1, dp(buyHeight));
        buyParams.setMargins(dp(buyMargins[0]), dp(buyMargins[1]), dp(buyMargins[2]), dp(buyMargins[3]));
        root.addView(buy, buyParams);
        Button restore = button("Restore purchases", restoreBackground, restoreColor, restoreTextColor, restoreTextSize);
        restore.setId(id("offer_restore"));
        restore.setOnClickListener(v -> restore());
        root.addView(restore, new LinearLayout.LayoutParams(-1, dp(restoreHeight)));

        TextView terms = text("Payment is charged to your store account. Support: " + supportEmail,
                termsTextColor, 12);
        terms.setTypeface(termsTypeface);
        root.addView(terms);

        view = new ScrollView(activity);
        view.addView(root);
    }

    private void select(String id) {
        selectedId = id;
        for (TextView plan : plans) {
            GradientDrawable frame = new GradientDrawable();
            frame.setCornerRadius(dp(6));
            frame.setColor(plan.isEnabled() ? (id != null && id.equals(plan.getTag()) ? planSelectedColor
                    : planUnselectedColor) : disabledColor);
            frame.setStroke(dp(id != null && id.equals(plan.getTag()) ? 3 : 1), planBorderColor);
            plan.setBackground(frame);
        }
    }

    private void buy() {
        if (selectedId == null) {
            return;
        }
        boolean bought = billing.purchase(activity, selectedId);
        if (!bought) {
            Toast.makeText(activity, "Purchase not completed", Toast.LENGTH_SHORT).show();
        }
        listener.onDismiss(selectedId);
    }

    private void restore() {
        List<String> owned = billing.restore();
        if (owned.isEmpty()) {
            Toast.makeText(activity, "No purchases to restore", Toast.LENGTH_SHORT).show();
        } else {
            listener.onDismiss(owned.get(0));
        }
    }

    public void setFeatures(List<String> features) {
        featureList.removeAllViews();
        for (String feature : features) {
            LinearLayout row = new LinearLayout(activity);
            row.setGravity(Gravity.CENTER_VERTICAL | featureGravity);
            row.setPadding(dp(12), dp(featureSpacing), dp(12), dp(featureSpacing));
            ImageView bullet = new ImageView(activity);
            bullet.setImageResource(drawable(bulletIcon));
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(dp(bulletSize * 2), dp(bulletSize * 2));
            params.setMargins(0, 0, dp(bulletMargin + 6), 0);
            row.addView(bullet, params);
            TextView text = text(feature, featureTextColor, featureTextSize);
            text.setTypeface(null, featureStyle);
            row.addView(text);
            featureList.addView(row);
        }
    }

    public View getView() {
        return view;
    }

    public void release() {
        if (view != null && view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        listener = null;
    }

    public void onDestroy() {
        release();
        view = null;
    }

    private TextView text(String s, int color, int sp) {
        TextView t = new TextView(activity);
        t.setText(s);
        t.setTextColor(color);
        t.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
        t.setPadding(dp(12), dp(4), dp(12), dp(4));
        return t;
    }

    private Button button(String s, String background, int color, int textColor, int sp) {
        Button b = new Button(activity);
        b.setText(s);
        b.setAllCaps(false);
        b.setBackgroundResource(drawable(background));
        b.setBackgroundTintList(ColorStateList.valueOf(color));
        b.setTextColor(textColor);
        b.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
        b.setTypeface(font(buttonFont));
        // No theme padding or minimum height, so the label fits the height the caller gives
        b.setPadding(0, 0, 0, 0);
        b.setMinHeight(0);
        b.setMinimumHeight(0);
        return b;
    }

    private int id(String name) {
        return activity.getResources().getIdentifier(name, "id", activity.getPackageName());
    }

    private int drawable(String name) {
        return name == null ? 0 : activity.getResources().getIdentifier(name, "drawable", activity.getPackageName());
    }

    private Typeface font(String asset) {
        try {
            return asset == null ? Typeface.DEFAULT : Typeface.createFromAsset(activity.getAssets(), asset);
        } catch (RuntimeException e) {
            return Typeface.DEFAULT;
        }
    }

    private int dp(int v) {
        return Math.round(v * activity.getResources().getDisplayMetrics().density);
    }
}
