/*
 * Shows a two-column grid of square watch-face previews from ServerClockDialBean items. Each
 * preview is loaded through ImageLoader as a GIF when the dial is dynamic, and as a still image
 * otherwise.
 */
package com.cylalia.lib_core.adapter;

import app.res.LayoutRes;
import app.res.ViewIds;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.cylalia.lib_core.http.bean.ServerClockDialBean;
import com.cylalia.lib_core.tool.ImageLoader;
import com.cylalia.lib_core.tool.DensityUtils;

import java.util.List;

public class ClockDialAdapter extends RecyclerView.Adapter<ClockDialAdapter.ViewHolder> {

    /**
     * A raw list whose elements must be ServerClockDialBean, because onBindViewHolder casts each
     * element it binds.
     */
    private List data;
    private Context context;

    public ClockDialAdapter(Context context, List data) {
        this.context = context;
        this.data = data;
    }

    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, int i) {
        ServerClockDialBean serverClockDialBean = (ServerClockDialBean) data.get(i);
        String displayImage = serverClockDialBean.getDisplayImage();
        // The choice uses the bean's dynamic flag, not the image URL.
        if (serverClockDialBean.isDynamic()) { // 动图
            ImageLoader.with(context).loadGif(displayImage, viewHolder.image);
        } else {
            ImageLoader.with(context).load(displayImage, viewHolder.image);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View itemLayout = LayoutInflater.from(context).inflate(LayoutRes.adapter_item_clock_dial_detail, viewGroup, false);

        int screenWidth = DensityUtils.getScreenWidth(context);
        // Four 10 dp gaps are subtracted from the screen width and the rest is split in two. For
        // example, 1080 px at 3× density gives 1080 − 4×30 = 960, so each cell is 480×480. Integer
        // division drops any odd pixel.
        int width = screenWidth - DensityUtils.dp2px(context, 10f) * 4;
        int itemWidth = width / 2;

        // Inflating with the parent and without attaching gives the view layout params from the
        // parent, so they can be changed here before the holder is made.
        ViewGroup.LayoutParams lp = itemLayout.getLayoutParams();
        lp.width = itemWidth;
        lp.height = itemWidth;
        itemLayout.setLayoutParams(lp);

        return new ViewHolder(itemLayout);
    }

    @Override
    public int getItemCount() {
        return null == data ? 0 : data.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView image;

        public ViewHolder(View view) {
            super(view);
            image = (ImageView) view.findViewById(ViewIds.adapter_item_clock_dial_detail_iv);
        }
    }
}
