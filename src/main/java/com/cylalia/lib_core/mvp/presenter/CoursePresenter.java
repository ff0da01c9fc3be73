/*
 * Loads, searches and edits training courses and course plans, and routes each outcome to
 * CourseView2. Each public request method subscribes to one model call, composes it with
 * RxSchedulers.ioToMainTransformer and hands the Disposable to addDisposable. Every call has its
 * own pair of private handlers. The result handler shows the data only when the entity is non-null
 * and successful, and the error handler shows the matching error. No handler touches the view
 * while it is null.
 */
package com.cylalia.lib_core.mvp.presenter;

import com.cylalia.lib_core.bean.course.CourseData;
import com.cylalia.lib_core.bean.course.CourseFilter;
import com.cylalia.lib_core.bean.course.CourseResult;
import com.cylalia.lib_core.bean.course.CourseSearchResult;
import com.cylalia.lib_core.bean.course.WarmUpDetail;
import com.cylalia.lib_core.http.BaseEntity;
import com.cylalia.lib_core.http.bean.ActionList;
import com.cylalia.lib_core.http.bean.ActionRequest;
import com.cylalia.lib_core.http.bean.AddCoursePlanRequest;
import com.cylalia.lib_core.http.bean.CourseHistoryPlan;
import com.cylalia.lib_core.tool.LogUtils;
import com.cylalia.lib_core.tool.RxSchedulers;

import io.reactivex.disposables.Disposable;

import java.util.List;

import mvp.contract.CourseApi;
import mvp.contract.CourseContract;
import mvp.contract.CourseView2;

import app.health.CourseApiImpl;

/**
 * Description 课程页面
 */
public class CoursePresenter extends BluetoothDataPresenter<CourseView2, CourseApi> implements CourseContract {
    /**
     * The view is handed to BluetoothDataPresenter, which this presenter extends.
     */
    public CoursePresenter(CourseView2 view) {
        super(view);
    }

    /**
     * Supplies the CourseApiImpl, built on the presenter's context, that every request method uses
     * as its model.
     */
    @Override
    protected CourseApi createModel() {
        return new CourseApiImpl(context);
    }


    /**
     * The request object is passed to the model unchanged, and its contents are not checked here.
     */
    @Override
    public void loadActionList(ActionRequest request) {
        Disposable disposable = model.loadActionList(request).compose(RxSchedulers.ioToMainTransformer()).subscribe(
                t -> CoursePresenter.this.onActionListResult(t),
                throwable -> CoursePresenter.this.onActionListError(throwable));
        addDisposable(disposable);
    }


    /**
     * courseId is forwarded as is. A failed reply and a stream error both end in
     * showCourseDataError.
     */
    @Override
    public void loadCourseData(int courseId) {
        Disposable disposable = model.loadCourseData(courseId).compose(RxSchedulers.ioToMainTransformer()).subscribe(
                t -> CoursePresenter.this.onCourseDataResult(t),
                throwable -> CoursePresenter.this.onCourseDataError(throwable));
        addDisposable(disposable);
    }

    /**
     * Takes no arguments; which result is loaded is left to the model.
     */
    @Override
    public void loadCourseResult() {
        Disposable disposable = model.loadCourseResult().compose(RxSchedulers.ioToMainTransformer()).subscribe(
                t -> CoursePresenter.this.onCourseResult(t),
                throwable -> CoursePresenter.this.onCourseResultError(throwable));
        addDisposable(disposable);
    }


    /**
     * Results go to showCourseSearchResult. loadFilteredCourses takes the same CourseFilter type
     * but reports through showFilteredCourses instead.
     */
    @Override
    public void searchCourses(CourseFilter filter) {
        Disposable disposable = model.searchCourses(filter).compose(RxSchedulers.ioToMainTransformer()).subscribe(
                t -> CoursePresenter.this.onCourseSearchResult(t),
                throwable -> CoursePresenter.this.onCourseSearchError(throwable));
        addDisposable(disposable);
    }

    /**
     * dateType and the start and end millisecond bounds are forwarded unchanged. The reply is a
     * list of CourseData, shown through showCourseList.
     */
    @Override
    public void loadCourseSchedule(int dateType, long startMillis, long endMillis) {
        Disposable disposable = model.loadCourseSchedule(dateType, startMillis, endMillis).compose(RxSchedulers.ioToMainTransformer()).subscribe(
                t -> CoursePresenter.this.onCourseListResult(t),
                throwable -> CoursePresenter.this.onCourseListError(throwable));
        addDisposable(disposable);
    }

