/*
 * Turns a list of numeric QR code types into RecyclerView rows. Binding picks each row's icon and
 * name from the type, then looks up its remark in dataMap under the same int key. A tap passes the
 * type and position to the listener, if one is set. Callers change remarks through setDataMap,
 * which redraws every row.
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

import app.res.LayoutRes;
import app.res.MipmapRes;
import app.res.StringResourceIds;
import app.res.ViewIds;
import com.cylalia.lib_core.tool.ImageLoader;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Rows of QR code types. 0, 1 and 2 have their own icon and name, and any other value is shown as
 * the "other" entry. Under the name each row shows the remark saved for its type (dataMap).
 */
public class QRCodeSelectAdapter extends RecyclerView.Adapter<QRCodeSelectAdapter.ViewHolder> {
    private Context mContext;
    private List mList;
    private OnItemClickListener mListener;
    /**
     * Starts empty, so every remark is blank until a map is set.
     */
    private Map<Integer, String> dataMap = new HashMap<>();

    public QRCodeSelectAdapter(Context content, List list) {
        this.mContext = content;
        this.mList = list;
    }

    @Override
    public QRCodeSelectAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(LayoutRes.adapter_item_select_qrcode, parent, false);
        return new QRCodeSelectAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull QRCodeSelectAdapter.ViewHolder viewHolder, int position) {
        // Each entry must be a Number of any boxed kind; intValue truncates, so a Double 2.7
        // becomes 2 and picks the QQ case.
        int type = ((Number) mList.get(position)).intValue();

        switch (type) {

            case 1: //支付宝
                ImageLoader.getInstance(mContext).loadRes(MipmapRes.icon_qr_alipay, viewHolder.mLogoIv);
                viewHolder.mNameTv.setText(mContext.getString(StringResourceIds.string_qr_code_alipay));
                break;

            case 2:
                ImageLoader.getInstance(mContext).loadRes(MipmapRes.icon_qr_qq, viewHolder.mLogoIv);
                viewHolder.mNameTv.setText(mContext.getString(StringResourceIds.string_qr_code_qq));
                break;

            case 0:
                ImageLoader.getInstance(mContext).loadRes(MipmapRes.icon_qr_wechat, viewHolder.mLogoIv);
                viewHolder.mNameTv.setText(mContext.getString(StringResourceIds.string_qr_code_wechat));
                break;

            // Any other value, such as 3 or -1, falls through to here.
            default:
                ImageLoader.getInstance(mContext).loadRes(MipmapRes.icon_qr_other, viewHolder.mLogoIv);
                viewHolder.mNameTv.setText(mContext.getString(StringResourceIds.string_qr_code_other));
                break;

        }


        // A missing key or null value sets empty text, which also clears a remark left on a
        // recycled holder.
        String remark = dataMap.get(type);
        viewHolder.mRemarkTv.setText(remark == null ? "" : remark);

        // The type and position are the values captured when this row was bound.
        viewHolder.itemView.setOnClickListener(view -> {
            if (mListener != null) {
                mListener.onItemClick(type, position);
            }
        });

    }

    @Override
    public int getItemCount() {
        // A null list shows no rows.
        return mList == null ? 0 : mList.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        private TextView mNameTv;
        private ImageView mLogoIv;
        private TextView mRemarkTv;


        public ViewHolder(View itemView) {
            super(itemView);
            mNameTv = itemView.findViewById(ViewIds.adapter_item_select_qrcode_tv);
            mLogoIv = itemView.findViewById(ViewIds.adapter_item_select_qrcode_iv);
            mRemarkTv = itemView.findViewById(ViewIds.adapter_item_select_qrcode_remark);

        }
    }

    public interface OnItemClickListener {
        void onItemClick(int type, int position);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mListener = listener;
    }

    /** The remark saved for each type; the caller fills the map and hands it back. */
    public Map<Integer, String> getDataMap() {
        // This is the live map, not a copy, so edits show only after a rebind.
        return dataMap;
    }

    public void setDataMap(Map<Integer, String> dataMap) {
        // Null becomes a fresh empty map, so the lookup in binding always has a map to read. A
        // passed map is held as given, not copied.
        this.dataMap = dataMap == null ? new HashMap<>() : dataMap;
        notifyDataSetChanged();
    }

}
