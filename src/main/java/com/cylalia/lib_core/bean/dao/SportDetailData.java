/*
 * Maps each row of the sport_detail table to a mutable bean. Room builds it with the implicit
 * no-argument constructor, fills it through the setters, and reads it back through the getters on
 * insert or update. Every field not marked otherwise becomes a column of the same name: int and
 * long as INTEGER, double as REAL, String as nullable TEXT, and boolean as INTEGER 0 or 1. The
 * class converts, rounds and checks nothing, so every value comes back exactly as it was set. The
 * two boolean flags each have an is- and a get- accessor, and the get- one is hidden from Room.
 */
package com.cylalia.lib_core.bean.dao;

import androidx.room.Entity;
import androidx.room.Ignore;
import androidx.room.PrimaryKey;

/**
 * The table name is fixed here, so renaming the class leaves the table alone. Adding, renaming or
 * retyping a field changes the schema, and Room fails when it opens a database whose schema
 * changed without a version change.
 */
@Entity(tableName = "sport_detail")
public class SportDetailData {

    /**
     * Boxed so that null means not yet stored: inserting an object whose id is null lets SQLite
     * assign the next rowid, while a non-null id is written as given and clashes with any row that
     * already has it.
     */
    @PrimaryKey(autoGenerate = true)
    private Long id;
    /**
     * Primitive fields start at 0, or 0.0 for doubles, so a row saved after only some setters were
     * called stores zero in the rest, and a zero read back cannot be told apart from a value never
     * set.
     */
    private int aerobicEffect;
    private int altitude;
    /**
     * Reference-type columns such as this String are nullable, so null is stored as SQL NULL and
     * read back as null; the text is stored verbatim with no parsing or length check.
     */
    private String altitudeDetails;
    private int anaerobicEffect;
    private int avgHorSpeed;
    private int avgStrokes;
    private int cadence;
    /**
     * Stored as REAL, so a value such as 12.5 keeps its fraction, while the int columns around it
     * hold only whole numbers.
     */
    private double calorie;
    private String calorieDetails;
    private int cycleDistance;
    private int cycleDuration;
    private int cycleSportId;
    /**
     * Kept as text, so ORDER BY or range comparisons on this column compare characters, not
     * instants; they follow time order only if every writer uses one fixed-width form, for example
     * a zero-padded year-month-day layout whose text order matches date order.
     */
    private String dateTimes;
    private int deviceType;
    private double distance;
    private int dropHeight;
    private int duration;
    private int fatloss;
    private int firstTranDuration;
    private String gpsCoordinateArr;
    private String gpsMinuteArr;
    private String gpsRoundArr;
    private int hasDetail;
    private int heart;
    private String heartDetails;
    private String heartRateZoneArr;
    private int hrRecovery;
    private int laps;
    private String mac;
    private int maxAltitude;
    private int maxCadence;
    private int maxHeart;
    private int maxPace;
    private double maxSpeed;
    private int maxStride;
    /**
     * A plain int column with no index, unique or foreign-key rule declared, so many rows may
     * share one value and a query filtering on it scans the table.
     */
    private int mid;
    private int minAltitude;
    private int minCadence;
    private int minHeart;
    private int minPace;
    private double minSpeed;
    private int minStride;
    private int pace;
    private String paceDetails;
    private int pauseNumber;
    private int pauseTime;
    private int poolLength;
    /**
     * Declared long rather than int, as is sportTimes below, so values past 2,147,483,647, the int
     * maximum, fit without overflow; an int field would no longer hold them.
     */
    private long recoveryTime;
    private int riseHeight;
    private int roundDistance;
    private int runDistance;
    private int runDuration;
    private int runSportId;
    private int secondTranDuration;
    private double speed;
    private String speedDetails;
    private String sportIcon;
    private String sportIconUrl;
    private long sportTimes;
    private String sportTrajectoryDetails;
    private int sportType;
    /**
     * A separate column from the id key, named sport_id with its underscore; nothing declares it
     * unique, so duplicate values are accepted.
     */
    private int sport_id;
    private String stepDetail;
    private String stepFrequencyDetails;
    private int stepNumber;
    private int stride;
    private String strideDetails;
    private int swimDistance;
    private int swimDuration;
    private int swimSportId;
    private int swimStyle;
    private int swolf;
    private int upDistance;
    /**
     * Stored as INTEGER 1 for true and 0 for false; upload below follows the same rule.
     */
    private boolean upLoadStrava;
    private boolean upload;
    private int verSpeed;

