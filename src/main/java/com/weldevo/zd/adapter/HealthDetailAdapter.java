/*
 * Serves ViewPager pages from a fixed array of prebuilt views; an empty slot yields null. Views
 * that ViewPager destroys are parked in a map instead of being removed at once, and
 * instantiateItem later detaches the leftovers in one batch. Because getItemPosition returns
 * POSITION_NONE, every data change recreates all pages.
 */
package com.weldevo.zd.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import java.util.HashMap;
import java.util.Map;

public class HealthDetailAdapter extends PagerAdapter {
    private View[] views = new View[1001];
    private boolean isDispose;
    //存放待移除View的容器
    private HashMap<String, Object> map = new HashMap<>();
    /**
     * Number of parked views left in the map at which all of them are detached.
     */
    int removeCount = 1;

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }

    public HealthDetailAdapter() {

    }

    public View[] getViews() {
        return views;
    }

    public void setViews(View[] views) {
        this.views = views;
    }

    @Override
    public int getCount() {
        return views.length;
    }

    public void setViewPosition(View view, int position) {
        // The slot must already hold a view, since its parent is read before any null check.
        ViewGroup vg = (ViewGroup) views[position].getParent();
        if (vg != null) {
            vg.removeView(views[position]);
        }
        views[position] = view;
    }


    @Override
    public boolean isViewFromObject(View view, Object o) {
        return view == o;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        if (views[position] != null) {
            // E.g. parked pages 0, 1, 2 give removeCount 1. Instantiating 1 drops it from the map,
            // and instantiating 0 drops it too, leaving size 1, so page 2 is removed.
            if (map.size() >= 3 && !isDispose) {
                isDispose = true;
                removeCount = map.size() - 2;
            }

            if (map.get(String.valueOf(position)) != null) {
                map.remove(String.valueOf(position));
            }
            if (map.size() == removeCount) {
                for (Map.Entry<String, Object> entry : map.entrySet()) {
                    View view = (View) entry.getValue();
                    container.removeView(view);
                }
                map.clear();
                isDispose = false;
            }
            // A view still in the container, such as one parked in the map, is not added twice.
            if (((ViewGroup) views[position].getParent()) == null) {
                container.addView(views[position]);
            }
            return views[position];
        }
        return null;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        //暂存view，在instantiateItem中统一移除
        map.put(String.valueOf(position), object);
    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

}
