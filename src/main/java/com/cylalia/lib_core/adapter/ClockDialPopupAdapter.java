/*
 * Shows the dial groups of a popup list. The group whose id equals selectedId is drawn in blue
 * with fake bold text, and every other group in dark grey. Each label is the Chinese or the
 * English name, as NumberUtils.isChinese decides. The divider is hidden under the last row, and a
 * tap reports the list and the position to OnItemClickListener.
 */
package com.cylalia.lib_core.adapter;

import app.res.ColorRes;
import app.res.LayoutRes;
import app.res.ViewIds;
import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cylalia.lib_core.http.bean.ServerClockDialGroupBean;
import com.cylalia.lib_core.tool.NumberUtils;

import java.util.List;

public class ClockDialPopupAdapter extends RecyclerView.Adapter<ClockDialPopupAdapter.ViewHolder> {

    private List data;
    private Context context;
    private OnItemClickListener itemClickListener;
    /**
     * Set only by the constructor, so the highlighted group stays the same for the life of this
     * adapter.
     */
    private Long selectedId;

    public ClockDialPopupAdapter(Context context, List data, Long selectedId) {
        this.context = context;
        this.data = data;
        this.selectedId = selectedId;
    }

    private void onItemClicked(int index, View itemLayout) {
        if (itemClickListener != null) {
            itemClickListener.onItemClick(data, index);
        }
    }

    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, int i) {
        // The divider check uses this adapter position, while the name, colour and click use the
        // bound index i.
        int position = viewHolder.getAdapterPosition();
        Paint tp = viewHolder.text.getPaint();
        // Long.equals compares values, so an id object different from selectedId still matches
        // when the numbers are equal. A null selectedId matches no row.
        if (((ServerClockDialGroupBean)data.get(i)).getId().equals(selectedId)) {
            viewHolder.text.setTextColor(context.getResources().getColor(ColorRes.color_0076FF));
            tp.setFakeBoldText(true);
        } else {
            viewHolder.text.setTextColor(context.getResources().getColor(ColorRes.color_2A2A2A));
            // Bold is switched off again because a reused holder keeps the paint flag from its
            // last bind.
            tp.setFakeBoldText(false);
        }
        // For example, with 5 groups only position 4 hides its divider.
        viewHolder.divider.setVisibility(position == data.size() - 1 ? View.GONE : View.VISIBLE);
        viewHolder.text.setText(NumberUtils.isChinese() ? ((ServerClockDialGroupBean)data.get(i)).getCnName() : ((ServerClockDialGroupBean)data.get(i)).getEnName());
        // The click reports the index bound here, so a reused holder reports its current row.
        viewHolder.itemView.setOnClickListener(view -> onItemClicked(i, view));
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View itemLayout = LayoutInflater.from(context).inflate(LayoutRes.popup_list_item_view, viewGroup, false);
        return new ViewHolder(itemLayout);
    }

    @Override
    public int getItemCount() {
        return null == data ? 0 : data.size();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        private TextView text;
        private View divider;

        public ViewHolder(View view) {
            super(view);
            text = (TextView) view.findViewById(ViewIds.sport_popup_item_text);
            divider = view.findViewById(ViewIds.line);
        }
    }

    public interface OnItemClickListener {

        void onItemClick(List data, int pos);
    }
}
