package contract;

import com.cylalia.lib_core.bean.dao.Weight;
import com.cylalia.lib_core.bean.dao.WeightPlan;

public interface WeightContract {

    void deleteWeightRemote(Weight Weight);

    void endWeightPlan2(WeightPlan WeightPlan);

    void getWeightPlans();

    void saveWeight(Weight Weight);

    void saveWeightPlan(WeightPlan WeightPlan);

    void uploadWeight2(Weight Weight);

    void uploadWeightPlan2(WeightPlan WeightPlan);
}
