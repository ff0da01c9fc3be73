package com.cylalia.lib_core.mvp.view.activity;

import android.widget.ImageView;

import com.lxj.xpopup.core.ImageViewerPopupView;
import com.cylalia.lib_core.R;

import java.util.List;

import callback.SrcViewUpdateListener;

class ImagePreviewListener implements SrcViewUpdateListener {

    final ThemeInfoActivity activity;
    final List images;

    ImagePreviewListener(ThemeInfoActivity activity, List images) {
        this.activity = activity;
        this.images = images;
    }

    @Override
    public void onPageSelected(ImageViewerPopupView popupView, int position) {
        // Selecting a viewer page moves the preview pager to the same page without animation. The
        // pager's matching child image becomes the viewer's source view.
        int currentItem = position % images.size();
        ThemeInfoActivity.getPreviewPager(activity).setCurrentItem(position, false);
        popupView.updateSrcView((ImageView) ThemeInfoActivity.getPreviewPager(activity).getChildAt(position).findViewById(R.id.iv_pic));
    }
}
