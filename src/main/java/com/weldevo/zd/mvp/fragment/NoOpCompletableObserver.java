/*
 * CompletableObserver that ignores subscription, completion and errors, so a Completable
 * subscribed with it runs for its side effects only and any error is dropped.
 */
package com.weldevo.zd.mvp.fragment;

import io.reactivex.CompletableObserver;
import io.reactivex.disposables.Disposable;

class NoOpCompletableObserver implements CompletableObserver {
    final DeviceFragment deviceFragment;

    NoOpCompletableObserver(DeviceFragment deviceFragment) {
        this.deviceFragment = deviceFragment;
    }

    @Override
    public void onSubscribe(Disposable disposable) {}

    @Override
    public void onComplete() {}

    @Override
    public void onError(Throwable throwable) {}
}
