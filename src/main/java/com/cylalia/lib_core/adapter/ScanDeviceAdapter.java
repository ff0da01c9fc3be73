/*
 * Shows Bluetooth scan results as rows with the device name and address. A tap hands the listener
 * the whole list and the row position. A name that is exactly "Smart WatchT" is shown with its
 * capital T removed. A null or empty name is shown as "N/A".
 */
package com.cylalia.lib_core.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.res.LayoutRes;
import app.res.ViewIds;

import bluetooth.ScanDevice;

import java.util.List;

public class ScanDeviceAdapter extends RecyclerView.Adapter<ScanDeviceAdapter.ViewHolder> {
    private Context mContext;
    private List<ScanDevice> mList;
    private OnItemClickListener mListener;

    public ScanDeviceAdapter(Context content, List<ScanDevice> list) {
        this.mContext = content;
        this.mList = list;
    }

    @Override
    public ScanDeviceAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(LayoutRes.adapter_item_scan_device, parent, false);
        return new ScanDeviceAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ScanDeviceAdapter.ViewHolder viewHolder, int position) {


        String btName = mList.get(position).getName();
        // Calling equals on the literal tolerates a null name. The match is exact, so "smart
        // watcht" or "Smart WatchT2" fall through to the else branch.
        if ("Smart WatchT".equals(btName)) {
            // replace removes every uppercase T. "Smart WatchT" has only the trailing one, so the
            // text becomes "Smart Watch".
            btName = btName.replace("T", "");
            viewHolder.mNameTv.setText(btName);
        } else {
            viewHolder.mNameTv.setText(TextUtils.isEmpty(btName) ? "N/A" : btName);
        }
        // The address comes from the device object wrapped by the ScanDevice at this position.
        viewHolder.mAddressTv.setText(mList.get(position).getDevice().getAddress());

        viewHolder.itemView.setOnClickListener(view -> {
            if (mListener != null) {
                // Passes the adapter's own list, not a copy, along with the position captured at
                // bind time.
                mListener.onItemClick(mList, position);
            }
        });

    }

    @Override
    public int getItemCount() {
        // A null list gives zero rows.
        return mList == null ? 0 : mList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        private TextView mNameTv;
        private TextView mAddressTv;
        private TextView mRssiTv;

        public ViewHolder(View itemView) {
            super(itemView);
            mNameTv = itemView.findViewById(ViewIds.adapter_item_scan_name);
            mAddressTv = itemView.findViewById(ViewIds.adapter_item_scan_address);
            mRssiTv = itemView.findViewById(ViewIds.adapter_item_scan_rssi);

        }
    }

    public interface OnItemClickListener {
        void onItemClick(List<ScanDevice> list, int position);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mListener = listener;
    }

}
