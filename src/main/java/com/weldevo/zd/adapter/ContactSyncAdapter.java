/*
 * Lists contacts as name and phone rows and lets them be reordered or removed in place. Moves and
 * dismissals edit the list passed to the constructor and then call
 * OnItemChangedListener.onItemChanged, so the owner can read the new order from getList.
 */
package com.weldevo.zd.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.weldevo.zd.R;
import com.cylalia.lib_core.bean.dao.ContactData;

import java.util.Collections;
import java.util.List;

public class ContactSyncAdapter extends RecyclerView.Adapter<ContactSyncAdapter.ViewHolder> {

    private Context mContext;

    /**
     * Edited in place by onItemMove and onItemDismiss, so it must be a modifiable list.
     */
    private List<ContactData> mList;

    private OnItemChangedListener mOnItemChangedListener;

    public ContactSyncAdapter(Context context, List<ContactData> list, OnItemChangedListener onItemChangedListener) {
        mContext = context;
        mList = list;
        mOnItemChangedListener = onItemChangedListener;
    }

    @Override
    public ContactSyncAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.adapter_contact_detail, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ContactSyncAdapter.ViewHolder holder, int position) {
        ContactData contactData = mList.get(position);
        holder.mPhoneNumber.setText(contactData.getPhoneNumber());
        holder.mContactName.setText(contactData.getContactName());
    }

    @Override
    public int getItemCount() {
        return mList == null ? 0 : mList.size();
    }

    public List<ContactData> getList() {
        return mList;
    }

    /**
     * Does not notify; the rows change only after the caller makes a notify call.
     */
    public void setList(List<ContactData> list) {
        mList = list;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private TextView mContactName;
        private TextView mPhoneNumber;

        public ViewHolder(View itemView) {
            super(itemView);
            mContactName = itemView.findViewById(R.id.tv_contact_name);
            mPhoneNumber = itemView.findViewById(R.id.tv_contact_phoneNumber);
        }
    }

    /**
     * 拖拽监听修改ui
     *
     * @param fromPosition
     * @param toPosition
     */
    public void onItemMove(int fromPosition, int toPosition) {
        //如果移动的item位置相差大于1，则直接将fromPosition位置的数据直接add到toPosition位置,
        if (Math.abs(fromPosition - toPosition) > 1) {
            // Non-adjacent moves remove and reinsert, e.g. [A,B,C,D] moved from 3 to 1 gives
            // [A,D,B,C], keeping the rows between in order.
            ContactData contactData = mList.get(fromPosition);
            mList.remove(fromPosition);
            mList.add(toPosition, contactData);
        } else {
            //相邻位置直接交换
            Collections.swap(mList, fromPosition, toPosition);
        }
        // Both positions must be valid in the list before the move; the listener must be non-null
        // since it is called directly.
        notifyItemMoved(fromPosition, toPosition);
        mOnItemChangedListener.onItemChanged();
    }

    /**
     * 滑动删除item监听修改ui
     *
     * @param position
     */
    public void onItemDismiss(int position) {
        // Shifts later entries down by one; the listener is told after the view has been notified.
        mList.remove(position);
        notifyItemRemoved(position);
        mOnItemChangedListener.onItemChanged();
    }

    /**
     * 发生改变监听器
     */
    public interface OnItemChangedListener {
        /**
         * Carries no details; listeners re-read the list to see what changed.
         */
        void onItemChanged();
    }
}
