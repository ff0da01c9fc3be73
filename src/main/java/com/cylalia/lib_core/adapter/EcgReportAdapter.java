/*
 * Binds EcgReportData items to rows of adapter_ecg_item_detail, each row showing the average heart
 * rate and the date text. The list is held by reference. A tap on a row passes the list and the
 * row's position to the listener set through setOnItemClickListener. The listener is read at tap
 * time, so it can be set after rows are bound.
 */
package com.cylalia.lib_core.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cylalia.lib_core.R;
import com.cylalia.lib_core.bean.dao.EcgReportData;

import java.util.List;

/**
 * Lists ECG reports, showing each report's average heart rate and date.
 */
public class EcgReportAdapter extends RecyclerView.Adapter<EcgReportAdapter.ViewHolder> {

    private Context mContext;

    /**
     * A null list gives zero rows in getItemCount; a non-null list is read directly on each bind.
     */
    private List<EcgReportData> mList;

    private OnItemClickListener onItemClickListener;

    public EcgReportAdapter(Context context, List<EcgReportData> list) {
        mContext = context;
        mList = list;
    }

    @Override
    public EcgReportAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.adapter_ecg_item_detail, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(EcgReportAdapter.ViewHolder holder, int position) {
        // The position comes from RecyclerView and is below getItemCount, so get stays in range as
        // long as the list matches what the adapter was last notified of.
        EcgReportData ecgReportData = mList.get(position);
        // Converted to text because a numeric value passed straight to setText(int) is taken as a
        // string resource id.
        holder.mEcgData.setText(String.valueOf(ecgReportData.getAvgHeart()));
        holder.mEcgTime.setText(ecgReportData.getDateTimes());
        // The listener gets the whole list and the position from the last bind.
        holder.itemView.setOnClickListener(v -> {
            if (onItemClickListener != null) {
                // Null until setOnItemClickListener is called, in which case taps do nothing.
                onItemClickListener.onItemClick(mList, position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mList == null ? 0 : mList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        private TextView mEcgTime;
        private TextView mEcgData;

        public ViewHolder(View itemView) {
            super(itemView);
            mEcgData = itemView.findViewById(R.id.adapter_item_ecg_avg_heart);
            mEcgTime = itemView.findViewById(R.id.adapter_item_ecg_time);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(List<EcgReportData> list, int position);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }
}
