/*
 * Builds the display objects for a health detail screen from stored step, sleep, heart rate, blood
 * pressure and blood oxygen records, for a single day, a week or a month. Each request method
 * takes the model's query result through an Rx chain, maps it with the matching deal converter,
 * and hands the result to the view's onResponse callback; a failed query still answers with an
 * object built from an empty record or list. The single-record deal overloads at the end patch an
 * already built week or month object in place and push it to the view only when a bar matched. All
 * methods share mModel and mRootView, which come from the base presenter.
 */
package com.weldevo.zd.mvp.presenter;

import com.cylalia.lib_core.bean.dao.BloodData;
import com.cylalia.lib_core.bean.dao.BloodDetailData;
import com.cylalia.lib_core.bean.dao.HeartData;
import com.cylalia.lib_core.bean.dao.HeartDetailData;
import com.cylalia.lib_core.bean.dao.OxygenData;
import com.cylalia.lib_core.bean.dao.OxygenDetailData;
import com.cylalia.lib_core.bean.dao.SleepData;
import com.cylalia.lib_core.bean.dao.SleepDetailData;
import com.cylalia.lib_core.bean.dao.StepData;
import com.cylalia.lib_core.bean.dao.StepDetailData;
import com.cylalia.lib_core.bean.health.HealthBloodDetailData;
import com.cylalia.lib_core.bean.health.HealthHeartDetailData;
import com.cylalia.lib_core.bean.health.HealthOxygenDetailData;
import com.cylalia.lib_core.bean.health.HealthSleepDetailData;
import com.cylalia.lib_core.bean.health.HealthStepDetailData;
import com.weldevo.zd.mvp.Contract.HealthDetailContract;
import com.weldevo.zd.mvp.model.HealthDetailModel;
import com.weldevo.zd.tool.DateUtils;
import com.weldevo.zd.tool.LogUtil;
import com.cylalia.lib_core.tool.RxSchedulers;
import com.cylalia.lib_core.widgets.ColumnChartView;
import com.weldevo.zd.widgets.SleepChartView;
import com.weldevo.zd.widgets.SleepHistogramView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

/**
 * 需要注意某一维度数据采用什么时间格式表示，但数据结构都是一致的：总时长或心率等这些
 */

public class HealthDetailPresenter extends BluetoothDataPresenter<HealthDetailContract.IHealthDetailModel, HealthDetailContract.IHealthDetailView> implements HealthDetailContract.IHealthDetailPresenter {

    public HealthDetailPresenter(HealthDetailContract.IHealthDetailView rootView) {
        super(rootView);
    }

    @Override
    protected HealthDetailContract.IHealthDetailModel createModel() {
        // Supplies the model that every request method below queries through mModel; it is built
        // with mContext, a field this class does not declare itself.
        return new HealthDetailModel(mContext);
    }

