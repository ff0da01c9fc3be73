/*
 * Sends a watch-face image or file to the connected device over BLE as a numbered series of
 * packets, and reports progress, success or failure to one listener. setTjdDialUpgrade prepares
 * the bytes: it scales an image to the target size and, if the encoded image is over 81920 bytes,
 * compresses the source file off the main thread first. setFileData splits the bytes into a 7-byte
 * start packet and data packets of up to 166 bytes each. startSendDialData then sends them, with
 * receiveDialData moving past the start packet once the device replies.
 */
package com.weldevo.zd.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;

import com.weldevo.zd.ble.BleProfileManager;
import com.cylalia.lib_core.tool.BitmapUtils;
import com.weldevo.zd.tool.FileIOUtils;
import com.weldevo.zd.tool.LogUtil;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import top.zibin.luban.Luban;

/**
 * @Description: 表盘更换控制器
 */
public class TjdDialController {
    private static final String TAG = TjdDialController.class.getSimpleName();
    private static TjdDialController mInstance;

    /**
     * Lazily creates the shared instance with double-checked locking, so every caller shares one
     * packet list, index, Handler and listener.
     */
    public static TjdDialController getInstance() {
        if (mInstance == null) {
            synchronized (TjdDialController.class) {
                if (mInstance == null) {
                    mInstance = new TjdDialController();
                }
            }
        }
        return mInstance;
    }
    
    /**
     * Packets in send order: entry 0 is the start packet, then one entry per data chunk.
     * setFileData fills it and clearData empties it.
     */
    private List<byte[]> mByteList = new ArrayList<>();
    /**
     * Reused across uploads: setFileData overwrites these bytes and adds this same array to
     * mByteList rather than a new copy.
     */
    private byte[] mStartByte = new byte[7];
    /**
     * Position in mByteList of the next packet to send; 0 is the start packet.
     */
    private int mCurrentDialIndex; //当前发送的index
    /**
     * The no-argument constructor binds to the Looper of the thread that builds the singleton, so
     * delayed sends run on that thread.
     */
    private Handler mHandler = new Handler();
    private OnTjdDialUpgradeListener mOnTjdDialUpgradeListener;

    //设置图片表盘，数据超过 81920 字节时先压缩
    public void setTjdDialUpgrade(Context context,String path, boolean isImage,int width,int height) {
        // Drops pending sends and packets from any earlier upgrade before new data is queued.
        clearData();
        if(isImage){
            BitmapFactory.Options options = new BitmapFactory.Options();
            // RGB_565 stores each decoded pixel in 2 bytes.
            options.inPreferredConfig = Bitmap.Config.RGB_565;
            Bitmap bitmap = BitmapFactory.decodeFile(path, options);
            LogUtil.i(TAG, "before width = "+bitmap.getWidth()+" ; height = "+bitmap.getHeight());
            // Scaled only when the decoded size differs from the requested width and height.
            if(bitmap.getWidth()!=width||bitmap.getHeight()!=height){
                bitmap = BitmapUtils.zoomBitmap(bitmap, width, height);
                LogUtil.i(TAG, "after width = "+bitmap.getWidth()+" ; height = "+bitmap.getHeight());
            }
            byte[] bytes = BitmapUtils.bitmap2ByteArray(bitmap, 50);
            LogUtil.e(TAG, "before data = "+bytes.length);
            // Over 81920 encoded bytes, Luban compresses the original file on an IO thread, and
            // the result is decoded, scaled and encoded again on the main thread. setFileData then
            // runs inside that callback, after this method has returned. At 81920 bytes or fewer,
            // the first encoding is sent at once.
            if(bytes.length>81920){
                //压缩
                Flowable.just(path)
                        .observeOn(Schedulers.io())
                        .map(list -> Luban.with(context)
                                .load(list)
                                .filter((file) -> true)
                                .ignoreBy(100)
                                .get())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(files -> {
                            LogUtil.e(TAG, "onSuccess = " + files.toString());
                            // An empty result list sends nothing and reports neither success nor
                            // error.
                            if(files.size()>0){
                                BitmapFactory.Options options2 = new BitmapFactory.Options();
                                options2.inPreferredConfig = Bitmap.Config.RGB_565;
                                Bitmap bitmap2 = BitmapFactory.decodeFile(files.get(0).getPath(), options2);
                                if(bitmap2.getWidth()!=width||bitmap2.getHeight()!=height){
                                    bitmap2 = BitmapUtils.zoomBitmap(bitmap2, width, height);
                                }
                                byte[] bytes2 = BitmapUtils.bitmap2ByteArray(bitmap2, 50);
                                LogUtil.e(TAG, "after data = "+bytes2.length);
                                setFileData(bytes2,true);
                            }
                        }, throwable -> {
                            LogUtil.e(TAG, "onError = " + throwable.getMessage());
                            if(mOnTjdDialUpgradeListener!=null){
                                mOnTjdDialUpgradeListener.onUpgradeTjdDialError();
                            }
                        });
            }else {
                setFileData(bytes,true);
            }
        }else {
            // Non-image data is sent exactly as read from the file, with no scaling or size check.
            byte[] fileData = FileIOUtils.readFile2BytesByMap(path);
            setFileData(fileData,false);
        }
    }

