/*
 * Declares an alarm control with a time setter and a clear, built on BasePresenter2 rather than
 * BaseView.
 */
package mvp.contract;

import com.cylalia.lib_core.base.BasePresenter2;

public interface AlarmControlView extends BasePresenter2 {
    /**
     * The time is a boxed Long, so passing null compiles.
     */
    void setAlarmTime(Long time);

    void clearAlarm();
}
