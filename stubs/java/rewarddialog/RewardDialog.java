// Stand-in for the maker's reward dialog module (not served): a plain dialog offering a rewarded
// video, with a cancel and a confirm button.
package rewarddialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

public class RewardDialog {

    public interface RewardDialogListener {
        void onCancel();

        void onConfirm();
    }

    private final Context context;
    private final RewardDialogListener listener;
    private Dialog dialog;
    private TextView title;
    private TextView message;
    private Button cancel;
    private Button confirm;

    String titleFont, messageFont, positiveBackground, negativeBackground;
    int titleColor, titleStyle, titleSize = 20, messageColor, messageStyle, secondaryTextColor, messageSize = 16,
            positiveTextColor, negativeTextColor, buttonTextSize = 16, buttonHeight = -2;
    int[] buttonPadding = new int[4];

    RewardDialog(Context context, RewardDialogListener listener) {
        this.context = context;
        this.listener = listener;
    }

    void buildView() {
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER_HORIZONTAL);
        root.setPadding(40, 40, 40, 40);
        root.setBackgroundColor(Color.WHITE);
        title = text(titleFont, titleStyle, titleColor, titleSize);
        message = text(messageFont, messageStyle, messageColor, messageSize);
        message.setBackgroundColor(secondaryTextColor);
        root.addView(title);
        root.addView(message);
        LinearLayout buttons = new LinearLayout(context);
        buttons.setGravity(Gravity.CENTER);
        cancel = button(negativeBackground, negativeTextColor);
        cancel.setOnClickListener(v -> listener.onCancel());
        confirm = button(positiveBackground, positiveTextColor);
        confirm.setOnClickListener(v -> listener.onConfirm());
        buttons.addView(cancel, new LinearLayout.LayoutParams(-2, buttonHeight));
        buttons.addView(confirm, new LinearLayout.LayoutParams(-2, buttonHeight));
        root.addView(buttons);
        dialog.setContentView(root);
        if (dialog.getWindow() != null) {
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
    }

    public void applyConfig(RewardDialogConfig config) {
        title.setText(config.title);
        message.setText(config.message);
        cancel.setText(config.cancelText);
        confirm.setText(config.confirmText);
    }

    public void show() {
        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }

    private TextView text(String font, int style, int color, int sp) {
        TextView t = new TextView(context);
        try {
            t.setTypeface(font == null ? null : Typeface.createFromAsset(context.getAssets(), font), style);
        } catch (RuntimeException e) {
            t.setTypeface(null, style);
        }
        t.setTextColor(color);
        t.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
        t.setGravity(Gravity.CENTER);
        t.setPadding(0, 10, 0, 10);
        return t;
    }

    private Button button(String background, int textColor) {
        Button b = new Button(context);
        b.setAllCaps(false);
        int id = background == null ? 0 : context.getResources().getIdentifier(background, "drawable", context.getPackageName());
        if (id != 0) {
            b.setBackgroundResource(id);
        }
        b.setTextColor(textColor);
        b.setTextSize(TypedValue.COMPLEX_UNIT_SP, buttonTextSize);
        b.setPadding(buttonPadding[0], buttonPadding[1], buttonPadding[2], buttonPadding[3]);
        return b;
    }
}
