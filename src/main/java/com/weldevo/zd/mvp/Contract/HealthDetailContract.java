/*
 * Declares interfaces for detail views of steps, sleep, heart rate, oxygen and blood data over a
 * day, a week or a month. The presenter has request methods, which return nothing and take a date
 * or a start and end time plus a device platform, and deal methods that convert stored records
 * into the matching health detail types. The view has one callback per metric for day results, and
 * week and month share one callback per metric. The model declares nothing of its own.
 */
package com.weldevo.zd.mvp.Contract;

import com.cylalia.lib_core.bean.dao.BloodData;
import com.cylalia.lib_core.bean.dao.HeartData;
import com.cylalia.lib_core.bean.dao.OxygenData;
import com.cylalia.lib_core.bean.dao.SleepData;
import com.cylalia.lib_core.bean.dao.StepData;
import com.cylalia.lib_core.bean.health.HealthBloodDetailData;
import com.cylalia.lib_core.bean.health.HealthHeartDetailData;
import com.cylalia.lib_core.bean.health.HealthOxygenDetailData;
import com.cylalia.lib_core.bean.health.HealthSleepDetailData;
import com.cylalia.lib_core.bean.health.HealthStepDetailData;

import java.util.List;

public class HealthDetailContract {
    /**
     * Each callback passes one detail object, of the same type that the matching presenter deal
     * method returns.
     */
    public interface IHealthDetailView extends BluetoothDataContract.IBluetoothDataView {
        /** ===================================== 日 ============================================**/
        void onResponseDayStepData(HealthStepDetailData stepDataList);

        void onResponseDaySleepData(HealthSleepDetailData sleepDataList);

        void onResponseDayHeartData(HealthHeartDetailData responseHeartData);

        void onResponseDayOxygenData(HealthOxygenDetailData responseOxygenData);

        void onResponseDayBloodData(HealthBloodDetailData responseBloodData);

        /** ===================================== 周 / 月 ============================================**/
        void onResponseWeekOrMonthStepData(HealthStepDetailData healthStepDetailData);

        /**
         * Week and month results share one callback per metric, and the call carries no flag
         * saying which range it covers.
         */
        void onResponseWeekOrMonthSleepData(HealthSleepDetailData healthSleepDetailData);

        void onResponseWeekOrMonthHeartData(HealthHeartDetailData healthHeartDetailData);

        void onResponseWeekOrMonthOxygenData(HealthOxygenDetailData healthOxygenDetailData);

        void onResponseWeekOrMonthBloodData(HealthBloodDetailData healthBloodDetailData);

    }

    /**
     * Day requests take one date string and a devicePlatform int and return nothing; the view's
     * matching methods are the onResponseDay callbacks.
     */
    public interface IHealthDetailPresenter extends BluetoothDataContract.IBluetoothDataPresenter {
        /** ===================================== 日 ============================================**/
        void requestDayStepData(String requestDate, int devicePlatform);

        void requestDaySleepData(String requestDate, int devicePlatform);

        void requestDayHeartData(String requestDate, int devicePlatform);

        void requestDayOxygenData(String requestDate, int devicePlatform);

        void requestDayBloodData(String requestDate, int devicePlatform);

        /** ========================== day entity convert ===============================**/
        HealthStepDetailData dealStepData(StepData stepData, String startTime, int devicePlatform);

        /**
         * Each day converter takes one stored record, a startTime string and the platform, and
         * returns a detail object directly, unlike the request methods.
         */
        HealthSleepDetailData dealSleepData(SleepData sleepData, String startTime, int devicePlatform);

        HealthHeartDetailData dealHeartData(HeartData value, String startTime, int devicePlatform);

        HealthOxygenDetailData dealOxygenData(OxygenData oxygenData, String startTime, int devicePlatform);

        HealthBloodDetailData dealBloodData(BloodData value,String startTime, int devicePlatform);


        /** ========================== week or month entity convert ===============================**/
        void dealStepWeekOrMonthData(StepData stepData, HealthStepDetailData healthStepDetailData, boolean isWeek, String week_date, String month_date, int devicePlatform);

        /**
         * Step, heart, oxygen and blood each have two overloads: a void one that takes a single
         * record plus an existing detail object, and one that takes a list and returns a detail
         * object. All of them take isWeek along with both week_date and month_date, so callers
         * pass both strings whichever range is chosen.
         */
        HealthStepDetailData dealStepWeekOrMonthData(List<StepData> stepDataList, boolean isWeek, String week_date, String month_date, int devicePlatform);

        /**
         * Sleep has only the list form; no overload takes a single record with a
         * HealthSleepDetailData.
         */
        HealthSleepDetailData dealSleepWeekOrMonthData(List<SleepData> sleepDataList, boolean isWeek, String week_date, String month_date, int devicePlatform);

        /**
         * Returns nothing, so any result it produces can only land in the healthHeartDetailData
         * passed in or in other state.
         */
        void dealHeartWeekOrMonthData(HeartData value, HealthHeartDetailData healthHeartDetailData, boolean isWeek, String week_date, String month_date, int devicePlatform);

        HealthHeartDetailData dealHeartWeekOrMonthData(List<HeartData> value, boolean isWeek, String week_date, String month_date, int devicePlatform);

        void dealOxygenWeekOrMonthData(OxygenData oxygenDataList, HealthOxygenDetailData healthOxygenDetailData, boolean isWeek, String week_date, String month_date, int devicePlatform);

        HealthOxygenDetailData dealOxygenWeekOrMonthData(List<OxygenData> value, boolean isWeek, String week_date, String month_date, int devicePlatform);

        void dealBloodWeekOrMonthData(BloodData oxygenDataList, HealthBloodDetailData healthBloodDetailData, boolean isWeek, String week_date, String month_date, int devicePlatform);

        HealthBloodDetailData dealBloodWeekOrMonthData(List<BloodData> value, boolean isWeek, String week_date, String month_date, int devicePlatform);

        /**
         * ========================== 月 ===============================
         */
        void requestMonthStepData(String startTime, String endTime, int devicePlatform);

        /**
         * Month requests take a startTime and endTime range, unlike the single requestDate of day
         * requests.
         */
        void requestMonthSleepData(String startTime, String endTime, int devicePlatform);

        void requestMonthHeartData(String startTime, String endTime, int devicePlatform);

        void requestMonthOxygenData(String startTime, String endTime, int devicePlatform);

        void requestMonthBloodData(String startTime, String endTime, int devicePlatform);

        /** ========================= 周 ==================================*/
        void requestWeekStepData(String startTime, String endTime, int devicePlatform);

        /**
         * Week requests have the same signature as month requests; only the method name marks the
         * range as a week.
         */
        void requestWeekSleepData(String startTime, String endTime, int devicePlatform);

        void requestWeekHeartData(String startTime, String endTime, int devicePlatform);

        void requestWeekOxygenData(String startTime, String endTime, int devicePlatform);

        void requestWeekBloodData(String startTime, String endTime, int devicePlatform);



    }

    /**
     * The model adds no methods to the Bluetooth data model it extends.
     */
    public interface IHealthDetailModel extends BluetoothDataContract.IBluetoothDataModel {

    }
}
