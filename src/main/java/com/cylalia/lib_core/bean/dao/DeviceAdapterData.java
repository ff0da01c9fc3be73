/*
 * Room entity for table device_adapter, describing what one watch supports. It holds 78 boolean
 * feature flags, several int and nullable Integer settings, a handful of strings, and an AppConfig
 * object stored through the converters named on the class. Each boolean has an isX getter, a getX
 * getter and a setter. Every getX copy is marked @Ignore, so only the isX form is visible to Room.
 * initDeviceAdapterData clears all the flags in place and sets updateTime to "0". It leaves the
 * key, the numeric settings, app and the other strings as they were.
 */
package com.cylalia.lib_core.bean.dao;

import androidx.room.Entity;
import androidx.room.Ignore;
import androidx.room.PrimaryKey;
import androidx.room.TypeConverters;
import com.cylalia.lib_core.bean.dao.room.Converters;
import com.cylalia.lib_core.http.bean.AppConfig;

/**
 * This class-level annotation makes Converters available to every field here. app is the only
 * field whose type Room cannot store on its own, so its column depends on a converter from that
 * class.
 */
@Entity(tableName = "device_adapter")
@TypeConverters(Converters.class)
public class DeviceAdapterData {

    /**
     * Null on a fresh object, so Room assigns the key on insert. initDeviceAdapterData never
     * touches it, so a reset object still refers to the same row when written back.
     */
    @PrimaryKey(autoGenerate = true)
    private Long id;
    private boolean alarm;
    private boolean alarm2;
    private boolean alexa;
    /**
     * Persisted through Converters rather than as separate columns. The field starts null and
     * stays null until setApp is called or a stored row supplies a value.
     */
    private AppConfig app;
    private boolean appFound;
    private boolean appHaveFun;
    private boolean appMember;
    private boolean appRecreational;
    private boolean appWatchFaceMember;
    private boolean appWatchFaceNonFree;
    private boolean appWatchGameMember;
    private boolean application;
    /**
     * bloodOxygenStart, bloodPressureStart and heartStart are separate fields from bloodoxygen,
     * bloodpressure and heart. Each is set only through its own setter, and initDeviceAdapterData
     * clears all six together.
     */
    private boolean bloodOxygenStart;
    private boolean bloodPressureStart;
    private boolean bloodoxygen;
    private boolean bloodpressure;
    /** The watch measures blood glucose (the Health tab shows its card). */
    private boolean bloodglucose;
    private boolean bluetoothCall;
    private boolean bodyFat;
    private boolean bodyWeight;
    private boolean bookTransfer;
    private boolean btAudio;
    private boolean cameraSwitch;
    private boolean cloudTrailRoute;
    private boolean contact;
    /**
     * An int, unlike the boolean contact flag above, so it can hold values other than on and off.
     * initDeviceAdapterData leaves it unchanged.
     */
    private int contactSwitch;
    private boolean convertVideo;
    /**
     * Stored as a String, not as a number or date type. initDeviceAdapterData leaves createTime as
     * it is but overwrites updateTime with the text "0".
     */
    private String createTime;
    private boolean customMaps;
    /**
     * devicePlan and number are plain ints, the same pair that ClockDialData stores for each dial.
     * Neither is cleared by initDeviceAdapterData, so a reset object keeps its identity.
     */
    private int devicePlan;
    private boolean dialCenter;
    private boolean dialClassify;
    private boolean drinkingWaterReminder;
    private boolean ecg;
    private boolean electricity;
    /**
     * Stored as free text with no parsing in this class. Like icon, name and store, it keeps its
     * value through initDeviceAdapterData.
     */
    private String ext;
    private boolean facebook;
    private boolean fatigue;
    private boolean findBracelet;
    private boolean fullBatteryLevel;
    private boolean fwUpdate;
    private boolean game;
    private boolean gestureControl;
    private boolean goalSetting;
    private boolean hasWeatherHour;
    private boolean heart;
    private boolean heartCheck;
    private boolean heartStart;
    private String icon;
    private boolean maps;
    /**
     * Boxed, so null means no value was given. Unboxing it to int without a null check throws
     * NullPointerException.
     */
    private Integer maxContact;
    private boolean menstrualAssistant;
    private boolean messageReply;
    private boolean messagerNotification;
    private boolean mett;
    private boolean music;
    private boolean musicTransfer;
    private String name;
    private boolean networkSharing;
    /**
     * newDialCenter and newFwUpdate are nullable Integers, kept separate from the boolean flags
     * dialCenter and fwUpdate.
     */
    private Integer newDialCenter;
    private Integer newFwUpdate;
    private boolean nfc;
    private boolean notDisturbMode;
    private boolean notifyMultiPacket;
    private int number;
    private boolean photo;
    /**
     * Another int setting outside the boolean flags. Like contactSwitch and watchMusic, it
     * survives initDeviceAdapterData untouched.
     */
    private int planType;
    private boolean realTimeSync;
    private boolean reminderMode;
    private boolean reset;
    private boolean sedentaryReminder;
    private boolean sleep;
    private boolean sn;
    private boolean sport;
    private boolean sportTracks;
    private String store;
    private boolean targetReachingReminder;
    private boolean temperature;
    private boolean timelyPhoto;
    private boolean transferImg;
    private boolean twsConnect;
    private boolean uninstallWx;
    /**
     * Time kept as a String. It reads "0" after initDeviceAdapterData, and null on a fresh object
     * whose value was never set.
     */
    private String updateTime;
    private boolean wallet;
    /**
     * An int rather than a boolean, unlike music and musicTransfer. The reset method does not
     * change it.
     */
    private int watchMusic;
    private boolean weatherForecast;
    private boolean weatherSetting;
    private boolean wechatSport;
    private boolean wifi;
    private boolean wristScreen;
    private boolean wxVerify;
    /**
     * Room pairs xDialCenter with isXDialCenter and setXDialCenter by name, and xFwUpdate
     * likewise. The field and accessors must keep this capitalisation to stay matched.
     */
    private boolean xDialCenter;
    private boolean xFwUpdate;

