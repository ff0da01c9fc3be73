/*
 * Reads device facts from Android system services and build fields: brand, SIM presence, Wi-Fi and
 * Bluetooth hardware addresses, and two kinds of device identifier. All methods are static and
 * share no state beyond the log tag. getDeviceUniqueId2 chains the other lookups, while
 * getDeviceUniqueID builds a UUID from build properties alone, with no service or permission.
 */
package com.weldevo.zd.tool;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.FragmentActivity;

import com.weldevo.zd.common.PermissionManager;

import java.util.UUID;

public class PhoneUtils {

    private static final String TAG = PhoneUtils.class.getSimpleName();

    /**
     * 获取手机厂商
     * @return  手机厂商
     */
    public static String getBrand() {
        return android.os.Build.BRAND;
    }

    /**
     * 判断手机是否存在SIM卡
     */
    public static boolean ishasSimCard(Context context) {
        TelephonyManager telephony = (TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE);
        int simState = telephony.getSimState();
        boolean result = true;
        // Only the absent and unknown states count as no card, so any other state, such as a
        // locked or ready card, returns true.
        if (simState == TelephonyManager.SIM_STATE_ABSENT || simState == TelephonyManager.SIM_STATE_UNKNOWN) {
            result = false; // 没有SIM卡
        } else {
            result = true;
        }
        return result;
    }

    /**
     * 获取手机唯一ID(获取手机信息，拼接手机信息的一部分，生成UUID)
     */
    public static String  getDeviceUniqueID(){
        // 获取手机信息
        String m_szDevIDShort = "01" + (Build.BOARD.length() % 10) + (Build.BRAND.length() % 10) + (Build.CPU_ABI.length() % 10) + (Build.DEVICE.length() % 10) + (Build.DISPLAY.length() % 10) + (Build.HOST.length() % 10)
                + (Build.ID.length() % 10) + (Build.MANUFACTURER.length() % 10) + (Build.MODEL.length() % 10) + (Build.PRODUCT.length() % 10) + (Build.TAGS.length() % 10) + (Build.TYPE.length() % 10)
                + (Build.USER.length() % 10);

        // 通过拼接得到唯一的id
        String m_szAndroidID;
        // The prefix is 01 plus one digit per build field, each the field's length mod 10, so it
        // is always 15 characters. For example, a 6-letter brand adds the digit 6, which means
        // devices whose field lengths match share a prefix.
        try {
            // SERIAL is read by reflection, and any failure, including a null value at toString,
            // falls to the catch branch.
            String m_szSerial = Build.class.getField("SERIAL").get(null).toString();
            // Each int hashCode is widened to a long to form the UUID's high and low halves, so
            // the same inputs always give the same string.
            m_szAndroidID = new UUID(m_szDevIDShort.hashCode(), m_szSerial.hashCode()).toString();
        } catch (Exception e) {
            // 无法读取序列号时使用固定值
            m_szAndroidID = new UUID(m_szDevIDShort.hashCode(), -905839116).toString();
        }
        return m_szAndroidID;
    }

    /**
     *  获取手机id(Android 10 及以上为 ANDROID_ID，否则为设备 ID)
     */
    public static String getAndroidId(FragmentActivity thisActivity,
            Context context) {
        String deviceId = null;
        try {
            // 使用这个服务必须具备 READ_PHONE_STATE 权限
            TelephonyManager tm = (TelephonyManager) context
                    .getSystemService(Context.TELEPHONY_SERVICE);
            // From API level Q the id comes from the ANDROID_ID setting without any permission
            // check. Below that, TelephonyManager's device id is used.
            if(android.os.Build.VERSION.SDK_INT>=Build.VERSION_CODES.Q){//Android 10 及以上
                deviceId = Settings.System.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            }else{
                // If READ_PHONE_STATE is not granted, a request is passed to PermissionManager,
                // and getDeviceId is still called in this same call.
                if (ActivityCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                    String[] permissions = {Manifest.permission.READ_PHONE_STATE};
                    PermissionManager.get().requestPermission(thisActivity, null, permissions);
                }
                deviceId = tm.getDeviceId();
            }

            Log.i(TAG, "deviceId = " + deviceId);
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.e(PhoneUtils.class.getName(), "getAndroidId error:" + e.getMessage());
        }
        return deviceId;
    }

    /**
     *
     * 获得Wifi硬件地址
     *
     * 说明: 只有连接上wifi之后才能获取
     */
    public static String getMacAddress(Context context) {
        WifiManager mWifiManager = (WifiManager) context
                .getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiInfo = mWifiManager.getConnectionInfo();

        String macAddress = wifiInfo.getMacAddress();
        Log.i(TAG, "macAddress = " + macAddress);
        // This fixed address is the placeholder the platform reports when the real one is hidden.
        // It is mapped to null so getDeviceUniqueId2 moves on to its next source.
        return "02:00:00:00:00:00".equals(macAddress) ? null : macAddress;
    }

    /**
     * 获得蓝牙硬件地址
     */
    public static String getBtAddress() {
        BluetoothAdapter m_BluetoothAda = BluetoothAdapter.getDefaultAdapter();
        // Without Bluetooth hardware there is no default adapter.
        if (m_BluetoothAda == null) {
            return null;
        }
        String m_bluetoothAdd;
        try {
            m_bluetoothAdd = m_BluetoothAda.getAddress();
        } catch (SecurityException e) {
            return null;
        }
        Log.i(TAG, "m_bluetoothAdd = " + m_bluetoothAdd);
        return m_bluetoothAdd;
    }

    /**
     *  获取手机唯一id(直接获取各种id，拼接后返回)
     * @return 依次取传入的id、mac地址、androidid、蓝牙地址中第一个不为空的
     */
    public static String getDeviceUniqueId2(FragmentActivity thisActivity,
            Context context, String androidId) {
        // 前面3位代表手机平台，android平台为007
        if (!TextUtils.isEmpty(androidId)) {
            return "007" + androidId;
        }
        String macAddress = getMacAddress(context);
        if (!TextUtils.isEmpty(macAddress)) {
            return "007" + macAddress;
        }

        // This may start a phone-state permission request on older releases, and its result
        // replaces the empty argument.
        androidId = getAndroidId(thisActivity, context);
        if (!TextUtils.isEmpty(androidId)) {
            return "007" + androidId;
        }

        String btAddress = getBtAddress();
        if (!TextUtils.isEmpty(btAddress)) {
            return "007" + btAddress;
        }
        // All four sources empty gives null, so callers must handle a missing id.
        return null;
    }
}
