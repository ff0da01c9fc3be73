package contract;

import com.cylalia.lib_core.bean.dao.EcgReportData;

public interface EcgReportContract {

    void queryFirstReport(long startTime, String endTime);

    void queryReportsByDate(String startDate, String endDate);

    void saveReport(EcgReportData data);
}
