/*
 * Builds help pages for a legacy fragment pager. Each page is a new HelpPageFragment whose
 * "Number" argument and page title are both the string at that index in numbers.
 */
package ui.adapter;

import app.dorratra.fragments.HelpPageFragment;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.os.Bundle;

import androidx.legacy.app.FragmentPagerAdapter;

public class SamplePagerAdapter extends FragmentPagerAdapter {
    /**
     * The page count, page titles and fragment arguments all come from this array, so editing it
     * changes all three together.
     */
    String[] numbers={"1","2","5"};

    public SamplePagerAdapter(Activity activity,FragmentManager fragmentManager) {
        super(fragmentManager);
    }
    @Override
    public Fragment getItem(int i) {
        String text=numbers[i];

        HelpPageFragment helpPageFragment = new HelpPageFragment();
        Bundle bundle = new Bundle();
        bundle.putString("Number", text);
        helpPageFragment.setArguments(bundle);

        return helpPageFragment;
    }

    @Override
    public int getCount() {
        return numbers.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return numbers[position];
    }

}
