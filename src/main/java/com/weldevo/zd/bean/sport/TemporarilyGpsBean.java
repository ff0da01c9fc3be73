/*
 * Holds the mutable working state of one GPS sport session as plain fields, each with a getter and
 * a setter. It keeps flags for start, pause, first point and first step; running totals and
 * counters; current, average, minimum and maximum values for pace, cadence, stride, speed and
 * altitude; several String series; place names; and a goal. No method computes anything. Each
 * setter overwrites one field and each getter returns it, so every derived value here is whatever
 * the caller last stored. toString prints every field.
 */
package com.weldevo.zd.bean.sport;

/**
 * No field is volatile and no method is synchronized, so if one thread writes this state while
 * another reads it, the class itself gives no guarantee that the reader sees the latest values.
 */
public class TemporarilyGpsBean {
    /**
     * isPause, isStart and isStopStart are independent booleans; nothing here stops two of them
     * from being true at once, so any combination is whatever the caller set.
     */
    private boolean isPause;
    private boolean isStart;
    private boolean isStopStart;
    private boolean isFirstPoint;
    /**
     * altitude holds the latest single value, while mMaxAltitude and its index further down hold
     * the peak; setting one never updates the other.
     */
    private double altitude;
    private double mMile;
    private double calorie;
    private double mKmMile;
    
    /**
     * Both time counts are longs; this class fixes no unit for them and never adds one to the
     * other.
     */
    private long sportTimeCount;
    private long pauceTimeCount;
    /**
     * The field name is capitalised but the accessors are getSatenum and setSatenum, so renaming
     * the field leaves callers untouched.
     */
    private int Satenum;
    
    /**
     * The pace group keeps current, min, avg and max values beside a running sum and
     * arrKmPaceLength. The class does not derive mAvgPace from the sum and the length, so updating
     * those two leaves mAvgPace as it was until setmAvgPace is called.
     */
    private int mCurrentPace;
    private int mMinPace;
    private int mAvgPace;
    private int mMaxPace;
    private int mSumPace;
    private int arrKmPaceLength;
    
    /**
     * Cadence follows the same pattern: mAvgCadence, mSumCadence and arrCadenceLength are each set
     * separately and never recomputed from one another.
     */
    private int mAvgCadence;
    private int mSumCadence;
    
    private int arrCadenceLength;
    
    /**
     * Stride repeats the sum, length and average layout, with mAvgStride stored on its own a few
     * lines below.
     */
    private int mSumStride;
    private int arrStrideLength;
    
    private int mAvgStride;
    /**
     * mCurrentSpeed is a double, while the pace, cadence and stride fields are ints, so the values
     * stored for those hold whole numbers only.
     */
    private double mCurrentSpeed;
    
    /**
     * The eight arr* String fields start as empty strings rather than null, so their getters
     * return empty text before any setter runs, and appending to them does not begin with the text
     * null.
     */
    private String arrKmPace = "";
    private String arrKmSpeed = "";
    private String arrcadence = "";
    private String arraltitude = "";
    private String arrstride = "";
    private String arrMinCalorie = "";
    /**
     * Held as one String like the other series, so the class imposes no format or separator on the
     * stored points.
     */
    private String arrSportLatLng = "";
    private String arrStep = "";
    
    /**
     * A new instance starts with sportMode 1 and deviceType 0 and keeps those values until a
     * setter changes them.
     */
    private int sportMode = 1;
    private int deviceType = 0;
    /**
     * These per-km and per-minute counters start at zero, which is also Java's default, so the
     * explicit initialisers change nothing for a fresh object.
     */
    private int mKmCurrentCount = 0;
    private int mMinuteCurrentCount = 0;
    private int mMinuteStep = 0;
    private double mMinuteMile = 0;
    
    /**
     * city and province stay null until set, unlike the arr* strings, and toString then prints
     * them as 'null' in quotes.
     */
    private String city;
    private String province;
    
    /**
     * isFirstStep is the only flag that starts true. previousStep, mAllStepCount and mLastStep
     * start at 0, so a caller reading them before the first step sees zero rather than a missing
     * value.
     */
    private boolean isFirstStep = true;
    private int previousStep = 0;
    private int mAllStepCount = 0;
    private int mLastStep = 0;
    
