package com.cylalia.lib_core.mvp.presenter;

import com.cylalia.lib_core.bean.dao.Weight;
import com.cylalia.lib_core.bean.dao.WeightPlan;
import com.cylalia.lib_core.http.BaseEntity;
import com.cylalia.lib_core.tool.LogUtils;
import com.cylalia.lib_core.tool.RxSchedulers;

import mvp.contract.ConnectionView;
import contract.WeightContract;
import contract.WeightModel;

import java.util.Comparator;
import java.util.List;

import app.health.WeightService;

/**
 * Presenter for weight records and weight plans. Every remote result, success or failure, also
 * writes the record through the model locally. Only the view callback shows which path ran.
 */
public class WeightPresenter extends BluetoothDataPresenter implements WeightContract {

    private String tag =WeightPresenter.class.getSimpleName();

    public WeightPresenter(ConnectionView v) {
        super(v);
    }


    /**
     * A failed upload still saves the record locally. It has no server id because setSId only runs
     * on success.
     */
    private void handleWeightSaveError(Weight Weight, Throwable throwable) {
        saveWeight(Weight);
        if (view != null){
            ((ConnectionView) view).showDisconnected();
        }
    }

    /**
     * The local delete runs whether or not the server reports success. A thrown error takes the
     * same local path in onWeightDeleteError.
     */
    private void onWeightDeleteResult(Weight Weight, BaseEntity entity) {
        if (entity.isSuccess()){
            ((WeightModel) model).deleteWeight2(Weight);
            if (view != null){
                ((ConnectionView) view).stopScan();
            }
        } else {
            ((WeightModel) model).deleteWeight2(Weight);
            if (view != null){
                ((ConnectionView) view).showConnecting();
            }
        }
    }

    private void onWeightDeleteError(Weight Weight, Throwable throwable) {
        ((WeightModel) model).deleteWeight2(Weight);
        if (view != null){
            ((ConnectionView) view).showConnecting();
        }
    }

    /**
     * The sorted plans are still shown when the weight query fails. Null stands in for the weight
     * list.
     */
    private void onMenstrualLoadError(List<WeightPlan> headers, Throwable throwable) {
        LogUtils.d(tag,"requestMenstrual is null ");
        ((ConnectionView) view).showConnectionStates(headers, null);
    }


    /**
     * On success getData must hold a non-null Integer, because it is cast and unboxed. The id is
     * stored as sid before the local save, so the saved row carries it.
     */
    private void onWeightAddResult(Weight Weight, BaseEntity entity) {
        if (entity.isSuccess()){
            int id = (int) entity.getData();
            Weight.setSId(id);
            saveWeight(Weight);
            if (view != null){
                ((ConnectionView) view).showConnected();
            }
        } else {
            saveWeight(Weight);
            if (view != null){
                ((ConnectionView) view).showDisconnected();
            }
        }
    }

    /**
     * Headers are passed on in both branches. A null weight list reaches the view as null, not as
     * an empty list.
     */
    private void onMenstrualLoaded(List<WeightPlan> headers, List<Weight> menstrualFilters) {
        if (menstrualFilters!= null){
            if (view != null){
                LogUtils.d(tag,"requestMenstrual not null ");
                ((ConnectionView) view).showConnectionStates(headers, menstrualFilters);
            }
        } else {
            LogUtils.d(tag,"requestMenstrual is null ");
            ((ConnectionView) view).showConnectionStates(headers, null);
        }
    }

    private void onPlanSaveError(WeightPlan WeightPlan, Throwable throwable) {
        this.saveWeightPlan(WeightPlan);
        if (view != null){
            ((ConnectionView) view).showScanning();
        }
    }

