/*
 * Fetches discover-page content through DiscoverModel and forwards each result to a CourseView.
 * Every public request method follows one pattern. It takes a reactive source from the model,
 * applies RxSchedulers.ioToMainTransformer, subscribes with a private success handler and a
 * private error handler, and registers the result with addSubscription. Each success handler
 * treats a null entity, or one whose isSuccess is false, the same as a thrown error: it calls one
 * fixed fallback method on the view. Otherwise it hands the response data, or the list inside it,
 * to a show method. No state is kept between requests, so the methods may be called in any order.
 */
package com.cylalia.lib_core.mvp.presenter;

import com.cylalia.lib_core.bean.course.CourseData;
import com.cylalia.lib_core.bean.course.WarmUpDetail;
import com.cylalia.lib_core.http.BaseEntity;
import com.cylalia.lib_core.http.bean.ActionList;
import com.cylalia.lib_core.http.bean.ActionRequest;
import com.cylalia.lib_core.http.bean.DiscoverBreathInfo;
import com.cylalia.lib_core.http.bean.DiscoverIndex;
import com.cylalia.lib_core.http.bean.DiscoverRequest;
import com.cylalia.lib_core.http.bean.DiscoverResponse;
import com.cylalia.lib_core.http.bean.DiscoverTab;
import com.cylalia.lib_core.http.bean.DiscoverTabBean;
import com.cylalia.lib_core.http.bean.DiscoverTabInfo;
import com.cylalia.lib_core.http.bean.HealthIntroduceInfo;
import com.cylalia.lib_core.http.bean.PlanDetail;
import com.cylalia.lib_core.http.bean.SleepMusicInfo;
import com.cylalia.lib_core.tool.RxSchedulers;
import com.cylalia.lib_core.tool.LogUtils;

import java.util.ArrayList;

import mvp.contract.ActionView;
import mvp.contract.CourseView;
import contract.DiscoverModel;

import app.health.DiscoverService;

public class DiscoverPresenter extends BluetoothDataPresenter<CourseView, DiscoverModel> implements ActionView {

    public DiscoverPresenter(CourseView view) {
        super(view);
    }

    @Override
    protected DiscoverModel createModel() {
        // Supplies the DiscoverService that backs every request in this class; it is built with
        // the inherited context.
        return new DiscoverService(context);
    }

    @Override
    public void requestDiscoverIndex() {
        // Requests the discover index. A failed response and a thrown error both end in
        // showCourseTimeout, and the error path also logs the throwable's message.
        addSubscription(
                model.getDiscoverIndex()
                        .compose(RxSchedulers.ioToMainTransformer())
                        .subscribe(this::handleIndexResponse, this::handleIndexError)
        );

    }

    @Override
    public void requestDiscover(DiscoverRequest request) {
        // Discover query. Data goes to showDiscoverResponse, and any failure only calls
        // hideCourseLoading, so the view gets no separate error signal.
        addSubscription(
                model.queryDiscover(request)
                        .compose(RxSchedulers.ioToMainTransformer())
                        .subscribe(this::handleDiscoverResponse, this::handleDiscoverResponseError)
        );

    }


    @Override
    public void requestBreathInfo(int id) {
        // Breath info for the given id goes to showBreathInfo; either kind of failure shows the
        // empty state through showCourseEmpty.
        addSubscription(
                model.queryBreath(id)
                        .compose(RxSchedulers.ioToMainTransformer())
                        .subscribe(this::handleBreathInfo, this::handleBreathInfoError)
        );

    }

    @Override
    public void setActionRange(int index, int length) {
        // Loads tab info for the index and length window from getTabInfo. The list inside the
        // response reaches showCourseList, and failures call hideCourseError.
        addSubscription(
                model.getTabInfo(index, length)
                        .compose(RxSchedulers.ioToMainTransformer())
                        .subscribe(this::handleTabList, this::handleTabListError)
        );

    }

    @Override
    public void requestSleepMusic(int actionId) {
        // Sleep music for the action id goes to showSleepMusic; failures call showCourseError.
        addSubscription(
                model.getSleepMusicInfo(actionId)
                        .compose(RxSchedulers.ioToMainTransformer())
                        .subscribe(this::handleSleepMusic, this::handleSleepMusicError)
        );

    }

