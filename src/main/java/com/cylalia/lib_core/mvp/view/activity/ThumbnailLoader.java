package com.cylalia.lib_core.mvp.view.activity;

import app.res.ViewIds;
import android.widget.ImageView;

import com.lxj.xpopup.core.ImageViewerPopupView;

import java.util.List;

import com.lxj.xpopup.interfaces.OnSrcViewUpdateListener;

/**
 * Keeps the image viewer's source view on the grid cell found at the viewer's current position
 * among the RecyclerView's children.
 */
class ThumbnailLoader implements OnSrcViewUpdateListener {

    final CameraImagesActivity activity;
    final List list;

    ThumbnailLoader(CameraImagesActivity activity, List list) {
        this.activity = activity;
        this.list = list;
    }

    @Override
    public void onSrcViewUpdate(ImageViewerPopupView popupView, int position) {
        int index = position % list.size();
        ImageView iv = (ImageView) CameraImagesActivity.getRecyclerView(activity).getChildAt(index).findViewById(ViewIds.riv_pic);
        popupView.updateSrcView(iv);
    }
}
