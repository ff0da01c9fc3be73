/*
 * Shows exactly three rows, each inflated from the medal layout. Binding sets nothing, so every
 * row shows only the static content of that layout, and the recycle hook just defers to the base
 * class.
 */
package com.weldevo.zd.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.weldevo.zd.R;

public class MedalAdapter extends RecyclerView.Adapter<MedalAdapter.ViewHolder> {

    private Context mContext;

    public MedalAdapter(Context context) {
        this.mContext = context;
    }


    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.adapter_medal,parent,false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
    }

    @Override
    public void onViewRecycled(@NonNull ViewHolder holder) {
        super.onViewRecycled(holder);

    }

    @Override
    public int getItemCount() {
        // The row count is fixed at 3 and does not depend on any data.
        return 3;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        private RelativeLayout ll_content;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            ll_content = itemView.findViewById(R.id.ll_content);


        }
    }
}
