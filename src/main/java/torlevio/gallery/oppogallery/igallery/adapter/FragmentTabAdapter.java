/*
 * Feeds a tabbed pager from two parallel lists. addFragment appends a fragment and its tab title
 * together, so index i in each list describes the same page. addFragment does not notify the pager
 * itself, so pages should be added before the pager reads the count.
 */
package torlevio.gallery.oppogallery.igallery.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Custom adapter for creating
 * Tabbed Fragments
 */
public class FragmentTabAdapter extends FragmentPagerAdapter {
    private final List<Fragment> fragments = new ArrayList<>();
    private final List<String> titles = new ArrayList<>();

    public FragmentTabAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position){
        return fragments.get(position);
    }

    /**
     * Both lists are appended in one call, so titles stay aligned with fragments.
     */
    public void addFragment(Fragment fragment, String title) {
        fragments.add(fragment);
        titles.add(title);
    }

    @Override
    public int getCount() {
        // The page count comes from the fragments list alone; titles has the same size because
        // both are only filled together.
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles.get(position);
    }

}
