/*
 * Reacts to the app coming to the foreground by asking, over EventBus, for a watch data sync.
 * onAppForeground passes through a chain of early returns: device settings present, real-time sync
 * on, Bluetooth adapter enabled, login not expired and connection state 2. It then posts two
 * events: a common start event followed by one sync event chosen by the watch type. The background
 * handler does nothing.
 */
package com.cylalia.lib_core.common;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import com.cylalia.lib_core.bean.dao.DeviceAdapterData;

import app.bluetooth.WatchBleManager;
import org.greenrobot.eventbus.EventBus;

public class AppLifecycleObserver implements LifecycleObserver {
    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void onAppForeground() {
        // Null device settings mean there is nothing to sync, so the method quits before touching
        // Bluetooth.
        DeviceAdapterData deviceAdapterData = UserOperationManager.get().getDeviceAdapterData();
        if (deviceAdapterData == null) return;

        if (!deviceAdapterData.isRealTimeSync()) return;

        // The adapter is checked before the login, so a disabled adapter returns without
        // consulting the account.
        boolean enable = BleManager.getInstance().getBluetoothAdapter().isEnabled();
        if (!enable) return;

        boolean loginExpired = AccountManager.getInstance().isLoginExpired();
        if (loginExpired) {
            return;
        }
        // Start the data sync that matches the connected watch type
        if (WatchBleManager.getInstance().getConnectionState() == 2) {
            // Each branch posts receive_step_data_start first and then the type's own sync event,
            // so listeners see the start before the sync request. Types 1, 3 and 7 share one
            // event, as do 9 and 10. Any other type value, such as 5, posts nothing.
            if (WatchBleManager.getInstance().getWatchType() == 1 ||
                    WatchBleManager.getInstance().getWatchType() == 3 ||
                            WatchBleManager.getInstance().getWatchType() == 7) {
                EventBus.getDefault().post(new EventMessage("receive_step_data_start"));
                EventBus.getDefault().post(new EventMessage("auto_syn_ble_data"));
            } else if (WatchBleManager.getInstance().getWatchType() == 2) {
                EventBus.getDefault().post(new EventMessage("receive_step_data_start"));
                EventBus.getDefault().post(new EventMessage("auto_syn_mtk_data"));
            } else if (WatchBleManager.getInstance().getWatchType() == 6) {
                EventBus.getDefault().post(new EventMessage("receive_step_data_start"));
                EventBus.getDefault().post(new EventMessage("auto_syn_tjd_data"));
            } else if (WatchBleManager.getInstance().getWatchType() == 4) {
                EventBus.getDefault().post(new EventMessage("receive_step_data_start"));
                EventBus.getDefault().post(new EventMessage("auto_syn_he_tang_data"));
            }else if(WatchBleManager.getInstance().getWatchType() == 9 || WatchBleManager.getInstance().getWatchType() == 10){
                EventBus.getDefault().post(new EventMessage("receive_step_data_start"));
                EventBus.getDefault().post(new EventMessage("auto_syn_frk_data"));
            }else if(WatchBleManager.getInstance().getWatchType() == 8){
                EventBus.getDefault().post(new EventMessage("receive_step_data_start"));
                EventBus.getDefault().post(new EventMessage("auto_syn_my_data"));
            }
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    public void onAppBackground() {

    }
}
