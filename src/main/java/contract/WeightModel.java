/*
 * Weight data calls of two kinds. Local calls return directly: delete, save, save or update a
 * plan, and getWeightPlans, whose raw List needs casts. Flowable calls cover queryWeightAll and
 * the server calls. The server calls (remote delete, end plan and the two uploads) each return an
 * untyped BaseEntity envelope.
 */
package contract;

import com.cylalia.lib_core.bean.dao.Weight;
import com.cylalia.lib_core.bean.dao.WeightPlan;
import com.cylalia.lib_core.http.BaseEntity;
import io.reactivex.Flowable;
import java.util.List;

public interface WeightModel {

    void deleteWeight(Weight weight);

    Flowable<BaseEntity> deleteWeightRemote(Weight weight);

    Flowable<BaseEntity> endWeightPlan(WeightPlan weightPlan);

    List getWeightPlans();

    Flowable<List<Weight>> queryWeightAll();

    void saveWeight(Weight weight);

    void saveWeightPlan(WeightPlan weightPlan);

    void updateWeightPlan(WeightPlan weightPlan);

    Flowable<BaseEntity> uploadWeight(Weight weight);

    Flowable<BaseEntity> uploadWeightPlan(WeightPlan weightPlan);
}
