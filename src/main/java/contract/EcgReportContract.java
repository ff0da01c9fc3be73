/*
 * Declares ECG report operations on top of DeviceControlView: find a first report, query reports
 * between two date strings, and save one EcgReportData.
 */
package contract;

import com.cylalia.lib_core.bean.dao.EcgReportData;

import mvp.contract.DeviceControlView;

public interface EcgReportContract extends DeviceControlView {

    void queryFirstReport(long startTime, String endTime);

    void queryReportsByDate(String startDate, String endDate);

    void saveReport(EcgReportData data);
}
