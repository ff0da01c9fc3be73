/*
 * Drives the points feature: store, owned-card, log, tab and home-page queries, plus receiving
 * points and exchanging a card. The store, owned-card and home-page queries read the firmware code
 * from shared preferences and the connected watch type. The home-page query also sends whether the
 * user is not anonymous. Each success path hands the entity data to one IntegralView method, and
 * failures map to a fixed view call for each query. The exchange reply is the only one that
 * branches further, on specific reply codes.
 */
package com.cylalia.lib_core.mvp.presenter;

import app.res.StringResourceIds;
import com.cylalia.lib_core.common.UserOperationManager;
import com.cylalia.lib_core.http.BaseEntity;
import com.cylalia.lib_core.http.bean.IntegralExchangeResponse;
import com.cylalia.lib_core.http.bean.IntegralHomePageResponse;
import com.cylalia.lib_core.http.bean.IntegralLogResponse;
import com.cylalia.lib_core.http.bean.IntegralMineResponse;
import com.cylalia.lib_core.http.bean.IntegralReceiveResponse;
import com.cylalia.lib_core.http.bean.IntegralStoreResponse;
import com.cylalia.lib_core.tool.AppUtils;
import com.cylalia.lib_core.tool.RxSchedulers;
import com.cylalia.lib_core.tool.SPUtils;

import com.cylalia.lib_core.base.BasePresenter;

import app.bluetooth.WatchBleManager;

import java.util.List;

import mvp.contract.HistoryQueryView;
import mvp.contract.IntegralView;
import mvp.contract.SleepControlView;

import app.health.IntegralService;

/**
 * Each query*, receivePoints and exchangeIntegral call runs one query on the model. Its result
 * goes to a callback pair that reports through IntegralView, so the view must be an IntegralView.
 */
public class IntegralPresenterImpl extends BasePresenter implements SleepControlView {
    /**
     * Takes an IntegralView so that the IntegralView casts in every callback below hold for this
     * presenter.
     */
    public IntegralPresenterImpl(IntegralView view) {
        super( view );
    }

    @Override
    protected HistoryQueryView createModel() {
        // Returns an IntegralService typed as HistoryQueryView, the type that every model call in
        // this class casts to.
        return new IntegralService(context);
    }

    @Override
    public void queryIntegralStore(int currentPage, int pageSize) {
        // Reads the firmware code string from FIRMWARE_INFO/FIRMWARE_CODE, falling back to "0"
        // when nothing is stored, and parses it to an int for the request.
        String firmwareVersion = (String) SPUtils.get(context, "FIRMWARE_INFO", "FIRMWARE_CODE", "0");
        int watchType = WatchBleManager.getInstance().getWatchType();
        // The store query is answered by onStoreResult and onStoreError.
        addDisposable( ((HistoryQueryView) model).queryIntegralStore(watchType, Integer.parseInt(firmwareVersion),
                        currentPage, pageSize)
                .compose( RxSchedulers.ioToMainTransformer() )
                .subscribe( this::onStoreResult, this::onStoreError ) );
    }

    @Override
    public void receivePoints(int missionId) {
        // The receive call is answered by the receive callbacks.
        addDisposable( ((HistoryQueryView) model).receivePoints(missionId)
                .compose( RxSchedulers.ioToMainTransformer() )
                .subscribe( this::onReceiveResult, this::onReceiveError ) );
    }

    @Override
    public void queryTabs() {
        // The tabs reply carries a list and is answered by onMyListResult and onMyListError.
        addDisposable( ((HistoryQueryView) model).queryTabs()
                .compose( RxSchedulers.ioToMainTransformer() )
                .subscribe( this::onMyListResult, this::onMyListError ) );
    }

    @Override
    public void queryIntegralMineCards(int currentPage, int pageSize) {
        // Uses the same firmware and watch-type inputs as queryIntegralStore, but goes to
        // queryIntegralMineCard and the mine callbacks.
        String firmwareVersion = (String) SPUtils.get(context, "FIRMWARE_INFO", "FIRMWARE_CODE", "0");
        int watchType = WatchBleManager.getInstance().getWatchType();
        addDisposable( ((HistoryQueryView) model).queryIntegralMineCard(watchType, Integer.parseInt(firmwareVersion),
                        currentPage, pageSize)
                .compose( RxSchedulers.ioToMainTransformer() )
                .subscribe( this::onMineResult, this::onMineError ) );
    }

    @Override
    public void queryIntegralLog(int currentPage, int pageSize) {
        // The log query sends only the paging values, with no firmware or watch-type details.
        addDisposable( ((HistoryQueryView) model).queryIntegralLog(currentPage, pageSize)
                .compose( RxSchedulers.ioToMainTransformer() )
                .subscribe( this::onLogResult, this::onLogError ) );
    }

    @Override
    public void exchangeIntegral(long cardId) {
        // The exchange call is answered by the exchange callbacks.
        addDisposable( ((HistoryQueryView) model).exchangeIntegral(cardId)
                .compose( RxSchedulers.ioToMainTransformer() )
                .subscribe( this::onExchangeResult, this::onExchangeError ) );
    }

