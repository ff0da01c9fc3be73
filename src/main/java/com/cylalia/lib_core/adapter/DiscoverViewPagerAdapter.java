package com.cylalia.lib_core.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentFactory;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;

/**
 * The pages of the discover home: the fragment list repeats (position modulo its size), so the
 * pager can be scrolled both ways from a start far into the list. Each position gets a page of its
 * own, made like the list's page (class and arguments): two positions near each other can stand
 * for the same page, and a fragment is added once. A page whose screen is not in the app (null)
 * shows empty.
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
        Fragment page = (Fragment) fragments.get(position % fragments.size());
        if (page == null) {
            return new Fragment();
        }
        Fragment fragment = new FragmentFactory().instantiate(page.getClass().getClassLoader(), page.getClass().getName());
        fragment.setArguments(page.getArguments());
        return fragment;
    }
}
