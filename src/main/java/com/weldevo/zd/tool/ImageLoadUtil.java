/*
 * Wraps Glide so callers can load images from URLs, files, resource ids or Bitmaps into an
 * ImageView, or a Bitmap target, with one call. A single shared instance holds an application
 * Context. Every load method builds a fresh RequestOptions (priority, disk cache strategy, crop,
 * and an optional circle or rounded-corner transform) and hands it to Glide.with(mContext).
 * Loading runs asynchronously inside Glide, and each method wraps only the request setup in
 * try/catch. So exceptions thrown while building or starting a request are logged, while later
 * network or decode failures never reach these catch blocks.
 */
package com.weldevo.zd.tool;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.weldevo.zd.image.CircleTransform;
import com.weldevo.zd.image.RoundTransform;

import java.io.File;

public class ImageLoadUtil {

    private static final String TAG = "ImageLoadUtil";

    /**
     * Lazily created shared instance; once set it is kept, and later getInstance calls ignore
     * their context argument.
     */
    private static ImageLoadUtil mImageLoadUtil;
    /**
     * Holds the application context rather than the caller's, so the static instance does not keep
     * an Activity alive; stays null if the constructor's lookup threw.
     */
    private Context mContext;

    /**
     * If context is null, getApplicationContext throws NullPointerException, which is caught and
     * logged, so the instance is still created and cached with a null mContext.
     */
    private ImageLoadUtil(Context context) {
        try {
            this.mContext = context.getApplicationContext();
        } catch (Exception e) {
            LogUtil.d(TAG, "error = " + e.getMessage());
        }
    }

    public static ImageLoadUtil getInstance(Context context) {
        // The first, unsynchronized test skips locking once the instance exists; the second test
        // inside the lock stops two threads that both saw null from each building one.
        if (mImageLoadUtil == null) {
            synchronized (ImageLoadUtil.class) {
                if (mImageLoadUtil == null) {
                    ImageLoadUtil.mImageLoadUtil = new ImageLoadUtil(context);
                }
            }
        }
        return ImageLoadUtil.mImageLoadUtil;
    }

    // --------------------普通图片

    /**
     * 加载服务器图片
     * @param url
     * @param imageView
     */
    public void loadImage(String url, ImageView imageView) {
        try {
            // ALL keeps both the downloaded original and the decoded result on disk, so a repeat
            // load of the same URL can skip the network; no crop is requested, so scaling follows
            // the ImageView's scale type.
            RequestOptions options = new RequestOptions()
                    .priority(Priority.NORMAL)
                    .diskCacheStrategy(DiskCacheStrategy.ALL);
            // asBitmap decodes a single static frame, so an animated source shows only its first
            // frame.
            Glide.with(mContext).asBitmap().load(url).apply(options).into(imageView);
        } catch (Exception e) {
            LogUtil.d(TAG, "error = " + e.getMessage());
        }
    }

    /**
     * centerCrop fills the view and trims the overflow, e.g. a 400x200 file in a 100x100 view is
     * scaled to 200x100 and 50 px is cut from each side.
     */
    public void loadFile(File file, ImageView imageView) {
        try {
            RequestOptions options = new RequestOptions()
                    .centerCrop()
                    .priority(Priority.NORMAL)
                    .diskCacheStrategy(DiskCacheStrategy.ALL);
            Glide.with(mContext).asBitmap().load(file).apply(options).into(imageView);
        } catch (Exception e) {
            LogUtil.d(TAG, "error = " + e.getMessage());
        }
    }

