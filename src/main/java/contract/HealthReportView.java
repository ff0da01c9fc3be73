package contract;

import com.cylalia.lib_core.base.BaseView;

import com.cylalia.lib_core.bean.health.HealthReportData;
import java.util.List;

public interface HealthReportView extends BaseView {

    void showHealthError();

    void showHealthList(List<Object> arg0);

    void showHealthPage(List<Object> arg0, boolean arg1, String arg2, String arg3, int arg4);

    void showNoData();

    void showReport(HealthReportData arg0);

    void showSaveError();
}
