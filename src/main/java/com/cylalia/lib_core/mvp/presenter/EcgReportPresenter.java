/*
 * Queries and stores ECG reports through an EcgReportRepository model and shows them on an
 * EcgReportView2. Date-range queries show the whole list, while queryFirstReport shows only the
 * first report of the user query. In both cases, a null or empty list or a thrown error shows the
 * health empty state. saveReport reports the saved record, or shows showEcgLoading when the save
 * yields nothing or fails. Every view call is skipped when no view is attached.
 */
package com.cylalia.lib_core.mvp.presenter;

import com.cylalia.lib_core.bean.dao.EcgReportData;
import com.cylalia.lib_core.tool.RxSchedulers;

import mvp.contract.EcgReportApi;
import contract.EcgReportContract;
import mvp.contract.EcgReportView2;

import io.reactivex.Flowable;

import java.util.List;

import app.health.EcgReportRepository;

public class EcgReportPresenter extends BluetoothDataPresenter implements EcgReportContract {

    public EcgReportPresenter(EcgReportView2 v) {
        super(v);
    }


    private void onReportsLoaded(List<EcgReportData> list) {
        // A null list and an empty list both end at showHealthEmptyState, and the method returns
        // before showEcgList.
        if (list == null || list.size() <= 0) {
            if (view != null) {
                ((EcgReportView2) view).showHealthEmptyState();
            }
            return;
        }

        if (view != null) {
            ((EcgReportView2) view).showEcgList(list);
        }


    }

    private void onReportsError(Throwable throwable) {
        if (view != null) {
            ((EcgReportView2) view).showHealthEmptyState();
        }
    }

    @Override
    public void queryFirstReport(long startTime, String endTime) {
        // startTime is a long while endTime is a String; both go to the model unchanged.
        addSubscription(((EcgReportApi) model).queryEcgReportsByUser(startTime, endTime)
                .compose(RxSchedulers.ioToMainTransformer())
                .subscribe(list -> onFirstReport(list),
                        throwable -> onFirstReportError(throwable)));
    }

    private void onFirstReportError(Throwable throwable) {
        if (view != null) {
            ((EcgReportView2) view).showHealthEmptyState();
        }
    }

    private void onFirstReport(List<EcgReportData> data) {

        if (data == null||data.size() <= 0) {
            if (view != null) {
                ((EcgReportView2) view).showHealthEmptyState();
            }
            return;
        }

        // Only the element at index 0 is shown; for a list of three reports, the other two are not
        // used. Which report comes first depends on the order the model's query returns.
        EcgReportData reportData = data.get(0);

        if (view != null){
            ((EcgReportView2) view).showEcgReport2(reportData);
        }


    }

    @Override
    public void queryReportsByDate(String startDate, String endDate) {
        addSubscription(((EcgReportApi) model).queryEcgReportsByDate(startDate, endDate)
                .compose(RxSchedulers.ioToMainTransformer())
                .subscribe(list -> onReportsLoaded(list),
                        throwable -> onReportsError(throwable)));
    }

    @Override
    protected EcgReportApi createModel() {
        return new EcgReportRepository(context);
    }

    @Override
    public void saveReport(EcgReportData data) {

        // Flowable.fromCallable defers insertEcgReport until subscription, so it runs on the io
        // scheduler. An exception or a null result from the insert reaches onReportSaveError.
        addSubscription(Flowable
                .fromCallable(() -> ((EcgReportApi) model).insertEcgReport(data))
                .compose(RxSchedulers.ioToMainTransformer())
                .subscribe(savedReport -> {
                            onReportSaved(savedReport);
                        },
                        throwable -> {
                            onReportSaveError(throwable);
                        })
        );

    }

    /**
     * The null branch shows showEcgLoading, the same view call as a failed save.
     */
    private void onReportSaved(EcgReportData data) {
        if (data!= null){
            if (view != null){
                ((EcgReportView2) view).saveEcgReport(data);
            }
        }else {
            if (view != null) {
                ((EcgReportView2) view).showEcgLoading();
            }
        }
    }

    private void onReportSaveError(Throwable throwable) {

        if (view != null){
            ((EcgReportView2) view).showEcgLoading();
        }

    }
}
