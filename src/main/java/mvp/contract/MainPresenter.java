/*
 * Adds the main screen's requests to DeviceControlView. It loads the user, the VIP total,
 * notifications and the weather, logs in by device key, email, Facebook or Twitter, and saves ECG
 * reports and notification records. Only loadDeviceAdapterData and queryNotifyRecords return their
 * result directly; the rest return void.
 */
package mvp.contract;

import com.cylalia.lib_core.bean.dao.AppNotifyRecord;
import com.cylalia.lib_core.bean.dao.DeviceAdapterData;
import com.cylalia.lib_core.bean.dao.EcgReportData;
import java.util.List;

public interface MainPresenter extends DeviceControlView {

    DeviceAdapterData loadDeviceAdapterData();

    /**
     * page and size are boxed Integers, so a caller may pass null.
     */
    void loadNotifyList(Integer page, Integer size);

    void loadUnreadCount();

    void loadUserInfo();

    void loadVipTotal();

    void loadWeather(double latitude, double longitude);

    void loginByDeviceKey(String deviceKey);

    void loginByEmail(String email, String password);

    void loginByFacebook(String accessToken);

    void loginByTwitter(String twitterId);

    List<AppNotifyRecord> queryNotifyRecords(long timestamp);

    void refreshDevice();

    void saveEcgReport(EcgReportData ecgReportData);

    void saveNotifyRecord(AppNotifyRecord record);
}
