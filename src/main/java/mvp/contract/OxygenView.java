/*
 * Every callback here has an empty default body, so an implementer overrides only what it shows
 * and any other call is silently ignored. It does not extend BaseView, so it brings none of
 * BaseView's methods to an implementer. Blood, glucose, heart, oxygen and sleep each have day,
 * week-or-month and show variants. Steps have day, range and show variants, and oxygen also has a
 * single-record, a list and an empty callback.
 */
package mvp.contract;

import com.cylalia.lib_core.bean.dao.OxygenData;
import com.cylalia.lib_core.bean.health.BloodOxygen;
import com.cylalia.lib_core.bean.health.HealthBloodDetailData;
import com.cylalia.lib_core.bean.health.HealthGlucoseDetailData;
import com.cylalia.lib_core.bean.health.HealthHeartDetailData;
import com.cylalia.lib_core.bean.health.HealthOxygenDetailData;
import com.cylalia.lib_core.bean.health.HealthSleepDetailData;
import com.cylalia.lib_core.bean.health.HealthStepDetailData;
import java.util.List;

/**
 * The health detail pages (steps, blood pressure, SpO2) share this view; each page overrides the
 * callbacks of the data it shows, and the others do nothing.
 */
public interface OxygenView {

    /**
     * Both date callbacks take the date as a String, so its format is whatever the caller sends.
     */
    default void onChoose(String date) {
    }

    default void onItemClick(String date) {
    }

    default void onResponseDayBloodData(HealthBloodDetailData data) {
    }

    default void onResponseDayGlucoseData(HealthGlucoseDetailData data) {
    }

    default void onResponseDayHeartData(HealthHeartDetailData data) {
    }

    default void onResponseDayOxygenData(HealthOxygenDetailData healthOxygenData) {
    }

    default void onResponseDaySleepData(HealthSleepDetailData data) {
    }

    default void onResponseDayStepData(HealthStepDetailData data) {
    }

    default void onResponseOxygen(OxygenData oxygenData) {
    }

    /**
     * Carries no data at all; it is a separate signal from the list and single-record oxygen
     * callbacks.
     */
    default void onResponseOxygenEmptyData() {
    }

    /**
     * A raw List: nothing fixes its element type, so an implementer must cast each item.
     */
    default void onResponseOxygenList(List list) {
    }

    default void onResponseStepData(HealthStepDetailData healthStepData) {
    }

    /**
     * One callback serves both week and month, so the implementer must tell the two apart by the
     * data or by its own state.
     */
    default void onResponseWeekOrMonthBloodData(HealthBloodDetailData data) {
    }

    default void onResponseWeekOrMonthGlucoseData(HealthGlucoseDetailData data) {
    }

    default void onResponseWeekOrMonthHeartData(HealthHeartDetailData data) {
    }

    default void onResponseWeekOrMonthOxygenData(HealthOxygenDetailData healthOxygenData) {
    }

    default void onResponseWeekOrMonthSleepData(HealthSleepDetailData data) {
    }

    default void showBloodData(HealthBloodDetailData healthBloodData) {
    }

    default void showBloodDayData(HealthBloodDetailData healthBloodDetailData) {
    }

    default void showDayOxygenData(HealthOxygenDetailData healthSportDetailData) {
    }

    default void showGlucoseData(HealthGlucoseDetailData healthGlucoseDetailData) {
    }

    default void showGlucoseDetail(HealthGlucoseDetailData healthGlucoseDetailData) {
    }

    /**
     * The only callback with a typed list; each item is a BloodOxygen.
     */
    default void showHealthSummary(List<BloodOxygen> datas) {
    }

    default void showHeartData(HealthHeartDetailData healthHeartDetailData) {
    }

    default void showHeartDetail(HealthHeartDetailData healthHeartDetailData) {
    }

    default void showRangeOxygenData(HealthOxygenDetailData oxygenData) {
    }

    default void showSleepData(HealthSleepDetailData healthSleepData) {
    }

    default void showSleepDetail(HealthSleepDetailData healthSleepDetailData) {
    }

    default void showStepData(HealthStepDetailData healthStepDetailData) {
    }

    default void showStepDetail(HealthStepDetailData healthSportDetailData) {
    }
}
