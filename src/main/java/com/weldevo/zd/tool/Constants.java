/*
 * Holds shared constants: preference or bundle key strings, numeric type codes for NFC, firmware
 * and dials, fixed feature flags, folder names, keys for sport service values and names of health
 * data types. None of it is computed, and the class cannot be instantiated.
 */
package com.weldevo.zd.tool;

public class Constants {

  /**
   * Key names only; the link values themselves are stored elsewhere under these keys.
   */
  public static final String CONTACT_US_LINK_URL = "contactUrl";
  public static final String LATEST_NEWS_LINK_URL = "latestNewsUrl";

  /**
   * NFC payload type codes.
   */
  public static final int NFC_TYPE_BUSINESS_CARD = 0;
  public static final int NFC_TYPE_EMAIL = 1;

  /**
   * Firmware type codes; 6 has no constant here.
   */
  public static final int FIRMWARE_TYPE_NORDIC = 1;
  public static final int FIRMWARE_TYPE_REALTEK = 2;
  public static final int FIRMWARE_TYPE_RUI_TE_KE = 3;
  public static final int FIRMWARE_TYPE_TJD = 4;
  public static final int FIRMWARE_TYPE_HE_TANG = 5;
  public static final int FIRMWARE_TYPE_ATK = 7;

  /**
   * Dial type codes share the firmware numbering, again with no constant for 6, but the name for 7
   * differs.
   */
  public static final int DIAL_TYPE_NORDIC = 1;
  public static final int DIAL_TYPE_REALTEK = 2;
  public static final int DIAL_TYPE_RUI_TE_KE = 3;
  public static final int DIAL_TYPE_TJD = 4;
  public static final int DIAL_TYPE_HE_TANG = 5;
  public static final int DIAL_TYPE_FRK = 7;

  public static final String AMZ_ANDROID = "ANDROID";

  public static final int AMZ_BANNER_MAX_CLICKS = 10;

  /**
   * Compile-time flags, so branches that test them are fixed at build time.
   */
  public static final boolean USE_AMAP = true;
  public static final boolean SPORT_SOUND_ENABLE = false;
  public static final int APP = 7;

  /**
   * Folder names.
   */
  public static final String APP_PATH = "ZORDAI";
  public static final String PICTURES = "Pictures";

  /**
   * Every sport service key shares the sportService_ prefix.
   */
  public static final String SPORT_SERVICE_ALTITUDE = "sportService_altitude";

  public static final String SPORT_SERVICE_CALORIE = "sportService_calorie";

  public static final String SPORT_SERVICE_STEP = "sportService_step";

  public static final String SPORT_SERVICE_AVGCADENCE = "sportService_avgCadence";

  public static final String SPORT_SERVICE_AVGSTRIDE = "sportService_avgStride";

  public static final String SPORT_SERVICE_ARRSTRIDE = "sportService_arrStride";

  public static final String SPORT_SERVICE_ARRCADENCE = "sportService_arrCadence";

  public static final String SPORT_SERVICE_MAXPACE = "sportService_maxPace";

  public static final String SPORT_SERVICE_PACE = "sportService_pace";

  public static final String SPORT_SERVICE_SPEED = "sportService_speed";

  public static final String SPORT_SERVICE_MILE = "sportService_mile";

  public static final String SPORT_SERVICE_COUNT = "sportService_count";

  public static final String SPORT_SERVICE_ARRKMPACE = "sportService_arrKmPace";

  public static final String SPORT_SERVICE_DISTRICT = "sportService_district";

  public static final String SPORT_SERVICE_LOCATION = "sportService_location";

  public static final String SPORT_SERVICE_LNG_GPS = "sportService_longitude_gps";
  public static final String SPORT_SERVICE_LAT_GPS = "sportService_latitude_gps";

  public static final String SPORT_SERVICE_CITY = "sportService_city";

  /**
   * Health data type names used as plain string identifiers.
   */
  public static final String HEALTH_TYPE_HEART = "heart";
  public static final String HEALTH_TYPE_BLOOD = "blood";
  public static final String HEALTH_TYPE_SLEEP = "sleep";
  public static final String HEALTH_TYPE_STEP = "step";
  public static final String HEALTH_TYPE_EXERCISE = "exercise";
  public static final String HEALTH_TYPE_TEMPERATURE = "temperature";
  public static final String HEALTH_TYPE_OXYGEN = "oxygen";
  public static final String HEALTH_TYPE_FEMALE = "female";

  /**
   * Throws even when reached by reflection, so no instance is ever created.
   */
  private Constants() {
    throw new IllegalStateException("Utility class!");
  }
}
