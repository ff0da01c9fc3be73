package com.cylalia.lib_core.adapter;

import app.res.LayoutRes;
import app.res.StringResourceIds;
import app.res.ViewIds;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * The seven weekdays, Monday first, each with a check box. The selection is a list of seven "0"/"1"
 * strings in the same order (see AlarmCycleUtils).
 */
public class WeekCheckAdapter extends RecyclerView.Adapter<WeekCheckAdapter.ViewHolder> {
    private static final int[] DAY_NAMES = {StringResourceIds.monday, StringResourceIds.tuesday,
            StringResourceIds.wednesday, StringResourceIds.thursday, StringResourceIds.friday,
            StringResourceIds.saturday, StringResourceIds.sunday};

    private final ArrayList<String> selectedDays = new ArrayList<>(7);
    /**
     * When set, the last selected day cannot be unchecked, so at least one day stays selected.
     */
    private boolean keepOneSelected;

    public WeekCheckAdapter() {
        setSelectedDays(null);
    }

    public void setKeepOneSelected(boolean keepOneSelected) {
        this.keepOneSelected = keepOneSelected;
    }

    /** Copies the given days; missing entries count as unselected. */
    public void setSelectedDays(List days) {
        selectedDays.clear();
        for (int i = 0; i < 7; i++) {
            selectedDays.add(days != null && i < days.size() && "1".equals(days.get(i)) ? "1" : "0");
        }
        notifyDataSetChanged();
    }

    /** A copy of the current selection, so the caller's list is not changed by later taps. */
    public ArrayList getSelectedDays() {
        return new ArrayList<>(selectedDays);
    }

    private void onDayClicked(int position) {
        boolean selected = "1".equals(selectedDays.get(position));
        if (selected && keepOneSelected && countSelected() == 1) {
            notifyItemChanged(position);
            return;
        }
        selectedDays.set(position, selected ? "0" : "1");
        notifyItemChanged(position);
    }

    private int countSelected() {
        int count = 0;
        for (String day : selectedDays) {
            if ("1".equals(day)) {
                count++;
            }
        }
        return count;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(LayoutRes.adapter_week_check_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.name.setText(DAY_NAMES[position]);
        holder.check.setChecked("1".equals(selectedDays.get(position)));
        holder.itemView.setOnClickListener(v -> onDayClicked(holder.getAdapterPosition()));
        holder.check.setOnClickListener(v -> onDayClicked(holder.getAdapterPosition()));
    }

    @Override
    public int getItemCount() {
        return 7;
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        private final TextView name;
        private final CheckBox check;

        ViewHolder(View itemView) {
            super(itemView);
            name = itemView.findViewById(ViewIds.tv_name);
            check = itemView.findViewById(ViewIds.cb_select);
        }
    }
}
