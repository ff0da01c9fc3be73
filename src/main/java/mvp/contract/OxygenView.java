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

public interface OxygenView {

    void onChoose(String date);

    void onItemClick(String date);

    void onResponseDayBloodData(HealthBloodDetailData data);

    void onResponseDayGlucoseData(HealthGlucoseDetailData data);

    void onResponseDayHeartData(HealthHeartDetailData data);

    void onResponseDayOxygenData(HealthOxygenDetailData healthOxygenData);

    void onResponseDaySleepData(HealthSleepDetailData data);

    void onResponseDayStepData(HealthStepDetailData data);

    void onResponseOxygen(OxygenData oxygenData);

    void onResponseOxygenEmptyData();

    void onResponseOxygenList(List list);

    void onResponseStepData(HealthStepDetailData healthStepData);

    void onResponseWeekOrMonthBloodData(HealthBloodDetailData data);

    void onResponseWeekOrMonthGlucoseData(HealthGlucoseDetailData data);

    void onResponseWeekOrMonthHeartData(HealthHeartDetailData data);

    void onResponseWeekOrMonthOxygenData(HealthOxygenDetailData healthOxygenData);

    void onResponseWeekOrMonthSleepData(HealthSleepDetailData data);

    void showBloodData(HealthBloodDetailData healthBloodData);

    void showBloodDayData(HealthBloodDetailData healthBloodDetailData);

    void showDayOxygenData(HealthOxygenDetailData healthSportDetailData);

    void showGlucoseData(HealthGlucoseDetailData healthGlucoseDetailData);

    void showGlucoseDetail(HealthGlucoseDetailData healthGlucoseDetailData);

    void showHealthSummary(List<BloodOxygen> datas);

    void showHeartData(HealthHeartDetailData healthHeartDetailData);

    void showHeartDetail(HealthHeartDetailData healthHeartDetailData);

    void showRangeOxygenData(HealthOxygenDetailData oxygenData);

    void showSleepData(HealthSleepDetailData healthSleepData);

    void showSleepDetail(HealthSleepDetailData healthSleepDetailData);

    void showStepData(HealthStepDetailData healthStepDetailData);

    void showStepDetail(HealthStepDetailData healthSportDetailData);
}
