package com.cylalia.lib_core.mvp.presenter;
import android.util.Pair;
import com.crrepa.ble.conn.bean.CRPHistoryBloodOxygenInfo;
import com.cylalia.lib_core.bean.dao.SportDetailData;
import com.cylalia.lib_core.bean.dao.SportExtraData;
import com.cylalia.lib_core.common.UserOperationManager;
import com.cylalia.lib_core.common.SportTypeMap;
import com.cylalia.lib_core.common.EventMessage;
import com.cylalia.lib_core.http.bean.ServerUserInfo;
import com.cylalia.lib_core.tool.SPUtils;
import com.cylalia.lib_core.tool.RxSchedulers;
import com.cylalia.lib_core.tool.NumberUtils;
import com.cylalia.lib_core.tool.LogUtils;
import com.cylalia.lib_core.tool.DateUtils;

import app.bluetooth.WatchBleManager;

import bluetooth.BluetoothPacket;
import app.ble.DeviceInfo2;
import io.reactivex.Flowable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import mvp.contract.BluetoothDataContract;
import contract.HealthDataModel;

import org.greenrobot.eventbus.EventBus;

public class HealthDataPresenter extends BluetoothDataPresenter implements BluetoothDataContract {
    private static final String TAG2 = HealthDataPresenter.class.getSimpleName();

    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);

    private int expectedCount = 0;
    private int trajectoryCount = 0;

    private ArrayList cachedItems = new ArrayList<>();

    private long lastRequestTime;
    private boolean syncing;
    private SportDetailData currentSport;
    private List dataList;

    private ArrayList heartList = new ArrayList<>();

    private long currentSportId = -1L;

    @Override
    public void dealNewHistorySportData(byte[] bytes) {
        // The command is a 16-bit big-endian value from bytes 3 and 4. Only 0x33 is handled; any
        // other command is ignored.
        int cmd = (bytes[3] << 8) & 0xff00;
        cmd |= bytes[4]&0xff;
        LogUtils.logTag(TAG2, "dealNewHistorySportData");

        if(cmd ==0x33){
            try {
                int sport_type_first = bytes[5] & 0xff;
                int sport_type_second = (bytes[6] << 8) & 0xff00;
                sport_type_second += (bytes[7]&0xff);
                int sportType=0;
                // This looks up the sport type by value: the key of the first entry whose pair
                // matches both wire bytes is parsed as an int. If nothing matches, sportType stays
                // 0, and the GPS handlers later skip records of type 0.
                Set<Map.Entry<String, Pair<Integer, Integer>>> entrySet = SportTypeMap.TYPE_MAP.entrySet();
                for (Map.Entry<String, Pair<Integer, Integer>> entry : entrySet) {
                    Pair<Integer, Integer> value = entry.getValue();
                    if (value.first == sport_type_first && value.second == sport_type_second) {
                        sportType = Integer.parseInt(entry.getKey());
                        break;
                    }
                }


                // The device sends a two-digit year, so byte 24 becomes "2024". The other date
                // parts are zero-padded so beginTime matches "yyyy-MM-dd HH:mm:ss".
                int sport_year =Integer.parseInt( String.format(Locale.ENGLISH,"20%02d",bytes[8]));
                String sport_month = String.format(Locale.ENGLISH,"%02d",bytes[9]);
                String sport_day = String.format(Locale.ENGLISH,"%02d",bytes[10]);
                String sport_hour = String.format(Locale.ENGLISH,"%02d",bytes[11]);
                String sport_minute = String.format(Locale.ENGLISH,"%02d",bytes[12]);
                String sport_second = String.format(Locale.ENGLISH,"%02d",bytes[13]);


                // Each of these fields is four bytes wide, at offsets 14, 18, 22 and 26.
                int sport_duration = NumberUtils.bytesToInt(bytes, 14);
                int sport_distance = NumberUtils.bytesToInt(bytes,18);
                int sport_calorie = NumberUtils.bytesToInt(bytes,22);
                int sport_steps = NumberUtils.bytesToInt(bytes,26);
                int max_hr = (int)bytes[30]&0xff;
                int avg_hr = (int)bytes[31]&0xff;
                int rec_hr = (int)bytes[32]&0xff;
                // These bytes are read without masking, so they stay in Java's signed range of
                // -128..127.
                int labA = (int)bytes[33];
                int labB  = (int)bytes[34];
                int sport_cadence = (int) ((bytes[35] << 8) & 0xff00);
                sport_cadence += (int)(bytes[36]&0xff);
                int sport_av_gps = (int)bytes[37];
                int sport_effect = (int)bytes[38];
                // Each pace split is 16-bit big-endian. On the wire the order is split 1, split 3,
                // split 2.
                int sport_pace_split_1 = (int) ((bytes[39] << 8) & 0xff00);
                sport_pace_split_1 += (int)(bytes[40]&0xff);
                int sport_pace_split_3 = (int) ((bytes[41] << 8) & 0xff00);
                sport_pace_split_3 += (int)(bytes[42]&0xff);
                int sport_pace_split_2 = (int) ((bytes[43] << 8) & 0xff00);
                sport_pace_split_2 += (int)(bytes[44]&0xff);
                String beginTime = sport_year + "-"
                        + sport_month + "-"
                        + sport_day + " "
                        + sport_hour + ":"
                        + sport_minute + ":"
                        + sport_second;
                long beginTimes = DateUtils.toTimestamp(beginTime);
                List<SportExtraData> mHttpDatas = ((HealthDataModel) model).querySportExtraData(UserOperationManager.get().getUid(), UserOperationManager.get().getMac(), beginTimes, beginTimes+sport_duration);

                StringBuffer mHeartBuffers = new StringBuffer();
                StringBuffer mStepBuffers = new StringBuffer();
                StringBuffer mCalorieBuffers = new StringBuffer();
                ServerUserInfo userInfo = UserOperationManager.get().getServerUserInfo();
                // Defaults used without a profile: weight 60, height 170, gender 0. Height is
                // taken from the profile only when it is at least 120. Weight and gender are
                // always taken from the profile when one exists.
                int weight = 60;
                int height = 170;
                int gender = 0;
                if (userInfo != null) {
                    if (userInfo.getHeight() >= 120) {
                        height = userInfo.getHeight();
                    }
                    weight = (int) userInfo.getWeight();
                    gender = userInfo.getGender();
                }
                int lastStepNumber = 0;
                for (int i = 0; i < mHttpDatas.size(); i++) {
                    SportExtraData entity = mHttpDatas.get(i);
                    mHeartBuffers.append(entity.getHeart());
                    int stepNumber = entity.getStepNumber();
                    int currentStep = stepNumber - lastStepNumber;
                    // A drop in the cumulative count gives a negative difference, which is stored
                    // as 0 rather than a negative step count. The first entry's difference is its
                    // raw count, because lastStepNumber starts at 0.
                    if (currentStep < 0) {
                        currentStep = 0;
                    }
                    mStepBuffers.append(currentStep);
                    // Step values are cumulative, so each entry stores the difference from the
                    // previous one. For a weight of 60 the factor is 0.005895 + 45 * 0.000693 =
                    // 0.03708 kcal per step, so 100 steps give 3.708.
                    double calorie = currentStep * (0.005895 + (weight - 15) * 0.000693);
                    // The value is rounded to three decimals with an English locale, so the
                    // decimal point is always '.' for parseDouble. Appending the parsed double
                    // drops trailing zeros, so 3.700 is stored as "3.7".
                    mCalorieBuffers.append(Double.parseDouble(String.format(Locale.ENGLISH, "%1$.3f", calorie)));
                    // Separators go only between entries. An empty query result leaves all three
                    // detail strings empty.
                    if (i != mHttpDatas.size() - 1) {
                        mHeartBuffers.append(",");
                        mStepBuffers.append(",");
                        mCalorieBuffers.append(",");
                    }
                    lastStepNumber = stepNumber;
                }

                // The heart data length follows the last pace field (bytes 43-44). It sets how
                // many further packets are expected for this sport.
                int heart_data_length = NumberUtils.bytesToInt(bytes, 45);

                expectedCount=heart_data_length;
                currentSport =new SportDetailData();
                currentSport.setMac(UserOperationManager.get().getMac());
                currentSport.setMid(UserOperationManager.get().getUid());
                currentSport.setDuration(sport_duration);
                currentSport.setPace(sport_pace_split_3);

                // Integer division guarded against zero steps. For example, 1000 distance over
                // 1500 steps gives a stride of 0.
                currentSport.setStride(sport_steps==0?0:sport_distance/sport_steps);
                currentSport.setCadence(sport_cadence);
                currentSport.setDateTimes(beginTime);
                currentSport.setSportTimes(DateUtils.toTimestampWithPattern(beginTime,"yyyy-MM-dd HH:mm:ss"));
                currentSport.setCalorieDetails(mCalorieBuffers.toString());
                currentSport.setStepFrequencyDetails(mStepBuffers.toString());
                currentSport.setHeart(avg_hr);
                // The minimum heart value is filled from the recovery heart rate byte.
                currentSport.setMinHeart(rec_hr);
                currentSport.setMaxHeart(max_hr);
                currentSport.setHeartDetails(mHeartBuffers.toString());
                // Pace strings are written in the order split 2, split 3, split 1, formatted as
                // minutes and seconds. For example, 330 becomes "05'30''".
                String paceDetails = String.format(Locale.ENGLISH,"%1$02d'%2$02d''",sport_pace_split_2/60,sport_pace_split_2%60);
                paceDetails +=","+ String.format(Locale.ENGLISH,"%1$02d'%2$02d''",sport_pace_split_3/60,sport_pace_split_3%60);
                paceDetails +=","+ String.format(Locale.ENGLISH,"%1$02d'%2$02d''",sport_pace_split_1/60,sport_pace_split_1%60);
                currentSport.setPaceDetails(paceDetails);
                currentSport.setDeviceType(0);
                currentSport.setSportType(sportType);
                currentSport.setDistance(sport_distance);
                // The device calorie value is scaled down by 1000, so 250000 is stored as 250.0.
                currentSport.setCalorie(sport_calorie/1000.0);
                currentSport.setSpeed(calculateSpeed(sport_distance,sport_duration));
                currentSport.setSpeedDetails("");
                currentSport.setStrideDetails("");
                currentSport.setAltitudeDetails("");
                currentSport.setStepNumber(sport_steps);

                // With no heart data to follow, the record is complete. The counters are reset and
                // it is uploaded at once. Otherwise syncing stays true while further packets are
                // awaited.
                if (heart_data_length <= 0) {
                    currentSport.setSportTrajectoryDetails("");
                    currentSport.setHasDetail(0);
                    trajectoryCount = 0;
                    expectedCount = 0;
                    syncing = false;
                    LogUtils.logTag(TAG2, "mSportDetailData = "+currentSport.toString());
                    addDisposable(Flowable.just(currentSport)
                            .map(sportDetailData -> uploadSportDetail2(sportDetailData))
                            .compose(RxSchedulers.ioToMainTransformer())
                            .subscribe(simpleHttpDatas -> postSportData4(simpleHttpDatas), throwable -> dropSportUploadError(throwable)));
                    return;
                }
                syncing=true;
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    public void parseSystemSettings(byte[] bytes){
        LogUtils.logClass(getClass(),"系统设置语言:"+bytes[0]);
        LogUtils.logClass(getClass(),"系统设置小时制:" +bytes[1]);
        LogUtils.logClass(getClass(),"系统设置亮屏:"+bytes[2]);
        LogUtils.logClass(getClass(),"系统设置手机配对:" +bytes[3]);

        // Stores true only when byte 1 is 0.
        SPUtils.putBoolean(context,"time_system",bytes[1]==0);
        EventBus.getDefault().post(new EventMessage("receive_change_time_system"));
    }

    public void parseUserInfo(byte[] bytes){
        LogUtils.logClass(getClass(),"用户性别:"+(bytes[0]&0xff));
        LogUtils.logClass(getClass(),"用户年龄:" +(bytes[1]&0xff));
        LogUtils.logClass(getClass(),"用户身高:"+(bytes[2]&0xff));
        LogUtils.logClass(getClass(),"用户体重:" +(bytes[3]&0xff));
        LogUtils.logClass(getClass(),"用户步数:" +(NumberUtils.bytesToInt(bytes,4)));

    }

    @Override
    public void onGpsMinuteData(BluetoothPacket packet) {
        byte[] f = packet.getData();
        // Layout: a 4-byte sport id, a 1-byte record count at offset 4, then 18-byte records. For
        // example, 3 records need at least 59 bytes.
        if (f == null || f.length < 5) {
            return;
        }
        long sport_id = NumberUtils.readLong(f, 0);
        int split_num = f[4] & 0xff;
        LogUtils.logMessage("gps_log","gps 分钟数据21sport_id:"+sport_id);
        if (f.length < split_num * 18 + 5) {
            return;
        }
        SportDetailData sport = ((HealthDataModel) model).querySportDetail(sport_id);
        if (sport == null) return;
        // Records whose sport type is 0 are not updated.
        if (sport.getSportType() == 0) return;
        currentSport = sport;
        currentSport.setSport_id(sport_id);
        currentSport.setMac(UserOperationManager.get().getMac());
        currentSport.setMid(UserOperationManager.get().getUid());
        clearGpsIfChanged(currentSport);

        String oldData = currentSport.getGpsMinuteArr();
        if (oldData==null){
            oldData="";
        }

        // New records are appended to those already stored. A comma separates batches and records,
        // and '|' separates the fields within a record.
        StringBuilder builder = new StringBuilder(oldData);
        if (!oldData.isEmpty()){
            builder.append(",");
        }


        // Each 18-byte record is 4+2+2+2+4+4 bytes, starting at offset 5.
        for (int i = 0; i < split_num; i++) {
            int offset = i * 18;
            long start_time = NumberUtils.readLong(f, offset + 5);
            int busgpsleven = NumberUtils.readShort(f, offset + 9);

            int nYaw = NumberUtils.readShort(f, offset + 11);
            int dGpsSpeed = NumberUtils.readShort(f, offset + 13);

            int nHeartRate = NumberUtils.readInt(f, offset + 15);

            long timeStamp = NumberUtils.readLong(f, offset + 19);

            builder.append(start_time);
            builder.append("|");
            builder.append(busgpsleven);
            builder.append("|");
            builder.append(nYaw);
            builder.append("|");
            builder.append(dGpsSpeed);
            builder.append("|");
            builder.append(nHeartRate);
            builder.append("|");
            builder.append(timeStamp);
            if (i!=split_num-1){
                builder.append(",");
            }
        }
        LogUtils.logMessage("gps_log","gps 分钟数据2:"+ builder.toString().split(",").length);
        currentSport.setGpsMinuteArr(builder.toString());
        addDisposable(Flowable.just(currentSport).map(
                        sportDetailData -> saveSportDetail4(sportDetailData))
                .compose(RxSchedulers.ioToMainTransformer())
                .subscribe(detail -> onSportDetailError(detail), throwable -> onStravaSaveError(throwable)));
    }

    public void parseDrinkReminder(byte[] bytes){
        LogUtils.logClass(getClass(),"喝水提醒开关:"+bytes[0]);
        LogUtils.logClass(getClass(),"喝水提醒开始小时:" +bytes[1]);
        LogUtils.logClass(getClass(),"喝水提醒开始分钟:"+bytes[2]);
        LogUtils.logClass(getClass(),"喝水提醒结束小时:" +bytes[3]);
        LogUtils.logClass(getClass(),"喝水提醒结束分钟:" +bytes[4]);
        LogUtils.logClass(getClass(),"喝水提醒重复:" +NumberUtils.toBinaryString(bytes[5]).substring(0,7));

        int frequency ;
        // The byte order of the interval depends on the watch type. Type 3 is big-endian at bytes
        // 6-7; all others are little-endian.
        if (WatchBleManager.getInstance().getWatchType()== 3){
            frequency = bytes[6]<<8 & 0xff00 ;
            frequency |= (bytes[7]& 0xff);
            LogUtils.logClass(getClass(),"喝水提醒间隔:" +frequency);
        }else {
            frequency = bytes[7]<<8 & 0xff00 ;
            frequency |= (bytes[6]& 0xff);
            LogUtils.logClass(getClass(),"喝水提醒间隔:" +frequency);
        }
        int startHour = bytes[1];
        int startMinute = bytes[2];
        int endHour = bytes[3];
        int endMinute = bytes[4];
        if (WatchBleManager.getInstance().getWatchType()==3){
            frequency = bytes[6]<<8 & 0xff00 ;
            frequency |= (bytes[7]& 0xff);
        }else {
            frequency = bytes[7]<<8 & 0xff00 ;
            frequency |= (bytes[6]& 0xff);
        }
        // Bytes are signed, so raw values of 128 or more arrive negative and are reset to 0 along
        // with the out-of-range values.
        if (startHour>23||startHour<0){
            startHour=0;
        }
        if (startMinute>59||startMinute<0){
            startMinute=0;
        }
        if (endHour>23||endHour<0){
            endHour=0;
        }
        if (endMinute>59||endMinute<0){
            endMinute=0;
        }
        // Only intervals from the selectable list are kept. Anything else, including 0, ends up as
        // 30. For example, 45 is not in the list, so 30 is stored.
        List<String> times = NumberUtils.getDrinkIntervals();
        boolean found = false;
        for (int i = 0; i < times.size(); i++) {
            if (frequency==Integer.parseInt(times.get(i))){
                found = true;
                break;
            }
        }
        // 不在可选间隔列表中的值视为无效
        if (!found) {
            frequency = 0;
        }
        if (frequency == 0) {
            frequency = 30;
        }
        // The switch is on only when byte 0 is exactly 1. The repeat pattern is the first 7
        // characters of the bit string of byte 5.
        SPUtils.getEditor(context)
                .putBoolean("DRINK_SWITCH",bytes[0]==1)
                .putString("DRINK_REPEAT_WEEK", NumberUtils.toBinaryString(bytes[5]).substring(0,7))
                .putInt("DRINK_START_TIME",startHour)
                .putInt("DRINK_START_TIME_MIN",startMinute)
                .putInt("DRINK_STOP_TIME",endHour)
                .putInt("DRINK_STOP_TIME_MIN",endMinute)
                .putInt("DRINK_FREQUENCY",frequency)
                .apply();

        EventBus.getDefault().post(new EventMessage("receive_change_water"));
    }


    @Override
    public void onGpsRoundData(BluetoothPacket packet) {
        byte[] f = packet.getData();

        if (f == null || f.length < 5) {
            return;
        }

        // 解析 sport_id
        long sport_id = NumberUtils.readLong(f, 0);

        // 解析 split_num
        int split_num = f[4] & 0xff;
        LogUtils.logMessage("gps_log","gps 圈数数据sport_id:"+sport_id);
        // 校验数据长度
        if (f.length < split_num * 28 + 5) {
            return; // 错误：数据长度不足
        }

        SportDetailData sport = ((HealthDataModel) model)
                .querySportDetail(sport_id);
        if (sport == null) return;
        if (sport.getSportType() == 0) return;
        currentSport = sport;

        currentSport.setSport_id(sport_id);
        currentSport.setMac(UserOperationManager.get().getMac());
        currentSport.setMid(UserOperationManager.get().getUid());
        clearGpsIfChanged(currentSport);

        String oldData = currentSport.getGpsRoundArr();
        if (oldData==null){
            oldData="";
        }

        StringBuilder builder = new StringBuilder(oldData);
        if (!oldData.isEmpty()){
            builder.append(",");
        }

        for (int i = 0; i < split_num; i++) {
            int offset = i * 28;
            int offset2 = offset + 5;

            // start_time
            long start_time = NumberUtils.readLong(f, offset2);
            offset2 += 4;

            // split_hr_hr
            int split_hr_hr = NumberUtils.readShort(f, offset2);
            offset2 += 2;

            // split_hr_mi
            int split_hr_mi = NumberUtils.readShort(f, offset2);
            offset2 += 2;

            // split_hr_sec
            int split_hr_sec = NumberUtils.readShort(f, offset2);
            offset2 += 2;

            // split_unit_dis_s
            int split_unit_dis_s = NumberUtils.readShort(f, offset2);
            offset2 += 2;

            // split_dis_dis
            int split_dis_dis = NumberUtils.readShort(f, offset2);
            offset2 += 2;

            // avg_pace
            int avg_pace = NumberUtils.readShort(f, offset2);
            offset2 += 2;

            // split_sport_dis
            int split_sport_dis = NumberUtils.readShort(f, offset2);
            offset2 += 2;

            // split_gps_sche
            int split_gps_sche = NumberUtils.readShort(f, offset2);
            offset2 += 2;

            // avg_speed
            int avg_speed = NumberUtils.readShort(f, offset2);
            offset2 += 2;

            // sport_kcal
            int sport_kcal = NumberUtils.readShort(f, offset2);
            offset2 += 2;

            // start_time2
            long start_time2 = NumberUtils.readLong(f, offset2);


            builder.append(start_time);
            builder.append("|");
            builder.append(split_hr_hr);
            builder.append("|");
            builder.append(split_hr_mi);
            builder.append("|");
            builder.append(split_hr_sec);
            builder.append("|");
            builder.append(split_unit_dis_s);
            builder.append("|");
            builder.append(split_dis_dis);
            builder.append("|");
            builder.append(avg_pace);
            builder.append("|");
            builder.append(split_sport_dis);
            builder.append("|");
            builder.append(split_gps_sche);
            builder.append("|");
            builder.append(avg_speed);
            builder.append("|");
            builder.append(sport_kcal);
            builder.append("|");
            builder.append(start_time2);
            if (i!=split_num-1){
                builder.append(",");
            }
        }

        // 保存运动记录分圈数据
        currentSport.setGpsRoundArr(builder.toString());
        addDisposable(Flowable.just(currentSport)
                .map(sportDetailData -> saveSportDetail3(sportDetailData))
                .compose(RxSchedulers.ioToMainTransformer())
                .subscribe(detail -> onSportDetailLoaded(detail), throwable -> handleDeleteError(throwable)));
    }


    @Override
    public void onMtkOxygenData(String[] str) {
        // The third field is taken as the GPS id.
        String gps_id = str[2];


        addDisposable(Flowable.just(gps_id)
                .map(sportDetailData -> parseMtkOxygen(sportDetailData))
                .compose(RxSchedulers.ioToMainTransformer())
                .subscribe(simpleHttpDatas -> postMtkOxygen(simpleHttpDatas), throwable -> onDataError(throwable)));
    }

    @Override
    public void parseFirmwareInfo(byte[] f) {

        int main_version;
        String version;
        int update_platform;
        int device_code1;
        int device_code2;
        int device_code3;
        // The version is built from signed bytes 5-7, so 1, 2, 3 gives "1.2.3".
        main_version = f[5];
        int sub_ver1 = f[6];
        int sub_ver2 = f[7];
        version = main_version+"."+sub_ver1+"."+sub_ver2;
        LogUtils.logClass(getClass(),"固件信息版本: "+version);
        update_platform = f[8];
        LogUtils.logClass(getClass(),"升级平台: "+update_platform);

        // The device code is a 24-bit big-endian value from bytes 9-11. For example, 0x01 0x02
        // 0x03 gives 66051.
        device_code1 = (int) (f[9]<<16 & 0xff0000);
        device_code2 = (int) (f[10]<<8 & 0xff00);
        device_code3 = (int) (f[11] & 0xff);
        int deviceCode = device_code1|device_code2|device_code3;

        SPUtils.getFileEditor(context,"FIRMWARE_INFO").putString("FIRMWARE_VERSION",version)
                .putInt("FIRMWARE_TYPE",update_platform)
                .putString("FIRMWARE_CODE",deviceCode+"")
                .apply();
        LogUtils.logClass(getClass(),"手环序列号："+deviceCode);
        EventBus.getDefault().post(new EventMessage("receive_device_version"));

        int watchType = WatchBleManager.getInstance().getWatchType();
        String saleVersion;
        // Watch type 1 reports WATCH_TYPE_ONE; every other type reports DEFAULT.
        if (watchType == 1) {
            saleVersion = DeviceInfo2.WATCH_TYPE_ONE.toString();
        } else {
            saleVersion = DeviceInfo2.DEFAULT.toString();
        }
        // Without a stored bind flag the device is bound; otherwise the existing binding is
        // updated. The range is set in both cases.
        Boolean isBind = (Boolean) SPUtils.getValue(context,"bind_device",Boolean.FALSE);
        if (!isBind){
            bindDevice(watchType, deviceCode, saleVersion, version);
        }else {
            updateBoundDevice(watchType, deviceCode, saleVersion, version);
        }
        setDeviceRange(watchType,deviceCode);
    }



    @Override
    public void onNewEcgData(BluetoothPacket packet) {
        byte[] f = packet.getData();
        if (f == null) {
            return;
        }
        if (f.length == 0){
            return;
        }
        // The ECG index is read from byte 6 of the payload.
        int ecgIndex = f[6] & 0xff;
        EventBus.getDefault().post(new EventMessage("receive_frk_new_ecg_data",ecgIndex));
    }

    @Override
    public void resetCurrentSportId() {
        // -1 means no sport is currently selected.
        currentSportId = -1L;
    }

    @Override
    public void onHistoryBloodOxygen(List<CRPHistoryBloodOxygenInfo> infoList) {
        // Each entry is mapped on its own. An error from any entry ends the stream, so later
        // entries are not posted.
        addDisposable(Flowable.fromIterable(infoList)
                .map(info -> buildOxygenData(info))
                .compose(RxSchedulers.ioToMainTransformer())
                .subscribe(simpleHttpDatas -> postOxygenData2(simpleHttpDatas), throwable -> ignoreSportPostError(throwable)));
    }

    @Override
    public void onTemperatureData(byte[] f) {
        addDisposable(Flowable.just(f)
                .map(bytes -> parseTemperature(f, bytes))
                .compose(RxSchedulers.ioToMainTransformer())
                .subscribe(simpleHttpDatas -> onTemperatureParsed(simpleHttpDatas), throwable -> onTemperatureError(throwable)));
    }

    /**
     * Only the watch type and device code are passed on. saleVersion and version are not used
     * here.
     */
    public void updateBoundDevice(int watchType, int deviceCode, String saleVersion, String version) {
        updateDeviceInfo(watchType, deviceCode);
    }

    public void getStravaToken(String stravaCode) {
        addDisposable(((HealthDataModel)model).requestStravaToken(stravaCode)
                .compose(RxSchedulers.ioToMainTransformer())
                .subscribe(response -> handleStravaTokenResponse(response), throwable -> handleStravaTokenError(throwable)));

    }
}
