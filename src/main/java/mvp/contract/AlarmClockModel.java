/*
 * Stored alarm clocks as Flowables: the whole list, a save that emits the saved alarm, and a
 * delete that emits a Boolean.
 */
package mvp.contract;

import com.cylalia.lib_core.bean.dao.AlarmClockData;
import io.reactivex.Flowable;
import java.util.List;

public interface AlarmClockModel {

    Flowable<Boolean> deleteAlarmClock(AlarmClockData alarmClock);

    Flowable<List<AlarmClockData>> getAlarmClocks();

    Flowable<AlarmClockData> saveAlarmClock(AlarmClockData alarmClock);
}