    /**
     * mMaxAltitude and mMaxAltitudeIndex form a pair, as do mMaxSpeed and mMaxSpeedIndex; each
     * half has its own setter, so both have to be written to keep them matched.
     */
    private double mMaxAltitude;
    private int mMaxAltitudeIndex;
    
    private double mMaxSpeed;
    private int mMaxSpeedIndex;
    
    /**
     * A plain int with no link to isPause; toggling that flag does not count anything here.
     */
    private int pauseNumber;
    
    private int mCurrentStride;
    private int mCurrentCadence;
    
    /**
     * Both start at 0 with no sentinel, so a minStride of 0 cannot be told apart from having no
     * sample yet.
     */
    private int maxStride;
    private int minStride;
    
    /**
     * mGoalType is an int and mGoalValue a String that stays null until set; the class does not
     * check that the value fits the type.
     */
    private int mGoalType;
    private String mGoalValue;
    
    public boolean isPause() {
        return isPause;
    }
    
    /**
     * Only assigns the flag; it does not touch pauseNumber, pauceTimeCount or isStart.
     */
    public void setPause(boolean pause) {
        isPause = pause;
    }
    
    public boolean isStart() {
        return isStart;
    }
    
    public void setStart(boolean start) {
        isStart = start;
    }
    
    public boolean isStopStart() {
        return isStopStart;
    }
    
    public void setStopStart(boolean stopStart) {
        isStopStart = stopStart;
    }
    
    public double getAltitude() {
        return altitude;
    }
    
    public void setAltitude(double altitude) {
        this.altitude = altitude;
    }
    
    public double getmMile() {
        return mMile;
    }
    
    public void setmMile(double mMile) {
        this.mMile = mMile;
    }
    
    public double getCalorie() {
        return calorie;
    }
    
    public void setCalorie(double calorie) {
        this.calorie = calorie;
    }
    
    public double getmKmMile() {
        return mKmMile;
    }
    
    public void setmKmMile(double mKmMile) {
        this.mKmMile = mKmMile;
    }
    
    public long getSportTimeCount() {
        return sportTimeCount;
    }
    
    public void setSportTimeCount(long sportTimeCount) {
        this.sportTimeCount = sportTimeCount;
    }
    
    public long getPauceTimeCount() {
        return pauceTimeCount;
    }
    
    public void setPauceTimeCount(long pauceTimeCount) {
        this.pauceTimeCount = pauceTimeCount;
    }
    
    public int getSatenum() {
        return Satenum;
    }
    
    /**
     * The parameter is lower case and the field is not, so the unqualified name on the left refers
     * to the field without a this prefix.
     */
    public void setSatenum(int satenum) {
        Satenum = satenum;
    }
    
    public int getmCurrentPace() {
        return mCurrentPace;
    }
    
    public void setmCurrentPace(int mCurrentPace) {
        this.mCurrentPace = mCurrentPace;
    }
    
    public int getmMinPace() {
        return mMinPace;
    }
    
    public void setmMinPace(int mMinPace) {
        this.mMinPace = mMinPace;
    }
    
    public int getmAvgPace() {
        return mAvgPace;
    }
    
    public void setmAvgPace(int mAvgPace) {
        this.mAvgPace = mAvgPace;
    }
    
    public int getmMaxPace() {
        return mMaxPace;
    }
    
    public void setmMaxPace(int mMaxPace) {
        this.mMaxPace = mMaxPace;
    }
    
    public int getmSumPace() {
        return mSumPace;
    }
    
    public void setmSumPace(int mSumPace) {
        this.mSumPace = mSumPace;
    }
    
    public int getArrKmPaceLength() {
        return arrKmPaceLength;
    }
    
    /**
     * Stored as given and never recomputed from arrKmPace, so it can disagree with that string's
     * content.
     */
    public void setArrKmPaceLength(int arrKmPaceLength) {
        this.arrKmPaceLength = arrKmPaceLength;
    }
    
    public int getmAvgCadence() {
        return mAvgCadence;
    }
    
    public void setmAvgCadence(int mAvgCadence) {
        this.mAvgCadence = mAvgCadence;
    }
    
    public int getmSumCadence() {
        return mSumCadence;
    }
    