    /**
     * 某一天建查时候是走持久化数据库
     */
    @Override
    public void requestDayStepData(final String date, final int count) {

        // Queries the day's step records, turns them into a HealthStepDetailData through
        // dealStepData and delivers it with onResponseDayStepData; the disposable returned by
        // subscribe is registered through addCompositeDisposable. The date string is both the
        // query key and, after formatting, the label in the result, and count is copied into the
        // result unchanged.
        addCompositeDisposable(mModel.getStepDataFromDao(date)
                .map(new Function<List<StepData>, HealthStepDetailData>() {
                    @Override
                    public HealthStepDetailData apply(List<StepData> dataList) throws Exception {
                        StepData stepData;
                        // Only the first record of the result is used and any further records for
                        // the same day are ignored; a null or empty result is replaced by a newly
                        // constructed StepData, so dealStepData always receives a non-null record
                        // and the view always gets an answer.
                        if (dataList != null && dataList.size() > 0) {
                            stepData = dataList.get(0);
                        } else {
                            stepData = new StepData();
                        }
                        return dealStepData(stepData, date, count);
                    }
                })
                .compose(RxSchedulers.<HealthStepDetailData>applySchedulers())
                .subscribe(new Consumer<HealthStepDetailData>() {
                    @Override
                    public void accept(HealthStepDetailData healthStepDetailData) throws Exception {
                        if (mRootView != null) {
                            mRootView.onResponseDayStepData(healthStepDetailData);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        if (mRootView != null) {
                            // On error the view still gets a response, built exactly as for an
                            // empty query result, so a failure and a day without records reach the
                            // view in the same form.
                            mRootView.onResponseDayStepData(dealStepData(new StepData(), date, count));
                        }
                    }
                }));

    }

    /**
     * 某一天建查时候是走持久化数据库
     */
    @Override
    public void requestDaySleepData(final String date, final int count) {

        // Same flow as the step request: the first sleep record of the day, or a new SleepData
        // when there is none, is converted by dealSleepData and delivered through
        // onResponseDaySleepData, with the same fallback on error.
        addCompositeDisposable(mModel.getSleepDataFromDao(date)
                .map(new Function<List<SleepData>, HealthSleepDetailData>() {
                    @Override
                    public HealthSleepDetailData apply(List<SleepData> dataList) throws Exception {
                        SleepData sleepData;
                        if (dataList != null && dataList.size() > 0) {
                            sleepData = dataList.get(0);
                        } else {
                            sleepData = new SleepData();
                        }
                        return dealSleepData(sleepData, date, count);
                    }
                })
                .compose(RxSchedulers.<HealthSleepDetailData>applySchedulers())
                .subscribe(new Consumer<HealthSleepDetailData>() {
                    @Override
                    public void accept(HealthSleepDetailData healthSleepDetailData) throws Exception {
                        if (mRootView != null) {
                            mRootView.onResponseDaySleepData(healthSleepDetailData);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        if (mRootView != null) {
                            mRootView.onResponseDaySleepData(dealSleepData(new SleepData(), date, count));
                        }
                    }
                }));
    }

    /**
     * 某一天建查时候是走持久化数据库
     */
    @Override
    public void requestDayHeartData(final String date, final int count) {
        // Same flow for heart rate: the first HeartData of the day, or a new one, goes through
        // dealHeartData to onResponseDayHeartData, and an error is answered with a result built
        // from a new HeartData.
        addCompositeDisposable(mModel.getHeartDataFromDao(date)
                .map(new Function<List<HeartData>, HealthHeartDetailData>() {
                    @Override
                    public HealthHeartDetailData apply(List<HeartData> dataList) throws Exception {
                        HeartData heartData;
                        if (dataList != null && dataList.size() > 0) {
                            heartData = dataList.get(0);
                        } else {
                            heartData = new HeartData();
                        }
                        return dealHeartData(heartData, date, count);
                    }
                })
                .compose(RxSchedulers.<HealthHeartDetailData>applySchedulers())
                .subscribe(new Consumer<HealthHeartDetailData>() {
                    @Override
                    public void accept(HealthHeartDetailData healthHeartDetailData) throws Exception {
                        if (mRootView != null) {
                            mRootView.onResponseDayHeartData(healthHeartDetailData);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        if (mRootView != null) {
                            mRootView.onResponseDayHeartData(dealHeartData(new HeartData(), date, count));
                        }
                    }
                }));
    }

    /**
     * 某一天建查时候是走持久化数据库
     */
    @Override
    public void requestDayBloodData(final String date, final int count) {

        // Same flow for blood pressure, through dealBloodData and onResponseDayBloodData, with a
        // new BloodData standing in for a missing record or a failed query.
        addCompositeDisposable(mModel.getBloodDataFromDao(date)
                .map(new Function<List<BloodData>, HealthBloodDetailData>() {
                    @Override
                    public HealthBloodDetailData apply(List<BloodData> dataList) throws Exception {
                        BloodData bloodData;
                        if (dataList != null && dataList.size() > 0) {
                            bloodData = dataList.get(0);
                        } else {
                            bloodData = new BloodData();
                        }
                        return dealBloodData(bloodData, date, count);
                    }
                })
                .compose(RxSchedulers.<HealthBloodDetailData>applySchedulers())
                .subscribe(new Consumer<HealthBloodDetailData>() {
                    @Override
                    public void accept(HealthBloodDetailData healthBloodDetailData) throws Exception {
                        if (mRootView != null) {
                            mRootView.onResponseDayBloodData(healthBloodDetailData);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        if (mRootView != null) {
                            mRootView.onResponseDayBloodData(dealBloodData(new BloodData(), date, count));
                        }
                    }
                }));
    }

    /**
     * 某一天建查时候是走持久化数据库
     */
    @Override
    public void requestDayOxygenData(final String date, final int count) {

        // Same flow for blood oxygen, through dealOxygenData and onResponseDayOxygenData, with a
        // new OxygenData standing in for a missing record or a failed query.
        addCompositeDisposable(mModel.getOxygenDataFromDao(date)
                .map(new Function<List<OxygenData>, HealthOxygenDetailData>() {
                    @Override
                    public HealthOxygenDetailData apply(List<OxygenData> dataList) throws Exception {
                        OxygenData oxygenData;
                        if (dataList != null && dataList.size() > 0) {
                            oxygenData = dataList.get(0);
                        } else {
                            oxygenData = new OxygenData();
                        }
                        return dealOxygenData(oxygenData, date, count);
                    }
                })
                .compose(RxSchedulers.<HealthOxygenDetailData>applySchedulers())
                .subscribe(new Consumer<HealthOxygenDetailData>() {
                    @Override
                    public void accept(HealthOxygenDetailData healthOxygenDetailData) throws Exception {
                        if (mRootView != null) {
                            mRootView.onResponseDayOxygenData(healthOxygenDetailData);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        if (mRootView != null) {
                            mRootView.onResponseDayOxygenData(dealOxygenData(new OxygenData(), date, count));
                        }
                    }
                }));
    }

    /**
     * 该方法内的参数格式为YYYY-MM-DD
     *
     */
    @Override
    public void requestWeekStepData(String startDate, String endDate, final int count) {
        // Loads every step record between startDate and endDate and folds them into one
        // HealthStepDetailData with isWeek set to true, so the label spans both dates and each bar
        // is placed by DateUtils.getWeekIndex. Week and month results share the callback
        // onResponseWeekOrMonthStepData.
        addCompositeDisposable(mModel.getStepDataFromDao(startDate, endDate)
                .map(new Function<List<StepData>, HealthStepDetailData>() {
                    @Override
                    public HealthStepDetailData apply(List<StepData> allStepData) throws Exception {
                        HealthStepDetailData stepDetailData;
                        // Both branches call the same converter; the only difference is that a
                        // null result is swapped for an empty list, which matters because
                        // dealStepWeekOrMonthData calls toString and size on the list before
                        // anything else.
                        if (allStepData != null && allStepData.size() > 0) {
                            stepDetailData = dealStepWeekOrMonthData(allStepData, true, startDate, endDate, count);
                        } else {
                            stepDetailData = dealStepWeekOrMonthData(new ArrayList<StepData>(), true, startDate, endDate, count);
                        }
                        return stepDetailData;

                    }
                })
                .compose(RxSchedulers.<HealthStepDetailData>applySchedulers())
                .subscribe(new Consumer<HealthStepDetailData>() {
                    @Override
                    public void accept(HealthStepDetailData healthStepDetailData) throws Exception {
                        if (mRootView != null) {
                            mRootView.onResponseWeekOrMonthStepData(healthStepDetailData);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        if (mRootView != null) {
                            // A failed query is reported as an empty week, so the view receives a
                            // result that carries only the count and the date label.
                            mRootView.onResponseWeekOrMonthStepData(dealStepWeekOrMonthData(new ArrayList<StepData>(), true, startDate, endDate, count));
                        }
                    }
                }));

    }

    @Override
    public void requestWeekSleepData(String startDate, String endDate, final int count) {
        // Week sleep summary with the same pattern as the step week request, using
        // dealSleepWeekOrMonthData with isWeek true; a null result and an error both become an
        // empty list.
        addCompositeDisposable(mModel.getSleepDataFromDao(startDate, endDate)
                .map(new Function<List<SleepData>, HealthSleepDetailData>() {
                    @Override
                    public HealthSleepDetailData apply(List<SleepData> allSleepData) throws Exception {
                        HealthSleepDetailData sleepDetailData;
                        if (allSleepData != null && allSleepData.size() > 0) {
                            sleepDetailData = dealSleepWeekOrMonthData(allSleepData, true, startDate, endDate, count);
                        } else {
                            sleepDetailData = dealSleepWeekOrMonthData(new ArrayList<SleepData>(), true, startDate, endDate, count);
                        }
                        return sleepDetailData;
                    }
                })
                .compose(RxSchedulers.<HealthSleepDetailData>applySchedulers())
                .subscribe(new Consumer<HealthSleepDetailData>() {
                    @Override
                    public void accept(HealthSleepDetailData healthSleepDetailData) throws Exception {
                        if (mRootView != null) {
                            mRootView.onResponseWeekOrMonthSleepData(healthSleepDetailData);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        if (mRootView != null) {
                            mRootView.onResponseWeekOrMonthSleepData(dealSleepWeekOrMonthData(new ArrayList<SleepData>(), true, startDate, endDate, count));
                        }
                    }
                }));
    }

    @Override
    public void requestWeekHeartData(String startDate, String endDate, final int count) {
        // Week heart summary; dealHeartWeekOrMonthData also drops records whose timestamp is past
        // its current-day cutoff, so the result can hold fewer bars than records returned.
        addCompositeDisposable(mModel.getHeartDataFromDao(startDate, endDate)
                .map(new Function<List<HeartData>, HealthHeartDetailData>() {
                    @Override
                    public HealthHeartDetailData apply(List<HeartData> allHeartData) throws Exception {
                        HealthHeartDetailData heartDetailData;
                        if (allHeartData != null && allHeartData.size() > 0) {
                            heartDetailData = dealHeartWeekOrMonthData(allHeartData, true, startDate, endDate, count);
                        } else {
                            heartDetailData = dealHeartWeekOrMonthData(new ArrayList<HeartData>(), true, startDate, endDate, count);
                        }
                        return heartDetailData;
                    }
                })
                .compose(RxSchedulers.<HealthHeartDetailData>applySchedulers())
                .subscribe(new Consumer<HealthHeartDetailData>() {
                    @Override
                    public void accept(HealthHeartDetailData healthHeartDetailData) throws Exception {
                        if (mRootView != null) {
                            mRootView.onResponseWeekOrMonthHeartData(healthHeartDetailData);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        if (mRootView != null) {
                            mRootView.onResponseWeekOrMonthHeartData(dealHeartWeekOrMonthData(new ArrayList<HeartData>(), true, startDate, endDate, count));
                        }
                    }
                }));
    }

    @Override
    public void requestWeekBloodData(String startDate, String endDate, final int count) {
        // Week blood pressure summary through dealBloodWeekOrMonthData, which applies the same
        // current-day cutoff and builds separate systolic and diastolic bar lists.
        addCompositeDisposable(mModel.getBloodDataFromDao(startDate, endDate)
                .map(new Function<List<BloodData>, HealthBloodDetailData>() {
                    @Override
                    public HealthBloodDetailData apply(List<BloodData> allBloodData) throws Exception {
                        HealthBloodDetailData bloodDetailData;
                        if (allBloodData != null && allBloodData.size() > 0) {
                            bloodDetailData = dealBloodWeekOrMonthData(allBloodData, true, startDate, endDate, count);
                        } else {
                            bloodDetailData = dealBloodWeekOrMonthData(new ArrayList<BloodData>(), true, startDate, endDate, count);
                        }
                        return bloodDetailData;
                    }
                })
                .compose(RxSchedulers.<HealthBloodDetailData>applySchedulers())
                .subscribe(new Consumer<HealthBloodDetailData>() {
                    @Override
                    public void accept(HealthBloodDetailData healthBloodDetailData) throws Exception {
                        if (mRootView != null) {
                            mRootView.onResponseWeekOrMonthBloodData(healthBloodDetailData);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        if (mRootView != null) {
                            mRootView.onResponseWeekOrMonthBloodData(dealBloodWeekOrMonthData(new ArrayList<BloodData>(), true, startDate, endDate, count));
                        }
                    }
                }));
    }

    @Override
    public void requestWeekOxygenData(String startDate, String endDate, final int count) {
        // Week oxygen summary through dealOxygenWeekOrMonthData, with the same null and error
        // handling as the other week requests.
        addCompositeDisposable(mModel.getOxygenDataFromDao(startDate, endDate)
                .map(new Function<List<OxygenData>, HealthOxygenDetailData>() {
                    @Override
                    public HealthOxygenDetailData apply(List<OxygenData> allOxygenData) throws Exception {
                        HealthOxygenDetailData oxygenDetailData;
                        if (allOxygenData != null && allOxygenData.size() > 0) {
                            oxygenDetailData = dealOxygenWeekOrMonthData(allOxygenData, true, startDate, endDate, count);
                        } else {
                            oxygenDetailData = dealOxygenWeekOrMonthData(new ArrayList<OxygenData>(), true, startDate, endDate, count);
                        }
                        return oxygenDetailData;
                    }
                })
                .compose(RxSchedulers.<HealthOxygenDetailData>applySchedulers())
                .subscribe(new Consumer<HealthOxygenDetailData>() {
                    @Override
                    public void accept(HealthOxygenDetailData healthOxygenDetailData) throws Exception {
                        if (mRootView != null) {
                            mRootView.onResponseWeekOrMonthOxygenData(healthOxygenDetailData);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        if (mRootView != null) {
                            mRootView.onResponseWeekOrMonthOxygenData(dealOxygenWeekOrMonthData(new ArrayList<OxygenData>(), true, startDate, endDate, count));
                        }
                    }
                }));
    }

    @Override
    public void requestMonthStepData(String startDate, String endDate, final int count) {
        // Month variant of the step request, identical to requestWeekStepData except isWeek is
        // false, so the converter labels the result with the year and month taken from startDate
        // and places bars by DateUtils.getMonthIndex; endDate still bounds the query.
        addCompositeDisposable(mModel.getStepDataFromDao(startDate, endDate)
                .map(new Function<List<StepData>, HealthStepDetailData>() {
                    @Override
                    public HealthStepDetailData apply(List<StepData> allStepData) throws Exception {
                        HealthStepDetailData stepDetailData;
                        if (allStepData != null && allStepData.size() > 0) {
                            stepDetailData = dealStepWeekOrMonthData(allStepData, false, startDate, endDate, count);
                        } else {
                            stepDetailData = dealStepWeekOrMonthData(new ArrayList<StepData>(), false, startDate, endDate, count);
                        }
                        return stepDetailData;

                    }
                })
                .compose(RxSchedulers.<HealthStepDetailData>applySchedulers())
                .subscribe(new Consumer<HealthStepDetailData>() {
                    @Override
                    public void accept(HealthStepDetailData healthStepDetailData) throws Exception {
                        if (mRootView != null) {
                            mRootView.onResponseWeekOrMonthStepData(healthStepDetailData);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        if (mRootView != null) {
                            mRootView.onResponseWeekOrMonthStepData(dealStepWeekOrMonthData(new ArrayList<StepData>(), false, startDate, endDate, count));
                        }
                    }
                }));
    }

    @Override
    public void requestMonthSleepData(String startDate, String endDate, final int count) {
        // Month sleep request, matching the week one with isWeek false.
        addCompositeDisposable(mModel.getSleepDataFromDao(startDate, endDate)
                .map(new Function<List<SleepData>, HealthSleepDetailData>() {
                    @Override
                    public HealthSleepDetailData apply(List<SleepData> allSleepData) throws Exception {
                        HealthSleepDetailData sleepDetailData;
                        if (allSleepData != null && allSleepData.size() > 0) {
                            sleepDetailData = dealSleepWeekOrMonthData(allSleepData, false, startDate, endDate, count);
                        } else {
                            sleepDetailData = dealSleepWeekOrMonthData(new ArrayList<SleepData>(), false, startDate, endDate, count);
                        }
                        return sleepDetailData;
                    }
                })
                .compose(RxSchedulers.<HealthSleepDetailData>applySchedulers())
                .subscribe(new Consumer<HealthSleepDetailData>() {
                    @Override
                    public void accept(HealthSleepDetailData healthSleepDetailData) throws Exception {
                        if (mRootView != null) {
                            mRootView.onResponseWeekOrMonthSleepData(healthSleepDetailData);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        if (mRootView != null) {
                            mRootView.onResponseWeekOrMonthSleepData(dealSleepWeekOrMonthData(new ArrayList<SleepData>(), false, startDate, endDate, count));
                        }
                    }
                }));
    }

    @Override
    public void requestMonthHeartData(String startDate, String endDate, final int count) {
        // Month heart request, matching the week one with isWeek false, so bars are placed by
        // month index and the label is year and month.
        addCompositeDisposable(mModel.getHeartDataFromDao(startDate, endDate)
                .map(new Function<List<HeartData>, HealthHeartDetailData>() {
                    @Override
                    public HealthHeartDetailData apply(List<HeartData> allHeartData) throws Exception {
                        HealthHeartDetailData heartDetailData;
                        if (allHeartData != null && allHeartData.size() > 0) {
                            heartDetailData = dealHeartWeekOrMonthData(allHeartData, false, startDate, endDate, count);
                        } else {
                            heartDetailData = dealHeartWeekOrMonthData(new ArrayList<HeartData>(), false, startDate, endDate, count);
                        }
                        return heartDetailData;
                    }
                })
                .compose(RxSchedulers.<HealthHeartDetailData>applySchedulers())
                .subscribe(new Consumer<HealthHeartDetailData>() {
                    @Override
                    public void accept(HealthHeartDetailData healthHeartDetailData) throws Exception {
                        if (mRootView != null) {
                            mRootView.onResponseWeekOrMonthHeartData(healthHeartDetailData);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        if (mRootView != null) {
                            mRootView.onResponseWeekOrMonthHeartData(dealHeartWeekOrMonthData(new ArrayList<HeartData>(), false, startDate, endDate, count));
                        }
                    }
                }));
    }

    @Override
    public void requestMonthBloodData(String startDate, String endDate, final int count) {
        // Month blood pressure request, matching the week one with isWeek false.
        addCompositeDisposable(mModel.getBloodDataFromDao(startDate, endDate)
                .map(new Function<List<BloodData>, HealthBloodDetailData>() {
                    @Override
                    public HealthBloodDetailData apply(List<BloodData> allBloodData) throws Exception {
                        HealthBloodDetailData bloodDetailData;
                        if (allBloodData != null && allBloodData.size() > 0) {
                            bloodDetailData = dealBloodWeekOrMonthData(allBloodData, false, startDate, endDate, count);
                        } else {
                            bloodDetailData = dealBloodWeekOrMonthData(new ArrayList<BloodData>(), false, startDate, endDate, count);
                        }
                        return bloodDetailData;
                    }
                })
                .compose(RxSchedulers.<HealthBloodDetailData>applySchedulers())
                .subscribe(new Consumer<HealthBloodDetailData>() {
                    @Override
                    public void accept(HealthBloodDetailData healthBloodDetailData) throws Exception {
                        if (mRootView != null) {
                            mRootView.onResponseWeekOrMonthBloodData(healthBloodDetailData);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        if (mRootView != null) {
                            mRootView.onResponseWeekOrMonthBloodData(dealBloodWeekOrMonthData(new ArrayList<BloodData>(), false, startDate, endDate, count));
                        }
                    }
                }));
    }

    @Override
    public void requestMonthOxygenData(String startDate, String endDate, final int count) {
        // Month oxygen request, matching the week one with isWeek false; the extra parentheses
        // around the chain do not change what is passed to addCompositeDisposable.
        addCompositeDisposable((mModel.getOxygenDataFromDao(startDate, endDate)
                .map(new Function<List<OxygenData>, HealthOxygenDetailData>() {
                    @Override
                    public HealthOxygenDetailData apply(List<OxygenData> allOxygenData) throws Exception {
                        HealthOxygenDetailData oxygenDetailData;
                        if (allOxygenData != null && allOxygenData.size() > 0) {
                            oxygenDetailData = dealOxygenWeekOrMonthData(allOxygenData, false, startDate, endDate, count);
                        } else {
                            oxygenDetailData = dealOxygenWeekOrMonthData(new ArrayList<OxygenData>(), false, startDate, endDate, count);
                        }
                        return oxygenDetailData;
                    }
                })
                .compose(RxSchedulers.<HealthOxygenDetailData>applySchedulers())
                .subscribe(new Consumer<HealthOxygenDetailData>() {
                    @Override
                    public void accept(HealthOxygenDetailData healthOxygenDetailData) throws Exception {
                        if (mRootView != null) {
                            mRootView.onResponseWeekOrMonthOxygenData(healthOxygenDetailData);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        if (mRootView != null) {
                            mRootView.onResponseWeekOrMonthOxygenData(dealOxygenWeekOrMonthData(new ArrayList<OxygenData>(), false, startDate, endDate, count));
                        }
                    }
                })));
    }

    @Override
    public HealthStepDetailData dealStepData(StepData stepData, String date, int count) {
        // Copies the day's totals into a new HealthStepDetailData and builds one chart bar per
        // StepDetailData entry, tracking the largest entry as maxStep. It is called for real
        // records, for the empty-result placeholder and for the error fallback, so the steps below
        // must cope with a record that has no details.
        LogUtil.i(getClass().getSimpleName(), "dealStepData stepData = " + stepData.toString());
        HealthStepDetailData stepDetailData = new HealthStepDetailData();
        stepDetailData.setStep(stepData.getTotalStep());
        stepDetailData.setDistance(stepData.getTotalDistance());
        stepDetailData.setCalorie(stepData.getTotalCalorie());
        stepDetailData.setCount(count);
        // The label keeps the input date and only turns dashes into slashes, so yyyy-MM-dd input
        // becomes yyyy/MM/dd.
        stepDetailData.setDate(date.replace("-", "/"));

        List<ColumnChartView.ValueBean> chartList = new ArrayList<>();

        int maxStep = 0;
        // Details are read only when the record's timestamp is non-zero and its detail list is
        // non-empty; otherwise the result carries an empty chart list, never null.
        if(stepData.getTimestamp()!=0){
            List<StepDetailData> detail = stepData.getStepDetails();
            if(detail!=null&&detail.size()>0){
                LogUtil.d(getClass().getSimpleName() ,"dealStepData detail = "+ detail.toString());
                for (int i = 0; i < detail.size(); i++) {
                    ColumnChartView.ValueBean valueBean = new ColumnChartView.ValueBean();
                    StepDetailData bean = detail.get(i);
                    // maxStep starts at 0 and only rises, so a day whose entries are all zero
                    // reports 0, and entries of 120, 900 and 40 end at 900.
                    if(maxStep<bean.getRealStep()){
                        maxStep = bean.getRealStep();
                    }
                    valueBean.setData(bean.getRealStep());
                    // The x value is the entry's hour times 60, so hour 7 is placed at 420; blood
                    // and oxygen points use the same minute-of-day scale with minutes added.
                    valueBean.setTime(bean.getHour() * 60);
                    chartList.add(valueBean);
                }
            }
        }
        stepDetailData.setDataList(chartList);
        stepDetailData.setMaxStep(maxStep == 0 ? 0 : maxStep);
        
        return stepDetailData;
    }

    @Override
    public HealthSleepDetailData dealSleepData(SleepData sleepData, String date, int count) {
        HealthSleepDetailData sleepDetailData = new HealthSleepDetailData();
        // Each duration is divided by 60 with integer division, dropping the remainder: 5430 gives
        // 90 and 59 gives 0.
        sleepDetailData.setDeepSleep(sleepData.getDeepSleepDuration()/60);
        sleepDetailData.setLightSleep(sleepData.getLightSleepDuration()/60);
        sleepDetailData.setAwakeTime(sleepData.getAwakeDuration()/60);
        sleepDetailData.setCount(count);
        sleepDetailData.setDate(date.replace("-", "/"));
        // Total sleep is deep plus light only, each part truncated before adding, and awake time
        // is left out: deep 150 and light 150 give 2 + 2 = 4, not 300 / 60 = 5.
        sleepDetailData.setSleepTime(sleepData.getDeepSleepDuration()/60 + sleepData.getLightSleepDuration()/60);
        List<SleepChartView.ValueBean> chartList = new ArrayList<>();
        if (sleepData.getTimestamp() != 0) {
            List<SleepDetailData> detail = sleepData.getSleepDetails();
            for (SleepDetailData sd : detail) {
                SleepChartView.ValueBean valueBean = new SleepChartView.ValueBean();
                // Each segment becomes one chart entry labelled with its begin time formatted as
                // HH:mm by DateUtils.millis2Time, the stored begin time being passed without
                // scaling.
                valueBean.setTime(DateUtils.millis2Time(sd.getBeginTime(), "HH:mm"));
                // The cast applies to getSleepDuration alone and integer division by 60 follows,
                // so 150 becomes 2.
                valueBean.setSleepDuration((int)sd.getSleepDuration()/60);
                valueBean.setsleepType(sd.getSleepBeginMode());
                chartList.add(valueBean);
            }
        }
        sleepDetailData.setChartDataList(chartList);
        return sleepDetailData;
    }

    @Override
    public HealthHeartDetailData dealHeartData(HeartData heartData, String date, int count) {
        HealthHeartDetailData heartDetailData = new HealthHeartDetailData();
        // Average, maximum and minimum come straight from the stored daily record; only the
        // current value and the chart are derived from the details.
        heartDetailData.setAvgHeart(heartData.getAvgHeart());
        heartDetailData.setMaxHeart(heartData.getMaxHeart());
        heartDetailData.setMinHeart(heartData.getMinHeart());

        List<HeartDetailData> heartDetail = heartData.getHeartDetails();
        if(heartDetail!=null&&heartDetail.size()>0){
            // Collections.sort orders the detail list in place by HeartDetailData's natural
            // ordering, and the last element after sorting supplies the current heart value; with
            // no details the record's own heart rate is used instead.
            Collections.sort(heartDetail);
            heartDetailData.setHeart(heartDetail.get(heartDetail.size()-1).getHeart());
        }else{
            heartDetailData.setHeart(heartData.getHeartRate());
        }

        heartDetailData.setCount(count);
        heartDetailData.setDate(date.replace("-", "/"));
        List<ColumnChartView.ValueBean> chartList = new ArrayList<>();
        // The chart is built only when the record has a non-zero timestamp and a non-null detail
        // list; otherwise the chart list stays empty.
        if (heartData.getTimestamp() != 0 && heartData.getHeartDetails() != null) {
            List<HeartDetailData> detail = heartData.getHeartDetails();
            // A TreeMap keyed by hour groups the readings, so bars come out in ascending hour
            // order whatever order the details arrive in.
            Map<Integer, List<Integer>> map = new TreeMap<>();
            for (HeartDetailData hd : detail) {
                // The hour is read by formatting the detail timestamp as HH and parsing it, so 08
                // yields 8; readings in the same hour share one list.
                int currentHour = Integer.parseInt(DateUtils.millis2Time(hd.getTimestamp(), "HH"));
                List<Integer> tempList = map.get(currentHour);
                if (tempList == null) {
                    tempList = new ArrayList<>();
                }
                tempList.add(hd.getHeart());
                // Putting the list back matters only for a new hour; for an existing hour the same
                // list object is stored again, so nothing is lost.
                map.put(currentHour, tempList);
            }

            for (Map.Entry<Integer, List<Integer>> entry : map.entrySet()) {
                ColumnChartView.ValueBean valueBean = new ColumnChartView.ValueBean();
                int mapKey = entry.getKey();
                List<Integer> mapValue = entry.getValue();
                // Each hour's bar shows the highest reading in that hour: readings of 70 at 08:05
                // and 85 at 08:40 give one bar at time 480 with value 85. Collections.max never
                // sees an empty list, because a list is created only when a reading is added to
                // it.
                int dataMax = (int) Collections.max(mapValue);

                valueBean.setTime(mapKey * 60);
                valueBean.setData(dataMax);
                chartList.add(valueBean);
            }
            LogUtil.i(getClass().getSimpleName(),"dealHeartData = "+chartList.toString());

        }
        heartDetailData.setData(chartList);

        return heartDetailData;
    }

    @Override
    public HealthBloodDetailData dealBloodData(BloodData bloodData, String date, int count) {
        HealthBloodDetailData bloodDetailData = new HealthBloodDetailData();
        // Daily averages come from the stored record; the two chart lists are filled point by
        // point below.
        bloodDetailData.setAvgDBP(bloodData.getAvgDBP());
        bloodDetailData.setAvgSBP(bloodData.getAvgSBP());
        bloodDetailData.setCount(count);
        bloodDetailData.setDate(date.replace("-", "/"));
        List<ColumnChartView.ValueBean> chartListS = new ArrayList<>();
        List<ColumnChartView.ValueBean> chartListD = new ArrayList<>();
        // Points are added only for a record with a non-zero timestamp; otherwise both lists stay
        // empty but non-null.
        if (bloodData.getTimestamp() != 0) {
            List<BloodDetailData> detail = bloodData.getBloodDetails();
            LogUtil.d(getClass().getSimpleName() ,"dealBloodData = "+ detail.toString());
            for (BloodDetailData bd : detail) {
                ColumnChartView.ValueBean sbpBean = new ColumnChartView.ValueBean();
                ColumnChartView.ValueBean dbpBean = new ColumnChartView.ValueBean();
                // Each reading is placed at its minute of the day, hour times 60 plus minutes, so
                // 07:30 becomes 450; unlike the heart chart there is no grouping, one point per
                // reading.
                int currentTime = Integer.parseInt(DateUtils.millis2Time(bd.getTimestamp(), "HH"))*60
                        +Integer.parseInt(DateUtils.millis2Time(bd.getTimestamp(), "mm"));
                sbpBean.setTime(currentTime);
                // Systolic and diastolic points are appended together, so both lists have equal
                // length and the same time at each index.
                sbpBean.setData(bd.getSBP());
                chartListS.add(sbpBean);

                dbpBean.setTime(currentTime);
                dbpBean.setData(bd.getDBP());
                chartListD.add(dbpBean);
            }
        }
        bloodDetailData.setSbpData(chartListS);
        bloodDetailData.setDbpData(chartListD);

        return bloodDetailData;
    }

    @Override
    public HealthOxygenDetailData dealOxygenData(OxygenData oxygenData, String date, int count) {
        HealthOxygenDetailData oxygenDetailData = new HealthOxygenDetailData();
        List<OxygenDetailData> oxygenDetailDataList = oxygenData.getOxygenDetailDataList();
        // Average, maximum and minimum come straight from the stored record.
        oxygenDetailData.setAvgOxygen(oxygenData.getAvgOxygen());
        oxygenDetailData.setMaxOxygen(oxygenData.getMaxOxygen());
        oxygenDetailData.setMinOxygen(oxygenData.getMinOxygen());
        if (oxygenDetailDataList != null && oxygenDetailDataList.size() > 0) {
            int size = oxygenDetailDataList.size();
            oxygenDetailData.setOxygen(oxygenDetailDataList.get(size - 1).getOxygen()); //当前血氧取最后一条数据
        } else {
            // With no detail entries the record's own oxygen value stands as the current one.
            oxygenDetailData.setOxygen(oxygenData.getOxygen());
        }
        oxygenDetailData.setCount(count);
        oxygenDetailData.setDate(date.replace("-", "/"));
        List<ColumnChartView.ValueBean> chartList = new ArrayList<>();
        // Only a non-zero timestamp fills the chart; each detail becomes one point at its minute
        // of the day, so 21:15 gives 1275, with no grouping by hour.
        if (oxygenData.getTimestamp() != 0) {
            List<OxygenDetailData> detail = oxygenData.getOxygenDetailDataList();
            LogUtil.d(getClass().getSimpleName() ,"dealOxygenData = "+ detail.toString());
            for (OxygenDetailData od : detail) {
                ColumnChartView.ValueBean valueBean = new ColumnChartView.ValueBean();
                int currentTime = Integer.parseInt(DateUtils.millis2Time(od.getTimestamp(), "HH"))*60
                        +Integer.parseInt(DateUtils.millis2Time(od.getTimestamp(), "mm"));
                valueBean.setTime(currentTime);
                valueBean.setData(od.getOxygen());
                chartList.add(valueBean);
            }

        }
        oxygenDetailData.setData(chartList);

        return oxygenDetailData;
    }

    @Override
    public HealthStepDetailData dealStepWeekOrMonthData(List<StepData> allStepData, boolean isWeek, String startDate, String endDate, int count) {
        // Sums steps, calories and distance over all records in the range and makes one bar per
        // record, whose value is that record's total steps and whose x value is a week or month
        // index from DateUtils. The list must not be null, since toString and size are called on
        // it first; the request methods replace null with an empty list.
        LogUtil.d(getClass().getSimpleName() ,"dealStepWeekOrMonthData = "+ allStepData.toString());
        HealthStepDetailData stepDetailData = new HealthStepDetailData();

        stepDetailData.setCount(count);
        // Week labels join both range ends as yyyy/MM/dd-yyyy/MM/dd; month labels keep only the
        // first two dash-separated parts of startDate, so yyyy-MM-dd input becomes yyyy-MM.
        if (isWeek) {
            stepDetailData.setDate(startDate.replace("-", "/") + "-" + endDate.replace("-", "/"));
        } else {
            stepDetailData.setDate(startDate.split("-")[0] + "-" + startDate.split("-")[1]);
        }

        int stepTotal = 0;
        double calorieTotal = 0;
        double distanceTotal = 0;
        int duration = 0;
        int maxStep = 0;
        int dataSize = allStepData.size();

        // For an empty list only count and date are set; totals, maxStep and the chart list keep
        // whatever a new HealthStepDetailData holds.
        if (dataSize > 0) {
            List<ColumnChartView.ValueBean> chartList = new ArrayList<>(dataSize);
            for (StepData sd : allStepData) {
                // maxStep is the largest single-record total: records of 4000, 9000 and 6500 steps
                // give 9000, while the step total becomes 19500.
                if (sd.getTotalStep()>maxStep) {
                    maxStep = sd.getTotalStep();
                }
                stepTotal += sd.getTotalStep();
                calorieTotal += sd.getTotalCalorie();
                distanceTotal += sd.getTotalDistance();
                ColumnChartView.ValueBean valueBean = new ColumnChartView.ValueBean();
                if (isWeek) {

                    // The record timestamp is multiplied by 1000 before DateUtils maps it to an
                    // index; the long literal keeps the product in long arithmetic even if the
                    // getter returns int.
                    valueBean.setTime(DateUtils.getWeekIndex(sd.getTimestamp()*1000L));
                } else {
                    valueBean.setTime(DateUtils.getMonthIndex(sd.getTimestamp()*1000L));
                }
                valueBean.setData(sd.getTotalStep());
                chartList.add(valueBean);
            }
            stepDetailData.setDuration(duration);
            stepDetailData.setCalorie(calorieTotal);
            stepDetailData.setDistance(distanceTotal);
            stepDetailData.setMaxStep(maxStep == 0 ? 0 : maxStep);
            stepDetailData.setStep(stepTotal);

            stepDetailData.setDataList(chartList);
        }
        return stepDetailData;
    }

    @Override
    public HealthSleepDetailData dealSleepWeekOrMonthData(List<SleepData> allSleepData, boolean isWeek, String startDate, String endDate, int count) {
        // Adds up deep, light and awake time over the range and makes one histogram entry per
        // record holding its three parts, placed by week or month index as for steps. Each part is
        // divided by 60 per record before summing, so remainders are lost per record rather than
        // on the total.
        HealthSleepDetailData sleepDetailData = new HealthSleepDetailData();
        sleepDetailData.setCount(count);
        if (isWeek) {
            sleepDetailData.setDate(startDate.replace("-", "/") + "-" + endDate.replace("-", "/"));
        } else {
            sleepDetailData.setDate(startDate.split("-")[0] + "-" + startDate.split("-")[1]);
        }

        int sleepTimeTotal = 0;
        int deepSleepTimeTotal = 0;
        int lightSleepTimeTotal = 0;
        int awakeTimeTotal = 0;

        int dataSize = allSleepData.size();
        if (dataSize > 0) {
            List<SleepHistogramView.ValueBean> histogramDataList = new ArrayList<>(dataSize);
            for (SleepData sd : allSleepData) {
                SleepHistogramView.ValueBean vb = new SleepHistogramView.ValueBean();
                vb.setDeepSleepDuration(sd.getDeepSleepDuration()/60);
                vb.setLightSleepDuration(sd.getLightSleepDuration()/60);
                vb.setWakeSleepDuration(sd.getAwakeDuration()/60);
                if (isWeek) {
                    vb.setTime(DateUtils.getWeekIndex(sd.getTimestamp() * 1000L));
                } else {
                    vb.setTime(DateUtils.getMonthIndex(sd.getTimestamp() * 1000L));
                }
                histogramDataList.add(vb);
                deepSleepTimeTotal += sd.getDeepSleepDuration() / 60;
                lightSleepTimeTotal += sd.getLightSleepDuration() / 60;
                awakeTimeTotal += sd.getAwakeDuration() / 60;
                // Total sleep again counts deep and light only: two records with deep 90 and light
                // 150 add 1 + 2 = 3 each, 6 in all, where dividing the raw sum of 480 would give
                // 8.
                sleepTimeTotal += sd.getDeepSleepDuration() / 60 + sd.getLightSleepDuration() / 60;
            }

            // Summary fields are set only when the list is non-empty; an empty range leaves them
            // as the new object holds them.
            sleepDetailData.setDeepSleep(deepSleepTimeTotal);
            sleepDetailData.setLightSleep(lightSleepTimeTotal);
            sleepDetailData.setSleepTime(sleepTimeTotal);
            sleepDetailData.setAwakeTime(awakeTimeTotal);
            sleepDetailData.setHistogramDataList(histogramDataList);
        }

        return sleepDetailData;
    }

    @Override
    public HealthHeartDetailData dealHeartWeekOrMonthData(List<HeartData> allHeartData, boolean isWeek, String startDate, String endDate, int count) {

        // The cutoff comes from today's date, formatted by DateUtils.getCurrentTime and read back
        // with the yyyy-MM-dd pattern through string2Millis; any record whose timestamp is greater
        // is skipped in the loop below.
        long currentTimesmap = DateUtils.string2Millis(DateUtils.getCurrentTime(new Date()),"yyyy-MM-dd");

        HealthHeartDetailData heartDetailData = new HealthHeartDetailData();

        heartDetailData.setCount(count);
        if (isWeek) {
            heartDetailData.setDate(startDate.replace("-", "/") + "-" + endDate.replace("-", "/"));
        } else {
            heartDetailData.setDate(startDate.split("-")[0] + "-" + startDate.split("-")[1]);
        }
        // minHeartTotal and maxHeartTotal hold the range minimum and maximum, not totals; only
        // avgHeartTotal is a running sum.
        int maxHeartTotal = 0;
        int minHeartTotal = 0;
        int avgHeartTotal = 0;
        // currentTimestamp tracks the newest record seen so far, and firstIn marks whether
        // minHeartTotal has been seeded yet.
        long currentTimestamp = 0;
        boolean firstIn = false;
        int recentHeart = 0;

        if (allHeartData.size() > 0) {
            List<ColumnChartView.ValueBean> chartList = new ArrayList<>(allHeartData.size());
            for (HeartData hd : allHeartData) {
                if(hd.getTimestamp()>currentTimesmap){
                    continue;
                }
                // Only a record newer than every earlier one can replace recentHeart, so after the
                // loop it comes from the newest counted record that had details; a newer record
                // without details advances currentTimestamp but keeps the older value.
                if (hd.getTimestamp() > currentTimestamp) {
                    currentTimestamp = hd.getTimestamp();
                    List<HeartDetailData> hdd = hd.getHeartDetails();
                    if(hdd!=null&&hdd.size()>0){
                        // As in dealHeartData, the last element after the in-place sort supplies
                        // recentHeart.
                        Collections.sort(hdd);
                        recentHeart = hdd.get(hdd.size()-1).getHeart();
                    }

                }

                ColumnChartView.ValueBean valueBean = new ColumnChartView.ValueBean();
                avgHeartTotal += hd.getAvgHeart();
                // The first counted record seeds the minimum so the starting 0 cannot win; later
                // records only lower it, so minima of 62, 58 and 65 give 58.
                if (!firstIn) {
                    minHeartTotal = hd.getMinHeart();
                    firstIn = true;
                } else {
                    if (minHeartTotal > hd.getMinHeart()) {
                        minHeartTotal = hd.getMinHeart();
                    }
                }

                // The maximum starts at 0, which any positive record maximum exceeds; if every
                // counted record reports 0 it stays 0.
                if (maxHeartTotal < hd.getMaxHeart()) {
                    maxHeartTotal = hd.getMaxHeart();
                }

                // Records with a zero average still count toward the minimum, maximum and sum but
                // get no bar.
                if(hd.getAvgHeart()>0){
                    if (isWeek) {
                        valueBean.setTime(DateUtils.getWeekIndex(hd.getTimestamp()*1000L));
                    } else {
                        valueBean.setTime(DateUtils.getMonthIndex(hd.getTimestamp()*1000L));
                    }
                    valueBean.setData(hd.getAvgHeart());
                    chartList.add(valueBean);
                }
            }
            // The average divides the sum of record averages by the size of allHeartData with
            // integer division: averages of 70, 81 and 90 give 241 / 3 = 80.
            int avgHeart = avgHeartTotal / allHeartData.size();

            heartDetailData.setData(chartList);
            // If no counted record supplied a recent reading, the current value falls back to the
            // range average.
            heartDetailData.setHeart(recentHeart==0?avgHeart:recentHeart);
            heartDetailData.setMinHeart(minHeartTotal);
            heartDetailData.setMaxHeart(maxHeartTotal);
            heartDetailData.setAvgHeart(avgHeart);
        }


        return heartDetailData;
    }

    @Override
    public HealthBloodDetailData dealBloodWeekOrMonthData(List<BloodData> allBloodData, boolean isWeek, String startDate, String endDate, int count) {

        // Same current-day cutoff as the heart method; records past it are left out of both sums
        // and both bar lists.
        long currentTimesmap = DateUtils.string2Millis(DateUtils.getCurrentTime(new Date()),"yyyy-MM-dd");

        HealthBloodDetailData bloodDetailData = new HealthBloodDetailData();
        bloodDetailData.setCount(count);
        if (isWeek) {
            bloodDetailData.setDate(startDate.replace("-", "/") + "-" + endDate.replace("-", "/"));
        } else {
            bloodDetailData.setDate(startDate.split("-")[0] + "-" + startDate.split("-")[1]);
        }

        int sbpTotal = 0;
        int dbpTotal = 0;

        int dataSize = allBloodData.size();

        if (dataSize > 0) {
            List<ColumnChartView.ValueBean> sbpChartList = new ArrayList<>(dataSize);
            List<ColumnChartView.ValueBean> dbpChartList = new ArrayList<>(dataSize);
            for (BloodData bd : allBloodData) {
                if(bd.getTimestamp()>currentTimesmap){
                    continue;
                }

                ColumnChartView.ValueBean sbpValueBean = new ColumnChartView.ValueBean();
                ColumnChartView.ValueBean dbpValueBean = new ColumnChartView.ValueBean();
                // Both sums include every counted record, zeros as well, but a zero adds nothing,
                // so dividing by the number of positive bars below gives the mean of the non-zero
                // records.
                sbpTotal += bd.getAvgSBP();
                dbpTotal += bd.getAvgDBP();
                if(bd.getAvgSBP()>0){
                    if (isWeek) {
                        sbpValueBean.setTime(DateUtils.getWeekIndex(bd.getTimestamp()*1000L));
                    } else {
                        sbpValueBean.setTime(DateUtils.getMonthIndex(bd.getTimestamp()*1000L));
                    }
                    sbpValueBean.setData(bd.getAvgSBP());
                    sbpChartList.add(sbpValueBean);
                }

                if(bd.getAvgDBP()>0){
                    if (isWeek) {
                        dbpValueBean.setTime(DateUtils.getWeekIndex(bd.getTimestamp()*1000L));
                    } else {
                        dbpValueBean.setTime(DateUtils.getMonthIndex(bd.getTimestamp()*1000L));
                    }
                    dbpValueBean.setData(bd.getAvgDBP());
                    dbpChartList.add(dbpValueBean);
                }

            }
            // SBP values of 120, 0 and 130 give a sum of 250 over two bars, so the average is 125;
            // with no positive bars the guard returns 0 instead of dividing by zero.
            int sbpAvg = sbpChartList.size() == 0 ? 0 : sbpTotal / sbpChartList.size();
            int dbpAvg = dbpChartList.size() == 0 ? 0 : dbpTotal / dbpChartList.size();

            bloodDetailData.setDbpData(dbpChartList);
            bloodDetailData.setSbpData(sbpChartList);
            bloodDetailData.setAvgSBP(sbpAvg);
            // The summary holds only the averages and the two bar lists; an empty range sets just
            // count and date.
            bloodDetailData.setAvgDBP(dbpAvg);
        }


        return bloodDetailData;
    }

    @Override
    public HealthOxygenDetailData dealOxygenWeekOrMonthData(List<OxygenData> allOxygenData, boolean isWeek, String startDate, String endDate, int count) {

        // Same current-day cutoff as the heart and blood methods.
        long currentTimesmap = DateUtils.string2Millis(DateUtils.getCurrentTime(new Date()),"yyyy-MM-dd");

        HealthOxygenDetailData oxygenDetailData = new HealthOxygenDetailData();
        oxygenDetailData.setCount(count);
        if (isWeek) {
            oxygenDetailData.setDate(startDate.replace("-", "/") + "-" + endDate.replace("-", "/"));
        } else {
            oxygenDetailData.setDate(startDate.split("-")[0] + "-" + startDate.split("-")[1]);
        }
        // As in the heart method, the min and max variables hold a range minimum and maximum, and
        // firstIn seeds the minimum from the first counted record.
        int maxOxygenTotal = 0;
        int minOxygenTotal = 0;
        int avgOxygenTotal = 0;
        long currentTimestamp = 0;
        boolean firstIn = false;
        int recentOxygen = 0;

        if (allOxygenData.size() > 0) {
            List<ColumnChartView.ValueBean> chartList = new ArrayList<>(allOxygenData.size());
            for (OxygenData od : allOxygenData) {
                if (od.getTimestamp()>currentTimesmap){
                    continue;
                }

                // recentOxygen comes from the last detail entry of the newest record that has
                // details; no sort is done here, so the list's stored order decides which entry is
                // last.
                if (od.getTimestamp() > currentTimestamp) {
                    currentTimestamp = od.getTimestamp();
                    List<OxygenDetailData> oxygenDetailDataList = od.getOxygenDetailDataList();
                    if (oxygenDetailDataList != null && oxygenDetailDataList.size() > 0) {
                        recentOxygen = oxygenDetailDataList.get(oxygenDetailDataList.size() - 1).getOxygen();
                    }
                }
                ColumnChartView.ValueBean valueBean = new ColumnChartView.ValueBean();

                // The sum uses each record's oxygen value and the average divides by the number of
                // positive bars, so zero records neither add nor count: 97, 0 and 95 give 192 / 2
                // = 96.
                avgOxygenTotal += od.getOxygen();
                if (!firstIn) {
                    minOxygenTotal = od.getMinOxygen();
                    firstIn = true;
                } else {
                    if (minOxygenTotal > od.getMinOxygen()) {
                        minOxygenTotal = od.getMinOxygen();
                    }
                }
                if (maxOxygenTotal < od.getMaxOxygen()) {
                    maxOxygenTotal = od.getMaxOxygen();
                }

                if(od.getOxygen()>0){
                    if (isWeek) {
                        valueBean.setTime(DateUtils.getWeekIndex(od.getTimestamp()*1000L));
                    } else {
                        valueBean.setTime(DateUtils.getMonthIndex(od.getTimestamp()*1000L));
                    }
                    valueBean.setData(od.getOxygen());
                    chartList.add(valueBean);
                }

            }
            // The size guard returns 0 when no record had a positive value, so there is no
            // division by zero.
            int avgOxygen = chartList.size() == 0 ? 0 : avgOxygenTotal / chartList.size();

            // Current oxygen falls back to the range average when no recent detail value was
            // found.
            oxygenDetailData.setOxygen(recentOxygen==0?avgOxygen:recentOxygen);
            oxygenDetailData.setMinOxygen(minOxygenTotal);
            oxygenDetailData.setMaxOxygen(maxOxygenTotal);
            oxygenDetailData.setAvgOxygen(avgOxygen);

            oxygenDetailData.setData(chartList);

        }

        return oxygenDetailData;
    }

    /**
     * Applies a single StepData to a week or month result that was already built, finding its bar
     * by index. A bar changes only when the new total is larger than the bar's value, so a bar
     * never goes down, and the view is called only if a bar changed. The passed stepDetailData and
     * its bar list are changed in place.
     */
    @Override
    public void dealStepWeekOrMonthData(StepData stepData, HealthStepDetailData stepDetailData, boolean isWeek, String startDate, String endDate, int count) {
        int weekIndex = isWeek ? DateUtils.getWeekIndex(stepData.getTimestamp()*1000L) : DateUtils.getMonthIndex(stepData.getTimestamp()*1000L);
        List<ColumnChartView.ValueBean> valueBeanList = stepDetailData.getDataList();
        boolean flag = false;
        for (ColumnChartView.ValueBean bean : valueBeanList) {
            // Bars are matched by the record's week or month index, as isWeek says. At most one bar
            // is updated, because the loop breaks after the first match.
            if (bean.getTime() == weekIndex) {
                // A matching bar whose value is not smaller than the record's total is passed over
                // and the scan goes on to the next bar.
                if (stepData.getTotalStep() > bean.getData()) {
                    flag = true;
                    // The total is moved by the difference rather than recomputed: a bar at 3000
                    // raised to 3500 turns a total of 20000 into 20500.
                    stepDetailData.setStep(stepData.getTotalStep() - bean.getData() + stepDetailData.getStep());
                    bean.setData(stepData.getTotalStep());
                    // Count and date label are rewritten only when this record also sets a new
                    // maximum; a rise that stays below the maximum leaves them as they were.
                    if (stepDetailData.getMaxStep() < stepData.getTotalStep()) {
                        stepDetailData.setMaxStep(stepData.getTotalStep() == 0 ? 1 : stepData.getTotalStep());
                        stepDetailData.setCount(count);
                        if (isWeek) {
                            stepDetailData.setDate(startDate.replace("-", "/") + "-" + endDate.replace("-", "/"));
                        } else {
                            stepDetailData.setDate(startDate.split("-")[0] + "-" + startDate.split("-")[1]);
                        }
                    }
                    break;
                }
            }
        }
        // The view is notified only when a bar was raised; a record matching no bar, or not
        // exceeding it, changes nothing visible.
        if (flag) {
            if (mRootView != null) {
                mRootView.onResponseWeekOrMonthStepData(stepDetailData);
            }
        }

    }


    /**
     * Merges a single HeartData into an existing week or month heart result: the matching bar
     * takes the record's average, the stored maximum and minimum are widened, and the current
     * heart value is taken from the record. The view is called whenever a bar matched, even if its
     * value did not change.
     */
    @Override
    public void dealHeartWeekOrMonthData(HeartData heartData, HealthHeartDetailData heartDetailData, boolean isWeek, String startDate, String endDate, int count) {
        boolean flag = false;
        long timestamp = heartData.getTimestamp();
        // Week bars are matched by week index; month bars against the record's day of month, read as "dd" and parsed; "05" gives
        // 5. Locale.ENGLISH keeps the digits ASCII so parseInt accepts them under any device
        // locale.
        int date = isWeek ? DateUtils.getWeekIndex(timestamp*1000L) : Integer.parseInt(new SimpleDateFormat("dd", Locale.ENGLISH).format(DateUtils.millis2Date(timestamp*1000L)));
        List<ColumnChartView.ValueBean> hrBeanList = heartDetailData.getData();
        for (ColumnChartView.ValueBean hb : hrBeanList) {
            if (hb.getTime() == date) {

                // Max and min only widen the stored range: a stored range of 60 to 120 and a
                // record of 55 to 110 give 55 to 120.
                if (heartDetailData.getMaxHeart() < heartData.getMaxHeart()) {
                    heartDetailData.setMaxHeart(heartData.getMaxHeart());
                }
                if (heartDetailData.getMinHeart() > heartData.getMinHeart()) {
                    heartDetailData.setMinHeart(heartData.getMinHeart());
                }

                flag = true;
                // The bar is overwritten with the record's average without comparing, so a lower
                // average can replace a higher one.
                hb.setData(heartData.getAvgHeart());
                List<HeartDetailData> heartDataList = heartData.getHeartDetails();
                // The in-place sort puts the detail that supplies the current value at the end;
                // without details the record's average is used, whereas dealHeartData falls back
                // to the record's heart rate.
                if(heartDataList!=null&&heartDataList.size()>0){
                    Collections.sort(heartDataList);
                    heartDetailData.setHeart(heartDataList.get(heartDataList.size()-1).getHeart());
                }else{
                    heartDetailData.setHeart(heartData.getAvgHeart());
                }

                heartDetailData.setCount(count);
                if (isWeek) {
                    heartDetailData.setDate(startDate.replace("-", "/") + "-" + endDate.replace("-", "/"));
                } else {
                    heartDetailData.setDate(startDate.split("-")[0] + "-" + startDate.split("-")[1]);
                }
                // Only the first matching bar is updated.
                break;
            }
        }

        if (flag) {
            if (mRootView != null) {
                mRootView.onResponseWeekOrMonthHeartData(heartDetailData);
            }
        }
    }


    /**
     * Updates the systolic and diastolic bars for a single BloodData in an existing week or month
     * result. Each list is searched separately and a bar changes only when its value differs from
     * the record's average, so a record equal to what is shown triggers no callback. Count, date
     * label and the view are updated only if at least one bar changed.
     */
    @Override
    public void dealBloodWeekOrMonthData(BloodData bloodData, HealthBloodDetailData bloodDetailData, boolean isWeek, String startDate, String endDate, int count) {
        boolean flag = false;
        long timestamp = bloodData.getTimestamp();
        // Week mode matches by week index and month mode by the record's day of month, parsed from
        // a dd string formatted with Locale.ENGLISH as in the heart method.
        int date = isWeek ? DateUtils.getWeekIndex(timestamp*1000L) : Integer.parseInt(new SimpleDateFormat("dd", Locale.ENGLISH).format(DateUtils.millis2Date(timestamp*1000L)));
        List<ColumnChartView.ValueBean> sbpBeanList = bloodDetailData.getSbpData();
        List<ColumnChartView.ValueBean> dbpBeanList = bloodDetailData.getDbpData();

        for (ColumnChartView.ValueBean sb : sbpBeanList) {
            // A bar whose time matches but whose value already equals the record is passed over
            // and the scan continues; the first differing match is updated and ends the loop.
            if (sb.getTime() == date && bloodData.getAvgSBP() != sb.getData()) {
                flag = true;
                sb.setData(bloodData.getAvgSBP());
                break;
            }
        }
        for (ColumnChartView.ValueBean db : dbpBeanList) {
            if (db.getTime() == date && bloodData.getAvgDBP() != db.getData()) {
                flag = true;
                db.setData(bloodData.getAvgDBP());
                break;
            }
        }
        if (flag) {
            bloodDetailData.setCount(count);
            if (isWeek) {
                bloodDetailData.setDate(startDate.replace("-", "/") + "-" + endDate.replace("-", "/"));
            } else {
                bloodDetailData.setDate(startDate.split("-")[0] + "-" + startDate.split("-")[1]);
            }
            if (mRootView != null) {
                mRootView.onResponseWeekOrMonthBloodData(bloodDetailData);
            }
        }
    }

    /**
     * Merges a single OxygenData into an existing week or month oxygen result in the same way as
     * the heart method: the first bar with a matching index takes the record's oxygen value, max
     * and min widen, the current value comes from the last detail entry or the record itself, and
     * the view is told whenever a bar matched.
     */
    @Override
    public void dealOxygenWeekOrMonthData(OxygenData oxygenData, HealthOxygenDetailData oxygenDetailData, boolean isWeek, String startDate, String endDate, int count) {
        boolean flag = false;
        long timestamp = oxygenData.getTimestamp();
        // The key is a week index or, in month mode, the day of month parsed from dd, so a record
        // on day 9 can only match a bar whose time is 9.
        int date = isWeek ? DateUtils.getWeekIndex(timestamp*1000L) : Integer.parseInt(new SimpleDateFormat("dd", Locale.ENGLISH).format(DateUtils.millis2Date(timestamp*1000L)));
        List<ColumnChartView.ValueBean> spo2BeanList = oxygenDetailData.getData();
        for (ColumnChartView.ValueBean ob : spo2BeanList) {
            if (ob.getTime() == date) {
                flag = true;

                if (oxygenDetailData.getMaxOxygen() < oxygenData.getMaxOxygen()) {
                    oxygenDetailData.setMaxOxygen(oxygenData.getMaxOxygen());
                }
                if (oxygenDetailData.getMinOxygen() > oxygenData.getMinOxygen()) {
                    oxygenDetailData.setMinOxygen(oxygenData.getMinOxygen());
                }

                // The bar is overwritten without comparing, so an equal or lower value also
                // replaces it.
                ob.setData(oxygenData.getOxygen());
                List<OxygenDetailData> oxygenDataList = oxygenData.getOxygenDetailDataList();
                if (oxygenDataList != null && oxygenDataList.size() > 0) {
                    int size = oxygenDataList.size();
                    // The last detail entry in stored order becomes the current value, matching
                    // dealOxygenData.
                    oxygenDetailData.setOxygen(oxygenDataList.get(size - 1).getOxygen());

                } else {
                    oxygenDetailData.setOxygen(oxygenData.getOxygen());
                }

                oxygenDetailData.setCount(count);
                if (isWeek) {
                    oxygenDetailData.setDate(startDate.replace("-", "/") + "-" + endDate.replace("-", "/"));
                } else {
                    oxygenDetailData.setDate(startDate.split("-")[0] + "-" + startDate.split("-")[1]);
                }
                break;
            }
        }
        if (flag) {
            if (mRootView != null) {
                mRootView.onResponseWeekOrMonthOxygenData(oxygenDetailData);
            }
        }

    }
}
