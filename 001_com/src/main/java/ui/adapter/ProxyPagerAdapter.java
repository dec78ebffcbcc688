/*
 * Pages fragments for a PagerDataSource held through a weak reference: both the page count and
 * each fragment come from that source. Once the source is collected, the pager sees zero pages and
 * getItem returns null.
 */
package ui.adapter;

import callbacks.PagerDataSource;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.lang.ref.WeakReference;

public class ProxyPagerAdapter extends FragmentPagerAdapter {

    private final WeakReference sourceRef;

    public ProxyPagerAdapter(FragmentManager fragmentManager, PagerDataSource source) {
        super(fragmentManager);
        sourceRef = new WeakReference(source);
    }

    @Override
    public int getCount() {
        return sourceRef.get() != null ? ((PagerDataSource) sourceRef.get()).getCount() : 0;
    }

    @Override
    public Fragment getItem(int i) {
        return sourceRef.get() != null ? ((PagerDataSource) sourceRef.get()).getFragment(i) : null;
    }
}
