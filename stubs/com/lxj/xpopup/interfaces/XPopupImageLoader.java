package com.lxj.xpopup.interfaces;

import android.widget.ImageView;

/** Stand-in for XPopup's image loader: puts the image at uri into the viewer's page. */
public interface XPopupImageLoader {
    void loadImage(int position, Object uri, ImageView imageView);
}
