/*
 * Turns a list of health-card key strings into rows that show an icon, a localized label and a tap
 * button, and reports a tapped row's position to a listener. onCreateViewHolder inflates the row,
 * ViewHolder looks up its three views once, and onBindViewHolder picks the icon and text for the
 * key through a string switch and wires the button. The list is shared by reference: getList hands
 * out the live list, and setList swaps it without telling the RecyclerView, so a caller must call
 * a notify method before the screen reflects the change.
 */
package com.cylalia.lib_core.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.cylalia.lib_core.R;

import java.util.List;

public class HealthRemoveAdapter extends RecyclerView.Adapter<HealthRemoveAdapter.ViewHolder> {
    /**
     * May be null, which getItemCount treats as an empty list; not final because setList replaces
     * it.
     */
    private List<String> mList;
    private final Context mContext;
    /**
     * May be null; the click handler checks before calling it.
     */
    private final OnItemChangedListener mOnItemChangedListener;

    public HealthRemoveAdapter(Context context, List<String> worldNews, OnItemChangedListener onItemChangedListener) {
        mContext = context;
        mList = worldNews;
        mOnItemChangedListener = onItemChangedListener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // Passing the parent with attachToRoot false lets the row's XML layout params resolve
        // against the RecyclerView while leaving the attach step to the RecyclerView itself.
        View view = LayoutInflater.from(mContext).inflate(R.layout.adapter_health_order_item, viewGroup, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder viewHolder, int position) {
        // Keys are matched case-sensitively, and a null entry makes the String switch throw
        // NullPointerException. A key with no matching case sets neither icon nor text, so a
        // recycled holder keeps what it showed before.
        String title = mList.get(position);

        switch (title) {

            case "blood":
                viewHolder.iv_type.setImageResource(R.mipmap.healthy_blood_pressure_icon);
                viewHolder.mHealthName.setText(mContext.getString(R.string.string_blood));
                break;
            case "heart":
                viewHolder.iv_type.setImageResource(R.mipmap.healthy_heart_rate_icon);
                viewHolder.mHealthName.setText(mContext.getString(R.string.string_heart));
                break;
            case "oxygen": // 血氧
                viewHolder.iv_type.setImageResource(R.mipmap.healthy_oximetry_icon);
                viewHolder.mHealthName.setText(mContext.getString(R.string.string_oxygen));
                break;
            case "temperature": // 体温
                viewHolder.iv_type.setImageResource(R.mipmap.healthy_temperature_icon);
                viewHolder.mHealthName.setText(mContext.getString(R.string.string_temperature));
                break;
            case "glucose":
                viewHolder.iv_type.setImageResource(R.mipmap.healthy_blood_sugar_icon);
                viewHolder.mHealthName.setText(mContext.getString(R.string.app_blood_sugar));
                break;
            case "ecg":
                viewHolder.iv_type.setImageResource(R.mipmap.healthy_ecg_icon);
                viewHolder.mHealthName.setText(mContext.getString(R.string.ecg_detection));
                break;
            case "female": // 生理
                viewHolder.iv_type.setImageResource(R.mipmap.healthy_physiology_icon);
                viewHolder.mHealthName.setText(mContext.getString(R.string.app_female_assistant));
                break;
            case "sleep":
                viewHolder.iv_type.setImageResource(R.mipmap.healthy_sleep_icon);
                viewHolder.mHealthName.setText(mContext.getString(R.string.string_sleep));
                break;
            case "step"://运动步数
                viewHolder.iv_type.setImageResource(R.mipmap.healthy_heart_rate_icon);
                viewHolder.mHealthName.setText(mContext.getString(R.string.string_step));
                break;
            case "exercise": //锻炼
                viewHolder.iv_type.setImageResource(R.mipmap.healthy_run_icon);
                viewHolder.mHealthName.setText(mContext.getString(R.string.string_sport));
                break;
        }

        // The button image and click listener are set on every bind, so a recycled holder never
        // keeps the handler of its previous row.
        viewHolder.iv_touch_item.setImageResource(R.mipmap.healthy_card_add);
        viewHolder.iv_touch_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemChangedListener != null) {
                    // Sends the index captured at bind time. After items are inserted or removed,
                    // it matches the data only if the affected rows were rebound.
                    mOnItemChangedListener.onItemRemove(position);
                }
            }
        });

    }

    @Override
    public int getItemCount() {
        // A null list yields zero rows instead of a NullPointerException.
        return mList == null ? 0 : mList.size();
    }

    public interface OnItemChangedListener {
        void onItemRemove(int position);
        void onItemChanged();
    }

    /**
     * Returns the same list the adapter reads, not a copy, so edits to it show up on the next
     * bind.
     */
    public List<String> getList() {
        return mList;
    }

    /**
     * Only replaces the reference. Rows already on screen stay as they are until
     * notifyDataSetChanged or a similar call.
     */
    public void setList(List<String> mList) {
        this.mList = mList;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        private final ImageView iv_type;
        private final ImageView iv_touch_item;
        private final TextView mHealthName;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            iv_type = itemView.findViewById(R.id.iv_type);
            mHealthName = itemView.findViewById(R.id.tv_health_name);
            iv_touch_item = itemView.findViewById(R.id.iv_touch_item);

        }
    }
}
