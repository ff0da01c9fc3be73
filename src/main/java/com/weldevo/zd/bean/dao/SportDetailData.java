/*
 * Plain holder for one recorded workout. It stores identity (id, mac, mid), totals such as
 * distance, calories, steps and duration, stride and pace figures, pause counts, a set of
 * per-metric detail strings, an upload flag and icon references. Every member is a field, a getter
 * or setter, the constructors or toString. No value is derived, validated or converted here, so
 * the ranges and formats of all fields are whatever callers store.
 */
package com.weldevo.zd.bean.dao;

public class SportDetailData {
    /**
     * Boxed so it can stay null. The no-argument constructor leaves it null along with every other
     * reference field, sets numbers to zero and leaves upload false.
     */
    private Long id;

    /**
     * Named mac here, while OxygenData and StepData use macAddress for their device-address field.
     */
    private String mac;
    
    /**
     * A plain int with no meaning checked here; OxygenData and StepData carry a field of the same
     * name and type.
     */
    private int mid;

    /**
     * distance, speed and calorie are doubles, while pace, duration, stride and the other measures
     * are ints, so a fractional value must be converted by the caller before using those int
     * setters.
     */
    private double distance;

    /**
     * A long, unlike duration, which is an int; the two are separate fields with no link enforced
     * here.
     */
    private long sportTimes;

    private String dateTimes;

    /**
     * sportType and deviceType are raw int codes. Their setters accept any value, and no mapping
     * to names exists in this class.
     */
    private int sportType;

    private int deviceType;

    private double speed;

    private double calorie;

    private int pace;

    private int duration;

    private int stepNumber;

    private int cadence;

    private int stride;

    /**
     * maxStride and minStride are independent; no setter checks that the minimum stays at or below
     * the maximum or that stride lies between them.
     */
    private int maxStride;

    private int minStride;

    private int altitude;

    private int heart;

    /**
     * pauseTime and pauseNumber are separate counters; nothing here checks that a zero pauseNumber
     * goes with a zero pauseTime.
     */
    private int pauseTime;

    private int pauseNumber;

    /**
     * An int rather than a boolean. The class places no limit on its values and does not tie it to
     * whether the detail strings are set.
     */
    private int hasDetail;

    /**
     * Each *Details field, and stepDetail, is an opaque string: nothing here parses, splits or
     * checks its format, so its encoding is known only to the code that writes and reads it.
     */
    private String altitudeDetails;

    private String heartDetails;

    private String stepFrequencyDetails;

    private String strideDetails;

    private String paceDetails;

    private String calorieDetails;

    private String speedDetails;

    private String sportTrajectoryDetails;

    private String stepDetail;

    // 0代表 未上传， 1代表上传
    private boolean upload;
    
    /**
     * sportIcon and sportIconUrl are both plain strings, with no link checked between them.
     */
    private String sportIcon;
    
    private String sportIconUrl;

    /**
     * Takes all 34 fields positionally, in declaration order. Long runs of same-typed parameters
     * (twelve ints from pace through hasDetail, then nine detail strings) mean two swapped
     * arguments still compile, so match the order exactly.
     */
    public SportDetailData(Long id, String mac, int mid, double distance,
            long sportTimes, String dateTimes, int sportType, int deviceType,
            double speed, double calorie, int pace, int duration,
            int stepNumber, int cadence, int stride, int maxStride, int minStride,
            int altitude, int heart, int pauseTime, int pauseNumber,
            int hasDetail, String altitudeDetails, String heartDetails,
            String stepFrequencyDetails, String strideDetails, String paceDetails,
            String calorieDetails, String speedDetails,
            String sportTrajectoryDetails, String stepDetail, boolean upload,
            String sportIcon, String sportIconUrl) {
        this.id = id;
        this.mac = mac;
        this.mid = mid;
        this.distance = distance;
        this.sportTimes = sportTimes;
        this.dateTimes = dateTimes;
        this.sportType = sportType;
        this.deviceType = deviceType;
        this.speed = speed;
        this.calorie = calorie;
        this.pace = pace;
        this.duration = duration;
        this.stepNumber = stepNumber;
        this.cadence = cadence;
        this.stride = stride;
        this.maxStride = maxStride;
        this.minStride = minStride;
        this.altitude = altitude;
        this.heart = heart;
        this.pauseTime = pauseTime;
        this.pauseNumber = pauseNumber;
        this.hasDetail = hasDetail;
        this.altitudeDetails = altitudeDetails;
        this.heartDetails = heartDetails;
        this.stepFrequencyDetails = stepFrequencyDetails;
        this.strideDetails = strideDetails;
        this.paceDetails = paceDetails;
        this.calorieDetails = calorieDetails;
        this.speedDetails = speedDetails;
        this.sportTrajectoryDetails = sportTrajectoryDetails;
        this.stepDetail = stepDetail;
        this.upload = upload;
        this.sportIcon = sportIcon;
        this.sportIconUrl = sportIconUrl;
    }

