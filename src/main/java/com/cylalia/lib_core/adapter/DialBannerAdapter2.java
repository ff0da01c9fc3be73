package com.cylalia.lib_core.adapter;

import app.res.LayoutRes;
import app.res.ViewIds;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import com.cylalia.lib_core.http.bean.BannerBean;
import com.youth.banner.adapter.BannerAdapter;

import java.util.ArrayList;

/**
 * Banner pager of the dial market: one page per BannerBean. A banner names no picture, so each
 * page shows the layout's banner art; the market handles the clicks by the banner's type.
 */
public class DialBannerAdapter2 extends BannerAdapter<BannerBean, DialBannerAdapter2.BannerHolder> {

    public DialBannerAdapter2() {
        super(new ArrayList<>());
    }

    @Override
    public BannerHolder onCreateHolder(ViewGroup parent, int viewType) {
        return new BannerHolder(LayoutInflater.from(parent.getContext()).inflate(LayoutRes.adapter_item_dial_banner, parent, false));
    }

    @Override
    public void onBindView(BannerHolder holder, BannerBean data, int position, int size) {
    }

    public static class BannerHolder extends RecyclerView.ViewHolder {
        public final AppCompatImageView image;

        public BannerHolder(View view) {
            super(view);
            image = view.findViewById(ViewIds.iv_icon);
        }
    }
}
