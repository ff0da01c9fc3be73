/*
 * Drives a training screen through requests for sleep music, a training operation, a course, a
 * warm-up, extras, the session list, a plan's detail, joining a plan, history plans and plan time.
 * Each public method sends one model request, passes it through the shared transformer, registers
 * it with addDisposable and routes it to a result handler. The handler treats a non-null
 * successful reply as success; anything else, like a thrown error, gives the matching failure
 * callback. loadCourse and loadWarmUp pass caller values through their lambdas to the view
 * unchanged, and joinPlan turns the reply into a count.
 */
package com.cylalia.lib_core.mvp.presenter;

import com.cylalia.lib_core.bean.course.CourseData;
import com.cylalia.lib_core.bean.course.WarmUpDetail;
import com.cylalia.lib_core.http.BaseEntity;
import com.cylalia.lib_core.http.bean.HistoryPlan;
import com.cylalia.lib_core.http.bean.JoinPlanRequest;
import com.cylalia.lib_core.http.bean.PlanDetail;
import com.cylalia.lib_core.http.bean.SleepMusicInfo;
import com.cylalia.lib_core.tool.RxSchedulers;
import com.cylalia.lib_core.tool.LogUtils;

import java.util.List;

import mvp.contract.TrainingModel;
import mvp.contract.TrainingPresenterContract;
import mvp.contract.TrainingView;

import app.health.TrainingRepository;

public class TrainingPresenter extends BluetoothDataPresenter<TrainingView, TrainingModel> implements TrainingPresenterContract {


    public TrainingPresenter(TrainingView mView) {
        super(mView);
    }

    @Override
    protected TrainingModel createModel() {
        return new TrainingRepository(context);
    }

    @Override
    public void loadSleepMusic(int trainingId) {
        // trainingId is forwarded as is, and the reply's SleepMusicInfo goes to onSleepMusicLoaded
        // whatever getData returns.
        addDisposable(((TrainingModel) model).getSleepMusic(trainingId)
                .compose(RxSchedulers.ioToMainTransformer())
                .subscribe(
                        TrainingPresenter.this::handleSleepMusicResult,
                        TrainingPresenter.this::handleSleepMusicError
                ));
    }

    /**
     * A null entity and an unsuccessful one are treated alike; both end in onSleepMusicFailed.
     */
    private void handleSleepMusicResult(BaseEntity<SleepMusicInfo> sleepMusicInfoBaseEntity) {
        if (sleepMusicInfoBaseEntity != null && sleepMusicInfoBaseEntity.isSuccess()) {
            if (view != null) {
                view.onSleepMusicLoaded(sleepMusicInfoBaseEntity.getData());
            }
        } else {
            if (view != null) {
                view.onSleepMusicFailed();
            }
        }
    }

    private void handleSleepMusicError(Throwable throwable) {
        if (view != null) {
            view.onSleepMusicFailed();
        }
    }

    @Override
    public void performOperation(int trainingId) {
        addDisposable(((TrainingModel) model).postOperation(trainingId)
                .compose(RxSchedulers.ioToMainTransformer())
                .subscribe(
                        TrainingPresenter.this::handleOperationResult,
                        TrainingPresenter.this::handleOperationError
                ));
    }

    /**
     * Only success or failure is reported; the reply's data is never read.
     */
    private void handleOperationResult(BaseEntity baseEntity) {

        if (baseEntity != null && baseEntity.isSuccess()) {
            if (view != null) {
                view.onOperationSuccess();
            }
        } else {
            if (view != null) {
                view.onOperationFailed();
            }
        }
    }

    private void handleOperationError(Throwable throwable) {
        if (view != null) {
            view.onOperationFailed();
        }
    }

    @Override
    public void loadCourse(int level1id, final int level1position, final boolean isHr) {
        // getCourse receives only level1id. The lambda captures level1position and isHr and hands
        // them to onCourseLoaded alongside the data.
        addDisposable(((TrainingModel) model).getCourse(level1id)
                .compose(RxSchedulers.ioToMainTransformer())
                .subscribe(
                        courseDataBaseEntity -> handleCourseResult(level1position, isHr, courseDataBaseEntity),
                        TrainingPresenter.this::handleCourseError
                ));
    }

