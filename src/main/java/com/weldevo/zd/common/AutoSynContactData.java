/*
 * Encodes each contact name as UTF-16LE and its number as ASCII, then sends both with the
 * contact's list index through the type-9 sender or the default one. Each send adds one to a
 * pending counter. Each receiveContactData call takes one away until it reaches zero. clearData
 * resets list and counter, while sendClearData only sends the watch a clear command.
 */
package com.weldevo.zd.common;

import android.os.Build;

import com.cylalia.lib_core.bean.dao.ContactData;
import com.weldevo.zd.tool.LogUtil;

import app.bluetooth.WatchBleManager;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * Sends the stored contacts to the watch over the program's link (WatchBleManager's senders) and
 * counts the watch's answers. The listener fires once every sent contact has been answered.
 */
public class AutoSynContactData {

    /**
     * A flag only stored and returned here.
     */
    private boolean isSynData;
    private OnSynDataListener mListener;
    /**
     * Not reset by syncContactData, so two syncs without clearData between them add up.
     */
    private int mRequestContactNumber;
    private List<ContactData> mList = new ArrayList<>();

    private volatile static AutoSynContactData sInstance;

    public static AutoSynContactData get() {
        if (sInstance == null) {
            synchronized (AutoSynContactData.class) {
                if (sInstance == null) {
                    sInstance = new AutoSynContactData();
                }
            }
        }
        return sInstance;
    }

    private AutoSynContactData() {

    }

    public void setOnSynDataListener(OnSynDataListener listener) {
        mListener = listener;
    }

    /**
     * Copies into the internal list, so later changes to the caller's list do not affect a sync.
     */
    public void setContactData(List<ContactData> list) {
        mList.clear();
        mList.addAll(list);
    }

    public void syncContactData() {
        // The index doubles as the contact slot: three contacts send indices 0, 1 and 2 and raise
        // the counter by 3.
        for (int i = 0; i < mList.size(); i++) {
            ContactData contactData = mList.get(i);
            String name = contactData.getContactName();
            String contactNum = contactData.getPhoneNumber();
            byte[] nameByte;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
                // "UnicodeLittleUnmarked" is the JDK alias for UTF-16LE without a byte-order mark,
                // so both branches yield the same bytes.
                nameByte = name.getBytes(Charset.forName("UnicodeLittleUnmarked"));
            }
            else {
                nameByte = name.getBytes(StandardCharsets.UTF_16LE);
            }
            // Characters outside ASCII become '?' bytes.
            byte[] contactByte = contactNum.getBytes(StandardCharsets.US_ASCII);
            // device type 9 uses the ATK command set
            if (WatchBleManager.getInstance().getDeviceType() == 9) {
                WatchBleManager.getInstance().getWatchCommandSender2().sendTwoPayloads(i, nameByte, contactByte);
            }
            else {
                WatchBleManager.getInstance().getWatchCommandSender().sendNamedPayload(i, nameByte, contactByte);
            }

            this.mRequestContactNumber++;
        }
    }

    public void receiveContactData() {
        LogUtil.i(getClass(), "receiveContactData = " + mRequestContactNumber);
        // Replies arriving with no listener or with the counter at zero are dropped, so it never
        // goes negative; with 3 pending, the third reply fires the listener.
        if (mRequestContactNumber > 0 && mListener != null) {
            mRequestContactNumber--;
            if (mRequestContactNumber == 0) {
                mListener.onSynContactSuccess();
                mRequestContactNumber = 0;
            }
        }
    }

    public void clearData() {
        mList.clear();
        mRequestContactNumber = 0;
    }

    /**
     * Only sends the command; the local list and counter stay as they are.
     */
    public void sendClearData() {
        if (WatchBleManager.getInstance().getDeviceType() == 9) {
            WatchBleManager.getInstance().getWatchCommandSender2().sendCommand32773();
        }
        else {
            WatchBleManager.getInstance().getWatchCommandSender().sendCommand112();
        }
    }

    public interface OnSynDataListener {

        void onSynContactSuccess();
    }

    public boolean isSynData() {
        return isSynData;
    }

    public void setSynData(boolean synData) {
        isSynData = synData;
    }
}
