/*
 * Results of the main screen's loads: the config, an ECG report, the notification list, a reply
 * count and the VIP total. ECG, notifications, VIP and weather each have their own failure
 * callback, and showError is a general one; weather has no success callback here.
 */
package mvp.contract;

import com.cylalia.lib_core.base.BaseView;

import com.cylalia.lib_core.bean.dao.AppConfigData;
import com.cylalia.lib_core.bean.dao.AppNotifyRecord;
import com.cylalia.lib_core.bean.dao.EcgReportData;
import com.cylalia.lib_core.http.bean.VipTotal;
import java.util.List;

public interface MainView extends BaseView {

    void showConfig(AppConfigData appConfig);

    void showEcgError();

    void showEcgReport(EcgReportData ecgReport);

    void showError();

    void showNotifyError();

    void showNotifyList(List<AppNotifyRecord> notifyList);

    void showNumber(Integer replayNum);

    void showVipError();

    void showVipTotal(VipTotal vipTotal);

    void showWeatherError();
}
