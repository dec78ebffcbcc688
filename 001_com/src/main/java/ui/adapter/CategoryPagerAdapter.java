/*
 * Supplies a pager with a single page, titled from a string resource, whose fragment is a
 * CategoryFragment told which category to show through its arguments bundle.
 */
package ui.adapter;

import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Context;
import android.os.Bundle;

import androidx.legacy.app.FragmentPagerAdapter;

import app.dorratra.fragments.CategoryFragment;
import com.dorvinia.dorratra.R;

public class CategoryPagerAdapter extends FragmentPagerAdapter {
    private String[] titles;

    private Context context;

    public CategoryPagerAdapter(Context context, FragmentManager fm) {
        super(fm);

        this.context = context;
        titles = new String[1];
        titles[0] = context.getResources().getString(R.string.MyDesign);
    }

    @Override
    public int getCount() {
        return titles.length;
    }

    /**
     * Parallel to titles: index i here names the category for the page titled titles[i], so both
     * arrays must keep the same length or getItem and getPageTitle will disagree.
     */
    String[] categoryKeys = {"MY_TEMP"};

    @Override
    public Fragment getItem(int position) {
        String categoryName = categoryKeys[position];
        Fragment fragment = new CategoryFragment();
        Bundle args = new Bundle();
        args.putString("categoryName", categoryName);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles[position];
    }
}
