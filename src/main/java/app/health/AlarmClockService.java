/*
 * Reads, inserts and deletes the current user's alarm clocks through the database's alarm clock
 * DAO. Each method does its database work on the calling thread, and only then wraps the result
 * with Flowable.just.
 */
package app.health;

import android.content.Context;

import com.cylalia.lib_core.bean.dao.AlarmClockData;
import com.cylalia.lib_core.common.UserOperationManager;

import app.base.BaseNetworkRepository;

import io.reactivex.Flowable;

import mvp.contract.AlarmClockModel;

public class AlarmClockService extends BaseNetworkRepository implements AlarmClockModel {
    public AlarmClockService(Context wmApplicationContext) {
        super(wmApplicationContext);
    }

    @Override // mvp.contract.AlarmClockModel
    public Flowable getAlarmClocks() {
        // Filters by the uid that UserOperationManager holds at call time.
        return Flowable.just(getDatabase().alarmClockDao().query(UserOperationManager.get().getUid()));
    }

    @Override // mvp.contract.AlarmClockModel
    public Flowable saveAlarmClock(AlarmClockData alarmClock) {
        // The value the DAO insert returns is written back onto the same object, so the emitted
        // alarm clock carries it as its id.
        alarmClock.setId(getDatabase().alarmClockDao().insert(alarmClock));
        return Flowable.just(alarmClock);
    }

    @Override // mvp.contract.AlarmClockModel
    public Flowable deleteAlarmClock(AlarmClockData alarmClock) {
        getDatabase().alarmClockDao().delete(alarmClock);
        // A failing delete throws here, before any Flowable exists, instead of signalling an error
        // through the stream.
        return Flowable.just(Boolean.TRUE);
    }
}
