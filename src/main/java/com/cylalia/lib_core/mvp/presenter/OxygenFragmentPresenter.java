/*
 * Step pages go through the model, a HealthDataSourceImpl used as DataRepositoryView, whose
 * flowables pass through RxSchedulers.ioToMainTransformer before a HealthStepDetailData is built
 * and handed to the view. Oxygen pages read AppDatabase directly inside Flowable.fromCallable and
 * fold the stored days into one HealthOxygenDetailData. The view is cast to OxygenView for both
 * kinds of page and to HealthDataView for today's oxygen record. A failed step query still reaches
 * the view, as an empty detail. A failed oxygen query is only logged.
 */
package com.cylalia.lib_core.mvp.presenter;

import com.cylalia.lib_core.base.BaseView;
import com.cylalia.lib_core.bean.dao.OxygenData;
import com.cylalia.lib_core.bean.dao.room.AppDatabase;
import com.cylalia.lib_core.bean.health.HealthOxygenDetailData;
import com.cylalia.lib_core.common.UserOperationManager;
import com.cylalia.lib_core.bean.dao.StepData;
import com.cylalia.lib_core.bean.dao.StepDetailData;
import com.cylalia.lib_core.bean.health.HealthStepDetailData;
import com.cylalia.lib_core.tool.DateUtils;
import com.cylalia.lib_core.tool.LogUtils;
import com.cylalia.lib_core.tool.RxSchedulers;
import com.cylalia.lib_core.widgets.ColumnChartView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import io.reactivex.Flowable;

import app.health.HealthDataSourceImpl;
import mvp.contract.DataRepositoryView;
import mvp.contract.HealthDataView;
import mvp.contract.OxygenPresenter;
import mvp.contract.OxygenView;

/**
 * Loads the stored steps of a day, week, month or year for the health detail pages. A day gives
 * its totals and one column per hour; a longer period gives the daily averages over its days with
 * records, and one column per day (week, month) or per month (year). The SpO2 pages get the same
 * periods of the stored oxygen days: today's readings, and a period's average, lowest and highest.
 */
public class OxygenFragmentPresenter extends BluetoothDataPresenter implements OxygenPresenter {
    private static final String TAG = OxygenFragmentPresenter.class.getSimpleName();

    /** The column of a period's record: its day in the week or month, or its month in the year. */
    private interface ColumnIndex {
        /**
         * Receives a Calendar set to the record's timestamp; equal results from different records
         * merge into one column, and the result becomes that column's time.
         */
        int of(Calendar day);
    }

    /**
     * The view is later cast to OxygenView and HealthDataView, so it must implement both, or the
     * callbacks throw ClassCastException.
     */
    public OxygenFragmentPresenter(BaseView view) {
        super(view);
    }

    @Override
    protected DataRepositoryView createModel() {
        // The step loaders cast model back to DataRepositoryView for each query.
        return new HealthDataSourceImpl(context);
    }

    @Override
    public void loadDayStep(String date, int count) {
        // The day's records come from the model; an error calls showDay(null), so the view still
        // gets an empty detail instead of nothing.
        addDisposable(((DataRepositoryView) model).queryStepsByDay(date)
                .compose(RxSchedulers.ioToMainTransformer())
                .subscribe(list -> showDay((List<StepData>) list), throwable -> {
                    LogUtils.e(TAG, "loadDayStep " + throwable);
                    showDay(null);
                }));
    }

    @Override
    public void loadWeekStep(String startDate, String endDate, int count) {
        // Counts whole days from startDate in local time: adding ZONE_OFFSET and DST_OFFSET turns
        // the record's instant into wall-clock millis, and the start gets its own offset, so DST
        // changes cancel. Example: start Monday 00:00, record Wednesday 00:00 gives 2 days of
        // 86,400,000 ms each, column 2.
        loadRange(startDate, endDate, day -> (int) ((day.getTimeInMillis() + day.get(Calendar.ZONE_OFFSET) + day.get(Calendar.DST_OFFSET)
                - startOf(startDate) - day.getTimeZone().getOffset(startOf(startDate))) / 86_400_000L));
    }

    @Override
    public void loadMonthStep(String startDate, String endDate, int count) {
        // Day of month minus one, so the 1st is column 0 and the 31st column 30.
        loadRange(startDate, endDate, day -> day.get(Calendar.DAY_OF_MONTH) - 1);
    }

    @Override
    public void loadYearStep(String startDate, String endDate, int count) {
        // Calendar.MONTH counts from zero (January 0, December 11), so every day of a month lands
        // in the same column and adds up there.
        loadRange(startDate, endDate, day -> day.get(Calendar.MONTH));
    }

