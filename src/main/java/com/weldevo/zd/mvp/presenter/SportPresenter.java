/*
 * Reads sport records from the model's local store for the sport screens and passes either a list
 * or an empty-state signal to the view. Every query method follows one pattern: fetch through the
 * model, apply RxSchedulers.applySchedulers, register the subscription with
 * addCompositeDisposable, and check mRootView before each callback. A null list, an empty list and
 * a query error are treated alike, so the view only learns that there is nothing to show.
 * requestAllSportData has its own pair of callbacks, while the three requestSportData overloads
 * share onResponseSportListData and onResponseSportEmptyData.
 */
package com.weldevo.zd.mvp.presenter;

import com.weldevo.zd.mvp.Contract.SportContract;
import com.weldevo.zd.mvp.model.SportModel;
import com.cylalia.lib_core.tool.RxSchedulers;

public class SportPresenter extends BluetoothDataPresenter<SportContract.ISportModel, SportContract.ISportView>
        implements SportContract.ISportPresenter {

    public SportPresenter(SportContract.ISportView rootView) {
        super(rootView);
    }

    @Override
    protected SportContract.ISportModel createModel() {
        return new SportModel(mContext);
    }

    @Override
    public void requestAllSportData() {
        // Fetches all stored records with no filter. A non-empty list goes to
        // onResponseAllSportData, and anything else goes to onResponseAllSportEmptyData.
        addCompositeDisposable(mModel.getAllSportDataFromDao()
                .compose(RxSchedulers.applySchedulers())
                .subscribe(sportDataList -> {
                    if (sportDataList != null && sportDataList.size() > 0) {
                        if (mRootView != null) {
                            mRootView.onResponseAllSportData(sportDataList);
                        }
                    } else {
                        if (mRootView != null) {
                            mRootView.onResponseAllSportEmptyData();
                        }
                    }
                }, throwable -> {
                    if (mRootView != null) {
                        mRootView.onResponseAllSportEmptyData();
                    }
                }));
    }

    @Override
    public void requestSportData(String dateString, String maxDateSring, int sportType) {
        // Filters by a date range given as two strings and by one sport type. The string format is
        // whatever getSportDataFromDao expects.
        addCompositeDisposable(mModel.getSportDataFromDao(dateString, maxDateSring, sportType)
                .compose(RxSchedulers.applySchedulers())
                .subscribe(sportDataList -> {
                    if (sportDataList != null && sportDataList.size() > 0) {
                        if (mRootView != null) {
                            mRootView.onResponseSportListData(sportDataList);
                        }
                    } else {
                        if (mRootView != null) {
                            mRootView.onResponseSportEmptyData();
                        }
                    }
                }, throwable -> {
                    if (mRootView != null) {
                        mRootView.onResponseSportEmptyData();
                    }
                }));
    }

    @Override
    public void requestSportData(int sportType) {
        // Works like the date-range query but filters by sport type alone.
        addCompositeDisposable(mModel.getSportDataFromDao(sportType)
                .compose(RxSchedulers.applySchedulers())
                .subscribe(sportDataList -> {
                    if (sportDataList != null && sportDataList.size() > 0) {
                        if (mRootView != null) {
                            mRootView.onResponseSportListData(sportDataList);
                        }
                    } else {
                        if (mRootView != null) {
                            mRootView.onResponseSportEmptyData();
                        }
                    }
                }, throwable -> {
                    if (mRootView != null) {
                        mRootView.onResponseSportEmptyData();
                    }
                }));
    }

    @Override
    public void requestSportData(int[] sportTypes) {
        // Accepts several sport types at once, for example two types for one combined list. The
        // filtering is left to the model's array overload.
        addCompositeDisposable(mModel.getSportDataFromDao(sportTypes)
                .compose(RxSchedulers.applySchedulers())
                .subscribe(sportDataList -> {
                    if (sportDataList != null && sportDataList.size() > 0) {
                        if (mRootView != null) {
                            mRootView.onResponseSportListData(sportDataList);
                        }
                    } else {
                        if (mRootView != null) {
                            mRootView.onResponseSportEmptyData();
                        }
                    }
                }, throwable -> {
                    if (mRootView != null) {
                        mRootView.onResponseSportEmptyData();
                    }
                }));
    }
}
