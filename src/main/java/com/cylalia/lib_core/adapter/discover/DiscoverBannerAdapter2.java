/*
 * Backs a zhpan banner view with item_discover_banner pages whose tv_title shows each
 * DiscoverBanner's title. The view type is ignored, so every page shares one layout.
 */
package com.cylalia.lib_core.adapter.discover;

import android.widget.TextView;

import com.cylalia.lib_core.http.bean.DiscoverBanner;
import com.zhpan.bannerview.BaseBannerAdapter;
import com.zhpan.bannerview.BaseViewHolder;

import app.res.LayoutRes;
import app.res.ViewIds;

/**
 * The banner pages of the discover home: each page shows its banner's title.
 */
public class DiscoverBannerAdapter2 extends BaseBannerAdapter<DiscoverBanner> {

    @Override
    public int getLayoutId(int viewType) {
        return LayoutRes.item_discover_banner;
    }

    @Override
    protected void bindData(BaseViewHolder<DiscoverBanner> holder, DiscoverBanner data, int position, int pageSize) {
        // Only the title is bound here; nothing else on the page is set.
        TextView title = holder.findViewById(ViewIds.tv_title);
        title.setText(data.getTitle());
    }
}