    public boolean isAlarm() {
        return alarm;
    }

    @Ignore
    public boolean getAlarm() {
        return alarm;
    }

    public void setAlarm(boolean alarm) {
        this.alarm = alarm;
    }

    public boolean isAlarm2() {
        return alarm2;
    }

    @Ignore
    public boolean getAlarm2() {
        return alarm2;
    }

    public void setAlarm2(boolean alarm2) {
        this.alarm2 = alarm2;
    }

    public boolean isAlexa() {
        return alexa;
    }

    @Ignore
    public boolean getAlexa() {
        return alexa;
    }

    public void setAlexa(boolean alexa) {
        this.alexa = alexa;
    }

    /**
     * Returns the stored AppConfig reference itself, not a new object. Changes made through it
     * reach the database only when this entity is written again through Room.
     */
    public AppConfig getApp() {
        return app;
    }

    public void setApp(AppConfig app) {
        this.app = app;
    }

    public boolean isAppFound() {
        return appFound;
    }

    @Ignore
    public boolean getAppFound() {
        return appFound;
    }

    public void setAppFound(boolean appFound) {
        this.appFound = appFound;
    }

    public boolean isAppHaveFun() {
        return appHaveFun;
    }

    @Ignore
    public boolean getAppHaveFun() {
        return appHaveFun;
    }

    public void setAppHaveFun(boolean appHaveFun) {
        this.appHaveFun = appHaveFun;
    }

    public boolean isAppMember() {
        return appMember;
    }

    @Ignore
    public boolean getAppMember() {
        return appMember;
    }

    public void setAppMember(boolean appMember) {
        this.appMember = appMember;
    }

    public boolean isAppRecreational() {
        return appRecreational;
    }

