/*
 * Asks the device for step, sleep and heart records, one request per day in a date window, and
 * counts the replies for each kind. The ATK sender is used when the device type is DEVICE_FRK, the
 * regular one otherwise. Each receive method counts one reply down and, at zero, calls the
 * listener and raises synDataProgress to 1, 2 or 3. Heart completion also ends the whole round and
 * shrinks later windows from seven days to three. A separate counter for MTK replies posts an
 * EventBus message when it drains.
 */
package com.weldevo.zd.common;

import android.content.Context;

import com.cylalia.lib_core.MyApp;
import com.cylalia.lib_core.common.EventMessage;
import com.weldevo.zd.ble.BleProfileManager;
import com.weldevo.zd.tool.DateUtils;
import com.weldevo.zd.tool.LogUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class AutoSynHealthData {

    private boolean isSynData;
    /**
     * False until the first complete heart sync; selects a 7-day or 3-day window and is cleared
     * only by unbindDevice.
     */
    private boolean isSynWeekData;

    private OnSynDataListener mListener;
    private int mRequestStepNumber;
    private int mRequestSleepNumber;
    private int mRequestHeartNumber;
    private int mRequestMtkDataNumber;
    private Context mContext;
    /**
     * Stage reached in the current round: 0 none, 1 steps, 2 sleep, 3 heart; each receive method
     * ignores replies once its stage has been passed.
     */
    private int synDataProgress;

    private List<String> mWeekDate = new ArrayList<>();

    private volatile static AutoSynHealthData sInstance;

    public static AutoSynHealthData get() {
        if (sInstance == null) {
            synchronized (AutoSynHealthData.class) {
                if (sInstance == null) {
                    sInstance = new AutoSynHealthData();
                }
            }
        }
        return sInstance;
    }

    private AutoSynHealthData() {
        mContext = MyApp.getInstance().getApplicationContext();
    }

    public void setOnSynDataListener(OnSynDataListener listener) {
        mListener = listener;
    }

    // device type 9 uses the ATK command set
    private boolean isFrk() {
        return BleProfileManager.getInstance().getDeviceType() == BleProfileManager.DEVICE_FRK;
    }

    /**
     * The counter is added to, not reset: a first sync sends 7 requests and leaves it at 7.
     */
    public void synStepData() {
        iniWeekDataList();
        LogUtil.e(getClass().getSimpleName(), "mWeekDate =" + mWeekDate.toString());
        for (String currentDate : mWeekDate) {
            if (isFrk()) {
                BleProfileManager.getInstance().getAtkSendCommand().sendRequestStep(DateUtils.string2Millis(currentDate));
            }
            else {
                BleProfileManager.getInstance().getSendCommand().sendRequestStep(DateUtils.string2Millis(currentDate));
            }
            mRequestStepNumber++;
        }
    }

    public void synSleepData() {
        iniWeekDataList();
        for (String currentDate : mWeekDate) {
            if (isFrk()) {
                // Unlike steps and heart, each sleep request uses the date run through getOldDate
                // with -1 rather than the listed date itself.
                BleProfileManager.getInstance().getAtkSendCommand().sendRequestSleep(DateUtils.string2Millis(DateUtils.getOldDate(-1, currentDate, "yyyy-MM-dd")));
            }
            else {
                BleProfileManager.getInstance().getSendCommand().sendRequestSleep(DateUtils.string2Millis(DateUtils.getOldDate(-1, currentDate, "yyyy-MM-dd")));
            }
            mRequestSleepNumber++;
        }
    }

    public void synHeartData() {
        iniWeekDataList();
        for (String currentDate : mWeekDate) {
            if (isFrk()) {
                BleProfileManager.getInstance().getAtkSendCommand().sendRequestHeart(DateUtils.string2Millis(currentDate));
            }
            else {
                BleProfileManager.getInstance().getSendCommand().sendRequestHeart(DateUtils.string2Millis(currentDate));
            }
            mRequestHeartNumber++;
        }
    }

    public void receiveStepData() {
        LogUtil.i(getClass(), "receiveStepData = " + mRequestStepNumber + " ; synDataProgress = " + synDataProgress);
        // With 7 pending, replies one to six only count down; the seventh fires onSynStepSuccess
        // and sets progress 1, after which step replies are ignored until progress is reset.
        if (mRequestStepNumber > 0 && mListener != null && synDataProgress < 1) {
            mRequestStepNumber--;
            if (mRequestStepNumber == 0) {
                mListener.onSynStepSuccess();
                setSynDataProgress(1);
                mRequestStepNumber = 0;
            }
        }
    }

    public void receiveSleepData() {
        LogUtil.i(getClass(), "receiveSleepData = " + mRequestSleepNumber);
        // Progress is set, not maximised, so finishing sleep first also closes the step stage.
        if (mRequestSleepNumber > 0 && mListener != null && synDataProgress < 2) {
            mRequestSleepNumber--;
            if (mRequestSleepNumber == 0) {
                mListener.onSynSleepSuccess();
                setSynDataProgress(2);
                mRequestSleepNumber = 0;
            }
        }
    }

    public void receiveHeartData() {
        LogUtil.i(getClass(), "receiveHeartData = " + mRequestHeartNumber);
        // Finishing heart sets progress 3, which also shuts the step and sleep stages.
        if (mRequestHeartNumber > 0 && mListener != null && synDataProgress < 3) {
            mRequestHeartNumber--;
            if (mRequestHeartNumber == 0) {
                mListener.onSynHeartSuccess();
                setSynDataProgress(3);
                mRequestHeartNumber = 0;
                //all health data synced
                mListener.onSynHealthSuccess();
                // Leftover step and sleep counts are dropped so a new round starts from zero.
                mRequestStepNumber = 0;
                mRequestSleepNumber = 0;
                if (!isSynWeekData) {
                    isSynWeekData = true;
                }
            }
        }
    }

    /**
     * Called once per MTK request so receiveMtkDataNumber knows how many replies to wait for.
     */
    public void setRequestMtkDataNumber() {
        mRequestMtkDataNumber++;
    }

    public void receiveMtkDataNumber() {
        if (mRequestMtkDataNumber > 0) {
            mRequestMtkDataNumber--;
        }
        // Also posts when a reply arrives with nothing pending, since the counter is already zero.
        if (mRequestMtkDataNumber <= 0) {
            EventBus.getDefault().post(new EventMessage("receive_data_success"));
            mRequestMtkDataNumber = 0;
        }
    }

    /**
     * Today plus 6 earlier days (7 dates) before the first full sync, today plus 2 (3 dates)
     * afterwards.
     */
    private void iniWeekDataList() {
        LogUtil.e(getClass().getSimpleName(), "isSynWeekData = " + isSynWeekData);
        mWeekDate.clear();
        mWeekDate.add(DateUtils.getCurrentDate(new Date()));
        int number = isSynWeekData ? 2 : 6;
        for (int i = 1; i <= number; i++) {
            mWeekDate.add(DateUtils.getOldDate(-i, "yyyy-MM-dd"));
        }
    }

    /**
     * Resets counters and progress for a new round but keeps isSynWeekData, so the window size
     * survives.
     */
    public void clearData() {
        mRequestStepNumber = 0;
        mRequestSleepNumber = 0;
        mRequestHeartNumber = 0;
        mRequestMtkDataNumber = 0;
        synDataProgress = 0;
    }

    public void unbindDevice() {
        isSynWeekData = false;
    }

    public boolean isSynData() {
        return isSynData;
    }

    /**
     * Any change to the flag restarts progress at 0; pending counters are not touched.
     */
    public void setSynData(boolean synData) {
        isSynData = synData;
        synDataProgress = 0;
    }

    public int getSynDataProgress() {
        return synDataProgress;
    }

    public void setSynDataProgress(int synDataProgress) {
        this.synDataProgress = synDataProgress;
    }

    public interface OnSynDataListener {
        void onSynStepSuccess();

        void onSynSleepSuccess();

        void onSynHeartSuccess();

        void onSynHealthSuccess();
    }
}
