/*
 * Shows a list of alarm clocks, one row per AlarmClockData, with its time, an on/off switch and
 * the text of its repeat cycle. The row's three actions go to two listeners: the switch and delete
 * go through OnChildItemClickListener, which tells them apart by the view it receives, and a row
 * tap goes through OnItemClickListener. Both receive the adapter's whole list and the row
 * position, so the caller changes the data and refreshes the list.
 */
package com.cylalia.lib_core.adapter;

import app.res.LayoutRes;
import app.res.ViewIds;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cylalia.lib_core.bean.dao.AlarmClockData;
import com.cylalia.lib_core.tool.AlarmCycleUtils;
import com.cylalia.lib_core.widgets.SwitchButton;

import java.util.List;

public class AlarmClockReminderAdapter extends RecyclerView.Adapter<AlarmClockReminderAdapter.ViewHolder> {

    /**
     * A raw list whose elements must be AlarmClockData, because onBindViewHolder casts each
     * element it binds.
     */
    private List data;
    private Context context;
    private OnChildItemClickListener childClickListener;
    private OnItemClickListener itemClickListener;

    public AlarmClockReminderAdapter(Context context, List arrayList) {
        this.context = context;
        this.data = arrayList;
    }

    private void onSwitchChanged(ViewHolder viewHolder, int index, SwitchButton view, boolean isChecked) {
        if (childClickListener != null) {
            // Passes the holder's switch as the view, so the shared listener can tell a switch
            // toggle apart from a delete.
            childClickListener.onChildAction(viewHolder.switchButton, data, index, isChecked);
        }
    }

    private void onDeleteClicked(ViewHolder viewHolder, int index, View view) {
        if (childClickListener != null) {
            // isChecked is always false for a delete; the listener tells the action by the delete
            // button passed as the view.
            childClickListener.onChildAction(viewHolder.deleteButton, data, index, false);
        }
    }

    private void onItemClicked(int index, View view) {
        if (itemClickListener != null) {
            itemClickListener.onItemClick(data, index);
        }
    }

    @Override
    public int getItemCount() {
        // A null list shows zero rows rather than failing.
        return null == data ? 0 : data.size();
    }

    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, int index) {
        AlarmClockData resAlarmClockData = (AlarmClockData) data.get(index);

        viewHolder.title.setText(resAlarmClockData.getTime());
        // The switch is on only when the type is "1"; any other value shows it off.
        viewHolder.switchButton.setChecked(resAlarmClockData.getType().equals("1") ? true : false);
        List cycles = AlarmCycleUtils.parseCycle(resAlarmClockData.getCycle());
        viewHolder.content.setText(AlarmCycleUtils.getCycleText(context, cycles));
        // The listeners are set again on each bind, so the lambdas use the position of this bind
        // when the holder is reused.
        viewHolder.switchButton.setOnCheckedChangeListener((view, isChecked) -> onSwitchChanged(viewHolder, index, view, isChecked));
        viewHolder.deleteButton.setOnClickListener(view -> onDeleteClicked(viewHolder, index, view));
        viewHolder.itemView.setOnClickListener(view -> onItemClicked(index, view));
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int type) {
        View alarmClockReminderItemLayout = LayoutInflater.from(context).inflate(LayoutRes.adapter_alarm_clock_reminder_item, viewGroup, false);
        return new ViewHolder(alarmClockReminderItemLayout);
    }

    public void setOnChildItemClickListener(OnChildItemClickListener listener) {
        this.childClickListener = listener;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        private TextView title;
        private TextView content;
        private SwitchButton switchButton;
        private TextView deleteButton;

        public ViewHolder(View view) {
            super(view);
            title = (TextView) view.findViewById(ViewIds.alarm_clock_reminder_item_title);
            content = (TextView) view.findViewById(ViewIds.alarm_clock_reminder_item_content);
            switchButton = (SwitchButton) view.findViewById(ViewIds.alarm_clock_reminder_item_switch);
            deleteButton = view.findViewById(ViewIds.txt_delete);
        }
    }

    public interface OnChildItemClickListener {

        void onChildAction(View view, List data, int position, boolean isChecked);
    }

    public interface OnItemClickListener {

        void onItemClick(List data, int position);
    }

}