    @Ignore
    public boolean getAppRecreational() {
        return appRecreational;
    }

    public void setAppRecreational(boolean appRecreational) {
        this.appRecreational = appRecreational;
    }

    public boolean isAppWatchFaceMember() {
        return appWatchFaceMember;
    }

    @Ignore
    public boolean getAppWatchFaceMember() {
        return appWatchFaceMember;
    }

    public void setAppWatchFaceMember(boolean appWatchFaceMember) {
        this.appWatchFaceMember = appWatchFaceMember;
    }

    public boolean isAppWatchFaceNonFree() {
        return appWatchFaceNonFree;
    }

    @Ignore
    public boolean getAppWatchFaceNonFree() {
        return appWatchFaceNonFree;
    }

    public void setAppWatchFaceNonFree(boolean appWatchFaceNonFree) {
        this.appWatchFaceNonFree = appWatchFaceNonFree;
    }

    public boolean isAppWatchGameMember() {
        return appWatchGameMember;
    }

    @Ignore
    public boolean getAppWatchGameMember() {
        return appWatchGameMember;
    }

    public void setAppWatchGameMember(boolean appWatchGameMember) {
        this.appWatchGameMember = appWatchGameMember;
    }

    public boolean isApplication() {
        return application;
    }

    @Ignore
    public boolean getApplication() {
        return application;
    }

    public void setApplication(boolean application) {
        this.application = application;
    }

    public boolean isBloodOxygenStart() {
        return bloodOxygenStart;
    }

    @Ignore
    public boolean getBloodOxygenStart() {
        return bloodOxygenStart;
    }

    public void setBloodOxygenStart(boolean bloodOxygenStart) {
        this.bloodOxygenStart = bloodOxygenStart;
    }

    public boolean isBloodPressureStart() {
        return bloodPressureStart;
    }

    @Ignore
    public boolean getBloodPressureStart() {
        return bloodPressureStart;
    }

    public void setBloodPressureStart(boolean bloodPressureStart) {
        this.bloodPressureStart = bloodPressureStart;
    }

    public boolean isBloodoxygen() {
        return bloodoxygen;
    }

    @Ignore
    public boolean getBloodoxygen() {
        return bloodoxygen;
    }

    public void setBloodoxygen(boolean bloodoxygen) {
        this.bloodoxygen = bloodoxygen;
    }

    public boolean isBloodpressure() {
        return bloodpressure;
    }

    @Ignore
    public boolean getBloodpressure() {
        return bloodpressure;
    }

    public void setBloodpressure(boolean bloodpressure) {
        this.bloodpressure = bloodpressure;
    }

    public boolean isBloodglucose() {
        return bloodglucose;
    }

    @Ignore
    public boolean getBloodglucose() {
        return bloodglucose;
    }

    public void setBloodglucose(boolean bloodglucose) {
        this.bloodglucose = bloodglucose;
    }

    public boolean isBluetoothCall() {
        return bluetoothCall;
    }

    @Ignore
    public boolean getBluetoothCall() {
        return bluetoothCall;
    }

    public void setBluetoothCall(boolean bluetoothCall) {
        this.bluetoothCall = bluetoothCall;
    }

    public boolean isBodyFat() {
        return bodyFat;
    }

    @Ignore
    public boolean getBodyFat() {
        return bodyFat;
    }

    public void setBodyFat(boolean bodyFat) {
        this.bodyFat = bodyFat;
    }

    public boolean isBodyWeight() {
        return bodyWeight;
    }

    @Ignore
    public boolean getBodyWeight() {
        return bodyWeight;
    }

    public void setBodyWeight(boolean bodyWeight) {
        this.bodyWeight = bodyWeight;
    }

    public boolean isBookTransfer() {
        return bookTransfer;
    }

    @Ignore
    public boolean getBookTransfer() {
        return bookTransfer;
    }

    public void setBookTransfer(boolean bookTransfer) {
        this.bookTransfer = bookTransfer;
    }