    @Override
    public void requestAction(int id) {
        // Fetches the action with getAction. The WarmUpDetail result goes to showWarmUp, and
        // failures go to clearCourse.
        addSubscription(
                model.getAction(id)
                        .compose(RxSchedulers.ioToMainTransformer())
                        .subscribe(this::handleWarmUp, this::handleWarmUpError)
        );

    }

    @Override
    public void requestPlanDetail(int courseId) {
        // Plan detail for the course id goes to showPlanDetail; failures call finishCourse.
        addSubscription(
                model.getPlanInfo(courseId)
                        .compose(RxSchedulers.ioToMainTransformer())
                        .subscribe(this::handlePlanDetail, this::handlePlanDetailError)
        );

    }

    @Override
    public void requestHealthIntroduce(int healthId) {
        // The health introduction goes to showHealthIntro; failures call resumeCourse.
        addSubscription(
                model.getHealthIntroduceInfo(healthId)
                        .compose(RxSchedulers.ioToMainTransformer())
                        .subscribe(this::handleHealthIntroduce, this::handleHealthIntroduceError)
        );

    }

    @Override
    public void clearActions() {
        // Fetches the tab list with getTab and, through handleMusicList, shows it with
        // showDiscoverList. Failures call hideCourseError, the same fallback that setActionRange
        // uses.
        addSubscription(
                model.getTab()
                        .compose(RxSchedulers.ioToMainTransformer())
                        .subscribe(this::handleMusicList, this::handleMusicListError)
        );

    }

    @Override
    public void submitAction(ActionRequest request) {
        // Sends the ActionRequest with getActionList. The ActionList goes to showActionList, while
        // both kinds of failure call showCourseLoading.
        addSubscription(
                model.getActionList(request)
                        .compose(RxSchedulers.ioToMainTransformer())
                        .subscribe(this::handleActionList, this::handleActionListError)
        );

    }

    @Override
    public void requestCourse(int courseId) {
        // Course data for the id goes to showCourse; failures call refreshCourse.
        addSubscription(
                model.getCourse(courseId)
                        .compose(RxSchedulers.ioToMainTransformer())
                        .subscribe(this::handleCourseData, this::handleCourseDataError)
        );

    }

    /**
     * Uses getDiscoverIndex2, but ends the same way as requestDiscoverIndex. Both show the index with
     * showDiscoverIndex and fall back to showCourseTimeout, so the view cannot tell the two
     * requests apart.
     */
    @Override
    public void finishAction() {
        addSubscription(
                model.getDiscoverIndex2()
                        .compose(RxSchedulers.ioToMainTransformer())
                        .subscribe(this::handleTabsIndexResponse, this::handleTabsIndexError)
        );

    }

    /**
     * Shared shape of the handlers below. The failure branch returns early, so the show call runs
     * only for a non-null entity whose isSuccess is true. Each view call is guarded, so a result
     * that arrives while view is null is dropped.
     */
    private void handleWarmUp(BaseEntity<WarmUpDetail> entity) {
        if (entity == null || !entity.isSuccess()) {
            if (view != null) {
                view.clearCourse();
            }
            return;
        }
        if (view != null) {
            view.showWarmUp(entity.getData());
        }
    }

    private void handleWarmUpError(Throwable throwable) {
        if (view != null) {
            view.clearCourse();
        }
    }

    private void handleActionList(BaseEntity<ActionList> entity) {
        if (entity == null || !entity.isSuccess()) {
            if (view != null) {
                view.showCourseLoading();
            }
            return;
        }
        if (view != null) {
            view.showActionList(entity.getData());
        }
    }

    private void handleActionListError(Throwable throwable) {
        if (view != null) {
            view.showCourseLoading();
        }
    }

    private void handleBreathInfo(BaseEntity<DiscoverBreathInfo> entity) {
        if (entity == null || !entity.isSuccess() ) {
            if (view != null) {
                view.showCourseEmpty();
            }
            return;
        }
        if (view != null) {
            view.showBreathInfo(entity.getData());
        }
    }

    private void handleBreathInfoError(Throwable throwable) {
        if (view != null) {
            view.showCourseEmpty();
        }
    }

    private void handleCourseData(BaseEntity<CourseData> entity) {
        if (entity == null || !entity.isSuccess() ) {
            if (view != null) {
                view.refreshCourse();
            }
            return;
        }
        if (view != null) {
            view.showCourse(entity.getData());
        }
    }

