// Stand-in for a MediaTek watch (type 2) at the other end of the WearableManager link (a device,
// not rebuilt). It offers the stand-in SDK's command service and answers the app's text commands
// (ExcdController's, "tag receiver type length text") in the same form, from what it holds: its
// summary (GET,0), today's step total (GET,10), the steps of each hour (GET,11), the night's
// sleep (GET,13) and the heart rates (GET,14), each in the fields the app's parser reads; while
// connected, a day of steps set is sent as the wearer's real-time total (SEND,10); the
// wearer's ECG measurement (measureEcg) is sent as start, values and end (SEND,100, 101, 102). It sits between a
// BluetoothGatt and the app's callback: under Robolectric the test installs it with
// ShadowBluetoothGatt.setGattCallback and adds its service.
package com.mediatek.watch;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.os.Handler;
import android.os.Looper;

import com.mediatek.wearable.WearableManager;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

public class MtkWatchPeer extends BluetoothGattCallback {
    private static final UUID CCCD = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    private final BluetoothGatt gatt;
    private final BluetoothGattCallback app;
    private final BluetoothGattService service;
    private final BluetoothGattCharacteristic writeChar;
    private final BluetoothGattCharacteristic notifyChar;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<String> received = new ArrayList<>();
    private int deviceCode = 0x010283;
    private Calendar stepDay = Calendar.getInstance();
    private int[] hourlySteps = new int[24];
    private final List<String> heartRates = new ArrayList<>();
    private final List<String> sleep = new ArrayList<>();
    private boolean connected;

    public MtkWatchPeer(BluetoothGatt gatt, BluetoothGattCallback app) {
        this.gatt = gatt;
        this.app = app;
        service = new BluetoothGattService(WearableManager.COMMAND_SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        writeChar = new BluetoothGattCharacteristic(WearableManager.COMMAND_WRITE,
                BluetoothGattCharacteristic.PROPERTY_WRITE, BluetoothGattCharacteristic.PERMISSION_WRITE);
        notifyChar = new BluetoothGattCharacteristic(WearableManager.COMMAND_NOTIFY, BluetoothGattCharacteristic.PROPERTY_NOTIFY,
                BluetoothGattCharacteristic.PERMISSION_READ);
        notifyChar.addDescriptor(new BluetoothGattDescriptor(CCCD,
                BluetoothGattDescriptor.PERMISSION_READ | BluetoothGattDescriptor.PERMISSION_WRITE));
        service.addCharacteristic(writeChar);
        service.addCharacteristic(notifyChar);
    }

    public BluetoothGattService getService() {
        return service;
    }

    public BluetoothGattCharacteristic getNotifyCharacteristic() {
        return notifyChar;
    }

    /** The steps the watch counted in each hour of the given day (24 values); while connected, their total goes out as the wearer walks. */
    public void setDayOfSteps(Calendar day, int[] hourly) {
        stepDay = (Calendar) day.clone();
        hourlySteps = Arrays.copyOf(hourly, 24);
        if (connected) {
            // date|steps|distance|calories
            send(String.format(Locale.ENGLISH, "SEND,10,%tF|%d|0|0", stepDay, Arrays.stream(hourlySteps).sum()));
        }
    }

    /** A heart rate the watch measured at the given time. */
    public void addHeartRate(Calendar at, int heart) {
        heartRates.add(String.format(Locale.ENGLISH, "%tF %<tT|%d", at, heart));
    }

    /** A stage change of the night the watch recorded: its time and the mode from then (0 awake, 1 light, 2 deep); the last ends the night. */
    public void addSleepStage(Calendar at, int mode) {
        sleep.add(String.format(Locale.ENGLISH, "%tF|%<tR|%d", at, mode));
    }

    /** The text of every command the app sent, in order. */
    public List<String> getReceived() {
        return received;
    }

    /** The wearer measures an ECG: start, each value (field 3), end; a real-time value has at least three fields. */
    public void measureEcg(int... values) {
        send("SEND,100,0");
        for (int value : values) {
            send("SEND,101,0," + value);
        }
        send("SEND,102,0");
    }

    @Override
    public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic characteristic, int status) {
        byte[] value = characteristic.getValue();
        if (writeChar.getUuid().equals(characteristic.getUuid()) && value != null) {
            String[] frame = new String(value, StandardCharsets.UTF_8).split(" ", 5);
            if (frame.length == 5) {
                handler.post(() -> answer(frame[4]));
            }
        }
        app.onCharacteristicWrite(g, characteristic, status);
    }

    private void answer(String command) {
        received.add(command);
        String day = String.format(Locale.ENGLISH, "%tF", stepDay);
        int total = 0;
        StringBuilder hours = new StringBuilder();
        for (int hour = 0; hour < 24; hour++) {
            total += hourlySteps[hour];
            if (hourlySteps[hour] > 0) {
                // date|hour|-|steps|distance|calories|-
                hours.append(',').append(day).append('|').append(hour).append(":00|0|").append(hourlySteps[hour]).append("|0|0|0");
            }
        }
        if ("GET,0".equals(command)) {
            // fields 5 and 6: -|steps held, -|sleep held; 7 heart rates held; 12 a number; 17 the platform code
            send("GET,0,,,,0|" + (total > 0 ? 1 : 0) + ",0|" + (sleep.isEmpty() ? 0 : 1) + "," + (heartRates.isEmpty() ? 0 : 1) + ",,,,,0,,,0,0," + deviceCode);
        } else if ("GET,10".equals(command)) {
            send("GET,10," + day + "|" + total + "|0|0");
        } else if ("GET,11".equals(command)) {
            // in one part: 1 of 1
            send("GET,11,1,1" + hours);
        } else if ("GET,13".equals(command)) {
            // each stage change as date|time|mode, in one part
            send("GET,13,1,1," + String.join(",", sleep));
        } else if ("GET,14".equals(command)) {
            send("GET,14," + String.join(",", heartRates));
        }
    }

    private void send(String text) {
        byte[] data = text.getBytes(StandardCharsets.UTF_8);
        byte[] frame = ("EXCDController EXCDController 9 " + data.length + " " + text).getBytes(StandardCharsets.UTF_8);
        notifyChar.setValue(frame);
        app.onCharacteristicChanged(gatt, notifyChar, frame);
    }

    // ---------------------------------------------------------------- everything else passes through

    @Override
    public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
        connected = newState == BluetoothProfile.STATE_CONNECTED;
        app.onConnectionStateChange(g, status, newState);
    }

    @Override
    public void onServicesDiscovered(BluetoothGatt g, int status) {
        app.onServicesDiscovered(g, status);
    }

    @Override
    public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor descriptor, int status) {
        app.onDescriptorWrite(g, descriptor, status);
    }
}
