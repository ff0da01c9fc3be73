/*
 * Holds the integer codes of the watch protocol: command codes in the 0x8000 range plus 0xf001,
 * and per-command subcode groups, each named with a prefix such as SSK, SIRK or BDK. The class
 * holds only static final int constants and no logic, so it has no shared state and needs no call
 * order. Values repeat across groups, and 0x00 appears in most of them, so a subcode means
 * something only next to the command it is sent under. The SC notes name that command for some
 * groups.
 */
package com.weldevo.zd.ble.common;

public class AtkConstants {

    /**
     * Value 500 as a plain int; nothing in this class gives its unit or ties it to the other
     * codes.
     */
    public static final int MTU_SIZE = 500;

    //sc: state code
    //sk: subcode
    public static final int WC_SYSTEMSETUP_CMD = 0x8001;
    /**
     * The WC_ command codes cover 0x8000 through 0x800C with no gaps, but they are not listed in
     * numeric order: 0x8000 comes last and 0x8008 follows 0x8009.
     */
    public static final int WC_SYSTEMINFO_QUERY_CMD = 0x8002;
    public static final int WC_SYSTEMCTRL_CMD = 0x8003;
    public static final int WC_SPORTHEALTHDATASYNC_CMD = 0x8004;
    public static final int WC_USERCONTACTSSYNC_CMD = 0x8005;
    public static final int WC_QRCODESYNC_CMD = 0x8006;
    public static final int WC_APPLICATIONMSGNOTIFY_CMD = 0x8007;         //应用层消息提醒
    public static final int WC_DspQrcodeSync = 0x8009;
    /**
     * Listed after 0x8009. The SDSK_ group further down names this command in its SC note.
     */
    public static final int WC_SensorDataSync = 0x8008;
    public static final int WC_DspFlashCtrl = 0x800A;
    public static final int WC_M3FlashCtrl = 0x800B;
    public static final int WC_SystemBtCtrl = 0x800C;

    /**
     * Lowest command code, 0x8000. The BDK_ group names it in its SC note.
     */
    public static final int WC_BINDDEVICE_CMD = 0x8000;                   //绑定操作

    /**
     * The only command code outside the 0x8000 range. The FCK_ group further down carries the same
     * factory-test note.
     */
    public static final int WC_FactoryTestCmd = 0xf001;                   //工测指令

    // 应用层消息提醒 状态码定义
    public static final int AI_CallComing = 0x00;            // 来电
    /**
     * AI_ values are not contiguous: they use 0x00–0x09, 0x10–0x16, 0x17–0x19 and 0x20–0x23, and
     * leave 0x0A–0x0F and 0x1A–0x1F unused in this class.
     */
    public static final int AI_MobileSMS = 0x01;             // 普通短信
    public static final int AI_QQ = 0x02;
    public static final int AI_Wechat = 0x03;
    public static final int AI_Facebook = 0x04;
    public static final int AI_Messenger = 0x05;
    public static final int AI_Twitter = 0x06;
    public static final int AI_Whatsapp = 0x07;
    public static final int AI_Instagram = 0x08;
    public static final int AI_Linkedin = 0x09;
    /**
     * Listed out of order: AI_Line 0x18 and AI_Skype 0x19 come before AI_Viber 0x17, so the order
     * in the source says nothing about the order of the values.
     */
    public static final int AI_Line = 0x18;
    public static final int AI_Skype = 0x19;
    public static final int AI_Viber = 0x17;
    /**
     * The values jump from 0x19 to 0x20 here. As a hex literal, 0x20 is decimal 32, not twenty.
     */
    public static final int AI_Gmail = 0x20;
    public static final int AI_Outlook = 0x21;
    public static final int AI_Snapchat = 0x22;

    //其他提醒
    public static final int AI_AlarmClock = 0x11;    // 闹钟提醒
    /**
     * AI_Others is 0x10 but is listed after AI_AlarmClock 0x11. This group mixes 0x and 0X
     * prefixes, which Java reads the same way.
     */
    public static final int AI_Others = 0x10;
    public static final int AI_Sendentary = 0X12;    // 久坐提醒
    public static final int AI_FindBand = 0X13;    //手机找手环
    public static final int AI_SportTargetDone = 0X14;    //运动目标完成
    /**
     * Accept is 0x16 and refuse is 0x15, the reverse of their listing order. AMNK_CallRefuse is a
     * separate constant with value 0x01.
     */
    public static final int AI_CallAccept = 0X16;
    public static final int AI_CallRefuse = 0X15;
    /**
     * AI_End, 0x23, is one past the highest other AI_ value, AI_Snapchat at 0x22.
     */
    public static final int AI_End = 0X23;

    // 系统信息查询 SC：WC_SYSTEMINFO_QUERY_CMD
    public static final int SIRK_FIRMWAREQUERY = 0x00;
    /**
     * SIRK_ subcodes run 0x00–0x03, one per query kind.
     */
    public static final int SIRK_BLEADDRQUERY = 0x01;
    public static final int SIRK_WRISTSETTINGQUERY = 0x02;
    public static final int SIRK_BATTERYPOWERQUERY = 0x03;

