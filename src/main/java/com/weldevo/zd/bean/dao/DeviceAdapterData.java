package com.weldevo.zd.bean.dao;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Generated;
import org.greenrobot.greendao.annotation.Id;

@Entity
public class DeviceAdapterData {

    @Id
    private Long id;

    //创建时间
    private String createTime;

    //更新时间
    private String updateTime;

    //序列号
    private int number;

    //设备对应id
    private int devicePlan;

    //PlanType
    private int planType;

    //名称
    private String name;

    //固件更新
    private boolean fwUpdate;

    //手环寻找
    private boolean findBracelet;

    //消息提醒
    private boolean messagerNotification;

    //闹钟提醒
    private boolean alarm;

    //久坐提醒
    private boolean sedentaryReminder;

    //达标提醒
    private boolean targetReachingReminder;

    //音乐控制
    private boolean music;

    //远程拍照
    private boolean photo;

    private boolean wristScreen;

    //手环复位
    private boolean reset;

    //心率
    private boolean heart;

    //血压
    private boolean bloodpressure;

    //血氧
    private boolean bloodoxygen;

    //运动
    private boolean sport;

    //睡眠
    private boolean sleep;

    //天气推送
    private boolean weatherForecast;

    //勿扰模式
    private boolean notDisturbMode;

    //表盘下载
    private boolean dialCenter;

    //喝水提醒
    private boolean drinkingWaterReminder;

    //体温
    private boolean temperature;

    //心电
    private boolean heartCheck;

    //微信运动
    private boolean wechatSport;

    //相机开关
    private boolean cameraSwitch;

    //ECG
    private boolean ecg;

    //xFW升级
    private boolean xFwUpdate;

    //x表盘升级
    private boolean xDialCenter;

    //目标提醒
    private boolean goalSetting;

    //女性助手
    private boolean menstrualAssistant;

    //支持提醒模式
    private boolean reminderMode;

    //电话联系人最大数
    private Integer maxContact;

    private Integer newFwUpdate;

    //新版新表盘中心
    private Integer newDialCenter;

    //蓝牙通话
    private boolean bluetoothCall;

    //心率启停
    private boolean heartStart;

    //血氧启停
    private boolean bloodOxygenStart;

    //血压启停
    private boolean bloodPressureStart;

    //脂肪
    private boolean bodyFat;

    //体重
    private boolean bodyWeight;

    //MET
    private boolean mett;

    //疲劳程度
    private boolean fatigue;

    //天气设置
    private boolean weatherSetting;

    private String icon;

    private String ext;

    private boolean nfc;

