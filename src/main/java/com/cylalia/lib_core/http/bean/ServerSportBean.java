/*
 * Holds one sport session in two forms: single-number summaries such as altitude, cadence,
 * heartRate, pace, speed and stride, and a matching *Arr string for each series. The class only
 * stores and returns values through plain accessors. It never parses an *Arr string and never
 * checks it against its summary. Callers must therefore keep each pair consistent themselves. Any
 * field not set stays at Java's default: null for strings, 0 for numbers.
 */
package com.cylalia.lib_core.http.bean;

public class ServerSportBean {

    /**
     * altitude is the first of several summary/series pairs. The int here and altitudeArr below
     * are set independently, so changing one never updates the other.
     */
    private int altitude;
    private String altitudeArr;
    private int cadence;
    private String cadenceArr;
    private String calorieArr;
    /**
     * calories is a double while most other summaries are ints, so fractional values survive here.
     * calorieArr stays an opaque string.
     */
    private double calories;
    /**
     * coordinateArr is kept as one string. Splitting it into points is left to whatever reads it.
     */
    private String coordinateArr;
    private String dateTime;
    private int deviceType;
    private int distance;
    private int duration;
    /**
     * ext is an opaque string that no method here inspects. extSportId is a separate int that ext
     * does not affect.
     */
    private String ext;
    private int extSportId;
    private int heartRate;
    private String heartRateArr;
    /**
     * maxStride, minStride and stride are three unrelated ints. Nothing enforces minStride <=
     * stride <= maxStride, so a caller comparing them must allow any order.
     */
    private int maxStride;
    private int minStride;
    private int pace;
    private String paceArr;
    /**
     * speed is a double and pace an int, and each has its own setter. Neither is computed from the
     * other or from distance and duration, so setting distance=1000 and duration=600 leaves speed
     * at whatever was last set.
     */
    private double speed;
    private String speedArr;
    private int step;
    private int stride;
    private String strideArr;
    /**
     * trajectoryChartUrl is stored and returned unchanged. It is null until set.
     */
    private String trajectoryChartUrl;
    private int type;
    /**
     * uid and updateTime come last. They record whose data this is and a time string, and neither
     * is validated.
     */
    private int uid;
    private String updateTime;

    public int getAltitude() {
        return altitude;
    }

    public void setAltitude(int altitude) {
        this.altitude = altitude;
    }

    public String getAltitudeArr() {
        return altitudeArr;
    }

    public void setAltitudeArr(String altitudeArr) {
        this.altitudeArr = altitudeArr;
    }

    public int getCadence() {
        return cadence;
    }

    public void setCadence(int cadence) {
        this.cadence = cadence;
    }

    public String getCadenceArr() {
        return cadenceArr;
    }

    public void setCadenceArr(String cadenceArr) {
        this.cadenceArr = cadenceArr;
    }

    public String getCalorieArr() {
        return calorieArr;
    }

    public void setCalorieArr(String calorieArr) {
        this.calorieArr = calorieArr;
    }

    public double getCalories() {
        return calories;
    }

    public void setCalories(double calories) {
        this.calories = calories;
    }

    public String getCoordinateArr() {
        return coordinateArr;
    }

    public void setCoordinateArr(String coordinateArr) {
        this.coordinateArr = coordinateArr;
    }

    public String getDateTime() {
        return dateTime;
    }

    public void setDateTime(String dateTime) {
        this.dateTime = dateTime;
    }

    public int getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(int deviceType) {
        this.deviceType = deviceType;
    }

    public int getDistance() {
        return distance;
    }

    public void setDistance(int distance) {
        this.distance = distance;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public String getExt() {
        return ext;
    }

    public void setExt(String ext) {
        this.ext = ext;
    }

    public int getExtSportId() {
        return extSportId;
    }

    public void setExtSportId(int extSportId) {
        this.extSportId = extSportId;
    }

    public int getHeartRate() {
        return heartRate;
    }

    public void setHeartRate(int heartRate) {
        this.heartRate = heartRate;
    }

    public String getHeartRateArr() {
        return heartRateArr;
    }

    public void setHeartRateArr(String heartRateArr) {
        this.heartRateArr = heartRateArr;
    }

    public int getMaxStride() {
        return maxStride;
    }

    public void setMaxStride(int maxStride) {
        this.maxStride = maxStride;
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

    public String getPaceArr() {
        return paceArr;
    }

    public void setPaceArr(String paceArr) {
        this.paceArr = paceArr;
    }

    public double getSpeed() {
        return speed;
    }

    public void setSpeed(double speed) {
        this.speed = speed;
    }

    public String getSpeedArr() {
        return speedArr;
    }

    public void setSpeedArr(String speedArr) {
        this.speedArr = speedArr;
    }

    public int getStep() {
        return step;
    }

    public void setStep(int step) {
        this.step = step;
    }

    public int getStride() {
        return stride;
    }

    public void setStride(int stride) {
        this.stride = stride;
    }

    public String getStrideArr() {
        return strideArr;
    }

    public void setStrideArr(String strideArr) {
        this.strideArr = strideArr;
    }

    public String getTrajectoryChartUrl() {
        return trajectoryChartUrl;
    }

    public void setTrajectoryChartUrl(String trajectoryChartUrl) {
        this.trajectoryChartUrl = trajectoryChartUrl;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }
}
