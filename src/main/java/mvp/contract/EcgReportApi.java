/*
 * ECG reports: an insert returns the stored report directly, while the queries by date range and
 * by user emit lists through Flowable.
 */
package mvp.contract;

import com.cylalia.lib_core.bean.dao.EcgReportData;
import java.util.List;
import io.reactivex.Flowable;

public interface EcgReportApi {

    EcgReportData insertEcgReport(EcgReportData ecgReportData);

    Flowable<List<EcgReportData>> queryEcgReportsByDate(String sd, String ed);

    Flowable<List<EcgReportData>> queryEcgReportsByUser(long time, String reportState);
}
