/*
 * Shows the images of a banner carousel, one rounded image per AmazonBanner. An image URL ending
 * in ".gif" goes through ImageLoader's GIF path and any other URL through its normal load.
 */
package com.cylalia.lib_core.adapter;

import app.res.LayoutRes;
import app.res.ViewIds;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.cylalia.lib_core.bean.amz.AmazonBanner;
import com.cylalia.lib_core.tool.ImageLoader;
import com.cylalia.lib_core.tool.NumberUtils;
import com.cylalia.lib_core.widgets.MyRoundImageView;
import com.youth.banner.adapter.BannerAdapter;

import java.util.List;

public class AmazonBannerAdapter extends BannerAdapter<AmazonBanner, AmazonBannerAdapter.ImageTitleHolder> {

    private final Context context;

    public AmazonBannerAdapter(Context context, List<AmazonBanner> dataList) {
        super(dataList);
        this.context = context;
    }

    @Override
    public void onBindView(ImageTitleHolder holder, AmazonBanner data, int position, int size) {
        String url = data.getImageUrl();
        // When the URL is empty or missing, the image is cleared and nothing is loaded.
        if (!NumberUtils.isNotEmpty(url)) {
            holder.image.setImageDrawable(null);
            return;
        }
        // The check ignores case, so "promo.GIF" is also loaded as a GIF.
        if (url.toLowerCase().endsWith(".gif")) {
            ImageLoader.with(context).loadGif(url, holder.image);
        } else {
            ImageLoader.with(context).load(url, holder.image);
        }
    }

    @Override
    public ImageTitleHolder onCreateHolder(ViewGroup parent, int viewType) {
        // Inflates with the parent's context; the stored context is used only for image loading.
        return new ImageTitleHolder(LayoutInflater.from(parent.getContext()).inflate(LayoutRes.adapter_item_amz_banner, parent, false));
    }

    public static class ImageTitleHolder extends RecyclerView.ViewHolder {
        public final MyRoundImageView image;

        public ImageTitleHolder(View view) {
            super(view);
            image = view.findViewById(ViewIds.adapter_item_amz_banner_iv);
        }
    }
}
