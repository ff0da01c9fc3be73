package com.cylalia.lib_core.adapter;

import app.res.LayoutRes;
import app.res.ViewIds;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.cylalia.lib_core.bean.dao.MedalData;
import com.cylalia.lib_core.bean.medal.Medal;

import java.util.List;

/**
 * The Mine tab's medal row: one icon per kind of medal, the icon of the latest one earned of that
 * kind; a tap reports the position.
 */
public class MedalItemAdapter2 extends RecyclerView.Adapter<MedalItemAdapter2.ViewHolder> {

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    private final Context context;
    private final List<Medal> medals;
    private OnItemClickListener listener;

    /**
     * The icons are the same in both unit systems, so metric only matters to the medal's detail.
     */
    public MedalItemAdapter2(Context context, List<Medal> medals, boolean metric) {
        this.context = context;
        this.medals = medals;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView image;

        ViewHolder(View view) {
            super(view);
            image = view.findViewById(ViewIds.iv_img);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(LayoutRes.adapter_medal_list_item, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // A kind not earned yet has no records and shows the plain medal.
        List<MedalData> earned = medals.get(position).getMedalDataList();
        int medalId = earned == null || earned.isEmpty() ? 0 : earned.get(earned.size() - 1).getIconId();
        holder.image.setImageResource(MedalListAdapter.iconOf(medalId));
        holder.itemView.setOnClickListener(v -> {
            if (listener != null) {
                listener.onItemClick(holder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        return medals == null ? 0 : medals.size();
    }
}
