// Stand-in for the maker's reward dialog module (not served): the builder as the app calls it.
package rewarddialog;

import android.content.Context;

public class RewardDialogFactory {
    private final RewardDialog d;

    private RewardDialogFactory(Context context, RewardDialog.RewardDialogListener listener) {
        d = new RewardDialog(context, listener);
    }

    public static RewardDialogFactory create(Context context, RewardDialog.RewardDialogListener listener) {
        return new RewardDialogFactory(context, listener);
    }

    public RewardDialogFactory setTitleFont(String font) { d.titleFont = font; return this; }
    public RewardDialogFactory setMessageFont(String font) { d.messageFont = font; return this; }
    public RewardDialogFactory setTitleColor(int c) { d.titleColor = c; return this; }
    public RewardDialogFactory setTitleStyle(int style) { d.titleStyle = style; return this; }
    public RewardDialogFactory setTitleSize(int sp) { d.titleSize = sp; return this; }
    public RewardDialogFactory setMessageColor(int c) { d.messageColor = c; return this; }
    public RewardDialogFactory setMessageStyle(int style) { d.messageStyle = style; return this; }
    public RewardDialogFactory setSecondaryTextColor(int c) { d.secondaryTextColor = c; return this; }
    public RewardDialogFactory setMessageSize(int sp) { d.messageSize = sp; return this; }
    public RewardDialogFactory setPositiveTextColor(int c) { d.positiveTextColor = c; return this; }
    public RewardDialogFactory setNegativeTextColor(int c) { d.negativeTextColor = c; return this; }
    public RewardDialogFactory setButtonTextSize(int sp) { d.buttonTextSize = sp; return this; }
    public RewardDialogFactory setPositiveBackground(String name) { d.positiveBackground = name; return this; }
    public RewardDialogFactory setNegativeBackground(String name) { d.negativeBackground = name; return this; }
    public RewardDialogFactory setButtonPadding(int l, int t, int r, int b) { d.buttonPadding = new int[]{l, t, r, b}; return this; }
    public RewardDialogFactory setButtonHeight(int px) { d.buttonHeight = px; return this; }

    public RewardDialog build() {
        d.buildView();
        return d;
    }
}