    /**
     * Room pairs each getter with its field by name, so a getter renamed away from its field's
     * name leaves Room unable to read that column and the build fails.
     */
    public int getAerobicEffect() {
        return aerobicEffect;
    }

    /**
     * Setters are how Room fills a loaded row, one call per column after construction; removing or
     * renaming a setter leaves Room unable to write that field.
     */
    public void setAerobicEffect(int aerobicEffect) {
        this.aerobicEffect = aerobicEffect;
    }

    public int getAltitude() {
        return altitude;
    }

    public void setAltitude(int altitude) {
        this.altitude = altitude;
    }

    public String getAltitudeDetails() {
        return altitudeDetails;
    }

    public void setAltitudeDetails(String altitudeDetails) {
        this.altitudeDetails = altitudeDetails;
    }

    public int getAnaerobicEffect() {
        return anaerobicEffect;
    }

    public void setAnaerobicEffect(int anaerobicEffect) {
        this.anaerobicEffect = anaerobicEffect;
    }

    public int getAvgHorSpeed() {
        return avgHorSpeed;
    }

    public void setAvgHorSpeed(int avgHorSpeed) {
        this.avgHorSpeed = avgHorSpeed;
    }

    public int getAvgStrokes() {
        return avgStrokes;
    }

    public void setAvgStrokes(int avgStrokes) {
        this.avgStrokes = avgStrokes;
    }

    public int getCadence() {
        return cadence;
    }

    public void setCadence(int cadence) {
        this.cadence = cadence;
    }

    public double getCalorie() {
        return calorie;
    }

    public void setCalorie(double calorie) {
        this.calorie = calorie;
    }

    public String getCalorieDetails() {
        return calorieDetails;
    }

    public void setCalorieDetails(String calorieDetails) {
        this.calorieDetails = calorieDetails;
    }

    public int getCycleDistance() {
        return cycleDistance;
    }

    public void setCycleDistance(int cycleDistance) {
        this.cycleDistance = cycleDistance;
    }

    public int getCycleDuration() {
        return cycleDuration;
    }

    public void setCycleDuration(int cycleDuration) {
        this.cycleDuration = cycleDuration;
    }

    public int getCycleSportId() {
        return cycleSportId;
    }

    public void setCycleSportId(int cycleSportId) {
        this.cycleSportId = cycleSportId;
    }

    public String getDateTimes() {
        return dateTimes;
    }

    public void setDateTimes(String dateTimes) {
        this.dateTimes = dateTimes;
    }

    public int getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(int deviceType) {
        this.deviceType = deviceType;
    }

    public double getDistance() {
        return distance;
    }

    public void setDistance(double distance) {
        this.distance = distance;
    }

    public int getDropHeight() {
        return dropHeight;
    }

