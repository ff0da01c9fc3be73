/*
 * Declares operations to load all alarms and to save or delete one AlarmClockData.
 */
package contract;

import com.cylalia.lib_core.bean.dao.AlarmClockData;

public interface AlarmClockPresenterContract {

    void deleteAlarm(AlarmClockData data);

    void loadAlarms();

    void saveAlarm(AlarmClockData data);
}
