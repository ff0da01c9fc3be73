package com.cylalia.lib_core.common;

import org.greenrobot.eventbus.EventBus;

/**
 * Answers of the ATK watch on its health history command (32772) that carry a status instead of
 * data: the watch has nothing more of that kind, so that stage of a running sync is over. Status 0
 * ends the sleep stage, 2 the step stage, 3 the heart rate stage; outside a sync they change
 * nothing.
 */
public class DeviceCommandManager {

    private static volatile DeviceCommandManager instance;

    public static DeviceCommandManager getInstance() {
        if (instance == null) {
            synchronized (DeviceCommandManager.class) {
                if (instance == null) {
                    instance = new DeviceCommandManager();
                }
            }
        }
        return instance;
    }

    public void onStatusZero() {
        if (AccountManager.getInstance().isSyncing()) {
            EventBus.getDefault().post(new EventMessage("receive_sleep_data_success"));
        }
    }

    public void onStatusTwo() {
        if (AccountManager.getInstance().isSyncing()) {
            EventBus.getDefault().post(new EventMessage("receive_step_data_success"));
        }
    }

    public void onStatusThree() {
        if (AccountManager.getInstance().isSyncing()) {
            EventBus.getDefault().post(new EventMessage("receive_heart_data_success"));
        }
    }
}
