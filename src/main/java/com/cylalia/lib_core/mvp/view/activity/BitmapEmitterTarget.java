/*
 * Turns a Glide bitmap load into an RxJava Single. When the image is ready, the bitmap goes to the
 * emitter's onSuccess. When the load fails, the emitter gets an ImageLoadException through
 * tryOnError, which does not throw if the downstream has already been disposed. Both outcomes are
 * logged under the activity's tag.
 */
package com.cylalia.lib_core.mvp.view.activity;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.cylalia.lib_core.tool.LogUtils;

import io.reactivex.SingleEmitter;

class BitmapEmitterTarget extends SimpleTarget<Bitmap> {
    final DialXkyCustomActivity activity;
    final SingleEmitter emitter;

    BitmapEmitterTarget(DialXkyCustomActivity reference, SingleEmitter emitter) {
        this.activity = reference;
        this.emitter = emitter;
    }

    @Override
    public void onResourceReady(Bitmap bitmap, Transition<? super Bitmap> transition) {
        LogUtils.debug(DialXkyCustomActivity.getTag(), "onResourceReady");
        emitter.onSuccess(bitmap);
    }

    @Override
    public void onLoadFailed(Drawable errorDrawable) {
        LogUtils.warn(DialXkyCustomActivity.getTag(), "onLoadFailed");
        emitter.tryOnError(new DialXkyCustomActivity.ImageLoadException());
    }
}