    private void handleCourseDataError(Throwable throwable) {
        if (view != null) {
            view.refreshCourse();
        }
    }

    private void handleDiscoverResponse(BaseEntity<DiscoverResponse> entity) {
        if (entity == null || !entity.isSuccess() ) {
            if (view != null) {
                view.hideCourseLoading();
            }
            return;
        }
        if (view != null) {
            view.showDiscoverResponse(entity.getData());
        }
    }

    private void handleDiscoverResponseError(Throwable throwable) {
        if (view != null) {
            view.hideCourseLoading();
        }
    }

    private void handleIndexResponse(BaseEntity<DiscoverIndex> entity) {
        if (entity == null || !entity.isSuccess() ) {
            if (view != null) {
                view.showCourseTimeout();
            }
            return;
        }
        if (view != null) {
            view.showDiscoverIndex(entity.getData());
        }
    }

    private void handleIndexError(Throwable throwable) {
        // Logs the throwable's message under the tag hq before falling back to showCourseTimeout.
        LogUtils.error("hq",throwable.getMessage());
        if (view != null) {
            view.showCourseTimeout();

        }
    }

    private void handleTabsIndexResponse(BaseEntity<DiscoverIndex> entity) {
        if (entity == null || !entity.isSuccess() ) {
            if (view != null) {
                view.showCourseTimeout();
            }
            return;
        }
        if (view != null) {
            view.showDiscoverIndex(entity.getData());
        }
    }

    private void handleTabsIndexError(Throwable throwable) {
        LogUtils.error("hq",throwable.getMessage());
        if (view != null) {
            view.showCourseTimeout();

        }
    }

    private void handleHealthIntroduce(BaseEntity<HealthIntroduceInfo> entity) {
        if (entity == null || !entity.isSuccess() ) {
            if (view != null) {
                view.resumeCourse();
            }
            return;
        }
        if (view != null) {
            view.showHealthIntro(entity.getData());
        }
    }

    private void handleHealthIntroduceError(Throwable throwable) {
        if (view != null) {
            view.resumeCourse();
        }
    }

    private void handlePlanDetail(BaseEntity<PlanDetail> entity) {
        if (entity == null || !entity.isSuccess() ) {
            if (view != null) {
                view.finishCourse();
            }
            return;
        }
        if (view != null) {
            view.showPlanDetail(entity.getData());
        }
    }

    private void handlePlanDetailError(Throwable throwable) {
        if (view != null) {
            view.finishCourse();
        }
    }

    private void handleSleepMusic(BaseEntity<SleepMusicInfo> entity) {
        if (entity == null || !entity.isSuccess() ) {
            if (view != null) {
                view.showCourseError();
            }
            return;
        }
        if (view != null) {
            view.showSleepMusic(entity.getData());
        }
    }

    private void handleSleepMusicError(Throwable throwable) {
        if (view != null) {
            view.showCourseError();
        }
    }

    /**
     * The page list (DiscoverTab items) reaches the view as an ArrayList.
     */
    private void handleMusicList(BaseEntity<DiscoverTabBean<DiscoverTab>> entity) {
        if (entity == null || !entity.isSuccess() ) {
            if (view != null) {
                view.hideCourseError();
            }
            return;
        }
        if (view != null) {
            // Copies the list into a new ArrayList so the view does not hold the list object from
            // the response. On success the data and its list must be non-null, because new
            // ArrayList throws NullPointerException on a null collection.
            view.showDiscoverList(new ArrayList<>(entity.getData().getList()));
        }
    }

    private void handleMusicListError(Throwable throwable) {
        if (view != null) {
            view.hideCourseError();
        }
    }

    private void handleTabList(BaseEntity<DiscoverTabBean<DiscoverTabInfo>> entity) {
        if (entity == null || !entity.isSuccess() ) {
            if (view != null) {
                view.hideCourseError();
            }
            return;
        }
        if (view != null) {
            // Passes the list object from the response directly, without the copy that
            // handleMusicList makes.
            view.showCourseList(entity.getData().getList());
        }
    }

    private void handleTabListError(Throwable throwable) {
        if (view != null) {
            view.hideCourseError();
        }
    }
}
