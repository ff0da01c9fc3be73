/*
 * Shows a list of watch faces, each with a preview image, a price or free label and an optional
 * membership label. The first three rows can also carry rank badges. setDatas stores the list and
 * redraws it, dropping paid entries unless SettingsManager.isAgreed is set. onBindViewHolder reads
 * that list by position, and a tap on a row passes its item and position to the listener given to
 * setListener. setHotMode only changes a flag that binding reads, so it affects only rows bound
 * after the call.
 */
package com.cylalia.lib_core.adapter;

import app.res.LayoutRes;
import app.res.MipmapRes;
import app.res.StringResourceIds;
import app.res.ViewIds;
import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.cylalia.lib_core.bean.dao.DeviceAdapterData;
import com.cylalia.lib_core.bean.dao.WatchFaceData;
import com.cylalia.lib_core.common.UserOperationManager;
import com.cylalia.lib_core.tool.SettingsManager;
import com.cylalia.lib_core.tool.ImageLoader;

import java.util.Iterator;
import java.util.List;
import java.util.Locale;

public class DialStoreListAdapter2 extends RecyclerView.Adapter<DialStoreListAdapter2.DialStoreViewHolder> {

    /**
     * Raw list read by position in onBindViewHolder, where each element is cast to WatchFaceData;
     * it stays null until setDatas is called, and getItemCount treats null as an empty list.
     */
    private List datas;
    private boolean showHotSign = false;
    private OnItemClickListener listener;

    /**
     * Holds the row's views, looked up once when the row is inflated so that binding does not
     * search the view tree again.
     */
    static class DialStoreViewHolder extends RecyclerView.ViewHolder {
        private AppCompatImageView hotSign;
        private AppCompatImageView hotSignIcon;
        private ConstraintLayout itemLayout;
        private AppCompatTextView operationText;
        private AppCompatTextView vipText;

        public DialStoreViewHolder(View view) {
            super(view);
            this.hotSignIcon = view.findViewById(ViewIds.iv_icon);
            this.operationText = view.findViewById(ViewIds.tv_operation);
            this.vipText = view.findViewById(ViewIds.tv_vip);
            this.hotSign = view.findViewById(ViewIds.iv_hot_sign);
            this.itemLayout = view.findViewById(ViewIds.layout_item);
        }
    }



    public interface OnItemClickListener {
        void onItemClick(WatchFaceData data, int i);
    }

    public List getDatas() {
        return datas;
    }

    // Without the flag only free watch faces are listed.
    @SuppressLint("NotifyDataSetChanged")
    public void setDatas(List<WatchFaceData> datas) {
        // The filter removes entries from the list passed in, so the caller's own list loses its
        // paid items too; removing through the iterator avoids the ConcurrentModificationException
        // that removing inside a for-each loop would throw.
        if (!SettingsManager.isAgreed) {
            Iterator<WatchFaceData> iterator = datas.iterator();
            while (iterator.hasNext()) {
                if (!iterator.next().isFree()) {
                    iterator.remove();
                }
            }
        }
        this.datas = datas;
        notifyDataSetChanged();
    }

    @Override
    public DialStoreViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(LayoutRes.adapter_item_dial_store_list2, parent, false);
        return new DialStoreViewHolder(view);
    }

    @Override
    public void onBindViewHolder(DialStoreViewHolder holder, int position) {
        WatchFaceData item = (WatchFaceData) datas.get(position);
        // Position 0 gets the first rank image, 1 the second and 2 the third; any later position
        // hides the badge, so a recycled row does not keep a badge from an earlier position.
        if (showHotSign) {
            if (position != 0) {
                if (position != 1) {
                    if (position != 2) {
                        holder.hotSign.setVisibility(View.GONE);
                    } else {
                        holder.hotSign.setVisibility(View.VISIBLE);
                        holder.hotSign.setImageResource(MipmapRes.ic_dial_hot_no3);
                    }
                } else {
                    holder.hotSign.setVisibility(View.VISIBLE);
                    holder.hotSign.setImageResource(MipmapRes.ic_dial_hot_no2);
                }
            } else {
                holder.hotSign.setVisibility(View.VISIBLE);
                holder.hotSign.setImageResource(MipmapRes.ic_dial_hot_no1);
            }
        }
        // The preview goes into the view held as hotSignIcon, which is the row's main image.
        ImageLoader.getInstance(holder.itemView.getContext()).loadImage(item.getPreview(), holder.hotSignIcon);
        if (item.isFree()) {
            holder.operationText.setText(holder.itemView.getResources().getString(StringResourceIds.string_free));
            holder.vipText.setVisibility(View.GONE);
        } else {

            // The amount is in hundredths, so 1999 becomes 19.99 with the currency text in front;
            // Locale.US keeps a dot as the decimal separator whatever the device locale is.
            holder.operationText.setText(item.getCurrency() + String.format(Locale.US, "%.2f", (item.getAmount() / 100.0)));
            DeviceAdapterData adapterData = UserOperationManager.get().getDeviceAdapterData();
            // The membership label shows only for paid faces, and only when device adapter data
            // exists and reports either membership flag.
            if (adapterData != null && (adapterData.isAppMember() || adapterData.isAppWatchFaceMember())) {
                holder.vipText.setVisibility(View.VISIBLE);
            } else {
                holder.vipText.setVisibility(View.GONE);
            }
        }
        // A new listener is attached on each bind so that it captures this row's current item and
        // position.
        holder.itemLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemClick(item, position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return datas == null ? 0 : datas.size();
    }

    /** Rank badges on the first three rows (the hot list). */
    public void setHotMode(boolean showHotSign) {
        this.showHotSign = showHotSign;
    }

    public void setListener(OnItemClickListener listener) {
        this.listener = listener;
    }
}
