/*
 * Supplies FlowableTransformers for compose that subscribe on the RxJava io scheduler and deliver
 * results on the Android main thread.
 */
package com.cylalia.lib_core.tool;

import io.reactivex.Flowable;
import io.reactivex.FlowableTransformer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import org.reactivestreams.Publisher;

public abstract class RxSchedulers {
    /**
     * 调度器转换，子线程执行，主线程接收
     */
    public static <T> FlowableTransformer<T, T> ioToMainTransformer() {
        // Delegates to the raw-typed helper below, which applies the same subscribeOn/observeOn
        // pair as applySchedulers().
        return f -> applySchedulers(f);
    }

    /**
     * The same scheduling as ioToMainTransformer, typed by the stream it is composed into.
     */
    public static <T> FlowableTransformer<T, T> applySchedulers() {
        return f -> f.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 调度器应用，子线程执行，主线程接收
     */
    private static Publisher applySchedulers(Flowable f) {
        return f.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }
}