    /**
     * The captured values come first and the reply comes last, matching the lambda in loadCourse.
     * On failure they are dropped and only onCourseFailed is sent.
     */
    private void handleCourseResult(int level1position, boolean isHr, BaseEntity<CourseData> courseDataBaseEntity) {

        if (courseDataBaseEntity != null && courseDataBaseEntity.isSuccess()) {
            if (view != null) {
                view.onCourseLoaded(courseDataBaseEntity.getData(), level1position, isHr);
            }

        } else {
            if (view != null) {
                view.onCourseFailed();
            }
        }
    }

    private void handleCourseError(Throwable throwable) {
        if (view != null) {
            view.onCourseFailed();
        }
    }


    @Override
    public void loadWarmUp(int warmupLevelId, final int resId, final boolean isFinish) {
        // Only warmupLevelId goes to the model. resId and isFinish are captured by the lambda and
        // returned to the view with the warm-up data.
        addDisposable(((TrainingModel) model).getWarmUp(warmupLevelId)
                .compose(RxSchedulers.ioToMainTransformer())
                .subscribe(
                        warmUpDetailBaseEntity -> handleWarmUpResult(resId, isFinish, warmUpDetailBaseEntity),
                        TrainingPresenter.this::handleWarmUpError
                ));
    }

    /**
     * On success the view gets the data together with the same resId and isFinish that loadWarmUp
     * received; otherwise it gets only onWarmUpFailed.
     */
    private void handleWarmUpResult(int resId, boolean isFinish, BaseEntity<WarmUpDetail> warmUpDetailBaseEntity) {

        if (warmUpDetailBaseEntity != null && warmUpDetailBaseEntity.isSuccess()) {
            if (view != null) {
                view.onWarmUpLoaded(warmUpDetailBaseEntity.getData(), resId, isFinish);
            }

        } else {
            if (view != null) {
                view.onWarmUpFailed();
            }
        }
    }

    private void handleWarmUpError(Throwable throwable) {
        if (view != null) {
            view.onWarmUpFailed();
        }
    }


    @Override
    public void getExtras() {
        addDisposable(((TrainingModel) model).getExtras()
                .compose(RxSchedulers.ioToMainTransformer())
                .subscribe(
                        TrainingPresenter.this::handleListResult,
                        TrainingPresenter.this::handleListError
                ));
    }

    /**
     * The payload is cast to a raw List with no element check. A payload of another type would
     * throw ClassCastException here instead of reaching onExtrasFailed.
     */
    private void handleListResult(BaseEntity courseExtrasBaseEntity) {

        if (courseExtrasBaseEntity != null && courseExtrasBaseEntity.isSuccess()) {
            if (view != null) {
                view.onExtrasLoaded((List) courseExtrasBaseEntity.getData());
            }

        } else {
            if (view != null) {
                view.onExtrasFailed();
            }
        }

    }

    private void handleListError(Throwable throwable) {
        if (view != null) {
            view.onExtrasFailed();
        }
    }


    @Override
    public void loadSessionList() {
        addDisposable(((TrainingModel) model).getSessionList()
                .compose(RxSchedulers.ioToMainTransformer())
                .subscribe(
                        TrainingPresenter.this::handleSessionListResult,
                        TrainingPresenter.this::handleSessionListError
                ));
    }

    /**
     * Uses the same raw List cast as the extras handler, so a payload that is not a list throws
     * here.
     */
    private void handleSessionListResult(BaseEntity sessionInfoBaseEntity) {

        if (sessionInfoBaseEntity != null && sessionInfoBaseEntity.isSuccess()) {
            if (view != null) {
                view.onSessionListLoaded((List) sessionInfoBaseEntity.getData());
            }

        } else {
            if (view != null) {
                view.onSessionListFailed();
            }
        }
    }

    private void handleSessionListError(Throwable throwable) {
        // Session-list errors, like plan-detail and join errors, are logged with their message
        // before the failure callback.
        LogUtils.logWarn("hq", throwable.getMessage());
        if (view != null) {
            view.onSessionListFailed();
        }
    }

    @Override
    public void loadPlanDetail(int planId) {
        // planId is forwarded unchanged, and the reply's PlanDetail goes to onPlanDetailLoaded.
        addDisposable(((TrainingModel) model).getPlanDetail(planId)
                .compose(RxSchedulers.ioToMainTransformer())
                .subscribe(
                        TrainingPresenter.this::handlePlanDetailResult,
                        TrainingPresenter.this::handlePlanDetailError
                ));
    }

