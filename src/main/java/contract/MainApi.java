/*
 * Mixes direct local calls with network requests. The direct calls return their result before
 * returning: device adapters, notify records, app config and ECG reports. The Flowable methods
 * cover config download, weather, notifications, replay and the two-int vip query. Those Flowables
 * are raw, so subscribers must cast what they receive.
 */
package contract;

import com.cylalia.lib_core.bean.dao.AppConfigData;
import com.cylalia.lib_core.bean.dao.AppNotifyRecord;
import com.cylalia.lib_core.bean.dao.DeviceAdapterData;
import com.cylalia.lib_core.bean.dao.EcgReportData;
import io.reactivex.Flowable;
import java.util.List;

public interface MainApi {

    DeviceAdapterData getLatestDeviceAdapter(int devicePlan, int number);

    void insertNotifyRecord(AppNotifyRecord record);

    AppConfigData queryAppConfig();

    Flowable downloadAppConfig();

    Flowable queryDayWeather(String token, String city, String unit, int service, int count);

    Flowable queryNotify(Integer pageNo, Integer pageSize);

    List<AppNotifyRecord> queryNotifyRecords(long timestamp);

    Flowable queryReplay();

    Flowable queryVip2(int user, int type);

    void saveAppConfig(AppConfigData appConfig);

    EcgReportData saveEcgReport(EcgReportData data);
}
