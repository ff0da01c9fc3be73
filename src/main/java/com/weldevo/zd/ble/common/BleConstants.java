/*
 * Holds the identifiers shared by code that talks to a wearable over Bluetooth LE: service and
 * characteristic UUIDs for several device families, and single-byte codes for commands,
 * sub-commands and replies. The class has no methods and no state beyond these fields, and other
 * code reads them when building or matching frames. Many byte values repeat under different names
 * (0x70 is RUN_REQUEST, CONTACT_CLEAR_SETTING and XKY_SETTING_COMMAND), so the byte alone does not
 * say which constant a frame carries. The comment headings group related codes.
 */
package com.weldevo.zd.ble.common;

import java.util.UUID;

/**
 * Every member is static, and every field except PROTOCOL_MARK is final. No constructor is
 * declared, so Java supplies the default public one.
 */
public class BleConstants {
	// 蓝牙设备常量
	public static final UUID RX_SERVICE_UUID = UUID.fromString("C3E6FEA0-E966-1000-8000-BE99C223DF6A");
	/**
	 * This set differs only in the last hex digit of the first group: A0 for the service, A1 for
	 * RX and A2 for TX. The XKY and FRK sets below follow the same service, RX, TX pattern, each
	 * on its own base.
	 */
	public static final UUID RX_CHAR_UUID = UUID.fromString("C3E6FEA1-E966-1000-8000-BE99C223DF6A");
	public static final UUID TX_CHAR_UUID = UUID.fromString("C3E6FEA2-E966-1000-8000-BE99C223DF6A");

	public static final UUID RX_SERVICE_XKY_UUID = UUID.fromString("C3E6C1A0-E966-1000-8000-BE99C223DF6A");
	public static final UUID RX_CHAR_XKY_UUID = UUID.fromString("C3E6C1A1-E966-1000-8000-BE99C223DF6A");
	public static final UUID TX_CHAR_XKY_UUID = UUID.fromString("C3E6C1A2-E966-1000-8000-BE99C223DF6A");

	public static final UUID RX_SERVICE_FRK_UUID = UUID.fromString("75728ae0-dfe6-4657-9427-178458b911a1");
	public static final UUID RX_CHAR_FRK_UUID = UUID.fromString("75728ae1-dfe6-4657-9427-178458b911a1");
	public static final UUID TX_CHAR_FRK_UUID = UUID.fromString("75728ae2-dfe6-4657-9427-178458b911a1");

	public static final UUID RX_SERVICE_RTK_UUID = UUID.fromString("506EF92C-BECB-4D82-9E0F-6097A2AD2C33");
	/**
	 * The RTK set does not follow that digit pattern. RX ends in 22 and TX in 21, and each has a
	 * separate DIAL companion ending in 24 and 23.
	 */
	public static final UUID RX_CHAR_RTK_UUID = UUID.fromString("506EF922-BECB-4D82-9E0F-6097A2AD2C33");
	public static final UUID RX_CHAR_RTK_DIAL_UUID = UUID.fromString("506EF924-BECB-4D82-9E0F-6097A2AD2C33");
	public static final UUID TX_CHAR_RTK_UUID = UUID.fromString("506EF921-BECB-4D82-9E0F-6097A2AD2C33");
	public static final UUID TX_CHAR_RTK_DIAL_UUID = UUID.fromString("506EF923-BECB-4D82-9E0F-6097A2AD2C33");

	/**
	 * This UUID and the others ending in 00805f9b34fb use the Bluetooth base UUID layout, so only
	 * their first group tells them apart.
	 */
	public static final UUID DEVICE_UUID = UUID.fromString("00000fb0-0000-1000-8000-00805f9b34fb");

	public static final UUID BLE_YDS_UUID = UUID.fromString("0000fea0-0000-1000-8000-00805f9b34fb");
	public static final UUID BLE_XKY_UUID = UUID.fromString("0000c1a0-0000-1000-8000-00805f9b34fb");
	/**
	 * UUID.fromString accepts upper- or lower-case hex, and UUID.equals compares the numeric
	 * value. The mixed case in these strings therefore has no effect on matching.
	 */
	public static final UUID BLE_FRK_UUID = UUID.fromString("00008AE0-0000-1000-8000-00805f9b34fb");
	public static final UUID BLE_RTK_UUID = UUID.fromString("0000f92c-0000-1000-8000-00805f9b34fb");
	public static final UUID BLE_YDS_UUID_HUAJING = UUID.fromString("0000fee7-0000-1000-8000-00805f9b34fb");

