/*
 * Reads the current user's ECG report, oxygen, sleep, blood and heart records from the local
 * database, selected by a timestamp, and sorts each list newest first. It also fetches paged
 * health reports from the server and uploads a single report. The local reads return plain lists
 * on the calling thread. The network calls return Flowables switched through
 * RxSchedulers.ioToMainTransformer.
 */
package app.health;

import android.content.Context;

import com.google.gson.Gson;
import com.cylalia.lib_core.bean.dao.BloodData;
import com.cylalia.lib_core.bean.dao.EcgReportData;
import com.cylalia.lib_core.bean.dao.HeartData;
import com.cylalia.lib_core.bean.dao.OxygenData;
import com.cylalia.lib_core.bean.dao.SleepData;
import com.cylalia.lib_core.bean.health.HealthReportData;
import com.cylalia.lib_core.common.UserOperationManager;
import com.cylalia.lib_core.tool.RxSchedulers;

import io.reactivex.Flowable;

import java.util.Comparator;
import java.util.List;

import contract.HealthRecordRepository;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

public class HealthRecordService extends HealthDataRepository implements HealthRecordRepository {
    public HealthRecordService(Context wmApplicationContext) {
        super(wmApplicationContext);
    }

    @Override // contract.HealthRecordRepository
    public List queryEcgReports(long timestamp) {
        // The DAO selects by the given timestamp and the uid that UserOperationManager holds. The
        // list is then sorted in place by descending timestamp, so timestamps 10, 30, 20 come back
        // as 30, 20, 10. The DAO's list must be modifiable, or sort throws
        // UnsupportedOperationException.
        List<EcgReportData> list = getDatabase().ecgReportDao().queryStartTime(timestamp, UserOperationManager.get().getUid());
        list.sort(Comparator.comparingLong(EcgReportData::getTimestamp).reversed());
        return list;
    }

    @Override // contract.HealthRecordRepository
    public List queryOxygenRecords(long timestamp) {
        // The oxygen, sleep, blood and heart queries follow queryEcgReports: a DAO read for the
        // timestamp and the current uid, then a descending sort on timestamp. Records with equal
        // timestamps keep their DAO order, because List.sort is stable.
        List<OxygenData> list = getDatabase().oxygenDao().queryStartTime(timestamp, UserOperationManager.get().getUid());
        list.sort(Comparator.comparingLong(OxygenData::getTimestamp).reversed());
        return list;
    }

    @Override // contract.HealthRecordRepository
    public List querySleepRecords(long timestamp) {
        List<SleepData> list = getDatabase().sleepDao().queryStartTime(timestamp, UserOperationManager.get().getUid());
        list.sort(Comparator.comparingLong(SleepData::getTimestamp).reversed());
        return list;
    }

    @Override // contract.HealthRecordRepository
    public Flowable fetchHealthReports(String token, int currentPage, int pageSize) {
        JSONObject jSONObject = new JSONObject();
        try {
            // Paging goes in the JSON body here, not in query parameters.
            jSONObject.put("currentPage", currentPage);
            jSONObject.put("pageSize", pageSize);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The body is the JSON string sent as UTF-8 JSON. token is forwarded unchanged as the first
        // API argument.
        return getApiService().queryHealthReport(token, RequestBody.create(MediaType.parse("application/json;charset=utf-8"), jSONObject.toString())).compose(RxSchedulers.ioToMainTransformer());
    }

    @Override // contract.HealthRecordRepository
    public List queryBloodRecords(long timestamp) {
        List<BloodData> list = getDatabase().bloodDao().queryStartTime(timestamp, UserOperationManager.get().getUid());
        list.sort(Comparator.comparingLong(BloodData::getTimestamp).reversed());
        return list;
    }

    @Override // contract.HealthRecordRepository
    public List queryHeartRecords(long timestamp) {
        // A heart record with no earlier or later neighbour still sorts fine. An empty DAO result
        // is returned as an empty list.
        List<HeartData> list = getDatabase().heartDao().queryStartTime(timestamp, UserOperationManager.get().getUid());
        list.sort(Comparator.comparingLong(HeartData::getTimestamp).reversed());
        return list;
    }

    @Override // contract.HealthRecordRepository
    public Flowable uploadHealthReport(String token, HealthReportData healthReportData) {
        // Gson turns each non-static, non-transient field of HealthReportData into a JSON key, and
        // that JSON becomes the body. With a default Gson, null fields are left out.
        Gson gson = new Gson();
        return getApiService().uploadHealthReport(token, RequestBody.create(MediaType.parse("application/json;charset=utf-8"), gson.toJson(healthReportData))).compose(RxSchedulers.ioToMainTransformer());
    }
}
