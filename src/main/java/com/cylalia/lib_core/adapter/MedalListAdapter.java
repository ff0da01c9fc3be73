/*
 * Renders a list of medal ids as icons, mapping each id to a drawable through the static iconOf,
 * which the other medal adapters in this package also call. The caller picks the highlighted row
 * with setSelectedPosition. The alpha is only recomputed when rows are bound, so a new selection
 * shows once the list is redrawn. Taps go to the listener with the row's current adapter position.
 */
package com.cylalia.lib_core.adapter;

import app.res.DrawableRes;
import app.res.LayoutRes;
import app.res.ViewIds;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * The medals of a medal dialog as a row of icons (medal ids: 101-106 steps, 201-206 walking,
 * 207-212 running, 213-218 cycling, 219-224 climbing, 301-306 sport count, 401-406 sport time).
 * The selected one is shown solid, the others faded; a tap reports its position.
 */
public class MedalListAdapter extends RecyclerView.Adapter<MedalListAdapter.ViewHolder> {

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    private final Context context;
    /**
     * Raw list of medal ids; each element is cast to int at bind, so it must hold Integer values.
     */
    private final List medals;
    /**
     * Defaults to 0, so the first medal is drawn solid until the caller chooses another.
     */
    private int selectedPosition;
    private OnItemClickListener listener;

    public MedalListAdapter(Context context, List medals) {
        this.context = context;
        this.medals = medals;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    /** The icon of a medal id's group. */
    public static int iconOf(int medalId) {
        // The ranges are checked in order and do not overlap. For example, 215 misses the step and
        // walking ranges and lands in 213-218, giving the cycling icon. Any id outside them,
        // including 0 and negatives, gets the plain medal.
        if (medalId >= 101 && medalId <= 106) return DrawableRes.step_medal2;
        if (medalId >= 201 && medalId <= 206) return DrawableRes.walking_medal2;
        if (medalId >= 207 && medalId <= 212) return DrawableRes.run_medal2;
        if (medalId >= 213 && medalId <= 218) return DrawableRes.bike_medal2;
        if (medalId >= 219 && medalId <= 224) return DrawableRes.climb_mountains_medal2;
        if (medalId >= 301 && medalId <= 306) return DrawableRes.motion_amount_medal2;
        if (medalId >= 401 && medalId <= 406) return DrawableRes.motion_time_medal2;
        return DrawableRes.medal;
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
        holder.image.setImageResource(iconOf((int) medals.get(position)));
        // The selected row is fully opaque and every other row is drawn at 40 percent.
        holder.image.setAlpha(position == selectedPosition ? 1f : 0.4f);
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