    /**
     * With a null or empty list the detail stays at its defaults, and that empty detail is still
     * delivered.
     */
    private void showDay(List<StepData> list) {
        HealthStepDetailData detail = new HealthStepDetailData();
        if (list != null && !list.isEmpty()) {
            // The day's record gets its hourly rows from step_detail.
            StepData stepData = ((DataRepositoryView) model).loadStepDetails(list.get(0));
            // The totals come from the day record itself, not from summing its hourly rows.
            detail.setStep(stepData.getTotalStep());
            detail.setDistance(stepData.getTotalDistance());
            detail.setCalorie(stepData.getTotalCalorie());
            List<ColumnChartView.ValueBean> columns = new ArrayList<>();
            int maxStep = 0;
            if (stepData.getStepDetails() != null) {
                for (StepDetailData hour : stepData.getStepDetails()) {
                    // Each column sits at the start of its hour, in minutes from midnight.
                    columns.add(column(hour.getHour() * 60, hour.getRealStep()));
                    // The tallest hour sets the chart scale; it stays 0 when there are no rows.
                    maxStep = Math.max(maxStep, hour.getRealStep());
                }
            }
            detail.setDataList(columns);
            detail.setMaxStep(maxStep);
        }
        if (view != null) {
            ((OxygenView) view).onResponseDayStepData(detail);
        }
    }

    /**
     * A failed query calls showRange(null), which delivers an empty detail.
     */
    private void loadRange(String startDate, String endDate, ColumnIndex index) {
        addDisposable(((DataRepositoryView) model).queryStepDataBetween(startDate, endDate)
                .compose(RxSchedulers.ioToMainTransformer())
                .subscribe(list -> showRange((List<StepData>) list, index), throwable -> {
                    LogUtils.e(TAG, "loadRangeStep " + throwable);
                    showRange(null, index);
                }));
    }

    private void showRange(List<StepData> list, ColumnIndex index) {
        HealthStepDetailData detail = new HealthStepDetailData();
        if (list != null && !list.isEmpty()) {
            int stepTotal = 0;
            double distanceTotal = 0;
            double calorieTotal = 0;
            // Records of the same column (the days of one month in a year) add up.
            List<ColumnChartView.ValueBean> columns = new ArrayList<>();
            for (StepData data : list) {
                stepTotal += data.getTotalStep();
                distanceTotal += data.getTotalDistance();
                calorieTotal += data.getTotalCalorie();
                Calendar day = Calendar.getInstance();
                // Stored timestamps are seconds; Calendar takes milliseconds.
                day.setTimeInMillis(data.getTimestamp() * 1000L);
                int time = index.of(day);
                ColumnChartView.ValueBean column = null;
                // Linear search for an existing column with this time; merging keeps each time to
                // one column.
                for (ColumnChartView.ValueBean c : columns) {
                    if (c.getTime() == time) {
                        column = c;
                    }
                }
                if (column == null) {
                    columns.add(column(time, data.getTotalStep()));
                } else {
                    // Example in a year: 4000 steps on Jan 3 and 6000 on Jan 9 both map to column
                    // 0, which ends at 10000.
                    column.setData(column.getData() + data.getTotalStep());
                }
            }
            int maxStep = 0;
            for (ColumnChartView.ValueBean c : columns) {
                // Taken over the merged columns, so in a year it is the biggest month total, not
                // the biggest day.
                maxStep = Math.max(maxStep, c.getData());
            }
            // Divides by the records returned, not by the calendar days, so days without a record
            // don't lower the averages; the guard above keeps this above zero.
            int days = list.size();
            // Integer division truncates: 10000 steps over 3 records gives 3333.
            detail.setStep(stepTotal / days);
            detail.setDistance(distanceTotal / days);
            detail.setCalorie(calorieTotal / days);
            detail.setDataList(columns);
            detail.setMaxStep(maxStep);
        }
        if (view != null) {
            ((OxygenView) view).onResponseStepData(detail);
        }
    }

    /** Today's oxygen record with its readings (none: an empty record). */
    @Override
    public void initData() {
        // Today's date string is turned into a day timestamp with readings loaded; the first
        // record, or an empty OxygenData, goes to the HealthDataView. An error is logged and the
        // view gets nothing.
        addDisposable(Flowable.fromCallable(() -> oxygenDays(DateUtils.formatDate(new java.util.Date()), null, true))
                .compose(RxSchedulers.ioToMainTransformer())
                .subscribe(list -> {
                    OxygenData today = list.isEmpty() ? new OxygenData() : (OxygenData) list.get(0);
                    if (view != null) {
                        ((HealthDataView) view).showOxygenData(today);
                    }
                }, throwable -> LogUtils.e(TAG, "initData " + throwable)));
    }

