/*
 * Keeps the user's weight records and weight plans in the local database and sends changes to the
 * server. The local methods read or write through the DAOs on the calling thread. The remote
 * methods build a JSON body, post it with the current token and switch threads through
 * RxSchedulers.ioToMainTransformer. Local and remote changes are separate calls, so a caller makes
 * both when the two should stay in step.
 */
package app.health;

import android.content.Context;

import com.cylalia.lib_core.bean.dao.Weight;
import com.cylalia.lib_core.bean.dao.WeightPlan;
import com.cylalia.lib_core.common.UserOperationManager;
import com.cylalia.lib_core.tool.RxSchedulers;

import io.reactivex.Flowable;

import java.util.List;

import contract.WeightModel;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

public class WeightService extends HealthDataRepository implements WeightModel {
    @Override
    public void saveWeightPlan(WeightPlan weightPlan) {
        getDatabase().weightPlanDao().insert(weightPlan);
    }

    public WeightService(Context wmApplicationContext) {
        super(wmApplicationContext);
    }

    @Override
    public void saveWeight(Weight weight) {
        getDatabase().weightDao().insert(weight);
    }

    @Override
    public List getWeightPlans() {
        // Returns only plans whose uid matches the user that UserOperationManager holds at call
        // time.
        return getDatabase().weightPlanDao().getAll(UserOperationManager.get().getUid());
    }

    @Override
    public void updateWeightPlan(WeightPlan weightPlan) {
        getDatabase().weightPlanDao().update(weightPlan);
    }

    @Override
    public Flowable endWeightPlan(WeightPlan weightPlan) {
        JSONObject jSONObject = new JSONObject();
        try {
            // The plan is identified by getSId, not by its local id.
            jSONObject.put("planId", weightPlan.getSId());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return getApiService().endWeightPlan(UserOperationManager.get().getToken(), RequestBody.create(MediaType.parse("application/json;charset=utf-8"), jSONObject.toString())).compose(RxSchedulers.ioToMainTransformer());
    }

    @Override
    public Flowable uploadWeightPlan(WeightPlan weightPlan) {
        JSONObject jSONObject = new JSONObject();
        try {
            // Stored times are multiplied by 1000 before sending, so 1700 becomes 1700000.
            jSONObject.put("startTime", weightPlan.getStartTime() * 1000L);
            jSONObject.put("endTime", weightPlan.getEndTime() * 1000L);
            // Weights are multiplied by 1000 and cast to int, which cuts off any remaining
            // fraction: 62.5f becomes 62500, and 62.5004f also becomes 62500.
            jSONObject.put("weight", (int) (weightPlan.getWeight() * 1000.0f));
            jSONObject.put("targetWeight", (int) (weightPlan.getTargetWeight() * 1000.0f));
            // planTime is divided by 7. For an integer value this truncates, so 30 gives 4 and 6
            // gives 0.
            jSONObject.put("planTime", weightPlan.getPlanTime() / 7);
            jSONObject.put("consumeCal", weightPlan.getConsumeCal());
            jSONObject.put("intakeCal", weightPlan.getIntakeCal());
            jSONObject.put("recommendedExercise", weightPlan.getRecommendedExercise());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return getApiService().uploadWeightPlan(UserOperationManager.get().getToken(), RequestBody.create(MediaType.parse("application/json;charset=utf-8"), jSONObject.toString())).compose(RxSchedulers.ioToMainTransformer());
    }

    @Override
    public void deleteWeight(Weight weight) {
        // Removes only the local row. deleteWeightRemote removes the server copy.
        getDatabase().weightDao().delete(weight);
    }

    @Override
    public Flowable deleteWeightRemote(Weight weight) {
        JSONObject jSONObject = new JSONObject();
        try {
            // Identified by getSId, like endWeightPlan.
            jSONObject.put("id", weight.getSId());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return getApiService().deleteWeight(UserOperationManager.get().getToken(), RequestBody.create(MediaType.parse("application/json;charset=utf-8"), jSONObject.toString())).compose(RxSchedulers.ioToMainTransformer());
    }

    @Override
    public Flowable uploadWeight(Weight weight) {
        JSONObject jSONObject = new JSONObject();
        try {
            // Same scaling as uploadWeightPlan: the weight times 1000 cast to int, and the
            // timestamp times 1000.
            jSONObject.put("weight", (int) (weight.getWeight() * 1000.0f));
            jSONObject.put("recordTime", weight.getTimestamp() * 1000L);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return getApiService().uploadWeight(UserOperationManager.get().getToken(), RequestBody.create(MediaType.parse("application/json;charset=utf-8"), jSONObject.toString())).compose(RxSchedulers.ioToMainTransformer());
    }
}
