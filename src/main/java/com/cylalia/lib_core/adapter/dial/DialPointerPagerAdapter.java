/*
 * Feeds a ViewPager one card page per DialPointerItem. instantiateItem inflates the page, loads
 * the item's image and stores the page's CardView at its position in mViews. destroyItem puts null
 * back at that position, so getCardViewAt returns a card only while its page exists. The first
 * card inflated with a non-zero elevation sets the base elevation. Every card's maximum elevation
 * is then set to that base times MAX_ELEVATION_FACTOR.
 */
package com.cylalia.lib_core.adapter.dial;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.viewpager.widget.PagerAdapter;

import com.cylalia.lib_core.tool.ImageLoader;

import app.res.LayoutRes;
import app.res.ViewIds;

import java.util.ArrayList;
import java.util.List;

public class DialPointerPagerAdapter extends PagerAdapter implements DialPointerAdapter {

    private List<DialPointerItem> mData;
    /**
     * Runs parallel to mData, one slot per item, and is null for pages that are not currently
     * instantiated.
     */
    private List<CardView> mViews;
    private float mBaseElevation;

    public DialPointerPagerAdapter(List<DialPointerItem> mData){
        mViews = new ArrayList<>();
        this.mData = mData;
        // Pre-filling with nulls lets instantiateItem call set(position), which would otherwise be
        // out of bounds. The list is sized once here, so mData must not grow after construction.
        for (DialPointerItem item : mData) {
            mViews.add(null);
        }
    }

    @Override
    public float getBaseElevation() {
        return mBaseElevation;
    }

    @Override
    public CardView getCardViewAt(int position) {
        return mViews.get(position);
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page view itself as the key, so identity comparison is
        // enough.
        return view == object;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        View view = LayoutInflater.from(container.getContext())
                .inflate(LayoutRes.adapter_dial_pointer, container, false);
        // The layout is inflated with attachToRoot false and then added by hand, as PagerAdapter
        // requires.
        container.addView(view);

        DialPointerItem item = mData.get(position);
        ImageLoader.getInstance(container.getContext()).loadImage(item.getUrl(),(ImageView) view.findViewById(ViewIds.dial_pointer_iv));

        CardView cardView = (CardView) view.findViewById(ViewIds.clock_dial_pointer_cv);

        // Zero means no base has been captured yet. If the layout's own elevation is 0, it is read
        // again on every page.
        if (mBaseElevation == 0) {
            mBaseElevation = cardView.getCardElevation();
        }

        // For example, a base of 4 gives a maximum card elevation of 32.
        cardView.setMaxCardElevation(mBaseElevation * MAX_ELEVATION_FACTOR);
        mViews.set(position, cardView);
        return view;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
        // Clearing the slot keeps getCardViewAt from handing out views that have been removed from
        // the pager.
        mViews.set(position, null);
    }
}
