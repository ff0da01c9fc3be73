package com.cylalia.lib_core.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;

/**
 * The pages of the discover home: the fragment list repeats (position modulo its size), so the
 * pager can be scrolled both ways from a start far into the list. A page whose screen is not in
 * the app (null) shows empty.
 */
public class DiscoverViewPagerAdapter extends FragmentPagerAdapter {
    private final List fragments;

    public DiscoverViewPagerAdapter(FragmentManager fm, List fragments) {
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        this.fragments = fragments;
    }

    @Override
    public int getCount() {
        return fragments.size() * 1000;
    }

    @Override
    public Fragment getItem(int position) {
        Fragment fragment = (Fragment) fragments.get(position % fragments.size());
        return fragment != null ? fragment : new Fragment();
    }

    @Override
    public long getItemId(int position) {
        return position % fragments.size();
    }
}