    @Override
    public void loadDayOxygen(String date, int count) {
        // true loads the readings, so the last reading's time can be shown, and selects
        // showDayOxygenData.
        loadOxygen(date, null, true);
    }

    @Override
    public void loadWeekOxygen(String startDate, String endDate, int count) {
        // Week, month and year differ only in their dates; false skips the readings and selects
        // showRangeOxygenData.
        loadOxygen(startDate, endDate, false);
    }

    @Override
    public void loadMonthOxygen(String startDate, String endDate, int count) {
        loadOxygen(startDate, endDate, false);
    }

    @Override
    public void loadYearOxygen(String startDate, String endDate, int count) {
        loadOxygen(startDate, endDate, false);
    }

    /** The stored oxygen days from startDate to endDate (null: that day alone), with readings if asked. */
    private List<OxygenData> oxygenDays(String startDate, String endDate, boolean details) {
        // Read straight from the database, independent of the step model.
        AppDatabase db = AppDatabase.getInstance(context);
        // Only the signed-in user's records are returned.
        int mid = UserOperationManager.get().getUid();
        long start = DateUtils.dateToTimestamp(startDate);
        // A null endDate selects the single-day query; otherwise both ends go to the range query.
        List<OxygenData> days = endDate == null ? db.oxygenDao().query(start, mid)
                : db.oxygenDao().query(start, DateUtils.dateToTimestamp(endDate), mid);
        // Readings are one extra query per day, so they are loaded only when asked for.
        if (details) {
            for (OxygenData day : days) {
                day.setOxygenDetailDataList(db.oxygenDetailDao().query(day.getOxygenDetailTimestamp()));
            }
        }
        return days;
    }

    /**
     * A day (endDate null) or a period: the average of its days' averages, its lowest and highest
     * reading; a day also gives the time of its last reading. Days without readings don't count.
     */
    private void loadOxygen(String startDate, String endDate, boolean day) {
        addDisposable(Flowable.fromCallable(() -> {
                    HealthOxygenDetailData detail = new HealthOxygenDetailData();
                    int sum = 0;
                    int counted = 0;
                    for (OxygenData data : oxygenDays(startDate, endDate, day)) {
                        // Days with no average are skipped entirely: they add nothing to the sum,
                        // count, min, max or time.
                        if (data.getAvgOxygen() <= 0) {
                            continue;
                        }
                        sum += data.getAvgOxygen();
                        counted++;
                        // Max starts at 0, so the first counted day's maximum always wins.
                        detail.setMaxOxygen(Math.max(detail.getMaxOxygen(), data.getMaxOxygen()));
                        // 0 means the minimum is not set yet, so the first counted day sets it;
                        // after that the smaller wins, as days at 95 then 92 give 92.
                        detail.setMinOxygen(detail.getMinOxygen() == 0 ? data.getMinOxygen() : Math.min(detail.getMinOxygen(), data.getMinOxygen()));
                        List<com.cylalia.lib_core.bean.dao.OxygenDetailData> readings = data.getOxygenDetailDataList();
                        // Overwritten on each counted day, so the last counted day decides: the
                        // time of its last reading when readings were loaded, otherwise the day
                        // record's own time.
                        detail.setDateTimes(readings != null && !readings.isEmpty()
                                ? readings.get(readings.size() - 1).getDateTimes() : data.getDateTimes());
                    }
                    // Integer average of the daily averages: 97 and 94 give 191 / 2 = 95; with no
                    // counted day it is 0.
                    detail.setOxygen(counted == 0 ? 0 : sum / counted);
                    return detail;
                })
                .compose(RxSchedulers.ioToMainTransformer())
                .subscribe(detail -> {
                    if (view == null) {
                        return;
                    }
                    // The same flag that loaded the readings chooses between the day and range
                    // callbacks.
                    if (day) {
                        ((OxygenView) view).showDayOxygenData(detail);
                    } else {
                        ((OxygenView) view).showRangeOxygenData(detail);
                    }
                }, throwable -> LogUtils.e(TAG, "loadOxygen " + throwable)));
    }

    /**
     * Time is minutes from midnight for the hourly day chart, and the ColumnIndex value for longer
     * periods.
     */
    private static ColumnChartView.ValueBean column(int time, int steps) {
        ColumnChartView.ValueBean column = new ColumnChartView.ValueBean();
        column.setTime(time);
        column.setData(steps);
        return column;
    }

    /**
     * parseTimestamp returns seconds; the week index compares milliseconds.
     */
    private static long startOf(String date) {
        return DateUtils.parseTimestamp(date, "yyyy-MM-dd") * 1000L;
    }
}
