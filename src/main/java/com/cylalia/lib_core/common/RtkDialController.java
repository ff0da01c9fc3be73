/*
 * Streams a watch face to the watch as a queue of 20-byte packets written over BLE. loadImageDial
 * and loadDialFromZip each reset the shared state, fill sendDataList and start sendNext. sendNext
 * writes the packet at currentDialIndex and then either moves on by itself after 20 ms or stops
 * until onReceive gets the watch's reply. onReceive advances on a reply ending in 0x01 and ignores
 * 0x02. On any other reply it rewinds to the start of the current group and resends after one
 * second. Progress, completion and load failure go to the single UpgradeListener.
 */
package com.cylalia.lib_core.common;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.cylalia.lib_core.bean.dial.RtkDialData;
import com.cylalia.lib_core.bean.dial.RtkDialParamsData;
import com.cylalia.lib_core.bean.dial.RtkDialSendData;
import com.cylalia.lib_core.tool.FileUtils2;
import com.cylalia.lib_core.tool.LogUtils;
import com.cylalia.lib_core.tool.NumberUtils;
import com.cylalia.lib_core.tool.ZipUtils;

import app.bluetooth.WatchBleManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class RtkDialController {

    private static final String TAG = "RtkDialController";

    private static RtkDialController instance;
    private List<RtkDialData> dialDataList = new ArrayList<>();
    private List<RtkDialParamsData> paramsDataList = new ArrayList<>();
    /**
     * Index of the next packet to write in sendDataList; it is also the numerator of every
     * progress value.
     */
    private int currentDialIndex;
    /**
     * Index of the first packet of the group being sent, the point onReceive rewinds to on an
     * error reply.
     */
    private int groupDialIndex;
    private List<RtkDialSendData> sendDataList = new ArrayList<>();
    /**
     * Made with the no-argument constructor, so it posts to the looper of the thread that first
     * calls getInstance.
     */
    private Handler handler = new Handler();
    /**
     * While set, sendNext queues no 20 ms follow-up of its own during the one-second resend pause.
     */
    private boolean waiting;
    private UpgradeListener upgradeListener;

    private RtkDialController() {

    }

    /**
     * Clears every queue and index so a new load starts from packet 0; the listener is kept.
     */
    private void reset() {
        paramsDataList.clear();
        dialDataList.clear();
        currentDialIndex = 0;
        groupDialIndex = 0;
        sendDataList.clear();
        waiting = false;
    }

    public static RtkDialController getInstance() {
        if (instance == null) {
            synchronized (RtkDialController.class) {
                if (instance == null) {
                    instance = new RtkDialController();
                }
            }
        }
        return instance;
    }

    private void resumeSending() {
        waiting = false;
        sendNext();
    }

    /**
     * A packet at index 0, or one that needs a check, is written once and the method returns
     * without advancing, leaving onReceive to move on. Any other packet advances the index,
     * reports progress and chains the next write after 20 ms. Past the end, completion is reported
     * and the state is reset, but only when a listener is set.
     */
    private void sendNext() {
        if (currentDialIndex < sendDataList.size()) {
            RtkDialSendData rtkDialSendData = sendDataList.get(currentDialIndex);
            if (rtkDialSendData.isFirst()) {
                groupDialIndex = currentDialIndex;
            }
            WatchBleManager.getInstance().writeSecondaryChar(rtkDialSendData.getBuffer());
            if (!rtkDialSendData.isNeedCheck()) {
                if (currentDialIndex != 0) {
                    currentDialIndex++;
                    LogUtils.d(TAG, "mCurrentDialIndex = " + currentDialIndex + " ; mByteList = " + sendDataList.size());
                    // Example: after writing packet 59 of 240 the index becomes 60, and 60/240*100
                    // gives progress 25.
                    int progress = (int) (currentDialIndex * 1.0f / sendDataList.size() * 100);
                    if (upgradeListener != null) {
                        upgradeListener.onProgress(progress);
                    }

                    if (!waiting) {
                        handler.postDelayed(() -> sendNext(), 20);
                    }
                }
            }
        } else {
            if (upgradeListener != null) {
                upgradeListener.onComplete();
                reset();
            }
        }
    }

    public void onReceive(byte[] received) {
        // received must hold at least one byte; only its last byte is examined.
        if (received[received.length - 1] == 0x02) {
            return;
        } else if (received[received.length - 1] == 0x01) {
            currentDialIndex++;
        } else {
            // Resend the current group after a short pause
            currentDialIndex = groupDialIndex;
            // Dropping pending callbacks stops the 20 ms chain, so packets from the old position
            // cannot overtake the rewind.
            handler.removeCallbacksAndMessages(null);
            waiting = true;
        }
        LogUtils.d(TAG, "mCurrentDialIndex = " + currentDialIndex + " ; mGroupDialIndex = " + groupDialIndex + " ; mByteList = " + sendDataList.size());
        // With an empty queue the float division gives NaN, which casts to 0.
        int progress = (int) (currentDialIndex * 1.0f / sendDataList.size() * 100);
        if (upgradeListener != null) {
            upgradeListener.onProgress(progress);
        }
        if (waiting) {
            handler.postDelayed(() -> resumeSending(), 1000);
        } else {
            sendNext();
        }
    }

    /**
     * Splits the bitmap into 3 bands of h/3 rows each. Leftover rows are not sent: with h=241, the
     * band height is 80 and the last row is dropped. A file that does not decode reports
     * onLoadFailed.
     */
    public void loadImageDial(String path, int dialStyle) {
        reset();
        Bitmap bitmap = BitmapFactory.decodeFile(path);
        if (bitmap == null) {
            if (upgradeListener != null) {
                upgradeListener.onLoadFailed();
            }
            return;
        }
        int h = bitmap.getHeight();
        int w = bitmap.getWidth();

        int group1H = 0;
        int group = 0;
        group1H = h / 3;
        group = 3;
        List<List<Byte>> listGroup = new ArrayList<>();
        for (int j = 0; j < group; j++) {
            int g = j * group1H;
            List<Byte> bytes = new ArrayList<>();
            for (int i = 0; i < group1H; i++) {
                for (int k = 0; k < w; k++) {
                    // Convert the pixel to RGB565
                    int color = bitmap.getPixel(k, g + i);
                    // The masks drop the alpha byte.
                    int colorRed = (color & 0xFF0000) >> 16;
                    int colorGreen = (color & 0xFF00) >> 8;
                    int colorBlue = (color & 0xFF);
                    colorRed >>= 3;
                    colorRed <<= 3;
                    colorRed <<= 8;
                    colorGreen >>= 2;
                    colorGreen <<= 5;

                    colorRed |= colorGreen;
                    colorRed |= (colorBlue >> 3);

                    bytes.add((byte) ((colorRed & 0xFF00) >> 8));
                    bytes.add((byte) (colorRed & 0xFF));
                }
            }
            listGroup.add(bytes);
        }

        for (int j = 0; j < listGroup.size(); j++) {
            List<Byte> bytes = listGroup.get(j);
            int CRC16 = NumberUtils.crc16(bytes);
            // One header packet plus one packet per 16 payload bytes, rounded up. Example: a
            // 240x240 image gives 80-row bands of 240*80*2 = 38400 bytes, so 2400 data packets and
            // a packNum of 2401.
            int packNum = (int) (bytes.size() / 16) + ((bytes.size() % 16) > 0 ? 1 : 0) + 1;
            int length = 0;
            for (int i = 0; i < packNum; i++) {
                RtkDialSendData rtkDialSendData = new RtkDialSendData();
                byte[] data = new byte[20];
                // Data packets carry packNum and their 1-based number in bytes 0-3, then 16
                // payload bytes. In the final packet, unused bytes keep the 0 they get from the
                // new array.
                if (i != 0) {
                    data[0] = (byte) ((packNum >> 8) & 0xFF);
                    data[1] = (byte) (packNum & 0xFF);
                    data[2] = (byte) (((i + 1) >> 8) & 0xFF);
                    data[3] = (byte) ((i + 1) & 0xFF);
                    for (int k = 0; k < 16; k++) {
                        if (k + length <= (bytes.size() - 1)) {
                            data[4 + k] = bytes.get(k + length);
                        }
                    }
                    length += 16;
                    rtkDialSendData.setNeedCheck(false);
                    rtkDialSendData.setFirst(false);
                } else {
                    // The header packet, number 1, carries the band's byte count (low 16 bits) in
                    // bytes 6-7 and the band count and 1-based band number in bytes 8-9. Bytes
                    // 10-11 hold the band's CRC16, followed by 0x01 and the low byte of dialStyle.
                    data[0] = (byte) ((packNum >> 8) & 0xFF);
                    data[1] = (byte) (packNum & 0xFF);
                    data[2] = (byte) (((i + 1) >> 8) & 0xFF);
                    data[3] = (byte) ((i + 1) & 0xFF);
                    data[4] = 0x00;
                    data[5] = 0x00;
                    data[6] = (byte) ((bytes.size() >> 8) & 0xFF);
                    data[7] = (byte) (bytes.size() & 0xFF);
                    data[8] = (byte) (listGroup.size() & 0xFF);
                    data[9] = (byte) ((j + 1) & 0xFF);
                    data[10] = (byte) (CRC16 >> 8 & 0xFF);
                    data[11] = (byte) (CRC16 & 0xFF);
                    data[12] = (byte) 0x01;
                    data[13] = (byte) (dialStyle & 0xFF);
                    rtkDialSendData.setNeedCheck(false);
                    rtkDialSendData.setFirst(true);
                }
                rtkDialSendData.setBuffer(data);
                sendDataList.add(rtkDialSendData);
            }
            // Each band is closed by a trailer of packNum followed by 18 bytes of 0xFF; packNum
            // does not count it.
            byte[] data = new byte[20];
            data[0] = (byte) ((packNum >> 8) & 0xFF);
            data[1] = (byte) (packNum & 0xFF);
            for (int k = 0; k < 18; k++) {
                data[2 + k] = (byte) 0xFF;
            }
            RtkDialSendData rtkDialSendData = new RtkDialSendData(true, false, data);
            sendDataList.add(rtkDialSendData);
        }
        // Packet 0 is a header, so sendNext writes it and then waits for the watch's reply before
        // going on.
        sendNext();
    }

    public void loadDialFromZip(String path) {
        reset();
        // Rebuilds the path with .zip dropped from the last segment to get the unzip folder;
        // a/b/f1.zip becomes a/b/f1.
        String[] split = path.split("/");
        StringBuilder stringBuilder = new StringBuilder();//E:/12122/f12322.zip
        for (int i = 0; i < split.length; i++) {
            if (i != split.length - 1) {
                stringBuilder.append(split[i]);
                stringBuilder.append("/");
            } else {
                stringBuilder.append(split[i].replace(".zip", ""));
            }
        }
        try {
            ZipUtils.unzip(path, stringBuilder.toString());
            File file = new File(stringBuilder.toString());
            File[] files = file.listFiles();
            if (files != null)
                for (File dataFile : files) {
                    // A name containing data is checked first, so a file whose name also contains
                    // param counts as data. A later matching file replaces the list read from an
                    // earlier one.
                    if (dataFile.getName().contains("data")) {
                        dialDataList.clear();
                        Gson gson = new Gson();
                        String json = FileUtils2.readString(dataFile);
                        List<RtkDialData> list = gson.fromJson(json, new TypeToken<List<RtkDialData>>() {
                        }.getType());
                        if (list != null && list.size() > 0) {
                            dialDataList.addAll(list);
                        }
                    } else if (dataFile.getName().contains("param")) {
                        paramsDataList.clear();
                        List<RtkDialParamsData> list = new Gson().fromJson(FileUtils2.readString(dataFile),
                                new TypeToken<List<RtkDialParamsData>>() {
                                }.getType());
                        if (list != null && list.size() > 0) {
                            paramsDataList.addAll(list);
                        }
                    }
                }
            // Both lists must be non-empty. Data entries are packed first, each given the total
            // count and its 1-based position, then the params, then an end packet.
            if (paramsDataList.size() > 0 && dialDataList.size() > 0) {
                for (int i = 0; i < dialDataList.size(); i++) {
                    sendDataList.addAll(dialDataList.get(i).packData(dialDataList.size(), i + 1));
                }
                for (int i = 0; i < paramsDataList.size(); i++) {
                    sendDataList.add(paramsDataList.get(i).packData(paramsDataList.size(), i + 1));
                }
                byte[] data = new byte[20];
                // The end packet holds 0xF2, then the param count in one byte, then 18 bytes of
                // 0xFF.
                data[0] = (byte) 0xF2;
                data[1] = (byte) paramsDataList.size();
                for (int i = 0; i < 19 - 1; i++) {
                    data[2 + i] = (byte) 0xFF;
                }
                RtkDialSendData rtkDialSendData = new RtkDialSendData(true, false, data);
                sendDataList.add(rtkDialSendData);
                sendNext();
            } else {
                if (upgradeListener != null) upgradeListener.onLoadFailed();
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (upgradeListener != null) upgradeListener.onLoadFailed();
        }
    }

    /**
     * Only one listener is kept; a new one replaces the old.
     */
    public void setOnRtkDialUpgradeListener(UpgradeListener listener) {
        this.upgradeListener = listener;
    }

    public interface UpgradeListener {
        void onLoadFailed();

        void onComplete();

        void onProgress(int progress);
    }
}
