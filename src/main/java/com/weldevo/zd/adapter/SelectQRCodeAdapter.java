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
import com.weldevo.zd.tool.ImageLoadUtil;

import java.util.List;

/**
 * Rows of QR code types. 0, 1 and 2 have their own icon and name, and any other value is shown as
 * the "other" entry.
 */
public class SelectQRCodeAdapter extends RecyclerView.Adapter<SelectQRCodeAdapter.ViewHolder> {
    private Context mContext;
    private List<Integer> mList;
    private OnItemClickListener mListener;

    public SelectQRCodeAdapter(Context content, List<Integer> list) {
        this.mContext = content;
        this.mList = list;
    }

    @Override
    public SelectQRCodeAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.adapter_item_select_qrcode, parent, false);
        return new SelectQRCodeAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull SelectQRCodeAdapter.ViewHolder viewHolder, int position) {
        int type = mList.get(position);

        // The default branch catches every value outside 0 to 2, including negatives, so every
        // bind sets both the icon and the name, whatever the type.
        switch (type) {

            case 1: //支付宝
                ImageLoadUtil.getInstance(mContext).loadLocalImage(R.mipmap.icon_qr_alipay, viewHolder.mLogoIv);
                viewHolder.mNameTv.setText(mContext.getString(R.string.string_qr_code_alipay));
                break;

            case 2:
                ImageLoadUtil.getInstance(mContext).loadLocalImage(R.mipmap.icon_qr_qq, viewHolder.mLogoIv);
                viewHolder.mNameTv.setText(mContext.getString(R.string.string_qr_code_qq));
                break;

            case 0:
                ImageLoadUtil.getInstance(mContext).loadLocalImage(R.mipmap.icon_qr_wechat, viewHolder.mLogoIv);
                viewHolder.mNameTv.setText(mContext.getString(R.string.string_qr_code_wechat));
                break;

            default:
                ImageLoadUtil.getInstance(mContext).loadLocalImage(R.mipmap.icon_qr_other, viewHolder.mLogoIv);
                viewHolder.mNameTv.setText(mContext.getString(R.string.string_qr_code_other));
                break;

        }


        // The listener receives the raw type, not the shown label, so a value outside 0 to 2 is
        // passed on unchanged. The type and position are the values from this bind.
        viewHolder.itemView.setOnClickListener(view -> {
            if (mListener != null) {
                mListener.onItemClick(type, position);
            }
        });

    }

    @Override
    public int getItemCount() {
        // A null list shows as empty.
        return mList == null ? 0 : mList.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        private TextView mNameTv;
        private ImageView mLogoIv;


        public ViewHolder(View itemView) {
            super(itemView);
            mNameTv = itemView.findViewById(R.id.adapter_item_select_qrcode_tv);
            mLogoIv = itemView.findViewById(R.id.adapter_item_select_qrcode_iv);

        }
    }

    public interface OnItemClickListener {
        void onItemClick(int type, int position);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mListener = listener;
    }

}