    public SportDetailData() {
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getMac() {
        return mac;
    }

    /**
     * Accepts null or any string, with no format check on the address.
     */
    public void setMac(String mac) {
        this.mac = mac;
    }

    public int getMid() {
        return mid;
    }

    public void setMid(int mid) {
        this.mid = mid;
    }

    public double getDistance() {
        return distance;
    }

    public void setDistance(double distance) {
        this.distance = distance;
    }

    public long getSportTimes() {
        return sportTimes;
    }

    /**
     * Stores the value as given; dateTimes is not refreshed from it.
     */
    public void setSportTimes(long sportTimes) {
        this.sportTimes = sportTimes;
    }

    public int getSportType() {
        return sportType;
    }

    public void setSportType(int sportType) {
        this.sportType = sportType;
    }

    public int getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(int deviceType) {
        this.deviceType = deviceType;
    }

    public double getSpeed() {
        return speed;
    }

    public void setSpeed(double speed) {
        this.speed = speed;
    }

    public double getCalorie() {
        return calorie;
    }

    public void setCalorie(double calorie) {
        this.calorie = calorie;
    }

    public int getPace() {
        return pace;
    }

    public void setPace(int pace) {
        this.pace = pace;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public int getStepNumber() {
        return stepNumber;
    }

    public void setStepNumber(int stepNumber) {
        this.stepNumber = stepNumber;
    }

    public int getHasDetail() {
        return hasDetail;
    }

    public void setHasDetail(int hasDetail) {
        this.hasDetail = hasDetail;
    }

    public String getAltitudeDetails() {
        return altitudeDetails;
    }

    public void setAltitudeDetails(String altitudeDetails) {
        this.altitudeDetails = altitudeDetails;
    }

    public String getHeartDetails() {
        return heartDetails;
    }

    public void setHeartDetails(String heartDetails) {
        this.heartDetails = heartDetails;
    }

    public String getStepFrequencyDetails() {
        return stepFrequencyDetails;
    }

    public void setStepFrequencyDetails(String stepFrequencyDetails) {
        this.stepFrequencyDetails = stepFrequencyDetails;
    }

    public String getStrideDetails() {
        return strideDetails;
    }

    public void setStrideDetails(String strideDetails) {
        this.strideDetails = strideDetails;
    }

    public String getPaceDetails() {
        return paceDetails;
    }

    public void setPaceDetails(String paceDetails) {
        this.paceDetails = paceDetails;
    }

    public String getCalorieDetails() {
        return calorieDetails;
    }

    public void setCalorieDetails(String calorieDetails) {
        this.calorieDetails = calorieDetails;
    }

    public String getSpeedDetails() {
        return speedDetails;
    }

    public void setSpeedDetails(String speedDetails) {
        this.speedDetails = speedDetails;
    }

    public String getSportTrajectoryDetails() {
        return sportTrajectoryDetails;
    }

    public void setSportTrajectoryDetails(String sportTrajectoryDetails) {
        this.sportTrajectoryDetails = sportTrajectoryDetails;
    }

    public String getDateTimes() {
        return dateTimes;
    }

    /**
     * Not parsed or checked against sportTimes.
     */
    public void setDateTimes(String dateTimes) {
        this.dateTimes = dateTimes;
    }

    public int getCadence() {
        return cadence;
    }

    public void setCadence(int cadence) {
        this.cadence = cadence;
    }

    public int getStride() {
        return stride;
    }

    public void setStride(int stride) {
        this.stride = stride;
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

    public int getAltitude() {
        return altitude;
    }

    public void setAltitude(int altitude) {
        this.altitude = altitude;
    }

    public int getPauseTime() {
        return pauseTime;
    }

    public void setPauseTime(int pauseTime) {
        this.pauseTime = pauseTime;
    }

    public int getPauseNumber() {
        return pauseNumber;
    }

    public void setPauseNumber(int pauseNumber) {
        this.pauseNumber = pauseNumber;
    }

    public int getHeart() {
        return heart;
    }

    public void setHeart(int heart) {
        this.heart = heart;
    }

    public String getStepDetail() {
        return stepDetail;
    }

    public void setStepDetail(String stepDetail) {
        this.stepDetail = stepDetail;
    }

    /**
     * Returns the same field as isUpload.
     */
    public boolean getUpload() {
        return this.upload;
    }

    public boolean isUpload() {
        return upload;
    }

    /**
     * Only sets the field; this call writes nothing anywhere else.
     */
    public void setUpload(boolean upload) {
        this.upload = upload;
    }

    @Override
    public String toString() {
        // Prints every field and quotes the string ones. The detail strings are printed in full,
        // so the output grows with their length.
        return "SportDetailData{" +
                "id=" + id +
                ", mac='" + mac + '\'' +
                ", mid=" + mid +
                ", distance=" + distance +
                ", sportTimes=" + sportTimes +
                ", dateTimes='" + dateTimes + '\'' +
                ", sportType=" + sportType +
                ", deviceType=" + deviceType +
                ", speed=" + speed +
                ", calorie=" + calorie +
                ", pace=" + pace +
                ", duration=" + duration +
                ", stepNumber=" + stepNumber +
                ", cadence=" + cadence +
                ", stride=" + stride +
                ", maxStride=" + maxStride +
                ", minStride=" + minStride +
                ", altitude=" + altitude +
                ", heart=" + heart +
                ", pauseTime=" + pauseTime +
                ", pauseNumber=" + pauseNumber +
                ", hasDetail=" + hasDetail +
                ", altitudeDetails='" + altitudeDetails + '\'' +
                ", heartDetails='" + heartDetails + '\'' +
                ", stepFrequencyDetails='" + stepFrequencyDetails + '\'' +
                ", strideDetails='" + strideDetails + '\'' +
                ", paceDetails='" + paceDetails + '\'' +
                ", calorieDetails='" + calorieDetails + '\'' +
                ", speedDetails='" + speedDetails + '\'' +
                ", sportTrajectoryDetails='" + sportTrajectoryDetails + '\'' +
                ", stepDetail='" + stepDetail + '\'' +
                ", upload=" + upload +
                ", sportIcon='" + sportIcon + '\'' +
                ", sportIconUrl='" + sportIconUrl + '\'' +
                '}';
    }

    /**
     * Declared after toString, but these are ordinary accessors for the two icon fields, which
     * toString already includes.
     */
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
}
