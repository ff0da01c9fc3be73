/*
 * Menstrual calendar requests by start and end date, either fetched or queried, plus saving one
 * history record.
 */
package mvp.contract;

import com.cylalia.lib_core.http.bean.MensturalHistory2;

public interface MenstrualAssistantPresenter extends DeviceControlView {

    void fetchMap(String startDate, String endDate);

    void queryMap(String startDate, String endDate);

    void saveHistory(MensturalHistory2 history);
}
