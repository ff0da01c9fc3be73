/*
 * Fills only the title of each shared points row, from the voucher's type, and leaves value, time
 * and state as the layout has them.
 */
package com.cylalia.lib_core.adapter;

import com.cylalia.lib_core.common.StoreItemType;
import com.cylalia.lib_core.http.bean.IntegralHomePageResponse;

/** The vouchers the points page offers; a tap hands the voucher to the listener. */
public class IntegralCardAdapter extends IntegralRowAdapter<IntegralHomePageResponse.StoreItemListDTO> {

    private StoreItemListener listener;

    public interface StoreItemListener {
        void onStoreItemClick(IntegralHomePageResponse.StoreItemListDTO storeItemListDTO);
    }

    public void setListener(StoreItemListener listener) {
        this.listener = listener;
    }

    @Override
    protected void bind(ViewHolder holder, IntegralHomePageResponse.StoreItemListDTO item, int position) {
        // The title is the text of the StoreItemType found for the voucher's type id.
        holder.tvTitle.setText(StoreItemType.fromId(item.getType()).toString());
        holder.itemView.setOnClickListener(v -> {
            // With no listener set, the tap does nothing.
            if (listener != null) listener.onStoreItemClick(item);
        });
    }
}
