/*
 * Sends a watch face to the watch as a sequence of packets written through WatchBleManager's
 * secondary characteristic. sendImage resets state, then turns an image into compressed bitmap
 * bytes (or a file into raw bytes). enqueuePackets splits the bytes into a header plus 166-byte
 * data packets and writes the header at once. onResponse must then be fed the watch's replies. A
 * success reply schedules the next packet after 2 s, after which data packets follow every 100 ms.
 * The listener receives progress, completion or failure.
 */
package com.cylalia.lib_core.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;

import com.cylalia.lib_core.tool.FileUtils2;
import com.cylalia.lib_core.tool.ImageUtils;
import com.cylalia.lib_core.tool.LogUtils;

import app.bluetooth.WatchBleManager;

import top.zibin.luban.Luban;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class DialUpgradeSender {
    private static final String TAG = "u1";
    private static DialUpgradeSender instance = null;
    private byte[] header;
    private DialUpgradeListener listener;
    /**
     * Position in packets of the next packet to write. Index 0 is the header.
     */
    private int currentIndex;
    private List packets;

    // Schedules sending of the next packet
    private Handler handler;

    public interface DialUpgradeListener {
        void onUpgradeFinished();

        void onProgressChanged(int progress);

        void onUpgradeFailed();
    }

    public DialUpgradeSender() {
        packets = new ArrayList<byte[]>();
        header = new byte[7];
        handler = new Handler();
    }

    /**
     * Cancels any scheduled send before clearing the queue, so a pending callback cannot write
     * from a list that is being refilled.
     */
    private void reset() {
        handler.removeCallbacksAndMessages(null);
        currentIndex = 0;
        packets.clear();
    }

    public static DialUpgradeSender getInstance() {
        if (instance == null) {
            synchronized (DialUpgradeSender.class) {
                if (instance == null) {
                    instance = new DialUpgradeSender();
                }
            }
        }
        return instance;
    }

    private static boolean alwaysAccept(String filePath) {
        return true;
    }

    private static List<File> loadImageFiles(Context context, String imagePath) throws IOException {
        // Runs Luban compression on every path (the filter accepts all), leaving files under 100
        // KB as they are.
        return Luban.with(context).load(imagePath).filter(DialUpgradeSender::alwaysAccept).ignoreBy(100).get();
    }

    private void onFilesLoaded(List<File> files, int dialWidth, int dialHeight) {
        LogUtils.i(TAG, "onSuccess = " + files.toString());
        // An empty result enqueues nothing and notifies no listener, so the transfer just never
        // starts.
        if (files.size() > 0) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inPreferredConfig = Bitmap.Config.RGB_565;
            Bitmap bitmap = BitmapFactory.decodeFile(files.get(0).getPath(), options);
            if (bitmap.getWidth() != dialWidth || bitmap.getHeight() != dialHeight) {
                bitmap = ImageUtils.resizeBitmap(bitmap, dialWidth, dialHeight);
            }
            byte[] bitmapData = ImageUtils.compressBitmap(bitmap, 50);
            LogUtils.i(TAG, "after data = " + bitmapData.length);
            enqueuePackets(bitmapData, true);
        }
    }

    private void onLoadError(Throwable throwable) {
        LogUtils.i(TAG, "onError = " + throwable.getMessage());
        if (listener != null) {
            listener.onUpgradeFailed();
        }
    }

    private void enqueuePackets(byte[] data, boolean isImage) {
        // The count is the byte length divided by 166, rounded up. For example, 400 bytes gives 2
        // full packets plus 1 for the 68 left over, so 3 packets with payloads 166, 166 and 68.
        // Empty data gives 0 packets and only the header is queued.
        int packetCount = data.length / 0xA6 + (data.length % 166 > 0 ? 1 : 0);

        // prepare header information,
        // 0x55 0x07 0xA3/0xA1 packetCount (2 bytes) 0x01 0x0F
        header[0] = (byte) 0x55;
        header[1] = (byte) 0x07;
        header[2] = isImage ? (byte) 0xA3 : (byte) 0xA1;
        header[3] = (byte) ((packetCount >> 8) & 0xFF);
        header[4] = (byte) (packetCount & 0xFF);
        header[5] = (byte) 0x01;
        header[6] = (byte) 0x0F;
        // The same header array is reused on every transfer, and reset only clears the list.
        packets.add(header);

        // Prepare data content.
        int packetIndex = 0;
        int offset = 0;
        byte[] packet;
        while (packetIndex < packetCount) {
            // Every packet carries 166 payload bytes except the last, which carries the remainder.
            int contentSize = ((packetIndex + 1) * 0xA6 <= data.length) ? 0xA6 : data.length - packetIndex * 0xA6;
            packet = new byte[4 + contentSize];
            packet[0] = (byte) 0x55;
            packet[1] = isImage ? (byte) 0xA4 : (byte) 0xA2;
            // Data packet layout: 0x55, a type byte (0xA4 for an image, 0xA2 for a file), the
            // packet index as two big-endian bytes, then the payload.
            packet[2] = (byte) ((packetIndex >> 8) & 0xFF);
            packet[3] = (byte) (packetIndex & 0xFF);
            System.arraycopy(data, offset, packet, 4, contentSize);
            offset += contentSize;

            packetIndex++;
            packets.add(packet);
        }

        if (packets.size() > 0) {
            sendNextPacket();
        }
    }

    private void sendNextPacket() {
        if (currentIndex < packets.size()) {
            WatchBleManager.getInstance().writeSecondaryChar((byte[]) packets.get(currentIndex));
            // The header write does not advance or reschedule. Only a success passed to onResponse
            // moves past index 0.
            if (currentIndex != 0) {
                LogUtils.d(TAG, "mCurrentDialIndex = " + currentIndex + " ; mByteList = " + packets.size());
                // Progress is computed before the increment. With a header and 3 data packets
                // (size 4), it reports 25, 50 and 75; completion is signalled by onUpgradeFinished
                // rather than by a progress of 100.
                int percentage = (int) (currentIndex * 1.0f / packets.size() * 100.0f);
                if (listener != null) {
                    listener.onProgressChanged(percentage);
                }
                currentIndex++;
                handler.postDelayed(this::sendNextPacket, 100);
            }
        } else {
            // Finishing and resetting happen only when a listener is set; without one, the queue
            // stays as it is.
            if (listener != null) {
                listener.onUpgradeFinished();
                reset();
            }
        }
    }

    public void onResponse(byte[] code) {
        // Replies shorter than 4 bytes are ignored. Otherwise the last byte decides: 1 means
        // continue, anything else means failure.
        if (code.length >= 4) {
            if ((code[code.length - 1] & 0xFF) == 1) {
                currentIndex++;
                handler.postDelayed(this::sendNextPacket, 2000);
            } else {
                if (listener != null) {
                    listener.onUpgradeFailed();
                }

                handler.removeCallbacksAndMessages(null);
                reset();
            }
        }
    }

    /**
     * imagePathOrData is a file path in both cases. isImage chooses between bitmap handling (type
     * bytes 0xA3/0xA4) and sending the raw file bytes (0xA1/0xA2).
     */
    public void sendImage(Context context, String imagePathOrData, boolean isImage, int dialWidth, int dialHeight) {
        reset();
        if (isImage) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inPreferredConfig = Bitmap.Config.RGB_565;
            Bitmap bitmap = BitmapFactory.decodeFile(imagePathOrData, options);
            LogUtils.v(TAG, "before width = " + bitmap.getWidth() + " ; height = " + bitmap.getHeight());
            if (bitmap.getWidth() != dialWidth || bitmap.getHeight() != dialHeight) {
                bitmap = ImageUtils.resizeBitmap(bitmap, dialWidth, dialHeight);
                LogUtils.v(TAG, "after width = " + bitmap.getWidth() + " ; height = " + bitmap.getHeight());
            }

            byte[] bitmapData = ImageUtils.compressBitmap(bitmap, 50);
            LogUtils.i(TAG, "before data = " + bitmapData.length);
            // Results over 80 KB (81920 bytes) are recompressed through Luban on an io thread. The
            // result is decoded, resized and compressed again on the main thread before queueing.
            if (bitmapData.length > 80 * 1024) {
                Flowable.just(imagePathOrData)
                        .observeOn(Schedulers.io())
                        .map(path -> loadImageFiles(context, path))
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(files -> onFilesLoaded(files, dialWidth, dialHeight), this::onLoadError);
            } else {
                enqueuePackets(bitmapData, true);
            }
        } else {
            enqueuePackets(FileUtils2.readFileBytes(imagePathOrData), false);
        }
    }

    /**
     * Keeps a single listener, and each call replaces the previous one.
     */
    public void setOnTjdDialUpgradeListener(DialUpgradeListener listener) {
        this.listener = listener;
    }
}
