/*
 * Shows device models from the server as a logo and a name per row, and reports taps. An empty or
 * null logo string falls back to a local placeholder image; any other string goes to ImageLoadUtil
 * as the image source. Taps call OnItemClickListener with no position or item, so the listener
 * learns only that some row was tapped.
 */
package com.weldevo.zd.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.weldevo.zd.R;
import com.weldevo.zd.http.bean.ServerDeviceLogoBean;
import com.weldevo.zd.tool.ImageLoadUtil;

import java.util.List;

public class DeviceLogoAdapter extends RecyclerView.Adapter<DeviceLogoAdapter.ViewHolder> {

    private Context mContext;

    private List<ServerDeviceLogoBean> mList;

    /**
     * Null until setOnItemClickListener is called; taps before then are ignored.
     */
    private OnItemClickListener mListener;

    public DeviceLogoAdapter(Context context, List<ServerDeviceLogoBean> list) {
        mContext = context;
        mList = list;
    }

    @Override
    public DeviceLogoAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.adapter_item_device_logo, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(DeviceLogoAdapter.ViewHolder holder, int position) {
        ServerDeviceLogoBean serverDeviceLogoBean = mList.get(position);
        holder.mNameTv.setText(serverDeviceLogoBean.getName());
        // TextUtils.isEmpty treats null and "" alike, so both take the placeholder path.
        if (TextUtils.isEmpty(serverDeviceLogoBean.getLogo())) {
            ImageLoadUtil.getInstance(mContext).loadLocalImage(R.mipmap.ic_scan_no_device, holder.mLogoIv);
        } else {
            ImageLoadUtil.getInstance(mContext).loadImage(serverDeviceLogoBean.getLogo(), holder.mLogoIv);
        }
        // The field is read at tap time, so a listener set after binding still receives taps on
        // rows already shown.
        holder.itemView.setOnClickListener(v -> {
            if (mListener != null) {
                mListener.onItemClick();
            }
        });
    }

    @Override
    public int getItemCount() {
        return mList == null ? 0 : mList.size();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mListener = listener;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        private ImageView mLogoIv;

        private TextView mNameTv;

        public ViewHolder(View itemView) {
            super(itemView);
            mNameTv = itemView.findViewById(R.id.adapter_item_device_logo_tv);
            mLogoIv = itemView.findViewById(R.id.adapter_item_device_logo_iv);
        }
    }

    public interface OnItemClickListener {
        void onItemClick();
    }
}
