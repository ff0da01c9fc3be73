package mvp.contract;

import com.cylalia.lib_core.bean.dao.BloodData;
import com.cylalia.lib_core.bean.dao.OxygenData;
import com.cylalia.lib_core.bean.dao.SportDetailData;
import com.cylalia.lib_core.bean.dao.SportExtraData;
import com.cylalia.lib_core.bean.dao.StepData;
import io.reactivex.Flowable;
import java.util.List;

public interface HealthDataModel {

    Object getSportDetailList(SportDetailData arg0);

    SportDetailData querySportDetail(long arg0);

    List<SportExtraData> querySportExtraData(int arg0, String arg1, long arg2, long arg3);

    Flowable requestStravaToken(String arg0);

    Object saveHourlyStepData(StepData arg0);

    Object saveRealBlood(BloodData arg0);

    Object saveRealOxygen(OxygenData arg0);

    Object saveRealStepData(StepData arg0);

    Object saveSportDetail(SportDetailData arg0);

    StepData saveStepSummary(StepData arg0);

    Object updateStepData(StepData arg0);
}