    public void setmSumCadence(int mSumCadence) {
        this.mSumCadence = mSumCadence;
    }
    
    public int getArrCadenceLength() {
        return arrCadenceLength;
    }
    
    public void setArrCadenceLength(int arrCadenceLength) {
        this.arrCadenceLength = arrCadenceLength;
    }
    
    public int getmSumStride() {
        return mSumStride;
    }
    
    public void setmSumStride(int mSumStride) {
        this.mSumStride = mSumStride;
    }
    
    public int getArrStrideLength() {
        return arrStrideLength;
    }
    
    public void setArrStrideLength(int arrStrideLength) {
        this.arrStrideLength = arrStrideLength;
    }
    
    public int getmAvgStride() {
        return mAvgStride;
    }
    
    public void setmAvgStride(int mAvgStride) {
        this.mAvgStride = mAvgStride;
    }
    
    public double getmCurrentSpeed() {
        return mCurrentSpeed;
    }
    
    public void setmCurrentSpeed(double mCurrentSpeed) {
        this.mCurrentSpeed = mCurrentSpeed;
    }
    
    public String getArrKmPace() {
        return arrKmPace;
    }
    
    /**
     * Accepts null, which replaces the empty default; getArrKmPace then returns null.
     */
    public void setArrKmPace(String arrKmPace) {
        this.arrKmPace = arrKmPace;
    }
    
    public String getArrKmSpeed() {
        return arrKmSpeed;
    }
    
    public void setArrKmSpeed(String arrKmSpeed) {
        this.arrKmSpeed = arrKmSpeed;
    }
    
    public String getArrcadence() {
        return arrcadence;
    }
    
    public void setArrcadence(String arrcadence) {
        this.arrcadence = arrcadence;
    }
    
    public String getArraltitude() {
        return arraltitude;
    }
    
    public void setArraltitude(String arraltitude) {
        this.arraltitude = arraltitude;
    }
    
    public String getArrstride() {
        return arrstride;
    }
    