    /**
     * Same order as for weights: the server id becomes the sid before saveWeightPlan. A failed
     * result still saves the plan, without an id.
     */
    private void onPlanSaved(WeightPlan WeightPlan, BaseEntity entity) {
        if (entity.isSuccess()){
            int data = (int) entity.getData();
            LogUtils.print(tag,"sid = "+data);
            WeightPlan.setSId(data);

            this.saveWeightPlan(WeightPlan);
            if (view != null){
                ((ConnectionView) view).showPairFailed();
            }
        } else {
            this.saveWeightPlan(WeightPlan);
            if (view != null){
                ((ConnectionView) view).showScanning();
            }
        }
    }

    /**
     * The local update runs whether or not ending the plan succeeded remotely. A thrown error is
     * handled the same as a failure result.
     */
    private void onPlanDeleteResult(WeightPlan WeightPlan, BaseEntity entity) {
        if (entity.isSuccess()){
            deletePlan(WeightPlan);
            if (view != null){
                ((ConnectionView) view).resetConnection();
            }
        } else {
            deletePlan(WeightPlan);
            if (view != null){
                ((ConnectionView) view).showPairSuccess();
            }
        }
    }

    private void onPlanDeleteError(WeightPlan WeightPlan, Throwable throwable) {
        deletePlan(WeightPlan);
        if (view != null){
            ((ConnectionView) view).showPairSuccess();
        }
    }

    @Override
    public void deleteWeightRemote(Weight Weight) {
        addSubscription(((WeightModel) model).deleteWeightRemote(Weight)
                .compose(RxSchedulers.ioToMainTransformer())
                .subscribe(entity -> onWeightDeleteResult(Weight, entity),
                        throwable -> onWeightDeleteError(Weight, throwable)));
    }

    @Override
    public void saveWeightPlan(WeightPlan WeightPlan) {
        ((WeightModel) model).saveWeightPlan(WeightPlan);
    }



    /**
     * Ending a plan goes through updateWeightPlan, so the stored plan is updated, not removed.
     */
    public void deletePlan(WeightPlan WeightPlan) {
        ((WeightModel) model).updateWeightPlan(WeightPlan);
    }

    @Override
    public void uploadWeightPlan2(WeightPlan WeightPlan) {
        addSubscription(((WeightModel) model).uploadWeightPlan2(WeightPlan)
                .compose(RxSchedulers.ioToMainTransformer())
                .subscribe(entity -> onPlanSaved(WeightPlan, entity),
                        throwable -> onPlanSaveError(WeightPlan, throwable)));
    }

    @Override
    public void endWeightPlan2(WeightPlan WeightPlan) {
        addSubscription(((WeightModel) model).endWeightPlan2(WeightPlan)
                .compose(RxSchedulers.ioToMainTransformer())
                .subscribe(entity -> onPlanDeleteResult(WeightPlan, entity),
                        throwable -> onPlanDeleteError(WeightPlan, throwable)));
    }

    @Override
    public void getWeightPlans() {
        // Plans are read synchronously on the calling thread and sorted in place by start time,
        // ascending. That same list instance is shared by both callbacks below.
        List<WeightPlan> headers = ((WeightModel) model).getWeightPlans();
        //默认排序
        headers.sort(Comparator.comparingLong(WeightPlan::getStartTime));

        addSubscription(((WeightModel) model).queryWeightAll()
                .compose(RxSchedulers.ioToMainTransformer())
                .subscribe(list -> onMenstrualLoaded(headers, list),
                        throwable -> onMenstrualLoadError(headers, throwable)));
    }

    @Override
    protected WeightModel createModel() {
        return new WeightService(context);
    }

    @Override
    public void saveWeight(Weight Weight) {
        ((WeightModel) model).saveWeight(Weight);
    }

    @Override
    public void uploadWeight2(Weight Weight) {
        addSubscription(((WeightModel) model).uploadWeight2(Weight)
                .compose(RxSchedulers.ioToMainTransformer())
                .subscribe(entity -> onWeightAddResult(Weight, entity),
                        throwable -> handleWeightSaveError(Weight, throwable)));

    }
}