	public static final UUID MTK_YDS_2502_UUID = UUID.fromString("00002502-0000-1000-8000-00805f9b34fb");
	public static final UUID MTK_YDS_2503_UUID = UUID.fromString("00002503-0000-1000-8000-00805f9b34fb");
	public static final UUID MTK_YDS_3802_UUID = UUID.fromString("00003802-0000-1000-8000-00805f9b34fb");
	public static final UUID MTK_SERVICE_UUID = UUID.fromString("000018A0-0000-1000-8000-00805F9B34FB");

	public static final UUID TJD_SERVICE_UUID = UUID.fromString("000030B0-0000-1000-8000-00805f9b34fb");
	public static final UUID TJD_RX_CHAR_UUID = UUID.fromString("00003B01-0000-1000-8000-00805f9b34fb");
	/**
	 * This is the same UUID as TJD_RX_CHAR_UUID, so both names compare equal and refer to one
	 * characteristic.
	 */
	public static final UUID TJD_TX_CHAR_UUID = UUID.fromString("00003B01-0000-1000-8000-00805f9b34fb");

	public static final UUID TJD_SERVICE_DIAL_UUID = UUID.fromString("000030A0-0000-1000-8000-00805F9B34FB");
	public static final UUID TJD_RX_CHAR_DIAL_UUID = UUID.fromString("00003A01-0000-1000-8000-00805F9B34FB");
	/**
	 * This is the same UUID as TJD_RX_CHAR_DIAL_UUID, so the RX and TX dial names are
	 * interchangeable.
	 */
	public static final UUID TJD_TX_CHAR_DIAL_UUID = UUID.fromString("00003A01-0000-1000-8000-00805F9B34FB");

	/**
	 * This field is not final, so any code can reassign it, and it cannot serve as a switch case
	 * label. The cast makes 0xBA (186) into -70, so an int read as 186 matches it only after
	 * masking the byte with & 0xFF. Its value is also shared by ACTUAL_HEART_REQUEST and
	 * BRACELREALSPORT_LOTUS.
	 */
	public static byte PROTOCOL_MARK = (byte) 0xba;
	// 平台常量
	public final static byte UNITSETTING_COMMAND = (byte) 0X01; // 单位设置
	/**
	 * Each value in this top-level group is distinct, so all of them can sit together as labels in
	 * one switch.
	 */
	public final static byte INSTALL_COMMAND = (byte) 0X02; // 安装命令
	public final static byte REMIND_COMMAND = (byte) 0X06; // 通讯录、短信提醒
	public final static byte DEVICE_COMMADN = (byte) 0X04; // 设备设置
	public final static byte RUN_MODE_COMMADN = (byte) 0X07; // 运动模式配置
	public final static byte HEART_COMMAND = (byte) 0X09; // 心率模式设置
	public final static byte SLEEP_COMMAND = (byte) 0x08; // 睡眠模式设置
	public final static byte SYN_COMMAND = (byte) 0x0A; // 同步数据
	public final static byte FIND_COMMAND = (byte) 0x05; // 查找设备
	public final static byte CALIBRATION_COMMAND = (byte) 0x0B; // 标定
	public final static byte FACTORY_COMMAND = (byte) 0x0C; // 工厂模式
	public final static byte PUSH_DATA_TO_PHONE_COMMAND = (byte) 0x0D; // 推送数据至手机
	public final static byte COMMAND_WEATHER_INDEX = (byte) 0x0E; // 天气指数命令
	public final static byte SOS = (byte) 0x15; // SOS help
	// 固件升级
	public final static byte FIRMWARE_UPGRADE_COMMAND = (byte) 0x01;
	/**
	 * FIRMWARE_UPGRADE_COMMAND shares 0x01 with UNITSETTING_COMMAND. The upgrade step codes run
	 * from 0x10 to 0x13 in declaration order.
	 */
	public final static byte FIRMWARE_UPGRADE_START = (byte) 0x10;
	public final static byte FIRMWARE_UPGRADE_ECHO = (byte) 0x11;
	public final static byte FIRMWARE_UPGRADE_REQUST = (byte) 0x12;
	public final static byte FIRMWARE_UPGRADE_REQURN = (byte) 0x13;
	// 安装设置
	public final static byte INSTALL_TIME = (byte) 0x20; // 时间
	public final static byte INSTALL_ALARM_CLOCK = (byte) 0x21; // 起床
	public final static byte INSTALL_RUN_GOAL = (byte) 0x22; // 目标
	public final static byte INSTALL_USER_INFO = (byte) 0x23; // 个人信息
	public final static byte INSTALL_ANTI_LOST = (byte) 0x24; // 防丢

