/*
 * Puts prebuilt card views into a RecyclerView: each HealthOrder supplies its own View, and each
 * row only hosts that view inside a RelativeLayout container. Binding adds the order's view to the
 * row's container, and recycling removes it again. That frees the card view so it can be added to
 * another row later.
 */
package com.cylalia.lib_core.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import app.res.LayoutRes;
import app.res.ViewIds;
import com.cylalia.lib_core.bean.health.HealthOrder;
import com.cylalia.lib_core.tool.LogUtils;

import java.util.List;

public class HealthAdapter extends RecyclerView.Adapter<HealthAdapter.ViewHolder> {
    private final String TAG = "HealthAdapter";

    private Context mContext;

    private List<HealthOrder> mList;


    public HealthAdapter(Context context, List<HealthOrder> list) {
        mContext = context;
        mList = list;
    }

    /** The cards come later through setData; rows inflate with the list's context. */
    public HealthAdapter() {
    }

    /** Shows these cards in place of the current ones. */
    public void setData(List<HealthOrder> list) {
        mList = list;
        notifyDataSetChanged();
    }

    @Override
    public HealthAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // With the parent passed, the layout_ attributes on the item's root are applied.
        View view = LayoutInflater.from(mContext != null ? mContext : parent.getContext()).inflate(LayoutRes.adapter_health, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onViewRecycled(ViewHolder holder) {
        super.onViewRecycled(holder);
        // A View can have only one parent, so without this removal, binding the same card into
        // another row would throw from addView.
        holder.ll_content.removeAllViews();
    }

    @Override
    public void onBindViewHolder(HealthAdapter.ViewHolder holder, int position) {
        // The row shows whatever view the order returns; nothing here sets text or images.
        HealthOrder dialData = mList.get(position);
        View view = dialData.getView();
        LogUtils.d(TAG, "position = " + position + "dialData = " + dialData.toString());
        holder.ll_content.addView(view);
    }

    @Override
    public int getItemCount() {
        // A null list, as left by the no-argument constructor until setData runs, counts as empty.
        return mList == null ? 0 : mList.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        private RelativeLayout ll_content;
        public ViewHolder(View view) {
            super(view);
            ll_content = view.findViewById(ViewIds.ll_content);

        }
    }
}
