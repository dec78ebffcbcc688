package callbacks;

import androidx.fragment.app.Fragment;

/**
 * Pages of a ProxyPagerAdapter.
 */
public interface PagerDataSource {
    int getCount();

    Fragment getFragment(int position);
}
