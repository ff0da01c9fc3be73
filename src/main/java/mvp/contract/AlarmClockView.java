package mvp.contract;

import com.cylalia.lib_core.base.BaseView;
import com.cylalia.lib_core.bean.dao.AlarmClockData;
import java.util.List;

/**
 * The alarm screens, as AlarmClockPresenter answers them: the stored list, a save and a delete
 * with their failures.
 */
public interface AlarmClockView extends BaseView {

    void onAlarmListLoaded(List alarmClockList);

    void onAlarmClockLoaded(AlarmClockData alarmClock);

    void onAlarmClockFailed();

    void onAlarmDeleted(AlarmClockData alarmClock);

    void onAlarmDeleteFailed();
}
