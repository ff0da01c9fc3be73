/*
 * Finds the feature set for a device identified by plan and number. It uses the most recently
 * updated stored record, or builds defaults from the plan when there is none.
 */
package com.weldevo.zd.mvp.model;

import android.content.Context;

import com.cylalia.lib_core.bean.dao.DeviceAdapterData;
import com.weldevo.zd.db.DeviceAdapterDataDao;
import com.weldevo.zd.mvp.Contract.DeviceContract;

import java.util.List;

/**
 * 选择设备界面
 *
 */
public class DeviceModel extends BluetoothDataModel implements DeviceContract.IDeviceModel {

    public DeviceModel(Context context) {
        super(context);
    }


    @Override
    public DeviceAdapterData requestDeviceAdapterInfo(int devicePlan, int number) {
        // 查询数据库数据
        List<DeviceAdapterData> deviceAdapterDataList = getDB().getDeviceAdapterDataDao().queryBuilder()
                .where(DeviceAdapterDataDao.Properties.DevicePlan.eq(devicePlan))
                .where(DeviceAdapterDataDao.Properties.Number.eq(number))
                .orderDesc(DeviceAdapterDataDao.Properties.UpdateTime).build().forCurrentThread().list();
        // A stored record always wins. When several records match, the descending sort on update
        // time puts the newest first.
        if (deviceAdapterDataList != null && deviceAdapterDataList.size() > 0) {
            return deviceAdapterDataList.get(0);
        } else {
            // 根据设备方案初始化功能
            DeviceAdapterData entity = new DeviceAdapterData();
            // Starts from the entity's own defaults and then turns on features by plan. The built
            // entity is not saved to the database here.
            entity.initDeviceAdapterData();
            switch (devicePlan) {

                // Plans 1, 3 and 7 get the full set: alarms, sedentary and drinking reminders,
                // music, wrist screen, heart rate with automatic checks, and do-not-disturb.
                case 1:
                case 3:
                case 7:
                    // 闹钟列表
                    entity.setAlarm(true);
                    // 久坐提醒
                    entity.setSedentaryReminder(true);
                    entity.setMusic(true);
                    entity.setWristScreen(true);
                    entity.setHeart(true);
                    // 勿扰
                    entity.setNotDisturbMode(true);
                    // 喝水提醒
                    entity.setDrinkingWaterReminder(true);
                    //心率自动检测
                    entity.setHeartCheck(true);
                    break;
                // Plans 2 and 6 get only music and heart rate. Any other plan keeps the initial
                // defaults.
                case 2:
                case 6:
                    entity.setMusic(true);
                    entity.setHeart(true);
                        break;
                default:
                    break;
            }
            // Only the plan is copied onto the built entity; number keeps whatever value the
            // defaults give it.
            entity.setDevicePlan(devicePlan);
            return entity;
        }
    }
}
