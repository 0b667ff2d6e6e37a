package torlevio.gallery.oppogallery.igallery.adapter;

import android.support.v4.app.ad;
import android.support.v4.app.ah;
import android.support.v4.app.al;

import java.util.ArrayList;
import java.util.List;

/**
 * Custom adapter for creating
 * Tabbed Fragments
 */
public class FragmentTabAdapter extends al {
    /**
     * Parallel to titles, and addFragment keeps both the same length so index i of each belongs to
     * one tab.
     */
    private final List<ad> fragments = new ArrayList<>();
    private final List<String> titles = new ArrayList<>();

    public FragmentTabAdapter(ah fm) {
        super(fm);
    }

    @Override
    public ad a(int position){
        return fragments.get(position);
    }

    /**
     * The count follows fragments. No notifyDataSetChanged() is called here.
     */
    public void addFragment(ad fragment, String title) {
        fragments.add(fragment);
        titles.add(title);
    }

    @Override
    public int b() {
        return fragments.size();
    }

    @Override
    public CharSequence c(int position) {
        return titles.get(position);
    }

}
