/*
 * Declares a list screen that starts, replaces and appends raw lists of items, plus
 * HealthDataView.
 */
package mvp.contract;

import java.util.List;

public interface HealthListView extends HealthDataView {
    void showHealthListStart();

    void showHealthListItems(List healthListModelList);

    void showHealthListAppend(List healthListModelList);
}
