/*
 * Loads the discover screen's data: a health introduction by id, and a list of discover items for
 * a request. Each load subscribes to a DiscoverApi query on the model and hands the reply to a
 * callback pair. A non-null entity that reports success has its data passed to the DiscoverView. A
 * null entity, a failed entity and a stream error all show the matching error state.
 */
package com.cylalia.lib_core.mvp.presenter;

import com.cylalia.lib_core.http.BaseEntity;
import com.cylalia.lib_core.http.bean.DiscoverItemRequest;
import com.cylalia.lib_core.http.bean.HealthIntroduceInfo;
import com.cylalia.lib_core.tool.RxSchedulers;

import com.cylalia.lib_core.base.BasePresenter;

import java.util.List;

import contract.DiscoverApi;
import contract.DiscoverPresenter;
import contract.DiscoverView;

import repository.DiscoverRepository;

public class DiscoverPresenterImpl extends BasePresenter implements DiscoverPresenter {

    public DiscoverPresenterImpl(DiscoverView view) {
        super(view);
    }

    @Override
    protected DiscoverApi createModel() {
        // Returns a DiscoverRepository typed as DiscoverApi, which matches the DiscoverApi casts
        // applied to model in both loads.
        return new DiscoverRepository(context);
    }

    @Override
    public void loadHealthIntroduce(int id) {
        addDisposable(((DiscoverApi) model).getHealthIntroduce(id)
                .compose(RxSchedulers.ioToMainTransformer())
                .subscribe(this::onHealthIntroduceLoaded, this::onHealthIntroduceError));
    }

    @Override
    public void loadDiscoverItems(DiscoverItemRequest request) {
        addDisposable(((DiscoverApi) model).getDiscoverItems(request)
                .compose(RxSchedulers.ioToMainTransformer())
                .subscribe(this::onDiscoverItemsLoaded, this::onDiscoverItemsError));
    }

    private void onHealthIntroduceLoaded(BaseEntity<HealthIntroduceInfo> baseEntity) {
        // Success needs both a non-null entity and isSuccess(); every other reply shows the
        // introduce error.
        if (baseEntity != null && baseEntity.isSuccess()) {
            if (view != null) {
                ((DiscoverView) view).showHealthIntroduce(baseEntity.getData());
            }
        } else {
            if (view != null) {
                ((DiscoverView) view).showHealthIntroduceError();
            }
        }
    }

    private void onHealthIntroduceError(Throwable throwable) {
        if (view != null) {
            ((DiscoverView) view).showHealthIntroduceError();
        }
    }

    /**
     * Takes a raw BaseEntity and passes its data on as a raw List, so the element type is whatever
     * the repository's entity carries.
     */
    private void onDiscoverItemsLoaded(BaseEntity baseEntity) {
        if (baseEntity != null && baseEntity.isSuccess()) {
            if (view != null) {
                ((DiscoverView) view).showDiscoverItems((List) baseEntity.getData());
            }
        } else {
            if (view != null) {
                ((DiscoverView) view).showDiscoverError();
            }
        }
    }

    /**
     * A stream error gives the same showDiscoverError as a failed or null reply.
     */
    private void onDiscoverItemsError(Throwable throwable) {
        if (view != null) {
            ((DiscoverView) view).showDiscoverError();
        }
    }
}
