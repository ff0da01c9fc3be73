/*
 * Shows one weekday row per entry in mRepeatList, with a check mark when that entry is "1". Day
 * names come from the week_array resource, read once in the constructor. A tap flips the entry
 * between "1" and "0" in the caller's list, shows or hides the check directly, and reports the
 * list, position and new state to an optional listener.
 */
package com.weldevo.zd.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.weldevo.zd.R;

import java.util.ArrayList;

public class RepeatAdapter extends RecyclerView.Adapter<RepeatAdapter.ViewHolder> {

    private Context mContext;
    private ArrayList<String> mRepeatList;
    private OnItemClickListener mListener;
    private String[] mWeekList;

    public RepeatAdapter(Context content, ArrayList<String> list) {
        this.mContext = content;
        this.mRepeatList = list;
        // Needs a non-null Context. A change to the week names after construction is not seen.
        this.mWeekList = content.getResources().getStringArray(R.array.week_array);
    }

    @Override
    public RepeatAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.adapter_repeat_item, parent, false);
        return new RepeatAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RepeatAdapter.ViewHolder viewHolder, int position) {

        // A position beyond the name array shows the first name. For example, with 7 names and 8
        // entries, position 7 shows mWeekList[0].
        viewHolder.mWeekTv.setText(position > mWeekList.length - 1 ? mWeekList[0] : mWeekList[position]);

        // Any value other than "1", including "0" or an empty string, hides the check.
        if (position <= mRepeatList.size() - 1) {
            //选中了列表
            if (mRepeatList.get(position).equals("1")) {
                viewHolder.mCheckBox.setVisibility(View.VISIBLE);
            } else {
                viewHolder.mCheckBox.setVisibility(View.GONE);
            }
        } else {
            //一开始 不在列表
            viewHolder.mCheckBox.setVisibility(View.GONE);
        }

        viewHolder.itemView.setOnClickListener(v -> {
            // The check visibility is set from the old value, just before that value is flipped.
            // For example, "0" shows the check and becomes "1", and the listener gets true.
            if (mRepeatList.get(position).equals("1")) {
                viewHolder.mCheckBox.setVisibility(View.GONE);
            } else {
                viewHolder.mCheckBox.setVisibility(View.VISIBLE);
            }

            // Changes the caller's list in place. No notify call follows, because the tapped row
            // has already been updated.
            mRepeatList.set(position, mRepeatList.get(position).equals("1") ? "0" : "1");

            if (mListener != null) {
                // Reads the value after the flip, so isChecked is the new state.
                mListener.onItemClick(mRepeatList, position, mRepeatList.get(position).equals("1"));
            }

        });

    }

    @Override
    public int getItemCount() {
        // A null list gives zero rows, which also keeps onBindViewHolder from reading it.
        return mRepeatList == null ? 0 : mRepeatList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        private TextView mWeekTv;
        private ImageView mCheckBox;

        public ViewHolder(View itemView) {
            super(itemView);
            mWeekTv = itemView.findViewById(R.id.item_repeat_week);
            mCheckBox = itemView.findViewById(R.id.item_repeat_checkBox);

        }
    }

    public interface OnItemClickListener {
        void onItemClick(ArrayList<String> mRepeatList, int position, boolean isChecked);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mListener = listener;
    }

}
