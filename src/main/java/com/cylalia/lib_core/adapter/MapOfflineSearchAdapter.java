/*
 * Shows each object of its list in a plain TextView built in code, using String.valueOf, and
 * highlights the row at selectedPosition. Callers fill the list through getDataList and notify the
 * adapter themselves. A tap only moves selectedPosition and rebinds every row, and
 * getSelectedPosition gives -1 until the first tap.
 */
package com.cylalia.lib_core.adapter;

import android.graphics.Color;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * The places an offline-map search found, one per row; a tap selects one (shown highlighted), and
 * the map search dialog reads the selected position.
 */
public class MapOfflineSearchAdapter extends RecyclerView.Adapter<MapOfflineSearchAdapter.ViewHolder> {

    private final List<Object> dataList = new ArrayList<>();
    /**
     * -1 until the first tap.
     */
    private int selectedPosition = -1;

    public List<Object> getDataList() {
        // Returns the live list; additions show only after the caller notifies the adapter.
        return dataList;
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView text;

        ViewHolder(TextView view) {
            super(view);
            text = view;
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        TextView text = new TextView(parent.getContext());
        // 14 dp converted to pixels and truncated; for example, density 2.75 gives 38 px.
        int pad = (int) (14 * parent.getResources().getDisplayMetrics().density);
        text.setPadding(pad, pad, pad, pad);
        text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        text.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new ViewHolder(text);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // String.valueOf also turns a null entry into the text "null".
        holder.text.setText(String.valueOf(dataList.get(position)));
        boolean selected = position == selectedPosition;
        // One fixed color marks the selected row and another every other row; both are set on each
        // bind so recycled rows do not keep a stale color.
        holder.text.setTextColor(selected ? Color.parseColor("#FF1E88E5") : Color.parseColor("#FF222222"));
        holder.text.setOnClickListener(v -> {
            selectedPosition = holder.getAdapterPosition();
            // A full rebind clears the color of the previously selected row without keeping its
            // index.
            notifyDataSetChanged();
        });
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }
}
