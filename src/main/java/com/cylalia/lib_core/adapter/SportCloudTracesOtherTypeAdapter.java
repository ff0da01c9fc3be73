/*
 * Flattens categories into one row list: a String row for each title, followed by an Integer row
 * for each of its types. The view type of a row comes from that row's class. A single selectedType
 * drives the highlight, and tapping a type row sets it and redraws every row. Rows are plain
 * TextViews built in code, with no layout resource.
 */
package com.cylalia.lib_core.adapter;

import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cylalia.lib_core.bean.Pair;
import com.cylalia.lib_core.common.SportTypeManager;

import java.util.ArrayList;
import java.util.List;

/**
 * The sport types of the cloud-traces filter, grouped: each category title (Pair of title and
 * int[] of types) is followed by its types, one per row. A tap on a type selects it.
 */
public class SportCloudTracesOtherTypeAdapter extends RecyclerView.Adapter<SportCloudTracesOtherTypeAdapter.ViewHolder> {

    private static final int HEADER = 0;
    private static final int TYPE = 1;

    /** Category titles (String) and sport types (Integer) in display order. */
    private final List<Object> rows = new ArrayList<>();
    /**
     * -1 means nothing is selected, unless a category actually contains type -1.
     */
    private int selectedType = -1;

    /**
     * Each element must be a Pair whose second value is an int[]. For example ("Ball", {5, 6}) and
     * ("Water", {9}) give the rows "Ball", 5, 6, "Water", 9. A category with an empty array still
     * gets its title row.
     */
    public void setData(List categories) {
        rows.clear();
        if (categories != null) {
            for (Object o : categories) {
                Pair pair = (Pair) o;
                // String.valueOf always yields a String, even when the first value is not one, so
                // the instanceof test in getItemViewType treats every title as a header.
                rows.add(String.valueOf(pair.getFirst()));
                for (int type : (int[]) pair.getSecond()) {
                    rows.add(type);
                }
            }
        }
        notifyDataSetChanged();
    }

    public int getSelectedType() {
        return selectedType;
    }

    /**
     * No listener is notified; callers read the choice back with getSelectedType.
     */
    public void setSelectedType(int type) {
        selectedType = type;
        notifyDataSetChanged();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView text;

        ViewHolder(TextView view) {
            super(view);
            text = view;
        }
    }

    @Override
    public int getItemViewType(int position) {
        return rows.get(position) instanceof String ? HEADER : TYPE;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        TextView text = new TextView(parent.getContext());
        float density = parent.getResources().getDisplayMetrics().density;
        // Converts dp to pixels: at density 2.0 the padding is 32 px on the sides and 24 px at top
        // and bottom.
        int pad = (int) (16 * density);
        text.setPadding(pad, (int) (12 * density), pad, (int) (12 * density));
        text.setGravity(Gravity.CENTER_VERTICAL);
        // Headers get 13sp text and type rows 16sp, so the view type decides the size once, when
        // the holder is created.
        text.setTextSize(TypedValue.COMPLEX_UNIT_SP, viewType == HEADER ? 13 : 16);
        text.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new ViewHolder(text);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        Object row = rows.get(position);
        if (row instanceof String) {
            holder.text.setText((String) row);
            holder.text.setTextColor(Color.GRAY);
            // Header rows have no tap action, so tapping a title selects nothing.
            holder.text.setOnClickListener(null);
            holder.text.setBackgroundColor(Color.TRANSPARENT);
            return;
        }
        int type = (Integer) row;
        holder.text.setText(SportTypeManager.getInstance().getTypeName(type));
        boolean selected = type == selectedType;
        // A selected row gets blue text on a faint tint of the same blue (alpha 0x14); the rest
        // get dark grey text on a transparent background.
        holder.text.setTextColor(selected ? Color.parseColor("#FF1E88E5") : Color.parseColor("#FF222222"));
        holder.text.setBackgroundColor(selected ? Color.parseColor("#141E88E5") : Color.TRANSPARENT);
        // Tapping the already selected type leaves it selected, so there is no way to clear the
        // choice from the list.
        holder.text.setOnClickListener(v -> setSelectedType(type));
    }

    @Override
    public int getItemCount() {
        return rows.size();
    }
}