    /**
     * A null reply, an unsuccessful reply and an error all lead to onPlanDetailFailed.
     */
    private void handlePlanDetailResult(BaseEntity<PlanDetail> planDetailBaseEntity) {
        if (planDetailBaseEntity != null && planDetailBaseEntity.isSuccess()) {
            if (view != null) {
                view.onPlanDetailLoaded(planDetailBaseEntity.getData());
            }

        } else {
            if (view != null) {
                view.onPlanDetailFailed();
            }
        }
    }


    private void handlePlanDetailError(Throwable throwable) {
        LogUtils.logWarn("hq", throwable.getMessage());
        if (view != null) {
            view.onPlanDetailFailed();
        }
    }

    @Override
    public void joinPlan(JoinPlanRequest request) {
        addDisposable(((TrainingModel) model).postJoinPlan(request)
                .compose(RxSchedulers.ioToMainTransformer())
                .subscribe(
                        TrainingPresenter.this::handleCountResult,
                        TrainingPresenter.this::handleCountError
                ));
    }

    /**
     * The payload is logged first and then turned into the count passed to onPlanJoined. An
     * unsuccessful or null reply gives onJoinPlanFailed.
     */
    private void handleCountResult(BaseEntity baseEntity) {

        if (baseEntity != null && baseEntity.isSuccess()) {
            Object object = baseEntity.getData();
            LogUtils.logWarn("hq", "obj = " + object);

            // A numeric payload that arrives as a Double is truncated to an int, e.g. 3.0 gives 3
            // and 2.9 gives 2. Any other payload, or none, reports 1.
            if (object instanceof Double) {
                if (view != null) {
                    view.onPlanJoined(((Double) object).intValue());
                }
            } else {
                if (view != null) {
                    view.onPlanJoined(1);
                }
            }
        } else {
            if (view != null) {
                view.onJoinPlanFailed();
            }
        }
    }

    /**
     * Logs the error message, then reports onJoinPlanFailed, the same callback an unsuccessful
     * reply gives.
     */
    private void handleCountError(Throwable throwable) {
        LogUtils.logWarn("hq", "throwable = " + throwable.getMessage());
        if (view != null) {
            view.onJoinPlanFailed();
        }
    }

    @Override
    public void loadHistoryPlan() {
        // Takes no arguments; a successful reply's HistoryPlan goes to onHistoryPlanLoaded.
        addDisposable(((TrainingModel) model).getHistoryPlan()
                .compose(RxSchedulers.ioToMainTransformer())
                .subscribe(
                        TrainingPresenter.this::handleHistoryPlanResult,
                        TrainingPresenter.this::handleHistoryPlanError
                ));
    }

    private void handleHistoryPlanResult(BaseEntity<HistoryPlan> historyPlanBaseEntity) {
        if (historyPlanBaseEntity != null && historyPlanBaseEntity.isSuccess()) {
            if (view != null) {
                view.onHistoryPlanLoaded(historyPlanBaseEntity.getData());
            }

        } else {
            if (view != null) {
                view.onHistoryPlanFailed();
            }
        }
    }

    private void handleHistoryPlanError(Throwable throwable) {
        if (view != null) {
            view.onHistoryPlanFailed();
        }
    }

    @Override
    public void updatePlanTime(int planId, long plan_total_time) {
        // planId and the long plan_total_time are sent unchanged. handleJoinResult reports only
        // success or failure and ignores any returned data.
        addDisposable(((TrainingModel) model).postPlanTime(planId, plan_total_time)
                .compose(RxSchedulers.ioToMainTransformer())
                .subscribe(
                        TrainingPresenter.this::handleJoinResult,
                        TrainingPresenter.this::handleJoinError
                ));
    }

    /**
     * A null or unsuccessful reply ends in onPlanTimeFailed, just as an error does.
     */
    private void handleJoinResult(BaseEntity baseEntity) {

        if (baseEntity != null && baseEntity.isSuccess()) {
            if (view != null) {
                view.onPlanTimeUpdated();
            }

        } else {
            if (view != null) {
                view.onPlanTimeFailed();
            }
        }
    }

    private void handleJoinError(Throwable throwable) {
        if (view != null) {
            view.onPlanTimeFailed();
        }
    }


}