    private void setFileData(byte[] fileData, boolean isImage){
        int packet_size = 166;
        // Rounds up: 81920 bytes give 493 full packets (81838 bytes) plus one of 82, so
        // packet_count is 494.
        int packet_count = (fileData.length / packet_size + (fileData.length % packet_size > 0 ? 1 : 0));

        // The third byte differs for image and file data, and bytes 3 and 4 hold packet_count
        // big-endian, so 494 is stored as 0x01, 0xEE.
        mStartByte[0] = (byte) 0x55;
        mStartByte[1] = (byte) 0x07;
        mStartByte[2] = isImage?(byte) 0xA3:(byte) 0xA1;
        mStartByte[3] = (byte) ((packet_count >> 8) & 255);
        mStartByte[4] = (byte) (packet_count & 255);
        mStartByte[5] = (byte) 0x01;
        mStartByte[6] = (byte) 0xF;
        mByteList.add(mStartByte);
        int fileIndex = 0;
        for (int i = 0; i < packet_count; i++) {
            // Every chunk is 166 bytes except the last; for 81920 bytes, i = 493 gives 494 * 166 =
            // 82004 > 81920, so the last length is 81920 - 81838 = 82.
            int dataLength = (i + 1) * packet_size <= fileData.length ? packet_size : fileData.length - i * packet_size;
            // Each data packet is a 4-byte prefix holding its zero-based index big-endian in bytes
            // 2 and 3, followed by the chunk.
            byte[] subPackage = new byte[dataLength + 4];
            subPackage[0] = (byte) 0x55;
            subPackage[1] = isImage?(byte)0xA4:(byte) 0xA2;
            subPackage[2] = (byte) ((i >> 8) & 255);
            subPackage[3] = (byte) (i & 255);
            System.arraycopy(fileData, fileIndex, subPackage, 4, dataLength);
            fileIndex += dataLength;
            mByteList.add(subPackage);
        }

        if(mByteList.size()>0){
            startSendDialData();
        }
    }

    private void startSendDialData(){
        if(mCurrentDialIndex<mByteList.size()){
            BleProfileManager.getInstance().sendRtkDialDataToDevice(mByteList.get(mCurrentDialIndex));
            // The start packet at index 0 schedules nothing; sending resumes only when
            // receiveDialData gets the device's reply. Each later packet schedules the next one
            // after 100 ms.
            if(mCurrentDialIndex !=0){
                LogUtil.d(TAG, "mCurrentDialIndex = "+ mCurrentDialIndex +" ; mByteList = "+mByteList.size());
                // Share of packets already sent: with 495 packets, index 1 gives 0 and index 247
                // gives 49. The top value is 99, since success is reported on its own.
                int progress =(int)((mCurrentDialIndex *1f/mByteList.size())* 100);
                if(mOnTjdDialUpgradeListener!=null){
                    mOnTjdDialUpgradeListener.onUpgradeTjdDialProgress(progress);
                }
                mCurrentDialIndex++;
                mHandler.postDelayed(this::startSendDialData,100);
            }
        }else {
            // clearData runs here only when a listener is set.
            if(mOnTjdDialUpgradeListener!=null){
                mOnTjdDialUpgradeListener.onUpgradeTjdDialSuccess();
                clearData();
            }
        }
    }

    public void receiveDialData(byte[] value){
        // Replies shorter than 4 bytes are ignored, and the upload keeps waiting.
        if(value.length<4){
            return;
        }
        // Only the last byte counts: 0x01 moves to the next packet after 2 s. Any other value
        // reports an error and drops the queued packets.
        int check_byte = value[value.length - 1] & 0xFF;
        //表盘数据是否接收正确
        if (check_byte == 0x01) {
            mCurrentDialIndex++;
            mHandler.postDelayed(this::startSendDialData,2*1000);
        } else {
            if(mOnTjdDialUpgradeListener!=null){
                mOnTjdDialUpgradeListener.onUpgradeTjdDialError();
            }
            mHandler.removeCallbacksAndMessages(null);
            clearData();
        }

    }

    private void clearData(){
        // Removes every pending post on the shared Handler, so a scheduled send can't run after a
        // reset.
        mHandler.removeCallbacksAndMessages(null);
        mCurrentDialIndex =0;
        mByteList.clear();
    }

    public interface OnTjdDialUpgradeListener{
        void onUpgradeTjdDialProgress(int progress);
        void onUpgradeTjdDialSuccess();
        void onUpgradeTjdDialError();
    }

    public void setOnTjdDialUpgradeListener(OnTjdDialUpgradeListener onTjdDialUpgradeListener) {
        // Only one listener is held; a new one replaces the old.
        mOnTjdDialUpgradeListener = onTjdDialUpgradeListener;
    }
}
