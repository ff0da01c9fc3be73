/*
 * Holds the working state of one sport session: running totals, current and average figures,
 * extremes with their indexes, pause counters, goal settings and several series held as strings.
 * Every field is a plain value with its own get and set pair. None is derived from another, so
 * sums, averages, lengths and the series they describe agree only if the caller writes them
 * together.
 */
package com.cylalia.lib_core.bean.sport;

public class TemporarilyGpsBean {

    /**
     * altitude holds one current value, arraltitude a series and mMaxAltitude a peak; each is set
     * on its own.
     */
    private double altitude;
    /**
     * The three ...Length ints are stored apart from the series strings; setting a series string
     * leaves them unchanged.
     */
    private int arrCadenceLength;
    /**
     * Series are held as single strings, so their element format and separator are decided by
     * whoever writes them, not by this class.
     */
    private String arrKmPace;
    private int arrKmPaceLength;
    private String arrKmSpeed;
    private String arrMinCalorie;
    /**
     * The same holds for arrSportLatLng: its points are one string, not a list, so reading them
     * back needs the writer's format.
     */
    private String arrSportLatLng;
    private String arrStep;
    private int arrStrideLength;
    private String arraltitude;
    private String arrcadence;
    private String arrstride;
    /**
     * calorie is one double while arrMinCalorie is a series string; neither updates the other.
     */
    private double calorie;
    private String city;
    private int deviceType;
    /**
     * Both start false in a new bean and change only through their setters.
     */
    private boolean firstPoint;
    private boolean firstStep;
    /**
     * mAllStepCount, mLastStep, mMinuteStep and previousStep are separate ints, and none is
     * computed from another here.
     */
    private int mAllStepCount;
    /**
     * Averages are stored beside their sums (mSumCadence, mSumPace, mSumStride) and current
     * values. No division happens here, so an average isn't refreshed when its sum changes.
     */
    private int mAvgCadence;
    private int mAvgPace;
    private int mAvgStride;
    private int mCurrentCadence;
    private int mCurrentPace;
    /**
     * Speeds, distances and altitude are doubles while pace, cadence and stride are ints, so those
     * hold whole units only.
     */
    private double mCurrentSpeed;
    private int mCurrentStride;
    /**
     * mGoalType is an int and mGoalValue a String, so any numeric reading of the goal value
     * happens outside this class.
     */
    private int mGoalType;
    private String mGoalValue;
    /**
     * The per-km and per-minute counters (mKmCurrentCount, mKmMile, mMinuteCurrentCount,
     * mMinuteMile) sit beside the totals mMile and sportTimeCount; nothing here resets one when
     * another changes.
     */
    private int mKmCurrentCount;
    private double mKmMile;
    private int mLastStep;
    private double mMaxAltitude;
    /**
     * mMaxAltitudeIndex and mMaxSpeedIndex are ints stored apart from mMaxAltitude and mMaxSpeed;
     * nothing ties them to a position in any series string.
     */
    private int mMaxAltitudeIndex;
    /**
     * mMaxPace, mMinPace, maxStride and minStride start at 0 in a new bean, the same as a real 0
     * reading, so this class can't tell an unset extreme from a set one.
     */
    private int mMaxPace;
    private double mMaxSpeed;
    private int mMaxSpeedIndex;
    private double mMile;
    private int mMinPace;
    private int mMinuteCurrentCount;
    private double mMinuteMile;
    private int mMinuteStep;
    private int mSumCadence;
    private int mSumPace;
    private int mSumStride;
    private int maxStride;
    private int minStride;
    /**
     * pauceTimeCount and sportTimeCount are longs while pauseNumber is an int; their time unit
     * isn't fixed here.
     */
    private long pauceTimeCount;
    private int pauseNumber;
    private int previousStep;
    private String province;
    /**
     * sportMode and deviceType are plain ints; no value is checked against a known set here.
     */
    private int sportMode;
    private long sportTimeCount;

    public double getAltitude() {
        return altitude;
    }

    public void setAltitude(double altitude) {
        this.altitude = altitude;
    }

    public int getArrCadenceLength() {
        return arrCadenceLength;
    }

    public void setArrCadenceLength(int arrCadenceLength) {
        this.arrCadenceLength = arrCadenceLength;
    }