    public void setDropHeight(int dropHeight) {
        this.dropHeight = dropHeight;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public int getFatloss() {
        return fatloss;
    }

    public void setFatloss(int fatloss) {
        this.fatloss = fatloss;
    }

    public int getFirstTranDuration() {
        return firstTranDuration;
    }

    public void setFirstTranDuration(int firstTranDuration) {
        this.firstTranDuration = firstTranDuration;
    }

    public String getGpsCoordinateArr() {
        return gpsCoordinateArr;
    }

    public void setGpsCoordinateArr(String gpsCoordinateArr) {
        this.gpsCoordinateArr = gpsCoordinateArr;
    }

    public String getGpsMinuteArr() {
        return gpsMinuteArr;
    }

    public void setGpsMinuteArr(String gpsMinuteArr) {
        this.gpsMinuteArr = gpsMinuteArr;
    }

    public String getGpsRoundArr() {
        return gpsRoundArr;
    }

    public void setGpsRoundArr(String gpsRoundArr) {
        this.gpsRoundArr = gpsRoundArr;
    }

    /**
     * Kept as an int rather than a boolean, so any int, not only 0 and 1, is accepted and stored.
     */
    public int getHasDetail() {
        return hasDetail;
    }

    public void setHasDetail(int hasDetail) {
        this.hasDetail = hasDetail;
    }

    public int getHeart() {
        return heart;
    }

    public void setHeart(int heart) {
        this.heart = heart;
    }

    public String getHeartDetails() {
        return heartDetails;
    }

    public void setHeartDetails(String heartDetails) {
        this.heartDetails = heartDetails;
    }

    public String getHeartRateZoneArr() {
        return heartRateZoneArr;
    }

    public void setHeartRateZoneArr(String heartRateZoneArr) {
        this.heartRateZoneArr = heartRateZoneArr;
    }

    public int getHrRecovery() {
        return hrRecovery;
    }

    public void setHrRecovery(int hrRecovery) {
        this.hrRecovery = hrRecovery;
    }

    /**
     * Returns null for an object that has not been stored or given an id, so unboxing the result
     * straight into a long throws a NullPointerException.
     */
    public Long getId() {
        return id;
    }

    /**
     * Room's update and delete calls locate rows by primary key, so they reach a row only when
     * this id matches it.
     */
    public void setId(Long id) {
        this.id = id;
    }

    public int getLaps() {
        return laps;
    }

    public void setLaps(int laps) {
        this.laps = laps;
    }

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public int getMaxAltitude() {
        return maxAltitude;
    }

    public void setMaxAltitude(int maxAltitude) {
        this.maxAltitude = maxAltitude;
    }

    public int getMaxCadence() {
        return maxCadence;
    }

    public void setMaxCadence(int maxCadence) {
        this.maxCadence = maxCadence;
    }

    public int getMaxHeart() {
        return maxHeart;
    }

    public void setMaxHeart(int maxHeart) {
        this.maxHeart = maxHeart;
    }

    public int getMaxPace() {
        return maxPace;
    }

    public void setMaxPace(int maxPace) {
        this.maxPace = maxPace;
    }

    /**
     * maxSpeed and minSpeed are doubles while the pace and cadence bounds are ints, so only the
     * speed bounds keep a fractional part.
     */
    public double getMaxSpeed() {
        return maxSpeed;
    }

    public void setMaxSpeed(double maxSpeed) {
        this.maxSpeed = maxSpeed;
    }

    public int getMaxStride() {
        return maxStride;
    }

    public void setMaxStride(int maxStride) {
        this.maxStride = maxStride;
    }

    public int getMid() {
        return mid;
    }

    public void setMid(int mid) {
        this.mid = mid;
    }

    public int getMinAltitude() {
        return minAltitude;
    }

    public void setMinAltitude(int minAltitude) {
        this.minAltitude = minAltitude;
    }

    public int getMinCadence() {
        return minCadence;
    }

    public void setMinCadence(int minCadence) {
        this.minCadence = minCadence;
    }

    public int getMinHeart() {
        return minHeart;
    }

    public void setMinHeart(int minHeart) {
        this.minHeart = minHeart;
    }

    public int getMinPace() {
        return minPace;
    }

    public void setMinPace(int minPace) {
        this.minPace = minPace;
    }

    public double getMinSpeed() {
        return minSpeed;
    }

    public void setMinSpeed(double minSpeed) {
        this.minSpeed = minSpeed;
    }

    public int getMinStride() {
        return minStride;
    }

    public void setMinStride(int minStride) {
        this.minStride = minStride;
    }

    public int getPace() {
        return pace;
    }

    public void setPace(int pace) {
        this.pace = pace;
    }

    public String getPaceDetails() {
        return paceDetails;
    }

    public void setPaceDetails(String paceDetails) {
        this.paceDetails = paceDetails;
    }

    public int getPauseNumber() {
        return pauseNumber;
    }

    public void setPauseNumber(int pauseNumber) {
        this.pauseNumber = pauseNumber;
    }

    public int getPauseTime() {
        return pauseTime;
    }

    public void setPauseTime(int pauseTime) {
        this.pauseTime = pauseTime;
    }

    public int getPoolLength() {
        return poolLength;
    }

    public void setPoolLength(int poolLength) {
        this.poolLength = poolLength;
    }

    public long getRecoveryTime() {
        return recoveryTime;
    }

    public void setRecoveryTime(long recoveryTime) {
        this.recoveryTime = recoveryTime;
    }

    public int getRiseHeight() {
        return riseHeight;
    }

    public void setRiseHeight(int riseHeight) {
        this.riseHeight = riseHeight;
    }

    public int getRoundDistance() {
        return roundDistance;
    }

    public void setRoundDistance(int roundDistance) {
        this.roundDistance = roundDistance;
    }

    public int getRunDistance() {
        return runDistance;
    }

    public void setRunDistance(int runDistance) {
        this.runDistance = runDistance;
    }

    public int getRunDuration() {
        return runDuration;
    }

    public void setRunDuration(int runDuration) {
        this.runDuration = runDuration;
    }

    public int getRunSportId() {
        return runSportId;
    }

    public void setRunSportId(int runSportId) {
        this.runSportId = runSportId;
    }

    public int getSecondTranDuration() {
        return secondTranDuration;
    }

    public void setSecondTranDuration(int secondTranDuration) {
        this.secondTranDuration = secondTranDuration;
    }

    public double getSpeed() {
        return speed;
    }

    public void setSpeed(double speed) {
        this.speed = speed;
    }

    public String getSpeedDetails() {
        return speedDetails;
    }

    public void setSpeedDetails(String speedDetails) {
        this.speedDetails = speedDetails;
    }

    public String getSportIcon() {
        return sportIcon;
    }

    public void setSportIcon(String sportIcon) {
        this.sportIcon = sportIcon;
    }

    public String getSportIconUrl() {
        return sportIconUrl;
    }

    public void setSportIconUrl(String sportIconUrl) {
        this.sportIconUrl = sportIconUrl;
    }

    public long getSportTimes() {
        return sportTimes;
    }

    public void setSportTimes(long sportTimes) {
        this.sportTimes = sportTimes;
    }

    public String getSportTrajectoryDetails() {
        return sportTrajectoryDetails;
    }

    public void setSportTrajectoryDetails(String sportTrajectoryDetails) {
        this.sportTrajectoryDetails = sportTrajectoryDetails;
    }

    public int getSportType() {
        return sportType;
    }

    public void setSportType(int sportType) {
        this.sportType = sportType;
    }

    /**
     * Room finds this accessor from the field name sport_id, so the accessor keeps the underscore,
     * unlike the camel-case ones around it.
     */
    public int getSport_id() {
        return sport_id;
    }

    public void setSport_id(int sport_id) {
        this.sport_id = sport_id;
    }

    public String getStepDetail() {
        return stepDetail;
    }

    public void setStepDetail(String stepDetail) {
        this.stepDetail = stepDetail;
    }

    public String getStepFrequencyDetails() {
        return stepFrequencyDetails;
    }

    public void setStepFrequencyDetails(String stepFrequencyDetails) {
        this.stepFrequencyDetails = stepFrequencyDetails;
    }

    public int getStepNumber() {
        return stepNumber;
    }

    public void setStepNumber(int stepNumber) {
        this.stepNumber = stepNumber;
    }

    public int getStride() {
        return stride;
    }

    public void setStride(int stride) {
        this.stride = stride;
    }

    public String getStrideDetails() {
        return strideDetails;
    }

    public void setStrideDetails(String strideDetails) {
        this.strideDetails = strideDetails;
    }

    public int getSwimDistance() {
        return swimDistance;
    }

    public void setSwimDistance(int swimDistance) {
        this.swimDistance = swimDistance;
    }

    public int getSwimDuration() {
        return swimDuration;
    }

    public void setSwimDuration(int swimDuration) {
        this.swimDuration = swimDuration;
    }

    public int getSwimSportId() {
        return swimSportId;
    }

    public void setSwimSportId(int swimSportId) {
        this.swimSportId = swimSportId;
    }

    public int getSwimStyle() {
        return swimStyle;
    }

    public void setSwimStyle(int swimStyle) {
        this.swimStyle = swimStyle;
    }

    public int getSwolf() {
        return swolf;
    }

    public void setSwolf(int swolf) {
        this.swolf = swolf;
    }

    public int getUpDistance() {
        return upDistance;
    }

    public void setUpDistance(int upDistance) {
        this.upDistance = upDistance;
    }

    /**
     * Room reads the upLoadStrava column through this is- accessor, because the get- form below is
     * hidden from it.
     */
    public boolean isUpLoadStrava() {
        return upLoadStrava;
    }

    /**
     * Hidden from Room so that only one getter matches the boolean field; with both visible Room
     * reports an ambiguous getter and the build fails. Both return the same value, so callers may
     * use either.
     */
    @Ignore
    public boolean getUpLoadStrava() {
        return upLoadStrava;
    }

    public void setUpLoadStrava(boolean upLoadStrava) {
        this.upLoadStrava = upLoadStrava;
    }

    public boolean isUpload() {
        return upload;
    }

    /**
     * The same rule applies as for upLoadStrava: this duplicate getter is ignored, so isUpload is
     * the single accessor Room uses for the upload column.
     */
    @Ignore
    public boolean getUpload() {
        return upload;
    }

    public void setUpload(boolean upload) {
        this.upload = upload;
    }

    public int getVerSpeed() {
        return verSpeed;
    }

    public void setVerSpeed(int verSpeed) {
        this.verSpeed = verSpeed;
    }
}
