/*
 * Spaces the items of a three-column RecyclerView grid. Each item gets a top gap, the outer edges
 * get a full gap, and each inner edge gets half. Two halves meet between columns, so every gap
 * between columns equals the gap at the edges.
 */
package com.cylalia.lib_core.adapter.Decoration;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.cylalia.lib_core.tool.DensityUtils;

public class DialDecoration extends RecyclerView.ItemDecoration {
    private int itemSpace;

    public DialDecoration(Context context) {
        itemSpace = DensityUtils.dp2px(context, 10);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {

        int position = parent.getChildAdapterPosition(view);

        outRect.top = itemSpace;

        // The column is the position mod 3. Position 4 gives 1, the middle column, which gets a
        // half gap on both sides. With itemSpace 20 px the row reads 20 | 10+10 | 10+10 | 20. A
        // position of -1 gives -1 % 3 == -1 and takes the default (right-column) branch.
        switch (position % 3) {
            case 0:
                outRect.left = itemSpace;
                outRect.right = itemSpace / 2;
                break;
            case 1:
                outRect.left = itemSpace / 2;
                outRect.right = itemSpace / 2;
                break;
            default:
                outRect.left = itemSpace / 2;
                outRect.right = itemSpace;
                break;
        }
    }
}
