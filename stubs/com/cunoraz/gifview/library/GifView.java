package com.cunoraz.gifview.library;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

/**
 * Stand-in for the GifView library (com.github.Cutta:GifView, JitPack only): shows a GIF resource
 * and runs its frames while playing. A resource that is no GIF (a placeholder shape) is drawn as
 * it is.
 */
public class GifView extends View {

    private Movie mMovie;
    private Drawable mDrawable;
    private boolean mPaused = true;
    private long mStart;
    private int mPausedTime;

    /**
     * The attributes are ignored in this stub, unlike the library's GifView, which reads its GIF
     * resource and paused state from them; set both in code with setGifResource and play.
     */
    public GifView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setGifResource(int resId) {
        mMovie = Movie.decodeStream(getResources().openRawResource(resId));
        mDrawable = mMovie == null ? getContext().getDrawable(resId) : null;
        invalidate();
    }

    public void play() {
        if (mPaused) {
            mPaused = false;
            mStart = SystemClock.uptimeMillis() - mPausedTime;
            invalidate();
        }
    }

    public void pause() {
        if (!mPaused) {
            mPaused = true;
            mPausedTime = (int) (SystemClock.uptimeMillis() - mStart);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mMovie != null) {
            int duration = mMovie.duration() > 0 ? mMovie.duration() : 1000;
            mMovie.setTime(mPaused ? mPausedTime % duration : (int) ((SystemClock.uptimeMillis() - mStart) % duration));
            mMovie.draw(canvas, 0, 0);
            if (!mPaused) {
                postInvalidateOnAnimation();
            }
        } else if (mDrawable != null) {
            mDrawable.setBounds(0, 0, getWidth(), getHeight());
            mDrawable.draw(canvas);
        }
    }
}
