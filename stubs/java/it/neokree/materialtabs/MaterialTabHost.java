// Stand-in for the MaterialTabs library's tab bar (it.neokree:materialtabs, not served): a row of
// tabs that share the width, scrolling when they don't fit. Each tab view gets the app's id
// "tab" + its position when the app declares one.
package it.neokree.materialtabs;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

public class MaterialTabHost extends HorizontalScrollView {
    private final LinearLayout row;
    private final List<MaterialTab> tabs = new ArrayList<>();

    public MaterialTabHost(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFillViewport(true);
        setHorizontalScrollBarEnabled(false);
        row = new LinearLayout(context);
        addView(row, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
    }

    /** A new tab for this bar, not yet added. */
    public MaterialTab newTab() {
        return new MaterialTab(getContext(), false);
    }

    /** Adds the tab at the end of the row; the first tab starts selected. */
    public void addTab(MaterialTab tab) {
        tab.setPosition(tabs.size());
        View view = tab.getView();
        int id = getResources().getIdentifier("tab" + tabs.size(), "id", getContext().getPackageName());
        if (id != 0) view.setId(id);
        row.addView(view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT, 1f));
        tabs.add(tab);
        tab.setActive(tabs.size() == 1);
    }

    /** Marks the tab at the position as selected and scrolls it into view. */
    public void setSelectedNavigationItem(int position) {
        for (MaterialTab tab : tabs) {
            tab.setActive(tab.getPosition() == position);
            if (tab.getPosition() == position) smoothScrollTo(tab.getView().getLeft(), 0);
        }
    }
}
