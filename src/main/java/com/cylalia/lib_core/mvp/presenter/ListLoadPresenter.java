/*
 * Loads one page of heart rate records for the logged-in user from an AiRecordService model and
 * passes the list to a ListLoadView. setSyncRange starts the query with io-to-main scheduling.
 * Errors go to ignoreError, so the view receives no call when the query fails.
 */
package com.cylalia.lib_core.mvp.presenter;

import com.cylalia.lib_core.base.BasePresenter;

import com.cylalia.lib_core.common.UserOperationManager;
import com.cylalia.lib_core.tool.RxSchedulers;

import mvp.contract.HeartRateView2;
import contract.ListLoadView;
import mvp.contract.SportSyncView;

import java.util.List;

import app.health.AiRecordService;

public class ListLoadPresenter extends BasePresenter implements SportSyncView {

    public ListLoadPresenter(ListLoadView v) {
        super(v);
    }

    /**
     * The current uid is combined with offset and limit, which are passed on unchanged.
     */
    @Override
    public void setSyncRange(int offset, int limit) {
        int uid = UserOperationManager.get().getUid();
        addSubscription(((HeartRateView2) model).queryHeartRate(uid, offset, limit)
                .compose(RxSchedulers.ioToMainTransformer())
                .subscribe(datas -> onListLoaded(datas),
                        e -> ignoreError(e)));
    }

    /**
     * A null list is passed to showList as it is.
     */
    private void onListLoaded(List list) {
        if (view != null){
            ((ListLoadView) view).showList(list);
        }
    }

    @Override
    protected HeartRateView2 createModel() {
        return new AiRecordService(context);
    }

    /**
     * The body is empty, so a failed query leaves the view as it was.
     */
    private static void ignoreError(Throwable throwable) {
    }
}