	public final static byte INSTALL_SEDENTARINESS = (byte) 0x25; // 久坐
	public final static byte INSTALL_AUTOMATIC_SLEEP = (byte) 0x26; // 自动睡眠
	public final static byte INSTALL_SYSTEM_USER = (byte) 0x27; // 用户
	public final static byte INSTALL_DRINK_NOTIFICATION = (byte) 0x28; // 喝水提醒

	// 心跳包
	public final static byte HEART_REQUEST = (byte) 0x90; // 心跳包请求
	/**
	 * The reply is the request plus one (0x90 to 0x91). The same holds for the electric, bond,
	 * unbond and sleep pairs and for SYN_DATA_REQUEST/RETURN.
	 */
	public final static byte HEART_RETURN = (byte) 0x91; // 心跳包返回

	// 实时运动
	public final static byte RUN_REQUEST = (byte) 0x70; // 实时运动请求
	public final static byte RUN_BASE_RETURN = (byte) 0x71; // 实时运动基本信息返回
	public final static byte RUN_HEART_RETURN = (byte) 0x72; // 实时运动心率返回
	public final static byte TRAJECTORY_RETURN = (byte) 0x74; // 轨迹返回
	/**
	 * This is the same value, 0x72, as RUN_HEART_RETURN, so the two cannot both be case labels in
	 * one switch.
	 */
	public final static byte REAL_TIME_MEASUREMENT = (byte) 0x72; // 实时测量
	public final static byte PACE_RETURN = (byte) 0x73; // 配速返回

	/**
	 * These two values, 0x75 and 0x76, are reused by GPS_SPORT_START and GPS_SPORT_STOP.
	 */
	public final static byte RUN_INCREMENT_REQUEST = (byte) 0x75; // 实时运动增量请求
	public final static byte RUN_INCREMENT_RETURN = (byte) 0x76; // 实时运动增量返回

	// 同步数据
	public final static byte SYN_DATA_REQUEST = (byte) 0xA0; // 同步数据请求
	public final static byte SYN_DATA_RETURN = (byte) 0xA1; // 同步数据返回
	public final static byte ACTUAL_SYN_DATA_REQUEST = (byte) 0xA6; //实时同步数据
	public final static byte SYN_CONFIGURE = (byte) 0x66; // 同步配置
	// 实时心率
	public final static byte ACTUAL_HEART_REQUEST = (byte) 0xBA; // 实时心率请求
	public final static byte ACTUAL_HEART_SETTING = (byte) 0x92; // 实时心率设置
	public final static byte BRACELREALRUN = (byte) 0xAC; // 实时计步
	public final static byte BRACELREALHEART = (byte) 0XAB; // 实时心率
	public final static byte BRACELREALSPORT = (byte) 0xA5; // 实时运动数据
	/**
	 * This is 0xBA again, equal to ACTUAL_HEART_REQUEST and PROTOCOL_MARK, so a comparison against
	 * this byte matches all three names.
	 */
	public final static byte BRACELREALSPORT_LOTUS = (byte) 0xBA; // 实时运动数据