    /**
     * Takes the same AddCoursePlanRequest type as saveCoursePlan, but the two use different model
     * calls and different view callbacks.
     */
    @Override
    public void addCoursePlan(AddCoursePlanRequest request) {
        Disposable disposable = model.addCoursePlan(request).compose(RxSchedulers.ioToMainTransformer()).subscribe(
                t -> CoursePresenter.this.onAddCoursePlanResult(t),
                throwable -> CoursePresenter.this.onAddCoursePlanError(throwable));
        addDisposable(disposable);
    }

    /**
     * The history reply is unwrapped to its list in onCourseHistoryResult before it reaches the
     * view.
     */
    @Override
    public void loadCourseHistory() {
        Disposable disposable = model.loadCourseHistory().compose(RxSchedulers.ioToMainTransformer()).subscribe(
                t -> CoursePresenter.this.onCourseHistoryResult(t),
                throwable -> CoursePresenter.this.onCourseHistoryError(throwable));
        addDisposable(disposable);
    }

    /**
     * Warm-up detail is loaded per courseId and shown through showWarmUpDetail.
     */
    @Override
    public void loadWarmUpDetail(int courseId) {
        Disposable disposable = model.loadWarmUpDetail(courseId).compose(RxSchedulers.ioToMainTransformer()).subscribe(
                t -> CoursePresenter.this.onWarmUpDetailResult(t),
                throwable -> CoursePresenter.this.onWarmUpDetailError(throwable));
        addDisposable(disposable);
    }

    /**
     * Saving reuses the request type of addCoursePlan. Failures are logged under the "hq" tag
     * before showSaveCoursePlanError.
     */
    @Override
    public void saveCoursePlan(AddCoursePlanRequest request) {
        Disposable disposable = model.saveCoursePlan(request).compose(RxSchedulers.ioToMainTransformer()).subscribe(
                t -> CoursePresenter.this.onSaveCoursePlanResult(t),
                throwable -> CoursePresenter.this.onSaveCoursePlanError(throwable));
        addDisposable(disposable);
    }

    /**
     * Deleting is by course id only. Failures are logged under the "hq" tag before the view is
     * told.
     */
    @Override
    public void deleteCoursePlan(int courseId) {
        Disposable disposable = model.deleteCoursePlan(courseId).compose(RxSchedulers.ioToMainTransformer()).subscribe(
                t -> CoursePresenter.this.onDeleteCoursePlanResult(t),
                throwable -> CoursePresenter.this.onDeleteCoursePlanError(throwable));
        addDisposable(disposable);
    }

    @Override
    public void loadFilteredCourses(CourseFilter filter) {
        Disposable disposable = model.loadFilteredCourses(filter).compose(RxSchedulers.ioToMainTransformer()).subscribe(
                t -> CoursePresenter.this.onFilteredCoursesResult(t),
                throwable -> CoursePresenter.this.onFilteredCoursesError(throwable));
        addDisposable(disposable);
    }

    /**
     * A null entity is treated the same as an unsuccessful one, and getData is passed on even when
     * it is null.
     */
    private void onActionListResult(BaseEntity<ActionList> t) {
        if (t != null && t.isSuccess()) {
            if (view != null) {
                view.showActionList(t.getData());
            }
        } else {
            if (view != null) {
                view.showActionListError();
            }
        }
    }

    /**
     * The throwable itself is not logged; the view just gets showActionListError.
     */
    private void onActionListError(Throwable throwable) {
        if (view != null) {
            view.showActionListError();
        }
    }

    private void onCourseDataResult(BaseEntity<CourseData> courseDataBaseEntity) {
        if (courseDataBaseEntity != null && courseDataBaseEntity.isSuccess()) {
            if (view != null) {
                view.showCourseData(courseDataBaseEntity.getData());
            }
        } else {
            if (view != null) {
                view.showCourseDataError();
            }
        }
    }

    private void onCourseDataError(Throwable throwable) {
        if (view != null) {
            view.showCourseDataError();
        }
    }

    /**
     * Uses the same null and success checks as onCourseDataResult, feeding showCourseResult or
     * showCourseResultError.
     */
    private void onCourseResult(BaseEntity<CourseResult> courseResultBaseEntity) {
        if (courseResultBaseEntity != null && courseResultBaseEntity.isSuccess()) {
            if (view != null) {
                view.showCourseResult(courseResultBaseEntity.getData());
            }
        } else {
            if (view != null) {
                view.showCourseResultError();
            }
        }
    }

    private void onCourseResultError(Throwable throwable) {
        if (view != null) {
            view.showCourseResultError();
        }
    }

    /**
     * A null or unsuccessful search reply shows showCourseSearchError, as a stream error does.
     */
    private void onCourseSearchResult(BaseEntity<CourseSearchResult> courseSearchBaseEntity) {
        if (courseSearchBaseEntity != null && courseSearchBaseEntity.isSuccess()) {
            if (view != null) {
                view.showCourseSearchResult(courseSearchBaseEntity.getData());
            }
        } else {
            if (view != null) {
                view.showCourseSearchError();
            }
        }
    }

