/*
 * Pairs the phone with a Bluetooth audio device by MAC address and connects or disconnects its
 * A2DP profile. It uses public Bluetooth calls, and reflection for the hidden bond, connect,
 * disconnect and priority methods. init must run first: it stores the context and adapter and
 * registers a receiver for A2DP and bond-state broadcasts. pair starts bonding, and the receiver
 * reacts to bond changes for the chosen MAC, requesting the A2DP proxy once a bond exists on API
 * 30 and below. The proxy arrives asynchronously in the service listener, which then connects the
 * device. mMac, isPair and mA2dp are shared by all of these paths.
 */
package com.weldevo.zd.common;

import android.bluetooth.BluetoothA2dp;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.cylalia.lib_core.MyApp;
import com.weldevo.zd.tool.LogUtil;
import com.cylalia.lib_core.tool.SPUtils;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;

public class BleAudioConnect {
    private static volatile BleAudioConnect sInstance;
    private BluetoothAdapter mBluetoothAdapter;
    private String mMac;
    private Context context;
    /**
     * True only while a bond removal started by pair is in progress on API 31 and above.
     */
    private boolean isPair;
    /**
     * The lock is taken on a different class than this one, so this lock alone does not keep
     * another caller from running the same check on this class.
     */
    public static BleAudioConnect get() {
        if (sInstance == null) {
            synchronized(AutoConnect.class) {
                if (sInstance == null) {
                    sInstance = new BleAudioConnect();
                }
            }
        }
        return sInstance;
    }

    /**
     * Receives the A2DP proxy requested by obtainA2DP and connects the current device as soon as
     * the proxy is available. When the service goes away, the proxy is cleared, so later calls see
     * null.
     */
    private BluetoothProfile.ServiceListener mListener = new BluetoothProfile.ServiceListener() {

        @Override
        public void onServiceDisconnected(int profile) {
            if (profile==BluetoothProfile.A2DP) {
                mA2dp = null;
            }
        }

        @Override
        public void onServiceConnected(int profile, BluetoothProfile proxy) {
            if(profile == BluetoothProfile.A2DP){
                mA2dp = (BluetoothA2dp) proxy;
                // Uses whatever MAC was last passed to pair.
                BluetoothDevice device = mBluetoothAdapter.getRemoteDevice(mMac);
                if (device != null) {
                    connectA2dp(device);
                }
            }
        }

    };

