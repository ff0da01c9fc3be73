/*
 * Keeps weight records and weight plans in a WeightService model and mirrors them to a server.
 * Each upload, delete or end request runs with io-to-main scheduling. Afterwards it writes the
 * local copy whether the server call succeeded, failed or threw; only the view call differs by
 * outcome. getWeightPlans reads plans synchronously, sorts them by start time and pairs them with
 * an asynchronous query of all weights.
 */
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

public class WeightPresenter extends BluetoothDataPresenter implements WeightContract {

    /**
     * The class's simple name, used only as the log tag.
     */
    private String tag =WeightPresenter.class.getSimpleName();

    public WeightPresenter(ConnectionView v) {
        super(v);
    }


    /**
     * A thrown upload error still saves the weight locally, with its server id unchanged, and
     * shows showDisconnected, the same as a failed entity.
     */
    private void handleWeightSaveError(Weight weight, Throwable throwable) {
        saveWeight(weight);
        if (view != null){
            ((ConnectionView) view).showDisconnected();
        }
    }

    /**
     * The local record is deleted on both branches; only the view call depends on the server
     * result, stopScan on success and showConnecting on failure.
     */
    private void onWeightDeleteResult(Weight weight, BaseEntity entity) {
        if (entity.isSuccess()){
            ((WeightModel) model).deleteWeight(weight);
            if (view != null){
                ((ConnectionView) view).stopScan();
            }
        } else {
            ((WeightModel) model).deleteWeight(weight);
            if (view != null){
                ((ConnectionView) view).showConnecting();
            }
        }
    }

    private void onWeightDeleteError(Weight weight, Throwable throwable) {
        ((WeightModel) model).deleteWeight(weight);
        if (view != null){
            ((ConnectionView) view).showConnecting();
        }
    }

    /**
     * Passes null in place of the weights so the plans can still be shown.
     */
    private void onWeightsLoadError(List<WeightPlan> headers, Throwable throwable) {
        LogUtils.d(tag,"requestMenstrual is null ");
        ((ConnectionView) view).showConnectionStates(headers, null);
    }


    private void onWeightAddResult(Weight weight, BaseEntity entity) {
        if (entity.isSuccess()){
            // The data is cast to int as the server id and stored with setSId before saving, so
            // the local record carries it.
            int id = (int) entity.getData();
            weight.setSId(id);
            saveWeight(weight);
            if (view != null){
                ((ConnectionView) view).showConnected();
            }
        } else {
            saveWeight(weight);
            if (view != null){
                ((ConnectionView) view).showDisconnected();
            }
        }
    }

    private void onWeightsLoaded(List<WeightPlan> headers, List<Weight> weights) {
        // A null list and a thrown error both lead to showConnectionStates with null weights.
        if (weights!= null){
            if (view != null){
                LogUtils.d(tag,"requestMenstrual not null ");
                ((ConnectionView) view).showConnectionStates(headers, weights);
            }
        } else {
            LogUtils.d(tag,"requestMenstrual is null ");
            ((ConnectionView) view).showConnectionStates(headers, null);
        }
    }

    private void onPlanSaveError(WeightPlan weightPlan, Throwable throwable) {
        this.saveWeightPlan(weightPlan);
        if (view != null){
            ((ConnectionView) view).showScanning();
        }
    }

    /**
     * Works like onWeightAddResult, for plans: success stores the returned id with setSId before
     * saving, and a failed entity saves without it. Success shows showPairFailed, while failure or
     * error shows showScanning.
     */
    private void onPlanSaved(WeightPlan weightPlan, BaseEntity entity) {
        if (entity.isSuccess()){
            int data = (int) entity.getData();
            LogUtils.print(tag,"sid = "+data);
            weightPlan.setSId(data);

            this.saveWeightPlan(weightPlan);
            if (view != null){
                ((ConnectionView) view).showPairFailed();
            }
        } else {
            this.saveWeightPlan(weightPlan);
            if (view != null){
                ((ConnectionView) view).showScanning();
            }
        }
    }

    /**
     * Ending a plan runs deletePlan on every outcome. Success shows resetConnection, and a failed
     * entity or error shows showPairSuccess.
     */
    private void onPlanDeleteResult(WeightPlan weightPlan, BaseEntity entity) {
        if (entity.isSuccess()){
            deletePlan(weightPlan);
            if (view != null){
                ((ConnectionView) view).resetConnection();
            }
        } else {
            deletePlan(weightPlan);
            if (view != null){
                ((ConnectionView) view).showPairSuccess();
            }
        }
    }

    private void onPlanDeleteError(WeightPlan weightPlan, Throwable throwable) {
        deletePlan(weightPlan);
        if (view != null){
            ((ConnectionView) view).showPairSuccess();
        }
    }

    @Override
    public void deleteWeightRemote(Weight weight) {
        addSubscription(((WeightModel) model).deleteWeightRemote(weight)
                .compose(RxSchedulers.ioToMainTransformer())
                .subscribe(entity -> onWeightDeleteResult(weight, entity),
                        throwable -> onWeightDeleteError(weight, throwable)));
    }

    /**
     * Writes the plan locally only, with no server call.
     */
    @Override
    public void saveWeightPlan(WeightPlan weightPlan) {
        ((WeightModel) model).saveWeightPlan(weightPlan);
    }



    /**
     * Delegates to the model's updateWeightPlan; this is the local step that endWeightPlan's
     * handlers run after the server call.
     */
    public void deletePlan(WeightPlan weightPlan) {
        ((WeightModel) model).updateWeightPlan(weightPlan);
    }

    @Override
    public void uploadWeightPlan(WeightPlan weightPlan) {
        addSubscription(((WeightModel) model).uploadWeightPlan(weightPlan)
                .compose(RxSchedulers.ioToMainTransformer())
                .subscribe(entity -> onPlanSaved(weightPlan, entity),
                        throwable -> onPlanSaveError(weightPlan, throwable)));
    }

    @Override
    public void endWeightPlan(WeightPlan weightPlan) {
        addSubscription(((WeightModel) model).endWeightPlan(weightPlan)
                .compose(RxSchedulers.ioToMainTransformer())
                .subscribe(entity -> onPlanDeleteResult(weightPlan, entity),
                        throwable -> onPlanDeleteError(weightPlan, throwable)));
    }

    @Override
    public void getWeightPlans() {
        // The plans come from the model on the calling thread, and the returned list is sorted in
        // place by ascending getStartTime. For example, start times 300, 100, 200 become 100, 200,
        // 300.
        List<WeightPlan> headers = ((WeightModel) model).getWeightPlans();
        //默认排序
        headers.sort(Comparator.comparingLong(WeightPlan::getStartTime));

        // The sorted headers are captured by both handlers, so the view receives them with the
        // loaded weights or with null.
        addSubscription(((WeightModel) model).queryWeightAll()
                .compose(RxSchedulers.ioToMainTransformer())
                .subscribe(list -> onWeightsLoaded(headers, list),
                        throwable -> onWeightsLoadError(headers, throwable)));
    }

    @Override
    protected WeightModel createModel() {
        return new WeightService(context);
    }

    /**
     * Writes the weight locally only; uploadWeight is the path that also contacts the server.
     */
    @Override
    public void saveWeight(Weight weight) {
        ((WeightModel) model).saveWeight(weight);
    }

    @Override
    public void uploadWeight(Weight weight) {
        addSubscription(((WeightModel) model).uploadWeight(weight)
                .compose(RxSchedulers.ioToMainTransformer())
                .subscribe(entity -> onWeightAddResult(weight, entity),
                        throwable -> handleWeightSaveError(weight, throwable)));

    }
}