    public boolean isBtAudio() {
        return btAudio;
    }

    @Ignore
    public boolean getBtAudio() {
        return btAudio;
    }

    public void setBtAudio(boolean btAudio) {
        this.btAudio = btAudio;
    }

    public boolean isCameraSwitch() {
        return cameraSwitch;
    }

    @Ignore
    public boolean getCameraSwitch() {
        return cameraSwitch;
    }

    public void setCameraSwitch(boolean cameraSwitch) {
        this.cameraSwitch = cameraSwitch;
    }

    public boolean isCloudTrailRoute() {
        return cloudTrailRoute;
    }

    @Ignore
    public boolean getCloudTrailRoute() {
        return cloudTrailRoute;
    }

    public void setCloudTrailRoute(boolean cloudTrailRoute) {
        this.cloudTrailRoute = cloudTrailRoute;
    }

    public boolean isContact() {
        return contact;
    }

    @Ignore
    public boolean getContact() {
        return contact;
    }

    public void setContact(boolean contact) {
        this.contact = contact;
    }

    public int getContactSwitch() {
        return contactSwitch;
    }

    public void setContactSwitch(int contactSwitch) {
        this.contactSwitch = contactSwitch;
    }

    public boolean isConvertVideo() {
        return convertVideo;
    }

    @Ignore
    public boolean getConvertVideo() {
        return convertVideo;
    }