	/**
	 * This is 0xE1 and differs from COMMAND_WEATHER_INDEX (0x0E). The two names are not
	 * interchangeable.
	 */
	public static final byte WEATHER_INDEX = (byte) 0xE1;// 天气指数
	// 天气
	public final static byte WEATHER_PROPELLING = (byte) 0x03;
	/**
	 * The weather readings come as pairs in which each return is its request plus one, from
	 * 0x31/0x32 through 0x35/0x36.
	 */
	public final static byte WEATHER_ULTRAVIOLET_REQUEST = (byte) 0x31;
	public final static byte WEATHER_ULTRAVIOLET_RETURN = (byte) 0x32;
	public final static byte WEATHER_PRESSURE_REQUEST = (byte) 0x33;
	public final static byte WEATHER_PRESSURE_RETURN = (byte) 0x34;
	public final static byte WEATHER_ALTITUDE_REQUEST = (byte) 0x35;
	public final static byte WEATHER_ALTITUDE_RETURN = (byte) 0x36;
	// wearable
	public final static byte CONTACT_CLEAR_SETTING = (byte) 0x70;
	/**
	 * These values equal RUN_REQUEST and RUN_BASE_RETURN (0x70 and 0x71).
	 */
	public final static byte CONTACT_SYNC_SETTING = (byte) 0x71;
	// dial
	public final static byte DIAL_COMMAND = (byte) 0x16;
	public final static byte FLASH_COMMAND = (byte) 0x14;
	public final static byte ECG_COMMAND = (byte) 0x11;
	/**
	 * Under this same heading, ECG start and testing (0x06 and 0x07) collide with
	 * LAST_MUSIC_COMMAND and NEXT_MUSIC_COMMAND.
	 */
	public final static byte ECG_START_COMMAND = (byte) 0x06;
	public final static byte ECG_TESTING_COMMAND = (byte) 0x07;
	public final static byte ECG_END_COMMAND = (byte) 0x08;
	public final static byte REJECT_DIAL_COMMAND = (byte) 0x02;
	public final static byte ANSWER_DIAL_COMMAND = (byte) 0x03;
	public final static byte LAST_MUSIC_COMMAND = (byte) 0x06;
	public final static byte NEXT_MUSIC_COMMAND = (byte) 0x07;
	public final static byte PAUSE_MUSIC_COMMAND = (byte) 0x05;
	public final static byte PLAY_MUSIC_COMMAND = (byte) 0x04;
	public final static byte TEMPERATURE_COMMAND = (byte) 0x12;
	/**
	 * TEMPERATURE_RETURN_L equals ANSWER_DIAL_COMMAND (0x03), and TEMPERATURE_RETURN equals
	 * PAUSE_MUSIC_COMMAND (0x05).
	 */
	public final static byte TEMPERATURE_RETURN_L = (byte) 0x03;
	public final static byte TEMPERATURE_RETURN = (byte) 0x05;

	public final static byte PROPELLING_WEATHER = (byte) 0x30;
	/**
	 * SIT_REST equals PROPELLING_WEATHER (0x30). Its read and response codes, 0x31 and 0x32, equal
	 * WEATHER_ULTRAVIOLET_REQUEST and WEATHER_ULTRAVIOLET_RETURN.
	 */
	public final static byte SIT_REST = (byte) 0x30;
	public final static byte READ_SIT_REST = (byte) 0x31;
	public final static byte RESPONSE_READ_SIT_REST = (byte) 0x32;

