/*
 * Declares health record access. Blood, ECG, heart, oxygen and sleep records are queried
 * synchronously by a timestamp and returned as raw lists. Reports are paged and uploaded with a
 * token as raw Flowables.
 */
package contract;

import com.cylalia.lib_core.bean.health.HealthReportData;
import io.reactivex.Flowable;
import java.util.List;

public interface HealthRecordRepository {

    Flowable fetchHealthReports(String token, int currentPage, int pageSize);

    List queryBloodRecords(long timestamp);

    List queryEcgReports(long timestamp);

    List queryHeartRecords(long timestamp);

    List queryOxygenRecords(long timestamp);

    List querySleepRecords(long timestamp);

    Flowable uploadHealthReport(String token, HealthReportData healthReportData);
}
