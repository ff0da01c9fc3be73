/*
 * Spaces the items of a two-column RecyclerView grid. Each item gets a top gap, and the outer
 * edges get a full gap while the inner edge gets half. Two neighbouring halves add up to one full
 * gap between the columns.
 */
package com.cylalia.lib_core.adapter.Decoration;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.cylalia.lib_core.tool.DensityUtils;

public class ClockDialDecoration extends RecyclerView.ItemDecoration {
    private int itemSpace;

    public ClockDialDecoration(Context context) {
        itemSpace = DensityUtils.dp2px(context, 10);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {

        int position = parent.getChildAdapterPosition(view);

        outRect.top = itemSpace;

        // Even positions are the left column and odd positions the right. With itemSpace 20 px, a
        // left item gets left 20 and right 10, and a right item gets left 10 and right 20, so the
        // middle gap is 20. An odd itemSpace such as 21 gives a middle gap of 20. A position of -1
        // gives -1 % 2 == -1, so it falls into the right-column branch.
        if (position % 2 == 0) {
            //位于左边
            outRect.left = itemSpace;
            outRect.right = itemSpace / 2;
        } else {
            //位于右边
            outRect.left = itemSpace / 2;
            outRect.right = itemSpace;
        }

    }
}
