/*
 * Runs an ECG measurement screen for a connected wearable. Device events arriving in
 * onMessageEvent start a session, collect heart-rate readings and ECG sample text, and end it. At
 * the end, endEcg builds an EcgReportData and passes it to the presenter to save. The fields sum,
 * sumHeart and mEcgData hold the running session and are cleared by startEcg, by the re-check
 * button and by a Bluetooth-off broadcast. For TJD devices, mHandler and mTjdEcgRunnable append a
 * template waveform about once a second until the device reports or ends.
 */
package com.weldevo.zd.mvp.view.activity;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieDrawable;
import com.weldevo.zd.R;
import com.weldevo.zd.base.BaseBluetoothDataActivity;
import com.cylalia.lib_core.bean.dao.EcgReportData;
import com.weldevo.zd.ble.BleProfileManager;
import com.weldevo.zd.common.BluetoothMtkChat;
import com.cylalia.lib_core.common.EventMessage;
import com.cylalia.lib_core.common.UserOperationManager;
import com.weldevo.zd.mvp.Contract.MtkEcgContract;
import com.weldevo.zd.mvp.presenter.MtkEcgPresenter;
import com.cylalia.lib_core.mvp.view.activity.EcgReportDetailActivity;
import com.cylalia.lib_core.mvp.view.activity.EcgReportHistoryActivity;
import com.weldevo.zd.tool.DateUtils;

import java.util.List;
import java.util.Random;

