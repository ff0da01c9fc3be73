/*
 * Reads and stores ECG reports in the local database. Both queries are scoped to the current uid
 * from UserOperationManager. Each result is wrapped with Flowable.just, so the query runs when its
 * method is called.
 */
package app.health;

import android.content.Context;

import com.cylalia.lib_core.bean.dao.EcgReportData;
import com.cylalia.lib_core.common.UserOperationManager;
import com.cylalia.lib_core.tool.DateUtils;

import io.reactivex.Flowable;

import java.util.Comparator;
import java.util.List;

import mvp.contract.EcgReportApi;

/**
 * 心电图数据仓库
 * 提供心电图数据的存储功能
 */
public class EcgReportRepository extends HealthDataRepository implements EcgReportApi {

    public EcgReportRepository(Context context) {
        super(context);
    }

    @Override
    public Flowable queryEcgReportsByDate(String sd, String ed) {
        // A start-of-day time is appended to sd and an end-of-day time to ed, so a range with the
        // same date at both ends covers that whole day.
        long startData = DateUtils.parseTimestamp(sd + " 00:00:00");
        long endData = DateUtils.parseTimestamp(ed + " 23:59:59");
        List<EcgReportData> ecgReportData = getDatabase().ecgReportDao().query(startData, endData, UserOperationManager.get().getUid());
        // Sorts newest first by timestamp. List.sort requires the list returned by the DAO to be
        // mutable.
        Comparator<EcgReportData> comparator = Comparator.comparingLong(EcgReportData::getTimestamp).reversed();
        ecgReportData.sort(comparator);
        return Flowable.just(ecgReportData);
    }

    @Override
    public Flowable queryEcgReportsByUser(long time, String reportState) {
        List<EcgReportData> ecgReportData = getDatabase().ecgReportDao().query(time, UserOperationManager.get().getUid(), reportState);
        return Flowable.just(ecgReportData);
    }

    @Override
    public EcgReportData insertEcgReport(EcgReportData ecgReportData) {
        // The row id generated by insert is written back into the same object, which is then
        // returned.
        long id = getDatabase().ecgReportDao().insert(ecgReportData);
        ecgReportData.setId(id);
        return ecgReportData;
    }
}
