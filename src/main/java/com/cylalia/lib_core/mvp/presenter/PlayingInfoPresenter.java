/*
 * Loads two lists for a PlayingView using the session token from UserOperationManager. The methods
 * fulfilling PairingControlView, showPairingLoading and hidePairingLoading, show and hide nothing
 * themselves. The first asks the model's queryReportByKey for a list shown through
 * showPlayingList. The second asks queryReportPage for page 0 with size 999 and shows the items of
 * the returned PalyingInfo. Failures and unsuccessful replies go to showListError and
 * showPlayingError respectively, each after a null check on view.
 */
package com.cylalia.lib_core.mvp.presenter;

import app.health.PlayingRepository;
import com.cylalia.lib_core.bean.palying.PalyingInfo;
import com.cylalia.lib_core.common.UserOperationManager;
import com.cylalia.lib_core.http.BaseEntity;
import com.cylalia.lib_core.tool.RxSchedulers;

import com.cylalia.lib_core.base.BasePresenter;

import mvp.contract.PairingControlView;
import mvp.contract.PlayingView;
import mvp.contract.ReportQueryView;

import java.util.List;

public class PlayingInfoPresenter extends BasePresenter implements PairingControlView {

    public PlayingInfoPresenter(PlayingView view) {
        super(view);
    }

    @Override
    protected ReportQueryView createModel() {
        // Both requests cast the inherited model field to ReportQueryView, the type this returns.
        return new PlayingRepository(context);
    }

    @Override
    public void showPairingLoading() {
        // The token is passed as read; no session check precedes the request.
        addSubscription(((ReportQueryView) model).queryReportByKey(UserOperationManager.get().getToken())
                .compose(RxSchedulers.ioToMainTransformer())
                .subscribe(this::handleListResponse, this::handleListError));
    }

    private void handleListResponse(BaseEntity listBaseEntity) {
        if (listBaseEntity != null && listBaseEntity.isSuccess()) {
            if (view != null) {
                ((PlayingView) view).showPlayingList((List) listBaseEntity.getData());
            }
        } else {
            if (view != null) {
                ((PlayingView) view).showListError();
            }
        }
    }

    private void handleListError(Throwable throwable) {
        if (view != null) {
            ((PlayingView) view).showListError();
        }
    }

    @Override
    public void hidePairingLoading() {
        // Page 0 with size 999 asks for one large page; no further pages are requested.
        addSubscription(((ReportQueryView) model).queryReportPage(UserOperationManager.get().getToken(), 0, 999)
                .compose(RxSchedulers.ioToMainTransformer())
                .subscribe(this::handlePlayingResponse, this::handlePlayingError));
    }

    /**
     * Only the list inside the PalyingInfo is handed to the view, not the wrapper.
     */
    private void handlePlayingResponse(BaseEntity<PalyingInfo> palyingInfoBaseEntity) {
        if (palyingInfoBaseEntity != null && palyingInfoBaseEntity.isSuccess()) {
            if (view != null) {
                ((PlayingView) view).showPlayingItems(palyingInfoBaseEntity.getData().getList());
            }
        } else {
            if (view != null) {
                ((PlayingView) view).showPlayingError();
            }
        }
    }

    private void handlePlayingError(Throwable throwable) {
        if (view != null) {
            ((PlayingView) view).showPlayingError();
        }
    }
}
