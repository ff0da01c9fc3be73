package com.cylalia.lib_core.mvp.view.activity;

import app.res.ViewIds;
import android.widget.ImageView;

import com.lxj.xpopup.core.ImageViewerPopupView;

import java.util.List;

import k4.e_2;

/**
 * Keeps the image viewer's source view on the grid cell found at the viewer's current position
 * among the RecyclerView's children.
 */
class ThumbnailLoader implements e_2 {

    final CameraImagesActivity activity;
    final List list;

    ThumbnailLoader(CameraImagesActivity activity, List list) {
        this.activity = activity;
        this.list = list;
    }

    @Override
    public void a(ImageViewerPopupView popupView, int position) {
        int index = position % list.size();
        ImageView iv = (ImageView) CameraImagesActivity.getRecyclerView(activity).getChildAt(position).findViewById(ViewIds.riv_pic);
        popupView.updateSrcView(iv);
    }
}
