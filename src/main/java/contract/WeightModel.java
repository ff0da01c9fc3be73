package contract;

import com.cylalia.lib_core.bean.dao.Weight;
import com.cylalia.lib_core.bean.dao.WeightPlan;
import io.reactivex.Flowable;
import java.util.List;

public interface WeightModel {

    void deleteWeight2(Weight weight);

    Flowable deleteWeightRemote(Weight weight);

    Flowable endWeightPlan2(WeightPlan weightPlan);

    List getWeightPlans();

    Flowable queryWeightAll();

    void saveWeight(Weight arg0);

    void saveWeightPlan(WeightPlan arg0);

    void updateWeightPlan(WeightPlan weightPlan);

    Flowable uploadWeight2(Weight weight);

    Flowable uploadWeightPlan2(WeightPlan weightPlan);
}