    public void setConvertVideo(boolean convertVideo) {
        this.convertVideo = convertVideo;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public boolean isCustomMaps() {
        return customMaps;
    }

    @Ignore
    public boolean getCustomMaps() {
        return customMaps;
    }

    public void setCustomMaps(boolean customMaps) {
        this.customMaps = customMaps;
    }

    public int getDevicePlan() {
        return devicePlan;
    }

    public void setDevicePlan(int devicePlan) {
        this.devicePlan = devicePlan;
    }

    public boolean isDialCenter() {
        return dialCenter;
    }

    @Ignore
    public boolean getDialCenter() {
        return dialCenter;
    }

    public void setDialCenter(boolean dialCenter) {
        this.dialCenter = dialCenter;
    }

    public boolean isDialClassify() {
        return dialClassify;
    }

    @Ignore
    public boolean getDialClassify() {
        return dialClassify;
    }

    public void setDialClassify(boolean dialClassify) {
        this.dialClassify = dialClassify;
    }

    public boolean isDrinkingWaterReminder() {
        return drinkingWaterReminder;
    }

    @Ignore
    public boolean getDrinkingWaterReminder() {
        return drinkingWaterReminder;
    }

    public void setDrinkingWaterReminder(boolean drinkingWaterReminder) {
        this.drinkingWaterReminder = drinkingWaterReminder;
    }

    public boolean isEcg() {
        return ecg;
    }

    @Ignore
    public boolean getEcg() {
        return ecg;
    }

    public void setEcg(boolean ecg) {
        this.ecg = ecg;
    }

    public boolean isElectricity() {
        return electricity;
    }

    @Ignore
    public boolean getElectricity() {
        return electricity;
    }

    public void setElectricity(boolean electricity) {
        this.electricity = electricity;
    }

    public String getExt() {
        return ext;
    }

    public void setExt(String ext) {
        this.ext = ext;
    }

    public boolean isFacebook() {
        return facebook;
    }

    @Ignore
    public boolean getFacebook() {
        return facebook;
    }

    public void setFacebook(boolean facebook) {
        this.facebook = facebook;
    }

    public boolean isFatigue() {
        return fatigue;
    }

    @Ignore
    public boolean getFatigue() {
        return fatigue;
    }

    public void setFatigue(boolean fatigue) {
        this.fatigue = fatigue;
    }

    public boolean isFindBracelet() {
        return findBracelet;
    }

    @Ignore
    public boolean getFindBracelet() {
        return findBracelet;
    }

    public void setFindBracelet(boolean findBracelet) {
        this.findBracelet = findBracelet;
    }

    public boolean isFullBatteryLevel() {
        return fullBatteryLevel;
    }

    @Ignore
    public boolean getFullBatteryLevel() {
        return fullBatteryLevel;
    }

    public void setFullBatteryLevel(boolean fullBatteryLevel) {
        this.fullBatteryLevel = fullBatteryLevel;
    }

    public boolean isFwUpdate() {
        return fwUpdate;
    }

    @Ignore
    public boolean getFwUpdate() {
        return fwUpdate;
    }

    public void setFwUpdate(boolean fwUpdate) {
        this.fwUpdate = fwUpdate;
    }

    public boolean isGame() {
        return game;
    }

    @Ignore
    public boolean getGame() {
        return game;
    }

    public void setGame(boolean game) {
        this.game = game;
    }

    public boolean isGestureControl() {
        return gestureControl;
    }

    @Ignore
    public boolean getGestureControl() {
        return gestureControl;
    }

    public void setGestureControl(boolean gestureControl) {
        this.gestureControl = gestureControl;
    }

    public boolean isGoalSetting() {
        return goalSetting;
    }

    @Ignore
    public boolean getGoalSetting() {
        return goalSetting;
    }

    public void setGoalSetting(boolean goalSetting) {
        this.goalSetting = goalSetting;
    }

    public boolean isHasWeatherHour() {
        return hasWeatherHour;
    }

    @Ignore
    public boolean getHasWeatherHour() {
        return hasWeatherHour;
    }

    public void setHasWeatherHour(boolean hasWeatherHour) {
        this.hasWeatherHour = hasWeatherHour;
    }

    public boolean isHeart() {
        return heart;
    }

    @Ignore
    public boolean getHeart() {
        return heart;
    }

    public void setHeart(boolean heart) {
        this.heart = heart;
    }

    public boolean isHeartCheck() {
        return heartCheck;
    }

    @Ignore
    public boolean getHeartCheck() {
        return heartCheck;
    }

    public void setHeartCheck(boolean heartCheck) {
        this.heartCheck = heartCheck;
    }

    public boolean isHeartStart() {
        return heartStart;
    }

    @Ignore
    public boolean getHeartStart() {
        return heartStart;
    }

    public void setHeartStart(boolean heartStart) {
        this.heartStart = heartStart;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    /**
     * Null before the first insert. After Room loads the row, it holds the generated key.
     */
    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public boolean isMaps() {
        return maps;
    }

    @Ignore
    public boolean getMaps() {
        return maps;
    }

    public void setMaps(boolean maps) {
        this.maps = maps;
    }

    public Integer getMaxContact() {
        return maxContact;
    }

    public void setMaxContact(Integer maxContact) {
        this.maxContact = maxContact;
    }

    public boolean isMenstrualAssistant() {
        return menstrualAssistant;
    }

    @Ignore
    public boolean getMenstrualAssistant() {
        return menstrualAssistant;
    }

    public void setMenstrualAssistant(boolean menstrualAssistant) {
        this.menstrualAssistant = menstrualAssistant;
    }

    public boolean isMessageReply() {
        return messageReply;
    }

    @Ignore
    public boolean getMessageReply() {
        return messageReply;
    }

    public void setMessageReply(boolean messageReply) {
        this.messageReply = messageReply;
    }

    public boolean isMessagerNotification() {
        return messagerNotification;
    }

    @Ignore
    public boolean getMessagerNotification() {
        return messagerNotification;
    }

    public void setMessagerNotification(boolean messagerNotification) {
        this.messagerNotification = messagerNotification;
    }

    public boolean isMett() {
        return mett;
    }

    @Ignore
    public boolean getMett() {
        return mett;
    }

    public void setMett(boolean mett) {
        this.mett = mett;
    }

    public boolean isMusic() {
        return music;
    }

    @Ignore
    public boolean getMusic() {
        return music;
    }

    public void setMusic(boolean music) {
        this.music = music;
    }

    public boolean isMusicTransfer() {
        return musicTransfer;
    }

    @Ignore
    public boolean getMusicTransfer() {
        return musicTransfer;
    }

    public void setMusicTransfer(boolean musicTransfer) {
        this.musicTransfer = musicTransfer;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isNetworkSharing() {
        return networkSharing;
    }

    @Ignore
    public boolean getNetworkSharing() {
        return networkSharing;
    }

    public void setNetworkSharing(boolean networkSharing) {
        this.networkSharing = networkSharing;
    }

    /**
     * Returns null when never set, including after initDeviceAdapterData, which does not reset
     * this field.
     */
    public Integer getNewDialCenter() {
        return newDialCenter;
    }

    public void setNewDialCenter(Integer newDialCenter) {
        this.newDialCenter = newDialCenter;
    }

    public Integer getNewFwUpdate() {
        return newFwUpdate;
    }

    public void setNewFwUpdate(Integer newFwUpdate) {
        this.newFwUpdate = newFwUpdate;
    }

    public boolean isNfc() {
        return nfc;
    }

    @Ignore
    public boolean getNfc() {
        return nfc;
    }

    public void setNfc(boolean nfc) {
        this.nfc = nfc;
    }

    public boolean isNotDisturbMode() {
        return notDisturbMode;
    }

    @Ignore
    public boolean getNotDisturbMode() {
        return notDisturbMode;
    }

    public void setNotDisturbMode(boolean notDisturbMode) {
        this.notDisturbMode = notDisturbMode;
    }

    public boolean isNotifyMultiPacket() {
        return notifyMultiPacket;
    }

    @Ignore
    public boolean getNotifyMultiPacket() {
        return notifyMultiPacket;
    }

    public void setNotifyMultiPacket(boolean notifyMultiPacket) {
        this.notifyMultiPacket = notifyMultiPacket;
    }

    public int getNumber() {
        return number;
    }

    public void setNumber(int number) {
        this.number = number;
    }

    public boolean isPhoto() {
        return photo;
    }

    @Ignore
    public boolean getPhoto() {
        return photo;
    }

    public void setPhoto(boolean photo) {
        this.photo = photo;
    }

    public int getPlanType() {
        return planType;
    }

    public void setPlanType(int planType) {
        this.planType = planType;
    }

    public boolean isRealTimeSync() {
        return realTimeSync;
    }

    @Ignore
    public boolean getRealTimeSync() {
        return realTimeSync;
    }

    public void setRealTimeSync(boolean realTimeSync) {
        this.realTimeSync = realTimeSync;
    }

    public boolean isReminderMode() {
        return reminderMode;
    }

    @Ignore
    public boolean getReminderMode() {
        return reminderMode;
    }

    public void setReminderMode(boolean reminderMode) {
        this.reminderMode = reminderMode;
    }

    /**
     * Reads only the reset flag column. The flag has no link to initDeviceAdapterData, which
     * clears it along with every other boolean.
     */
    public boolean isReset() {
        return reset;
    }

    @Ignore
    public boolean getReset() {
        return reset;
    }

    public void setReset(boolean reset) {
        this.reset = reset;
    }

    public boolean isSedentaryReminder() {
        return sedentaryReminder;
    }

    @Ignore
    public boolean getSedentaryReminder() {
        return sedentaryReminder;
    }

    public void setSedentaryReminder(boolean sedentaryReminder) {
        this.sedentaryReminder = sedentaryReminder;
    }

    public boolean isSleep() {
        return sleep;
    }

    @Ignore
    public boolean getSleep() {
        return sleep;
    }

    public void setSleep(boolean sleep) {
        this.sleep = sleep;
    }

    public boolean isSn() {
        return sn;
    }

    @Ignore
    public boolean getSn() {
        return sn;
    }

    public void setSn(boolean sn) {
        this.sn = sn;
    }

    public boolean isSport() {
        return sport;
    }

    @Ignore
    public boolean getSport() {
        return sport;
    }

    public void setSport(boolean sport) {
        this.sport = sport;
    }

    public boolean isSportTracks() {
        return sportTracks;
    }

    @Ignore
    public boolean getSportTracks() {
        return sportTracks;
    }

    public void setSportTracks(boolean sportTracks) {
        this.sportTracks = sportTracks;
    }

    public String getStore() {
        return store;
    }

    public void setStore(String store) {
        this.store = store;
    }

    public boolean isTargetReachingReminder() {
        return targetReachingReminder;
    }

    @Ignore
    public boolean getTargetReachingReminder() {
        return targetReachingReminder;
    }

    public void setTargetReachingReminder(boolean targetReachingReminder) {
        this.targetReachingReminder = targetReachingReminder;
    }

    public boolean isTemperature() {
        return temperature;
    }

    @Ignore
    public boolean getTemperature() {
        return temperature;
    }

    public void setTemperature(boolean temperature) {
        this.temperature = temperature;
    }

    public boolean isTimelyPhoto() {
        return timelyPhoto;
    }

    @Ignore
    public boolean getTimelyPhoto() {
        return timelyPhoto;
    }

    public void setTimelyPhoto(boolean timelyPhoto) {
        this.timelyPhoto = timelyPhoto;
    }

    public boolean isTransferImg() {
        return transferImg;
    }

    @Ignore
    public boolean getTransferImg() {
        return transferImg;
    }

    public void setTransferImg(boolean transferImg) {
        this.transferImg = transferImg;
    }

    public boolean isTwsConnect() {
        return twsConnect;
    }

    @Ignore
    public boolean getTwsConnect() {
        return twsConnect;
    }

    public void setTwsConnect(boolean twsConnect) {
        this.twsConnect = twsConnect;
    }

    public boolean isUninstallWx() {
        return uninstallWx;
    }

    @Ignore
    public boolean getUninstallWx() {
        return uninstallWx;
    }

    public void setUninstallWx(boolean uninstallWx) {
        this.uninstallWx = uninstallWx;
    }

    /**
     * Returns "0" right after initDeviceAdapterData, and null for an object that was neither reset
     * nor given a value.
     */
    public String getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    public boolean isWallet() {
        return wallet;
    }

    @Ignore
    public boolean getWallet() {
        return wallet;
    }

    public void setWallet(boolean wallet) {
        this.wallet = wallet;
    }

    public int getWatchMusic() {
        return watchMusic;
    }

    public void setWatchMusic(int watchMusic) {
        this.watchMusic = watchMusic;
    }

    public boolean isWeatherForecast() {
        return weatherForecast;
    }

    @Ignore
    public boolean getWeatherForecast() {
        return weatherForecast;
    }

    public void setWeatherForecast(boolean weatherForecast) {
        this.weatherForecast = weatherForecast;
    }

    public boolean isWeatherSetting() {
        return weatherSetting;
    }

    @Ignore
    public boolean getWeatherSetting() {
        return weatherSetting;
    }

    public void setWeatherSetting(boolean weatherSetting) {
        this.weatherSetting = weatherSetting;
    }

    public boolean isWechatSport() {
        return wechatSport;
    }

    @Ignore
    public boolean getWechatSport() {
        return wechatSport;
    }

    public void setWechatSport(boolean wechatSport) {
        this.wechatSport = wechatSport;
    }

    public boolean isWifi() {
        return wifi;
    }

    @Ignore
    public boolean getWifi() {
        return wifi;
    }

    public void setWifi(boolean wifi) {
        this.wifi = wifi;
    }

    public boolean isWristScreen() {
        return wristScreen;
    }

    @Ignore
    public boolean getWristScreen() {
        return wristScreen;
    }

    public void setWristScreen(boolean wristScreen) {
        this.wristScreen = wristScreen;
    }

    public boolean isWxVerify() {
        return wxVerify;
    }

    @Ignore
    public boolean getWxVerify() {
        return wxVerify;
    }

    public void setWxVerify(boolean wxVerify) {
        this.wxVerify = wxVerify;
    }

    public boolean isXDialCenter() {
        return xDialCenter;
    }

    @Ignore
    public boolean getXDialCenter() {
        return xDialCenter;
    }

    public void setXDialCenter(boolean xDialCenter) {
        this.xDialCenter = xDialCenter;
    }

    public boolean isXFwUpdate() {
        return xFwUpdate;
    }

    @Ignore
    public boolean getXFwUpdate() {
        return xFwUpdate;
    }

    public void setXFwUpdate(boolean xFwUpdate) {
        this.xFwUpdate = xFwUpdate;
    }

    /**
     * Resets to the feature set of a watch the server has not described: every feature off, no
     * update time yet. Callers then switch on what the watch model is known to have.
     */
    public void initDeviceAdapterData() {
        // Only fields in memory are written and no database call is made, so the row changes only
        // when this object is saved again. Calling the method twice gives the same state as
        // calling it once. On a newly constructed object these assignments change nothing, since
        // Java already starts booleans at false.
        this.alarm = false;
        this.alarm2 = false;
        this.alexa = false;
        this.appFound = false;
        this.appHaveFun = false;
        this.appMember = false;
        this.appRecreational = false;
        this.appWatchFaceMember = false;
        this.appWatchFaceNonFree = false;
        this.appWatchGameMember = false;
        this.application = false;
        this.bloodOxygenStart = false;
        this.bloodPressureStart = false;
        this.bloodoxygen = false;
        this.bloodpressure = false;
        this.bloodglucose = false;
        this.bluetoothCall = false;
        this.bodyFat = false;
        this.bodyWeight = false;
        this.bookTransfer = false;
        this.btAudio = false;
        this.cameraSwitch = false;
        this.cloudTrailRoute = false;
        this.contact = false;
        this.convertVideo = false;
        this.customMaps = false;
        // dialCenter and fwUpdate are cleared here, but newDialCenter and newFwUpdate are not.
        // Code reading both kinds can therefore see a cleared flag next to a non-null Integer.
        this.dialCenter = false;
        this.dialClassify = false;
        this.drinkingWaterReminder = false;
        this.ecg = false;
        this.electricity = false;
        this.facebook = false;
        this.fatigue = false;
        this.findBracelet = false;
        this.fullBatteryLevel = false;
        this.fwUpdate = false;
        this.game = false;
        this.gestureControl = false;
        this.goalSetting = false;
        this.hasWeatherHour = false;
        this.heart = false;
        this.heartCheck = false;
        this.heartStart = false;
        this.maps = false;
        this.menstrualAssistant = false;
        this.messageReply = false;
        this.messagerNotification = false;
        this.mett = false;
        this.music = false;
        this.musicTransfer = false;
        this.networkSharing = false;
        this.nfc = false;
        this.notDisturbMode = false;
        this.notifyMultiPacket = false;
        this.photo = false;
        this.realTimeSync = false;
        this.reminderMode = false;
        this.reset = false;
        this.sedentaryReminder = false;
        this.sleep = false;
        this.sn = false;
        this.sport = false;
        this.sportTracks = false;
        this.targetReachingReminder = false;
        this.temperature = false;
        this.timelyPhoto = false;
        this.transferImg = false;
        this.twsConnect = false;
        this.uninstallWx = false;
        this.wallet = false;
        this.weatherForecast = false;
        this.weatherSetting = false;
        this.wechatSport = false;
        this.wifi = false;
        this.wristScreen = false;
        this.wxVerify = false;
        this.xDialCenter = false;
        this.xFwUpdate = false;
        // The text "0" rather than null, so readers of updateTime get a non-null string after a
        // reset. createTime is not changed.
        this.updateTime = "0";
    }
}
