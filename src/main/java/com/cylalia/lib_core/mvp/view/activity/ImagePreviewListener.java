package com.cylalia.lib_core.mvp.view.activity;

import android.view.View;
import android.widget.ImageView;

import com.lxj.xpopup.core.ImageViewerPopupView;
import com.cylalia.lib_core.R;

import java.util.List;

import com.lxj.xpopup.interfaces.OnSrcViewUpdateListener;

class ImagePreviewListener implements OnSrcViewUpdateListener {

    final ThemeInfoActivity activity;
    final List images;

    ImagePreviewListener(ThemeInfoActivity activity, List images) {
        this.activity = activity;
        this.images = images;
    }

    @Override
    public void onSrcViewUpdate(ImageViewerPopupView popupView, int position) {
        // Selecting a viewer page moves the preview pager to the same page without animation. The
        // image of the pager's page for that position becomes the viewer's source view.
        int currentItem = position % images.size();
        ThemeInfoActivity.getPreviewPager(activity).setCurrentItem(currentItem, false);
        View page = ThemeInfoActivity.getPreviewPager(activity).findViewWithTag(currentItem);
        popupView.updateSrcView(page == null ? null : (ImageView) page.findViewById(R.id.iv_pic));
    }
}
