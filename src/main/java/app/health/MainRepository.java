/*
 * Backs the main screen with a mix of local database work and market-service requests. DAO calls
 * for notification records, device adapters, app config and ECG reports run synchronously on the
 * caller's thread. Network calls return Flowables, authenticated with the signed-in user's token
 * or a caller-supplied token, and composed with the shared RxSchedulers transformer. App config is
 * kept as a single row: saveAppConfig clears the table before inserting, and queryAppConfig only
 * accepts a table holding exactly one row.
 */
package app.health;

import android.content.Context;

import com.cylalia.lib_core.bean.dao.AppConfigData;
import com.cylalia.lib_core.bean.dao.AppNotifyRecord;
import com.cylalia.lib_core.bean.dao.DeviceAdapterData;
import com.cylalia.lib_core.bean.dao.EcgReportData;
import com.cylalia.lib_core.common.UserOperationManager;
import com.cylalia.lib_core.tool.SettingsManager;
import com.cylalia.lib_core.tool.RxSchedulers;

import io.reactivex.Flowable;

import java.util.Comparator;
import java.util.List;

import contract.MainApi;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

public class MainRepository extends HealthDataRepository implements MainApi {
    public MainRepository(Context context) {
        super(context);
    }

    @Override
    public void insertNotifyRecord(AppNotifyRecord record) {
        getDatabase().appNotifyRecordDao().insert(record);
    }

    @Override
    public Flowable queryNotify(Integer pageNo, Integer pageSize) {
        return getMarketService().queryNotify(UserOperationManager.get().getToken(), pageNo, pageSize)
                .compose(RxSchedulers.ioToMainTransformer());
    }

    @Override
    public List<AppNotifyRecord> queryNotifyRecords(long timestamp) {
        // Records are limited to the signed-in user's uid together with the timestamp argument.
        return getDatabase().appNotifyRecordDao().query(UserOperationManager.get().getUid(), timestamp);
    }

    @Override
    public DeviceAdapterData getLatestDeviceAdapter(int devicePlan, int number) {
        List<DeviceAdapterData> list = getDatabase().deviceAdapterDao().query(devicePlan, number);
        // Sorts newest first by updateTime parsed as a long, so the first element is the latest
        // entry. A non-numeric update time makes Long.parseLong throw.
        list.sort(Comparator.comparingLong((DeviceAdapterData d) -> Long.parseLong(d.getUpdateTime())).reversed());
        if (!list.isEmpty()) return list.get(0);

        // Nothing stored for this device: fall back to a default feature set
        DeviceAdapterData data = new DeviceAdapterData();
        data.initDeviceAdapterData();
        // Example: with no stored rows, devicePlan 3 gets eight features switched on and plan 6
        // gets only music and heart. Any other plan keeps the initDeviceAdapterData defaults.
        if (devicePlan == 1 || devicePlan == 3 || devicePlan == 7) {
            configureStandardDeviceData(data);
        } else if (devicePlan == 2 || devicePlan == 6) {
            data.setMusic(true);
            data.setHeart(true);
        }
        data.setDevicePlan(devicePlan);
        return data;
    }

    @Override
    public Flowable downloadAppConfig() {
        return getMarketService().appConfig().compose(RxSchedulers.ioToMainTransformer());
    }

    @Override
    public Flowable queryDayWeather(String token, String city, String unit, int service, int count) {
        JSONObject object = new JSONObject();
        try {
            object.put("location", city);
            object.put("unit", unit);
            // The service argument fills "number" and count fills "devicePlan", so callers must
            // pass them in that order.
            object.put("number", service);
            object.put("devicePlan", count);
        } catch (JSONException e) { e.printStackTrace(); }
        RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=utf-8"), object.toString());
        // cachedNumber is a boxed value, so the null check must come first. Only when it equals 7
        // is getDayWeather used; otherwise getDayWeather1 receives the same body.
        return (SettingsManager.cachedNumber != null && SettingsManager.cachedNumber == 7) ?
                getMarketService().getDayWeather(token, body).compose(RxSchedulers.ioToMainTransformer()) :
                getMarketService().getDayWeather1(token, body).compose(RxSchedulers.ioToMainTransformer());
    }

    @Override
    public EcgReportData saveEcgReport(EcgReportData data) {
        // The id returned by the insert is written back onto the same object, which is then
        // returned so the caller gets the stored row's id.
        data.setId(getDatabase().ecgReportDao().insert(data));
        return data;
    }

    @Override
    public void saveAppConfig(AppConfigData appConfigData) {
        getDatabase().appConfigDao().deleteAll();
        getDatabase().appConfigDao().insert(appConfigData);
    }

    @Override
    public AppConfigData queryAppConfig() {
        List<AppConfigData> list = getDatabase().appConfigDao().getAll();
        // A null list, an empty table or more than one row all yield null.
        return (list != null && list.size() == 1) ? list.get(0) : null;
    }

    @Override
    public Flowable queryVip2(int user, int type) {
        return getMarketService().queryVip(UserOperationManager.get().getToken(), user, type)
                .compose(RxSchedulers.ioToMainTransformer());
    }

    @Override
    public Flowable queryReplay() {
        return getMarketService().queryReplay(UserOperationManager.get().getToken())
                .compose(RxSchedulers.ioToMainTransformer());
    }

    private static void configureStandardDeviceData(DeviceAdapterData data) {
        data.setAlarm(true); data.setSedentaryReminder(true); data.setMusic(true);
        data.setWristScreen(true); data.setHeart(true); data.setNotDisturbMode(true);
        data.setDrinkingWaterReminder(true); data.setHeartCheck(true);
    }
}
