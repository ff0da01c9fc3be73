/*
 * Loads menstrual calendar data and uploads cycle history for a MenstrualAssistantView. queryMap
 * and fetchMap each wrap a synchronous model call for a date range, the colour calendar and the
 * plain calendar respectively, in Flowable.fromCallable. Both deliver the resulting map through
 * showCalendarMap. RxJava 2 emits no nulls, so a null map from the callable goes to the empty
 * error handler. saveHistory uploads a MensturalHistory2 with the session token and maps the
 * BaseEntity success flag to onSaveSuccess or onSaveError; a thrown error also gives onSaveError.
 */
package com.cylalia.lib_core.mvp.presenter;

import app.health.MenstrualRepository;
import com.cylalia.lib_core.common.UserOperationManager;
import com.cylalia.lib_core.http.BaseEntity;
import com.cylalia.lib_core.http.bean.MensturalHistory2;
import com.cylalia.lib_core.tool.RxSchedulers;

import io.reactivex.Flowable;

import java.util.Map;

import mvp.contract.MenstrualAssistantPresenter;
import mvp.contract.MenstrualAssistantView;
import mvp.contract.MenstrualModel;

public class MenstrualHistoryPresenter extends BluetoothDataPresenter implements MenstrualAssistantPresenter {
    public MenstrualHistoryPresenter(MenstrualAssistantView view) {
        super(view);
    }

    @Override
    protected MenstrualModel createModel() {
        return new MenstrualRepository(context);
    }

    @Override
    public void queryMap(String startDate, String endDate) {
        // Flowable.fromCallable defers getMenstrualColorCalendar until subscription, so it runs on
        // the scheduler set by the transformer, and any thrown error reaches the error callback.
        addSubscription(Flowable.fromCallable(() ->
                        ((MenstrualModel) model).getMenstrualColorCalendar(startDate, endDate)
                )
                .compose(RxSchedulers.ioToMainTransformer())
                .subscribe(this::onQueryMapSuccess, MenstrualHistoryPresenter::onQueryMapError)
        );

    }

    private void onQueryMapSuccess(Map dayDataMap) {
        if (dayDataMap != null && view != null) {
            ((MenstrualAssistantView) view).showCalendarMap(dayDataMap);
        }
    }

    /**
     * Errors are dropped and the view gets no callback on failure; the method is static because it
     * touches no presenter state.
     */
    private static void onQueryMapError(Throwable throwable) {
        // 查询失败时不做处理
    }

    @Override
    public void fetchMap(String startDate, String endDate) {
        // Same flow as queryMap but reads getMenstrualCalendar; both end in the same
        // showCalendarMap, so the view receives either map through one callback.
        addSubscription(Flowable.fromCallable(() ->
                        ((MenstrualModel) model).getMenstrualCalendar(startDate, endDate)
                )
                .compose(RxSchedulers.ioToMainTransformer())
                .subscribe(this::onFetchMapSuccess, MenstrualHistoryPresenter::onFetchMapError)
        );
    }

    private void onFetchMapSuccess(Map dayDataMap) {
        if (dayDataMap != null && view != null) {
            ((MenstrualAssistantView) view).showCalendarMap(dayDataMap);
        }
    }

    private static void onFetchMapError(Throwable throwable) {
        // 查询失败时不做处理
    }

    @Override
    public void saveHistory(MensturalHistory2 history) {
        // The token is passed on exactly as read from UserOperationManager; no session check comes
        // before the upload.
        String token = UserOperationManager.get().getToken();
        addSubscription(((MenstrualModel) model).uploadMenstrualHistory(token, history)
                .compose(RxSchedulers.ioToMainTransformer())
                .subscribe(this::handleSaveResponse, this::handleSaveError));
    }

    private void handleSaveResponse(BaseEntity baseEntity) {
        if (baseEntity.isSuccess()) {
            ((MenstrualAssistantView) view).onSaveSuccess();
        } else {
            ((MenstrualAssistantView) view).onSaveError();
        }
    }

    private void handleSaveError(Throwable throwable) {
        ((MenstrualAssistantView) view).onSaveError();
    }
}
