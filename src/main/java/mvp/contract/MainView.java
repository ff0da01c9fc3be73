package mvp.contract;

import com.cylalia.lib_core.base.BaseView;

import com.cylalia.lib_core.bean.dao.AppConfigData;
import com.cylalia.lib_core.bean.dao.AppNotifyRecord;
import com.cylalia.lib_core.bean.dao.EcgReportData;
import com.cylalia.lib_core.http.bean.VipTotal;
import java.util.List;

public interface MainView extends BaseView {

    void showConfig(AppConfigData arg0);

    void showEcgError();

    void showEcgReport(EcgReportData arg0);

    void showError();

    void showNotifyError();

    void showNotifyList(List<AppNotifyRecord> arg0);

    void showNumber(Integer arg0);

    void showVipError();

    void showVipTotal(VipTotal arg0);

    void showWeatherError();
}