    @Generated(hash = 1002669139)
    public DeviceAdapterData(Long id, String createTime, String updateTime,
            int number, int devicePlan, int planType, String name, boolean fwUpdate,
            boolean findBracelet, boolean messagerNotification, boolean alarm,
            boolean sedentaryReminder, boolean targetReachingReminder, boolean music,
            boolean photo, boolean wristScreen, boolean reset, boolean heart,
            boolean bloodpressure, boolean bloodoxygen, boolean sport,
            boolean sleep, boolean weatherForecast, boolean notDisturbMode,
            boolean dialCenter, boolean drinkingWaterReminder, boolean temperature,
            boolean heartCheck, boolean wechatSport, boolean cameraSwitch,
            boolean ecg, boolean xFwUpdate, boolean xDialCenter,
            boolean goalSetting, boolean menstrualAssistant, boolean reminderMode,
            Integer maxContact, Integer newFwUpdate, Integer newDialCenter,
            boolean bluetoothCall, boolean heartStart, boolean bloodOxygenStart,
            boolean bloodPressureStart, boolean bodyFat, boolean bodyWeight,
            boolean mett, boolean fatigue, boolean weatherSetting, String icon,
            String ext, boolean nfc) {
        this.id = id;
        this.createTime = createTime;
        this.updateTime = updateTime;
        this.number = number;
        this.devicePlan = devicePlan;
        this.planType = planType;
        this.name = name;
        this.fwUpdate = fwUpdate;
        this.findBracelet = findBracelet;
        this.messagerNotification = messagerNotification;
        this.alarm = alarm;
        this.sedentaryReminder = sedentaryReminder;
        this.targetReachingReminder = targetReachingReminder;
        this.music = music;
        this.photo = photo;
        this.wristScreen = wristScreen;
        this.reset = reset;
        this.heart = heart;
        this.bloodpressure = bloodpressure;
        this.bloodoxygen = bloodoxygen;
        this.sport = sport;
        this.sleep = sleep;
        this.weatherForecast = weatherForecast;
        this.notDisturbMode = notDisturbMode;
        this.dialCenter = dialCenter;
        this.drinkingWaterReminder = drinkingWaterReminder;
        this.temperature = temperature;
        this.heartCheck = heartCheck;
        this.wechatSport = wechatSport;
        this.cameraSwitch = cameraSwitch;
        this.ecg = ecg;
        this.xFwUpdate = xFwUpdate;
        this.xDialCenter = xDialCenter;
        this.goalSetting = goalSetting;
        this.menstrualAssistant = menstrualAssistant;
        this.reminderMode = reminderMode;
        this.maxContact = maxContact;
        this.newFwUpdate = newFwUpdate;
        this.newDialCenter = newDialCenter;
        this.bluetoothCall = bluetoothCall;
        this.heartStart = heartStart;
        this.bloodOxygenStart = bloodOxygenStart;
        this.bloodPressureStart = bloodPressureStart;
        this.bodyFat = bodyFat;
        this.bodyWeight = bodyWeight;
        this.mett = mett;
        this.fatigue = fatigue;
        this.weatherSetting = weatherSetting;
        this.icon = icon;
        this.ext = ext;
        this.nfc = nfc;
    }

    @Generated(hash = 1282425860)
    public DeviceAdapterData() {
    }

