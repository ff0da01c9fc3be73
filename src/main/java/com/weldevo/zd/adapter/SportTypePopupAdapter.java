/*
 * Lists sport types in a popup. The entry whose type equals the index passed at construction gets
 * one colour and fake-bold text, and the others get another colour and regular text. A divider
 * shows under every row except the last, and taps pass the list and the row position to an
 * optional listener.
 */
package com.weldevo.zd.adapter;

import android.content.Context;
import android.text.TextPaint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.weldevo.zd.R;
import com.cylalia.lib_core.bean.sport.SportTypeEntity;

import java.util.List;

public class SportTypePopupAdapter extends RecyclerView.Adapter<SportTypePopupAdapter.ViewHolder> {
    private Context mContext;
    private List<SportTypeEntity> mList;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    private OnItemClickListener onItemClickListener;
    /**
     * Sport type value to highlight. It is compared against each entity's getType(), not against
     * list positions.
     */
    private int index;

    public SportTypePopupAdapter(Context mContext, List<SportTypeEntity> mList,int index) {
        this.mContext = mContext;
        this.mList = mList;
        this.index = index;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.popup_list_item_view, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        int pos = holder.getAdapterPosition();
        TextPaint paint = holder.mSportType.getPaint();
        if (mList.get(position).getType() == index){
            holder.mSportType.setTextColor(mContext.getResources().getColor(R.color.color_0076FF));
            // Both branches set the colour and the bold flag, because a recycled holder may still
            // carry the highlight styling of an earlier row.
            paint.setFakeBoldText(true);
        }else {
            holder.mSportType.setTextColor(mContext.getResources().getColor(R.color.color_2A2A2A));
            paint.setFakeBoldText(false);
        }
        // The last row hides its divider. For example, in a 4-item list only position 3 is set to
        // GONE.
        holder.mLine.setVisibility(pos == (mList.size() -1) ? View.GONE :View.VISIBLE);
        holder.mSportType.setText(mList.get(position).getSportName());
        holder.itemView.setOnClickListener(view -> {
            if (onItemClickListener != null){
                // The listener is looked up when the click happens, and it receives the position
                // captured at bind time.
                onItemClickListener.onItemClick(mList, position);
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list shows no rows.
        return mList == null ? 0 : mList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private TextView mSportType;
        private View mLine;

        public ViewHolder(View view) {
            super(view);
            mSportType = (TextView) view.findViewById(R.id.sport_popup_item_text);
            mLine = view.findViewById(R.id.line);
        }
    }
    public interface OnItemClickListener{
        void onItemClick(List<SportTypeEntity> list, int position);
    }
}
