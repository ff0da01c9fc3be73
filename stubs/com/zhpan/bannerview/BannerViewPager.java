/*
 * Wraps one ViewPager2 in a FrameLayout and passes its page changes to the indicator. The
 * indicator options wait until refreshData applies them, and a main-thread Handler turns pages
 * while looping is on.
 */
package com.zhpan.bannerview;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.MarginPageTransformer;
import androidx.viewpager2.widget.ViewPager2;

import com.zhpan.indicator.IndicatorView;

import java.util.List;

/**
 * Stand-in for the zhpan BannerViewPager library (not served): a ViewPager2 of banner pages with
 * a page margin, neighbouring pages revealed and scaled, an optional outside IndicatorView that
 * follows the current page, page clicks, and automatic paging every interval while started.
 * The banner's indicator options (style, slide mode, slider sizes and colours) apply to that
 * indicator when data is shown.
 */
public class BannerViewPager<T> extends FrameLayout {
    /** The multi-page style whose side pages are scaled down (setPageStyle). */
    public static final int MULTI_PAGE_SCALE = 4;

    private final ViewPager2 viewPager;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private BaseBannerAdapter<T> adapter;
    private IndicatorView indicatorView;
    private OnPageClickListener pageClickListener;
    private long interval = 3000;
    private int scrollDuration;
    private boolean looping;
    private int indicatorStyle;
    private int indicatorSlideMode;
    private int indicatorSliderGap;
    private int indicatorSliderRadius;
    private int indicatorNormalColor;
    private int indicatorCheckedColor;
    private int indicatorNormalWidth;
    private int indicatorCheckedWidth;

    private final Runnable nextPage = new Runnable() {
        @Override
        public void run() {
            int count = adapter == null ? 0 : adapter.getItemCount();
            if (looping && count > 1) {
                // After the last page this scrolls back to page 0, while the library's looping
                // banner keeps moving forward without end.
                viewPager.setCurrentItem((viewPager.getCurrentItem() + 1) % count, true);
                handler.postDelayed(this, interval);
            }
        }
    };

    public interface OnPageClickListener {
        void onPageClick(View clickedView, int position);
    }

    public BannerViewPager(Context context) {
        this(context, null);
    }

    public BannerViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        viewPager = new ViewPager2(context);
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        viewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                if (indicatorView != null) {
                    indicatorView.onPageSelected(position);
                }
            }
        });
    }

    public BannerViewPager<T> setPageMargin(int margin) {
        viewPager.setPageTransformer(new MarginPageTransformer(margin));
        return this;
    }

    /** Shows this much of the neighbouring pages on each side. */
    public BannerViewPager<T> setRevealWidth(int revealWidth) {
        View child = viewPager.getChildAt(0);
        if (child instanceof RecyclerView) {
            child.setPadding(revealWidth, 0, revealWidth, 0);
            ((RecyclerView) child).setClipToPadding(false);
        }
        return this;
    }

    /** MULTI_PAGE_SCALE: the pages beside the current one are shown at pageScale. */
    public BannerViewPager<T> setPageStyle(int pageStyle, float pageScale) {
        if (pageStyle == MULTI_PAGE_SCALE) {
            viewPager.setOffscreenPageLimit(1);
            // ViewPager2 keeps only one page transformer, so this replaces the margin from
            // setPageMargin, and a later setPageMargin drops the scaling. The library combines
            // both.
            viewPager.setPageTransformer((page, position) -> {
                float scale = 1 - (1 - pageScale) * Math.min(1f, Math.abs(position));
                page.setScaleY(scale);
            });
        }
        return this;
    }

    public BannerViewPager<T> setAdapter(BaseBannerAdapter<T> adapter) {
        this.adapter = adapter;
        adapter.pageClickListener = pageClickListener;
        viewPager.setAdapter(adapter);
        return this;
    }

    /** The time a page change takes; ViewPager2 scrolls at its own speed, so it is only kept. */
    public BannerViewPager<T> setScrollDuration(int scrollDuration) {
        this.scrollDuration = scrollDuration;
        return this;
    }

    public void registerOnPageChangeCallback(ViewPager2.OnPageChangeCallback callback) {
        viewPager.registerOnPageChangeCallback(callback);
    }

    /** Rounds the banner's corners by radius pixels. */
    public BannerViewPager<T> setRoundCorner(int radius) {
        setOutlineProvider(new android.view.ViewOutlineProvider() {
            @Override
            public void getOutline(View view, android.graphics.Outline outline) {
                outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), radius);
            }
        });
        setClipToOutline(radius > 0);
        return this;
    }

    public BannerViewPager<T> setIndicatorView(IndicatorView indicatorView) {
        this.indicatorView = indicatorView;
        return this;
    }

    public BannerViewPager<T> setIndicatorStyle(int style) {
        this.indicatorStyle = style;
        return this;
    }

    public BannerViewPager<T> setIndicatorSliderGap(int gap) {
        this.indicatorSliderGap = gap;
        return this;
    }

    public BannerViewPager<T> setIndicatorSlideMode(int slideMode) {
        this.indicatorSlideMode = slideMode;
        return this;
    }

    public BannerViewPager<T> setInterval(int interval) {
        this.interval = interval;
        return this;
    }

    public BannerViewPager<T> setIndicatorSliderRadius(int radius) {
        this.indicatorSliderRadius = radius;
        return this;
    }

    public BannerViewPager<T> setIndicatorSliderColor(int normalColor, int checkedColor) {
        this.indicatorNormalColor = normalColor;
        this.indicatorCheckedColor = checkedColor;
        return this;
    }

    public BannerViewPager<T> setIndicatorSliderWidth(int normalWidth, int checkedWidth) {
        this.indicatorNormalWidth = normalWidth;
        this.indicatorCheckedWidth = checkedWidth;
        return this;
    }

    public BannerViewPager<T> setOnPageClickListener(OnPageClickListener listener) {
        this.pageClickListener = listener;
        if (adapter != null) {
            adapter.pageClickListener = listener;
        }
        return this;
    }

    /** Shows the first data; the adapter must be set. */
    public void create(List<? extends T> data) {
        refreshData(data);
    }

    public void refreshData(List<? extends T> data) {
        adapter.setData(data);
        if (indicatorView != null) {
            // the banner's indicator options, where given, apply to the indicator it shows
            if (indicatorCheckedColor != 0) {
                indicatorView.setSliderColor(indicatorNormalColor, indicatorCheckedColor);
            }
            if (indicatorCheckedWidth != 0) {
                // Both widths collapse to the larger one here, whereas the library draws normal
                // and checked sliders at their own widths.
                indicatorView.setSliderWidth(Math.max(indicatorNormalWidth, indicatorCheckedWidth));
            }
            if (indicatorSliderGap != 0) {
                indicatorView.setSliderGap(indicatorSliderGap);
            }
            indicatorView.setSlideMode(indicatorSlideMode).setIndicatorStyle(indicatorStyle).setSliderRadius(indicatorSliderRadius);
            indicatorView.setPageSize(adapter.getItemCount());
            indicatorView.onPageSelected(viewPager.getCurrentItem());
        }
        if (looping) {
            startLoop();
        }
    }

    public void startLoop() {
        looping = true;
        handler.removeCallbacks(nextPage);
        handler.postDelayed(nextPage, interval);
    }

    public void stopLoop() {
        looping = false;
        handler.removeCallbacks(nextPage);
    }

    @Override
    protected void onDetachedFromWindow() {
        handler.removeCallbacks(nextPage);
        super.onDetachedFromWindow();
    }
}
