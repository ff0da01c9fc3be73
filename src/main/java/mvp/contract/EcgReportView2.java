/*
 * Declares the callbacks of the ECG report screen, extending HealthDataView.
 */
package mvp.contract;

import com.cylalia.lib_core.bean.dao.EcgReportData;

import java.util.List;

public interface EcgReportView2 extends HealthDataView {
    void showEcgLoading();

    void saveEcgReport(EcgReportData ecgReportData);

    /**
     * Redeclared from HealthDataView with no change, as is showEcgReport2 below.
     */
    @Override
    void showHealthEmptyState();

    @Override
    void showEcgReport2(EcgReportData ecgReportData);

    void showEcgList(List ecgList);
}
