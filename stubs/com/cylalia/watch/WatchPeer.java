// Stand-in for the watch at the other end of the BLE link (a host, not rebuilt). It offers the
// YDS UART service of a type 1 watch and speaks the L1/L2 protocol: every frame the app writes is
// acknowledged, and the watch answers the device-info, battery, sleep-, heart-rate- and step-history
// requests from what it holds, the dial push (start, data), and installs, uninstalls and applet packages of the
// apps it keeps, and the chunks of the QR codes it is sent (each answered; a whole code is kept); it sends
// what the wearer measures on it and a workout's record, and, while connected, a day of steps set as the wearer's
// real-time total (0A/AC; an ATK watch 32772/10). It sits between a BluetoothGatt and the app's callback: whoever owns the link
// installs it as the gatt's callback (under Robolectric, ShadowBluetoothGatt.setGattCallback)
// and adds its services to the gatt. Made with type 3 it offers the XKY service instead, made as
// a watch with classic audio the service 0000ffe0; with
// type 9 or 10 it is a watch of the ATK protocol (the FRK service): it acknowledges every packet
// the app writes, and answers the device-info request, the real-time steps and the sync's history requests (each day's
// steps, night and heart rates) from what it holds,
// and the session-key exchange of a type 9 watch; it takes the wallet's QR codes and, for the transit
// code, offers the app its IoT credentials (activateBusCode); it takes the files the app sends
// (segments, faces, pictures: see answerTransfer), keeping each whole under its name. Made with
// type 6 it is a TJD watch: it offers the TJD services and answers the app's text commands
// ("$XBT A D 0 length text#") in the same frame (see the type 6 section). Its Realtek
// OTA service (getOtaService) keeps what the app's DFU adapter writes
// to it: a watch face or firmware image.
package com.cylalia.watch;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.os.Handler;
import android.os.Looper;