    public void initDeviceAdapterData(){
        number=-1;
        devicePlan=-1;
        planType=-1;
        name="";
        fwUpdate=false;
        findBracelet=true;
        messagerNotification=true;
        alarm=false;
        sedentaryReminder=false;
        targetReachingReminder=false;
        music=false;
        photo=true;
        wristScreen=false;
        reset=false;
        heart=false;
        bloodpressure=false;
        bloodoxygen=false;
        sport=true;
        sleep=true;
        weatherForecast=false;
        notDisturbMode=false;
        dialCenter=false;
        drinkingWaterReminder=false;
        temperature=false;
        heartCheck=false;
        ecg=false;
        wechatSport=false;
        cameraSwitch=false;
        xDialCenter=false;
        xFwUpdate=false;
        goalSetting=false;
        menstrualAssistant=false;
        reminderMode=false;
        maxContact=null;
        newFwUpdate=0;
        newDialCenter=0;
        bluetoothCall=false;
        heartStart=false;
        bloodOxygenStart=false;
        bloodPressureStart=false;
        bodyFat=false;
        bodyWeight=false;
        mett=false;
        fatigue=false;
        weatherSetting=false;
        icon=null;
        nfc=false;
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getCreateTime() {
        return this.createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getUpdateTime() {
        return this.updateTime;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    public int getNumber() {
        return this.number;
    }

    public void setNumber(int number) {
        this.number = number;
    }

    public int getDevicePlan() {
        return this.devicePlan;
    }

    public void setDevicePlan(int devicePlan) {
        this.devicePlan = devicePlan;
    }

    public int getPlanType() {
        return this.planType;
    }

    public void setPlanType(int planType) {
        this.planType = planType;
    }

    public String getName() {
        return this.name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean getFwUpdate() {
        return this.fwUpdate;
    }

    public void setFwUpdate(boolean fwUpdate) {
        this.fwUpdate = fwUpdate;
    }

    public boolean getFindBracelet() {
        return this.findBracelet;
    }

    public void setFindBracelet(boolean findBracelet) {
        this.findBracelet = findBracelet;
    }

    public boolean getMessagerNotification() {
        return this.messagerNotification;
    }

    public void setMessagerNotification(boolean messagerNotification) {
        this.messagerNotification = messagerNotification;
    }

    public boolean getAlarm() {
        return this.alarm;
    }

    public void setAlarm(boolean alarm) {
        this.alarm = alarm;
    }

    public boolean getSedentaryReminder() {
        return this.sedentaryReminder;
    }

    public void setSedentaryReminder(boolean sedentaryReminder) {
        this.sedentaryReminder = sedentaryReminder;
    }

    public boolean getTargetReachingReminder() {
        return this.targetReachingReminder;
    }

    public void setTargetReachingReminder(boolean targetReachingReminder) {
        this.targetReachingReminder = targetReachingReminder;
    }

    public boolean getMusic() {
        return this.music;
    }

    public void setMusic(boolean music) {
        this.music = music;
    }

    public boolean getPhoto() {
        return this.photo;
    }

    public void setPhoto(boolean photo) {
        this.photo = photo;
    }

    public boolean getWristScreen() {
        return this.wristScreen;
    }

    public void setWristScreen(boolean wristScreen) {
        this.wristScreen = wristScreen;
    }

    public boolean getReset() {
        return this.reset;
    }

    public void setReset(boolean reset) {
        this.reset = reset;
    }

    public boolean getHeart() {
        return this.heart;
    }

    public void setHeart(boolean heart) {
        this.heart = heart;
    }

    public boolean getBloodpressure() {
        return this.bloodpressure;
    }

    public void setBloodpressure(boolean bloodpressure) {
        this.bloodpressure = bloodpressure;
    }

    public boolean getBloodoxygen() {
        return this.bloodoxygen;
    }

    public void setBloodoxygen(boolean bloodoxygen) {
        this.bloodoxygen = bloodoxygen;
    }

    public boolean getSport() {
        return this.sport;
    }

    public void setSport(boolean sport) {
        this.sport = sport;
    }

    public boolean getSleep() {
        return this.sleep;
    }

    public void setSleep(boolean sleep) {
        this.sleep = sleep;
    }

    public boolean getWeatherForecast() {
        return this.weatherForecast;
    }

    public void setWeatherForecast(boolean weatherForecast) {
        this.weatherForecast = weatherForecast;
    }

    public boolean getNotDisturbMode() {
        return this.notDisturbMode;
    }

    public void setNotDisturbMode(boolean notDisturbMode) {
        this.notDisturbMode = notDisturbMode;
    }

    public boolean getDialCenter() {
        return this.dialCenter;
    }

    public void setDialCenter(boolean dialCenter) {
        this.dialCenter = dialCenter;
    }

    public boolean getDrinkingWaterReminder() {
        return this.drinkingWaterReminder;
    }

    public void setDrinkingWaterReminder(boolean drinkingWaterReminder) {
        this.drinkingWaterReminder = drinkingWaterReminder;
    }

    public boolean getTemperature() {
        return this.temperature;
    }

    public void setTemperature(boolean temperature) {
        this.temperature = temperature;
    }

    public boolean getHeartCheck() {
        return this.heartCheck;
    }

    public void setHeartCheck(boolean heartCheck) {
        this.heartCheck = heartCheck;
    }

    public boolean getWechatSport() {
        return this.wechatSport;
    }

    public void setWechatSport(boolean wechatSport) {
        this.wechatSport = wechatSport;
    }

    public boolean getCameraSwitch() {
        return this.cameraSwitch;
    }

    public void setCameraSwitch(boolean cameraSwitch) {
        this.cameraSwitch = cameraSwitch;
    }

    public boolean getEcg() {
        return this.ecg;
    }

    public void setEcg(boolean ecg) {
        this.ecg = ecg;
    }

    public boolean getXFwUpdate() {
        return this.xFwUpdate;
    }

    public void setXFwUpdate(boolean xFwUpdate) {
        this.xFwUpdate = xFwUpdate;
    }

    public boolean getXDialCenter() {
        return this.xDialCenter;
    }

    public void setXDialCenter(boolean xDialCenter) {
        this.xDialCenter = xDialCenter;
    }

    public boolean getGoalSetting() {
        return this.goalSetting;
    }

    public void setGoalSetting(boolean goalSetting) {
        this.goalSetting = goalSetting;
    }

    public boolean isFwUpdate() {
        return this.fwUpdate;
    }

    public boolean isFindBracelet() {
        return this.findBracelet;
    }

    public boolean isMessagerNotification() {
        return this.messagerNotification;
    }

    public boolean isAlarm() {
        return this.alarm;
    }

    public boolean isSedentaryReminder() {
        return this.sedentaryReminder;
    }

    public boolean isTargetReachingReminder() {
        return this.targetReachingReminder;
    }

    public boolean isMusic() {
        return this.music;
    }

    public boolean isPhoto() {
        return this.photo;
    }

    public boolean isWristScreen() {
        return this.wristScreen;
    }

    public boolean isReset() {
        return this.reset;
    }

    public boolean isHeart() {
        return this.heart;
    }

    public boolean isBloodpressure() {
        return this.bloodpressure;
    }

    public boolean isBloodoxygen() {
        return this.bloodoxygen;
    }

    public boolean isSport() {
        return this.sport;
    }

    public boolean isSleep() {
        return this.sleep;
    }

    public boolean isWeatherForecast() {
        return this.weatherForecast;
    }

    public boolean isNotDisturbMode() {
        return this.notDisturbMode;
    }

    public boolean isDialCenter() {
        return this.dialCenter;
    }

    public boolean isDrinkingWaterReminder() {
        return this.drinkingWaterReminder;
    }

    public boolean isTemperature() {
        return this.temperature;
    }

    public boolean isHeartCheck() {
        return this.heartCheck;
    }

    public boolean isWechatSport() {
        return this.wechatSport;
    }

    public boolean isCameraSwitch() {
        return this.cameraSwitch;
    }

    public boolean isEcg() {
        return this.ecg;
    }

    public boolean isxFwUpdate() {
        return this.xFwUpdate;
    }

    public void setxFwUpdate(boolean xFwUpdate) {
        this.xFwUpdate = xFwUpdate;
    }

    public boolean isxDialCenter() {
        return this.xDialCenter;
    }

    public void setxDialCenter(boolean xDialCenter) {
        this.xDialCenter = xDialCenter;
    }

    public boolean isGoalSetting() {
        return this.goalSetting;
    }

    public boolean isMenstrualAssistant() {
        return this.menstrualAssistant;
    }

    public void setMenstrualAssistant(boolean menstrualAssistant) {
        this.menstrualAssistant = menstrualAssistant;
    }

    public boolean getMenstrualAssistant() {
        return this.menstrualAssistant;
    }

    public boolean isReminderMode() {
        return this.reminderMode;
    }

    public void setReminderMode(boolean reminderMode) {
        this.reminderMode = reminderMode;
    }

    public Integer getMaxContact() {
        return this.maxContact;
    }

    public void setMaxContact(Integer maxContact) {
        this.maxContact = maxContact;
    }

    public Integer getNewFwUpdate() {
        return this.newFwUpdate;
    }

    public void setNewFwUpdate(Integer newFwUpdate) {
        this.newFwUpdate = newFwUpdate;
    }

    public Integer getNewDialCenter() {
        return this.newDialCenter;
    }

    public void setNewDialCenter(Integer newDialCenter) {
        this.newDialCenter = newDialCenter;
    }

    public boolean getReminderMode() {
        return this.reminderMode;
    }

    public boolean isBluetoothCall() {
        return this.bluetoothCall;
    }

    public void setBluetoothCall(boolean bluetoothCall) {
        this.bluetoothCall = bluetoothCall;
    }

    public boolean isHeartStart() {
        return this.heartStart;
    }

    public void setHeartStart(boolean heartStart) {
        this.heartStart = heartStart;
    }

    public boolean isBloodOxygenStart() {
        return this.bloodOxygenStart;
    }

    public void setBloodOxygenStart(boolean bloodOxygenStart) {
        this.bloodOxygenStart = bloodOxygenStart;
    }

    public boolean isBloodPressureStart() {
        return this.bloodPressureStart;
    }

    public void setBloodPressureStart(boolean bloodPressureStart) {
        this.bloodPressureStart = bloodPressureStart;
    }

    public boolean isBodyFat() {
        return this.bodyFat;
    }

    public void setBodyFat(boolean bodyFat) {
        this.bodyFat = bodyFat;
    }

    public boolean isBodyWeight() {
        return this.bodyWeight;
    }

    public void setBodyWeight(boolean bodyWeight) {
        this.bodyWeight = bodyWeight;
    }

    public boolean isMett() {
        return this.mett;
    }

    public void setMett(boolean mett) {
        this.mett = mett;
    }

    public boolean isFatigue() {
        return this.fatigue;
    }

    public void setFatigue(boolean fatigue) {
        this.fatigue = fatigue;
    }

    public boolean isWeatherSetting() {
        return this.weatherSetting;
    }

    public void setWeatherSetting(boolean weatherSetting) {
        this.weatherSetting = weatherSetting;
    }

    public boolean getBluetoothCall() {
        return this.bluetoothCall;
    }

    public boolean getHeartStart() {
        return this.heartStart;
    }

    public boolean getBloodOxygenStart() {
        return this.bloodOxygenStart;
    }

    public boolean getBloodPressureStart() {
        return this.bloodPressureStart;
    }

    public boolean getBodyFat() {
        return this.bodyFat;
    }

    public boolean getBodyWeight() {
        return this.bodyWeight;
    }

    public boolean getMett() {
        return this.mett;
    }

    public boolean getFatigue() {
        return this.fatigue;
    }

    public boolean getWeatherSetting() {
        return this.weatherSetting;
    }

    public String getIcon() {
        return this.icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getExt() {
        return this.ext;
    }

    public void setExt(String ext) {
        this.ext = ext;
    }

    public boolean getNfc() {
        return this.nfc;
    }

    public void setNfc(boolean nfc) {
        this.nfc = nfc;
    }

    @Override
    public String toString() {
        return "DeviceAdapterData{" +
                "id=" + id +
                ", createTime='" + createTime + '\'' +
                ", updateTime='" + updateTime + '\'' +
                ", number=" + number +
                ", devicePlan=" + devicePlan +
                ", planType=" + planType +
                ", name='" + name + '\'' +
                ", fwUpdate=" + fwUpdate +
                ", findBracelet=" + findBracelet +
                ", messagerNotification=" + messagerNotification +
                ", alarm=" + alarm +
                ", sedentaryReminder=" + sedentaryReminder +
                ", targetReachingReminder=" + targetReachingReminder +
                ", music=" + music +
                ", photo=" + photo +
                ", wristScreen=" + wristScreen +
                ", reset=" + reset +
                ", heart=" + heart +
                ", bloodpressure=" + bloodpressure +
                ", bloodoxygen=" + bloodoxygen +
                ", sport=" + sport +
                ", sleep=" + sleep +
                ", weatherForecast=" + weatherForecast +
                ", notDisturbMode=" + notDisturbMode +
                ", dialCenter=" + dialCenter +
                ", drinkingWaterReminder=" + drinkingWaterReminder +
                ", temperature=" + temperature +
                ", heartCheck=" + heartCheck +
                ", wechatSport=" + wechatSport +
                ", cameraSwitch=" + cameraSwitch +
                ", ecg=" + ecg +
                ", xFwUpdate=" + xFwUpdate +
                ", xDialCenter=" + xDialCenter +
                ", goalSetting=" + goalSetting +
                ", menstrualAssistant=" + menstrualAssistant +
                ", reminderMode=" + reminderMode +
                ", maxContact=" + maxContact +
                ", newFwUpdate=" + newFwUpdate +
                ", newDialCenter=" + newDialCenter +
                ", bluetoothCall=" + bluetoothCall +
                ", heartStart=" + heartStart +
                ", bloodOxygenStart=" + bloodOxygenStart +
                ", bloodPressureStart=" + bloodPressureStart +
                ", bodyFat=" + bodyFat +
                ", bodyWeight=" + bodyWeight +
                ", mett=" + mett +
                ", fatigue=" + fatigue +
                ", weatherSetting=" + weatherSetting +
                ", icon='" + icon + '\'' +
                ", ext='" + ext + '\'' +
                ", nfc=" + nfc +
                '}';
    }
}
