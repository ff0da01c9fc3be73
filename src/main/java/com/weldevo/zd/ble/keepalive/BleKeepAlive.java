/*
 * Registers a low-power BLE scan, filtered by one service UUID, with the system, so matches are
 * delivered as a PendingIntent to a foreground service rather than to a callback. The static init,
 * open and close calls forward to one instance. init must run first, because open and close use
 * the stored Application and adapter. Each time the device becomes ready, the scan is started, or
 * closed and reopened. The timing depends on open and close timestamps kept in preferences under
 * keepAliveStart and keepAliveEnd.
 */
package com.weldevo.zd.ble.keepalive;

import android.app.Application;
import android.app.PendingIntent;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanFilter;
import android.bluetooth.le.ScanSettings;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.ParcelUuid;

import com.weldevo.zd.ble.BleProfileManager;
import bluetooth.BluetoothPacket;
import com.weldevo.zd.ble.callback.LookFitManagerListener;
import com.cylalia.lib_core.tool.SPUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class BleKeepAlive {
    private static final BleKeepAlive INSTANCE = new BleKeepAlive();

    private BleKeepAlive() {}

    public static void init(Application application) {
        INSTANCE._init(application);
    }

    public static void open() {
        INSTANCE._keepAlive();
    }

    public static void close() {
        INSTANCE._closeKeepAlive();
    }

    private Application app;
    /**
     * Each deferred close or open sleeps on its own pooled thread, so the listener callback
     * returns without blocking.
     */
    private ExecutorService mExecutors = Executors.newCachedThreadPool();
    private BluetoothAdapter mBluetoothAdapter;

    /**
     * Milliseconds. It is the pause kept between a close and the next open, and also the threshold
     * and fallback for the wait before a close.
     */
    private long delayStart = 8000;

    public void _init(Application app) {
        this.app = app;
        BluetoothManager bluetoothManager = (BluetoothManager) app.getSystemService(Context.BLUETOOTH_SERVICE);
        mBluetoothAdapter = bluetoothManager.getAdapter();

        // Only onDeviceReady does any work; all other callbacks are left empty.
        BleProfileManager.getInstance().registerListener(new LookFitManagerListener() {
            @Override
            public void onDeviceNoSupport(BluetoothDevice device) {}

            @Override
            public void onDeviceReady(BluetoothDevice device) {
                // PendingIntent.getForegroundService, used by open and close, needs API 26 or
                // later.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    // Both timestamps default to 0, so on first run diff is 0 and the scan opens
                    // at once; the same happens if the two values are equal.
                    long start = (Long) SPUtils.get(app, "keepAliveStart", 0L);
                    long end = (Long) SPUtils.get(app, "keepAliveEnd", 0L);
                    long diff = end - start;
                    if (diff == 0) {
                        BleKeepAlive.open();
                        SPUtils.put(app, "keepAliveStart", System.currentTimeMillis());
                    } else if (diff < 0) {
                        // An open later than the last close means a scan is taken as active, so it
                        // is closed and reopened. The wait before closing equals the time since
                        // that open. An open 3000 ms ago gives a 3000 ms sleep, while one 20000 ms
                        // ago exceeds delayStart and gives 0. A negative value from a clock set
                        // back falls to delayStart.
                        long delay = System.currentTimeMillis() - start;
                        if (delay < 0) {
                            delay = delayStart;
                        }
                        if (delay > delayStart) {
                            delay = 0;
                        }
                        long finalDelay = delay;
                        mExecutors.execute(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    // An interrupt is only printed; the close and the open still
                                    // run, just without the full wait.
                                    Thread.sleep(finalDelay);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                                BleKeepAlive.close();
                                // Each call is followed by its timestamp, so the next
                                // onDeviceReady can tell whether open or close happened last.
                                SPUtils.put(app, "keepAliveEnd", System.currentTimeMillis());
                                try {
                                    Thread.sleep(delayStart);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                                BleKeepAlive.open();
                                SPUtils.put(app, "keepAliveStart", System.currentTimeMillis());
                            }
                        });
                    } else {
                        // The last close is later than the last open. Open now if the close was
                        // over delayStart ago, otherwise wait out the rest, e.g. 3000 ms since
                        // the close sleeps 5000.
                        long sinceClose = System.currentTimeMillis() - end;
                        if (sinceClose > delayStart) {
                            BleKeepAlive.open();
                            SPUtils.put(app, "keepAliveStart", System.currentTimeMillis());
                        } else {
                            mExecutors.execute(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        // sinceClose is at most delayStart here, so the sleep is
                                        // not negative. A negative sinceClose from a clock set
                                        // back makes the sleep longer than delayStart.
                                        Thread.sleep(delayStart - sinceClose);
                                    } catch (InterruptedException e) {
                                        e.printStackTrace();
                                    }
                                    BleKeepAlive.open();
                                    SPUtils.put(app, "keepAliveStart", System.currentTimeMillis());
                                }
                            });
                        }
                    }
                }
            }

            @Override
            public void onScanDevice(BluetoothDevice device) {}

            @Override
            public void onConnecting(BluetoothDevice device) {}

            @Override
            public void onConnectFail(BluetoothDevice device) {}

            @Override
            public void onDisConnecting(BluetoothDevice device) {}

            @Override
            public void onDisConnect(BluetoothDevice device) {}

            @Override
            public void onConnectSuccess(BluetoothDevice device) {}

            @Override
            public void onDataWrite(byte[] data) {}

            @Override
            public void onTJDDataWrite(String data, String describe) {}

            @Override
            public void onFRKDataWrite(BluetoothPacket data) {}

            @Override
            public void onServicesDiscovered(BluetoothDevice mBluetoothDevice) {}
        });
    }

    /**
     * 开启监听
     */
    public void _keepAlive() {
        BluetoothAdapter default_adapter = mBluetoothAdapter;
        // Scan mode 0 is ScanSettings.SCAN_MODE_LOW_POWER.
        ScanSettings scan_settings = new ScanSettings.Builder().setScanMode(0).build();
        List<ScanFilter> filters = new ArrayList<ScanFilter>();
        ScanFilter.Builder builder = new ScanFilter.Builder().setServiceUuid(ParcelUuid.fromString("75728ae0-dfe6-4657-9427-178458b911a1"));
        filters.add(builder.build());
        // _closeKeepAlive builds this with the same request code 1, action and package. That way
        // stopScan gets a PendingIntent equal to the one the scan was started with.
        PendingIntent pending_intent = PendingIntent.getForegroundService(
                app, 1,
                new Intent("com.zordai.receiver.BleService").setPackage(app.getPackageName()),
                PendingIntent.FLAG_IMMUTABLE);
        // The PendingIntent is built before these checks. With no adapter, or no scanner because
        // Bluetooth is off, the method returns and does nothing.
        if (default_adapter == null) return;
        BluetoothLeScanner scan = default_adapter.getBluetoothLeScanner();
        if (scan == null || null == pending_intent) return;
        // Any exception is printed and otherwise ignored, so callers get no sign that the scan did
        // not start.
        try {
            scan.startScan(filters, scan_settings, pending_intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 关闭监听
     */
    public void _closeKeepAlive() {
        BluetoothAdapter default_adapter = mBluetoothAdapter;
        PendingIntent pending_intent = PendingIntent.getForegroundService(
                app, 1,
                new Intent("com.zordai.receiver.BleService").setPackage(app.getPackageName()),
                PendingIntent.FLAG_IMMUTABLE);
        if (default_adapter == null) return;
        BluetoothLeScanner scan = default_adapter.getBluetoothLeScanner();
        if (scan == null || null == pending_intent) return;
        try {
            scan.stopScan(pending_intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
