/*
 * Feeds a zhpan banner view: the library inflates item_theme_banner for every page and calls
 * bindData, which loads the ThemeBanner's image URL into that page's iv_pic through ImageLoader.
 */
package com.cylalia.lib_core.adapter;

import android.widget.ImageView;

import com.cylalia.lib_core.bean.theme.ThemeBanner;
import com.cylalia.lib_core.tool.ImageLoader;
import com.zhpan.bannerview.BaseBannerAdapter;
import com.zhpan.bannerview.BaseViewHolder;

import com.cylalia.lib_core.R;

/**
 * The banner pages of the theme home (ThemeActivity): each page shows its banner's image.
 */
public class ThemeBannerAdapter extends BaseBannerAdapter<ThemeBanner> {

    @Override
    public int getLayoutId(int viewType) {
        // The view type is ignored, so every page shares this one layout.
        return R.layout.item_theme_banner;
    }

    @Override
    protected void bindData(BaseViewHolder<ThemeBanner> holder, ThemeBanner data, int position, int pageSize) {
        ImageView image = holder.findViewById(R.id.iv_pic);
        ImageLoader.with(image.getContext()).load(data.getImg(), image);
    }
}
