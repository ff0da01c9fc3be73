/*
 * Shows dial images in square cells sized to fit three per screen width, with an edit badge on
 * editable dials. Tapping a dial's image passes the whole list, the bound position and the row
 * view to OnChildItemClickListener.
 */
package com.weldevo.zd.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.weldevo.zd.R;
import com.weldevo.zd.bean.dial.DialXkyData;
import com.weldevo.zd.tool.ImageLoadUtil;
import com.weldevo.zd.tool.WindowUtils;

import java.util.List;

public class DialXkyAdapter extends RecyclerView.Adapter<DialXkyAdapter.ViewHolder> {

    private Context mContext;

    private List<DialXkyData> mList;

    private OnChildItemClickListener itemClickListener;

    public DialXkyAdapter(Context context, List<DialXkyData> list) {
        mContext = context;
        mList = list;
    }

    @Override
    public DialXkyAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.adapter_item_dial_xky_detail, parent, false);
        //屏幕宽度减去4个10dp间隙后三等分，item为正方形
        int imgWidth = (WindowUtils.getScreenWight(mContext) - WindowUtils.dipToPx(mContext, 10) * 4) / 3;
        // Non-null only because inflate got the parent, which builds params from the item root's
        // layout attributes.
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        layoutParams.width = imgWidth;
        layoutParams.height = imgWidth;
        view.setLayoutParams(layoutParams);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(DialXkyAdapter.ViewHolder holder, int position) {
        DialXkyData dialXkyData = mList.get(position);
        ImageLoadUtil.getInstance(mContext).loadImage(dialXkyData.getAppDisplayImage(), holder.mIcon);
        // Visibility is set on every bind, so a recycled row never keeps the badge from a previous
        // dial.
        holder.mEditIcon.setVisibility(dialXkyData.isEditable() ? View.VISIBLE : View.GONE);
        // The listener field is read at click time, while the position is the one given to this
        // bind.
        holder.mIcon.setOnClickListener(v -> {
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
        private ImageView mEditIcon;

        public ViewHolder(View itemView) {
            super(itemView);
            mIcon = itemView.findViewById(R.id.adapter_item_dial_xky_detail_iv);
            mEditIcon = itemView.findViewById(R.id.adapter_item_dial_xky_edit_iv);
        }
    }

    public interface OnChildItemClickListener {
        void onChildItemClick(List<DialXkyData> list, int position, View view);
    }

    public void setOnChildItemClickListener(OnChildItemClickListener itemClickListener) {
        // Passing null clears the listener, after which taps do nothing.
        this.itemClickListener = itemClickListener;
    }
}
