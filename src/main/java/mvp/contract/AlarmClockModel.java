package mvp.contract;

import com.cylalia.lib_core.bean.dao.AlarmClockData;
import io.reactivex.Flowable;

public interface AlarmClockModel {

    Flowable deleteAlarmClock(AlarmClockData alarmClock);

    Flowable getAlarmClocks();

    Flowable saveAlarmClock(AlarmClockData alarmClock);
}
