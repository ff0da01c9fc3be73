/*
 * Declares health report screen callbacks: a list; a page with a full flag, two time strings and a
 * total count; one report; no data; and load or save errors.
 */
package contract;

import com.cylalia.lib_core.base.BaseView;

import com.cylalia.lib_core.bean.health.HealthReportData;
import java.util.List;

public interface HealthReportView extends BaseView {

    void showHealthError();

    void showHealthList(List<Object> list);

    void showHealthPage(List<Object> list, boolean full, String maxTimes, String times, int totalCount);

    void showNoData();

    void showReport(HealthReportData report);

    void showSaveError();
}