import com.google.zxing.common.BitMatrix;
import com.realsil.sdk.dfu.utils.DfuAdapter;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class WatchPeer extends BluetoothGattCallback {
    public static final UUID SERVICE = UUID.fromString("c3e6fea0-e966-1000-8000-be99c223df6a");
    public static final UUID WRITE = UUID.fromString("c3e6fea1-e966-1000-8000-be99c223df6a");
    public static final UUID NOTIFY = UUID.fromString("c3e6fea2-e966-1000-8000-be99c223df6a");
    private static final UUID CCCD = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
    private static final int MARK = 0xBA;
    private static final int FLAG_ACK = 0x10;
    public static final UUID ATK_SERVICE = UUID.fromString("75728ae0-dfe6-4657-9427-178458b911a1");
    private static final UUID ATK_WRITE = UUID.fromString("75728ae1-dfe6-4657-9427-178458b911a1");
    private static final UUID ATK_NOTIFY = UUID.fromString("75728ae2-dfe6-4657-9427-178458b911a1");
    public static final UUID XKY_SERVICE = UUID.fromString("c3e6c1a0-e966-1000-8000-be99c223df6a");
    private static final UUID XKY_WRITE = UUID.fromString("c3e6c1a1-e966-1000-8000-be99c223df6a");
    private static final UUID XKY_NOTIFY = UUID.fromString("c3e6c1a2-e966-1000-8000-be99c223df6a");
    public static final UUID AUDIO_SERVICE = UUID.fromString("0000ffe0-0000-1000-8000-00805f9b34fb");
    private static final UUID AUDIO_WRITE = UUID.fromString("0000ffe1-0000-1000-8000-00805f9b34fb");
    private static final UUID AUDIO_NOTIFY = UUID.fromString("0000ffe2-0000-1000-8000-00805f9b34fb");
    private final boolean atk;
    private final boolean tjd;
    private boolean splitWrites;

    private final BluetoothGatt gatt;
    private final BluetoothGattCallback app;
    private final BluetoothGattService service;
    private final BluetoothGattCharacteristic writeChar;
    private final BluetoothGattCharacteristic notifyChar;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<byte[]> received = new ArrayList<>();
    private byte[] pending = new byte[0];
    private int sequence;

    private int[] firmwareVersion = {1, 2, 3};
    private int platform = 1;
    private int deviceCode = 0x010283;
    private int battery = 80;
    private int[] hourlySteps = new int[24];
    private Calendar stepDay = Calendar.getInstance();
    private byte[] sleep = new byte[0];
    private final List<byte[]> heartRates = new ArrayList<>();
    private final Map<Integer, int[]> daysOfSteps = new HashMap<>();
    private final Map<Integer, byte[]> nights = new HashMap<>();
    private static final int APP_COMMAND = 0x73;
    private final boolean[] installedApps = new boolean[18];
    private ByteArrayOutputStream appPackage = new ByteArrayOutputStream();
    private final List<byte[]> packages = new ArrayList<>();
    private final List<byte[]> contacts = new ArrayList<>();
    private final Map<Integer, ByteArrayOutputStream> qrCodeParts = new HashMap<>();
    private final Map<Integer, byte[]> qrCodes = new HashMap<>();
    private boolean audioLinked;
    private boolean connected;
    private final byte[] deviceKey = new SecureRandom().generateSeed(16);
    private byte[] sessionKey;

    public WatchPeer(BluetoothGatt gatt, BluetoothGattCallback app) {
        this(gatt, app, 1);
    }

    /** A watch of the given type: 9 and 10 speak ATK, any other L1/L2 (type 3 on the XKY service). */
    public WatchPeer(BluetoothGatt gatt, BluetoothGattCallback app, int type) {
        this(gatt, app, type, false);
    }

    /** An L1/L2 watch with classic audio (calls) offers the service 0000ffe0 instead. */
    public WatchPeer(BluetoothGatt gatt, BluetoothGattCallback app, int type, boolean audio) {
        this.gatt = gatt;
        this.app = app;
        atk = type == 9 || type == 10;
        tjd = type == 6;
        UUID[] ids = atk ? new UUID[]{ATK_SERVICE, ATK_WRITE, ATK_NOTIFY} : tjd ? new UUID[]{TJD_SERVICE, TJD_WRITE, TJD_NOTIFY}
                : audio ? new UUID[]{AUDIO_SERVICE, AUDIO_WRITE, AUDIO_NOTIFY}
                : type == 3 ? new UUID[]{XKY_SERVICE, XKY_WRITE, XKY_NOTIFY} : new UUID[]{SERVICE, WRITE, NOTIFY};
        service = new BluetoothGattService(ids[0], BluetoothGattService.SERVICE_TYPE_PRIMARY);
        writeChar = new BluetoothGattCharacteristic(ids[1],
                BluetoothGattCharacteristic.PROPERTY_WRITE | BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE,
                BluetoothGattCharacteristic.PERMISSION_WRITE);
        notifyChar = new BluetoothGattCharacteristic(ids[2], BluetoothGattCharacteristic.PROPERTY_NOTIFY,
                BluetoothGattCharacteristic.PERMISSION_READ);
        notifyChar.addDescriptor(new BluetoothGattDescriptor(CCCD,
                BluetoothGattDescriptor.PERMISSION_READ | BluetoothGattDescriptor.PERMISSION_WRITE));
        service.addCharacteristic(writeChar);
        service.addCharacteristic(notifyChar);
    }

    /**
     * Answers each write after the call that made it has returned, as a radio does: a manager that
     * splits a frame into several writes (Nordic's) sends the next part only then.
     */
    public void setSplitWrites(boolean splitWrites) {
        this.splitWrites = splitWrites;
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
        daysOfSteps.put(dayOf(day), hourlySteps);
        if (connected && atk) {
            sendAtk(32772, 10, realtimeSteps());
        } else if (connected && !tjd) {
            send(0x0A, 0xAC, realtimeSteps());
        }
    }

    /** The night the watch recorded: (mode, hour, minute) of each stage change, in order. */
    public void setNightOfSleep(byte... stages) {
        sleep = stages.clone();
    }

    /** The night that began on the given day (an ATK watch answers each day asked): as setNightOfSleep(stages). */
    public void setNightOfSleep(Calendar began, byte... stages) {
        nights.put(dayOf(began), stages.clone());
    }

    /** A heart rate the watch measured at the given time. */
    public void addHeartRate(Calendar at, int heart) {
        int time = (at.get(Calendar.YEAR) - 2000) << 26 | (at.get(Calendar.MONTH) + 1) << 22 | at.get(Calendar.DAY_OF_MONTH) << 17
                | at.get(Calendar.HOUR_OF_DAY) << 12 | at.get(Calendar.MINUTE) << 6 | at.get(Calendar.SECOND);
        heartRates.add(new byte[]{(byte) time, (byte) (time >> 8), (byte) (time >> 16), (byte) (time >> 24), (byte) heart, 0, 0, 0});
        tjdHeartRates.add(String.format(java.util.Locale.ENGLISH, "2|%tF %<tT|%d", at, heart));
    }

    public void setBattery(int battery) {
        this.battery = battery;
    }

    public boolean isAppInstalled(int id) {
        return installedApps[id];
    }

    /** The applet packages received whole, in order. */
    public List<byte[]> getPackages() {
        return packages;
    }

    /** The contacts the phone sent (0x70/0x71: number and name, each after its length) since its last clear (0x70/0x70). */
    public List<byte[]> getContacts() {
        return contacts;
    }

    /** The watch asks the phone to ring (0x05/0x51; an ATK watch 32771, key 1). */
    public void findPhone() {
        if (atk) {
            sendAtk(32771, 1, new byte[0]);
        } else {
            send(0x05, 0x51, new byte[0]);
        }
    }

    /** The wearer measures the heart rate on the watch: the rate, then the wearing state (0x0A/0xAB). */
    public void measureHeartRate(int heart) {
        send(0x0A, 0xAB, new byte[]{(byte) heart, 0});
    }

    /** The wearer measures the blood pressure on the watch: systolic, then diastolic (0x0A/0xB1). */
    public void measureBloodPressure(int systolic, int diastolic) {
        send(0x0A, 0xB1, new byte[]{(byte) systolic, (byte) diastolic});
    }

    /** The wearer measures the SpO2 on the watch, in percent (0x0A/0xB2). */
    public void measureOxygen(int spo2) {
        send(0x0A, 0xB2, new byte[]{(byte) spo2});
    }

    /** The wearer measures the body temperature on the watch: the degrees, then the hundredths (0x12/0x03). */
    public void measureTemperature(double celsius) {
        send(0x12, 0x03, new byte[]{(byte) celsius, (byte) Math.round((celsius - (int) celsius) * 100)});
    }

    /**
     * The wearer ends a workout without a track on the watch: its record (0x0A/0xA5) holds the
     * sport type, the start (yy mm dd hh mm ss), then its duration (s), distance (m), calories
     * (0 here) and steps, 4 bytes each, little-endian; heart rates, cadences and paces (0 here),
     * and the count of track points that follow (none).
     */
    public void recordWorkout(int type, Calendar start, int seconds, int meters, int steps) {
        ByteBuffer record = ByteBuffer.allocate(42).order(ByteOrder.LITTLE_ENDIAN);
        record.put((byte) type).put((byte) (start.get(Calendar.YEAR) - 2000)).put((byte) (start.get(Calendar.MONTH) + 1))
                .put((byte) start.get(Calendar.DAY_OF_MONTH)).put((byte) start.get(Calendar.HOUR_OF_DAY))
                .put((byte) start.get(Calendar.MINUTE)).put((byte) start.get(Calendar.SECOND));
        record.putInt(seconds).putInt(meters).putInt(0).putInt(steps);
        send(0x0A, 0xA5, record.array());
    }

    /** The watch's shutter button (0x04/0x47). */
    public void pressShutter() {
        send(0x04, 0x47, new byte[0]);
    }

    /**
     * The wearer measures an ECG on the watch: it sends the start, each value (at index 6 of its
     * value, where the app reads it), then the end: L1 command 0x11 keys 0x06, 0x07, 0x08; ATK
     * command 32772 keys 15, 17, 16.
     */
    public void measureEcg(int... values) {
        if (tjd) {
            measureTjdEcg(values);
            return;
        }
        ecgFrame(15, 0x06, new byte[0]);
        for (int value : values) {
            ecgFrame(17, 0x07, new byte[]{0, 0, 0, 0, 0, 0, (byte) value});
        }
        ecgFrame(16, 0x08, new byte[0]);
    }

    private void ecgFrame(int atkKey, int key, byte[] value) {
        if (atk) {
            sendAtk(32772, atkKey, value);
        } else {
            send(0x11, key, value);
        }
    }

    private int flashBase;
    private byte[] flash = new byte[0];
    private int writes;
    private int refusedWrite;

    /** The n-th write (key 1) of each later file transfer is not taken and is answered with error 2011. */
    public void refuseWrite(int n) {
        refusedWrite = n;
    }

    /**
     * The file transfer of the ATK protocol (FirmwareTransfer; 32778 for files of type 1, 32779
     * for the others): key 0 announces a file (type, then its start address and size, little-endian)
     * and is answered with the buffer address (its start), a packet size and 0; key 2 reads from and
     * to an address, answered with the address and the bytes the buffer holds there; key 1 writes
     * bytes after their address, answered with that address, their count, 0 and a spare short.
     */
    private void answerFirmwareTransfer(int command, int key, byte[] value) {
        if (key == 0 && value.length >= 10) {
            flashBase = littleEndian(value, 2);
            flash = new byte[littleEndian(value, 6)];
            writes = 0;
            sendAtk(command, 0, new byte[]{(byte) flashBase, (byte) (flashBase >> 8), (byte) (flashBase >> 16), (byte) (flashBase >> 24), 0, 0x10, 0, 0});
        } else if (key == 2 && value.length >= 8) {
            int from = littleEndian(value, 0);
            byte[] answer = Arrays.copyOf(value, 4 + Math.max(0, littleEndian(value, 4) - from));
            for (int i = 4; i < answer.length; i++) {
                int at = from - flashBase + i - 4;
                answer[i] = at >= 0 && at < flash.length ? flash[at] : 0;
            }
            sendAtk(command, 2, answer);
        } else if (key == 1 && ++writes == refusedWrite) {
            sendAtk(command, 1, new byte[]{(byte) 2011, (byte) (2011 >> 8), 0, 0});
        } else if (key == 1 && value.length >= 4) {
            int at = littleEndian(value, 0) - flashBase;
            int count = value.length - 4;
            if (at >= 0) {
                System.arraycopy(value, 4, flash, Math.min(at, flash.length), Math.max(0, Math.min(count, flash.length - at)));
            }
            sendAtk(command, 1, new byte[]{value[0], value[1], value[2], value[3], (byte) count, (byte) (count >> 8), 0, 0, 0, 0});
        }
    }

    /** The file the last ATK file transfer (32778, 32779) wrote: what the watch's buffer holds. */
    public byte[] getTransferredFile() {
        return flash.clone();
    }

    private static final int IOT_COMMAND = 0xB001;
    private byte[] iotOffer = new byte[0];

    /**
     * The wearer starts the transit code's activation on the watch: it offers the app its IoT
     * platform credentials on the IoT channel (0xB001), key 1 with their length (4 bytes,
     * little-endian); the app reads them in parts (key 3: offset and length, answered with those
     * bytes) and ends with key 4, which the acknowledgement answers. They are a JSON object
     * {"sid":"FND","data":base64} whose data holds kind, length and a spare byte, then the product
     * key (11 bytes), the device name (29) and the device secret (40).
     */
    public void activateBusCode() {
        byte[] credentials = new byte[83];
        credentials[0] = 2;
        credentials[1] = 80;
        byte[] name = ("watch" + gatt.getDevice().getAddress().replace(":", "")).getBytes(StandardCharsets.US_ASCII);
        System.arraycopy("a1WatchPeer".getBytes(StandardCharsets.US_ASCII), 0, credentials, 3, 11);
        System.arraycopy(name, 0, credentials, 14, name.length);
        for (int i = 0; i < deviceKey.length; i++) {
            credentials[43 + i] = (byte) ('a' + (deviceKey[i] & 0x0F));
        }
        iotOffer = ("{\"sid\":\"FND\",\"data\":\"" + Base64.getEncoder().encodeToString(credentials) + "\",\"ver\":1}")
                .getBytes(StandardCharsets.UTF_8);
        int n = iotOffer.length;
        sendAtk(IOT_COMMAND, 1, new byte[]{(byte) n, (byte) (n >> 8), (byte) (n >> 16), (byte) (n >> 24)});
    }

    private void answerIotRead(int offset, int length) {
        int from = Math.max(0, Math.min(offset, iotOffer.length));
        sendAtk(IOT_COMMAND, 3, Arrays.copyOfRange(iotOffer, from, Math.min(iotOffer.length, from + Math.max(0, length))));
    }

    /** Every L2 payload the app sent, in order (acks not included); of an ATK watch, every whole packet. */
    public List<byte[]> getReceived() {
        return received;
    }

    // ---------------------------------------------------------------- the link

    @Override
    public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic characteristic, int status) {
        byte[] value = characteristic.getValue();
        // taken in before the app hears of the write, as the app may write the next chunk at once
        if (DfuAdapter.OTA_DATA.equals(characteristic.getUuid()) && value != null) {
            ota.write(value, 0, value.length);
        }
        if (writeChar.getUuid().equals(characteristic.getUuid()) && value != null) {
            byte[] copy = value.clone();
            handler.post(() -> {
                if (tjd) {
                    onTjdBytes(copy);
                } else if (atk) {
                    onAtkBytes(copy);
                } else {
                    onBytes(copy);
                }
            });
        }
        if (splitWrites) {
            // a radio answers a write after the call that made it has returned
            handler.post(() -> app.onCharacteristicWrite(g, characteristic, status));
        } else {
            app.onCharacteristicWrite(g, characteristic, status);
        }
    }

    /**
     * ATK packets: a 12-byte header (0x55, flags, then sequence, command, key, crc and length,
     * little-endian) and the payload; each whole packet is kept and acknowledged with an 0xAA
     * header of the same sequence, command and key.
     */
    private void onAtkBytes(byte[] value) {
        byte[] joined = Arrays.copyOf(pending, pending.length + value.length);
        System.arraycopy(value, 0, joined, pending.length, value.length);
        pending = joined;
        while (pending.length >= 12) {
            int length = (pending[10] & 0xFF) | (pending[11] & 0xFF) << 8;
            if (pending.length < 12 + length) {
                return;
            }
            byte[] packet = Arrays.copyOf(pending, 12 + length);
            pending = Arrays.copyOfRange(pending, 12 + length, pending.length);
            received.add(packet);
            byte[] ack = Arrays.copyOf(packet, 12);
            ack[0] = (byte) 0xAA;
            ack[1] = (byte) (packet[1] | FLAG_ACK);
            ack[8] = ack[9] = ack[10] = ack[11] = 0;
            notifyApp(ack);
            if (littleEndian(packet, 4) == 32770) {
                // the device info: version (3 bytes and a spare), then the device code, little-endian
                sendAtk(32770, 0, new byte[]{(byte) firmwareVersion[0], (byte) firmwareVersion[1], (byte) firmwareVersion[2], 0,
                        (byte) deviceCode, (byte) (deviceCode >> 8), (byte) (deviceCode >> 16), (byte) (deviceCode >> 24)});
            } else if ((littleEndian(packet, 4) & 0xFFFF) == 32768) {
                answerKeyExchange(packet[6], Arrays.copyOfRange(packet, 12, packet.length));
            } else if ((littleEndian(packet, 4) & 0xFFFF) == 32778 || (littleEndian(packet, 4) & 0xFFFF) == 32779) {
                answerFirmwareTransfer(littleEndian(packet, 4) & 0xFFFF, packet[6], Arrays.copyOfRange(packet, 12, packet.length));
            } else if (littleEndian(packet, 4) == (32774 | 3 << 16)) {
                // a wallet QR code (tag, option, length, text): taken
                sendAtk(32774, 3, new byte[]{0});
            } else if (littleEndian(packet, 4) == (IOT_COMMAND | 3 << 16) && length >= 8) {
                answerIotRead(littleEndian(packet, 12), littleEndian(packet, 16));
            } else if (littleEndian(packet, 4) == (32772 | 3 << 16) && length >= 3) {
                sendAtk(32772, 3, heartHistory(packet[12], packet[13], packet[14]));
            } else if (littleEndian(packet, 4) == (32772 | 2 << 16) && length >= 3) {
                sendAtk(32772, 2, atkStepHistory(packet[12], packet[13], packet[14]));
            } else if (littleEndian(packet, 4) == 32772 && length >= 3) {
                // the night that began on the day asked: yy mm dd, then its stages as setNightOfSleep holds them
                byte[] stages = nights.getOrDefault(dayOf(packet[12], packet[13], packet[14]), new byte[0]);
                sendAtk(32772, 0, ByteBuffer.allocate(3 + stages.length).put(packet, 12, 3).put(stages).array());
            } else if (littleEndian(packet, 4) == (32772 | 10 << 16)) {
                sendAtk(32772, 10, realtimeSteps());
            }
            answerTransfer((packet[4] & 0xFF) | (packet[5] & 0xFF) << 8, packet[6], Arrays.copyOfRange(packet, 12, packet.length));
        }
    }

    /**
     * The session-key exchange (32768): asked with the time and a random value (key 0), the watch
     * signs them with its device key (AES) and answers the signature, a random number and its
     * address (low byte first); the server's authorization (key 1) gives it its session key, the
     * first 16 bytes, which it answers; a session check (key 2: AES of time and random under the
     * session key, then both plain) is answered empty when it holds, else with result code 1.
     */
    private void answerKeyExchange(int key, byte[] value) {
        if (key == 0 && value.length == 16) {
            byte[] answer = new byte[28];
            System.arraycopy(aes(value, deviceKey), 0, answer, 0, 16);
            int number = new SecureRandom().nextInt();
            answer[16] = (byte) number;
            answer[17] = (byte) (number >> 8);
            answer[18] = (byte) (number >> 16);
            answer[19] = (byte) (number >> 24);
            String[] mac = gatt.getDevice().getAddress().split(":");
            for (int i = 0; i < 6; i++) {
                answer[27 - i] = (byte) Integer.parseInt(mac[i], 16);
            }
            sendAtk(32768, 0, answer);
        } else if (key == 1 && value.length >= 16) {
            sessionKey = Arrays.copyOf(value, 16);
            sendAtk(32768, 1, sessionKey);
        } else if (key == 2 && sessionKey != null && value.length > 16
                && Arrays.equals(aes(Arrays.copyOfRange(value, value.length - 16, value.length), sessionKey),
                Arrays.copyOf(value, value.length - 16))) {
            sendAtk(32768, 2, new byte[0]);
        } else if (key == 1 || key == 2) {
            sendAtk(32768, key, new byte[]{1, 0});
        }
    }

    private static byte[] aes(byte[] data, byte[] key) {
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"));
            return cipher.doFinal(data);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The session key the watch holds (16 bytes), or null before it was given one. */
    public byte[] getSessionKey() {
        return sessionKey;
    }

    public void setSessionKey(byte[] sessionKey) {
        this.sessionKey = sessionKey;
    }

    /**
     * The rates measured on the day asked for (yy mm dd), 8 bytes each: the time packed in 32 bits
     * (year 6, month 4, day 5, hour 5, minute 6, second 6), little-endian, then the rate.
     */
    private byte[] heartHistory(byte year, byte month, byte day) {
        int asked = (year & 0xFF) << 9 | (month & 0xFF) << 5 | (day & 0xFF);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (byte[] record : heartRates) {
            if (littleEndian(record, 0) >>> 17 == asked) {
                out.write(record, 0, record.length);
            }
        }
        return out.toByteArray();
    }

    /**
     * The steps of the day asked for (yy mm dd): the record's type (3, steps), dd mm yy, then the
     * running total at the end of each hour, as a type 9 watch counts (4 bytes each, little-endian),
     * none when it holds none.
     */
    private byte[] atkStepHistory(byte year, byte month, byte day) {
        int[] hourly = daysOfSteps.getOrDefault(dayOf(year, month, day), new int[24]);
        ByteBuffer value = ByteBuffer.allocate(4 + 4 * 24).order(ByteOrder.LITTLE_ENDIAN).put(new byte[]{3, day, month, year});
        int total = 0;
        for (int steps : hourly) {
            total += steps;
            value.putInt(total);
        }
        return value.array();
    }

    /** The real-time steps: today's total, then calories and distance, which it does not count (4 bytes each, little-endian). */
    private byte[] realtimeSteps() {
        int total = Arrays.stream(daysOfSteps.getOrDefault(dayOf(Calendar.getInstance()), new int[24])).sum();
        return ByteBuffer.allocate(12).order(ByteOrder.LITTLE_ENDIAN).putInt(total).array();
    }

    /** A day as the requests ask it, yy mm dd in 7, 4 and 5 bits. */
    private static int dayOf(Calendar day) {
        return (day.get(Calendar.YEAR) - 2000) << 9 | (day.get(Calendar.MONTH) + 1) << 5 | day.get(Calendar.DAY_OF_MONTH);
    }

    /** The day a request asks for (yy mm dd), as dayOf(Calendar) keys it. */
    private static int dayOf(byte year, byte month, byte day) {
        return (year & 0xFF) << 9 | (month & 0xFF) << 5 | (day & 0xFF);
    }

    /** An ATK packet from the watch: 0xAA, flags, sequence, command, key, crc and length, little-endian. */
    private void sendAtk(int command, int key, byte[] value) {
        int crc = crc16(value, 0);
        byte[] packet = Arrays.copyOf(new byte[]{(byte) 0xAA, 0, (byte) sequence, (byte) (sequence >> 8), (byte) command,
                (byte) (command >> 8), (byte) key, (byte) (key >> 8), (byte) crc, (byte) (crc >> 8), (byte) value.length,
                (byte) (value.length >> 8)}, 12 + value.length);
        sequence++;
        System.arraycopy(value, 0, packet, 12, value.length);
        notifyApp(packet);
    }

    private void onBytes(byte[] value) {
        byte[] joined = Arrays.copyOf(pending, pending.length + value.length);
        System.arraycopy(value, 0, joined, pending.length, value.length);
        pending = joined;
        while (pending.length >= 8) {
            int length = ((pending[2] & 0xFF) << 8) | (pending[3] & 0xFF);
            if (pending.length < 8 + length) {
                return;
            }
            byte[] frame = Arrays.copyOf(pending, 8 + length);
            pending = Arrays.copyOfRange(pending, 8 + length, pending.length);
            if ((frame[1] & FLAG_ACK) != 0) {
                continue;
            }
            int seq = ((frame[6] & 0xFF) << 8) | (frame[7] & 0xFF);
            notifyApp(header(FLAG_ACK, seq, 0, 0));
            byte[] l2 = Arrays.copyOfRange(frame, 8, frame.length);
            received.add(l2);
            answer(l2);
        }
    }

    private void answer(byte[] l2) {
        if (l2.length < 3) {
            return;
        }
        int command = l2[0] & 0xFF;
        int key = l2[2] & 0xFF;
        if (command == 0x01 && key == 0x12) {
            send(0x01, 0x13, new byte[]{(byte) firmwareVersion[0], (byte) firmwareVersion[1], (byte) firmwareVersion[2],
                    (byte) platform, (byte) (deviceCode >> 16), (byte) (deviceCode >> 8), (byte) deviceCode});
        } else if (command == 0x04 && key == 0x40) {
            send(0x04, 0x41, new byte[]{(byte) battery, 0});
        } else if (command == 0x0A && key == 0xA0 && l2.length > 5 && l2[5] == 3) {
            send(0x0A, 0xA3, stepHistory());
        } else if (command == 0x0A && key == 0xA0 && l2.length > 8 && l2[5] == 1) {
            send(0x0A, 0xA2, sleepHistory(l2[6], l2[7], l2[8]));
        } else if (command == 0x0A && key == 0xA0 && l2.length > 8 && l2[5] == 2) {
            send(0x0A, 0xA4, l1HeartHistory(l2[6], l2[7], l2[8]));
        } else if (command == 0x16 && key == 0x05) {
            send(0x16, 0x06, new byte[0]);
        } else if (command == 0x14 && key == 0x03) {
            send(0x14, 0x04, new byte[0]);
        } else if (command == 0x7E && key == 0x7E) {
            send(0x7E, 0x7E, new byte[]{(byte) (audioLinked ? 1 : 0)});
        } else if (command == 0x7F && key == 0x7F) {
            audioLinked = true;
        } else if (command == 0x70 && key == 0x71) {
            contacts.add(Arrays.copyOfRange(l2, 5, l2.length));
            send(0x70, 0x71, new byte[0]);
        } else if (command == 0x70 && key == 0x70) {
            contacts.clear();
        } else if (command == 0x70 && key == 0x73) {
            qrCodes.clear();
        } else if (command == 0x70 && key == 0x74 && l2.length >= 9) {
            takeQrCodeChunk(Arrays.copyOfRange(l2, 5, l2.length));
            send(0x70, 0x74, new byte[0]);
        } else if (command == APP_COMMAND) {
            answerApp(key, Arrays.copyOfRange(l2, 5, l2.length));
        }
    }

    /**
     * The app commands of this program's WatchCommandSender (0x73; the tree names no code for
     * them): install and uninstall of an app id it keeps, the state of every id, and applet
     * packages sent in chunks (total length and offset, little-endian, then the bytes).
     */
    private void answerApp(int key, byte[] value) {
        if ((key == 0x01 || key == 0x03) && value.length >= 1) {
            int id = value[0] & 0xFF;
            boolean known = id < installedApps.length;
            if (known) {
                installedApps[id] = key == 0x01;
            }
            send(APP_COMMAND, key + 1, new byte[]{(byte) (known ? 1 : 0), (byte) id});
        } else if (key == 0x05) {
            byte[] states = new byte[installedApps.length];
            for (int i = 0; i < states.length; i++) {
                states[i] = (byte) (installedApps[i] ? 1 : 0);
            }
            send(APP_COMMAND, 0x06, states);
        } else if (key == 0x07 && value.length >= 8) {
            int total = littleEndian(value, 0);
            int offset = littleEndian(value, 4);
            if (offset == 0) {
                appPackage = new ByteArrayOutputStream();
            }
            appPackage.write(value, 8, value.length - 8);
            int next = offset + value.length - 8;
            if (next < total) {
                send(APP_COMMAND, 0x08, new byte[]{(byte) next, (byte) (next >> 8), (byte) (next >> 16), (byte) (next >> 24)});
            } else {
                packages.add(appPackage.toByteArray());
                send(APP_COMMAND, 0x09, new byte[]{0});
            }
        }
    }

    /**
     * One chunk of a QR code (0x70/0x74: the code's index and the chunk's offset, 2 bytes each,
     * little-endian, then the bytes). A whole code is a 16-byte header (0x55 0xAA, then type, width,
     * height, 16, the name's length, the header's length with the name, and the checksum, 2 bytes
     * each, little-endian), its name (UTF-16LE) and its bitmap (one bit a pixel, 1 dark, rows in
     * whole bytes, high bit first); it is kept when the bitmap's byte sum matches the checksum.
     */
    private void takeQrCodeChunk(byte[] value) {
        int index = (value[0] & 0xFF) | (value[1] & 0xFF) << 8;
        int offset = (value[2] & 0xFF) | (value[3] & 0xFF) << 8;
        if (offset == 0) {
            qrCodeParts.put(index, new ByteArrayOutputStream());
        }
        ByteArrayOutputStream part = qrCodeParts.get(index);
        if (part == null) {
            return;
        }
        part.write(value, 4, value.length - 4);
        byte[] code = part.toByteArray();
        if (code.length < 16) {
            return;
        }
        int width = (code[4] & 0xFF) | (code[5] & 0xFF) << 8;
        int height = (code[6] & 0xFF) | (code[7] & 0xFF) << 8;
        int headerLength = (code[12] & 0xFF) | (code[13] & 0xFF) << 8;
        if (code.length < headerLength + (width + 7) / 8 * height) {
            return;
        }
        int sum = 0;
        for (int i = headerLength; i < code.length; i++) {
            sum += code[i] & 0xFF;
        }
        if ((sum & 0xFFFF) == ((code[14] & 0xFF) | (code[15] & 0xFF) << 8)) {
            qrCodes.put(index, code);
        }
        qrCodeParts.remove(index);
    }

    /** The names of the QR codes the watch holds, by index. */
    public Map<Integer, String> getQrCodeNames() {
        Map<Integer, String> names = new TreeMap<>();
        qrCodes.forEach((index, code) -> names.put(index, new String(code, 16, (code[10] & 0xFF) | (code[11] & 0xFF) << 8,
                StandardCharsets.UTF_16LE)));
        return names;
    }

    /** The picture of the QR code the watch holds at an index, as it shows it. */
    public BitMatrix getQrCodeImage(int index) {
        byte[] code = qrCodes.get(index);
        int width = (code[4] & 0xFF) | (code[5] & 0xFF) << 8;
        int height = (code[6] & 0xFF) | (code[7] & 0xFF) << 8;
        int bitmap = (code[12] & 0xFF) | (code[13] & 0xFF) << 8;
        BitMatrix image = new BitMatrix(width, height);
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                if ((code[bitmap + y * ((width + 7) / 8) + x / 8] & (0x80 >> (x % 8))) != 0) {
                    image.set(x, y);
                }
            }
        }
        return image;
    }

    private static int littleEndian(byte[] b, int at) {
        return (b[at] & 0xFF) | (b[at + 1] & 0xFF) << 8 | (b[at + 2] & 0xFF) << 16 | (b[at + 3] & 0xFF) << 24;
    }

    /** yy mm dd hh, then 24 cumulative counts of 4 bytes each, little-endian as HealthDataPresenter reads them. */
    private byte[] stepHistory() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(stepDay.get(Calendar.YEAR) - 2000);
        out.write(stepDay.get(Calendar.MONTH) + 1);
        out.write(stepDay.get(Calendar.DAY_OF_MONTH));
        out.write(23);
        int total = 0;
        for (int steps : hourlySteps) {
            total += steps;
            out.write(total);
            out.write(total >> 8);
            out.write(total >> 16);
            out.write(total >> 24);
        }
        return out.toByteArray();
    }

    /** The rates measured on the day asked for, 7 bytes each: yy mm dd hh mm ss, then the rate. */
    private byte[] l1HeartHistory(byte year, byte month, byte day) {
        byte[] records = heartHistory(year, month, day);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int at = 0; at < records.length; at += 8) {
            int time = littleEndian(records, at);
            out.write(new byte[]{(byte) (time >>> 26), (byte) (time >> 22 & 15), (byte) (time >> 17 & 31), (byte) (time >> 12 & 31),
                    (byte) (time >> 6 & 63), (byte) (time & 63), records[at + 4]}, 0, 7);
        }
        return out.toByteArray();
    }

    /** yy mm dd of the night asked for, then each stage change: mode (0 awake, 1 light, 2 deep), hour, minute. */
    private byte[] sleepHistory(byte year, byte month, byte day) {
        byte[] value = new byte[3 + sleep.length];
        value[0] = year;
        value[1] = month;
        value[2] = day;
        System.arraycopy(sleep, 0, value, 3, sleep.length);
        return value;
    }

    private void send(int command, int key, byte[] value) {
        byte[] l2 = new byte[5 + value.length];
        l2[0] = (byte) command;
        l2[2] = (byte) key;
        l2[3] = (byte) (value.length >> 8);
        l2[4] = (byte) value.length;
        System.arraycopy(value, 0, l2, 5, value.length);
        byte[] h = header(0, sequence++, l2.length, crc16(l2, 0xFFFF));
        byte[] frame = Arrays.copyOf(h, h.length + l2.length);
        System.arraycopy(l2, 0, frame, h.length, l2.length);
        // Notifications carry at most 20 bytes, as on a link with the default MTU.
        for (int offset = 0; offset < frame.length; offset += 20) {
            notifyApp(Arrays.copyOfRange(frame, offset, Math.min(frame.length, offset + 20)));
        }
    }

    private static byte[] header(int flags, int seq, int length, int crc) {
        return new byte[]{(byte) MARK, (byte) flags, (byte) (length >> 8), (byte) length,
                (byte) (crc >> 8), (byte) crc, (byte) (seq >> 8), (byte) seq};
    }

    /** CRC-16/CCITT from the given start (0xFFFF: CCITT-FALSE, as L1 frames; 0: as ATK packets). */
    private static int crc16(byte[] data, int crc) {
        for (byte b : data) {
            crc ^= (b & 0xFF) << 8;
            for (int i = 0; i < 8; i++) {
                crc = (crc & 0x8000) != 0 ? (crc << 1) ^ 0x1021 : crc << 1;
            }
            crc &= 0xFFFF;
        }
        return crc;
    }

    private void notifyApp(byte[] value) {
        notifyChar.setValue(value);
        app.onCharacteristicChanged(gatt, notifyChar, value);
    }

    // ---------------------------------------------------------------- type 6: a TJD watch

    public static final UUID TJD_SERVICE = UUID.fromString("000030b0-0000-1000-8000-00805f9b34fb");
    private static final UUID TJD_WRITE = UUID.fromString("00003b01-0000-1000-8000-00805f9b34fb");
    private static final UUID TJD_NOTIFY = UUID.fromString("00003b02-0000-1000-8000-00805f9b34fb");
    private static final String TJD_HEAD = "$XBT A D 0 ";
    /** How long the wearer's ECG measurement lasts before the watch sends its result. */
    public static final long TJD_ECG_MILLIS = 30_000;
    private final StringBuilder tjdText = new StringBuilder();
    private final List<String> tjdHeartRates = new ArrayList<>();
    private final List<String> tjdSleep = new ArrayList<>();

    /** A type 6 watch's night: a stage change's time and the mode from then (0 awake, 1 light, 2 deep); the last ends the night. */
    public void addSleepStage(Calendar at, int mode) {
        tjdSleep.add(String.format(java.util.Locale.ENGLISH, "%tF %<tT|0|%d", at, mode));
    }

    /** The dial service a TJD watch offers beside its text service (write 3a01, notify 3a02). */
    public BluetoothGattService getTjdDialService() {
        BluetoothGattService dial = new BluetoothGattService(UUID.fromString("000030a0-0000-1000-8000-00805f9b34fb"),
                BluetoothGattService.SERVICE_TYPE_PRIMARY);
        dial.addCharacteristic(new BluetoothGattCharacteristic(UUID.fromString("00003a01-0000-1000-8000-00805f9b34fb"),
                BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE, BluetoothGattCharacteristic.PERMISSION_WRITE));
        BluetoothGattCharacteristic dialNotify = new BluetoothGattCharacteristic(UUID.fromString("00003a02-0000-1000-8000-00805f9b34fb"),
                BluetoothGattCharacteristic.PROPERTY_NOTIFY, BluetoothGattCharacteristic.PERMISSION_READ);
        dialNotify.addDescriptor(new BluetoothGattDescriptor(CCCD, BluetoothGattDescriptor.PERMISSION_READ | BluetoothGattDescriptor.PERMISSION_WRITE));
        dial.addCharacteristic(dialNotify);
        return dial;
    }

    /** The text commands the app sent (written in parts; each whole up to its '#'). */
    private void onTjdBytes(byte[] value) {
        tjdText.append(new String(value, java.nio.charset.StandardCharsets.UTF_8));
        int end;
        while ((end = tjdText.indexOf("#")) >= 0) {
            String frame = tjdText.substring(0, end);
            tjdText.delete(0, end + 1);
            String[] parts = frame.split(" ", 6);
            if (parts.length == 6) {
                received.add(parts[5].getBytes(java.nio.charset.StandardCharsets.UTF_8));
                answerTjd(parts[5]);
            }
        }
    }

    /**
     * The history requests (X0,XGET,n), answered as "X0,XGET,n,values": its firmware code (0, at
     * field 4), today's step total (1: 0|date|steps|distance|calories), the steps of each hour
     * (2: date time|steps|distance|calories), the night's stage changes (3: date time|0|mode; the
     * app reads no middle field), the heart rates (4: 2|date time|rate) and its sport
     * list (SPORTS: none).
     */
    private void answerTjd(String command) {
        String day = String.format(java.util.Locale.ENGLISH, "%tF", stepDay);
        int total = 0;
        StringBuilder hours = new StringBuilder();
        for (int hour = 0; hour < 24; hour++) {
            total += hourlySteps[hour];
            if (hourlySteps[hour] > 0) {
                hours.append(',').append(day).append(' ').append(hour).append(":00:00|").append(hourlySteps[hour]).append("|0|0");
            }
        }
        if ("X0,XGET,0".equals(command)) {
            sendTjd("X0,XGET,0,," + deviceCode);
        } else if ("X0,XGET,1".equals(command)) {
            sendTjd("X0,XGET,1,0|" + day + "|" + total + "|0|0");
        } else if ("X0,XGET,2".equals(command)) {
            sendTjd("X0,XGET,2" + hours);
        } else if ("X0,XGET,3".equals(command)) {
            sendTjd("X0,XGET,3" + (tjdSleep.isEmpty() ? "" : "," + String.join(",", tjdSleep)));
        } else if ("X0,XGET,4".equals(command)) {
            sendTjd("X0,XGET,4" + (tjdHeartRates.isEmpty() ? "" : "," + String.join(",", tjdHeartRates)));
        } else if ("X0,XGET,SPORTS".equals(command)) {
            sendTjd("X0,XGET,SPORTS");
        }
    }

    /** The wearer measures an ECG: it starts, and after the measurement the watch sends its average (field 5), then ends. */
    private void measureTjdEcg(int... values) {
        sendTjd("X1,SET,EcgPrOpen,1");
        int sum = 0;
        for (int value : values) {
            sum += value;
        }
        int average = values.length == 0 ? 0 : sum / values.length;
        handler.postDelayed(() -> {
            sendTjd("X1,RET,EcgPrDat,,," + average);
            sendTjd("X1,SET,EcgPrOpen,0");
        }, TJD_ECG_MILLIS);
    }

    /** One text frame, whole in one notification. */
    private void sendTjd(String text) {
        notifyApp((TJD_HEAD + text.length() + " " + text + "#").getBytes(java.nio.charset.StandardCharsets.UTF_8));
    }

    // ---------------------------------------------------------------- the ATK file transfers

    private static final int FILE = 32800, FACE = 0x8014, FACE_LAYOUT = 0x8021, PHOTO_CHECKSUM = 32803, PHOTO_DATA = 0x8018;
    private static final int MAP_COMMAND = 0x802E, MAP_CAPACITY = 2;
    private final Map<String, byte[]> files = new LinkedHashMap<>();
    private int freeKb = 4 << 20;
    private int filesTaken;
    /** The file of the segments (32800): its handle, length, packets, the groups confirmed, the group coming in. */
    private String segmentsHandle;
    private int segmentsLength;
    private int segmentsCrc;
    private final ByteArrayOutputStream segments = new ByteArrayOutputStream();
    private final ByteArrayOutputStream group = new ByteArrayOutputStream();
    /** A stream of 204-byte chunks (offset, big-endian, then 200 bytes): a face (0x8014) or a picture (0x8018). */
    private byte[] stream = new byte[0];
    private int streamLength;
    private int streamCrc;
    private String streamName;
    private int faceKind;

    /**
     * The files taken whole, by name: the name the app gave (the e-book's, the map's path and
     * file, the song's), else the one the request carried (a face's), else photo_CRC.res for a
     * picture sent with its checksum alone.
     */
    public Map<String, byte[]> getFiles() {
        return files;
    }

    /** The free space the watch reports for maps, in KB. */
    public void setFreeKb(int freeKb) {
        this.freeKb = freeKb;
    }

    /**
     * The transfers as DeviceSyncManager reads their answers. Segments (32800): the start request
     * (kind, length, CRC-16, packet count) is answered with status 0, no pause and ten packets a
     * group, and the handle the data goes under; each group's last packet carries the chained
     * CRC of all data so far, answered with the group (status 0) or, when it does not hold, a
     * request for the group again (status 1). The handle is then named (0x8001/0x13, 32795 and
     * 32808: handle and name) and answered with status 0 under key 0. A face (0x8014) is
     * announced (key 1: length, CRC, kind, name), asked for (key 1: kind, 1), streamed (key 2)
     * and confirmed (key 3: kind, 1) once its CRC holds; its style (key 4) is answered 1, as is
     * the layout of a free face (0x8021) with 0. A picture announced by its checksum alone
     * (32803) is asked for (key 1: 0, 1), streamed (0x8018) as packets of a 16-byte header with
     * their length, and confirmed (key 3: 0, 1) when the packets so far make the checksum.
     */
    private void answerTransfer(int command, int key, byte[] value) {
        if (command == FILE && key == 0 && value.length >= 11) {
            segmentsLength = littleEndian(value, 1);
            segmentsCrc = 0xFFFF;
            segments.reset();
            group.reset();
            segmentsHandle = "tmp/" + ++filesTaken;
            byte[] handle = segmentsHandle.getBytes(StandardCharsets.UTF_8);
            byte[] reply = Arrays.copyOf(new byte[]{0, 0, 10}, 14 + handle.length);
            reply[13] = (byte) handle.length;
            System.arraycopy(handle, 0, reply, 14, handle.length);
            sendAtk(FILE, 0, reply);
        } else if (command == FILE && key == 1 && value.length >= 7 && segmentsHandle != null) {
            group.write(value, 7, value.length - 7);
            if (value[6] == 1) {
                int crc = crc16(group.toByteArray(), segmentsCrc);
                boolean holds = crc == ((value[4] & 0xFF) | (value[5] & 0xFF) << 8);
                if (holds) {
                    segmentsCrc = crc;
                    segments.write(group.toByteArray(), 0, group.size());
                    if (segments.size() >= segmentsLength) {
                        files.put(segmentsHandle, segments.toByteArray());
                    }
                }
                group.reset();
                sendAtk(FILE, 1, new byte[]{(byte) (holds ? 0 : 1), value[0], value[1], value[2], value[3]});
            }
        } else if (command == 0x8001 && key == 0x13) {
            int end = Math.max(0, indexOf(value, (byte) 0));
            sendAtk(0x8001, 0, new byte[]{rename(new String(value, 0, end, StandardCharsets.UTF_8),
                    new String(value, end + 1, Math.max(0, value.length - end - 1), StandardCharsets.UTF_8))});
        } else if ((command == 32795 || command == 32808) && key == 0 && value.length >= 2) {
            int handle = value[0] & 0xFF;
            sendAtk(command, 0, new byte[]{rename(new String(value, 2, handle, StandardCharsets.UTF_8),
                    new String(value, 2 + handle, value[1] & 0xFF, StandardCharsets.UTF_8))});
        } else if (command == FACE && key == 1 && value.length >= 10) {
            faceKind = value[7];
            startStream((value[0] & 0xFF) << 24 | (value[1] & 0xFF) << 16 | (value[2] & 0xFF) << 8 | (value[3] & 0xFF),
                    (value[4] & 0xFF) << 8 | (value[5] & 0xFF), new String(value, 10, value.length - 10, StandardCharsets.UTF_8));
            sendAtk(FACE, 1, new byte[]{(byte) faceKind, 1});
        } else if (command == FACE && key == 2 && takeChunk(value) && stream.length >= streamLength
                && crc16(Arrays.copyOf(stream, streamLength), 0xFFFF) == streamCrc) {
            files.put(streamName, Arrays.copyOf(stream, streamLength));
            sendAtk(FACE, 3, new byte[]{(byte) faceKind, 1});
        } else if (command == FACE && key == 4) {
            sendAtk(FACE, 4, new byte[]{1});
        } else if (command == FACE_LAYOUT && key == 0) {
            sendAtk(FACE_LAYOUT, 0, new byte[]{0});
        } else if (command == PHOTO_CHECKSUM && key == 0 && value.length >= 2) {
            int crc = (value[0] & 0xFF) | (value[1] & 0xFF) << 8;
            startStream(-1, crc, "photo_" + crc + ".res");
            sendAtk(PHOTO_CHECKSUM, 1, new byte[]{0, 1});
        } else if (command == PHOTO_DATA && key == 2 && takeChunk(value) && streamLength < 0) {
            for (int at = 0; at + 16 <= stream.length; ) {
                at += 16 + ((stream[at + 2] & 0xFF) | (stream[at + 3] & 0xFF) << 8 | (stream[at + 4] & 0xFF) << 16);
                if (at <= stream.length && crc16(Arrays.copyOf(stream, at), 0xFFFF) == streamCrc) {
                    streamLength = at;
                    files.put(streamName, Arrays.copyOf(stream, at));
                    sendAtk(PHOTO_CHECKSUM, 3, new byte[]{0, 1});
                    break;
                }
            }
        } else if (command == MUSIC_COMMAND) {
            answerMusic(key, value);
        } else if (command == MAP_COMMAND && key == MAP_CAPACITY) {
            sendAtk(MAP_COMMAND, MAP_CAPACITY, new byte[]{(byte) freeKb, (byte) (freeKb >> 8), (byte) (freeKb >> 16), (byte) (freeKb >> 24)});
        }
    }

    private static final int MUSIC_COMMAND = 0x802D, MUSIC_START = 0x00400000, MUSIC_ROOM = 8 << 20;
    private int musicSlot;
    /** The songs the watch holds, by slot: each one's info block. */
    private final Map<Integer, byte[]> songs = new TreeMap<>();

    /**
     * The music commands (0x802D) as DataService reads their answers: a song announced (key 1:
     * slot, length) is given its place (result 0, then file flag 1, start and end address, OTA
     * type 2, function 0: four bytes each, little-endian), where the ATK file transfer then writes
     * it; the refresh after it (key 2) keeps the song in its slot and is answered with the info
     * block of each song held (key 4), which opens the song's data, and the list's end (key 5).
     */
    private void answerMusic(int key, byte[] value) {
        if (key == 1 && value.length >= 5) {
            musicSlot = value[0] & 0xFF;
            ByteBuffer answer = ByteBuffer.allocate(24).order(ByteOrder.LITTLE_ENDIAN);
            answer.putInt(0).putInt(1).putInt(MUSIC_START).putInt(MUSIC_START + MUSIC_ROOM).putInt(2).putInt(0);
            sendAtk(MUSIC_COMMAND, 1, answer.array());
        } else if (key == 2) {
            byte[] song = getTransferredFile();
            if (song.length >= 4) {
                songs.put(musicSlot, Arrays.copyOf(song, Math.min(song.length, (song[2] & 0xFF) | (song[3] & 0xFF) << 8)));
            }
            for (byte[] info : songs.values()) {
                sendAtk(MUSIC_COMMAND, 4, info);
            }
            sendAtk(MUSIC_COMMAND, 5, new byte[0]);
        }
    }

    /** A file taken under a handle gets its name: 0 done, 1 no such file. */
    private byte rename(String handle, String name) {
        byte[] file = files.remove(handle);
        if (file == null) {
            return 1;
        }
        files.put(name, file);
        return 0;
    }

    private static int indexOf(byte[] value, byte b) {
        for (int i = 0; i < value.length; i++) {
            if (value[i] == b) {
                return i;
            }
        }
        return -1;
    }

    private void startStream(int length, int crc, String name) {
        stream = new byte[0];
        streamLength = length;
        streamCrc = crc;
        streamName = name;
    }

    /** Keeps one chunk of a stream at its offset; false when there is no stream or no chunk. */
    private boolean takeChunk(byte[] value) {
        if (streamName == null || value.length < 4) {
            return false;
        }
        int offset = (value[0] & 0xFF) << 24 | (value[1] & 0xFF) << 16 | (value[2] & 0xFF) << 8 | (value[3] & 0xFF);
        if (stream.length < offset + value.length - 4) {
            stream = Arrays.copyOf(stream, offset + value.length - 4);
        }
        System.arraycopy(value, 4, stream, offset, value.length - 4);
        return true;
    }

    // ---------------------------------------------------------------- the Realtek OTA service

    private final ByteArrayOutputStream ota = new ByteArrayOutputStream();

    /** The OTA service with its data characteristic, as a Realtek watch offers it for upgrades. */
    public BluetoothGattService getOtaService() {
        BluetoothGattService otaService = new BluetoothGattService(DfuAdapter.OTA_SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        otaService.addCharacteristic(new BluetoothGattCharacteristic(DfuAdapter.OTA_DATA,
                BluetoothGattCharacteristic.PROPERTY_WRITE | BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE,
                BluetoothGattCharacteristic.PERMISSION_WRITE));
        return otaService;
    }

    /** The bytes written to the OTA service so far. */
    public byte[] getOtaBytes() {
        return ota.toByteArray();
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
    public void onCharacteristicRead(BluetoothGatt g, BluetoothGattCharacteristic characteristic, byte[] value, int status) {
        app.onCharacteristicRead(g, characteristic, value, status);
    }

    @Override
    public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor descriptor, int status) {
        app.onDescriptorWrite(g, descriptor, status);
    }

    @Override
    public void onDescriptorRead(BluetoothGatt g, BluetoothGattDescriptor descriptor, int status, byte[] value) {
        app.onDescriptorRead(g, descriptor, status, value);
    }

    @Override
    public void onMtuChanged(BluetoothGatt g, int mtu, int status) {
        app.onMtuChanged(g, mtu, status);
    }

    @Override
    public void onReadRemoteRssi(BluetoothGatt g, int rssi, int status) {
        app.onReadRemoteRssi(g, rssi, status);
    }

    @Override
    public void onPhyUpdate(BluetoothGatt g, int txPhy, int rxPhy, int status) {
        app.onPhyUpdate(g, txPhy, rxPhy, status);
    }

    @Override
    public void onPhyRead(BluetoothGatt g, int txPhy, int rxPhy, int status) {
        app.onPhyRead(g, txPhy, rxPhy, status);
    }

    @Override
    public void onReliableWriteCompleted(BluetoothGatt g, int status) {
        app.onReliableWriteCompleted(g, status);
    }

    @Override
    public void onServiceChanged(BluetoothGatt g) {
        app.onServiceChanged(g);
    }
}
