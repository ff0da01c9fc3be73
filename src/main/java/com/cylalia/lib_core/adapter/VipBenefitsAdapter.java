/*
 * Fills a ViewPager with plain ImageViews built in code, one per list entry, each showing a
 * drawable resource id scaled to fit. The pages are added to and removed from the container
 * directly.
 */
package com.cylalia.lib_core.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import java.util.List;

/**
 * The membership benefits as pages, one picture (a drawable id) each.
 */
public class VipBenefitsAdapter extends PagerAdapter {

    private final Context context;
    private final List pieces;

    public VipBenefitsAdapter(Context context, List pieces) {
        this.context = context;
        this.pieces = pieces;
    }

    @Override
    public int getCount() {
        // A null list gives no pages.
        return pieces == null ? 0 : pieces.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView image = new ImageView(context);
        image.setScaleType(ImageView.ScaleType.FIT_CENTER);
        // Each entry must be an Integer resource id, and any other element type throws
        // ClassCastException.
        image.setImageResource((Integer) pieces.get(position));
        container.addView(image);
        return image;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
