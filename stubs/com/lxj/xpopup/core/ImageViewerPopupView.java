package com.lxj.xpopup.core;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.lxj.xpopup.interfaces.OnSrcViewUpdateListener;
import com.lxj.xpopup.interfaces.XPopupImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for XPopup's image viewer: a full-window pager of the images, loaded by the image
 * loader, opened at the tapped one; a tap on an image closes it. Each page change hands the
 * position to the src-view listener, which points the viewer at the matching thumbnail
 * (updateSrcView). Infinite mode pages round the list both ways.
 */
public class ImageViewerPopupView extends BasePopupView {
    /** Pages on each side of the start in infinite mode. */
    private static final int LOOPS = 1000;

    private final List<Object> urls = new ArrayList<>();
    private ImageView srcView;
    private int position;
    private boolean isInfinite;
    /**
     * The save-button and indicator flags are only stored: this stub draws neither, while XPopup's
     * viewer shows both unless they are turned off.
     */
    private boolean isShowSaveButton = true;
    private boolean isShowIndicator = true;
    private int bgColor;
    private OnSrcViewUpdateListener srcViewUpdateListener;
    private XPopupImageLoader imageLoader;
    private ViewPager pager;

    public ImageViewerPopupView(@NonNull Context context) {
        super(context);
    }

    public ImageViewerPopupView setSrcView(ImageView srcView, int position) {
        this.srcView = srcView;
        this.position = position;
        return this;
    }

    public ImageViewerPopupView setImageUrls(List<Object> urls) {
        this.urls.clear();
        this.urls.addAll(urls);
        return this;
    }

    public ImageViewerPopupView isInfinite(boolean isInfinite) {
        this.isInfinite = isInfinite;
        return this;
    }

    public ImageViewerPopupView isShowSaveButton(boolean isShowSaveButton) {
        this.isShowSaveButton = isShowSaveButton;
        return this;
    }

    public ImageViewerPopupView isShowIndicator(boolean isShowIndicator) {
        this.isShowIndicator = isShowIndicator;
        return this;
    }

    public ImageViewerPopupView setBgColor(int bgColor) {
        this.bgColor = bgColor;
        return this;
    }

    public ImageViewerPopupView setSrcViewUpdateListener(OnSrcViewUpdateListener listener) {
        this.srcViewUpdateListener = listener;
        return this;
    }

    public ImageViewerPopupView setXPopupImageLoader(XPopupImageLoader imageLoader) {
        this.imageLoader = imageLoader;
        return this;
    }

    /** The thumbnail the viewer now stands for (it closes towards it). */
    public void updateSrcView(ImageView srcView) {
        this.srcView = srcView;
    }

    @Override
    protected void onCreate() {
        // The pager opens straight at the page, with none of the zoom out of srcView that XPopup's
        // viewer animates.
        setBackgroundColor(bgColor);
        pager = new ViewPager(getContext());
        pager.setAdapter(new PhotoAdapter());
        int size = urls.size();
        pager.setCurrentItem(isInfinite && size > 0 ? LOOPS * size + position : position, false);
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int index) {
                if (srcViewUpdateListener != null) {
                    // In infinite mode the raw pager index goes to the listener (3 urls, position
                    // 1: 3001), where XPopup passes the position within the list, the index modulo
                    // the size.
                    srcViewUpdateListener.onSrcViewUpdate(ImageViewerPopupView.this, index);
                }
            }
        });
        addView(pager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    private class PhotoAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return isInfinite && !urls.isEmpty() ? urls.size() * (2 * LOOPS + 1) : urls.size();
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return view == object;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int index) {
            ImageView image = new ImageView(container.getContext());
            image.setScaleType(ImageView.ScaleType.FIT_CENTER);
            int real = index % urls.size();
            if (imageLoader != null) {
                imageLoader.loadImage(real, urls.get(real), image);
            }
            image.setOnClickListener(v -> dismiss());
            container.addView(image);
            return image;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int index, @NonNull Object object) {
            container.removeView((View) object);
        }
    }
}
