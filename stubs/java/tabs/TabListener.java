// Stand-in for the MaterialTabs library's tab listener (it.neokree:materialtabs, not served).
package tabs;

public interface TabListener {
    void onTabSelected(TabItem tab);

    void onTabReselected(TabItem tab);

    void onTabUnselected(TabItem tab);
}
