/*
 * Serves watch face data. It runs a paged network query for dial faces, and it looks up the newest
 * stored device adapter record for a plan and device type. When none is stored, it builds a
 * default record whose enabled features depend on the plan number.
 */
package app.health;

import android.content.Context;

import com.cylalia.lib_core.bean.dao.DeviceAdapterData;
import com.cylalia.lib_core.tool.RxSchedulers;

import io.reactivex.Flowable;

import java.util.Comparator;
import java.util.List;

import contract.DialFaceModel;

public class DialFaceService extends HealthDataRepository implements DialFaceModel {
    public DialFaceService(Context wmApplicationContext) {
        super(wmApplicationContext);
    }

    private static long parseUpdateTime(DeviceAdapterData data) {
        // Update times are stored as strings. One that is not a decimal long makes parseLong throw
        // NumberFormatException, which escapes the sort in getDeviceAdapter.
        return Long.parseLong(data.getUpdateTime());
    }

    @Override // contract.DialFaceModel
    public Flowable queryDialFaces(String token, int currentPage, int pageSize) {
        // The fixed 3 is sent with every page request, and callers cannot change it.
        return getApiService().queryDialfaceNew(token, currentPage, pageSize, 3).compose(RxSchedulers.ioToMainTransformer());
    }

    @Override // contract.DialFaceModel
    public DeviceAdapterData getDeviceAdapter(int plan, int deviceType) {
        List<DeviceAdapterData> deviceAdapterData = getDatabase().deviceAdapterDao().query(plan, deviceType);
        // Sorted in descending order, so index 0 has the largest update time: with times 100 and
        // 250, the 250 record comes first.
        deviceAdapterData.sort(Comparator.comparingLong((DeviceAdapterData adapterData) -> parseUpdateTime(adapterData)).reversed());

        if (deviceAdapterData.size() > 0) {
            return deviceAdapterData.get(0);
        }
        // No stored adapter data: build defaults for the device plan
        DeviceAdapterData data = new DeviceAdapterData();
        data.initDeviceAdapterData();
        // Plans other than 1, 2, 3, 6 and 7 keep only what initDeviceAdapterData set, plus the
        // plan number.
        if (plan == 1 || plan == 3 || plan == 7) {
            data.setAlarm(true);
            data.setSedentaryReminder(true);
            data.setMusic(true);
            data.setWristScreen(true);
            data.setHeart(true);
            data.setNotDisturbMode(true);
            data.setDrinkingWaterReminder(true);
            data.setHeartCheck(true);
        } else if (plan == 2 || plan == 6) {
            data.setMusic(true);
            data.setHeart(true);
        }
        data.setDevicePlan(plan);
        return data;
    }
}
