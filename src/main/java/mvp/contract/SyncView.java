/*
 * Declares a sync screen that starts and then shows results and errors as two raw lists.
 */
package mvp.contract;

import java.util.List;

public interface SyncView extends HealthDataView {
    void showSyncStart();

    /**
     * Both lists are raw, and nothing here ties their lengths together.
     */
    void showSyncResult(List activityDataList, List errorList);
}
