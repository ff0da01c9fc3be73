package com.weldevo.zd.mvp.presenter;
import com.weldevo.zd.R;
import com.weldevo.zd.bean.dao.SportDetailData;
import com.weldevo.zd.ble.BleProfileManager;
import com.weldevo.zd.ble.blebean.ATK_L1Bean;
import com.weldevo.zd.common.AutoConnect;
import com.weldevo.zd.common.AutoSynHealthData;
import com.weldevo.zd.common.MessageEvent;
import com.weldevo.zd.common.UserOperationManager;
import com.weldevo.zd.mvp.Contract.DataServiceContract;
import com.weldevo.zd.tool.AESUtils;
import com.weldevo.zd.tool.DateUtils;
import com.weldevo.zd.tool.HexUtil;
import com.weldevo.zd.tool.LogUtil;
import com.weldevo.zd.tool.RxUtil;
import com.weldevo.zd.tool.SPUtils;
import com.weldevo.zd.tool.Utils;
import io.reactivex.Flowable;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;

public class DataPresenter extends BluetoothDataPresenter<DataServiceContract.iLookFitServiceModel,DataServiceContract.ILookFitServiceView>
        implements DataServiceContract.ILookFitServicePresenter {

    private static final String TAG;

    private SportDetailData mSportDetailData;

    private boolean isGpsSport = false;
    private int gpsNumber = 0;
    private int gpsIndex = 0;

    @Override
    public void dealFRKHistorySportData(ATK_L1Bean atkL1Bean) {
        byte[] bytes = atkL1Bean.getL2Payload();
        int dataLen = atkL1Bean.getDataLength();
        LogUtil.d(TAG, "atk history sport len = " + dataLen);
        // The checks need 42 bytes because the last field read, the GPS point count, spans bytes
        // 38 to 41. A shorter payload or a non-positive length is dropped without saving anything.
        if(dataLen <= 0 || bytes == null || bytes.length < 42){
            return;
        }
        int sportType = bytes[0] & 0xff;
        // The byte is a two-digit year offset, so 24 gives "2024". Date and time fields are
        // zero-padded to match the "yyyy-MM-dd HH:mm:ss" pattern parsed below.
        int year = Integer.parseInt(String.format(Locale.ENGLISH, "20%02d", bytes[1]));
        String month = String.format(Locale.ENGLISH, "%02d", bytes[2]);
        String day = String.format(Locale.ENGLISH, "%02d", bytes[3]);
        String hour = String.format(Locale.ENGLISH, "%02d", bytes[4]);
        String minuteString = String.format(Locale.ENGLISH, "%02d", bytes[5]);
        String second = String.format(Locale.ENGLISH, "%02d", bytes[6]);
        int duration = Utils.lsbBytesToInt(bytes, 7);
        int distance = Utils.lsbBytesToInt(bytes, 11);
        int calories = Utils.lsbBytesToInt(bytes, 15);
        int pace = Utils.lsbBytesToInt(bytes, 19);
        int maxHeartRate = bytes[23] & 0xff;
        int aveHeartRate = bytes[24] & 0xff;
        int minHeartRate = bytes[25] & 0xff;
        int maxStepFrequency = Utils.lsbBytesToShort(bytes, 26);
        int aveStepFrequency = Utils.lsbBytesToShort(bytes, 28);
        int minStepFrequency = Utils.lsbBytesToShort(bytes, 30);
        int maxPace = Utils.lsbBytesToShort(bytes, 32);
        int avePace = Utils.lsbBytesToShort(bytes, 34);
        int minPace = Utils.lsbBytesToShort(bytes, 36);

        String sportDate = year + "-" + month + "-" + day + " " + hour + ":" + minuteString + ":" + second;
        gpsNumber = Utils.lsbBytesToInt(bytes, 38);
        LogUtil.e(TAG, "gpsNumber:" + gpsNumber);

        mSportDetailData =new SportDetailData();
        mSportDetailData.setMac(UserOperationManager.get().getMac());
        mSportDetailData.setMid(UserOperationManager.get().getUid());
        mSportDetailData.setDuration(duration);
        mSportDetailData.setPace(avePace);
        // This is integer division, so the stride is truncated. A zero divisor gives a stride of 0
        // instead of throwing.
        mSportDetailData.setStride(pace == 0 ? 0 : distance / pace);
        mSportDetailData.setCadence(aveStepFrequency);
        mSportDetailData.setDateTimes(sportDate);
        mSportDetailData.setSportTimes(DateUtils.string2Millis(sportDate, "yyyy-MM-dd HH:mm:ss"));
        mSportDetailData.setStepFrequencyDetails(minStepFrequency + "," + aveStepFrequency + "," +  maxStepFrequency);
        mSportDetailData.setHeartDetails(minHeartRate + "," + aveHeartRate + "," +  maxHeartRate);
        // Pace values are in seconds and are shown as minutes and seconds, so 330 becomes
        // "05'30''". The order is min, ave, max, as in the heart and cadence details.
        mSportDetailData.setPaceDetails(String.format(Locale.ENGLISH, "%1$02d'%2$02d''", minPace / 60, minPace % 60) + ","
                + String.format(Locale.ENGLISH, "%1$02d'%2$02d''", avePace / 60, avePace % 60) + ","
                +String.format(Locale.ENGLISH, "%1$02d'%2$02d''", maxPace / 60, maxPace % 60));
        mSportDetailData.setDeviceType(0);

        // Any type with no matching entry in the sport_detail_type names falls back to type 0, so
        // the lookup by index stays in range.
        if (sportType >= mContext.getResources().getStringArray(R.array.sport_detail_type).length) {
            sportType = 0;
        }
        mSportDetailData.setSportType(sportType);
        mSportDetailData.setDistance(distance);
        // The raw value is in thousandths, so 12345 is stored as 12.345.
        mSportDetailData.setCalorie(calories / 1000.0);
        // This is floating-point division, so a zero duration does not throw.
        mSportDetailData.setSpeed((double) distance / duration);
        mSportDetailData.setSpeedDetails("");
        mSportDetailData.setStrideDetails("");
        mSportDetailData.setAltitudeDetails("");
        // The same 4-byte field at offset 19 is used both as the stride divisor and as the step
        // count.
        mSportDetailData.setStepNumber(pace);

        LogUtil.e(TAG, "SportDetailData:" + mSportDetailData.toString());
        // With no GPS points the record is saved right away and the GPS state is reset. Otherwise
        // the record is only kept in mSportDetailData and flagged, and it is not saved here.
        if (gpsNumber <= 0) {
            mSportDetailData.setSportTrajectoryDetails("");
            mSportDetailData.setHasDetail(0);
            gpsIndex = 0;
            gpsNumber = 0;
            isGpsSport = false;
            addCompositeDisposable(Flowable.just(mSportDetailData)
                    .map((data) -> (mModel.saveSportDetailToDao(data)))
                    .compose(RxUtil.rxSchedulerHelper())
                    .subscribe(sportDetailDaoList -> {
                        // Only the first saved entry is posted.
                        if (sportDetailDaoList != null && sportDetailDaoList.size() > 0) {
                            EventBus.getDefault().post(new MessageEvent("receive_response_sport_data", sportDetailDaoList.get(0)));
                        }
                    }, throwable -> {

                    }));
        } else {
            isGpsSport = true;
        }
    }

    @Override
    public void dealFRKHistoryHeartData(ATK_L1Bean atkL1Bean) {

    }

    @Override
    public void dealFRKMsgSwitchData(ATK_L1Bean atkL1Bean) {

    }

    @Override
    public void dealFRKEcgData(ATK_L1Bean atkL1Bean) {
        byte[] bytes = atkL1Bean.getL2Payload();
        // At least 7 bytes are needed, because only byte 6 is read, as an unsigned value.
        if (bytes == null || bytes.length <= 6) {
            return;
        }
        int ecgData = bytes[6] & 0xff;
        EventBus.getDefault().post(new MessageEvent("receive_frk_new_ecg_data", ecgData));
    }

    @Override
    public void dealDisConnect(){

    }

    @Override
    public void dealGoalData(byte[] bytes) {

    }

    @Override
    public void dealFRKVerifyDeviceKey(ATK_L1Bean atkL1Bean) {
        byte[] bytes = atkL1Bean.getL2Payload();
        // The payload layout is bytes 0-15 session key, 16-19 little-endian random number and
        // 22-27 MAC. Bytes 20-21 are not read. Any other length fails the bind.
        if (bytes == null || bytes.length != 28) {
            handlerFRKBindFail();
            return;
        }
        byte[] byMac = new byte[6];
        System.arraycopy(bytes, 22, byMac, 0, 6);
        String mac = AESUtils.reverseStr(HexUtil.encodeHexStr(byMac));

        byte[] randomBytes = new byte[4];
        System.arraycopy(bytes, 16, randomBytes, 0, 4);
        String randomNumber = String.valueOf(Utils.lsbBytesToInt(randomBytes, 0));

        byte[] sessionKeyBytes = new byte[16];
        System.arraycopy(bytes, 0, sessionKeyBytes, 0, 16);
        String sessionKey =  HexUtil.encodeHexStr(sessionKeyBytes);


        // Missing values come back as empty strings and are passed on as they are.
        String timestamp = (String) SPUtils.get(mContext, "bind_device_timestamp", "");
        String bindRandomNumber = (String) SPUtils.get(mContext, "bind_device_randomnumber", "");
        requestDeviceAuth(mac,bindRandomNumber,randomNumber,sessionKey,timestamp);
    }

    @Override
    public void dealFRKServerBindDeviceKey(ATK_L1Bean atkL1Bean) {
        byte[] bytes = atkL1Bean.getL2Payload();
        if (bytes == null || bytes.length == 0){
            return;
        }
        LogUtil.d("dealFRKServerBindDeviceKey");
        // Only an exact 16-byte key is accepted and stored as hex. The three events follow in this
        // order: connect success, step data start, then auto sync.
        if (bytes.length == 16) {
            byte[] sessionKeyBytes = new byte[16];
            System.arraycopy(bytes, 0, sessionKeyBytes, 0, 16);
            String sessionKeyStr =  HexUtil.encodeHexStr(sessionKeyBytes);
            SPUtils.put(mContext, "bind_device_server_sessionkey", sessionKeyStr);
            EventBus.getDefault().post(new MessageEvent("response_connect_success"));
            EventBus.getDefault().post(new MessageEvent("receive_step_data_start"));
            EventBus.getDefault().post(new MessageEvent("auto_syn_frk_data"));
        }else{
            LogUtil.e(TAG, "watch sessionKey is null");
            handlerFRKBindFail();
        }
    }

    @Override
    public void dealFRKVerifySessionKey(ATK_L1Bean atkL1Bean) {
        byte[] bytes = atkL1Bean.getL2Payload();
        // An empty payload means the session key was accepted.
        if (bytes == null || bytes.length == 0){
            LogUtil.d(TAG, "session verify success");
            EventBus.getDefault().post(new MessageEvent("response_connect_success"));
            // During a DFU upgrade, connect success is still posted, but the data sync events are
            // skipped.
            if (AutoConnect.get().isDfuUpgrade()) {
                return;
            }
            EventBus.getDefault().post(new MessageEvent("receive_step_data_start"));
            EventBus.getDefault().post(new MessageEvent("auto_syn_frk_data"));
        }else{
            // A failure payload starts with a little-endian 2-byte result code. It is only logged,
            // and a shorter payload goes straight to the bind failure.
            if (bytes.length >= 2) {
                byte[] sessionKeyBytes = new byte[2];
                System.arraycopy(bytes, 0, sessionKeyBytes, 0, 2);
                int code =  Utils.lsbBytesToShort(sessionKeyBytes, 0);
                LogUtil.e(TAG, "sessionKey result  = " + code);
            }
            handlerFRKBindFail();
        }
    }

    /**
     * This clears every stored bind value and the MAC in one apply(), cancels both connect
     * timeouts and disconnects. The toast is shown only while a view is attached.
     */
    private void handlerFRKBindFail() {
        SPUtils.getEditor(mContext)
               .putString("bind_device_timestamp", "")
               .putString("bind_device_randomnumber", "")
               .putString("bind_device_server_sessionkey", "")
               .putBoolean("bind_device", false)
               .putString("mac", "")
               .apply();
        AutoConnect.get().cancelConnectTimeout();
        AutoConnect.get().cancelConnectingTimeout();
        BleProfileManager.getInstance().disconnectDevice();
        if (mRootView != null) {
            mRootView.showToast(mContext.getString(R.string.string_atk_bind_fail_tips));
        }
    }

    @Override
    public void dealFRKUnbindDevice(ATK_L1Bean atkL1Bean) {
        // Unbind events are ignored unless a device is marked as bound.
        if (!(boolean) SPUtils.get(mContext, "bind_device", false)) {
            return;
        }
        EventBus.getDefault().post(new MessageEvent("receive_atk_unbind_device"));
    }

    @Override
    public void dealFRKCmdTimeout(ATK_L1Bean atkL1Bean) {
        int mainKey = atkL1Bean.getCmd();
        int subKey = atkL1Bean.getKey();
        // 32772: health history data command; sub keys 0 sleep, 2 activity, 3 heart rate
        if (mainKey == 32772) {
            switch (subKey) {
                case 2:
                    AutoSynHealthData.get().receiveStepData();
                    break;
                case 0:
                    AutoSynHealthData.get().receiveSleepData();
                    break;
                case 3:
                    AutoSynHealthData.get().receiveHeartData();
                    break;
                default:
                    break;
            }
        }
    }

}