    /**
     * Ignores broadcasts for any device other than mMac. Connection and playing changes are only
     * printed; only bond changes lead to action.
     */
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
            if (device == null || device.getAddress() == null || !device.getAddress().equals(mMac)) {
                return;
            }
            String action = intent.getAction();
            if (action.equals(BluetoothA2dp.ACTION_CONNECTION_STATE_CHANGED)) {
                int state = intent.getIntExtra(BluetoothA2dp.EXTRA_STATE, 0);
                System.err.println("connect state="+state);
            } else if (action.equals(BluetoothA2dp.ACTION_PLAYING_STATE_CHANGED)) {
                int state = intent.getIntExtra(BluetoothA2dp.EXTRA_STATE, 11);
                System.err.println("play state="+state);
            } else if (action.equals(BluetoothDevice.ACTION_BOND_STATE_CHANGED)) {
                // Integer.MIN_VALUE is the fallback when the extra is missing. It matches neither
                // branch below.
                int state = intent.getIntExtra(BluetoothDevice.EXTRA_BOND_STATE, -2147483648);
                System.err.println("bond state="+state);
                Log.e("zl", "bond state="+state);
                // A finished bond ends any remove-and-rebond cycle. On API 30 and below, it goes
                // straight on to the A2DP connection; on newer versions, this receiver does not
                // connect audio after bonding.
                if (state == BluetoothDevice.BOND_BONDED) {
                    isPair = false;
                    if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.R) {
                        obtainA2DP();
                    }
                } else if (state == BluetoothDevice.BOND_NONE){
                    // isPair marks a bond removal started by pair. When that removal ends in
                    // BOND_NONE, pairing is retried, which is how pair's remove-then-rebond
                    // sequence on API 31+ completes.
                    if (isPair) {
                        pair(mMac);
                    }
                }
            }
        }
    };

    private BluetoothA2dp mA2dp;



    private BleAudioConnect() {

    }

    /**
     * Must be called before any other method, since the adapter and context stay null until then.
     * The receiver is registered on each call.
     */
    public void init(Context context) {
        this.context = context;
        BluetoothManager mgr = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
        mBluetoothAdapter = mgr.getAdapter();
        initReceiver();
    }

    /**
     * Reuses a proxy that is already held. Otherwise it requests one, and the connection then
     * happens later in onServiceConnected.
     */
    private void obtainA2DP() {
        if (mA2dp != null) {
            connectA2dp(mBluetoothAdapter.getRemoteDevice(mMac));
            return;
        }
        mBluetoothAdapter.getProfileProxy(context, mListener, BluetoothProfile.A2DP);
    }

    /**
     * Any exception, for example from an invalid MAC, is logged and clears isPair, so no rebond
     * follows.
     */
    public void pair(String mac) {
        mMac = mac;
        try {
            BluetoothDevice remoteDevice = mBluetoothAdapter.getRemoteDevice(mMac);
            // Up to API 30 (R), an already bonded device is simply connected.
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.R) {
                if(remoteDevice.getBondState() != BluetoothDevice.BOND_BONDED){
                    isPair = false;
                    remoteDevice.createBond();
                }else {
                    obtainA2DP();
                }
            } else {
                if (remoteDevice.getBondState() != BluetoothDevice.BOND_BONDED) {
                    isPair = false;
                    remoteDevice.createBond();
                } else {
                    // From API 31, an existing bond is first removed. The BOND_NONE broadcast then
                    // calls pair again, which finds the device unbonded and creates a new bond.
                    isPair = true;
                    removeBond(remoteDevice);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            isPair = false;
        }
    }

    /**
     * Removes the bond for the MAC saved under "audio_mac" and then clears that saved value. It
     * does nothing if no MAC is saved, and it neither reads nor changes mMac.
     */
    public void unPair() {
        String audioMac = (String) SPUtils.get(MyApp.getInstance(), "audio_mac", "");
        if (!TextUtils.isEmpty(audioMac)) {
            BluetoothDevice remoteDevice = mBluetoothAdapter.getRemoteDevice(audioMac);
            removeBond(remoteDevice);
            SPUtils.put(MyApp.getInstance(), "audio_mac", "");
        }
    }

    /**
     * Calls the hidden removeBond method. Any failure is logged and swallowed, so the caller gets
     * no result.
     */
    private void removeBond(BluetoothDevice device) {
        try {
            Method m = device.getClass().getMethod("removeBond", new Class[0]);
            m.setAccessible(true);
            m.invoke(device, new Object[0]);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Starts bonding through a reflective createBond call. The returned result is discarded, and
     * failures are only logged.
     */
    public void blePairing(BluetoothDevice device) {
        try {
            Method createBondMethod = device.getClass()
                    .getDeclaredMethod("createBond");
            createBondMethod.setAccessible(true);
            try {
                boolean result = (Boolean) createBondMethod.invoke(device);
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        }
    }

    /**
     * Does nothing until pair has set a MAC.
     */
    public void disconnect() {
        if (TextUtils.isEmpty(mMac)) {
            return;
        }
        BluetoothDevice device = mBluetoothAdapter.getRemoteDevice(mMac);
        if (device != null) {
            disConnectA2dp(device);
        }

    }

    /**
     * Turns priority on before the hidden connect call. Without a proxy, invoking on null throws,
     * and the catch below absorbs it.
     */
    private void connectA2dp(BluetoothDevice device) {
        setPriority(device, BluetoothProfile.PRIORITY_ON);
        try {
            boolean invokeResult = (boolean) BluetoothA2dp.class.getMethod("connect", BluetoothDevice.class).invoke(mA2dp, device);

            LogUtil.e("audio connection：" + invokeResult);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Turns priority off before the hidden disconnect call. As with connecting, the call fails
     * quietly when no proxy is held.
     */
    private void disConnectA2dp(BluetoothDevice device) {
        setPriority(device, BluetoothProfile.PRIORITY_OFF);
        try {
            BluetoothA2dp.class.getMethod("disconnect", BluetoothDevice.class).invoke(mA2dp, device);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }



    /**
     * On API 28 and above, this first calls VMRuntime.setHiddenApiExemptions with the prefix "L",
     * which matches every class signature. The reflective lookups of hidden BluetoothA2dp methods
     * that follow are then not blocked. This step runs on every call.
     */
    public void setPriority(BluetoothDevice device, int priority) {
        if(Build.VERSION.SDK_INT >= 28){
            try {
                Method forName = Class.class.getDeclaredMethod("forName", String.class);
                Method getDeclaredMethod = Class.class.getDeclaredMethod("getDeclaredMethod", String.class, Class[].class);

                Class<?> vmRuntimeClass = (Class<?>) forName.invoke(null, "dalvik.system.VMRuntime");
                Method getRuntime = (Method) getDeclaredMethod.invoke(vmRuntimeClass, "getRuntime", null);
                Method setHiddenApiExemptions = (Method) getDeclaredMethod.invoke(vmRuntimeClass, "setHiddenApiExemptions", new Class[]{String[].class});
                Object vmRuntime = getRuntime.invoke(null);
                setHiddenApiExemptions.invoke(vmRuntime, new Object[]{new String[]{"L"}});
            } catch (Throwable e) {
                Log.e("[error]", "reflect bootstrap failed:", e);
            }
        }

        // The priority change needs the proxy. Without it, only the exemption step above has
        // happened.
        if (mA2dp == null) {
            return;
        }
        try {
            Method m = BluetoothA2dp.class.getMethod("setPriority", BluetoothDevice.class, int.class);
            m.invoke(mA2dp, device, priority);
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * Requires the A2DP proxy to have arrived. Before that, or after the service disconnects,
     * mA2dp is null and this throws.
     */
    public int getConnectionState(BluetoothDevice device){
        return mA2dp.getConnectionState(device);
    }

    /**
     * Has the same precondition as getConnectionState: a live proxy.
     */
    public List<BluetoothDevice> getConnectedDevices(){
        return mA2dp.getConnectedDevices();
    }



    /**
     * Listens for A2DP connection, A2DP playing and bond-state broadcasts; the receiver then
     * filters them by mMac.
     */
    private void initReceiver() {
        IntentFilter filter = new IntentFilter(BluetoothA2dp.ACTION_CONNECTION_STATE_CHANGED);
        filter.addAction(BluetoothA2dp.ACTION_PLAYING_STATE_CHANGED);
        filter.addAction(BluetoothDevice.ACTION_BOND_STATE_CHANGED);
        context.registerReceiver(mReceiver, filter);
    }
}
