/*
 * Shows the ordered list of health card keys, one row per key with an icon, a localized name and a
 * remove button, and keeps that list in step with drags. Drag moves arrive from
 * HealthItemTouchCallback in onItemMove, which reorders the same list object handed to the
 * constructor and then reports through OnItemChangedListener.onItemChanged. The remove button only
 * reports a position through onItemRemove and leaves the list alone. getList exposes that live
 * list, so callers read the order the user produced.
 */
package com.cylalia.lib_core.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cylalia.lib_core.R;

import java.util.Collections;
import java.util.List;

public class HealthOrderAdapter extends RecyclerView.Adapter<HealthOrderAdapter.ViewHolder> {

    private final Context mContext;

    /**
     * Same object the caller passed in or set through setList; moves and dismissals edit it in
     * place, so it must be modifiable.
     */
    private List<String> mList;

    private final OnItemChangedListener mOnItemChangedListener;

    public HealthOrderAdapter(Context context, List<String> list, OnItemChangedListener onItemChangedListener) {
        mContext = context;
        mList = list;
        mOnItemChangedListener = onItemChangedListener;
    }

    @Override
    public HealthOrderAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.adapter_health_order_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(HealthOrderAdapter.ViewHolder holder, final int position) {
        String healthData = mList.get(position);
        // Switching on the key throws on a null entry. A key outside these cases leaves the icon
        // and name at whatever this recycled row last showed.
        switch (healthData) {
            case "oxygen":
                holder.iv_type.setImageResource(R.mipmap.healthy_oximetry_icon);
                holder.mHealthName.setText(mContext.getString(R.string.string_oxygen));
                break;
            case "blood":
                holder.iv_type.setImageResource(R.mipmap.healthy_blood_pressure_icon);
                holder.mHealthName.setText(mContext.getString(R.string.string_blood));
                break;
            case "heart":
                holder.iv_type.setImageResource(R.mipmap.healthy_heart_rate_icon);
                holder.mHealthName.setText(mContext.getString(R.string.string_heart));
                break;
            case "temperature":
                holder.iv_type.setImageResource(R.mipmap.healthy_temperature_icon);
                holder.mHealthName.setText(mContext.getString(R.string.string_temperature));
                break;
            case "glucose":
                holder.iv_type.setImageResource(R.mipmap.healthy_blood_sugar_icon);
                holder.mHealthName.setText(mContext.getString(R.string.app_blood_sugar));
                break;
            case "ecg":
                holder.iv_type.setImageResource(R.mipmap.healthy_ecg_icon);
                holder.mHealthName.setText(mContext.getString(R.string.ecg_detection));
                break;
            case "female":
                holder.iv_type.setImageResource(R.mipmap.healthy_physiology_icon);
                holder.mHealthName.setText(mContext.getString(R.string.app_female_assistant));
                break;
            case "step":
                holder.iv_type.setImageResource(R.mipmap.healthy_heart_rate_icon);
                holder.mHealthName.setText(mContext.getString(R.string.string_step));
                break;
            case "sleep":
                holder.iv_type.setImageResource(R.mipmap.healthy_sleep_icon);
                holder.mHealthName.setText(mContext.getString(R.string.string_sleep));
                break;
            case "exercise":
                holder.iv_type.setImageResource(R.mipmap.healthy_run_icon);
                holder.mHealthName.setText(mContext.getString(R.string.string_sport));
                break;
            default:
                break;
        }
        holder.iv_touch_item.setImageResource(R.mipmap.healthy_card_subtracting);
        // onItemRemove receives the current adapter position. notifyItemMoved does not rebind,
        // so after a drag the position from the last bind can differ from getAdapterPosition().
        holder.iv_touch_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int adapterPosition = holder.getAdapterPosition();
                if (mOnItemChangedListener != null && adapterPosition != RecyclerView.NO_POSITION) {
                    mOnItemChangedListener.onItemRemove(adapterPosition);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mList == null ? 0 : mList.size();
    }

    public List<String> getList() {
        return mList;
    }

    /**
     * Only swaps the reference; the view shows the new list after the caller makes a notify call.
     */
    public void setList(List<String> list) {
        mList = list;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        private final TextView mHealthName;
        private final ImageView iv_type;
        private final ImageView iv_touch_item;

        public ViewHolder(View itemView) {
            super(itemView);
            iv_type = itemView.findViewById(R.id.iv_type);
            mHealthName = itemView.findViewById(R.id.tv_health_name);
            iv_touch_item = itemView.findViewById(R.id.iv_touch_item);
        }
    }

    /**
     * 拖拽监听修改ui
     *
     * @param fromPosition
     * @param toPosition
     */
    public void onItemMove(int fromPosition, int toPosition) {
        //如果移动的item位置相差大于1，则直接将fromPosition位置的数据直接add到toPosition位置,
        if (Math.abs(fromPosition - toPosition) > 1) {
            // Removing and then inserting shifts the rows in between by one, e.g. [A,B,C,D] moved
            // from 0 to 3 gives [B,C,D,A], matching what notifyItemMoved animates.
            String item = mList.get(fromPosition);
            mList.remove(fromPosition);
            mList.add(toPosition, item);
        } else {
            //相邻位置直接交换
            Collections.swap(mList, fromPosition, toPosition);
        }
        // The list already reflects the move, so this only animates the row; neighbours are not
        // rebound.
        notifyItemMoved(fromPosition, toPosition);
        // The listener is called without a null check, so moves need a listener from the
        // constructor.
        mOnItemChangedListener.onItemChanged();
    }

    /**
     * 滑动删除item监听修改ui
     *
     * @param position
     */
    public void onItemDismiss(int position) {
        // Removes one entry and animates it away; the position must be a current adapter position
        // in range, or remove throws.
        mList.remove(position);
        notifyItemRemoved(position);
        mOnItemChangedListener.onItemChanged();
    }

    /**
     * 发生改变监听器
     */
    public interface OnItemChangedListener {
        /**
         * Called after every move and dismissal, once the list has already been changed.
         */
        void onItemChanged();

        /**
         * Receives the adapter position of a tapped remove button; removing the entry, if wanted,
         * is up to the listener.
         */
        void onItemRemove(int i);
    }
}
