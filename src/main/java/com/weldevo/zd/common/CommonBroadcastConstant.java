/*
 * Defines a flat set of public string constants that name events, commands and results, grouped by
 * topic under the surrounding comments: sport and GPS control, automatic data sync, connection,
 * login, health data, camera, ECG, system events, single setting changes, battery and upgrade. The
 * class has no state and no methods, so its fields can only be read. Each field is a static final
 * String set from a literal, which makes it a compile-time constant that Java copies into every
 * class referencing it. Changing a value therefore takes effect only after those classes are
 * recompiled.
 */
package com.weldevo.zd.common;

/**
 * Not declared final and keeps the implicit public constructor, so it can be instantiated or
 * subclassed, though an instance adds nothing beyond these static fields.
 */
public class CommonBroadcastConstant {

    // GPS发送的广播名字常量
    public static final String SEND_RECEIVER_GPS = "ZORDAI.gps";
    /**
     * Every value from here down to SEND_STOP_SPORT carries the "ZORDAI." prefix, while the groups
     * after RESET_LATLNG use bare lowercase values; keep the prefix when adding to this group.
     */
    public static final String SEND_RECEIVER_FIRST_GPS = "ZORDAI.first_gps";
    /**
     * The field names CMD_START_SPORTS and CMD_PAUSE_SPORTS are plural, but their values use the
     * singular "sport", as CMD_EXIT_SPORT's does.
     */
    public static final String CMD_START_SPORTS = "ZORDAI.start_sport";
    public static final String CMD_PAUSE_SPORTS = "ZORDAI.pause_sport";
    public static final String CMD_EXIT_SPORT = "ZORDAI.exit_sport";
    public static final String REFRESH_SPORT = "ZORDAI.refresh_sport";
    /**
     * Save failure and save success are two separate values rather than one value carrying a flag.
     */
    public static final String SEND_RECEIVER_DB_SAVE_FAIL = "ZORDAI.db_save_fail";
    public static final String SEND_RECEIVER_DB_SAVE_OK = "ZORDAI.db_save_success";
    public static final String CMD_CHANGE_MAP = "ZORDAI.change_map";
    public static final String SEND_RECEIVER_TIME = "ZORDAI.time";
    /**
     * "ZORDAI.stop_sport" differs from CMD_EXIT_SPORT's "ZORDAI.exit_sport", so stop and exit are
     * two distinct events.
     */
    public static final String SEND_STOP_SPORT = "ZORDAI.stop_sport";

    //重设坐标
    public static final String RESET_LATLNG = "ZORDAI.reset_lat_lng";

    //自动同步数据
    public static final String AUTO_SYN_MTK_DATA = "auto_syn_mtk_data";

    /**
     * The AUTO_SYN values differ only in their middle token, one per family named in the field,
     * and, unlike the sport group, they have no prefix.
     */
    public static final String AUTO_SYN_FRK_DATA = "auto_syn_frk_data";

    public static final String AUTO_SYN_BLE_DATA = "auto_syn_ble_data";

    public static final String AUTO_SYN_TJD_DATA = "auto_syn_tjd_data";

    public static final String AUTO_SYN_HE_TANG_DATA = "auto_syn_he_tang_data";

    /**
     * These three values are camelCase ("connectFail"), unlike the snake_case used almost
     * everywhere else; Java string equality is case-sensitive, so "connect_fail" would not match.
     */
    public static final String CONNECTING = "connecting";
    public static final String CONNECT_FAIL = "connectFail";
    public static final String CONNECTED = "connected";

    //连接成功
    public static final String RESPONSE_CONNECT_SUCCESS = "response_connect_success";

    /**
     * Pairs with RESPONSE_CONNECT_SUCCESS; both values differ from CONNECT_FAIL and CONNECTED
     * above, so these are separate events.
     */
    public static final String RESPONSE_CONNECT_FAIL = "response_connect_fail";

    public static final String RECEIVE_DIAL_SEND_DATA_RESPONSE = "receive_dial_send_data_response";
    public static final String RECEIVE_DIAL_UPGRADE_START_RESPONSE = "receive_dial_upgrade_start_response";

