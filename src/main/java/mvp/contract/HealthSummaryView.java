/*
 * Declares the callbacks of a summary screen: single Strings, raw lists for a list and a chart,
 * loading, error, clear and refresh states, and an uploaded file URL, plus HealthDataView.
 */
package mvp.contract;

import java.util.List;

public interface HealthSummaryView extends HealthDataView {
    void showSummaryItem(String number);

    void showSummaryValue(String destruction);

    void showSummaryEmpty();

    void showSummaryTitle(String sleep);

    void showSummaryList(List list);

    void showSummaryChart(List weekList);

    void showSummaryLoading();

    void clearSummary();

    void refreshSummary();

    void showSummaryError();

    void showUploadedFileUrl(String url);
}
