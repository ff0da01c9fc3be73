/*
 * Loads sleep music for a SleepMusicView: a list for a DiscoverItemRequest, and the details of one
 * item by id. Each request comes from SleepMusicModel, runs through
 * RxSchedulers.ioToMainTransformer and is registered with addSubscription. Its handler pair sends
 * a null entity, an unsuccessful one or a thrown error to the same error method, and otherwise
 * passes the data to the matching show method.
 */
package com.cylalia.lib_core.mvp.presenter;

import com.cylalia.lib_core.http.BaseEntity;
import com.cylalia.lib_core.http.bean.DiscoverItemRequest;
import com.cylalia.lib_core.http.bean.SleepMusicInfo;
import com.cylalia.lib_core.http.bean.SleepMusicResponse;
import com.cylalia.lib_core.tool.RxSchedulers;

import com.cylalia.lib_core.base.BasePresenter;

import contract.SleepMusicContract;
import contract.SleepMusicModel;
import contract.SleepMusicView;

import model.SleepMusicService;

public class SleepMusicPresenter extends BasePresenter<SleepMusicModel, SleepMusicView> implements SleepMusicContract {
    public SleepMusicPresenter(SleepMusicView view) {
        super(view);
    }

    @Override
    public void loadSleepMusicList(DiscoverItemRequest request) {
        // List results go to showSleepMusicList; every kind of failure goes to
        // showSleepMusicListError.
        addSubscription(
                model.getSleepMusicList(request)
                        .compose(RxSchedulers.ioToMainTransformer())
                        .subscribe(this::handleSleepMusicResponse, this::handleSleepMusicResponseError)
        );
    }

    @Override
    public void loadSleepMusicInfo(int id) {
        addSubscription(
                model.getSleepMusicInfo(id)
                        .compose(RxSchedulers.ioToMainTransformer())
                        .subscribe(this::handleSleepMusicInfo, this::handleSleepMusicInfoError)
        );
    }

    @Override
    protected SleepMusicModel createModel() {
        // Every request above goes to this SleepMusicService, which is built with the inherited
        // context.
        return new SleepMusicService(context);
    }

    private void handleSleepMusicResponse(BaseEntity<SleepMusicResponse> entity) {
        if (entity == null || !entity.isSuccess()) {
            if (view != null) {
                view.showSleepMusicListError();
            }
            return;
        }

        if (view != null) {
            view.showSleepMusicList(entity.getData());
        }
    }

    private void handleSleepMusicResponseError(Throwable throwable) {
        if (view != null) {
            view.showSleepMusicListError();
        }
    }

    private void handleSleepMusicInfo(BaseEntity<SleepMusicInfo> entity) {
        // The null check comes before isSuccess, so getData is read only from a non-null,
        // successful entity. View calls are skipped while view is null.
        if (entity == null || !entity.isSuccess()) {
            if (view != null) {
                view.showSleepMusicInfoError();
            }
            return;
        }
        if (view != null) {
            view.showSleepMusicInfo(entity.getData());
        }
    }

    private void handleSleepMusicInfoError(Throwable throwable) {
        if (view != null) {
            view.showSleepMusicInfoError();
        }
    }
}
