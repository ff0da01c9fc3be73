/*
 * Feeds a ViewPager2 from a list of fragments that setFragments replaces as a whole.
 * createFragment returns the instance already held in the list rather than building a new one, and
 * the list's order is the page order.
 */
package com.cylalia.lib_core.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * The watch-face market's pages (market, then VIP) in its ViewPager2, in the order they are set.
 */
public class DialMarketViewPagerAdapter extends FragmentStateAdapter {

    private List<Fragment> fragments = new ArrayList<>();

    public DialMarketViewPagerAdapter(FragmentActivity activity) {
        super(activity);
    }

    /**
     * The list is kept as given, not copied; its order sets the page order.
     */
    public void setFragments(List<Fragment> fragments) {
        this.fragments = fragments;
        notifyDataSetChanged();
    }

    @Override
    public Fragment createFragment(int position) {
        return fragments.get(position);
    }

    @Override
    public int getItemCount() {
        return fragments.size();
    }
}
