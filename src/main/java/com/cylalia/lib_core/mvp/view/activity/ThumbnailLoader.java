package com.cylalia.lib_core.mvp.view.activity;

import app.res.ViewIds;
import android.view.View;
import android.widget.ImageView;

import com.lxj.xpopup.core.ImageViewerPopupView;

import java.util.List;

import com.lxj.xpopup.interfaces.OnSrcViewUpdateListener;

/**
 * Keeps the image viewer's source view on the grid cell laid out at the viewer's current adapter
 * position in the RecyclerView.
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
        View item = CameraImagesActivity.getRecyclerView(activity).getLayoutManager().findViewByPosition(index);
        ImageView iv = item == null ? null : (ImageView) item.findViewById(ViewIds.riv_pic);
        popupView.updateSrcView(iv);
    }
}