	// 查找、配对、电量
	public final static byte CLOSE_FIND_PHONE = (byte) 0x52; // 寻找手机通知关闭
	public final static byte FIND_DEVICE = (byte) 0x50; // 寻找手环
	public final static byte FIND_PHONE = (byte) 0x51; // 寻找手机
	/**
	 * This is the same value, 0x51, as FIND_PHONE.
	 */
	public final static byte SN_CODE = (byte) 0x51; // SN码
	public final static byte BOND_REQUEST = (byte) 0x44; // 配对请求
	public final static byte BOND_RETURN = (byte) 0x45; // 配对返回
	public final static byte UNBOND_REQUEST = (byte) 0x42; // 解除配对请求
	public final static byte UNBOND_RETURN = (byte) 0x43; // 解除配对返回
	public final static byte ELECTRIC_REQUEST = (byte) 0x40; // 电量请求
	public final static byte ELECTRIC_RETURN = (byte) 0x41; // 电量返回
	public final static byte INSTALL_SETTING = (byte) 0x2E; // 安装设置
	public final static byte INSTALL_SETTING_RETURN = (byte) 0x2F; // 安装设置返回
	/**
	 * No cast is needed because 0x3F (63) fits in a byte's -128..127 range. Literals above 0x7F
	 * need the (byte) cast used elsewhere, which wraps them: 0x90 (144) becomes 144 - 256 = -112.
	 */
	public final static byte MENSTRUATION_SETTING = 0X3F;// 经期设置
	/**
	 * This is the same value, 0x70, as RUN_REQUEST and CONTACT_CLEAR_SETTING.
	 */
	public final static byte XKY_SETTING_COMMAND = 0x70;
	// 睡眠
	public final static byte SLEEP_REQUEST = (byte) 0x80;
	/**
	 * The return is the request plus one (0x80 to 0x81).
	 */
	public final static byte SLEEP_RETURN = (byte) 0x81;
	// 来电挂断
	public final static byte REMIND_HUNGUP = (byte) 0x0F;
	// 勿扰
	public final static byte REMIND_DISRURB = (byte) 0x64;
	// 提醒模式
	public final static byte REMIND_MODE = (byte) 0x65;
	// 来电 / 挂断 / 电话通知
	public final static byte REMIND_INCALL = (byte) 0X00;
	// 短信
	public final static byte REMIND_SMS = (byte) 0X01;
	// QQ
	public final static byte REMIND_QQ = (byte) 0X02;
	// 微信
	public final static byte REMIND_WX = (byte) 0X03;
	// facebook
	public final static byte REMIND_FACEBOOK = (byte) 0X04;
	// messenger
	public final static byte REMIND_MESSENGER = (byte) 0X05;
	// twitter
	public final static byte REMIND_TWITTER = (byte) 0X06;
	// whatsapp
	public final static byte REMIND_WHATSAPP = (byte) 0X07;
	// instagram
	public final static byte REMIND_INSTAGRAM = (byte) 0X08;
	// linkedin
	public final static byte REMIND_LINKEDIN = (byte) 0X09;
	// 其他应用
	public final static byte REMIND_OTHER = (byte) 0X0A;

	/**
	 * The app-type codes run from 0x00 to 0x0A, then resume at 0x10 to 0x19. RING (0x10) and VIBER
	 * (0x11) precede LINE (0x12) and SKYPE (0x13) in value, though not in declaration order.
	 */
	public final static byte REMIND_VIBER = (byte) 0X11;
	public final static byte REMIND_RING = (byte) 0X10;
	// skype
	public final static byte REMIND_SKYPE = (byte) 0x13;
	// LINE
	public final static byte REMIND_LINE = (byte) 0x12;
	public final static byte REMIND_GMAIL = (byte) 0X14;
	public final static byte REMIND_OUTLOOK = (byte) 0X15;
	public final static byte REMIND_SNAPCHAT = (byte) 0X16;
	public final static byte REMIND_QQMAIL = (byte) 0X17;
	public final static byte REMIND_YAHOO = (byte) 0X18;
	public final static byte REMIND_KAKAO = (byte) 0X19;

