/*
 * Loads an offline-map list and a filtered list from a ContactService repository and routes each
 * outcome to a DataListView. loadList and filterList each subscribe through
 * RxSchedulers.ioToMainTransformer() and register the subscription with addDisposable. Each
 * success or error handler checks view for null before calling it.
 */
package com.cylalia.lib_core.mvp.presenter;

import com.cylalia.lib_core.tool.RxSchedulers;

import contract.DataListContract;
import contract.DataListView;
import mvp.contract.OfflineMapView;

import io.reactivex.Flowable;

import java.util.ArrayList;
import java.util.List;

import app.health.ContactService;

public class DataListPresenter2 extends BluetoothDataPresenter implements DataListContract {

    public DataListPresenter2(DataListView view) {
        super(view);
    }

    @Override
    protected OfflineMapView createRepository() {
        return new ContactService(context);
    }

    @Override
    public void loadList() {
        // A non-empty result goes to showDataList. A null or empty result, or any error, goes to
        // showEmptyState.
        addDisposable(((OfflineMapView) repository).queryOfflineMapList()
                .compose(RxSchedulers.ioToMainTransformer())
                .subscribe(
                        data -> onDataLoaded(data),
                        error -> onDataLoadError(error)
                ));
    }

    private void onDataLoaded(List dataList) {
        // Empty and null lists are treated alike, so the view never receives an empty list through
        // showDataList.
        if (dataList != null && dataList.size() > 0 && view != null) {
            ((DataListView) view).showDataList(dataList);
        } else if (view != null) {
            ((DataListView) view).showEmptyState();
        }
    }

    private void onDataLoadError(Throwable error) {
        if (view != null) {
            ((DataListView) view).showEmptyState();
        }
    }

    @Override
    public void filterList(List mapList) {
        // A fresh list is made on every call, so showMoreItems receives only this call's filtered
        // items and never those from earlier calls.
        List baseList = new ArrayList<>();
        // Flowable.just takes an already computed value, so filterOfflineMaps runs on the calling
        // thread before the stream exists. Only the delivery of its result goes through the
        // transformer.
        addDisposable(Flowable.just(((OfflineMapView) repository).filterOfflineMaps(mapList))
                .compose(RxSchedulers.ioToMainTransformer())
                .subscribe(
                        data -> onMoreDataLoaded(baseList, data),
                        error -> onMoreDataError(error)
                ));
    }

    private void onMoreDataLoaded(List baseList, List result) {
        // A null or empty filter result, or an error, ends paging through showLoadMoreEnd rather
        // than showing an empty page.
        if (result != null && result.size() > 0 && view != null) {
            baseList.addAll(result);
            ((DataListView) view).showMoreItems(baseList);
        } else if (view != null) {
            ((DataListView) view).showLoadMoreEnd();
        }
    }

    private void onMoreDataError(Throwable error) {
        if (view != null) {
            ((DataListView) view).showLoadMoreEnd();
        }
    }
}
