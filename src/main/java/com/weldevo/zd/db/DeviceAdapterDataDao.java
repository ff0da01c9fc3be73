/*
 * Persists DeviceAdapterData objects in deviceAdapterTable, a 93-column row of counters, text
 * fields and many on/off flags. createTable and dropTable manage the schema. bindValues turns each
 * field into the statement parameter at ordinal + 1, and readEntity reads it back from the cursor
 * at offset + ordinal. So the Properties list, the CREATE TABLE column order and both methods must
 * change together. Booleans are stored as 0 or 1 integers, absent Integer and String values as SQL
 * NULL, and the key is the SQLite row id written back after insert.
 */
package com.weldevo.zd.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.cylalia.lib_core.bean.dao.DeviceAdapterData;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** DAO for table "deviceAdapterTable", in the form greenDAO generates it. */
public class DeviceAdapterDataDao extends AbstractDao<DeviceAdapterData, Long> {

    /**
     * greenDAO's DaoConfig reads this field and the Properties class by reflection, so their names
     * must stay as they are. The value must match the table name used in createTable and
     * dropTable.
     */
    public static final String TABLENAME = "deviceAdapterTable";

    /**
     * Properties of entity DeviceAdapterData.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal 0 is the primary key. It is the only property whose column name, _id, differs
         * from its field name id.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        /**
         * CreateTime and UpdateTime are Strings stored as TEXT, not as numeric timestamps; either
         * may be NULL in a row.
         */
        public final static Property CreateTime = new Property(1, String.class, "createTime", false, "createTime");
        public final static Property UpdateTime = new Property(2, String.class, "updateTime", false, "updateTime");
        /**
         * Number, DevicePlan and PlanType are primitive ints, so their columns are INTEGER NOT
         * NULL and bindValues always supplies them.
         */
        public final static Property Number = new Property(3, int.class, "number", false, "number");
        public final static Property DevicePlan = new Property(4, int.class, "devicePlan", false, "devicePlan");
        public final static Property PlanType = new Property(5, int.class, "planType", false, "planType");
        public final static Property Name = new Property(6, String.class, "name", false, "name");
        /**
         * FwUpdate is the first of the boolean flags. Every boolean property maps to an INTEGER
         * NOT NULL column holding 1 for true and 0 for false.
         */
        public final static Property FwUpdate = new Property(7, boolean.class, "fwUpdate", false, "fwUpdate");
        public final static Property FindBracelet = new Property(8, boolean.class, "findBracelet", false, "findBracelet");
        public final static Property MessagerNotification = new Property(9, boolean.class, "messagerNotification", false, "messagerNotification");
        public final static Property Alarm = new Property(10, boolean.class, "alarm", false, "alarm");
        public final static Property SedentaryReminder = new Property(11, boolean.class, "sedentaryReminder", false, "sedentaryReminder");
        public final static Property TargetReachingReminder = new Property(12, boolean.class, "targetReachingReminder", false, "targetReachingReminder");
        public final static Property Music = new Property(13, boolean.class, "music", false, "music");
        public final static Property Photo = new Property(14, boolean.class, "photo", false, "photo");
        public final static Property WristScreen = new Property(15, boolean.class, "wristScreen", false, "wristScreen");
        public final static Property Reset = new Property(16, boolean.class, "reset", false, "reset");
        public final static Property Heart = new Property(17, boolean.class, "heart", false, "heart");
        public final static Property Bloodpressure = new Property(18, boolean.class, "bloodpressure", false, "bloodpressure");
        public final static Property Bloodoxygen = new Property(19, boolean.class, "bloodoxygen", false, "bloodoxygen");
        public final static Property Sport = new Property(20, boolean.class, "sport", false, "sport");
        public final static Property Sleep = new Property(21, boolean.class, "sleep", false, "sleep");
        public final static Property WeatherForecast = new Property(22, boolean.class, "weatherForecast", false, "weatherForecast");
        public final static Property NotDisturbMode = new Property(23, boolean.class, "notDisturbMode", false, "notDisturbMode");
        public final static Property DialCenter = new Property(24, boolean.class, "dialCenter", false, "dialCenter");
        public final static Property DrinkingWaterReminder = new Property(25, boolean.class, "drinkingWaterReminder", false, "drinkingWaterReminder");
        public final static Property Temperature = new Property(26, boolean.class, "temperature", false, "temperature");
        public final static Property HeartCheck = new Property(27, boolean.class, "heartCheck", false, "heartCheck");
        public final static Property WechatSport = new Property(28, boolean.class, "wechatSport", false, "wechatSport");
        public final static Property CameraSwitch = new Property(29, boolean.class, "cameraSwitch", false, "cameraSwitch");
        public final static Property Ecg = new Property(30, boolean.class, "ecg", false, "ecg");
        public final static Property XFwUpdate = new Property(31, boolean.class, "xFwUpdate", false, "xFwUpdate");
        public final static Property XDialCenter = new Property(32, boolean.class, "xDialCenter", false, "xDialCenter");
        public final static Property GoalSetting = new Property(33, boolean.class, "goalSetting", false, "goalSetting");
        public final static Property MenstrualAssistant = new Property(34, boolean.class, "menstrualAssistant", false, "menstrualAssistant");
        public final static Property ReminderMode = new Property(35, boolean.class, "reminderMode", false, "reminderMode");
        /**
         * MaxContact, NewFwUpdate and NewDialCenter use the Integer wrapper, so their columns
         * allow NULL. These are the only numeric fields where a missing value is kept apart from
         * 0.
         */
        public final static Property MaxContact = new Property(36, Integer.class, "maxContact", false, "maxContact");
        public final static Property NewFwUpdate = new Property(37, Integer.class, "newFwUpdate", false, "newFwUpdate");
        public final static Property NewDialCenter = new Property(38, Integer.class, "newDialCenter", false, "newDialCenter");
        public final static Property BluetoothCall = new Property(39, boolean.class, "bluetoothCall", false, "bluetoothCall");
        public final static Property HeartStart = new Property(40, boolean.class, "heartStart", false, "heartStart");
        public final static Property BloodOxygenStart = new Property(41, boolean.class, "bloodOxygenStart", false, "bloodOxygenStart");
        public final static Property BloodPressureStart = new Property(42, boolean.class, "bloodPressureStart", false, "bloodPressureStart");
        public final static Property BodyFat = new Property(43, boolean.class, "bodyFat", false, "bodyFat");
        public final static Property BodyWeight = new Property(44, boolean.class, "bodyWeight", false, "bodyWeight");
        public final static Property Mett = new Property(45, boolean.class, "mett", false, "mett");
        public final static Property Fatigue = new Property(46, boolean.class, "fatigue", false, "fatigue");
        public final static Property WeatherSetting = new Property(47, boolean.class, "weatherSetting", false, "weatherSetting");
        /**
         * Icon and Ext are nullable TEXT columns placed between the flag groups; their ordinals 48
         * and 49 put them at bind indexes 49 and 50.
         */
        public final static Property Icon = new Property(48, String.class, "icon", false, "icon");
        public final static Property Ext = new Property(49, String.class, "ext", false, "ext");
        public final static Property Nfc = new Property(50, boolean.class, "nfc", false, "nfc");
        public final static Property Alarm2 = new Property(51, boolean.class, "alarm2", false, "alarm2");
        public final static Property Alexa = new Property(52, boolean.class, "alexa", false, "alexa");
        public final static Property AppFound = new Property(53, boolean.class, "appFound", false, "appFound");
        public final static Property AppHaveFun = new Property(54, boolean.class, "appHaveFun", false, "appHaveFun");
        public final static Property AppMember = new Property(55, boolean.class, "appMember", false, "appMember");
        public final static Property AppRecreational = new Property(56, boolean.class, "appRecreational", false, "appRecreational");
        public final static Property AppWatchFaceMember = new Property(57, boolean.class, "appWatchFaceMember", false, "appWatchFaceMember");
        public final static Property AppWatchFaceNonFree = new Property(58, boolean.class, "appWatchFaceNonFree", false, "appWatchFaceNonFree");
        public final static Property AppWatchGameMember = new Property(59, boolean.class, "appWatchGameMember", false, "appWatchGameMember");
        public final static Property Application = new Property(60, boolean.class, "application", false, "application");
        public final static Property Bloodglucose = new Property(61, boolean.class, "bloodglucose", false, "bloodglucose");
        public final static Property BookTransfer = new Property(62, boolean.class, "bookTransfer", false, "bookTransfer");
        public final static Property BtAudio = new Property(63, boolean.class, "btAudio", false, "btAudio");
        public final static Property CloudTrailRoute = new Property(64, boolean.class, "cloudTrailRoute", false, "cloudTrailRoute");
        public final static Property Contact = new Property(65, boolean.class, "contact", false, "contact");
        /**
         * ContactSwitch is an int, not a boolean, although it sits among the flags. Its stored
         * value is kept as is rather than reduced to 0 or 1, so a value of 2 round-trips as 2.
         */
        public final static Property ContactSwitch = new Property(66, int.class, "contactSwitch", false, "contactSwitch");
        public final static Property ConvertVideo = new Property(67, boolean.class, "convertVideo", false, "convertVideo");
        public final static Property CustomMaps = new Property(68, boolean.class, "customMaps", false, "customMaps");
        public final static Property DialClassify = new Property(69, boolean.class, "dialClassify", false, "dialClassify");
        public final static Property Electricity = new Property(70, boolean.class, "electricity", false, "electricity");
        public final static Property Facebook = new Property(71, boolean.class, "facebook", false, "facebook");
        public final static Property FullBatteryLevel = new Property(72, boolean.class, "fullBatteryLevel", false, "fullBatteryLevel");
        public final static Property Game = new Property(73, boolean.class, "game", false, "game");
        public final static Property GestureControl = new Property(74, boolean.class, "gestureControl", false, "gestureControl");
        public final static Property HasWeatherHour = new Property(75, boolean.class, "hasWeatherHour", false, "hasWeatherHour");
        public final static Property Maps = new Property(76, boolean.class, "maps", false, "maps");
        public final static Property MessageReply = new Property(77, boolean.class, "messageReply", false, "messageReply");
        public final static Property MusicTransfer = new Property(78, boolean.class, "musicTransfer", false, "musicTransfer");
        public final static Property NetworkSharing = new Property(79, boolean.class, "networkSharing", false, "networkSharing");
        public final static Property NotifyMultiPacket = new Property(80, boolean.class, "notifyMultiPacket", false, "notifyMultiPacket");
        public final static Property RealTimeSync = new Property(81, boolean.class, "realTimeSync", false, "realTimeSync");
        public final static Property Sn = new Property(82, boolean.class, "sn", false, "sn");
        public final static Property SportTracks = new Property(83, boolean.class, "sportTracks", false, "sportTracks");
        /**
         * Store is the last String property; ordinal 84 means bind index 85 and cursor position
         * offset + 84.
         */
        public final static Property Store = new Property(84, String.class, "store", false, "store");
        public final static Property TimelyPhoto = new Property(85, boolean.class, "timelyPhoto", false, "timelyPhoto");
        public final static Property TransferImg = new Property(86, boolean.class, "transferImg", false, "transferImg");
        public final static Property TwsConnect = new Property(87, boolean.class, "twsConnect", false, "twsConnect");
        public final static Property UninstallWx = new Property(88, boolean.class, "uninstallWx", false, "uninstallWx");
        public final static Property Wallet = new Property(89, boolean.class, "wallet", false, "wallet");
        /**
         * WatchMusic is another int among the flags and, like ContactSwitch, is bound and read as
         * a full integer.
         */
        public final static Property WatchMusic = new Property(90, int.class, "watchMusic", false, "watchMusic");
        public final static Property Wifi = new Property(91, boolean.class, "wifi", false, "wifi");
        /**
         * WxVerify has the highest ordinal, 92, so the table has 93 columns and the last parameter
         * bindValues sets is 93.
         */
        public final static Property WxVerify = new Property(92, boolean.class, "wxVerify", false, "wxVerify");
    }

    public DeviceAdapterDataDao(DaoConfig config) {
        super(config);
    }

    /**
     * The two-argument form also receives the DaoSession, which the one-argument form leaves
     * unset.
     */
    public DeviceAdapterDataDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // True lets the call be repeated safely on an existing table; false makes CREATE fail if
        // deviceAdapterTable is already present.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // The column order here fixes the positions that bindValues and readEntity rely on. Moving
        // or inserting a column means renumbering the Properties ordinals and every later bind
        // index and cursor offset to match. Boolean and int columns are NOT NULL, so every row
        // holds a value for them, while TEXT columns and the three Integer columns may hold NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"deviceAdapterTable\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"createTime\" TEXT ," + // 1: createTime
                "\"updateTime\" TEXT ," + // 2: updateTime
                "\"number\" INTEGER NOT NULL ," + // 3: number
                "\"devicePlan\" INTEGER NOT NULL ," + // 4: devicePlan
                "\"planType\" INTEGER NOT NULL ," + // 5: planType
                "\"name\" TEXT ," + // 6: name
                "\"fwUpdate\" INTEGER NOT NULL ," + // 7: fwUpdate
                "\"findBracelet\" INTEGER NOT NULL ," + // 8: findBracelet
                "\"messagerNotification\" INTEGER NOT NULL ," + // 9: messagerNotification
                "\"alarm\" INTEGER NOT NULL ," + // 10: alarm
                "\"sedentaryReminder\" INTEGER NOT NULL ," + // 11: sedentaryReminder
                "\"targetReachingReminder\" INTEGER NOT NULL ," + // 12: targetReachingReminder
                "\"music\" INTEGER NOT NULL ," + // 13: music
                "\"photo\" INTEGER NOT NULL ," + // 14: photo
                "\"wristScreen\" INTEGER NOT NULL ," + // 15: wristScreen
                "\"reset\" INTEGER NOT NULL ," + // 16: reset
                "\"heart\" INTEGER NOT NULL ," + // 17: heart
                "\"bloodpressure\" INTEGER NOT NULL ," + // 18: bloodpressure
                "\"bloodoxygen\" INTEGER NOT NULL ," + // 19: bloodoxygen
                "\"sport\" INTEGER NOT NULL ," + // 20: sport
                "\"sleep\" INTEGER NOT NULL ," + // 21: sleep
                "\"weatherForecast\" INTEGER NOT NULL ," + // 22: weatherForecast
                "\"notDisturbMode\" INTEGER NOT NULL ," + // 23: notDisturbMode
                "\"dialCenter\" INTEGER NOT NULL ," + // 24: dialCenter
                "\"drinkingWaterReminder\" INTEGER NOT NULL ," + // 25: drinkingWaterReminder
                "\"temperature\" INTEGER NOT NULL ," + // 26: temperature
                "\"heartCheck\" INTEGER NOT NULL ," + // 27: heartCheck
                "\"wechatSport\" INTEGER NOT NULL ," + // 28: wechatSport
                "\"cameraSwitch\" INTEGER NOT NULL ," + // 29: cameraSwitch
                "\"ecg\" INTEGER NOT NULL ," + // 30: ecg
                "\"xFwUpdate\" INTEGER NOT NULL ," + // 31: xFwUpdate
                "\"xDialCenter\" INTEGER NOT NULL ," + // 32: xDialCenter
                "\"goalSetting\" INTEGER NOT NULL ," + // 33: goalSetting
                "\"menstrualAssistant\" INTEGER NOT NULL ," + // 34: menstrualAssistant
                "\"reminderMode\" INTEGER NOT NULL ," + // 35: reminderMode
                "\"maxContact\" INTEGER ," + // 36: maxContact
                "\"newFwUpdate\" INTEGER ," + // 37: newFwUpdate
                "\"newDialCenter\" INTEGER ," + // 38: newDialCenter
                "\"bluetoothCall\" INTEGER NOT NULL ," + // 39: bluetoothCall
                "\"heartStart\" INTEGER NOT NULL ," + // 40: heartStart
                "\"bloodOxygenStart\" INTEGER NOT NULL ," + // 41: bloodOxygenStart
                "\"bloodPressureStart\" INTEGER NOT NULL ," + // 42: bloodPressureStart
                "\"bodyFat\" INTEGER NOT NULL ," + // 43: bodyFat
                "\"bodyWeight\" INTEGER NOT NULL ," + // 44: bodyWeight
                "\"mett\" INTEGER NOT NULL ," + // 45: mett
                "\"fatigue\" INTEGER NOT NULL ," + // 46: fatigue
                "\"weatherSetting\" INTEGER NOT NULL ," + // 47: weatherSetting
                "\"icon\" TEXT ," + // 48: icon
                "\"ext\" TEXT ," + // 49: ext
                "\"nfc\" INTEGER NOT NULL ," + // 50: nfc
                "\"alarm2\" INTEGER NOT NULL ," + // 51: alarm2
                "\"alexa\" INTEGER NOT NULL ," + // 52: alexa
                "\"appFound\" INTEGER NOT NULL ," + // 53: appFound
                "\"appHaveFun\" INTEGER NOT NULL ," + // 54: appHaveFun
                "\"appMember\" INTEGER NOT NULL ," + // 55: appMember
                "\"appRecreational\" INTEGER NOT NULL ," + // 56: appRecreational
                "\"appWatchFaceMember\" INTEGER NOT NULL ," + // 57: appWatchFaceMember
                "\"appWatchFaceNonFree\" INTEGER NOT NULL ," + // 58: appWatchFaceNonFree
                "\"appWatchGameMember\" INTEGER NOT NULL ," + // 59: appWatchGameMember
                "\"application\" INTEGER NOT NULL ," + // 60: application
                "\"bloodglucose\" INTEGER NOT NULL ," + // 61: bloodglucose
                "\"bookTransfer\" INTEGER NOT NULL ," + // 62: bookTransfer
                "\"btAudio\" INTEGER NOT NULL ," + // 63: btAudio
                "\"cloudTrailRoute\" INTEGER NOT NULL ," + // 64: cloudTrailRoute
                "\"contact\" INTEGER NOT NULL ," + // 65: contact
                "\"contactSwitch\" INTEGER NOT NULL ," + // 66: contactSwitch
                "\"convertVideo\" INTEGER NOT NULL ," + // 67: convertVideo
                "\"customMaps\" INTEGER NOT NULL ," + // 68: customMaps
                "\"dialClassify\" INTEGER NOT NULL ," + // 69: dialClassify
                "\"electricity\" INTEGER NOT NULL ," + // 70: electricity
                "\"facebook\" INTEGER NOT NULL ," + // 71: facebook
                "\"fullBatteryLevel\" INTEGER NOT NULL ," + // 72: fullBatteryLevel
                "\"game\" INTEGER NOT NULL ," + // 73: game
                "\"gestureControl\" INTEGER NOT NULL ," + // 74: gestureControl
                "\"hasWeatherHour\" INTEGER NOT NULL ," + // 75: hasWeatherHour
                "\"maps\" INTEGER NOT NULL ," + // 76: maps
                "\"messageReply\" INTEGER NOT NULL ," + // 77: messageReply
                "\"musicTransfer\" INTEGER NOT NULL ," + // 78: musicTransfer
                "\"networkSharing\" INTEGER NOT NULL ," + // 79: networkSharing
                "\"notifyMultiPacket\" INTEGER NOT NULL ," + // 80: notifyMultiPacket
                "\"realTimeSync\" INTEGER NOT NULL ," + // 81: realTimeSync
                "\"sn\" INTEGER NOT NULL ," + // 82: sn
                "\"sportTracks\" INTEGER NOT NULL ," + // 83: sportTracks
                "\"store\" TEXT ," + // 84: store
                "\"timelyPhoto\" INTEGER NOT NULL ," + // 85: timelyPhoto
                "\"transferImg\" INTEGER NOT NULL ," + // 86: transferImg
                "\"twsConnect\" INTEGER NOT NULL ," + // 87: twsConnect
                "\"uninstallWx\" INTEGER NOT NULL ," + // 88: uninstallWx
                "\"wallet\" INTEGER NOT NULL ," + // 89: wallet
                "\"watchMusic\" INTEGER NOT NULL ," + // 90: watchMusic
                "\"wifi\" INTEGER NOT NULL ," + // 91: wifi
                "\"wxVerify\" INTEGER NOT NULL );"); // 92: wxVerify
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false the statement fails when the table is missing; DevOpenHelper's
        // upgrade path passes true.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"deviceAdapterTable\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, DeviceAdapterData entity) {
        // The statement can be reused across entities, and null fields are left unbound below.
        // Clearing first makes those fields NULL instead of carrying over the previous entity's
        // value.
        stmt.clearBindings();
        Long id = entity.getId();
        // A null id leaves parameter 1 as NULL, so SQLite picks a new row id; under AUTOINCREMENT
        // it is larger than any id the table has used.
        if (id != null) {
            stmt.bindLong(1, id);
        }
        String createTime = entity.getCreateTime();
        // createTime, updateTime and name are bound only when present, so a null String is stored
        // as NULL rather than as text.
        if (createTime != null) {
            stmt.bindString(2, createTime);
        }
        String updateTime = entity.getUpdateTime();
        if (updateTime != null) {
            stmt.bindString(3, updateTime);
        }
        // Primitive ints are widened to long by bindLong. Parameter 4 is Number because its
        // ordinal is 3.
        stmt.bindLong(4, entity.getNumber());
        stmt.bindLong(5, entity.getDevicePlan());
        stmt.bindLong(6, entity.getPlanType());
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(7, name);
        }
        // Each flag becomes 1 or 0. For example, fwUpdate true binds 1 at index 8, its ordinal 7
        // plus one, and readEntity later turns that 1 back into true.
        stmt.bindLong(8, entity.getFwUpdate() ? 1L : 0L);
        stmt.bindLong(9, entity.getFindBracelet() ? 1L : 0L);
        stmt.bindLong(10, entity.getMessagerNotification() ? 1L : 0L);
        stmt.bindLong(11, entity.getAlarm() ? 1L : 0L);
        stmt.bindLong(12, entity.getSedentaryReminder() ? 1L : 0L);
        stmt.bindLong(13, entity.getTargetReachingReminder() ? 1L : 0L);
        stmt.bindLong(14, entity.getMusic() ? 1L : 0L);
        stmt.bindLong(15, entity.getPhoto() ? 1L : 0L);
        stmt.bindLong(16, entity.getWristScreen() ? 1L : 0L);
        stmt.bindLong(17, entity.getReset() ? 1L : 0L);
        stmt.bindLong(18, entity.getHeart() ? 1L : 0L);
        stmt.bindLong(19, entity.getBloodpressure() ? 1L : 0L);
        stmt.bindLong(20, entity.getBloodoxygen() ? 1L : 0L);
        stmt.bindLong(21, entity.getSport() ? 1L : 0L);
        stmt.bindLong(22, entity.getSleep() ? 1L : 0L);
        stmt.bindLong(23, entity.getWeatherForecast() ? 1L : 0L);
        stmt.bindLong(24, entity.getNotDisturbMode() ? 1L : 0L);
        stmt.bindLong(25, entity.getDialCenter() ? 1L : 0L);
        stmt.bindLong(26, entity.getDrinkingWaterReminder() ? 1L : 0L);
        stmt.bindLong(27, entity.getTemperature() ? 1L : 0L);
        stmt.bindLong(28, entity.getHeartCheck() ? 1L : 0L);
        stmt.bindLong(29, entity.getWechatSport() ? 1L : 0L);
        stmt.bindLong(30, entity.getCameraSwitch() ? 1L : 0L);
        stmt.bindLong(31, entity.getEcg() ? 1L : 0L);
        stmt.bindLong(32, entity.getXFwUpdate() ? 1L : 0L);
        stmt.bindLong(33, entity.getXDialCenter() ? 1L : 0L);
        stmt.bindLong(34, entity.getGoalSetting() ? 1L : 0L);
        stmt.bindLong(35, entity.getMenstrualAssistant() ? 1L : 0L);
        stmt.bindLong(36, entity.getReminderMode() ? 1L : 0L);
        // A null maxContact stays NULL while 0 is bound as 0, so after a round trip readEntity
        // gives back null and 0 respectively rather than merging them.
        Integer maxContact = entity.getMaxContact();
        if (maxContact != null) {
            stmt.bindLong(37, maxContact);
        }
        Integer newFwUpdate = entity.getNewFwUpdate();
        if (newFwUpdate != null) {
            stmt.bindLong(38, newFwUpdate);
        }
        Integer newDialCenter = entity.getNewDialCenter();
        if (newDialCenter != null) {
            stmt.bindLong(39, newDialCenter);
        }
        stmt.bindLong(40, entity.getBluetoothCall() ? 1L : 0L);
        stmt.bindLong(41, entity.getHeartStart() ? 1L : 0L);
        stmt.bindLong(42, entity.getBloodOxygenStart() ? 1L : 0L);
        stmt.bindLong(43, entity.getBloodPressureStart() ? 1L : 0L);
        stmt.bindLong(44, entity.getBodyFat() ? 1L : 0L);
        stmt.bindLong(45, entity.getBodyWeight() ? 1L : 0L);
        stmt.bindLong(46, entity.getMett() ? 1L : 0L);
        stmt.bindLong(47, entity.getFatigue() ? 1L : 0L);
        stmt.bindLong(48, entity.getWeatherSetting() ? 1L : 0L);
        // icon and ext follow the same rule as the other Strings: absent means NULL.
        String icon = entity.getIcon();
        if (icon != null) {
            stmt.bindString(49, icon);
        }
        String ext = entity.getExt();
        if (ext != null) {
            stmt.bindString(50, ext);
        }
        stmt.bindLong(51, entity.getNfc() ? 1L : 0L);
        stmt.bindLong(52, entity.getAlarm2() ? 1L : 0L);
        stmt.bindLong(53, entity.getAlexa() ? 1L : 0L);
        stmt.bindLong(54, entity.getAppFound() ? 1L : 0L);
        stmt.bindLong(55, entity.getAppHaveFun() ? 1L : 0L);
        stmt.bindLong(56, entity.getAppMember() ? 1L : 0L);
        stmt.bindLong(57, entity.getAppRecreational() ? 1L : 0L);
        stmt.bindLong(58, entity.getAppWatchFaceMember() ? 1L : 0L);
        stmt.bindLong(59, entity.getAppWatchFaceNonFree() ? 1L : 0L);
        stmt.bindLong(60, entity.getAppWatchGameMember() ? 1L : 0L);
        stmt.bindLong(61, entity.getApplication() ? 1L : 0L);
        stmt.bindLong(62, entity.getBloodglucose() ? 1L : 0L);
        stmt.bindLong(63, entity.getBookTransfer() ? 1L : 0L);
        stmt.bindLong(64, entity.getBtAudio() ? 1L : 0L);
        stmt.bindLong(65, entity.getCloudTrailRoute() ? 1L : 0L);
        stmt.bindLong(66, entity.getContact() ? 1L : 0L);
        // contactSwitch is bound as its numeric value with no 1/0 conversion, unlike its boolean
        // neighbours at 66 and 68.
        stmt.bindLong(67, entity.getContactSwitch());
        stmt.bindLong(68, entity.getConvertVideo() ? 1L : 0L);
        stmt.bindLong(69, entity.getCustomMaps() ? 1L : 0L);
        stmt.bindLong(70, entity.getDialClassify() ? 1L : 0L);
        stmt.bindLong(71, entity.getElectricity() ? 1L : 0L);
        stmt.bindLong(72, entity.getFacebook() ? 1L : 0L);
        stmt.bindLong(73, entity.getFullBatteryLevel() ? 1L : 0L);
        stmt.bindLong(74, entity.getGame() ? 1L : 0L);
        stmt.bindLong(75, entity.getGestureControl() ? 1L : 0L);
        stmt.bindLong(76, entity.getHasWeatherHour() ? 1L : 0L);
        stmt.bindLong(77, entity.getMaps() ? 1L : 0L);
        stmt.bindLong(78, entity.getMessageReply() ? 1L : 0L);
        stmt.bindLong(79, entity.getMusicTransfer() ? 1L : 0L);
        stmt.bindLong(80, entity.getNetworkSharing() ? 1L : 0L);
        stmt.bindLong(81, entity.getNotifyMultiPacket() ? 1L : 0L);
        stmt.bindLong(82, entity.getRealTimeSync() ? 1L : 0L);
        stmt.bindLong(83, entity.getSn() ? 1L : 0L);
        stmt.bindLong(84, entity.getSportTracks() ? 1L : 0L);
        // Parameter 85 is the store column at ordinal 84; a null store leaves it NULL.
        String store = entity.getStore();
        if (store != null) {
            stmt.bindString(85, store);
        }
        stmt.bindLong(86, entity.getTimelyPhoto() ? 1L : 0L);
        stmt.bindLong(87, entity.getTransferImg() ? 1L : 0L);
        stmt.bindLong(88, entity.getTwsConnect() ? 1L : 0L);
        stmt.bindLong(89, entity.getUninstallWx() ? 1L : 0L);
        stmt.bindLong(90, entity.getWallet() ? 1L : 0L);
        // watchMusic, an int, is bound at 91 without conversion between the wallet and wifi flags.
        stmt.bindLong(91, entity.getWatchMusic());
        stmt.bindLong(92, entity.getWifi() ? 1L : 0L);
        // Index 93 is the last column, wxVerify. The number of parameters set here must equal the
        // column count, or values shift into the wrong columns.
        stmt.bindLong(93, entity.getWxVerify() ? 1L : 0L);
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, DeviceAdapterData entity) {
        // This overload serves statements backed directly by Android's SQLiteStatement, while the
        // one above serves greenDAO's DatabaseStatement wrapper. The two bodies must stay
        // identical so an entity is stored the same way whichever path runs.
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        String createTime = entity.getCreateTime();
        if (createTime != null) {
            stmt.bindString(2, createTime);
        }
        String updateTime = entity.getUpdateTime();
        if (updateTime != null) {
            stmt.bindString(3, updateTime);
        }
        stmt.bindLong(4, entity.getNumber());
        stmt.bindLong(5, entity.getDevicePlan());
        stmt.bindLong(6, entity.getPlanType());
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(7, name);
        }
        stmt.bindLong(8, entity.getFwUpdate() ? 1L : 0L);
        stmt.bindLong(9, entity.getFindBracelet() ? 1L : 0L);
        stmt.bindLong(10, entity.getMessagerNotification() ? 1L : 0L);
        stmt.bindLong(11, entity.getAlarm() ? 1L : 0L);
        stmt.bindLong(12, entity.getSedentaryReminder() ? 1L : 0L);
        stmt.bindLong(13, entity.getTargetReachingReminder() ? 1L : 0L);
        stmt.bindLong(14, entity.getMusic() ? 1L : 0L);
        stmt.bindLong(15, entity.getPhoto() ? 1L : 0L);
        stmt.bindLong(16, entity.getWristScreen() ? 1L : 0L);
        stmt.bindLong(17, entity.getReset() ? 1L : 0L);
        stmt.bindLong(18, entity.getHeart() ? 1L : 0L);
        stmt.bindLong(19, entity.getBloodpressure() ? 1L : 0L);
        stmt.bindLong(20, entity.getBloodoxygen() ? 1L : 0L);
        stmt.bindLong(21, entity.getSport() ? 1L : 0L);
        stmt.bindLong(22, entity.getSleep() ? 1L : 0L);
        stmt.bindLong(23, entity.getWeatherForecast() ? 1L : 0L);
        stmt.bindLong(24, entity.getNotDisturbMode() ? 1L : 0L);
        stmt.bindLong(25, entity.getDialCenter() ? 1L : 0L);
        stmt.bindLong(26, entity.getDrinkingWaterReminder() ? 1L : 0L);
        stmt.bindLong(27, entity.getTemperature() ? 1L : 0L);
        stmt.bindLong(28, entity.getHeartCheck() ? 1L : 0L);
        stmt.bindLong(29, entity.getWechatSport() ? 1L : 0L);
        stmt.bindLong(30, entity.getCameraSwitch() ? 1L : 0L);
        stmt.bindLong(31, entity.getEcg() ? 1L : 0L);
        stmt.bindLong(32, entity.getXFwUpdate() ? 1L : 0L);
        stmt.bindLong(33, entity.getXDialCenter() ? 1L : 0L);
        stmt.bindLong(34, entity.getGoalSetting() ? 1L : 0L);
        stmt.bindLong(35, entity.getMenstrualAssistant() ? 1L : 0L);
        stmt.bindLong(36, entity.getReminderMode() ? 1L : 0L);
        // Same nullable handling as in the other overload: NULL for a missing Integer, otherwise
        // its value, at 37 to 39.
        Integer maxContact = entity.getMaxContact();
        if (maxContact != null) {
            stmt.bindLong(37, maxContact);
        }
        Integer newFwUpdate = entity.getNewFwUpdate();
        if (newFwUpdate != null) {
            stmt.bindLong(38, newFwUpdate);
        }
        Integer newDialCenter = entity.getNewDialCenter();
        if (newDialCenter != null) {
            stmt.bindLong(39, newDialCenter);
        }
        stmt.bindLong(40, entity.getBluetoothCall() ? 1L : 0L);
        stmt.bindLong(41, entity.getHeartStart() ? 1L : 0L);
        stmt.bindLong(42, entity.getBloodOxygenStart() ? 1L : 0L);
        stmt.bindLong(43, entity.getBloodPressureStart() ? 1L : 0L);
        stmt.bindLong(44, entity.getBodyFat() ? 1L : 0L);
        stmt.bindLong(45, entity.getBodyWeight() ? 1L : 0L);
        stmt.bindLong(46, entity.getMett() ? 1L : 0L);
        stmt.bindLong(47, entity.getFatigue() ? 1L : 0L);
        stmt.bindLong(48, entity.getWeatherSetting() ? 1L : 0L);
        String icon = entity.getIcon();
        if (icon != null) {
            stmt.bindString(49, icon);
        }
        String ext = entity.getExt();
        if (ext != null) {
            stmt.bindString(50, ext);
        }
        stmt.bindLong(51, entity.getNfc() ? 1L : 0L);
        stmt.bindLong(52, entity.getAlarm2() ? 1L : 0L);
        stmt.bindLong(53, entity.getAlexa() ? 1L : 0L);
        stmt.bindLong(54, entity.getAppFound() ? 1L : 0L);
        stmt.bindLong(55, entity.getAppHaveFun() ? 1L : 0L);
        stmt.bindLong(56, entity.getAppMember() ? 1L : 0L);
        stmt.bindLong(57, entity.getAppRecreational() ? 1L : 0L);
        stmt.bindLong(58, entity.getAppWatchFaceMember() ? 1L : 0L);
        stmt.bindLong(59, entity.getAppWatchFaceNonFree() ? 1L : 0L);
        stmt.bindLong(60, entity.getAppWatchGameMember() ? 1L : 0L);
        stmt.bindLong(61, entity.getApplication() ? 1L : 0L);
        stmt.bindLong(62, entity.getBloodglucose() ? 1L : 0L);
        stmt.bindLong(63, entity.getBookTransfer() ? 1L : 0L);
        stmt.bindLong(64, entity.getBtAudio() ? 1L : 0L);
        stmt.bindLong(65, entity.getCloudTrailRoute() ? 1L : 0L);
        stmt.bindLong(66, entity.getContact() ? 1L : 0L);
        // As in the other overload, contactSwitch keeps its integer value rather than being
        // reduced to a flag.
        stmt.bindLong(67, entity.getContactSwitch());
        stmt.bindLong(68, entity.getConvertVideo() ? 1L : 0L);
        stmt.bindLong(69, entity.getCustomMaps() ? 1L : 0L);
        stmt.bindLong(70, entity.getDialClassify() ? 1L : 0L);
        stmt.bindLong(71, entity.getElectricity() ? 1L : 0L);
        stmt.bindLong(72, entity.getFacebook() ? 1L : 0L);
        stmt.bindLong(73, entity.getFullBatteryLevel() ? 1L : 0L);
        stmt.bindLong(74, entity.getGame() ? 1L : 0L);
        stmt.bindLong(75, entity.getGestureControl() ? 1L : 0L);
        stmt.bindLong(76, entity.getHasWeatherHour() ? 1L : 0L);
        stmt.bindLong(77, entity.getMaps() ? 1L : 0L);
        stmt.bindLong(78, entity.getMessageReply() ? 1L : 0L);
        stmt.bindLong(79, entity.getMusicTransfer() ? 1L : 0L);
        stmt.bindLong(80, entity.getNetworkSharing() ? 1L : 0L);
        stmt.bindLong(81, entity.getNotifyMultiPacket() ? 1L : 0L);
        stmt.bindLong(82, entity.getRealTimeSync() ? 1L : 0L);
        stmt.bindLong(83, entity.getSn() ? 1L : 0L);
        stmt.bindLong(84, entity.getSportTracks() ? 1L : 0L);
        String store = entity.getStore();
        if (store != null) {
            stmt.bindString(85, store);
        }
        stmt.bindLong(86, entity.getTimelyPhoto() ? 1L : 0L);
        stmt.bindLong(87, entity.getTransferImg() ? 1L : 0L);
        stmt.bindLong(88, entity.getTwsConnect() ? 1L : 0L);
        stmt.bindLong(89, entity.getUninstallWx() ? 1L : 0L);
        stmt.bindLong(90, entity.getWallet() ? 1L : 0L);
        stmt.bindLong(91, entity.getWatchMusic());
        stmt.bindLong(92, entity.getWifi() ? 1L : 0L);
        stmt.bindLong(93, entity.getWxVerify() ? 1L : 0L);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads only the key column at offset; a NULL there yields null rather than 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public DeviceAdapterData readEntity(Cursor cursor, int offset) {
        // Creates an empty object and delegates to the three-argument readEntity, so creating and
        // refilling an entity share one column mapping.
        DeviceAdapterData entity = new DeviceAdapterData();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, DeviceAdapterData entity, int offset) {
        // offset is where this table's first column sits in the cursor: 0 for a plain query of
        // this table, larger when other columns come first. With offset 3, for example, name at
        // ordinal 6 is read from position 9.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        // Nullable TEXT columns are tested with isNull so a NULL comes back as null, matching what
        // bindValues wrote for a null field.
        entity.setCreateTime(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setUpdateTime(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        // Number, DevicePlan and PlanType come from NOT NULL columns, so they are read without a
        // null check.
        entity.setNumber(cursor.getInt(offset + 3));
        entity.setDevicePlan(cursor.getInt(offset + 4));
        entity.setPlanType(cursor.getInt(offset + 5));
        entity.setName(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        // A flag is true for any nonzero stored value: 1, as bindValues writes it, gives true, and
        // 0 gives false.
        entity.setFwUpdate(cursor.getShort(offset + 7) != 0);
        entity.setFindBracelet(cursor.getShort(offset + 8) != 0);
        entity.setMessagerNotification(cursor.getShort(offset + 9) != 0);
        entity.setAlarm(cursor.getShort(offset + 10) != 0);
        entity.setSedentaryReminder(cursor.getShort(offset + 11) != 0);
        entity.setTargetReachingReminder(cursor.getShort(offset + 12) != 0);
        entity.setMusic(cursor.getShort(offset + 13) != 0);
        entity.setPhoto(cursor.getShort(offset + 14) != 0);
        entity.setWristScreen(cursor.getShort(offset + 15) != 0);
        entity.setReset(cursor.getShort(offset + 16) != 0);
        entity.setHeart(cursor.getShort(offset + 17) != 0);
        entity.setBloodpressure(cursor.getShort(offset + 18) != 0);
        entity.setBloodoxygen(cursor.getShort(offset + 19) != 0);
        entity.setSport(cursor.getShort(offset + 20) != 0);
        entity.setSleep(cursor.getShort(offset + 21) != 0);
        entity.setWeatherForecast(cursor.getShort(offset + 22) != 0);
        entity.setNotDisturbMode(cursor.getShort(offset + 23) != 0);
        entity.setDialCenter(cursor.getShort(offset + 24) != 0);
        entity.setDrinkingWaterReminder(cursor.getShort(offset + 25) != 0);
        entity.setTemperature(cursor.getShort(offset + 26) != 0);
        entity.setHeartCheck(cursor.getShort(offset + 27) != 0);
        entity.setWechatSport(cursor.getShort(offset + 28) != 0);
        entity.setCameraSwitch(cursor.getShort(offset + 29) != 0);
        entity.setEcg(cursor.getShort(offset + 30) != 0);
        entity.setXFwUpdate(cursor.getShort(offset + 31) != 0);
        entity.setXDialCenter(cursor.getShort(offset + 32) != 0);
        entity.setGoalSetting(cursor.getShort(offset + 33) != 0);
        entity.setMenstrualAssistant(cursor.getShort(offset + 34) != 0);
        entity.setReminderMode(cursor.getShort(offset + 35) != 0);
        // The three Integer fields come back as null when the column is NULL and as a boxed int
        // otherwise, keeping a missing value apart from 0.
        entity.setMaxContact(cursor.isNull(offset + 36) ? null : cursor.getInt(offset + 36));
        entity.setNewFwUpdate(cursor.isNull(offset + 37) ? null : cursor.getInt(offset + 37));
        entity.setNewDialCenter(cursor.isNull(offset + 38) ? null : cursor.getInt(offset + 38));
        entity.setBluetoothCall(cursor.getShort(offset + 39) != 0);
        entity.setHeartStart(cursor.getShort(offset + 40) != 0);
        entity.setBloodOxygenStart(cursor.getShort(offset + 41) != 0);
        entity.setBloodPressureStart(cursor.getShort(offset + 42) != 0);
        entity.setBodyFat(cursor.getShort(offset + 43) != 0);
        entity.setBodyWeight(cursor.getShort(offset + 44) != 0);
        entity.setMett(cursor.getShort(offset + 45) != 0);
        entity.setFatigue(cursor.getShort(offset + 46) != 0);
        entity.setWeatherSetting(cursor.getShort(offset + 47) != 0);
        // icon and ext, ordinals 48 and 49, are read as Strings or null.
        entity.setIcon(cursor.isNull(offset + 48) ? null : cursor.getString(offset + 48));
        entity.setExt(cursor.isNull(offset + 49) ? null : cursor.getString(offset + 49));
        entity.setNfc(cursor.getShort(offset + 50) != 0);
        entity.setAlarm2(cursor.getShort(offset + 51) != 0);
        entity.setAlexa(cursor.getShort(offset + 52) != 0);
        entity.setAppFound(cursor.getShort(offset + 53) != 0);
        entity.setAppHaveFun(cursor.getShort(offset + 54) != 0);
        entity.setAppMember(cursor.getShort(offset + 55) != 0);
        entity.setAppRecreational(cursor.getShort(offset + 56) != 0);
        entity.setAppWatchFaceMember(cursor.getShort(offset + 57) != 0);
        entity.setAppWatchFaceNonFree(cursor.getShort(offset + 58) != 0);
        entity.setAppWatchGameMember(cursor.getShort(offset + 59) != 0);
        entity.setApplication(cursor.getShort(offset + 60) != 0);
        entity.setBloodglucose(cursor.getShort(offset + 61) != 0);
        entity.setBookTransfer(cursor.getShort(offset + 62) != 0);
        entity.setBtAudio(cursor.getShort(offset + 63) != 0);
        entity.setCloudTrailRoute(cursor.getShort(offset + 64) != 0);
        entity.setContact(cursor.getShort(offset + 65) != 0);
        // contactSwitch is read with getInt, so a stored 2 comes back as 2 instead of being
        // treated as a flag.
        entity.setContactSwitch(cursor.getInt(offset + 66));
        entity.setConvertVideo(cursor.getShort(offset + 67) != 0);
        entity.setCustomMaps(cursor.getShort(offset + 68) != 0);
        entity.setDialClassify(cursor.getShort(offset + 69) != 0);
        entity.setElectricity(cursor.getShort(offset + 70) != 0);
        entity.setFacebook(cursor.getShort(offset + 71) != 0);
        entity.setFullBatteryLevel(cursor.getShort(offset + 72) != 0);
        entity.setGame(cursor.getShort(offset + 73) != 0);
        entity.setGestureControl(cursor.getShort(offset + 74) != 0);
        entity.setHasWeatherHour(cursor.getShort(offset + 75) != 0);
        entity.setMaps(cursor.getShort(offset + 76) != 0);
        entity.setMessageReply(cursor.getShort(offset + 77) != 0);
        entity.setMusicTransfer(cursor.getShort(offset + 78) != 0);
        entity.setNetworkSharing(cursor.getShort(offset + 79) != 0);
        entity.setNotifyMultiPacket(cursor.getShort(offset + 80) != 0);
        entity.setRealTimeSync(cursor.getShort(offset + 81) != 0);
        entity.setSn(cursor.getShort(offset + 82) != 0);
        entity.setSportTracks(cursor.getShort(offset + 83) != 0);
        // store at offset + 84 is null when the column is NULL.
        entity.setStore(cursor.isNull(offset + 84) ? null : cursor.getString(offset + 84));
        entity.setTimelyPhoto(cursor.getShort(offset + 85) != 0);
        entity.setTransferImg(cursor.getShort(offset + 86) != 0);
        entity.setTwsConnect(cursor.getShort(offset + 87) != 0);
        entity.setUninstallWx(cursor.getShort(offset + 88) != 0);
        entity.setWallet(cursor.getShort(offset + 89) != 0);
        // watchMusic is read as an int, like contactSwitch.
        entity.setWatchMusic(cursor.getInt(offset + 90));
        entity.setWifi(cursor.getShort(offset + 91) != 0);
        // offset + 92 is the last column of this table in the cursor; anything after it belongs to
        // other tables in a joined result.
        entity.setWxVerify(cursor.getShort(offset + 92) != 0);
    }

    @Override
    protected final Long updateKeyAfterInsert(DeviceAdapterData entity, long rowId) {
        // Because _id is INTEGER PRIMARY KEY, the row id from the insert equals _id, so storing it
        // keeps the object matched to its row.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(DeviceAdapterData entity) {
        // Returns null both for a null entity and for an entity not yet inserted.
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(DeviceAdapterData entity) {
        // The caller must pass a non-null entity. The result is true only once an id has been set,
        // by the caller or after insert.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true lets greenDAO write the assigned row id back through updateKeyAfterInsert
        // and refill existing objects through the three-argument readEntity.
        return true;
    }

}
