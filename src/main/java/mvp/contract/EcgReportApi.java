package mvp.contract;

import com.cylalia.lib_core.bean.dao.EcgReportData;
import io.reactivex.Flowable;

public interface EcgReportApi {

    EcgReportData insertEcgReport(EcgReportData ecgReportData);

    Flowable queryEcgReportsByDate(String sd, String ed);

    Flowable queryEcgReportsByUser(long time, String reportState);
}