    public String getArrKmPace() {
        return arrKmPace;
    }

    public void setArrKmPace(String arrKmPace) {
        this.arrKmPace = arrKmPace;
    }

    public int getArrKmPaceLength() {
        return arrKmPaceLength;
    }

    public void setArrKmPaceLength(int arrKmPaceLength) {
        this.arrKmPaceLength = arrKmPaceLength;
    }

    public String getArrKmSpeed() {
        return arrKmSpeed;
    }

    public void setArrKmSpeed(String arrKmSpeed) {
        this.arrKmSpeed = arrKmSpeed;
    }

    public String getArrMinCalorie() {
        return arrMinCalorie;
    }

    public void setArrMinCalorie(String arrMinCalorie) {
        this.arrMinCalorie = arrMinCalorie;
    }

    public String getArrSportLatLng() {
        return arrSportLatLng;
    }

    public void setArrSportLatLng(String arrSportLatLng) {
        this.arrSportLatLng = arrSportLatLng;
    }

    public String getArrStep() {
        return arrStep;
    }

    public void setArrStep(String arrStep) {
        this.arrStep = arrStep;
    }

    public int getArrStrideLength() {
        return arrStrideLength;
    }

    public void setArrStrideLength(int arrStrideLength) {
        this.arrStrideLength = arrStrideLength;
    }

    public String getArraltitude() {
        return arraltitude;
    }

    public void setArraltitude(String arraltitude) {
        this.arraltitude = arraltitude;
    }

    public String getArrcadence() {
        return arrcadence;
    }

    public void setArrcadence(String arrcadence) {
        this.arrcadence = arrcadence;
    }

    public String getArrstride() {
        return arrstride;
    }

    public void setArrstride(String arrstride) {
        this.arrstride = arrstride;
    }

    public double getCalorie() {
        return calorie;
    }

