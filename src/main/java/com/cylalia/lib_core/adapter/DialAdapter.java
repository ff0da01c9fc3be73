/*
 * Binds a list of DialData to a RecyclerView grid. onCreateViewHolder inflates each cell and sizes
 * it square from the screen width, and onBindViewHolder loads the item's icon through the shared
 * ImageLoader. A tap on the icon is handed to the listener set with setOnChildItemClickListener.
 * The list is held by reference, so the caller's later edits show up only after a notify call.
 */
package com.cylalia.lib_core.adapter;

import app.res.LayoutRes;
import app.res.ViewIds;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.cylalia.lib_core.bean.dial.DialData;
import com.cylalia.lib_core.tool.DensityUtils;
import com.cylalia.lib_core.tool.ImageLoader;

import java.util.List;

/**
 * Shows local dial icons as square cells, three per row, with rounded corners.
 */
public class DialAdapter extends RecyclerView.Adapter<DialAdapter.ViewHolder> {

    private Context mContext;

    /**
     * Kept as passed; a null list yields no rows in getItemCount.
     */
    private List<DialData> mList;

    /**
     * Stays null until setOnChildItemClickListener is called, and taps are ignored until then.
     */
    private OnChildItemClickListener itemClickListener;

    private int statusBarHeight;

    public DialAdapter(Context context, List<DialData> list, int statusBarHeight) {
        mContext = context;
        mList = list;
        this.statusBarHeight = statusBarHeight;
    }

    @Override
    public DialAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(LayoutRes.adapter_item_dial_detail, parent, false);
        //屏幕宽度减去4个10dp间隙后三等分，item为正方形
        int imgWidth = (DensityUtils.getScreenWidth(mContext) - DensityUtils.dp2px(mContext, 10) * 4) / 3;
        // Inflating against the parent gives the view the parent's layout params, so they are not
        // null here.
        ViewGroup.LayoutParams viewLayoutParams = view.getLayoutParams();
        // Integer division drops any remainder: on a 1080px screen at density 3, 10dp is 30px, so
        // (1080 - 120) / 3 = 320px per side.
        viewLayoutParams.width = imgWidth;
        viewLayoutParams.height = imgWidth;
        view.setLayoutParams(viewLayoutParams);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(DialAdapter.ViewHolder holder, int position) {
        DialData dialData = mList.get(position);
        // The corner radius is converted from 10dp to pixels before loading.
        ImageLoader.getInstance(mContext).loadRounded(dialData.getmIcon(), holder.mIcon, DensityUtils.dp2px(mContext, 10));
        // Passes the whole list together with the position from the last bind.
        holder.mIcon.setOnClickListener(v -> {
            // The listener is read at tap time, so one set after binding still applies.
            if (itemClickListener != null) {
                itemClickListener.onChildItemClick(mList, position, holder.itemView);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mList == null ? 0 : mList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView mIcon;

        public ViewHolder(View itemView) {
            super(itemView);
            mIcon = itemView.findViewById(ViewIds.adapter_item_dial_detail_iv);
        }
    }

    public interface OnChildItemClickListener {
        void onChildItemClick(List<DialData> list, int position, View view);
    }

    public void setOnChildItemClickListener(OnChildItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }
}