    @Override
    public void queryIntegralHomePage() {
        // personal is true for any user who is not anonymous, so an anonymous session sends false.
        boolean personal = !UserOperationManager.get().isAnonymous();
        String firmwareVersion = (String) SPUtils.get(context, "FIRMWARE_INFO", "FIRMWARE_CODE", "0");
        int watchType = WatchBleManager.getInstance().getWatchType();
        addDisposable( ((HistoryQueryView) model).queryIntegralHomePage(watchType, Integer.parseInt(firmwareVersion), personal)
                .compose( RxSchedulers.ioToMainTransformer() )
                .subscribe( this::onHomePageResult, this::onHomePageError ) );
    }
    /**
     * A null reply, a failed reply and a stream error (onReceiveError) all end in
     * showIntegralError.
     */
    private void onReceiveResult(BaseEntity<IntegralReceiveResponse> baseEntity) {
        if (baseEntity != null && baseEntity.isSuccess()) {
            if (view != null) {
                ((IntegralView) view).showIntegralReceived( baseEntity.getData() );
            }
        } else {
            if (view != null) {
                ((IntegralView) view).showIntegralError();
            }
        }
    }

    private void onReceiveError(Throwable e) {
        if (view != null) {
            ((IntegralView) view).showIntegralError();
        }
    }

    /**
     * The reply code picks the outcome. Success shows the exchange data. Code 5108 shows a toast
     * with the app_no_goods string and leaves the view untouched. Code 5109 calls
     * showIntegralDone. Any other code calls showIntegralEmpty, just as a stream error does.
     */
    private void onExchangeResult(BaseEntity<IntegralExchangeResponse> baseEntity) {
        if (baseEntity != null && baseEntity.isSuccess()) {
            if (view != null) {
                ((IntegralView) view).showIntegralExchange( baseEntity.getData() );
            }
        } else if (baseEntity.getCode() == 5108) {
            // The toast goes through AppUtils rather than the view, so it runs without a view
            // check.
            AppUtils.showToast( AppUtils.getString( StringResourceIds.app_no_goods ) );
        } else if(baseEntity.getCode() == 5109) {
            if (view != null) {
                ((IntegralView) view).showIntegralDone();
            }
        } else {
            if (view != null) {
                ((IntegralView) view).showIntegralEmpty();
            }
        }
    }
    /**
     * A stream error gets the same showIntegralEmpty as an unrecognised reply code.
     */
    private void onExchangeError(Throwable e) {
        if (view != null) {
            ((IntegralView) view).showIntegralEmpty();
        }
    }

    /**
     * A failed home-page reply calls showIntegralLoading, the same call that onHomePageError
     * makes.
     */
    private void onHomePageResult(BaseEntity<IntegralHomePageResponse> baseEntity) {
        if (baseEntity != null && baseEntity.isSuccess()) {
            if (view != null) {
                ((IntegralView) view).showIntegralHome( baseEntity.getData() );
            }
        } else {
            if (view != null) {
                ((IntegralView) view).showIntegralLoading();
            }
        }
    }

    private void onHomePageError(Throwable e) {
        if (view != null) {
            ((IntegralView) view).showIntegralLoading();
        }
    }

    /**
     * Log failures, whether a failed reply or a stream error, both end in showIntegralNone.
     */
    private void onLogResult(BaseEntity<IntegralLogResponse> baseEntity) {
        if (baseEntity != null && baseEntity.isSuccess()) {
            if (view != null) {
                ((IntegralView) view).showIntegralLog( baseEntity.getData() );
            }
        } else {
            if (view != null) {
                ((IntegralView) view).showIntegralNone();
            }
        }
    }

    private void onLogError(Throwable e) {
        if (view != null) {
            ((IntegralView) view).showIntegralNone();
        }
    }

    /**
     * A failed owned-card reply only calls hideIntegralLoading; no separate error state is shown.
     */
    private void onMineResult(BaseEntity<IntegralMineResponse> baseEntity) {
        if (baseEntity != null && baseEntity.isSuccess()) {
            if (view != null) {
                ((IntegralView) view).showIntegralMine( baseEntity.getData() );
            }
        } else {
            if (view != null) {
                ((IntegralView) view).hideIntegralLoading();
            }
        }
    }

    private void onMineError(Throwable e) {
        if (view != null) {
            ((IntegralView) view).hideIntegralLoading();
        }
    }

    /**
     * Store failures of either kind, a failed reply or a stream error, call showIntegralRefresh.
     */
    private void onStoreResult(BaseEntity<IntegralStoreResponse> baseEntity) {
        if (baseEntity != null && baseEntity.isSuccess()) {
            if (view != null) {
                ((IntegralView) view).showIntegralStore( baseEntity.getData() );
            }
        } else {
            if (view != null) {
                ((IntegralView) view).showIntegralRefresh();
            }
        }
    }

    private void onStoreError(Throwable e) {
        if (view != null) {
            ((IntegralView) view).showIntegralRefresh();
        }
    }

    /**
     * Takes a raw BaseEntity and passes its data to showIntegralList as a raw List. Failed replies
     * call hideIntegralError.
     */
    private void onMyListResult(BaseEntity baseEntity) {
        if (baseEntity != null && baseEntity.isSuccess()) {
            if (view != null) {
                ((IntegralView) view).showIntegralList( (List) baseEntity.getData() );
            }
        } else {
            if (view != null) {
                ((IntegralView) view).hideIntegralError();
            }
        }
    }

    /**
     * Matches the failed-reply branch of onMyListResult.
     */
    private void onMyListError(Throwable e) {
        if (view != null) {
            ((IntegralView) view).hideIntegralError();
        }
    }

}
