/*
 * Holds shared constants for sport recording: string keys with a common sportService_ prefix,
 * integer sport-type codes 0-5 and sport-goal codes 1000-1003.
 */
package com.weldevo.zd.common;

/**
 * description: 运动参数常量
 */
public class SportConstants {

    /**
     * Each key string differs from all the others, so any two can be used side by side without one
     * overwriting the other.
     */
    public static final String SPORT_SERVICE_CALORIE = "sportService_calorie";
    public static final String SPORT_SERVICE_MILE = "sportService_mile";
    public static final String SPORT_SERVICE_PACE = "sportService_pace";
    public static final String SPORT_SERVICE_SPEED = "sportService_speed";
    public static final String SPORT_SERVICE_COUNT = "sportService_count";
    public static final String SPORT_SERVICE_LAT_GPS = "sportService_latitude_gps";
    public static final String SPORT_SERVICE_LNG_GPS = "sportService_longitude_gps";
    public static final String SPORT_SERVICE_LOCATION = "sportService_location";
    public static final String SPORT_SERVICE_ALTITUDE = "sportService_altitude";
    public static final String SPORT_SERVICE_MAXPACE = "sportService_maxPace";
    public static final String SPORT_SERVICE_AVGSTRIDE = "sportService_avgStride";
    public static final String SPORT_SERVICE_AVGCADENCE = "sportService_avgCadence";
    public static final String SPORT_SERVICE_ARRKMPACE = "sportService_arrKmPace";
    public static final String SPORT_SERVICE_ARRSTRIDE = "sportService_arrStride";
    public static final String SPORT_SERVICE_ARRCADENCE = "sportService_arrCadence";
    public static final String SPORT_SERVICE_STEP = "sportService_step";
    public static final String SPORT_SERVICE_PACE_SECONDS = "sportService_pace_seconds";
    public static final String SPORT_SERVICE_DISTRICT = "sportService_district";
    public static final String SPORT_SERVICE_CITY = "sportService_city";
    /**
     * Sport types are not declared in value order: TYPE_RUN is 0, while the indoor and outdoor
     * variants are 1 and 2.
     */
    public final static int TYPE_INDOOR_RUN = 1;//室内跑
    public final static int TYPE_OUTDOOR_RUN = 2;//户外跑
    public final static int TYPE_RUN = 0;//跑步
    public final static int TYPE_WALK = 3;//走路
    public final static int TYPE_CLIMB = 4;//登山
    public final static int TYPE_CYCLING = 5;//骑行

    /**
     * Goal codes start at 1000, a range apart from the sport types 0-5, so the two sets never
     * share a value.
     */
    public static final int TYPE_SPORT_GOAL_NONE = 1000;// 无目标
    public static final int TYPE_SPORT_GOAL_DISTANCE = 1001;// 距离目标
    public static final int TYPE_SPORT_GOAL_DURATION = 1002;// 时间目标
    public static final int TYPE_SPORT_GOAL_CALORIE = 1003;// 卡路里目标
}