    //升级命令返回信息
    public static final String RECEIVE_FIRMWARE_UPDATE_INFO_FAIL = "receive_firmware_update_info_fail";
    public static final String RECEIVE_FIRMWARE_UPDATE_INFO_SUCCESS = "receive_firmware_update_info_success";
    public static final String RECEIVE_SERVICE_USER_INFO = "receive_service_user_info";
    //---------二维码------------
    public static final String RECEIVE_QR_CODE_SUCCESS = "receive_qrcode_success";
    public static final String RECEIVE_QR_CODE_FAIL = "receive_qrcode_fail";
    public static final String  ADAPTER_NOT_FOUND = "adapter_not_found";
    public static final  String BIND_DEVICE_FAIL = "bind_device_fail";
    /**
     * The value is the string "response_bind"; refer to the field instead of retyping a value
     * inferred from its name.
     */
    public static final  String RESPONSE_UNBIND = "response_bind";

    public static final String CHANGE_DEVICE_ADPATER_INFO = "change_device_adapter_info";
    public static final String LOGIN_SUCCESS = "login_success";
    public static final String LOGIN_FAIL = "login_fail";
    public static final String LOGIN_TOKEN_FAIL = "login_token_fail";
    //---------------健康数据-----------
    public static final String RECEIVE_DATA_TIME_OUT = "receive_data_time_out";
    public static final String RECEIVE_DATA_SUCCESS = "receive_data_success";
    /**
     * The value "receive_step_data_start" begins with RECEIVE_STEP_DATA's value
     * "receive_step_data", so the two differ only under full-string comparison, not under a prefix
     * test.
     */
    public static final String RECEIVE_DATA_START = "receive_step_data_start";

    /**
     * All five real-time measurement values (start, end, error, device busy, not supported) share
     * the stem "receive_measurement_" and leave out "real_time", which appears only in the field
     * names.
     */
    public static final String RECEIVE_REAL_TIME_MEASUREMENT_END = "receive_measurement_end";

    public static final String RECEIVE_REAL_TIME_MEASUREMENT_ERROR = "receive_measurement_error";

    public static final String RECEIVE_REAL_TIME_MEASUREMENT_START = "receive_measurement_start";

    public static final String RECEIVE_REAL_TIME_MEASUREMENT_DEVICE_BUSY = "receive_measurement_device_busy";

    public static final String RECEIVE_REAL_TIME_MEASUREMENT_NOT_SUPPORTED = "receive_measurement_not_supported";
    //步数数据
    public static final String RECEIVE_STEP_DATA = "receive_step_data";
    //睡眠数据
    public static final String RECEIVE_SLEEP_DATA = "receive_sleep_data";
    //心率数据
    public static final String RECEIVE_HEART_DATA = "receive_heart_data";
    /**
     * Its "_success" counterparts for step and sleep data sit lower down, in the group after the
     * one-pixel and audio entries.
     */
    public static final String RECEIVE_HEART_DATA_SUCCESS = "receive_heart_data_success";

    ///////接收响应返回的数据/////////
    //返回步数
    public static final String RECEIVE_RESPONSE_STEP_DATA = "receive_response_step_data";
    //返回睡眠
    public static final String RECEIVE_RESPONSE_SLEEP_DATA = "receive_response_sleep_data";
    //返回心率
    public static final String RECEIVE_RESPONSE_HEART_DATA = "receive_response_heart_data";
    /**
     * Differs from RECEIVE_RESPONSE_HEART_DATA only by the "real_" token in the value.
     */
    public static final String RECEIVE_RESPONSE_REAL_HEART_DATA = "receive_response_real_heart_data";
    //血压
    public static final String RECEIVE_RESPONSE_BLOOD_DATA = "receive_response_blood_data";
    //血氧
    public static final String RECEIVE_RESPONSE_OXYGEN_DATA = "receive_response_oxygen_data";
    //体温
    public static final String RECEIVE_RESPONSE_TEMP_DATA = "receive_response_temp_data";
    public static final String RECEIVE_RESPONSE_SPORT_DATA = "receive_response_sport_data";