    /**
     * Delivers the decoded Bitmap to the caller's target instead of a view; exceptions here go to
     * printStackTrace rather than LogUtil.
     */
    public void loadBitMap(String url, final SimpleTarget<Bitmap> target) {
        try {
            RequestOptions options = new RequestOptions()
                    .priority(Priority.NORMAL)
                    .diskCacheStrategy(DiskCacheStrategy.ALL);
            Glide.with(mContext).asBitmap().load(url).apply(options).into(target);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 加载本地
     * @param id
     * @param imageView
     */
    public void loadLocalImage(int id, ImageView imageView) {
        try {
            RequestOptions options = new RequestOptions()
                    .centerCrop()
                    .priority(Priority.NORMAL)
                    .diskCacheStrategy(DiskCacheStrategy.ALL);
            // Without asBitmap or asGif, Glide picks the Drawable type from whatever the resource
            // decodes to.
            Glide.with(mContext).load(id).apply(options).into(imageView);
        } catch (Exception e) {
            LogUtil.d(TAG, "error = " + e.getMessage());
        }
    }

    /**
     * 加载本地图片（含宽高设置）
     * @param id        资源id
     * @param imageView
     * @param with      宽
     * @param height    高
     */
    public void loadLocalImage(int id, ImageView imageView, int with, int height) {
        try {
            // override fixes the decode size in pixels regardless of the view's measured size,
            // e.g. with=200 and height=100 yield a 200x100 center-cropped image.
            RequestOptions options = new RequestOptions()
                    .centerCrop()
                    .priority(Priority.NORMAL)
                    .override(with, height)
                    .diskCacheStrategy(DiskCacheStrategy.ALL);
            Glide.with(mContext).load(id).apply(options).into(imageView);
        } catch (Exception e) {
            LogUtil.d(TAG, "error = " + e.getMessage());
        }
    }

    //加载Bitmap
    public void loadLocalImage(Bitmap bitmap, ImageView imageView) {
        try {
            RequestOptions options = new RequestOptions()
                    .centerCrop()
                    .priority(Priority.NORMAL)
                    .diskCacheStrategy(DiskCacheStrategy.ALL);
            Glide.with(mContext).load(bitmap).apply(options).into(imageView);
        } catch (Exception e) {
            LogUtil.d(TAG, "error = " + e.getMessage());
        }
    }

    /**
     * 加载gif动态图
     * @param id
     * @param imageView
     */
    public void loadLocalGif(int id, ImageView imageView) {
        try {
            RequestOptions options = new RequestOptions()
                    .centerCrop()
                    .priority(Priority.NORMAL)
                    .diskCacheStrategy(DiskCacheStrategy.ALL);
            // asGif requires the resource to decode as an animated GIF; a non-GIF resource fails
            // the load instead of showing a still image.
            Glide.with(mContext).asGif().load(id).apply(options).into(imageView);
        } catch (Exception e) {
            LogUtil.d(TAG, "error = " + e.getMessage());
        }
    }

    // --------------------椭圆形图片

    /**
     * 加载服务器图片并转为椭圆
     * @param url
     * @param imageView
     */
    public void loadImageOval(String url, ImageView imageView) {
        try {
            // No disk cache strategy is set, so Glide's default applies here, unlike
            // loadLocalImageOval, which uses ALL.
            RequestOptions options = new RequestOptions()
                    .centerCrop()
                    .priority(Priority.NORMAL)
                    .transform(new CircleTransform());
            Glide.with(mContext).load(url).apply(options).into(imageView);
        } catch (Exception e) {
            LogUtil.d(TAG, "error = " + e.getMessage());
        }
    }

    /**
     * 加载Bitmap并转为椭圆
     * @param bitmap
     * @param imageView
     */
    public void loadImageOval(Bitmap bitmap, ImageView imageView) {
        try {
            RequestOptions options = new RequestOptions()
                    .centerCrop()
                    .priority(Priority.NORMAL)
                    .transform(new CircleTransform());
            // The Bitmap is already in memory, so only the crop and CircleTransform are applied
            // before display.
            Glide.with(mContext).load(bitmap).apply(options).into(imageView);
        } catch (Exception e) {
            LogUtil.d(TAG, "error = " + e.getMessage());
        }
    }

    /**
     * 加载本地并转为椭圆
     * @param id
     * @param imageView
     */
    public void loadLocalImageOval(int id, ImageView imageView) {
        // Same circle transform as the URL overload, but with ALL caching for the resource id.
        try {
            RequestOptions options = new RequestOptions()
                    .centerCrop()
                    .priority(Priority.NORMAL)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .transform(new CircleTransform());
            Glide.with(mContext).load(id).apply(options).into(imageView);
        } catch (Exception e) {
            LogUtil.d(TAG, "error = " + e.getMessage());
        }
    }

    // --------------------圆角图片

    /**
     * 加载服务器图片并设置圆角
     * @param url
     * @param imageView
     * @param roundPixels 圆角数值
     */
    public void loadImageRound(String url, ImageView imageView, int roundPixels) {
        try {
            // roundPixels goes straight to RoundTransform, which decides how that corner radius is
            // drawn.
            RequestOptions options = new RequestOptions()
                    .centerCrop()
                    .priority(Priority.NORMAL)
                    .transform(new RoundTransform(roundPixels));
            Glide.with(mContext).load(url).apply(options).into(imageView);
        } catch (Exception e) {
            LogUtil.d(TAG, "error = " + e.getMessage());
        }
    }

    /**
     * 加载Bitmap并设置圆角
     * @param bitmap
     * @param imageView
     * @param roundPixels
     */
    public void loadImageRound(Bitmap bitmap, ImageView imageView, int roundPixels) {
        try {
            RequestOptions options = new RequestOptions()
                    .centerCrop()
                    .priority(Priority.NORMAL)
                    .transform(new RoundTransform(roundPixels));
            Glide.with(mContext).load(bitmap).apply(options).into(imageView);
        } catch (Exception e) {
            LogUtil.d(TAG, "error = " + e.getMessage());
        }
    }

    /**
     * 加载本地图片并设置圆角
     * @param id
     * @param imageView
     * @param roundPixels
     */
    public void loadLocalImageRound(int id, ImageView imageView, int roundPixels) {
        // Same as the URL overload but loads a resource id; no disk cache strategy is set, so
        // Glide's default applies.
        try {
            RequestOptions options = new RequestOptions()
                    .centerCrop()
                    .priority(Priority.NORMAL)
                    .transform(new RoundTransform(roundPixels));
            Glide.with(mContext).load(id).apply(options).into(imageView);
        } catch (Exception e) {
            LogUtil.d(TAG, "error = " + e.getMessage());
        }
    }

    /**
     * 加载服务器图片并指定圆角位置
     * @param url
     * @param imageView
     * @param roundPixels 圆角数值
     * @param cornerType  圆角方向
     */
    public void loadImageRound(String url, ImageView imageView, int roundPixels, RoundTransform.CornerType cornerType) {
        try {
            // cornerType picks which corners RoundTransform rounds; the radius still comes from
            // roundPixels.
            RequestOptions options = new RequestOptions()
                    .centerCrop()
                    .priority(Priority.NORMAL)
                    .transform(new RoundTransform(roundPixels, cornerType));
            Glide.with(mContext).load(url).apply(options).into(imageView);
        } catch (Exception e) {
            LogUtil.d(TAG, "error = " + e.getMessage());
        }
    }

    /**
     * 加载本地图片并指定圆角
     * @param id
     * @param imageView
     * @param roundPixels
     * @param cornerType
     */
    public void loadLocalImageRound(int id, ImageView imageView, int roundPixels, RoundTransform.CornerType cornerType) {
        try {
            RequestOptions options = new RequestOptions()
                    .centerCrop()
                    .priority(Priority.NORMAL)
                    .transform(new RoundTransform(roundPixels, cornerType));
            Glide.with(mContext).load(id).apply(options).into(imageView);
        } catch (Exception e) {
            LogUtil.d(TAG, "error = " + e.getMessage());
        }
    }

    // --------------------使用通用RequestOptions参数设置图片

    /**
     * 加载GIF图片
     * @param id
     * @param imageView
     */
    public void loadImageGif(int id, ImageView imageView) {
        try {
            // RESOURCE caches only the decoded result on disk, not the source data; the platform
            // error drawable is shown if the load fails, and HIGH priority puts this request ahead
            // of NORMAL ones.
            RequestOptions options = new RequestOptions()
                    .centerCrop()
                    .error(android.R.drawable.stat_notify_error)
                    .priority(Priority.HIGH)
                    .diskCacheStrategy(DiskCacheStrategy.RESOURCE);
            //动态图加载监听
            Glide.with(mContext).load(id).listener(new RequestListener<Drawable>() {
                // Returning false leaves the failure unhandled, so Glide still puts the error
                // drawable into the view.
                @Override
                public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                    return false;
                }

                // Returning false lets Glide place the drawable into the ImageView as usual;
                // returning true would leave the view unchanged.
                @Override
                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                    return false;
                }
            }).apply(options).into(imageView);
        } catch (Exception e) {
            LogUtil.d(TAG, "error = " + e.getMessage());
        }
    }


    /**
     * Same options as the resource-id overload, but asGif forces GIF decoding, so a URL to a still
     * image fails and the error drawable is shown.
     */
    public void loadImageGif(String url, ImageView imageView) {
        try {
            RequestOptions options = new RequestOptions()
                    .centerCrop()
                    .error(android.R.drawable.stat_notify_error)
                    .priority(Priority.HIGH)
                    .diskCacheStrategy(DiskCacheStrategy.RESOURCE);
            Glide.with(mContext).asGif().load(url).apply(options).into(imageView);
        } catch (Exception e) {
            LogUtil.d(TAG, "error = " + e.getMessage());
        }
    }

}
