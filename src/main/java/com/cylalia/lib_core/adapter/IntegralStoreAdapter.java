/*
 * Puts each store item's title and point price into the shared points row, and passes a row tap,
 * with that item, to the optional listener.
 */
package com.cylalia.lib_core.adapter;

import com.cylalia.lib_core.http.bean.IntegralStoreResponse;

/** The points store's items: the title and its price in points; a tap offers the exchange. */
public class IntegralStoreAdapter extends IntegralRowAdapter<IntegralStoreResponse.ListDTO> {

    private OnItemClickListener listener;

    public interface OnItemClickListener {
        void onItemClick(IntegralStoreResponse.ListDTO item);
    }

    public void setListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    protected void bind(ViewHolder holder, IntegralStoreResponse.ListDTO item, int position) {
        holder.tvTitle.setText(item.getTitle());
        // For example, a price of 500 points shows "500", with no sign or unit.
        holder.tvValue.setText(String.valueOf(item.getPoint()));
        holder.itemView.setOnClickListener(v -> {
            if (listener != null) listener.onItemClick(item);
        });
    }
}
