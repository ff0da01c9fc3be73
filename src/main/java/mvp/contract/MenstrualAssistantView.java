package mvp.contract;

import java.util.Map;

public interface MenstrualAssistantView {

    void onSaveError();

    void onSaveSuccess();

    void showCalendarMap(Map arg0);
}
