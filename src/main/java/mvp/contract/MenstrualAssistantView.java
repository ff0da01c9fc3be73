/*
 * The success or failure of a history save, and the calendar map to show.
 */
package mvp.contract;

import com.cylalia.lib_core.base.BaseView;

import java.util.Map;

public interface MenstrualAssistantView extends BaseView {

    void onSaveError();

    void onSaveSuccess();

    void showCalendarMap(Map calendarMap);
}
