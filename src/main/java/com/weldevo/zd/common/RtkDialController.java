/*
 * Turns a dial package into a queue of 20-byte frames and streams them to the device through
 * BleProfileManager. startRtkDialUpgrade builds the queue from a zip holding a JSON data list and
 * a JSON param list. startRtkCustomerDialUpgrade builds it from an image cut into three RGB565
 * strips. Each one resets state, fills mByteList and calls startSendDialData. Frames that need no
 * reply are chained every 20 ms on mHandler; frame 0 and checked frames wait until receiveDialData
 * reads the device's answer, which advances, ignores or rewinds to the current group's first
 * frame.
 */
package com.weldevo.zd.common;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.weldevo.zd.bean.dial.RtkDialData;
import com.weldevo.zd.bean.dial.RtkDialParamsData;
import com.weldevo.zd.bean.dial.RtkDialSendData;
import com.weldevo.zd.ble.BleProfileManager;
import com.weldevo.zd.tool.FileIOUtils;
import com.weldevo.zd.tool.LogUtil;
import com.weldevo.zd.tool.Utils;
import com.weldevo.zd.tool.ZipUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * description: Rtk控制器
 */
public class RtkDialController {

    private static final String TAG = RtkDialController.class.getSimpleName();

    private static RtkDialController mInstance;

    private RtkDialController() {
    }

    /**
     * Returns the one shared controller, creating it on the first call. mHandler is built at that
     * moment, so it binds to the Looper of whichever thread calls this first, and that thread must
     * have a Looper.
     */
    public static RtkDialController getInstance() {
        if (mInstance == null) {
            synchronized (RtkDialController.class) {
                if (mInstance == null) {
                    mInstance = new RtkDialController();
                }
            }
        }
        return mInstance;
    }

    /**
     * Single listener; a later setOnRtkDialUpgradeListener replaces it, and null silences every
     * progress, success and error report.
     */
    private OnRtkDialUpgradeListener mOnRtkDialUpgradeListener;
    /**
     * Filled from the zip's data file; each entry packs into one or more frames.
     */
    private List<RtkDialData> mRtkDialList = new ArrayList<>();
    /**
     * Filled from the zip's param file; each entry packs into exactly one frame.
     */
    private List<RtkDialParamsData> mRtkDialParamsList = new ArrayList<>();
    /**
     * Send queue in transmission order; mCurrentDialIndex points at the next frame to send, and
     * both start methods rebuild it from empty.
     */
    private List<RtkDialSendData> mByteList = new ArrayList<>();
    /**
     * Runs the 20 ms send chain and the 1000 ms resend; a rewind removes every callback pending on
     * it.
     */
    private Handler mHandler = new Handler();
    /**
     * True between a rewind and its delayed resend; while it is set, startSendDialData does not
     * schedule the next frame.
     */
    private boolean isNeedAgain;

    /**
     * mGroupDialIndex holds the queue index of the last frame flagged first, which is the point a
     * rewind returns to.
     */
    private int mCurrentDialIndex = 0, mGroupDialIndex = 0;

