/*
 * Declares one operation that stores an alarm clock record given as AlarmClockData.
 */
package contract;

import com.cylalia.lib_core.bean.dao.AlarmClockData;

public interface AlarmClockPresenter {

    void saveAlarmClock(AlarmClockData alarmClock);
}