    private void onCourseSearchError(Throwable throwable) {
        if (view != null) {
            view.showCourseSearchError();
        }
    }

    /**
     * The throwable message is logged under the "hq" tag before the error is shown.
     */
    private void onCourseListError(Throwable throwable) {
        LogUtils.error("hq", throwable.getMessage());
        if (view != null) {
            view.showCourseListError();
        }
    }


    /**
     * The list from getData is handed over as is, so an empty list still counts as success.
     */
    private void onCourseListResult(BaseEntity<List<CourseData>> t) {
        if (t != null && t.isSuccess()) {
            if (view != null) {
                view.showCourseList(t.getData());
            }
        } else {
            if (view != null) {
                view.showCourseListError();
            }
        }

    }

    /**
     * The entity is raw because only its success flag is read; any payload is ignored.
     */
    private void onAddCoursePlanResult(BaseEntity t) {
        if (t != null && t.isSuccess()) {
            if (view != null) {
                view.showAddCoursePlanSuccess();
            }
        } else {
            if (view != null) {
                view.showAddCoursePlanError();
            }
        }

    }

    /**
     * Logs the message with a "throwable = " prefix, then reports the failure.
     */
    private void onAddCoursePlanError(Throwable throwable) {
        LogUtils.error("hq", "throwable = " + throwable.getMessage());
        if (view != null) {
            view.showAddCoursePlanError();
        }
    }

    /**
     * Passes getData().getList() rather than the CourseHistoryPlan itself, so the view sees only
     * the plan list.
     */
    private void onCourseHistoryResult(BaseEntity<CourseHistoryPlan> t) {
        if (t != null && t.isSuccess()) {
            if (view != null) {
                view.showCourseHistory(t.getData().getList());
            }
        } else {
            if (view != null) {
                view.showCourseHistoryError();
            }
        }
    }

    /**
     * Stream errors are not logged here, unlike the plan add, save and delete paths.
     */
    private void onCourseHistoryError(Throwable t) {
        if (view != null) {
            view.showCourseHistoryError();
        }
    }

    /**
     * Follows the same success rule as the other handlers: non-null and isSuccess, otherwise
     * showWarmUpDetailError.
     */
    private void onWarmUpDetailResult(BaseEntity<WarmUpDetail> t) {
        if (t != null && t.isSuccess()) {
            if (view != null) {
                view.showWarmUpDetail(t.getData());
            }
        } else {
            if (view != null) {
                view.showWarmUpDetailError();
            }
        }
    }

    private void onWarmUpDetailError(Throwable t) {
        if (view != null) {
            view.showWarmUpDetailError();
        }
    }

    /**
     * Mirrors onAddCoursePlanResult but reports through the save callbacks.
     */
    private void onSaveCoursePlanResult(BaseEntity t) {
        if (t != null && t.isSuccess()) {
            if (view != null) {
                view.showSaveCoursePlanSuccess();
            }
        } else {
            if (view != null) {
                view.showSaveCoursePlanError();
            }
        }
    }

    private void onSaveCoursePlanError(Throwable throwable) {
        LogUtils.error("hq", "throwable = " + throwable.getMessage());
        if (view != null) {
            view.showSaveCoursePlanError();
        }
    }

    /**
     * Success maps to showDeleteCoursePlanSuccess and failure to showDeleteCoursePlanError; no
     * payload is read.
     */
    private void onDeleteCoursePlanResult(BaseEntity t) {
        if (t != null && t.isSuccess()) {
            if (view != null) {
                view.showDeleteCoursePlanSuccess();
            }
        } else {
            if (view != null) {
                view.showDeleteCoursePlanError();
            }
        }
    }

    private void onDeleteCoursePlanError(Throwable throwable) {
        LogUtils.error("hq", "throwable = " + throwable.getMessage());
        if (view != null) {
            view.showDeleteCoursePlanError();
        }
    }
    
    /**
     * Handle filtered courses result
     */
    private void onFilteredCoursesResult(BaseEntity<CourseData> t) {
        // The reply holds a single CourseData, which goes to showFilteredCourses unchanged.
        if (t != null && t.isSuccess()) {
            if (view != null) {
                view.showFilteredCourses(t.getData());
            }
        } else {
            if (view != null) {
                view.showFilteredCoursesError();
            }
        }
    }
    
    /**
     * Handle filtered courses error
     */
    private void onFilteredCoursesError(Throwable throwable) {
        // Shares showFilteredCoursesError with the unsuccessful-reply branch above.
        if (view != null) {
            view.showFilteredCoursesError();
        }
    }
}
