package mvp.contract;

import com.cylalia.lib_core.bean.dao.AlarmClockData;
import java.util.List;

public interface AlarmClockView {

    void onAlarmClockUpdated(AlarmClockData alarmClock);

    void onDataEmpty();

    void onListLoaded(List alarmClockList);

    void onSaveSuccess(AlarmClockData alarmClock);

    void showSaveFailure();
}
