/*
 * Draws each MenstrualCycle entry as a single status image chosen by the entry's status code and
 * whether it falls on today. Status codes 0 to 3 each pick one image for today and another for
 * every other day. Any other status matches no case and leaves the image alone, so a recycled
 * holder keeps its previous picture. The list is held by reference, and rows have no click
 * handling.
 */
package com.cylalia.lib_core.adapter;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.res.LayoutRes;
import app.res.MipmapRes;
import app.res.ViewIds;
import com.cylalia.lib_core.bean.health.MenstrualCycle;

import java.util.List;

public class MenstrualCycleAdapter extends RecyclerView.Adapter<MenstrualCycleAdapter.ViewHolder> {
    private Context mContext;
    private List<MenstrualCycle> mList;

    public MenstrualCycleAdapter(Context context, List<MenstrualCycle> list) {
        this.mContext = context;
        this.mList = list;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // With a null root, the row's XML layout_* attributes are not turned into layout params,
        // and RecyclerView gives the view default params when it attaches it.
        View view = LayoutInflater.from(mContext).inflate(LayoutRes.adapter_female, null, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder viewHolder, int i) {
        MenstrualCycle cycle = mList.get(i);

        // Each case decodes a fresh Bitmap from resources on every bind rather than passing a
        // resource id to the ImageView.
        switch (cycle.getStatus()) {
            case 0: // 经期
                if (cycle.isToday()) {
                    viewHolder.view_status.setImageBitmap(BitmapFactory.decodeResource(mContext.getResources(), MipmapRes.healthy_physiology_menses));
                } else {
                    viewHolder.view_status.setImageBitmap(BitmapFactory.decodeResource(mContext.getResources(), MipmapRes.healthy_physiology_menses_01));
                }
                break;
            case 1:
                if (cycle.isToday()) {
                    viewHolder.view_status.setImageBitmap(BitmapFactory.decodeResource(mContext.getResources(), MipmapRes.healthy_physiology_forecast_02));
                } else {
                    viewHolder.view_status.setImageBitmap(BitmapFactory.decodeResource(mContext.getResources(), MipmapRes.healthy_physiology_forecast));
                }
                break;
            case 2: //安全期
                if (cycle.isToday()) {
                    viewHolder.view_status.setImageBitmap(BitmapFactory.decodeResource(mContext.getResources(), MipmapRes.healthy_physiology_safe));
                } else {
                    viewHolder.view_status.setImageBitmap(BitmapFactory.decodeResource(mContext.getResources(), MipmapRes.healthy_physiology_safe_01));
                }
                break;
            case 3: // 易受孕日/预计怀孕日期
                if (cycle.isToday()) {
                    viewHolder.view_status.setImageBitmap(BitmapFactory.decodeResource(mContext.getResources(), MipmapRes.healthy_physiology_pregnant));
                } else {
                    viewHolder.view_status.setImageBitmap(BitmapFactory.decodeResource(mContext.getResources(), MipmapRes.healthy_physiology_pregnant_01));
                }
                break;
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows.
        return mList == null ? 0 : mList.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        private ImageView view_status;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);

            // The single image view is looked up once per holder and reused on every bind.
            view_status = itemView.findViewById(ViewIds.view_status);
        }
    }
}
