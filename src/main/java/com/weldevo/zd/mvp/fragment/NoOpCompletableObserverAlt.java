/*
 * Observer that does nothing on any Completable event; subscribing with it ignores the Disposable,
 * so the work cannot be cancelled from here, and it swallows errors.
 */
package com.weldevo.zd.mvp.fragment;

import io.reactivex.CompletableObserver;
import io.reactivex.disposables.Disposable;

class NoOpCompletableObserverAlt implements CompletableObserver {
    final DeviceFragment deviceFragment;

    NoOpCompletableObserverAlt(DeviceFragment deviceFragment) {
        this.deviceFragment = deviceFragment;
    }

    @Override
    public void onComplete() {}

    @Override
    public void onError(Throwable th) {}

    @Override
    public void onSubscribe(Disposable disposable) {}
}