    //---------------拍照相关----------
    //打开关闭相机页面广播
    public static final String OPEN_CAMERA = "open_camera";
    /**
     * A separate value from OPEN_CAMERA, so the permission-denied case is its own event rather
     * than a flag on the open event.
     */
    public static final String OPEN_CAMERA_NO_PERMISSION = "open_camera_no_permission";
    public static final String EXIT_CAMERA = "exit_camera";
    public static final String TAKE_PHOTO = "take_photo";

    //---------------MTK心电相关----------
    public static final String RECEIVE_MTK_DATA = "receive_mtk_data";
    //新增开始
    public static final String RECEIVE_MTK_NEW_ECG_START = "receive_mtk_new_ecg_start";
    //新增数据
    public static final String RECEIVE_MTK_NEW_ECG_DATA = "receive_mtk_new_ecg_data";
    //新增结束
    public static final String RECEIVE_MTK_NEW_ECG_END = "receive_mtk_new_ecg_end";
    /**
     * RECEIVE_MTK_ECG_DATA keeps the vendor token, but the three ECG_*_COMMAND values
     * ("receive_ecg_data", "receive_ecg_start", "receive_ecg_end") have none, so they do not
     * collide with the MTK, FRK or TJD ECG values.
     */
    public static final String RECEIVE_MTK_ECG_DATA = "receive_mtk_ecg_data";
    public static final String ECG_TESTING_COMMAND = "receive_ecg_data";
    public static final String ECG_START_COMMAND = "receive_ecg_start";
    public static final String ECG_END_COMMAND = "receive_ecg_end";
    public static final String RECEIVE_MTK_ECG_START_OR_END = "receive_mtk_ecg_start_or_end";

    //FRK心电相关
    public static final String RECEIVE_FRK_NEW_ECG_START = "receive_frk_new_ecg_start";
    /**
     * The FRK start, data and end trio mirrors the MTK "new ECG" trio with only the vendor token
     * swapped; the TJD trio further down follows the same pattern.
     */
    public static final String RECEIVE_FRK_NEW_ECG_DATA = "receive_frk_new_ecg_data";
    public static final String RECEIVE_FRK_NEW_ECG_END = "receive_frk_new_ecg_end";
    //---------------Amazon相关----------

    public static final String RECEIVE_AMAZON_MAC = "receive_amazon_mac";

    //---------------系统广播----------

    public static final String RECEIVE_LOCALE_CHANGED = "receive_locale_changed";
    //天气信息
    public static final String RECEIVE_WEATHER_INFO = "receive_weather_info";
    //通知栏消息
    public static final String OPEN_NOTIFICATION = "open_notification";
    /**
     * Open and close are two separate values, as with the one-pixel pair below, rather than one
     * toggle.
     */
    public static final String CLOSE_NOTIFICATION = "close_notification";
    //一像素页面
    public static final String OPEN_ONE_PIXEL = "open_onePixel";
    public static final String CLOSE_ONE_PIXEL = "close_onePixel";
    //打开扫描结果界面
    public static final String OPEN_SCAN_RESULT = "open_scan_result";
    //打开音频蓝牙
    public static final String OPEN_AUDIO_BLE = "open_audio_ble";