    public void setArrstride(String arrstride) {
        this.arrstride = arrstride;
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
    
    public int getSportMode() {
        return sportMode;
    }
    
    public void setSportMode(int sportMode) {
        this.sportMode = sportMode;
    }
    
    public int getDeviceType() {
        return deviceType;
    }
    
    public void setDeviceType(int deviceType) {
        this.deviceType = deviceType;
    }
    
    public int getmKmCurrentCount() {
        return mKmCurrentCount;
    }
    
    public void setmKmCurrentCount(int mKmCurrentCount) {
        this.mKmCurrentCount = mKmCurrentCount;
    }
    
    public int getmMinuteCurrentCount() {
        return mMinuteCurrentCount;
    }
    
    public void setmMinuteCurrentCount(int mMinuteCurrentCount) {
        this.mMinuteCurrentCount = mMinuteCurrentCount;
    }
    
    public int getmMinuteStep() {
        return mMinuteStep;
    }
    
    public void setmMinuteStep(int mMinuteStep) {
        this.mMinuteStep = mMinuteStep;
    }
    
    public double getmMinuteMile() {
        return mMinuteMile;
    }
    
    public void setmMinuteMile(double mMinuteMile) {
        this.mMinuteMile = mMinuteMile;
    }
    
    public String getCity() {
        return city;
    }
    
    public void setCity(String city) {
        this.city = city;
    }
    
    public String getProvince() {
        return province;
    }
    
    public void setProvince(String province) {
        this.province = province;
    }
    
    public boolean isFirstStep() {
        return isFirstStep;
    }
    
    /**
     * Calling this with false is the only way to clear the initial true; every fresh instance
     * starts with it true.
     */
    public void setFirstStep(boolean firstStep) {
        isFirstStep = firstStep;
    }
    
    public int getPreviousStep() {
        return previousStep;
    }
    
    public void setPreviousStep(int previousStep) {
        this.previousStep = previousStep;
    }
    
    public int getmAllStepCount() {
        return mAllStepCount;
    }
    
    public void setmAllStepCount(int mAllStepCount) {
        this.mAllStepCount = mAllStepCount;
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
    
    public boolean isFirstPoint() {
        return isFirstPoint;
    }
    
    /**
     * Unlike isFirstStep, isFirstPoint starts false by default.
     */
    public void setFirstPoint(boolean firstPoint) {
        isFirstPoint = firstPoint;
    }
    
    public String getArrStep() {
        return arrStep;
    }
    
    public void setArrStep(String arrStep) {
        this.arrStep = arrStep;
    }
    
    public int getmCurrentCadence() {
        return mCurrentCadence;
    }
    
    public void setmCurrentCadence(int mCurrentCadence) {
        this.mCurrentCadence = mCurrentCadence;
    }
    
    public int getMaxStride() {
        return maxStride;
    }
    
    public void setMaxStride(int maxStride) {
        this.maxStride = maxStride;
    }
    
    public int getPauseNumber() {
        return pauseNumber;
    }
    
    public void setPauseNumber(int pauseNumber) {
        this.pauseNumber = pauseNumber;
    }
    
    public int getmCurrentStride() {
        return mCurrentStride;
    }
    
    public void setmCurrentStride(int mCurrentStride) {
        this.mCurrentStride = mCurrentStride;
    }
    
    public int getMinStride() {
        return minStride;
    }
    
    /**
     * Nothing here checks this value against maxStride, so minStride can end up greater than
     * maxStride.
     */
    public void setMinStride(int minStride) {
        this.minStride = minStride;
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
    
    /**
     * Builds one string from every field, with String fields in single quotes so a null shows as
     * 'null'; the result grows with the length of the arr* strings.
     */
    @Override
    public String toString() {
        return "TemporarilyGpsBean{" + "isPause=" + isPause + ", isStart=" + isStart + ", isStopStart=" + isStopStart
            + ", isFirstPoint=" + isFirstPoint + ", altitude=" + altitude + ", mMile=" + mMile + ", calorie=" + calorie
            + ", mKmMile=" + mKmMile + ", sportTimeCount=" + sportTimeCount + ", pauceTimeCount=" + pauceTimeCount
            + ", Satenum=" + Satenum + ", mCurrentPace=" + mCurrentPace + ", mMinPace=" + mMinPace + ", mAvgPace="
            + mAvgPace + ", mMaxPace=" + mMaxPace + ", mSumPace=" + mSumPace + ", arrKmPaceLength=" + arrKmPaceLength
            + ", mAvgCadence=" + mAvgCadence + ", mSumCadence=" + mSumCadence + ", arrCadenceLength="
            + arrCadenceLength + ", mSumStride=" + mSumStride + ", arrStrideLength=" + arrStrideLength
            + ", mAvgStride=" + mAvgStride + ", mCurrentSpeed=" + mCurrentSpeed + ", arrKmPace='" + arrKmPace + '\''
            + ", arrKmSpeed='" + arrKmSpeed + '\'' + ", arrcadence='" + arrcadence + '\'' + ", arraltitude='"
            + arraltitude + '\'' + ", arrstride='" + arrstride + '\'' + ", arrMinCalorie='" + arrMinCalorie + '\''
            + ", arrSportLatLng='" + arrSportLatLng + '\'' + ", arrStep='" + arrStep + '\'' + ", sportMode="
            + sportMode + ", deviceType=" + deviceType + ", mKmCurrentCount=" + mKmCurrentCount
            + ", mMinuteCurrentCount=" + mMinuteCurrentCount + ", mMinuteStep=" + mMinuteStep + ", mMinuteMile="
            + mMinuteMile + ", city='" + city + '\'' + ", province='" + province + '\'' + ", isFirstStep="
            + isFirstStep + ", previousStep=" + previousStep + ", mAllStepCount=" + mAllStepCount + ", mLastStep="
            + mLastStep + ", mMaxAltitude=" + mMaxAltitude + ", mMaxAltitudeIndex=" + mMaxAltitudeIndex + ", mMaxSpeed="
            + mMaxSpeed + ", mMaxSpeedIndex=" + mMaxSpeedIndex + ", pauseNumber=" + pauseNumber + ", mCurrentStride="
            + mCurrentStride + ", mCurrentCadence=" + mCurrentCadence + ", maxStride=" + maxStride + ", minStride="
            + minStride + ", mGoalType=" + mGoalType + ", mGoalValue='" + mGoalValue + '\'' + '}';
    }
}
