package contract;

import com.cylalia.lib_core.bean.dao.Weight;
import com.cylalia.lib_core.bean.dao.WeightPlan;
import com.cylalia.lib_core.http.BaseEntity;
import io.reactivex.Flowable;
import java.util.List;

public interface WeightModel {

    void deleteWeight2(Weight weight);

    Flowable<BaseEntity> deleteWeightRemote(Weight weight);

    Flowable<BaseEntity> endWeightPlan2(WeightPlan weightPlan);

    List getWeightPlans();

    Flowable<List<Weight>> queryWeightAll();

    void saveWeight(Weight weight);

    void saveWeightPlan(WeightPlan weightPlan);

    void updateWeightPlan(WeightPlan weightPlan);

    Flowable<BaseEntity> uploadWeight2(Weight weight);

    Flowable<BaseEntity> uploadWeightPlan2(WeightPlan weightPlan);
}