    //数据同步成功
    public static final String RECEIVE_STEP_DATA_SUCCESS = "receive_step_data_success";
    public static final String RECEIVE_SLEEP_DATA_SUCCESS = "receive_sleep_data_success";
    public static final String RECEIVE_PROGRESS_DATA_SUCCESS = "receive_progress_data_success";
    /**
     * These FOUR and FIVE success values belong to the same sync-success group as the step, sleep
     * and progress entries above.
     */
    public static final String RECEIVE_FOUR_DATA_SUCCESS = "receive_four_data_success";
    public static final String RECEIVE_FIVE_DATA_SUCCESS = "receive_five_data_success";
    //同步GPS运动状态
    public static final String RECEIVE_GPS_SPORT_SYNC_STATE_REQ = "receive_gps_sport_sync_state_req";
    //同步GPS运动info
    public static final String RECEIVE_GPS_SPORT_INFO_SYNC_REQ = "receive_gps_sport_info_sync_req";
    //同步GPS运动图片
    public static final String RECEIVE_GPS_SPORT_IMAGE_SYNC_REQ = "receive_gps_sport_image_sync_req";
    public static final String RECEIVE_CLOSE_FIND_PHONE = "receive_close_find_phone";
    public static final String RECEIVE_FIND_PHONE = "receive_find_phone";
    /**
     * Three distinct values: closing find-phone, starting find-phone, and the response to a
     * find-device request.
     */
    public static final String RECEIVE_FIND_DEVICE_RESPONSE = "receive_find_device_response";
    //-----------------普通单条命令-----------
    //返回设备固件版本
    public static final String RECEIVE_DEVICE_VERSION = "receive_device_version";
    //抬腕亮屏
    public static final String RECEIVE_CHANGE_RAISE_HAND = "receive_change_raise_hand";
    /**
     * Every RECEIVE_CHANGE_* value is its field name in lowercase (RECEIVE_CHANGE_METRIC becomes
     * "receive_change_metric"); follow that rule when adding a setting.
     */
    public static final String RECEIVE_CHANGE_HEART_DETECTION = "receive_change_heart_detection";
    public static final String RECEIVE_CHANGE_METRIC = "receive_change_metric";
    public static final String RECEIVE_CHANGE_SLEEP_GOAL = "receive_change_sleep_goal";
    public static final String RECEIVE_CHANGE_STEP_GOAL = "receive_change_step_goal";
    public static final String RECEIVE_CHANGE_DISTURB_MODE = "receive_change_disturb_mode";
    public static final String RECEIVE_CHANGE_REMINDER_MODE = "receive_change_reminder_mode";
    public static final String RECEIVE_CHANGE_TIME_SYSTEM = "receive_change_time_system";
    public static final String RECEIVE_CHANGE_ALARM_CLOCK = "receive_change_alarm_clock";
    public static final String RECEIVE_CHANGE_USER_NAME = "receive_change_user_name";
    public static final String RECEIVE_CHANGE_USER_BIRTH = "receive_change_user_birth";
    public static final String RECEIVE_CHANGE_WATER = "receive_change_water";
    //----------电量-------
    public static final String RECEIVE_BATTERY = "receive_battery";
    /**
     * Placed under the battery heading but part of the RECEIVE_CHANGE_* pattern.
     */
    public static final String RECEIVE_CHANGE_USER_INFO = "receive_change_user_info";
    public static final String RECEIVE_CHANGE_SIT_SEDENTARY = "receive_change_sit_sedentary";

    //升级广播
    public static final String RECEIVE_FIRMWARE_UPGRADE_SUCCESS = "receive_firmware_upgrade_success";
    /**
     * Same lowercase-name pattern, even though it sits under the upgrade heading.
     */
    public static final String RECEIVE_CHANGE_USER_ICON = "receive_change_user_icon";
    public static final String RECEIVE_CHANGE_USER_SEX = "receive_change_user_sex";

    /**
     * Height and weight are separate values, not one combined body-data event.
     */
    public static final String RECEIVE_CHANGE_USER_HEIGHT = "receive_change_user_height";
    public static final String RECEIVE_CHANGE_USER_WEIGHT = "receive_change_user_weight";


    //TJD心电相关
    public static final String RECEIVE_TJD_NEW_ECG_START = "receive_tjd_new_ecg_start";
    public static final String RECEIVE_TJD_NEW_ECG_DATA = "receive_tjd_new_ecg_data";
    public static final String RECEIVE_TJD_NEW_ECG_END = "receive_tjd_new_ecg_end";

    /**
     * The two ATK values both begin "receive_atk_" and are distinct from the generic
     * RECEIVE_DATA_TIME_OUT and RESPONSE_UNBIND values.
     */
    public static final  String RECEIVE_ATK_CMD_TIMEOUT  ="receive_atk_cmd_timeout";
    public static final String RECEIVE_ATK_UNBIND_DEVICE = "receive_atk_unbind_device";
    /**
     * One of the few values here without a "receive_", "response_" or "ZORDAI." prefix.
     */
    public static final String ADD_CONTRACT_RESULT = "add_contract_result";


}
