/*
 * Presenter actions on Weight and WeightPlan entries. WeightModel declares a method of the same
 * name for each of these seven, so each action has a matching data call.
 */
package contract;

import com.cylalia.lib_core.bean.dao.Weight;
import com.cylalia.lib_core.bean.dao.WeightPlan;

public interface WeightContract {

    void deleteWeightRemote(Weight weight);

    void endWeightPlan(WeightPlan weightPlan);

    void getWeightPlans();

    void saveWeight(Weight weight);

    void saveWeightPlan(WeightPlan weightPlan);

    void uploadWeight(Weight weight);

    void uploadWeightPlan(WeightPlan weightPlan);
}
