/*
 * Runs as a foreground service with a high-importance notification that opens MainActivity when
 * tapped, and receives start intents such as the BLE scan deliveries. Each start first makes sure
 * DataService is running. Then, if the intent has an action and no scan error code, it logs the
 * address of each reported device. Every path returns the default Service result, and binding is
 * not offered.
 */
package com.weldevo.zd.ble.keepalive;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanResult;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Build;
import android.os.IBinder;
import android.util.Log;

import com.weldevo.zd.R;
import com.cylalia.lib_core.mvp.view.activity.MainActivity;
import com.cylalia.lib_core.mvp.view.service.DataService;
import com.cylalia.lib_core.tool.ServiceUtils;

import java.util.List;

public class KeepAliveService extends Service {
    private String TAG = "KeepAliveService";

    @Override
    public void onCreate() {
        super.onCreate();
        NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // This channel id must match the one given to Notification.Builder below.
        // VISIBILITY_PUBLIC lets the notification show in full on the lock screen.
        NotificationChannel chan = new NotificationChannel("com.zordai.zordai", "Channel ZORDAI One", NotificationManager.IMPORTANCE_HIGH);
        chan.enableLights(true);
        chan.setLightColor(Color.RED);
        chan.setShowBadge(true);
        chan.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
        manager.createNotificationChannel(chan);
        Intent notificationIntent = new Intent(this, MainActivity.class);
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, notificationIntent, PendingIntent.FLAG_IMMUTABLE);
        // A service started with startForegroundService must call startForeground within a short
        // time, so it is done in onCreate, once per instance, with the fixed notification id 110.
        Notification.Builder builder = new Notification.Builder(this, "com.zordai.zordai")
                .setShowWhen(false)//时间
                .setAutoCancel(false)
                .setContentTitle(getString(R.string.app_name))//标题
                .setContentText(getString(R.string.app_notify_content, getString(R.string.app_name)))
                .setSmallIcon(R.mipmap.ic_launcher)
                .setLargeIcon(BitmapFactory.decodeResource(this.getResources(), R.mipmap.ic_launcher))
                .setContentIntent(pendingIntent);//跳转到MainActivity
        //新建通知
        Notification notification = builder.build();
        //开启前台服务
        startForeground(110, notification);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // This runs before the intent checks, so even a null intent, as on a sticky restart, still
        // brings DataService up.
        checkDataService();
        if (intent == null) {
            return super.onStartCommand(intent, flags, startId);
        }
        if (intent.getAction() == null) {
            return super.onStartCommand(intent, flags, startId);
        }
        int error_code = intent.getIntExtra(BluetoothLeScanner.EXTRA_ERROR_CODE, -1);
        intent.getIntExtra(BluetoothLeScanner.EXTRA_CALLBACK_TYPE, -1);
        // -1 is the default when no error code extra is present, and it is taken here as a
        // successful batch of results.
        if (error_code == -1) {
            List<ScanResult> results = (List<ScanResult>) intent.getSerializableExtra(BluetoothLeScanner.EXTRA_LIST_SCAN_RESULT);
            if (null != results) {
                for (ScanResult scanResult : results) {
                    BluetoothDevice device = scanResult.getDevice();
                    Log.e("zl", "device address " + device.getAddress());
                }
            }
        }

        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means clients cannot bind; the service is used only through start
        // intents.
        return null;
    }


    /**
     * Starts DataService only when ServiceUtils reports it is not running; on API 26 and later it
     * has to be started as a foreground service.
     */
    private void checkDataService() {
        Log.i(TAG, "checkDataService");
        boolean isServiceRunning = ServiceUtils.isServiceRunning(this, DataService.class.getName());

        if (!isServiceRunning) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                startForegroundService(new Intent(this, DataService.class));
            } else {
                startService(new Intent(this, DataService.class));
            }
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }

}
