/*
 * Puts each card's title into the shared points row and sends a row tap, with that card, to the
 * optional OnCardClickListener. The row's other fields are left untouched.
 */
package com.cylalia.lib_core.adapter;

import com.cylalia.lib_core.http.bean.IntegralMineResponse;

/** The user's vouchers, exchanged with points; a tap uses the voucher. */
public class IntegralMineCardListAdapter extends IntegralRowAdapter<IntegralMineResponse.ListDTO> {

    private OnCardClickListener listener;

    public interface OnCardClickListener {
        void onCardClick(IntegralMineResponse.ListDTO card);
    }

    public void setListener(OnCardClickListener listener) {
        this.listener = listener;
    }

    @Override
    protected void bind(ViewHolder holder, IntegralMineResponse.ListDTO item, int position) {
        holder.tvTitle.setText(item.getTitle());
        holder.itemView.setOnClickListener(v -> {
            // The card passed is the one bound to this row; with no listener set, the tap is
            // ignored.
            if (listener != null) listener.onCardClick(item);
        });
    }
}