    public void setCalorie(double calorie) {
        this.calorie = calorie;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public int getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(int deviceType) {
        this.deviceType = deviceType;
    }

    public boolean isFirstPoint() {
        return firstPoint;
    }

    public void setFirstPoint(boolean firstPoint) {
        this.firstPoint = firstPoint;
    }

    public boolean isFirstStep() {
        return firstStep;
    }

    public void setFirstStep(boolean firstStep) {
        this.firstStep = firstStep;
    }

    /**
     * The m prefix stays in the accessor name, giving getmAllStepCount rather than
     * getMAllStepCount, so bean introspection sees a property named mAllStepCount.
     */
    public int getmAllStepCount() {
        return mAllStepCount;
    }

    public void setmAllStepCount(int mAllStepCount) {
        this.mAllStepCount = mAllStepCount;
    }

    public int getmAvgCadence() {
        return mAvgCadence;
    }

    public void setmAvgCadence(int mAvgCadence) {
        this.mAvgCadence = mAvgCadence;
    }

    public int getmAvgPace() {
        return mAvgPace;
    }

    public void setmAvgPace(int mAvgPace) {
        this.mAvgPace = mAvgPace;
    }

    public int getmAvgStride() {
        return mAvgStride;
    }

    public void setmAvgStride(int mAvgStride) {
        this.mAvgStride = mAvgStride;
    }

    public int getmCurrentCadence() {
        return mCurrentCadence;
    }

    public void setmCurrentCadence(int mCurrentCadence) {
        this.mCurrentCadence = mCurrentCadence;
    }

    public int getmCurrentPace() {
        return mCurrentPace;
    }

    public void setmCurrentPace(int mCurrentPace) {
        this.mCurrentPace = mCurrentPace;
    }

    public double getmCurrentSpeed() {
        return mCurrentSpeed;
    }

    public void setmCurrentSpeed(double mCurrentSpeed) {
        this.mCurrentSpeed = mCurrentSpeed;
    }

    public int getmCurrentStride() {
        return mCurrentStride;
    }

    public void setmCurrentStride(int mCurrentStride) {
        this.mCurrentStride = mCurrentStride;
    }

    public int getmGoalType() {
        return mGoalType;
    }

    public void setmGoalType(int mGoalType) {
        this.mGoalType = mGoalType;
    }

    public String getmGoalValue() {
        return mGoalValue;
    }

    public void setmGoalValue(String mGoalValue) {
        this.mGoalValue = mGoalValue;
    }

    public int getmKmCurrentCount() {
        return mKmCurrentCount;
    }

    public void setmKmCurrentCount(int mKmCurrentCount) {
        this.mKmCurrentCount = mKmCurrentCount;
    }

    public double getmKmMile() {
        return mKmMile;
    }

    public void setmKmMile(double mKmMile) {
        this.mKmMile = mKmMile;
    }

    public int getmLastStep() {
        return mLastStep;
    }

    public void setmLastStep(int mLastStep) {
        this.mLastStep = mLastStep;
    }

    public double getmMaxAltitude() {
        return mMaxAltitude;
    }

    public void setmMaxAltitude(double mMaxAltitude) {
        this.mMaxAltitude = mMaxAltitude;
    }

    public int getmMaxAltitudeIndex() {
        return mMaxAltitudeIndex;
    }

    public void setmMaxAltitudeIndex(int mMaxAltitudeIndex) {
        this.mMaxAltitudeIndex = mMaxAltitudeIndex;
    }

    public int getmMaxPace() {
        return mMaxPace;
    }

    public void setmMaxPace(int mMaxPace) {
        this.mMaxPace = mMaxPace;
    }

    public double getmMaxSpeed() {
        return mMaxSpeed;
    }

    public void setmMaxSpeed(double mMaxSpeed) {
        this.mMaxSpeed = mMaxSpeed;
    }

    public int getmMaxSpeedIndex() {
        return mMaxSpeedIndex;
    }

    public void setmMaxSpeedIndex(int mMaxSpeedIndex) {
        this.mMaxSpeedIndex = mMaxSpeedIndex;
    }

    public double getmMile() {
        return mMile;
    }

    public void setmMile(double mMile) {
        this.mMile = mMile;
    }

    public int getmMinPace() {
        return mMinPace;
    }

    public void setmMinPace(int mMinPace) {
        this.mMinPace = mMinPace;
    }

    public int getmMinuteCurrentCount() {
        return mMinuteCurrentCount;
    }

    public void setmMinuteCurrentCount(int mMinuteCurrentCount) {
        this.mMinuteCurrentCount = mMinuteCurrentCount;
    }

    public double getmMinuteMile() {
        return mMinuteMile;
    }

    public void setmMinuteMile(double mMinuteMile) {
        this.mMinuteMile = mMinuteMile;
    }

    public int getmMinuteStep() {
        return mMinuteStep;
    }

    public void setmMinuteStep(int mMinuteStep) {
        this.mMinuteStep = mMinuteStep;
    }

    public int getmSumCadence() {
        return mSumCadence;
    }

    public void setmSumCadence(int mSumCadence) {
        this.mSumCadence = mSumCadence;
    }

    public int getmSumPace() {
        return mSumPace;
    }

    public void setmSumPace(int mSumPace) {
        this.mSumPace = mSumPace;
    }

    public int getmSumStride() {
        return mSumStride;
    }

    public void setmSumStride(int mSumStride) {
        this.mSumStride = mSumStride;
    }

    /**
     * maxStride and minStride drop the m prefix the other stride fields use, so their accessors
     * are getMaxStride and getMinStride.
     */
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

    public long getPauceTimeCount() {
        return pauceTimeCount;
    }

    public void setPauceTimeCount(long pauceTimeCount) {
        this.pauceTimeCount = pauceTimeCount;
    }

    public int getPauseNumber() {
        return pauseNumber;
    }

    public void setPauseNumber(int pauseNumber) {
        this.pauseNumber = pauseNumber;
    }

    public int getPreviousStep() {
        return previousStep;
    }

    public void setPreviousStep(int previousStep) {
        this.previousStep = previousStep;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public int getSportMode() {
        return sportMode;
    }

    public void setSportMode(int sportMode) {
        this.sportMode = sportMode;
    }

    /**
     * Returns the stored long as is; nothing here adds pauceTimeCount to it or takes it away.
     */
    public long getSportTimeCount() {
        return sportTimeCount;
    }

    public void setSportTimeCount(long sportTimeCount) {
        this.sportTimeCount = sportTimeCount;
    }
}
