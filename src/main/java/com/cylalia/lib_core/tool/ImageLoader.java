package com.cylalia.lib_core.tool;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;

/**
 * Loads images into views with Glide: urls, files, resources, bitmaps and gifs, plain, round or
 * with rounded corners.
 */
public class ImageLoader {

    private final Context context;

    private ImageLoader(Context context) {
        this.context = context;
    }

    public static ImageLoader with(Context context) {
        return new ImageLoader(context);
    }

    public static ImageLoader getInstance(Context context) {
        return new ImageLoader(context);
    }

    public static ImageLoader getLoader(Context context) {
        return new ImageLoader(context);
    }

    /** A loader on the application context. */
    public static ImageLoader getInstance() {
        return new ImageLoader(AppUtils.context);
    }

    private RequestManager glide() {
        return Glide.with(context);
    }

    /** Any model Glide takes: url or path text, File, Uri, resource id, Bitmap. */
    public void load(Object model, ImageView view) {
        glide().load(model).into(view);
    }

    /** A gif (or other animated) resource played loopCount times. */
    public void load(int resId, ImageView view, int loopCount) {
        loadAnimated(resId, view, loopCount);
    }

    public void loadImage(Object model, ImageView view) {
        load(model, view);
    }

    public void loadImage(Object model, ImageView view, int radius) {
        loadRounded(model, view, radius);
    }

    public void displayImage(String url, ImageView view) {
        load(url, view);
    }

    public void loadUrl(String url, ImageView view) {
        load(url, view);
    }

    public void loadUrl(String url, ImageView view, int radius) {
        loadRounded(url, view, radius);
    }

    public void loadRes(int resId, ImageView view) {
        load(resId, view);
    }

    public void loadResource(int resId, ImageView view) {
        load(resId, view);
    }

    public void loadResSized(int resId, ImageView view, int width, int height) {
        glide().load(resId).override(width, height).into(view);
    }

    public void loadBitmap(Bitmap bitmap, ImageView view) {
        load(bitmap, view);
    }

    public void loadBitmap(Bitmap bitmap, ImageView view, int radius) {
        loadRounded(bitmap, view, radius);
    }

    /** Fetches the url as a bitmap into the target. */
    public void loadBitmap(String url, SimpleTarget<Bitmap> target) {
        glide().asBitmap().load(url).into(target);
    }

    public void loadCircle(Object model, ImageView view) {
        glide().load(model).apply(RequestOptions.circleCropTransform()).into(view);
    }

    public void loadRoundRes(int resId, ImageView view) {
        loadCircle(resId, view);
    }

    /** Centre-cropped with corners of the given radius in pixels. */
    public void loadRounded(Object model, ImageView view, int radius) {
        glide().load(model).transform(new CenterCrop(), new RoundedCorners(Math.max(1, radius))).into(view);
    }

    /**
     * Shaped like a watch screen of width x height with corner radius corners (in the watch's
     * pixels): sized to the screen, the corners rounded in proportion.
     */
    public void loadRounded(Object model, ImageView view, int corners, int width, int height) {
        glide().load(model).override(width, height)
                .transform(new CenterCrop(), new RoundedCorners(Math.max(1, corners)))
                .into(view);
    }

    public void loadRoundRect(Object model, ImageView view, int corners, int width, int height) {
        loadRounded(model, view, corners, width, height);
    }

    public void loadGif(Object model, ImageView view) {
        glide().asGif().load(model).into(view);
    }

    /**
     * Plays an animated resource loopCount times, then keeps its last frame. A resource that is
     * not a gif is shown as a still image.
     */
    public void loadAnimated(int resId, ImageView view, int loopCount) {
        glide().asGif().load(resId).listener(new RequestListener<GifDrawable>() {
            @Override
            public boolean onLoadFailed(GlideException e, Object model, Target<GifDrawable> target, boolean isFirstResource) {
                view.post(() -> view.setImageResource(resId));
                return true;
            }

            @Override
            public boolean onResourceReady(GifDrawable resource, Object model, Target<GifDrawable> target, DataSource dataSource, boolean isFirstResource) {
                resource.setLoopCount(loopCount);
                return false;
            }
        }).into(view);
    }

    /** Fetches the image into Glide's cache so a later load shows it at once. */
    public void preload(String model) {
        glide().load(model).preload();
    }

    /** Fetches the skin image set by the user, so the screens show it from the cache. */
    public void loadSkin(String url) {
        preload(url);
    }

    /** Back to the app's own look: the stored skin is forgotten. */
    public void restoreDefaultSkin() {
        SPUtils.remove(context, "skin_path");
    }

    /** Drops Glide's memory cache (call on the main thread). */
    public void clearCache() {
        Glide.get(context).clearMemory();
    }
}