    /**
     * 开始RTK表盘升级
     */
    public void startRtkDialUpgrade(String filePath) {
        // Drops any earlier queue and counters so the new upload starts at frame 0.
        clearData();

        // Builds the extraction folder by removing .zip from the last path segment: /a/b/dial.zip
        // splits into "", a, b, dial.zip and unzips into /a/b/dial.
        String[] split = filePath.split("/");
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < split.length; i++) {
            if (i != split.length - 1) {
                builder.append(split[i]);
                builder.append("/");
            } else {
                builder.append(split[i].replace(".zip", ""));
            }
        }
        try {
            ZipUtils.UnZipFolder(filePath, builder.toString());
            File file1 = new File(builder.toString());
            File[] dialId = file1.listFiles();
            if (dialId != null) {
                for (File file : dialId) {
                    // Names are matched by substring, and data is tested first, so a name
                    // containing both words is read as the data list; a later matching file
                    // replaces the entries of an earlier one.
                    if (file.getName().contains("data")) {
                        mRtkDialList.clear();
                        List<RtkDialData> dialDataList = new Gson().fromJson(FileIOUtils.readFile2String(file)
                                , new TypeToken<List<RtkDialData>>() {
                                }.getType());
                        if (dialDataList != null && dialDataList.size() > 0) {
                            mRtkDialList.addAll(dialDataList);
                        }
                    } else if (file.getName().contains("param")) {
                        mRtkDialParamsList.clear();
                        List<RtkDialParamsData> dialParamsDataList = new Gson().fromJson(FileIOUtils.readFile2String(file)
                                , new TypeToken<List<RtkDialParamsData>>() {
                                }.getType());
                        if (dialParamsDataList != null && dialParamsDataList.size() > 0) {
                            mRtkDialParamsList.addAll(dialParamsDataList);
                        }
                    }
                }
                // Both lists must be non-empty, otherwise the listener gets an error and nothing
                // is sent.
                if (mRtkDialParamsList.size() > 0 && mRtkDialList.size() > 0) {
                    for (int i = 0; i < mRtkDialList.size(); i++) {
                        // Each packData call gets the total count and a 1-based position, so the
                        // second of three entries gets (3, 2).
                        mByteList.addAll(mRtkDialList.get(i).packData(mRtkDialList.size(), i + 1));
                    }
                    for (int i = 0; i < mRtkDialParamsList.size(); i++) {
                        mByteList.add(mRtkDialParamsList.get(i).packData(mRtkDialParamsList.size(), i + 1));
                    }
                    // Closing frame: 242 in byte 0, the param count in byte 1 and 0xFF in every
                    // other byte.
                    byte[] bytes = new byte[20];
                    bytes[0] = (byte) 242;
                    bytes[1] = (byte) mRtkDialParamsList.size();
                    for (int i = 2; i < bytes.length; i++) {
                        bytes[i] = (byte) 0xFF;
                    }
                    mByteList.add(new RtkDialSendData(true, false, bytes));
                    startSendDialData();
                } else {
                    if (mOnRtkDialUpgradeListener != null) {
                        mOnRtkDialUpgradeListener.onUpgradeRtkDialError();
                    }
                }
            } else {
                if (mOnRtkDialUpgradeListener != null) {
                    mOnRtkDialUpgradeListener.onUpgradeRtkDialError();
                }
            }
        } catch (Exception e) {
            // A failure in unzipping, reading, parsing or packing reports an error; frames queued
            // before the failure are not sent.
            e.printStackTrace();
            if (mOnRtkDialUpgradeListener != null) {
                mOnRtkDialUpgradeListener.onUpgradeRtkDialError();
            }
        }
    }

    /**
     * 开始RTK定制表盘升级
     */
    public void startRtkCustomerDialUpgrade(String imagePath, int dialId) {
        clearData();
        // A path that cannot be decoded reports an error and leaves the queue empty.
        Bitmap bitmap = BitmapFactory.decodeFile(imagePath);
        if (bitmap == null) {
            if (mOnRtkDialUpgradeListener != null) {
                mOnRtkDialUpgradeListener.onUpgradeRtkDialError();
            }
            return;
        }
        int height = bitmap.getHeight();
        int width = bitmap.getWidth();
        // The image is cut into three horizontal strips of height/3 rows each. With a height of
        // 100, each strip has 33 rows and the last row is never sent.
        int imgHeight = height / 3;
        List<List<Byte>> byteArrays = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            List<Byte> bytes = new ArrayList<>();
            for (int j = 0; j < imgHeight; j++) {
                for (int k = 0; k < width; k++) {
                    int color = bitmap.getPixel(k, j + i * imgHeight);
                    int b = (color & 0xff);
                    int g = (color & 0xff00);
                    int r = (color & 0xff0000);
                    // Packs the pixel as RGB565 by keeping the top 5 red, 6 green and 5 blue bits,
                    // high byte first. Pure red 0xFF0000 gives 0x1F << 11 = 0xF800, which is sent
                    // as F8 00.
                    int mColorInt = ((r >> 19) << 11) | ((g >> 10) << 5) | (b >> 3);
                    byte byte1 = (byte) ((mColorInt >> 8) & 0xFF);
                    byte byte2 = (byte) (mColorInt & 0xFF);
                    bytes.add(byte1);
                    bytes.add(byte2);
                }
            }
            byteArrays.add(bytes);
        }
        for (int i = 0; i < byteArrays.size(); i++) {
            List<Byte> byteList = byteArrays.get(i);
            int sum = Utils.checkSum(byteList);
            // Packets per strip are one header plus ceil(bytes / 16) data packets: 38400 bytes
            // give 2400 + 1 = 2401.
            int count = byteList.size() / 16 + (byteList.size() % 16 > 0 ? 1 : 0) + 1;
            int size = 0;
            for (int j = 0; j < count; j++) {
                RtkDialSendData data = new RtkDialSendData();
                byte[] bytes = new byte[20];
                // Header packet: total and packet number 1 in bytes 0-3, the strip byte length in
                // 6-7 (low 16 bits only), the strip count and 1-based strip number in 8-9, the
                // checksum in 10-11, 1 in 12 and the low byte of dialId in 13; the rest stay 0.
                if (j == 0) {
                    bytes[0] = (byte) ((count >> 8) & 0xff);
                    bytes[1] = (byte) (count & 0xff);
                    bytes[2] = (byte) (((j + 1) >> 8) & 0xff);
                    bytes[3] = (byte) ((j + 1) & 0xff);
                    bytes[4] = (byte) (0 & 0xff);
                    bytes[5] = (byte) (0 & 0xff);
                    bytes[6] = (byte) ((byteList.size() >> 8) & 0xff);
                    bytes[7] = (byte) (byteList.size() & 0xff);
                    bytes[8] = (byte) (byteArrays.size() & 0xff);
                    bytes[9] = (byte) ((i + 1) & 0xff);
                    bytes[10] = (byte) ((sum >> 8) & 0xff);
                    bytes[11] = (byte) (sum & 0xff);
                    bytes[12] = (byte) (1 & 0xff);
                    bytes[13] = (byte) (dialId & 0xff);
                    data.setNeedCheck(false);
                    data.setFirst(true);
                } else {
                    bytes[0] = (byte) ((count >> 8) & 0xff);
                    bytes[1] = (byte) (count & 0xff);
                    bytes[2] = (byte) ((j + 1 >> 8) & 0xff);
                    bytes[3] = (byte) ((j + 1) & 0xff);
                    // Copies the next 16 strip bytes after the 4-byte prefix; in the last packet,
                    // positions past the end of the strip stay 0.
                    for (int a = 0; a < 16; a++) {
                        if (size + a <= byteList.size() - 1) {
                            bytes[4 + a] = byteList.get(size + a);
                        }
                    }
                    size += 16;
                    data.setNeedCheck(false);
                    data.setFirst(false);
                }
                data.setBuffer(bytes);
                mByteList.add(data);
            }
            // Each strip ends with a closing frame holding the packet count in bytes 0-1 and 0xFF
            // elsewhere; this frame is not included in count.
            byte[] bytes = new byte[20];
            bytes[0] = (byte) ((count >> 8) & 0xff);
            bytes[1] = (byte) (count & 0xff);
            for (int j = 2; j < bytes.length; j++) {
                bytes[j] = (byte) 0xFF;
            }
            mByteList.add(new RtkDialSendData(true, false, bytes));
        }
        startSendDialData();
    }

    /**
     * 开始发送表盘数据
     */
    private void startSendDialData() {
        if (mCurrentDialIndex < mByteList.size()) {
            RtkDialSendData data = mByteList.get(mCurrentDialIndex);
            // Marks where the current group starts, so a rewind from receiveDialData resends the
            // whole group.
            if (data.isFirst()) {
                mGroupDialIndex = mCurrentDialIndex;
            }
            BleProfileManager.getInstance().sendRtkDialDataToDevice(data.getBuffer());
            // Frame 0 and frames that need a check stop the chain here; the index moves again only
            // when receiveDialData gets a reply.
            if (!data.isNeedCheck() && mCurrentDialIndex != 0) {
                ++mCurrentDialIndex;
                LogUtil.d(TAG, "mCurrentDialIndex = " + mCurrentDialIndex + " ; mByteList = " + mByteList.size());
                // Progress is the share of frames passed, truncated: 50 of 200 gives 25.
                int progress = (int) (((mCurrentDialIndex * 1f) / (mByteList.size() * 1f)) * 100);
                if (mOnRtkDialUpgradeListener != null) {
                    mOnRtkDialUpgradeListener.onUpgradeRtkDialProgress(progress);
                }
                if (!isNeedAgain) {
                    mHandler.postDelayed(this::startSendDialData, 20);
                }
            }
        } else {
            // Also reached at once for an empty queue; success and the reset both happen only when
            // a listener is set.
            if (mOnRtkDialUpgradeListener != null) {
                mOnRtkDialUpgradeListener.onUpgradeRtkDialSuccess();
                clearData();
            }
        }
    }

    /**
     * Reads only the last byte of the device's reply, so the buffer must hold at least one byte.
     */
    public void receiveDialData(byte[] buffer) {
        /*
            末字节:
            1-继续发送下一包
            2-不处理
            其它-从当前组的首包重新发送
         */
        if (buffer[buffer.length - 1] != 2) {
            if (buffer[buffer.length - 1] == 1) {
                ++mCurrentDialIndex;
            } else {
                // Rewinds to the group's first frame and cancels every pending post on mHandler,
                // so a queued 20 ms send cannot run during the retry.
                mCurrentDialIndex = mGroupDialIndex;
                mHandler.removeCallbacksAndMessages(null);
                isNeedAgain = true;
            }
            LogUtil.d(TAG, "mCurrentDialIndex = " + mCurrentDialIndex  + " ; mGroupDialIndex = " + mGroupDialIndex + " ; mByteList = " + mByteList.size());
            int progress = (int) (((mCurrentDialIndex * 1f) / (mByteList.size() * 1f)) * 100);
            if (mOnRtkDialUpgradeListener != null) {
                mOnRtkDialUpgradeListener.onUpgradeRtkDialProgress(progress);
            }
            // After a rewind the resend waits 1000 ms and clears isNeedAgain just before sending;
            // an advance sends the next frame at once.
            if (isNeedAgain) {
                mHandler.postDelayed(() -> {
                    isNeedAgain = false;
                    startSendDialData();
                }, 1000);
            } else {
                startSendDialData();
            }
        }
    }

    /**
     * 清除所有数据
     */
    private void clearData() {
        mRtkDialParamsList.clear();
        mRtkDialList.clear();
        mCurrentDialIndex = 0;
        mGroupDialIndex = 0;
        mByteList.clear();
        isNeedAgain = false;
    }

    public void setOnRtkDialUpgradeListener(OnRtkDialUpgradeListener listener) {
        mOnRtkDialUpgradeListener = listener;
    }

    public interface OnRtkDialUpgradeListener {
        void onUpgradeRtkDialProgress(int progress);

        void onUpgradeRtkDialSuccess();

        void onUpgradeRtkDialError();
    }
}
