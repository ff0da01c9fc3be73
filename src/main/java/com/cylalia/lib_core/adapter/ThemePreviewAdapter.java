/*
 * Backs a ViewPager with one page per image URL. instantiateItem inflates item_theme_preview,
 * loads the URL into iv_pic and adds the page to the container, and destroyItem removes that page
 * again. A tap on a page's image passes the ImageView, the whole list and the page's position to
 * the listener, which is looked up at tap time.
 */
package com.cylalia.lib_core.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.cylalia.lib_core.R;
import com.cylalia.lib_core.tool.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * The pages of a theme's preview images (ThemeInfoActivity); a tap on one hands it to the listener.
 */
public class ThemePreviewAdapter extends PagerAdapter {

    public interface PreviewListener {
        void onPreview(ImageView view, List<String> images, int position);
    }

    private final Context context;
    private final List<String> images;
    private PreviewListener listener;

    public ThemePreviewAdapter(Context context, List<String> images) {
        this.context = context;
        // A null list becomes an empty one, so getCount and instantiateItem never see null.
        this.images = images != null ? images : new ArrayList<>();
    }

    public void setListener(PreviewListener listener) {
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return images.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // The page view itself is the key object that instantiateItem returns, so an identity
        // check is enough.
        return view == object;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        View item = LayoutInflater.from(context).inflate(R.layout.item_theme_preview, container, false);
        ImageView image = item.findViewById(R.id.iv_pic);
        ImageLoader.with(context).load(images.get(position), image);
        image.setOnClickListener(v -> {
            if (listener != null) {
                // position is the value captured when the page was created, because a PagerAdapter
                // creates pages afresh and does not rebind them.
                listener.onPreview(image, images, position);
            }
        });
        item.setTag(position);
        container.addView(item);
        return item;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }
}