	// 同步时针对体重
	public final static byte SYNC_USER_WEIGHT = (byte) 0x14;
	// 相机
	public static final byte CRAMER_OPEN = (byte) 0x46;
	/**
	 * The codes from 0x46 to 0x4F are each used once: camera open/take/close, landscape, gesture,
	 * address list, wifi, input assist and the dial request/return pair.
	 */
	public static final byte CRAMER_TAKE = (byte) 0x47;
	public static final byte CRAMER_CLOSE = (byte) 0x48;
	public static final byte DIAL_REQUEST = 0x4E; // 表盘请求
	public static final byte DIAL_RETURN = 0x4F; // 表盘返回
	public static final byte INPUTASSIT_START = 0x4D;
	public static final byte GESTURE = 0x4A;
	/**
	 * This is a sub-code rather than a top-level code, so its value 0x01 overlaps with other 0x01
	 * codes.
	 */
	public static final byte GESTURE_PUSH_COMMAND = 0x01;
	public static final byte LANDSCAPE = 0x49;
	public static final byte SYN_ADDREST_LIST = 0x4B;
	public final static byte SYN_WIFI = (byte) 0x4C;
	/**
	 * These equal PACE_RETURN (0x73) and TRAJECTORY_RETURN (0x74).
	 */
	public static final byte QR_CODE_CLEAR = (byte) 0x73;
	public static final byte QR_CODE_WRITE = (byte) 0x74;
	// 表盘手机APP相关指令
	public static final byte DIAL_SEND_DATA_KEY = (byte) 0x03;
	/**
	 * Each dial response is its key plus one: 0x03 to 0x04 and 0x05 to 0x06.
	 */
	public static final byte DIAL_SEND_DATA_KEY_RESPONSE = (byte) 0x04;
	public static final byte DIAL_START_KEY = (byte) 0x05;
	public static final byte DIAL_START_KEY_RESPONSE = (byte) 0x06;
	// eSIM
	public static final byte ESIM_COMMAND_HEAD = 0x13;
	/**
	 * Every eSIM reply is its request plus one, except ENABLE_PROFILE, where 0x09 pairs with 0xA0.
	 * The codes past 0x7F are negative bytes, for example 0xA0 = -96. DATA_P_TO_W (0x03) is
	 * numbered below DATA_W_TO_P (0x04).
	 */
	public static final byte ESIM_COMMAND_IN_PAGE_REQUEST = 0x01;
	public static final byte ESIM_COMMAND_IN_PAGE_BACK = 0x02;
	public static final byte ESIM_COMMAND_DATA_W_TO_P = 0x04;
	public static final byte ESIM_COMMAND_DATA_P_TO_W = 0x03;
	public static final byte ESIM_COMMAND_GET_EID_REQUEST = 0x05;
	public static final byte ESIM_COMMAND_GET_PEID_BACK = 0x06;
	public static final byte ESIM_COMMAND_GETPROFILE_REQUEST = 0x07;
	public static final byte ESIM_COMMAND_GETPROFILE_BACK = 0x08;
	public static final byte ESIM_COMMAND_ENABLE_PROFILE_REQUEST = 0x09;
	public static final byte ESIM_COMMAND_ENABLE_PROFILE_BACK = (byte) 0xA0;
	public static final byte ESIM_COMMAND_DISABLE_PROFILE_REQUEST = (byte) 0xA1;
	public static final byte ESIM_COMMAND_DISABLE_PROFILE_BACK = (byte) 0xA2;
	public static final byte ESIM_COMMAND_DELETE_PROFILE_REQUEST = (byte) 0xA3;
	public static final byte ESIM_COMMAND_DELETE_PROFILE_BACK = (byte) 0xA4;
	public static final byte ESIM_COMMAND_REQUEST_SIM_STATE = (byte) 0xA7;
	public static final byte ESIM_COMMAND_BACK_SIM_STATE = (byte) 0xA8;
	public static final byte ESIM_COMMAND_OUT_PAGE_REQUEST = (byte) 0xA5;
	public static final byte ESIM_COMMAND_OUT_PAGE_BACK = (byte) 0xA6;
	// factory test
	public static final byte FACTORY_MOTOR_TEST = (byte) 0xF1;
	/**
	 * The factory tests occupy 0xF0 to 0xF4 and the factory settings 0xF5 to 0xF7. All of them are
	 * negative as bytes: 0xF0 = -16.
	 */
	public static final byte FACTORY_HEART_TEST = (byte) 0xF3;
	public static final byte FACTORY_PEDOMETER_TEST = (byte) 0xF2;
	public static final byte FACTORY_SCREEN_TEST = (byte) 0xF0;
	public static final byte FACTORY_FLASH_TEST = (byte) 0xF4;
	// factory setting
	public static final byte FACTORY_RESTART = (byte) 0xF7;
	public static final byte FACTORY_UNBOND = (byte) 0xF6;
	public static final byte FACTORY_SHUT_DOWN = (byte) 0xF5;

	public static final byte REMIND = (byte) 0x60;
	/**
	 * APP_BLUETOOTH_DISCONNECT just below shares 0x60 with REMIND.
	 */
	public static final byte WATCH_BLUETOOTH_DISCONNECT = (byte) 0x61;
	public static final byte APP_BLUETOOTH_DISCONNECT = (byte) 0x60;
	public static final byte KEY_RELIEVE_BLUETOOTH = (byte) 0x62;

	public static final byte KEY_WATCH_LOCK_SCREEN = 0x1E;
	public static final byte KEY_PHONE_LOCK_SCREEN = 0x1D;
	public static final byte KEY_NOTIFICATION_PUSH = 0x1f;
	