public class MtkEcgActivity extends BaseBluetoothDataActivity<MtkEcgContract.IMtkEcgPresenter>
        implements MtkEcgContract.IMtkEcgView {

    private ImageView mBgIv;
    private TextView mEcgCheck;
    private LinearLayout mAgainCheckLayout;
    private LinearLayout mListLayout;
    private LottieAnimationView mLottieAnimationView;

    /**
     * Last report built by endEcg, kept only after a successful save so the list button can open
     * its detail page; null otherwise.
     */
    private EcgReportData mEcgReportData;

    /**
     * sum counts heart-rate readings and sumHeart is their total; endEcg divides one by the other
     * for the average.
     */
    private int sum;
    private int sumHeart;
    /**
     * Comma-separated ECG samples of the current session; while it is empty, endEcg saves no
     * report.
     */
    private String mEcgData = "";

    /**
     * Set by endEcg and cleared by startEcg, so a second end event for the same session does not
     * save a second report.
     */
    private boolean isEnd;

    private LocalBroadcastReceiver mLocalBroadcastReceiver;

    public static void startMtkEcgActivity(Context context) {
        Intent i = new Intent(context, MtkEcgActivity.class);
        context.startActivity(i);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_mtk_ecg;
    }

    @Override
    protected MtkEcgContract.IMtkEcgPresenter createPresenter() {
        return new MtkEcgPresenter(this);
    }

    @Override
    protected void initEvent() {
        super.initEvent();

        mBgIv = findViewById(R.id.mtk_ecg_check_bg);
        mEcgCheck = findViewById(R.id.mtk_ecg_check);
        mAgainCheckLayout = findViewById(R.id.mtk_ecg_again_check_layout);
        mListLayout = findViewById(R.id.mtk_ecg_list_layout);

        mLottieAnimationView = findViewById(R.id.mtk_ecg_lottieAnimationView);
        mLottieAnimationView.setAnimation("ecg.json");
        // The animation loops until endEcg or a Bluetooth-off broadcast cancels it.
        mLottieAnimationView.setRepeatCount(LottieDrawable.INFINITE);

        findViewById(R.id.mtk_ecg_list_btn).setOnClickListener(this);
        findViewById(R.id.mtk_ecg_again_check_btn).setOnClickListener(this);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        setToolbarTitle(getString(R.string.ecg_detection));
        // The toolbar share button serves as the history entry; startEcg disables it while
        // measuring and endEcg enables it again.
        shareButton.setVisibility(View.VISIBLE);
        shareButton.setImageResource(R.mipmap.ic_ecg_history);

        //让硬件模块进行ecg检测
        if (BleProfileManager.getInstance().getDeviceType() == BleProfileManager.DEVICE_MTK) {
            BluetoothMtkChat.getInstance().sendEcgResume();
        }
        mLocalBroadcastReceiver = new LocalBroadcastReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        // Registered here and unregistered in onDestroy; the receiver only acts when the adapter
        // turns off.
        registerReceiver(mLocalBroadcastReceiver, intentFilter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops both the pending TJD runnable and any queued repost message, so the waveform loop
        // cannot run after the screen is gone.
        mHandler.removeCallbacksAndMessages(null);
        //让硬件模块退出ecg检测
        if (BleProfileManager.getInstance().getDeviceType() == BleProfileManager.DEVICE_MTK) {
            BluetoothMtkChat.getInstance().sendEcgPause();
        }
        if (mLocalBroadcastReceiver != null) {
            unregisterReceiver(mLocalBroadcastReceiver);
        }
    }

    @Override
    public void onClickView(View v) {
        super.onClickView(v);
        switch (v.getId()) {
            case R.id.mtk_ecg_list_btn:
                // mEcgReportData is only set after a successful save, so before that this button
                // does nothing.
                if (mEcgReportData != null) {
                    EcgReportDetailActivity.start(context, mEcgReportData.getId(), mEcgReportData.getDateTimes());
                }
                break;
            case R.id.mtk_ecg_again_check_btn:
                //重新检测
                mListLayout.setVisibility(View.GONE);
                mAgainCheckLayout.setVisibility(View.GONE);
                mEcgCheck.setVisibility(View.GONE);
                mEcgReportData = null;
                mEcgData = "";
                sumHeart = 0;
                sum = 0;
                break;
        }
    }

    @Override
    protected void onShareClick() {
        super.onShareClick();
        EcgReportHistoryActivity.start(context);
    }

    @Override
    public void onMessageEvent(EventMessage event) {
        super.onMessageEvent(event);
        switch (event.getName()) {
            case "receive_mtk_new_ecg_start":
            case "receive_frk_new_ecg_start":
            case "receive_ecg_start":// 开始收到数据
                startEcg();
                break;
            case "receive_mtk_ecg_start_or_end":
                String data = (String) event.getData();
                // Only "0" and "1" are acted on; any other payload is ignored.
                if ("0".equals(data)) {
                    endEcg();
                } else if ("1".equals(data)) {
                    startEcg();
                }
                break;
            case "receive_mtk_ecg_data":// 收到数据
                // first item is the heart rate, the rest are ECG samples
                String packet = (String) event.getData();
                // Example: "72|10|-5|3" adds 72 to sumHeart, increments sum and appends "10,-5,3"
                // to mEcgData, with a leading comma if samples are already there. Integer.parseInt
                // throws NumberFormatException if the first item is not a number.
                if (!TextUtils.isEmpty(packet)) {
                    String[] split = packet.split("\\|");
                    for (int i = 0; i < split.length; i++) {
                        String item = split[i];
                        if (i == 0) {
                            sumHeart += Integer.parseInt(item);
                            sum++;
                        } else {
                            if (TextUtils.isEmpty(mEcgData)) {
                                mEcgData = mEcgData + item;
                            } else {
                                mEcgData = mEcgData + "," + item;
                            }
                        }
                    }
                }
                break;
            case "receive_ecg_data":
            case "receive_mtk_new_ecg_data":
            case "receive_frk_new_ecg_data":
                // These events carry only a heart rate, so each reading also appends one pass of
                // the defaultData template as samples.
                int heartRate = (int) event.getData();
                sumHeart += heartRate;
                sum++;

                // append a randomized waveform based on the template
                Random random = new Random();
                int ecgSum;
                int itemData;
                for (int i = 0; i < defaultData.length; i++) {
                    if (defaultData[i] > 0) {
                        ecgSum = defaultData[i];
                    } else {
                        ecgSum = Math.abs(defaultData[i]);
                    }
                    int max = ecgSum + 10;
                    int min = ecgSum - 10;
                    if (defaultData[i] > 0) {
                        // max - min + 1 is always 21, so when max exceeds 20 the sample falls in
                        // min..min+20. For 34, max is 44 and min is 24, giving 24..44.
                        itemData = random.nextInt(max) % (max - min + 1) + min;
                    } else {
                        // Negative and zero entries take this branch and are negated. For -168,
                        // ecgSum is 168, so the sample lands in -178..-158.
                        itemData = -(random.nextInt(max) % (max - min + 1) + min);
                    }
                    if (TextUtils.isEmpty(mEcgData)) {
                        mEcgData = mEcgData + itemData;
                    } else {
                        mEcgData = mEcgData + "," + itemData;
                    }
                    if (i == defaultData.length - 1) {
                        // After the last of the 35 template values a 0 is appended, so each pass
                        // adds 36 samples.
                        mEcgData = mEcgData + ",0";
                    }
                }
                break;
            case "receive_mtk_new_ecg_end":
            case "receive_frk_new_ecg_end":
            case "receive_ecg_end":// 心电测量结束
                endEcg();
                break;
            case "receive_tjd_new_ecg_start":
                startEcg();
                // Starts the waveform loop: the runnable appends a pass and messages mHandler,
                // which posts the runnable again one second later.
                mHandler.postDelayed(mTjdEcgRunnable, 1000);
                break;
            case "receive_tjd_new_ecg_data":
                mHandler.removeCallbacks(mTjdEcgRunnable);
                int tjdHeartRate = (int) event.getData();
                // The TJD result replaces any running total, so the saved average equals this
                // single reading.
                sumHeart = tjdHeartRate;
                sum = 1;
                endEcg();
                break;
            case "receive_tjd_new_ecg_end":
                mHandler.removeCallbacks(mTjdEcgRunnable);
                // The device ended without a result, so the screen closes without saving.
                finish();
                break;
        }
    }

    @Override
    public void onRequestEcgReportDataSuccess(List<EcgReportData> all) {

    }

    @Override
    public void onRequestEcgReportDataSuccess(EcgReportData one) {

    }

    @Override
    public void onRequestEcgReportDataEmpty() {

    }

    @Override
    public void onSaveEcgReportDataSuccess(EcgReportData ecgReportData) {
        // The save succeeded: the report is kept so the list button can open it.
        mEcgReportData = ecgReportData;
        mListLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void onSaveEcgReportDataFail() {
        mEcgReportData = null;
        mListLayout.setVisibility(View.GONE);
    }

    private void startEcg() {
        // Resets the session by clearing isEnd and all collected data, and shows the running
        // animation with the history button disabled.
        isEnd = false;

        mLottieAnimationView.setVisibility(View.VISIBLE);
        mBgIv.setVisibility(View.INVISIBLE);

        mLottieAnimationView.playAnimation();
        mAgainCheckLayout.setVisibility(View.GONE);
        mListLayout.setVisibility(View.GONE);
        mEcgCheck.setVisibility(View.VISIBLE);
        mEcgCheck.setText(getString(R.string.ecg_detection_start));
        shareButton.setEnabled(false);
        mEcgReportData = null;
        mEcgData = "";
        sumHeart = 0;
        sum = 0;
    }

    private void endEcg() {
        if (isEnd) {
            return;
        }
        isEnd = true;
        mEcgCheck.setText(getString(R.string.ecg_detection_end));
        mAgainCheckLayout.setVisibility(View.VISIBLE);

        mLottieAnimationView.setVisibility(View.GONE);
        mBgIv.setVisibility(View.VISIBLE);
        shareButton.setEnabled(true);
        mLottieAnimationView.cancelAnimation();
        // With no samples, the session produces no report and the list entry stays hidden.
        if (!TextUtils.isEmpty(mEcgData)) {
            // Seconds since the epoch, stored as the report timestamp and also formatted into
            // dateTimes.
            long current = System.currentTimeMillis() / 1000;
            mEcgReportData = new EcgReportData();
            // Integer average: readings 72, 75 and 80 give 227 / 3 = 75, and a sum of zero stores
            // 0.
            mEcgReportData.setAvgHeart(sum == 0 ? 0 : sumHeart / sum);
            mEcgReportData.setMid(UserOperationManager.get().getUid());
            mEcgReportData.setMacAddress(UserOperationManager.get().getMac());
            mEcgReportData.setTimestamp(current);
            mEcgReportData.setDateTimes(DateUtils.millis2Time(current, "yyyy-MM-dd HH:mm:ss"));
            mEcgReportData.setHeight(UserOperationManager.get().getHeight());
            mEcgReportData.setWeight(UserOperationManager.get().getWeight());
            mEcgReportData.setUpload(false);

            mEcgReportData.setDetails(mEcgData);
            // The presenter answers through onSaveEcgReportDataSuccess or onSaveEcgReportDataFail,
            // which show or hide the list entry.
            presenter.saveEcgReportData(mEcgReportData);
        } else {
            mListLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Template of 35 values. Each pass picks a random value near each entry's absolute value and
     * keeps the sign of negative entries; entries of 0 come out as 1..10.
     */
    private int[] defaultData = new int[]{-168, 34, -34, 67, 101, 168, 236, 269, 337, 269, 236, 67, 101, 67, 67, 34, 0, 67, 34, 34, 101, 101, 67, 67, 101, 67, 0, -34, 34, 34, 202, 438, -168, 0, 67};
    /**
     * Receives the message that mTjdEcgRunnable sends after each pass and schedules the next pass
     * one second later on the main thread.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            mHandler.postDelayed(mTjdEcgRunnable, 1 * 1000);

        }
    };

    /**
     * Appends one template pass to mEcgData in the same way as the heart-rate data case, then
     * messages mHandler to keep the loop going.
     */
    private Runnable mTjdEcgRunnable = () -> {
        Random random = new Random();
        int ecgSum;
        int itemData;
        for (int i = 0; i < defaultData.length; i++) {
            if (defaultData[i] > 0) {
                ecgSum = defaultData[i];
            } else {
                ecgSum = Math.abs(defaultData[i]);
            }
            int max = ecgSum + 10;
            int min = ecgSum - 10;
            if (defaultData[i] > 0) {
                itemData = random.nextInt(max) % (max - min + 1) + min;
            } else {
                itemData = -(random.nextInt(max) % (max - min + 1) + min);
            }
            if (TextUtils.isEmpty(mEcgData)) {
                mEcgData = mEcgData + itemData;
            } else {
                mEcgData = mEcgData + "," + itemData;
            }
            if (i == defaultData.length - 1) {
                mEcgData = mEcgData + ",0";
            }
        }
        mHandler.sendEmptyMessage(0);

    };

    private class LocalBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(action)) {
                // A missing state extra is read as STATE_OFF; no other state triggers any action.
                int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_OFF);
                switch (state) {
                    case BluetoothAdapter.STATE_TURNING_ON:
                        break;
                    case BluetoothAdapter.STATE_ON:
                        break;
                    case BluetoothAdapter.STATE_TURNING_OFF:
                        break;
                    case BluetoothAdapter.STATE_OFF:
                        // Stops the TJD loop and discards the session without saving, returning
                        // the screen to its idle look; isEnd is left as it was.
                        runOnUiThread(() -> {
                            mHandler.removeCallbacks(mTjdEcgRunnable);
                            mLottieAnimationView.setVisibility(View.GONE);
                            mLottieAnimationView.cancelAnimation();
                            mBgIv.setVisibility(View.VISIBLE);
                            shareButton.setEnabled(true);
                            mLottieAnimationView.cancelAnimation();
                            mListLayout.setVisibility(View.GONE);
                            mAgainCheckLayout.setVisibility(View.GONE);
                            mEcgCheck.setVisibility(View.GONE);
                            mEcgReportData = null;
                            mEcgData = "";
                            sumHeart = 0;
                            sum = 0;
                        });
                        break;
                }
            }
        }
    }


}
