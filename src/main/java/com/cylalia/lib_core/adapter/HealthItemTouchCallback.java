/*
 * Lets the user reorder HealthOrderAdapter rows by long-press drag. While a drag crosses rows,
 * ItemTouchHelper calls onMove, and each accepted move goes to the adapter's onItemMove, which
 * edits the list and notifies the view; swipes forward to onItemDismiss.
 */
package com.cylalia.lib_core.adapter;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

public class HealthItemTouchCallback extends ItemTouchHelper.Callback {
    //Adapter
    private final HealthOrderAdapter mAdapter;

    //构造传入Adapter
    public HealthItemTouchCallback(HealthOrderAdapter adapter) {
        mAdapter = adapter;
    }

    @Override
    public boolean isLongPressDragEnabled() {
        return true;
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        return false;
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        int dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.START | ItemTouchHelper.END;
        // Gesture swipes are off in isItemViewSwipeEnabled, so this flag matters only for a swipe
        // started by a startSwipe call.
        int swipeFlags = ItemTouchHelper.START;
        return makeMovementFlags(dragFlags, swipeFlags);
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
        //不同Type之间不能移动
        if (viewHolder.getItemViewType() != target.getItemViewType()) {
            return false;
        }
        mAdapter.onItemMove(viewHolder.getAdapterPosition(), target.getAdapterPosition());
        // Returning true tells ItemTouchHelper the move took effect, so it keeps tracking the
        // dragged row from its new spot.
        return true;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        mAdapter.onItemDismiss(viewHolder.getAdapterPosition());
    }
}
