/*
 * Loads sport detail lists and the app configuration through a SportDetailModel and reports the
 * outcome on a SportDataView. Each list query (by ids, by type, unfiltered tags, by keyword with
 * ids and level) is subscribed with RxSchedulers.ioToMainTransformer and sent to one result
 * handler and one error handler. A null or empty list is handled like an error. refreshDevice
 * first reads the stored config and shows it if it was fetched the same day. Otherwise it
 * downloads a fresh config, stamps it, saves it under the stored row's id and shows it. The model
 * comes from createModel and is cast to SportDetailModel at every use.
 */
package com.cylalia.lib_core.mvp.presenter;

import com.cylalia.lib_core.bean.dao.AppConfigData;
import com.cylalia.lib_core.common.UserOperationManager;
import com.cylalia.lib_core.http.BaseEntity;
import com.cylalia.lib_core.tool.DateUtils;
import com.cylalia.lib_core.tool.RxSchedulers;
import com.cylalia.lib_core.tool.SPUtils;

import io.reactivex.functions.Consumer;

import java.util.Date;
import java.util.List;

import mvp.contract.SportDetailModel;
import mvp.contract.SportDataPresenter;
import mvp.contract.SportDataView;

import app.health.SportDetailRepository;

/**
 * Every view call here is guarded against a null view, so replies that arrive after the view is
 * gone are dropped.
 */
public class AppConfigPresenter extends BluetoothDataPresenter
        implements SportDataPresenter {

    public AppConfigPresenter(SportDataView view) {
        super(view);
    }

    @Override
    public void loadDialsByIds(int[] type) {
        addSubscription(
                ((SportDetailModel) model).querySportDetailsByTypes(type)
                        .compose(RxSchedulers.ioToMainTransformer())
                        .subscribe(
                                this::handleDialsByIdsResult,
                                this::handleDialsByIdsError));
    }

    private void handleDialsByIdsResult(List list) {
        // A null list and a list with no items both end in showDialsError, the same callback a
        // failed query gives, so the view cannot tell "nothing found" from a failure.
        if (list != null && list.size() > 0) {
            if (view != null) {
                ((SportDataView) view).showDials(list);
            }
        } else {
            if (view != null) {
                ((SportDataView) view).showDialsError();
            }
        }
    }

    private void handleDialsByIdsError(Throwable ex) {
        if (view != null) {
            ((SportDataView) view).showDialsError();
        }
    }

    @Override
    public void loadDialsByCategory(int type) {
        addSubscription(
                ((SportDetailModel) model).querySportDetailsByType(type)
                        .compose(RxSchedulers.ioToMainTransformer())
                        .subscribe(
                                this::handleCategoryResult,
                                this::handleCategoryError));
    }

    private void handleCategoryResult(List list) {
        if (list != null && list.size() > 0) {
            if (view != null) {
                ((SportDataView) view).showDials(list);
            }
        } else {
            if (view != null) {
                ((SportDataView) view).showDialsError();
            }
        }
    }

    private void handleCategoryError(Throwable ex) {
        if (view != null) {
            ((SportDataView) view).showDialsError();
        }
    }

    @Override
    public void loadDiscoverTags() {
        addSubscription(
                ((SportDetailModel) model).querySportDetails()
                        .compose(RxSchedulers.ioToMainTransformer())
                        .subscribe(
                                this::handleDiscoverTagsResult,
                                this::handleDiscoverTagsError));
    }

    /**
     * Tags have their own empty callback, and a thrown error shows that empty state too.
     */
    private void handleDiscoverTagsResult(List tags) {
        if (tags != null && tags.size() > 0) {
            if (view != null) {
                ((SportDataView) view).showDiscoverTags(tags);
            }
        } else {
            if (view != null) {
                ((SportDataView) view).showDiscoverTagsEmpty();
            }
        }
    }

    private void handleDiscoverTagsError(Throwable ex) {
        if (view != null) {
            ((SportDataView) view).showDiscoverTagsEmpty();
        }
    }

    @Override
    public void loadDialsByKeyword(String keyword, String ids, int levelId) {
        // keyword, ids and levelId go to querySportDetailsByDateAndType unchanged.
        addSubscription(
                ((SportDetailModel) model).querySportDetailsByDateAndType(keyword, ids, levelId)
                        .compose(RxSchedulers.ioToMainTransformer())
                        .subscribe(
                                this::handleKeywordResult,
                                this::handleKeywordError));
    }

    private void handleKeywordResult(List backDials) {
        if (backDials != null && backDials.size() > 0) {
            if (view != null) {
                ((SportDataView) view).showDials(backDials);
            }
        } else {
            if (view != null) {
                ((SportDataView) view).showDialsError();
            }
        }
    }

    private void handleKeywordError(Throwable ex) {
        if (view != null) {
            ((SportDataView) view).showDialsError();
        }
    }

    @Override
    protected SportDetailModel createModel() {
        return new SportDetailRepository(context);
    }

    @Override
    public void refreshDevice() {
        // 缓存的配置若是当天获取的则直接使用
        AppConfigData cached = ((SportDetailModel) model).queryAppConfig();
        if (cached != null) {
            long timestamp = cached.getTimestamp();
            Date date = new Date(timestamp);
            // Dates are compared by their DateUtils.format strings. A config stamped earlier today
            // formats like now and is shown without a request, while one stamped yesterday falls
            // through to a download.
            if (DateUtils.format(date).equals(DateUtils.format(new Date()))) {
                if (view != null) {
                    ((SportDataView) view).showAppConfig(cached);
                }
                // Returning here skips the download and leaves discover_timestamp as it was.
                return;
            }
        }
        UserOperationManager.get().getToken();
        addSubscription(((SportDetailModel) model).downloadAppConfig()
                .compose(RxSchedulers.ioToMainTransformer())
                .subscribe(new Consumer<BaseEntity<AppConfigData>>() {
                    @Override
                    public void accept(BaseEntity<AppConfigData> entity) throws Exception {
                        // An unsuccessful reply, or one without data, leaves the stored config
                        // untouched and the view uncalled, so a stale cached config is not shown
                        // either.
                        if (!entity.isSuccess()) {
                            return;
                        }
                        AppConfigData data = entity.getData();
                        if (data == null) {
                            return;
                        }

                        // Stamping the current time makes later refreshDevice calls on the same
                        // day take the cached branch.
                        data.setTimestamp(System.currentTimeMillis());
                        // Gives the new config the cached row's id, or null when nothing was
                        // cached, before it is saved.
                        data.setId(cached == null ? null : cached.getId());
                        ((SportDetailModel) model).saveAppConfig(data);
                        // The same moment is also kept under discover_timestamp in SPUtils, apart
                        // from the config's own timestamp.
                        SPUtils.put(context, "discover_timestamp", System.currentTimeMillis());
                        if (view != null) {
                            ((SportDataView) view).showAppConfig(data);
                        }
                    }
                }, AppConfigPresenter::ignoreAppConfigError));
    }

    /**
     * Download errors are swallowed: the view gets no callback, and a stale cached config stays
     * unshown.
     */
    private static void ignoreAppConfigError(Throwable ex) {
        // ignore
    }
}