    // 系统设置 SC：WC_SYSTEMSETUP_CMD
    public static final int SSK_SETUNIT = 0;
    /**
     * SSK_ subcodes are written in decimal and run 0 to 15 with no gaps. For example,
     * SSK_SYNCMETEOROLOGICAL is 15, which is 0x0F.
     */
    public static final int SSK_SETTIME = 1;
    public static final int SSK_SETALARM = 2;
    public static final int SSK_SETSPORTTARGET = 3;
    public static final int SSK_SETUSERINFO = 4;
    public static final int SSK_SETSYSTEMINFO = 5;
    public static final int SSK_SETSEDENTARY = 6;
    public static final int SSK_SETDRINKREMIND = 7;
    public static final int SSK_SETNODISTURB = 8;
    public static final int SSK_SETREMINDMODE = 9;
    public static final int SSK_SETHEARTRATECHECK = 10;
    public static final int SSK_SETMESSAGESWITCH = 11;
    public static final int SSK_SETLIFTHANDSWITCH = 12;
    public static final int SSK_SYNCWEATHER = 13;                           //实时天气同步
    public static final int SSK_SYNCMENSTRUATION = 14;                      //姨妈期提醒
    public static final int SSK_SYNCMETEOROLOGICAL = 15;                    //气象提醒


    // 绑定设备 SC：WC_BINDDEVICE_CMD
    public static final int BDK_VERIFY_DEVICE_KEY = 0x00;
    /**
     * BDK_ subcodes run 0x00–0x03 with no gaps.
     */
    public static final int BDK_SERVER_BINDDEVICE_REQ = 0x01;
    public static final int BDK_SESSIONKEY_AUTH_REQ = 0x02;
    public static final int BDK_UNBINDDEVICE_REQ = 0x03;

    // 系统控制指令查询
    public static final int SCK_FindDevice = 0x00;
    /**
     * SCK_ subcodes run 0x00–0x08 with no gaps. Unlike the other subcode groups, this one has no
     * SC note naming its command.
     */
    public static final int SCK_FindPhone = 0x01;
    public static final int SCK_FindPhoneCancel = 0x02;
    public static final int SCK_TakePhotoEnter = 0x03;
    public static final int SCK_TakePhotoExit = 0x04;
    public static final int SCK_TakePhotoClick = 0x05;
    public static final int SCK_MusicButton = 0x06;
    public static final int SCK_MeasureHealth = 0x07;
    public static final int SCK_BleUpdateConnectParam = 0x08;

    //实时运动运动模式类型
    public static final int RMT_Unknown = 0x00; //未知状态
    /**
     * RMT_ mode types run 0x00–0x07, and 0x00 is kept for the unknown state rather than for a
     * measurement type.
     */
    public static final int RMT_Sleep = 0x01;   //睡眠
    public static final int RMT_Hr = 0x02;      //心率
    public static final int RMT_Steps = 0x03;   //步数
    public static final int RMT_Sport = 0x04;   //运动
    public static final int RMT_Bp = 0x05;      //血压
    public static final int RMT_ECG = 0x06;     //ECG
    public static final int RMT_Bo = 0x07;      //血氧

    //实时运动现场类型
    public static final int RMS_Unsupport = 0x00;       //不支持
    /**
     * RMS_ values 0x01–0x06 cover the stages and outcomes of a measurement. 0x00 marks no support,
     * so a zero here does not mean success.
     */
    public static final int RMS_MeasureStartup = 0x01;  //开始测量
    public static final int RMS_MeasureFinished = 0x02; //测量完成
    public static final int RMS_NoWear = 0x03;          //没有穿戴
    public static final int RMS_Timerout = 0x04;        //超时
    public static final int RMS_DeviceBusy = 0x05;      //忙
    public static final int RMS_MeasureAbort = 0x06;    //中断

    //实时运动模式
    public static final int RMM_Foreground = 0x01;   //前台
    /**
     * Only two modes exist, 0x01 and 0x02; no RMM_ constant uses 0x00.
     */
    public static final int RMM_Background = 0x02;    //后台

    // 历史数据同步类型定义
    public static final int SHDSK_HistorySleepData = 0x00;
    /**
     * History subcodes use 0x00–0x03 and the report subcodes below start at 0x0A, so the two
     * SHDSK_ ranges share no value.
     */
    public static final int SHDSK_HistorySportData = 0x01;
    public static final int SHDSK_HistoryStepData = 0x02;
    public static final int SHDSK_HistoryHealthData = 0x03;

    // 上传实时步数/实时健康数据 SC：WC_SPORTHEALTHDATASYNC_CMD
    public static final int SHDSK_ReportCurStep = 0x0A;
    /**
     * Report subcodes run 0x0A–0x0E with no gaps.
     */
    public static final int SHDSK_ReportCurBo = 0x0B;
    public static final int SHDSK_ReportCurBp = 0x0C;
    public static final int SHDSK_ReportCurHr = 0x0D;
    public static final int SHDSK_ReportCurTe = 0x0E;