	/**
	 * These are ints, not bytes, so they need a (byte) cast before being stored in a byte array.
	 * Together with the 0x16–0x18 input-assist codes and the 0x1D–0x1F keys, they fill 0x16 to
	 * 0x1F without gaps.
	 */
	public static final int KEY_WIFI_LIST = 0x19;
	public static final int KEY_WIFI_PASSWORD = 0x1A;
	public static final int KEY_WIFI_LINK = 0x1B;
	public static final int KEY_WIFI_NOPASSWORD = 0x1C;
	
	public static final byte KEY_INPUTASSIT_SEND = 0x16;
	public static final byte KEY_SHEAR_PLATE = 0x17;
	public static final byte KEY_INPUTASSIT_END = 0x18;
	public static final int BLE_SEND_CMD_TIMEOUT = 3000;
	/**
	 * The two directions differ by value: 0xB4 is toward the app and 0xB3 is toward the device.
	 */
	public static final byte START_STOP_SPORT_TO_APP = (byte) 0XB4;
	public static final byte START_STOP_SPORT_TO_DEVICE = (byte) 0XB3;

	/**
	 * The GPS sport codes run from 0x75 to 0x7D without gaps. START and STOP reuse the
	 * RUN_INCREMENT values.
	 */
	public static final byte GPS_SPORT_START = (byte) 0x75;
	public static final byte GPS_SPORT_STOP = (byte) 0x76;
	public static final byte GPS_SPORT_HEALTH_INFO_REPORT = (byte) 0x77;
	public static final byte GPS_SPORT_REAL_DATA_SYNC = (byte) 0x78;
	public static final byte GPS_SPORT_IMAGE_SYNC = (byte) 0x79;
	public static final byte GPS_SPORT_INFO_SYNC = (byte) 0x7A;
	public static final byte GPS_SPORT_INFO_SYNC_STATE = (byte) 0x7B;
	public static final byte GPS_SPORT_IMAGE_SYNC_REQ = (byte) 0x7C;
	public static final byte GPS_SPORT_INFO_SYNC_REQ = (byte) 0x7D;

	// GPS信号强度
	public final static byte GPS_SIGNAL_STRENGTH = (byte) 0xB5;
	/**
	 * This is an int because 247 is outside the byte range of -128 to 127.
	 */
	public static final int MTU_SIZE = 247;
	/**
	 * These follow right after the GPS sport range. 0x7F is the highest value a byte holds without
	 * a cast.
	 */
	public static final byte BLECMD_KEY_BLUEAUDIOSTATE = 0x7E;
	public static final byte BLECMD_KEY_BLUEAUDIOOPEN = 0x7F;
	//睡眠数据返回
	public static final byte BRACELET_SLEEP_DATA_RETURN = ((byte) 0xA2);
	/**
	 * The sleep, run and heart data returns take 0xA2 to 0xA4, continuing after SYN_DATA_RETURN
	 * (0xA1). The extra parentheses around the cast do not change the value.
	 */
	public static final byte BRACELET_RUN_DATA_RETURN = ((byte) 0xA3);

	public static final byte BRACELET_HEART_DATA_RETURN = ((byte) 0xA4);
	//血压 血氧 校正值
	public static final byte BLOOD_OXYGEN_HIS = ((byte) 0xAE);//历史数据血氧

	/**
     * 血压
     */
    public static final byte BLOOD_PRESSURE = ((byte) 0xB1);//血压
    /**
     * The history and realtime codes fill 0xAB to 0xAE: realtime heart, realtime steps, pressure
     * history and oxygen history.
     */
    public static final byte BLOOD_PRESSURE_HIS = ((byte) 0xAD);//历史数据血压
    /**
     * Calibration (0xB0), blood pressure (0xB1) and blood oxygen (0xB2) sit just below the
     * start/stop sport codes (0xB3, 0xB4) and GPS_SIGNAL_STRENGTH (0xB5).
     */
    public static final byte CALIBRATION_DAY_SPORT = ((byte) 0xB0);//校正值

	/**
	 * 血氧
	 */
	public static final byte BLOOD_OXYGEN = ((byte) 0xB2);//血氧
}
