/*
 * Pairs the phone with one chosen classic Bluetooth audio device and then connects its headset and
 * A2DP profiles. startConnection stores the target, registers a broadcast receiver, requests both
 * profile proxies and starts discovery. When discovery reports the target's address, discovery
 * stops and an unbonded device is bonded over BR/EDR. When the link to the target comes up and
 * both proxies are present, the receiver connects the headset profile, then A2DP only if that
 * succeeded. The device, headset and a2dp fields are shared between these steps and are filled in
 * by asynchronous callbacks.
 */
package com.cylalia.lib_core.common;

import android.bluetooth.BluetoothA2dp;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothHeadset;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import com.cylalia.lib_core.tool.AppUtils;
import com.cylalia.lib_core.tool.SPUtils;

import app.bluetooth.WatchBleManager;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class BluetoothAudioConnector {
    /**
     * Single shared instance created lazily by getInstance.
     */
    private static BluetoothAudioConnector instance = null;
    /**
     * Taken from BluetoothAdapter.getDefaultAdapter, which returns null on hardware without
     * Bluetooth; only startDiscovery checks for that.
     */
    private BluetoothAdapter adapter;
    private BluetoothDevice device;
    private BluetoothHeadset headset;
    private BluetoothA2dp a2dp;
    /**
     * Context the receiver is currently registered on, kept so a later registration can unregister
     * it first.
     */
    private Context receiverContext;

    private BluetoothAudioConnector() {
        adapter = BluetoothAdapter.getDefaultAdapter();
    }

    /**
     * Double-checked creation, but the lock is WatchBleManager.class, so it contends with any
     * other code synchronizing on that class.
     */
    public static BluetoothAudioConnector getInstance() {
        if (instance == null) {
            synchronized (WatchBleManager.class) {
                if (instance == null) {
                    instance = new BluetoothAudioConnector();
                }
            }
        }
        return instance;
    }

    private void requestProfileProxies(Context context) {
        // Each proxy arrives through its own listener. A new proxy that differs from the held one
        // closes the old one first, so repeated startConnection calls do not keep stale proxies
        // open.
        adapter.getProfileProxy(context, new BluetoothProfile.ServiceListener() {
            @Override
            public void onServiceConnected(int profile, BluetoothProfile proxy) {
                if (profile == BluetoothProfile.HEADSET) {
                    if (headset != null && headset != proxy) {
                        adapter.closeProfileProxy(BluetoothProfile.HEADSET, headset);
                    }
                    headset = (BluetoothHeadset) proxy;
                }
            }

            @Override
            public void onServiceDisconnected(int profile) {
                if (profile == BluetoothProfile.HEADSET) {
                    // Clearing the field makes the ACL_CONNECTED branch skip connecting until the
                    // proxy is reconnected.
                    headset = null;
                }
            }
        }, BluetoothProfile.HEADSET);

        adapter.getProfileProxy(context, new BluetoothProfile.ServiceListener() {
            @Override
            public void onServiceConnected(int profile, BluetoothProfile proxy) {
                if (profile == BluetoothProfile.A2DP) {
                    if (a2dp != null && a2dp != proxy) {
                        adapter.closeProfileProxy(BluetoothProfile.A2DP, a2dp);
                    }
                    a2dp = (BluetoothA2dp) proxy;
                }
            }

            @Override
            public void onServiceDisconnected(int profile) {
                if (profile == BluetoothProfile.A2DP) {
                    a2dp = null;
                }
            }
        }, BluetoothProfile.A2DP);
    }

    private void registerReceiver(Context context) {
        IntentFilter filter = new IntentFilter();
        filter.addAction(BluetoothDevice.ACTION_FOUND);
        filter.addAction(BluetoothDevice.ACTION_ACL_CONNECTED);
        filter.addAction(BluetoothDevice.ACTION_ACL_DISCONNECTED);

        // Unregisters the earlier registration so that calling startConnection again does not
        // leave the same receiver registered twice.
        if (receiverContext != null) {
            receiverContext.unregisterReceiver(receiver);
        }
        // Registers on the application context so the receiver outlives whichever Activity started
        // the connection.
        receiverContext = context.getApplicationContext();

        // The overload taking an export flag exists from API 33. The broadcasts come from the
        // system Bluetooth stack, so the receiver is exported.
        if (Build.VERSION.SDK_INT >= 33) {
            receiverContext.registerReceiver(receiver, filter, Context.RECEIVER_EXPORTED);
        } else {
            receiverContext.registerReceiver(receiver, filter);
        }
    }

    public void onDeviceFound(BluetoothDevice device) {
        // Already bonded devices are ignored here. Only an unbonded match has its address saved
        // under "audio_mac" and a bond requested.
        if (device.getBondState() != BluetoothDevice.BOND_BONDED) {
            this.device = device;
            SPUtils.putString(AppUtils.context, "audio_mac", this.device.getAddress());
            // BR/EDR is the classic transport that the headset and A2DP profiles run over.
            createBond(device, BluetoothDevice.TRANSPORT_BREDR);
        }
    }

    /**
     * Calls the profile's connect(BluetoothDevice) method by reflection. Any reflection failure is
     * printed and reported as false.
     */
    public boolean connectA2dp(BluetoothA2dp device, BluetoothDevice da) {
        boolean mResult = false;
        try {
            Class[] paramTypes = new Class[]{BluetoothDevice.class};
            Method connect = BluetoothA2dp.class.getDeclaredMethod("connect", paramTypes);
            connect.setAccessible(true);
            Boolean returnValue = (Boolean) connect.invoke(device, da);
            mResult = returnValue.booleanValue();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
        return mResult;
    }

    public boolean connectHeadset(BluetoothHeadset device, BluetoothDevice da) {
        boolean mResult = false;
        try {
            Class[] paramTypes = new Class[]{BluetoothDevice.class};
            Method connect = BluetoothHeadset.class.getDeclaredMethod("connect", paramTypes);
            connect.setAccessible(true);
            Boolean returnValue = (Boolean) connect.invoke(device, da);
            mResult = returnValue.booleanValue();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
        return mResult;
    }

    public void startConnection(Context context, BluetoothDevice device) {
        this.device = device;
        registerReceiver(context);
        requestProfileProxies(context);
        startDiscovery(context);
    }

    /**
     * Looks up createBond(int) by reflection to choose the transport. Failures are only printed,
     * so the caller gets no signal that bonding was not requested.
     */
    public void createBond(BluetoothDevice btDevice, int transport) {
        try {
            Class[] paramTypes = new Class[]{Integer.TYPE};
            Method createBond = BluetoothDevice.class.getMethod("createBond", paramTypes);
            createBond.invoke(btDevice, transport);
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
    }

    public void startDiscovery(Context context) {
        if (adapter != null) {
            adapter.startDiscovery();
        }
    }

    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (BluetoothDevice.ACTION_ACL_CONNECTED.equals(action)) {
                BluetoothDevice remoteDevice = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                // Both proxies must already be connected; an ACL link that comes up before they
                // are ready is not followed up later.
                if (remoteDevice.equals(device) && headset != null && a2dp != null) {
                    boolean isHSConnted = connectHeadset(headset, device);
                    // A2DP is attempted only after the headset connect call reported success.
                    if (isHSConnted) {
                        connectA2dp(a2dp, device);
                    }
                }
            } else if (BluetoothDevice.ACTION_ACL_DISCONNECTED.equals(action)) {
                BluetoothDevice remoteDevice = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                remoteDevice.equals(device);
            } else if (BluetoothDevice.ACTION_FOUND.equals(action)) {
                BluetoothDevice btDev = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                String deviceMac = btDev.getAddress();
                // Compares addresses against the stored target, so device must already be set by
                // startConnection before discovery results arrive.
                if (deviceMac != null && deviceMac.equals(device.getAddress())) {
                    adapter.cancelDiscovery();
                    onDeviceFound(btDev);
                }
            }
        }
    };
}