    /**
     * The ECG values follow the report values directly as 0x0F, 0x10 and 0x11, so the SHDSK_
     * report range ends at 0x11.
     */
    public static final int SHDSK_ReportEcgStart = 0x0F;                           //ECG监测开始
    public static final int SHDSK_ReportEcgEnd = 0x10;                     	       //ECG监测结束
    public static final int SHDSK_ReportEcgData = 0x11;      //ECG数据


    // 上传GSensor数据/上传光感数据、皮肤感应数据 SC：WC_SensorDataSync
    public static final int SDSK_GsensorData = 0x00;
    /**
     * SDSK_ subcodes run 0x00–0x02.
     */
    public static final int SDSK_HrData = 0x01;
    public static final int SDSK_TouchData = 0x02;


    /**
     * Stands apart from the other two AUDIO_KEY_ values further down; together the three use
     * 0x00–0x02 with no repeats.
     */
    public static final int AUDIO_KEY_STATE = 0x00;

    //QR码同步 SC：WC_QRCODESYNC_CMD
    public static final int QSK_QrCodeClear = 0x00;
    /**
     * QSK_ has only two subcodes: clear at 0x00 and write at 0x01.
     */
    public static final int QSK_QrCodeWrite = 0x01;

    //应用信息提醒
    public static final int AMNK_MessageNotify = 0x00;
    /**
     * AMNK_ values 0x00 and 0x01 equal AI_CallComing and AI_MobileSMS numerically, so which group
     * a value belongs to has to come from its context.
     */
    public static final int AMNK_CallRefuse = 0x01;

    //工测相关
    public static final int FCK_Init = 0x00;
    /**
     * FCK_ subcodes run 0x00–0x07 with no gaps.
     */
    public static final int FCK_Write = 0x01;
    public static final int FCK_Read = 0x02;
    public static final int FCK_EraseAll = 0x03;
    public static final int FCK_Checksum = 0x04;
    public static final int FCK_DeInit = 0x05;
    public static final int FCK_Reboot = 0x06;
    public static final int FCK_UpdateWatchIndex = 0x07;


    /**
     * Enable at 0x01 and disable at 0x02 pair with AUDIO_KEY_STATE at 0x00 declared earlier.
     */
    public static final int  AUDIO_KEY_ENABLE                    = 0x01;
    public static final int  AUDIO_KEY_DISABLE                    = 0x02;

    //音乐控制操作
    public static final int WMC_Play                         = 0x04;
    /**
     * WMC_ music controls start at 0x04, not 0x00, and end at 0x07, so no WMC_ constant uses
     * 0x00–0x03.
     */
    public static final int WMC_Pause                        = 0x05;
    public static final int WMC_LastSong                     = 0x06;
    public static final int WMC_NextSong                     = 0x07;

    //SBCK_BluetoothAdvertisingControlSubcode 状态改变
    public static final int SBCK_STATUSQUERY                 = 0x00;
    /**
     * 0x00 is the status query, and 0x01 and 0x02 form the enable/disable pair.
     */
    public static final int SBCK_BTADVENABLE                 = 0x01;                 //广播使能
    public static final int SBCK_BTADVDISABLE                = 0x02;                 //广播关闭

    //运动类型
    public static final int WSM_Unknown             = 0x00;
    /**
     * WSM_ sport types run 0x00–0x17 with no gaps. Lower-case hex such as 0x0a has the same value
     * as upper case.
     */
    public static final int WSM_Walking             = 0x01;
    public static final int WSM_OutdoorRunning      = 0x02;
    public static final int WSM_IndoorRunning       = 0x03;
    public static final int WSM_Climbing            = 0x04;
    public static final int WSM_CrossRunning        = 0x05;
    public static final int WSM_HalfMarathon        = 0x06;
    public static final int WSM_FullMarathon        = 0x07;
    public static final int WSM_RopeSkipping        = 0x08;
    public static final int WSM_Badminton           = 0x09;
    public static final int WSM_Basketball          = 0x0a;
    public static final int WSM_Cycling             = 0x0b;
    public static final int WSM_Skating             = 0x0c;
    public static final int WSM_Gym                 = 0x0d;
    public static final int WSM_Yoga                = 0x0e;
    public static final int WSM_Tennis              = 0x0f;
    public static final int WSM_TableTennis         = 0x10;
    public static final int WSM_Football            = 0x11;
    public static final int WSM_Swimming            = 0x12;
    public static final int WSM_MakeLove            = 0x13;
    public static final int WSM_IndoorCycling       = 0x14;
    public static final int WSM_IndoorWalking       = 0x15;
    public static final int WSM_FreeTraining        = 0x16;
    public static final int WSM_Machine             = 0x17;

}
