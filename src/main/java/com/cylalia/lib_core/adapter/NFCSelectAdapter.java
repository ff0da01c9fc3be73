/*
 * Lists integer type codes as selectable rows: a code of 1 gets the email icon and label, and any
 * other value gets the business-card icon and label. Icons load through the ImageLoader singleton
 * and text through string resources. A tap passes the row's type code and position to the listener
 * registered with setOnItemClickListener. With no listener set, taps do nothing.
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

import java.util.List;

public class NFCSelectAdapter extends RecyclerView.Adapter<NFCSelectAdapter.ViewHolder> {
    private Context mContext;
    private List<Integer> mList;
    /**
     * Optional and set after construction; null until setOnItemClickListener is called.
     */
    private OnItemClickListener mListener;

    public NFCSelectAdapter(Context content, List<Integer> list) {
        this.mContext = content;
        this.mList = list;
    }

    @Override
    public NFCSelectAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(LayoutRes.adapter_item_select_nfc, parent, false);
        return new NFCSelectAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull NFCSelectAdapter.ViewHolder viewHolder, int position) {
        // Unboxes the Integer, so a null entry throws NullPointerException here.
        int type = mList.get(position);

        // Only the exact value 1 selects email. For example, 0, 2 or -1 all render as a business
        // card.
        if (type == 1) {
            //邮件
            ImageLoader.getInstance(mContext).loadRes(MipmapRes.icon_nfc_email, viewHolder.mLogoIv);
            viewHolder.mNameTv.setText(mContext.getString(StringResourceIds.string_nfc_email));
        } else {
            //名片
            ImageLoader.getInstance(mContext).loadRes(MipmapRes.icon_nfc_card, viewHolder.mLogoIv);
            viewHolder.mNameTv.setText(mContext.getString(StringResourceIds.string_nfc_business_card));
        }

        // The lambda captures this bind's type and position. Binding again replaces the listener,
        // so a recycled row reports its current item.
        viewHolder.itemView.setOnClickListener(view -> {
            if (mListener != null) {
                mListener.onItemClick(type, position);
            }
        });

    }

    @Override
    public int getItemCount() {
        // A null list is shown as empty.
        return mList == null ? 0 : mList.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        private final TextView mNameTv;
        private final ImageView mLogoIv;

        public ViewHolder(View itemView) {
            super(itemView);
            mNameTv = itemView.findViewById(ViewIds.adapter_item_select_nfc_tv);
            mLogoIv = itemView.findViewById(ViewIds.adapter_item_select_nfc_iv);

        }
    }

    public interface OnItemClickListener {
        void onItemClick(int type, int position);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mListener = listener;
    }

}
