/*
 * Binds a list of payment orders to rows, reading the paid state, amount, order number, creation
 * time and dial preview from each PayOrder. setData swaps in the caller's list as it is (null
 * becomes an empty list) and redraws; getData returns that same list. The listener receives the
 * tapped row's PayOrder object rather than a position.
 */
package com.cylalia.lib_core.adapter;

import app.res.ColorRes;
import app.res.LayoutRes;
import app.res.StringResourceIds;
import app.res.ViewIds;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cylalia.lib_core.bean.pay.PayOrder;
import com.cylalia.lib_core.tool.ImageLoader;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Lists the user's dial orders: the face's preview, order number, time, amount and whether it is
 * paid. A click hands the row's order to the listener.
 */
public class OrderItemAdapter extends RecyclerView.Adapter<OrderItemAdapter.ViewHolder> {

    /**
     * Never null, since both the initializer and setData ensure it, so getItemCount and bind need
     * no null check.
     */
    private List<PayOrder> orders = new ArrayList<>();
    private OrderItemListener listener;

    public interface OrderItemListener {
        void onItemClick(PayOrder order);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private final ImageView ivIcon;
        private final TextView tvOrderNumber;
        private final TextView tvTime;
        private final TextView tvAmount;
        private final TextView tvState;

        public ViewHolder(View view) {
            super(view);
            this.ivIcon = view.findViewById(ViewIds.iv_icon);
            this.tvOrderNumber = view.findViewById(ViewIds.tv_order_number);
            this.tvTime = view.findViewById(ViewIds.tv_time);
            this.tvAmount = view.findViewById(ViewIds.tv_amount);
            this.tvState = view.findViewById(ViewIds.tv_state);
        }
    }

    public void setListener(OrderItemListener listener) {
        this.listener = listener;
    }

    public List<PayOrder> getData() {
        return orders;
    }

    public void setData(List<PayOrder> orders) {
        this.orders = orders == null ? new ArrayList<>() : orders;
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(LayoutRes.adapter_item_dial_order, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        PayOrder order = orders.get(position);
        Context context = holder.itemView.getContext();
        // Only "SUCCESS" counts as paid, as on the details page.
        boolean paid = "SUCCESS".equals(order.getPayStatus());
        // Any status other than the exact string, including null, shows as unpaid. The equals call
        // is made on the literal, so a null status does not throw.
        holder.tvState.setText(paid ? StringResourceIds.string_pay_succeed : StringResourceIds.string_pay_unpaid);
        // Paid and unpaid amounts get different colours from the same flag. In the amount below,
        // dividing by 100.0 keeps the fraction and %.2f rounds to two places, so 1999 shows as
        // 19.99; Locale.US forces a dot separator whatever the device locale.
        holder.tvAmount.setTextColor(context.getResources().getColor(paid ? ColorRes.color_75DA97 : ColorRes.color_FF2424));
        // The amount is in hundredths.
        holder.tvAmount.setText("\uFFE5" + String.format(Locale.US, "%.2f", order.getAmount() / 100.0));
        holder.tvOrderNumber.setText(context.getString(StringResourceIds.string_order_no) + ":" + order.getOutTradeNo());
        holder.tvTime.setText(context.getString(StringResourceIds.string_pay_time) + ":" + order.getCreateTime());
        // The preview is only loaded when the order carries a watch face.
        if (order.getWatchFace() != null) {
            ImageLoader.with(context).load(order.getWatchFace().getPreview(), holder.ivIcon);
        }
        holder.itemView.setOnClickListener(view -> {
            if (listener != null) {
                // The order captured here is the one bound at this position; replacing the list
                // through setData redraws and rebinds every row.
                listener.onItemClick(order);
            }
        });
    }

    @Override
    public int getItemCount() {
        return orders.size();
    }
}
