// Stand-in for the MaterialTabs library's tab (it.neokree:materialtabs, not served): a label over an
// underline that shows while the tab is the selected one; a tap goes to its listener.
package it.neokree.materialtabs;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

public class MaterialTab {
    private final LinearLayout view;
    // the label; the app reaches it by this name
    private final TextView text;
    private final View underline;
    private MaterialTabListener listener;
    private int position;
    private boolean active;

    /**
     * hasIcon is ignored, so every tab is a text label here, unlike the library, which builds an
     * icon tab when hasIcon is true.
     */
    public MaterialTab(Context context, boolean hasIcon) {
        float density = context.getResources().getDisplayMetrics().density;
        view = new LinearLayout(context);
        view.setOrientation(LinearLayout.VERTICAL);
        text = new TextView(context);
        text.setGravity(Gravity.CENTER);
        text.setTextColor(Color.WHITE);
        text.setSingleLine(true);
        int padding = (int) (12 * density);
        text.setPadding(padding, 0, padding, 0);
        view.addView(text, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
        underline = new View(context);
        underline.setBackgroundColor(Color.WHITE);
        view.addView(underline, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) (3 * density)));
        view.setOnClickListener(v -> {
            if (listener == null) return;
            if (active) listener.onTabReselected(this);
            else listener.onTabSelected(this);
        });
        setActive(false);
    }

    public MaterialTab setText(CharSequence label) {
        text.setText(label);
        return this;
    }

    public MaterialTab setTabListener(MaterialTabListener listener) {
        this.listener = listener;
        return this;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public View getView() {
        return view;
    }

    public void setActive(boolean active) {
        this.active = active;
        text.setAlpha(active ? 1f : 0.6f);
        underline.setVisibility(active ? View.VISIBLE : View.INVISIBLE);
    }
}
