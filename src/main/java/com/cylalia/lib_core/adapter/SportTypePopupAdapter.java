/*
 * Shows one row per SportTypeEntity and highlights the row whose type equals the selectedType
 * fixed in the constructor. The list is kept by reference. A tap passes the whole list and the
 * tapped position to the listener, which picks the entity itself.
 */
package com.cylalia.lib_core.adapter;

import app.res.ColorRes;
import app.res.LayoutRes;
import app.res.ViewIds;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cylalia.lib_core.bean.sport.SportTypeEntity;

import java.util.List;

/**
 * The sport type filter's popup list: one row per SportTypeEntity, the selected type in blue and
 * bold; a tap reports the list and the row.
 */
public class SportTypePopupAdapter extends RecyclerView.Adapter<SportTypePopupAdapter.ViewHolder> {
    private final Context context;
    private final List<SportTypeEntity> data;
    /**
     * Final, so the highlight cannot move after construction; showing another choice needs a new
     * adapter.
     */
    private final int selectedType;
    private OnItemClickListener listener;

    public SportTypePopupAdapter(Context context, List<SportTypeEntity> data, int selectedType) {
        this.context = context;
        this.data = data;
        this.selectedType = selectedType;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(LayoutRes.popup_list_item_view, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        SportTypeEntity entity = data.get(position);
        boolean selected = entity.getType() == selectedType;
        holder.text.setText(entity.getSportName());
        // Color and bold are set on every bind, both on and off, so a recycled row does not keep
        // the look of the row it showed before.
        holder.text.setTextColor(context.getResources().getColor(selected ? ColorRes.color_0076FF : ColorRes.color_2A2A2A));
        holder.text.getPaint().setFakeBoldText(selected);
        // Only the last row hides its divider: with 5 rows, position 4 gets GONE.
        holder.divider.setVisibility(position == data.size() - 1 ? View.GONE : View.VISIBLE);
        holder.itemView.setOnClickListener(v -> {
            if (listener != null) {
                // The position is read at tap time, and datas is the adapter's own list, not a
                // copy.
                listener.onItemClick(data, holder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list shows as empty.
        return data == null ? 0 : data.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        private final TextView text;
        private final View divider;

        ViewHolder(View view) {
            super(view);
            text = view.findViewById(ViewIds.sport_popup_item_text);
            divider = view.findViewById(ViewIds.line);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(List<?> datas, int position);
    }
}
