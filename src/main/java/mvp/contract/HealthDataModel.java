/*
 * Health records are reached mostly through direct return values. Sport details and the sport
 * extras within a time range are looked up synchronously, and step, blood and oxygen records are
 * saved. Only requestStravaToken returns a Flowable, and that Flowable is raw, so its items are
 * untyped.
 */
package mvp.contract;

import com.cylalia.lib_core.bean.dao.BloodData;
import com.cylalia.lib_core.bean.dao.OxygenData;
import com.cylalia.lib_core.bean.dao.SportDetailData;
import com.cylalia.lib_core.bean.dao.SportExtraData;
import com.cylalia.lib_core.bean.dao.StepData;
import io.reactivex.Flowable;
import java.util.List;

public interface HealthDataModel {

    Object getSportDetailList(SportDetailData data);

    SportDetailData querySportDetail(long sportId);

    List<SportExtraData> querySportExtraData(int mid, String macAddress, long start, long end);

    Flowable requestStravaToken(String code);

    Object saveHourlyStepData(StepData data);

    Object saveRealBlood(BloodData data);

    Object saveRealOxygen(OxygenData data);

    Object saveRealStepData(StepData data);

    Object saveSportDetail(SportDetailData data);

    /**
     * Unlike the other saves, which return a plain Object, this one returns a StepData.
     */
    StepData saveStepSummary(StepData data);

    Object updateStepData(StepData data);
}
