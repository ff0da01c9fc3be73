package com.lxj.xpopup;

import android.content.Context;
import android.widget.ImageView;

import com.lxj.xpopup.core.ImageViewerPopupView;
import com.lxj.xpopup.interfaces.OnImageViewerLongPressListener;
import com.lxj.xpopup.interfaces.OnSrcViewUpdateListener;
import com.lxj.xpopup.interfaces.XPopupImageLoader;

import java.util.List;

/**
 * Stand-in for XPopup (com.github.li-xiaojun:XPopup, JitPack only): the builder of the image
 * viewer, with the calls the program makes.
 */
public class XPopup {

    public static class Builder {
        private final Context context;
        private boolean destroyOnDismiss;
        private int navigationBarColor;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder isDestroyOnDismiss(boolean destroyOnDismiss) {
            this.destroyOnDismiss = destroyOnDismiss;
            return this;
        }

        public Builder navigationBarColor(int color) {
            this.navigationBarColor = color;
            return this;
        }

        /**
         * A viewer paging through urls from currentPosition; srcView is the image it opens from.
         * The placeholder, save button and long-press settings are kept but not drawn.
         */
        public ImageViewerPopupView asImageViewer(ImageView srcView, int currentPosition, List<Object> urls,
                                                  boolean isInfinite, boolean isShowPlaceHolder, int placeholderColor,
                                                  int placeholderStroke, int placeholderRadius, boolean isShowSaveBtn,
                                                  int bgColor, OnSrcViewUpdateListener srcViewUpdateListener,
                                                  XPopupImageLoader imageLoader, OnImageViewerLongPressListener longPressListener) {
            // Unlike XPopup, whose builder hands the placeholder settings and the long-press
            // listener on to the viewer, this stub ignores those arguments.
            ImageViewerPopupView popupView = new ImageViewerPopupView(context);
            popupView.setSrcView(srcView, currentPosition);
            popupView.setImageUrls(urls);
            popupView.isInfinite(isInfinite);
            popupView.isShowSaveButton(isShowSaveBtn);
            popupView.setBgColor(bgColor);
            popupView.setSrcViewUpdateListener(srcViewUpdateListener);
            popupView.setXPopupImageLoader(imageLoader);
            popupView.destroyOnDismiss = destroyOnDismiss;
            popupView.navigationBarColor = navigationBarColor;
            return popupView;
        }
    }
}
