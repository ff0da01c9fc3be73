/*
 * Maps SportDetailData objects to and from rows of the 77-column sportDetailTable SQLite table
 * through greenDAO's AbstractDao, keyed by a nullable Long id. createTable and dropTable manage
 * the schema. The two bindValues overloads copy every field into a compiled statement for insert
 * or update, and readKey and readEntity copy cursor columns back into an entity. All of these
 * share one positional contract: Properties ordinal n is statement parameter n + 1 and cursor
 * column offset + n. Any column added, removed or reordered must change in the Properties list,
 * the CREATE TABLE text, both bindValues methods and readEntity at once.
 */
package com.weldevo.zd.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.cylalia.lib_core.bean.dao.SportDetailData;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** DAO for table "sportDetailTable", in the form greenDAO generates it. */
public class SportDetailDataDao extends AbstractDao<SportDetailData, Long> {

    /**
     * The same table name is also written literally in createTable and dropTable, so a rename has
     * to change all three.
     */
    public static final String TABLENAME = "sportDetailTable";

    /**
     * Properties of entity SportDetailData.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Id is the only property whose fourth argument, the primary-key flag, is true. Its boxed
         * Long type lets an entity that has not been saved carry null.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        /**
         * mac is a nullable String: null is stored as SQL NULL and read back as null, never as an
         * empty string.
         */
        public final static Property Mac = new Property(1, String.class, "mac", false, "mac");
        public final static Property Mid = new Property(2, int.class, "mid", false, "mid");
        /**
         * distance, speed, calorie, maxSpeed and minSpeed are the only double properties. They use
         * REAL columns, bindDouble and getDouble, so fractional values keep their decimals.
         */
        public final static Property Distance = new Property(3, double.class, "distance", false, "distance");
        /**
         * sportTimes and recoveryTime are the only long properties besides the key. They are read
         * with getLong, while the other integer fields are read with getInt.
         */
        public final static Property SportTimes = new Property(4, long.class, "sportTimes", false, "sportTimes");
        public final static Property DateTimes = new Property(5, String.class, "dateTimes", false, "dateTimes");
        /**
         * Ordinal 6, so sportType is bound at statement index 7 and read from cursor column offset
         * + 6.
         */
        public final static Property SportType = new Property(6, int.class, "sportType", false, "sportType");
        public final static Property DeviceType = new Property(7, int.class, "deviceType", false, "deviceType");
        public final static Property Speed = new Property(8, double.class, "speed", false, "speed");
        public final static Property Calorie = new Property(9, double.class, "calorie", false, "calorie");
        public final static Property Pace = new Property(10, int.class, "pace", false, "pace");
        public final static Property Duration = new Property(11, int.class, "duration", false, "duration");
        public final static Property StepNumber = new Property(12, int.class, "stepNumber", false, "stepNumber");
        public final static Property Cadence = new Property(13, int.class, "cadence", false, "cadence");
        public final static Property Stride = new Property(14, int.class, "stride", false, "stride");
        public final static Property MaxStride = new Property(15, int.class, "maxStride", false, "maxStride");
        public final static Property MinStride = new Property(16, int.class, "minStride", false, "minStride");
        public final static Property Altitude = new Property(17, int.class, "altitude", false, "altitude");
        public final static Property Heart = new Property(18, int.class, "heart", false, "heart");
        public final static Property PauseTime = new Property(19, int.class, "pauseTime", false, "pauseTime");
        public final static Property PauseNumber = new Property(20, int.class, "pauseNumber", false, "pauseNumber");
        /**
         * hasDetail is an int, not a boolean, so any integer value is stored and read unchanged
         * rather than being reduced to 0 or 1.
         */
        public final static Property HasDetail = new Property(21, int.class, "hasDetail", false, "hasDetail");
        /**
         * Ordinals 22 to 30 are all nullable String properties stored in TEXT columns. Each one is
         * bound only when non-null and read back with an isNull check.
         */
        public final static Property AltitudeDetails = new Property(22, String.class, "altitudeDetails", false, "altitudeDetails");
        public final static Property HeartDetails = new Property(23, String.class, "heartDetails", false, "heartDetails");
        public final static Property StepFrequencyDetails = new Property(24, String.class, "stepFrequencyDetails", false, "stepFrequencyDetails");
        public final static Property StrideDetails = new Property(25, String.class, "strideDetails", false, "strideDetails");
        public final static Property PaceDetails = new Property(26, String.class, "paceDetails", false, "paceDetails");
        public final static Property CalorieDetails = new Property(27, String.class, "calorieDetails", false, "calorieDetails");
        public final static Property SpeedDetails = new Property(28, String.class, "speedDetails", false, "speedDetails");
        public final static Property SportTrajectoryDetails = new Property(29, String.class, "sportTrajectoryDetails", false, "sportTrajectoryDetails");
        public final static Property StepDetail = new Property(30, String.class, "stepDetail", false, "stepDetail");
        /**
         * upload is one of two boolean properties; the other is upLoadStrava at ordinal 75. Both
         * are stored as INTEGER 1 or 0.
         */
        public final static Property Upload = new Property(31, boolean.class, "upload", false, "upload");
        /**
         * sportIcon and sportIconUrl are nullable Strings, like mac and the detail strings.
         */
        public final static Property SportIcon = new Property(32, String.class, "sportIcon", false, "sportIcon");
        public final static Property SportIconUrl = new Property(33, String.class, "sportIconUrl", false, "sportIconUrl");
        public final static Property AerobicEffect = new Property(34, int.class, "aerobicEffect", false, "aerobicEffect");
        public final static Property AnaerobicEffect = new Property(35, int.class, "anaerobicEffect", false, "anaerobicEffect");
        public final static Property AvgHorSpeed = new Property(36, int.class, "avgHorSpeed", false, "avgHorSpeed");
        public final static Property AvgStrokes = new Property(37, int.class, "avgStrokes", false, "avgStrokes");
        public final static Property CycleDistance = new Property(38, int.class, "cycleDistance", false, "cycleDistance");
        public final static Property CycleDuration = new Property(39, int.class, "cycleDuration", false, "cycleDuration");
        public final static Property CycleSportId = new Property(40, int.class, "cycleSportId", false, "cycleSportId");
        public final static Property DropHeight = new Property(41, int.class, "dropHeight", false, "dropHeight");
        public final static Property Fatloss = new Property(42, int.class, "fatloss", false, "fatloss");
        public final static Property FirstTranDuration = new Property(43, int.class, "firstTranDuration", false, "firstTranDuration");
        /**
         * The four properties ending in Arr, ordinals 44 to 47, are nullable TEXT columns handled
         * the same way as the detail strings.
         */
        public final static Property GpsCoordinateArr = new Property(44, String.class, "gpsCoordinateArr", false, "gpsCoordinateArr");
        public final static Property GpsMinuteArr = new Property(45, String.class, "gpsMinuteArr", false, "gpsMinuteArr");
        public final static Property GpsRoundArr = new Property(46, String.class, "gpsRoundArr", false, "gpsRoundArr");
        public final static Property HeartRateZoneArr = new Property(47, String.class, "heartRateZoneArr", false, "heartRateZoneArr");
        public final static Property HrRecovery = new Property(48, int.class, "hrRecovery", false, "hrRecovery");
        public final static Property Laps = new Property(49, int.class, "laps", false, "laps");
        public final static Property MaxAltitude = new Property(50, int.class, "maxAltitude", false, "maxAltitude");
        public final static Property MaxCadence = new Property(51, int.class, "maxCadence", false, "maxCadence");
        public final static Property MaxHeart = new Property(52, int.class, "maxHeart", false, "maxHeart");
        public final static Property MaxPace = new Property(53, int.class, "maxPace", false, "maxPace");
        /**
         * maxSpeed sits between int properties. Its REAL type has to stay matched by bindDouble at
         * index 55 and getDouble at offset + 54.
         */
        public final static Property MaxSpeed = new Property(54, double.class, "maxSpeed", false, "maxSpeed");
        public final static Property MinAltitude = new Property(55, int.class, "minAltitude", false, "minAltitude");
        public final static Property MinCadence = new Property(56, int.class, "minCadence", false, "minCadence");
        public final static Property MinHeart = new Property(57, int.class, "minHeart", false, "minHeart");
        public final static Property MinPace = new Property(58, int.class, "minPace", false, "minPace");
        public final static Property MinSpeed = new Property(59, double.class, "minSpeed", false, "minSpeed");
        public final static Property PoolLength = new Property(60, int.class, "poolLength", false, "poolLength");
        /**
         * recoveryTime is long, unlike its int neighbours. Reading it with getInt would cut off
         * stored values above Integer.MAX_VALUE.
         */
        public final static Property RecoveryTime = new Property(61, long.class, "recoveryTime", false, "recoveryTime");
        public final static Property RiseHeight = new Property(62, int.class, "riseHeight", false, "riseHeight");
        public final static Property RoundDistance = new Property(63, int.class, "roundDistance", false, "roundDistance");
        public final static Property RunDistance = new Property(64, int.class, "runDistance", false, "runDistance");
        public final static Property RunDuration = new Property(65, int.class, "runDuration", false, "runDuration");
        public final static Property RunSportId = new Property(66, int.class, "runSportId", false, "runSportId");
        public final static Property SecondTranDuration = new Property(67, int.class, "secondTranDuration", false, "secondTranDuration");
        /**
         * sport_id keeps its underscore in the property name, the column name and the accessors
         * getSport_id and setSport_id.
         */
        public final static Property Sport_id = new Property(68, int.class, "sport_id", false, "sport_id");
        public final static Property SwimDistance = new Property(69, int.class, "swimDistance", false, "swimDistance");
        public final static Property SwimDuration = new Property(70, int.class, "swimDuration", false, "swimDuration");
        public final static Property SwimSportId = new Property(71, int.class, "swimSportId", false, "swimSportId");
        public final static Property SwimStyle = new Property(72, int.class, "swimStyle", false, "swimStyle");
        public final static Property Swolf = new Property(73, int.class, "swolf", false, "swolf");
        public final static Property UpDistance = new Property(74, int.class, "upDistance", false, "upDistance");
        public final static Property UpLoadStrava = new Property(75, boolean.class, "upLoadStrava", false, "upLoadStrava");
        /**
         * verSpeed has the highest ordinal, 76, so the table has 77 columns and the statements use
         * parameters 1 to 77.
         */
        public final static Property VerSpeed = new Property(76, int.class, "verSpeed", false, "verSpeed");
    }

    public SportDetailDataDao(DaoConfig config) {
        super(config);
    }

    /**
     * Passes the DaoSession through to AbstractDao as well as the DaoConfig; the constructor above
     * passes only the DaoConfig.
     */
    public SportDetailDataDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true, creation does nothing when the table already exists; with false,
        // a second call fails because the table is already there.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // Columns are listed in ordinal order. Every primitive field is NOT NULL, while the key
        // and the TEXT columns accept NULL. A column inserted here must take the same position in
        // Properties, both bindValues methods and readEntity, or every later field shifts by one.
        db.execSQL("CREATE TABLE " + constraint + "\"sportDetailTable\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"mac\" TEXT ," + // 1: mac
                "\"mid\" INTEGER NOT NULL ," + // 2: mid
                "\"distance\" REAL NOT NULL ," + // 3: distance
                "\"sportTimes\" INTEGER NOT NULL ," + // 4: sportTimes
                "\"dateTimes\" TEXT ," + // 5: dateTimes
                "\"sportType\" INTEGER NOT NULL ," + // 6: sportType
                "\"deviceType\" INTEGER NOT NULL ," + // 7: deviceType
                "\"speed\" REAL NOT NULL ," + // 8: speed
                "\"calorie\" REAL NOT NULL ," + // 9: calorie
                "\"pace\" INTEGER NOT NULL ," + // 10: pace
                "\"duration\" INTEGER NOT NULL ," + // 11: duration
                "\"stepNumber\" INTEGER NOT NULL ," + // 12: stepNumber
                "\"cadence\" INTEGER NOT NULL ," + // 13: cadence
                "\"stride\" INTEGER NOT NULL ," + // 14: stride
                "\"maxStride\" INTEGER NOT NULL ," + // 15: maxStride
                "\"minStride\" INTEGER NOT NULL ," + // 16: minStride
                "\"altitude\" INTEGER NOT NULL ," + // 17: altitude
                "\"heart\" INTEGER NOT NULL ," + // 18: heart
                "\"pauseTime\" INTEGER NOT NULL ," + // 19: pauseTime
                "\"pauseNumber\" INTEGER NOT NULL ," + // 20: pauseNumber
                "\"hasDetail\" INTEGER NOT NULL ," + // 21: hasDetail
                "\"altitudeDetails\" TEXT ," + // 22: altitudeDetails
                "\"heartDetails\" TEXT ," + // 23: heartDetails
                "\"stepFrequencyDetails\" TEXT ," + // 24: stepFrequencyDetails
                "\"strideDetails\" TEXT ," + // 25: strideDetails
                "\"paceDetails\" TEXT ," + // 26: paceDetails
                "\"calorieDetails\" TEXT ," + // 27: calorieDetails
                "\"speedDetails\" TEXT ," + // 28: speedDetails
                "\"sportTrajectoryDetails\" TEXT ," + // 29: sportTrajectoryDetails
                "\"stepDetail\" TEXT ," + // 30: stepDetail
                "\"upload\" INTEGER NOT NULL ," + // 31: upload
                "\"sportIcon\" TEXT ," + // 32: sportIcon
                "\"sportIconUrl\" TEXT ," + // 33: sportIconUrl
                "\"aerobicEffect\" INTEGER NOT NULL ," + // 34: aerobicEffect
                "\"anaerobicEffect\" INTEGER NOT NULL ," + // 35: anaerobicEffect
                "\"avgHorSpeed\" INTEGER NOT NULL ," + // 36: avgHorSpeed
                "\"avgStrokes\" INTEGER NOT NULL ," + // 37: avgStrokes
                "\"cycleDistance\" INTEGER NOT NULL ," + // 38: cycleDistance
                "\"cycleDuration\" INTEGER NOT NULL ," + // 39: cycleDuration
                "\"cycleSportId\" INTEGER NOT NULL ," + // 40: cycleSportId
                "\"dropHeight\" INTEGER NOT NULL ," + // 41: dropHeight
                "\"fatloss\" INTEGER NOT NULL ," + // 42: fatloss
                "\"firstTranDuration\" INTEGER NOT NULL ," + // 43: firstTranDuration
                "\"gpsCoordinateArr\" TEXT ," + // 44: gpsCoordinateArr
                "\"gpsMinuteArr\" TEXT ," + // 45: gpsMinuteArr
                "\"gpsRoundArr\" TEXT ," + // 46: gpsRoundArr
                "\"heartRateZoneArr\" TEXT ," + // 47: heartRateZoneArr
                "\"hrRecovery\" INTEGER NOT NULL ," + // 48: hrRecovery
                "\"laps\" INTEGER NOT NULL ," + // 49: laps
                "\"maxAltitude\" INTEGER NOT NULL ," + // 50: maxAltitude
                "\"maxCadence\" INTEGER NOT NULL ," + // 51: maxCadence
                "\"maxHeart\" INTEGER NOT NULL ," + // 52: maxHeart
                "\"maxPace\" INTEGER NOT NULL ," + // 53: maxPace
                "\"maxSpeed\" REAL NOT NULL ," + // 54: maxSpeed
                "\"minAltitude\" INTEGER NOT NULL ," + // 55: minAltitude
                "\"minCadence\" INTEGER NOT NULL ," + // 56: minCadence
                "\"minHeart\" INTEGER NOT NULL ," + // 57: minHeart
                "\"minPace\" INTEGER NOT NULL ," + // 58: minPace
                "\"minSpeed\" REAL NOT NULL ," + // 59: minSpeed
                "\"poolLength\" INTEGER NOT NULL ," + // 60: poolLength
                "\"recoveryTime\" INTEGER NOT NULL ," + // 61: recoveryTime
                "\"riseHeight\" INTEGER NOT NULL ," + // 62: riseHeight
                "\"roundDistance\" INTEGER NOT NULL ," + // 63: roundDistance
                "\"runDistance\" INTEGER NOT NULL ," + // 64: runDistance
                "\"runDuration\" INTEGER NOT NULL ," + // 65: runDuration
                "\"runSportId\" INTEGER NOT NULL ," + // 66: runSportId
                "\"secondTranDuration\" INTEGER NOT NULL ," + // 67: secondTranDuration
                "\"sport_id\" INTEGER NOT NULL ," + // 68: sport_id
                "\"swimDistance\" INTEGER NOT NULL ," + // 69: swimDistance
                "\"swimDuration\" INTEGER NOT NULL ," + // 70: swimDuration
                "\"swimSportId\" INTEGER NOT NULL ," + // 71: swimSportId
                "\"swimStyle\" INTEGER NOT NULL ," + // 72: swimStyle
                "\"swolf\" INTEGER NOT NULL ," + // 73: swolf
                "\"upDistance\" INTEGER NOT NULL ," + // 74: upDistance
                "\"upLoadStrava\" INTEGER NOT NULL ," + // 75: upLoadStrava
                "\"verSpeed\" INTEGER NOT NULL );"); // 76: verSpeed
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping a table that does not exist raises an error instead of
        // doing nothing.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"sportDetailTable\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, SportDetailData entity) {
        // The statement is reused for many entities. Clearing resets every parameter to NULL, and
        // the nullable String fields skipped below rely on this to be stored as NULL rather than
        // keep the previous entity's text.
        stmt.clearBindings();
        Long id = entity.getId();
        // A null id leaves parameter 1 as NULL, so the AUTOINCREMENT key column gets a new row id
        // from SQLite.
        if (id != null) {
            stmt.bindLong(1, id);
        }
        String mac = entity.getMac();
        // Each nullable String follows this pattern: bound only when non-null, otherwise left NULL
        // by clearBindings.
        if (mac != null) {
            stmt.bindString(2, mac);
        }
        // int getters such as getMid widen to long for bindLong, so no value changes on the way
        // in.
        stmt.bindLong(3, entity.getMid());
        // REAL columns get bindDouble; a distance of 3.25 is stored as 3.25, not rounded.
        stmt.bindDouble(4, entity.getDistance());
        // sportTimes is already a long and is bound without conversion at index 5 (ordinal 4).
        stmt.bindLong(5, entity.getSportTimes());
        String dateTimes = entity.getDateTimes();
        if (dateTimes != null) {
            stmt.bindString(6, dateTimes);
        }
        stmt.bindLong(7, entity.getSportType());
        stmt.bindLong(8, entity.getDeviceType());
        stmt.bindDouble(9, entity.getSpeed());
        stmt.bindDouble(10, entity.getCalorie());
        stmt.bindLong(11, entity.getPace());
        stmt.bindLong(12, entity.getDuration());
        stmt.bindLong(13, entity.getStepNumber());
        stmt.bindLong(14, entity.getCadence());
        stmt.bindLong(15, entity.getStride());
        stmt.bindLong(16, entity.getMaxStride());
        stmt.bindLong(17, entity.getMinStride());
        stmt.bindLong(18, entity.getAltitude());
        stmt.bindLong(19, entity.getHeart());
        stmt.bindLong(20, entity.getPauseTime());
        stmt.bindLong(21, entity.getPauseNumber());
        // hasDetail is bound as its int value, so a value of 2 is stored as 2.
        stmt.bindLong(22, entity.getHasDetail());
        // Indices 23 to 31 are the nine nullable detail strings, ordinals 22 to 30, each bound
        // only when present.
        String altitudeDetails = entity.getAltitudeDetails();
        if (altitudeDetails != null) {
            stmt.bindString(23, altitudeDetails);
        }
        String heartDetails = entity.getHeartDetails();
        if (heartDetails != null) {
            stmt.bindString(24, heartDetails);
        }
        String stepFrequencyDetails = entity.getStepFrequencyDetails();
        if (stepFrequencyDetails != null) {
            stmt.bindString(25, stepFrequencyDetails);
        }
        String strideDetails = entity.getStrideDetails();
        if (strideDetails != null) {
            stmt.bindString(26, strideDetails);
        }
        String paceDetails = entity.getPaceDetails();
        if (paceDetails != null) {
            stmt.bindString(27, paceDetails);
        }
        String calorieDetails = entity.getCalorieDetails();
        if (calorieDetails != null) {
            stmt.bindString(28, calorieDetails);
        }
        String speedDetails = entity.getSpeedDetails();
        if (speedDetails != null) {
            stmt.bindString(29, speedDetails);
        }
        String sportTrajectoryDetails = entity.getSportTrajectoryDetails();
        if (sportTrajectoryDetails != null) {
            stmt.bindString(30, sportTrajectoryDetails);
        }
        String stepDetail = entity.getStepDetail();
        if (stepDetail != null) {
            stmt.bindString(31, stepDetail);
        }
        // Index 32 is ordinal 31 plus one; true is stored as 1 and false as 0.
        stmt.bindLong(32, entity.getUpload() ? 1L : 0L);
        String sportIcon = entity.getSportIcon();
        if (sportIcon != null) {
            stmt.bindString(33, sportIcon);
        }
        String sportIconUrl = entity.getSportIconUrl();
        if (sportIconUrl != null) {
            stmt.bindString(34, sportIconUrl);
        }
        // From index 35 to 77 the bindings follow the Properties order exactly, each index being
        // the ordinal plus one; for example aerobicEffect, ordinal 34, goes to index 35.
        stmt.bindLong(35, entity.getAerobicEffect());
        stmt.bindLong(36, entity.getAnaerobicEffect());
        stmt.bindLong(37, entity.getAvgHorSpeed());
        stmt.bindLong(38, entity.getAvgStrokes());
        stmt.bindLong(39, entity.getCycleDistance());
        stmt.bindLong(40, entity.getCycleDuration());
        stmt.bindLong(41, entity.getCycleSportId());
        stmt.bindLong(42, entity.getDropHeight());
        stmt.bindLong(43, entity.getFatloss());
        stmt.bindLong(44, entity.getFirstTranDuration());
        // Indices 45 to 48 carry the four Arr strings and are left NULL when the getter returns
        // null.
        String gpsCoordinateArr = entity.getGpsCoordinateArr();
        if (gpsCoordinateArr != null) {
            stmt.bindString(45, gpsCoordinateArr);
        }
        String gpsMinuteArr = entity.getGpsMinuteArr();
        if (gpsMinuteArr != null) {
            stmt.bindString(46, gpsMinuteArr);
        }
        String gpsRoundArr = entity.getGpsRoundArr();
        if (gpsRoundArr != null) {
            stmt.bindString(47, gpsRoundArr);
        }
        String heartRateZoneArr = entity.getHeartRateZoneArr();
        if (heartRateZoneArr != null) {
            stmt.bindString(48, heartRateZoneArr);
        }
        stmt.bindLong(49, entity.getHrRecovery());
        stmt.bindLong(50, entity.getLaps());
        stmt.bindLong(51, entity.getMaxAltitude());
        stmt.bindLong(52, entity.getMaxCadence());
        stmt.bindLong(53, entity.getMaxHeart());
        stmt.bindLong(54, entity.getMaxPace());
        // maxSpeed here and minSpeed at index 60 are the only doubles in this run of integer
        // bindings.
        stmt.bindDouble(55, entity.getMaxSpeed());
        stmt.bindLong(56, entity.getMinAltitude());
        stmt.bindLong(57, entity.getMinCadence());
        stmt.bindLong(58, entity.getMinHeart());
        stmt.bindLong(59, entity.getMinPace());
        stmt.bindDouble(60, entity.getMinSpeed());
        stmt.bindLong(61, entity.getPoolLength());
        // recoveryTime binds its full long value at index 62.
        stmt.bindLong(62, entity.getRecoveryTime());
        stmt.bindLong(63, entity.getRiseHeight());
        stmt.bindLong(64, entity.getRoundDistance());
        stmt.bindLong(65, entity.getRunDistance());
        stmt.bindLong(66, entity.getRunDuration());
        stmt.bindLong(67, entity.getRunSportId());
        stmt.bindLong(68, entity.getSecondTranDuration());
        // getSport_id supplies the sport_id column at index 69 (ordinal 68).
        stmt.bindLong(69, entity.getSport_id());
        stmt.bindLong(70, entity.getSwimDistance());
        stmt.bindLong(71, entity.getSwimDuration());
        stmt.bindLong(72, entity.getSwimSportId());
        stmt.bindLong(73, entity.getSwimStyle());
        stmt.bindLong(74, entity.getSwolf());
        stmt.bindLong(75, entity.getUpDistance());
        // upLoadStrava is written as 1 or 0 at index 76, mirroring upload at index 32.
        stmt.bindLong(76, entity.getUpLoadStrava() ? 1L : 0L);
        // verSpeed at index 77 is the last parameter and matches ordinal 76.
        stmt.bindLong(77, entity.getVerSpeed());
    }

    /**
     * Mirrors the DatabaseStatement overload for the platform SQLiteStatement type. Every index,
     * null check and boolean conversion must stay identical to the version above, or rows written
     * through one path would shift columns.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, SportDetailData entity) {
        // Clearing first makes skipped null Strings bind as NULL instead of keeping the previous
        // entity's values.
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        String mac = entity.getMac();
        if (mac != null) {
            stmt.bindString(2, mac);
        }
        stmt.bindLong(3, entity.getMid());
        stmt.bindDouble(4, entity.getDistance());
        stmt.bindLong(5, entity.getSportTimes());
        String dateTimes = entity.getDateTimes();
        if (dateTimes != null) {
            stmt.bindString(6, dateTimes);
        }
        stmt.bindLong(7, entity.getSportType());
        stmt.bindLong(8, entity.getDeviceType());
        stmt.bindDouble(9, entity.getSpeed());
        stmt.bindDouble(10, entity.getCalorie());
        stmt.bindLong(11, entity.getPace());
        stmt.bindLong(12, entity.getDuration());
        stmt.bindLong(13, entity.getStepNumber());
        stmt.bindLong(14, entity.getCadence());
        stmt.bindLong(15, entity.getStride());
        stmt.bindLong(16, entity.getMaxStride());
        stmt.bindLong(17, entity.getMinStride());
        stmt.bindLong(18, entity.getAltitude());
        stmt.bindLong(19, entity.getHeart());
        stmt.bindLong(20, entity.getPauseTime());
        stmt.bindLong(21, entity.getPauseNumber());
        stmt.bindLong(22, entity.getHasDetail());
        String altitudeDetails = entity.getAltitudeDetails();
        if (altitudeDetails != null) {
            stmt.bindString(23, altitudeDetails);
        }
        String heartDetails = entity.getHeartDetails();
        if (heartDetails != null) {
            stmt.bindString(24, heartDetails);
        }
        String stepFrequencyDetails = entity.getStepFrequencyDetails();
        if (stepFrequencyDetails != null) {
            stmt.bindString(25, stepFrequencyDetails);
        }
        String strideDetails = entity.getStrideDetails();
        if (strideDetails != null) {
            stmt.bindString(26, strideDetails);
        }
        String paceDetails = entity.getPaceDetails();
        if (paceDetails != null) {
            stmt.bindString(27, paceDetails);
        }
        String calorieDetails = entity.getCalorieDetails();
        if (calorieDetails != null) {
            stmt.bindString(28, calorieDetails);
        }
        String speedDetails = entity.getSpeedDetails();
        if (speedDetails != null) {
            stmt.bindString(29, speedDetails);
        }
        String sportTrajectoryDetails = entity.getSportTrajectoryDetails();
        if (sportTrajectoryDetails != null) {
            stmt.bindString(30, sportTrajectoryDetails);
        }
        String stepDetail = entity.getStepDetail();
        if (stepDetail != null) {
            stmt.bindString(31, stepDetail);
        }
        // Same 1 or 0 encoding for upload as in the other overload.
        stmt.bindLong(32, entity.getUpload() ? 1L : 0L);
        String sportIcon = entity.getSportIcon();
        if (sportIcon != null) {
            stmt.bindString(33, sportIcon);
        }
        String sportIconUrl = entity.getSportIconUrl();
        if (sportIconUrl != null) {
            stmt.bindString(34, sportIconUrl);
        }
        stmt.bindLong(35, entity.getAerobicEffect());
        stmt.bindLong(36, entity.getAnaerobicEffect());
        stmt.bindLong(37, entity.getAvgHorSpeed());
        stmt.bindLong(38, entity.getAvgStrokes());
        stmt.bindLong(39, entity.getCycleDistance());
        stmt.bindLong(40, entity.getCycleDuration());
        stmt.bindLong(41, entity.getCycleSportId());
        stmt.bindLong(42, entity.getDropHeight());
        stmt.bindLong(43, entity.getFatloss());
        stmt.bindLong(44, entity.getFirstTranDuration());
        String gpsCoordinateArr = entity.getGpsCoordinateArr();
        if (gpsCoordinateArr != null) {
            stmt.bindString(45, gpsCoordinateArr);
        }
        String gpsMinuteArr = entity.getGpsMinuteArr();
        if (gpsMinuteArr != null) {
            stmt.bindString(46, gpsMinuteArr);
        }
        String gpsRoundArr = entity.getGpsRoundArr();
        if (gpsRoundArr != null) {
            stmt.bindString(47, gpsRoundArr);
        }
        String heartRateZoneArr = entity.getHeartRateZoneArr();
        if (heartRateZoneArr != null) {
            stmt.bindString(48, heartRateZoneArr);
        }
        stmt.bindLong(49, entity.getHrRecovery());
        stmt.bindLong(50, entity.getLaps());
        stmt.bindLong(51, entity.getMaxAltitude());
        stmt.bindLong(52, entity.getMaxCadence());
        stmt.bindLong(53, entity.getMaxHeart());
        stmt.bindLong(54, entity.getMaxPace());
        stmt.bindDouble(55, entity.getMaxSpeed());
        stmt.bindLong(56, entity.getMinAltitude());
        stmt.bindLong(57, entity.getMinCadence());
        stmt.bindLong(58, entity.getMinHeart());
        stmt.bindLong(59, entity.getMinPace());
        stmt.bindDouble(60, entity.getMinSpeed());
        stmt.bindLong(61, entity.getPoolLength());
        stmt.bindLong(62, entity.getRecoveryTime());
        stmt.bindLong(63, entity.getRiseHeight());
        stmt.bindLong(64, entity.getRoundDistance());
        stmt.bindLong(65, entity.getRunDistance());
        stmt.bindLong(66, entity.getRunDuration());
        stmt.bindLong(67, entity.getRunSportId());
        stmt.bindLong(68, entity.getSecondTranDuration());
        stmt.bindLong(69, entity.getSport_id());
        stmt.bindLong(70, entity.getSwimDistance());
        stmt.bindLong(71, entity.getSwimDuration());
        stmt.bindLong(72, entity.getSwimSportId());
        stmt.bindLong(73, entity.getSwimStyle());
        stmt.bindLong(74, entity.getSwolf());
        stmt.bindLong(75, entity.getUpDistance());
        // upLoadStrava uses the same 1 or 0 encoding as upload.
        stmt.bindLong(76, entity.getUpLoadStrava() ? 1L : 0L);
        stmt.bindLong(77, entity.getVerSpeed());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads only the key column at offset + 0; a NULL there gives a null Long rather than 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public SportDetailData readEntity(Cursor cursor, int offset) {
        // Creates an empty entity and fills it through the three-argument overload, so the column
        // mapping exists in one place.
        SportDetailData entity = new SportDetailData();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, SportDetailData entity, int offset) {
        // offset is the cursor index of this table's _id column. With offset 0, mac is column 1
        // and verSpeed column 76. If this table's columns start at index 5 of a joined row, mac is
        // column 6 and verSpeed column 81.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        // isNull is checked before getString so that a NULL column gives null.
        entity.setMac(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        // Primitive columns are read without a null check, which relies on their NOT NULL
        // declarations in createTable.
        entity.setMid(cursor.getInt(offset + 2));
        // getDouble is used for every REAL column, here and at offsets 8, 9, 54 and 59.
        entity.setDistance(cursor.getDouble(offset + 3));
        entity.setSportTimes(cursor.getLong(offset + 4));
        entity.setDateTimes(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setSportType(cursor.getInt(offset + 6));
        entity.setDeviceType(cursor.getInt(offset + 7));
        entity.setSpeed(cursor.getDouble(offset + 8));
        entity.setCalorie(cursor.getDouble(offset + 9));
        entity.setPace(cursor.getInt(offset + 10));
        entity.setDuration(cursor.getInt(offset + 11));
        entity.setStepNumber(cursor.getInt(offset + 12));
        entity.setCadence(cursor.getInt(offset + 13));
        entity.setStride(cursor.getInt(offset + 14));
        entity.setMaxStride(cursor.getInt(offset + 15));
        entity.setMinStride(cursor.getInt(offset + 16));
        entity.setAltitude(cursor.getInt(offset + 17));
        entity.setHeart(cursor.getInt(offset + 18));
        entity.setPauseTime(cursor.getInt(offset + 19));
        entity.setPauseNumber(cursor.getInt(offset + 20));
        entity.setHasDetail(cursor.getInt(offset + 21));
        // Offsets 22 to 30 restore the nine detail strings, each turning a NULL column back into
        // null.
        entity.setAltitudeDetails(cursor.isNull(offset + 22) ? null : cursor.getString(offset + 22));
        entity.setHeartDetails(cursor.isNull(offset + 23) ? null : cursor.getString(offset + 23));
        entity.setStepFrequencyDetails(cursor.isNull(offset + 24) ? null : cursor.getString(offset + 24));
        entity.setStrideDetails(cursor.isNull(offset + 25) ? null : cursor.getString(offset + 25));
        entity.setPaceDetails(cursor.isNull(offset + 26) ? null : cursor.getString(offset + 26));
        entity.setCalorieDetails(cursor.isNull(offset + 27) ? null : cursor.getString(offset + 27));
        entity.setSpeedDetails(cursor.isNull(offset + 28) ? null : cursor.getString(offset + 28));
        entity.setSportTrajectoryDetails(cursor.isNull(offset + 29) ? null : cursor.getString(offset + 29));
        entity.setStepDetail(cursor.isNull(offset + 30) ? null : cursor.getString(offset + 30));
        // Any nonzero stored value reads as true and only 0 reads as false, so a row holding 2
        // also gives true.
        entity.setUpload(cursor.getShort(offset + 31) != 0);
        entity.setSportIcon(cursor.isNull(offset + 32) ? null : cursor.getString(offset + 32));
        entity.setSportIconUrl(cursor.isNull(offset + 33) ? null : cursor.getString(offset + 33));
        entity.setAerobicEffect(cursor.getInt(offset + 34));
        entity.setAnaerobicEffect(cursor.getInt(offset + 35));
        entity.setAvgHorSpeed(cursor.getInt(offset + 36));
        entity.setAvgStrokes(cursor.getInt(offset + 37));
        entity.setCycleDistance(cursor.getInt(offset + 38));
        entity.setCycleDuration(cursor.getInt(offset + 39));
        entity.setCycleSportId(cursor.getInt(offset + 40));
        entity.setDropHeight(cursor.getInt(offset + 41));
        entity.setFatloss(cursor.getInt(offset + 42));
        entity.setFirstTranDuration(cursor.getInt(offset + 43));
        // Offsets 44 to 47 restore the four Arr strings with the same null handling.
        entity.setGpsCoordinateArr(cursor.isNull(offset + 44) ? null : cursor.getString(offset + 44));
        entity.setGpsMinuteArr(cursor.isNull(offset + 45) ? null : cursor.getString(offset + 45));
        entity.setGpsRoundArr(cursor.isNull(offset + 46) ? null : cursor.getString(offset + 46));
        entity.setHeartRateZoneArr(cursor.isNull(offset + 47) ? null : cursor.getString(offset + 47));
        entity.setHrRecovery(cursor.getInt(offset + 48));
        entity.setLaps(cursor.getInt(offset + 49));
        entity.setMaxAltitude(cursor.getInt(offset + 50));
        entity.setMaxCadence(cursor.getInt(offset + 51));
        entity.setMaxHeart(cursor.getInt(offset + 52));
        entity.setMaxPace(cursor.getInt(offset + 53));
        entity.setMaxSpeed(cursor.getDouble(offset + 54));
        entity.setMinAltitude(cursor.getInt(offset + 55));
        entity.setMinCadence(cursor.getInt(offset + 56));
        entity.setMinHeart(cursor.getInt(offset + 57));
        entity.setMinPace(cursor.getInt(offset + 58));
        entity.setMinSpeed(cursor.getDouble(offset + 59));
        entity.setPoolLength(cursor.getInt(offset + 60));
        // getLong keeps the full range of the long recoveryTime field.
        entity.setRecoveryTime(cursor.getLong(offset + 61));
        entity.setRiseHeight(cursor.getInt(offset + 62));
        entity.setRoundDistance(cursor.getInt(offset + 63));
        entity.setRunDistance(cursor.getInt(offset + 64));
        entity.setRunDuration(cursor.getInt(offset + 65));
        entity.setRunSportId(cursor.getInt(offset + 66));
        entity.setSecondTranDuration(cursor.getInt(offset + 67));
        entity.setSport_id(cursor.getInt(offset + 68));
        entity.setSwimDistance(cursor.getInt(offset + 69));
        entity.setSwimDuration(cursor.getInt(offset + 70));
        entity.setSwimSportId(cursor.getInt(offset + 71));
        entity.setSwimStyle(cursor.getInt(offset + 72));
        entity.setSwolf(cursor.getInt(offset + 73));
        entity.setUpDistance(cursor.getInt(offset + 74));
        // Same nonzero test as for upload at offset + 31.
        entity.setUpLoadStrava(cursor.getShort(offset + 75) != 0);
        // Last column, offset + 76, matching the final bind index 77.
        entity.setVerSpeed(cursor.getInt(offset + 76));
    }

    @Override
    protected final Long updateKeyAfterInsert(SportDetailData entity, long rowId) {
        // Copies the row id SQLite assigned into the entity, so later updates and deletes address
        // that row.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(SportDetailData entity) {
        // A null entity gives a null key rather than an exception.
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(SportDetailData entity) {
        // The entity is dereferenced without a check, so callers must pass a non-null one; an
        // unsaved entity with a null id returns false.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true lets greenDAO write generated keys back and refresh existing instances in
        // place.
        return true;
    }

}
