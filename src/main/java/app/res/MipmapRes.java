/*
 * Maps each name to an integer id through public static int fields read as MipmapRes.name, with no
 * methods or other state. The fields are not final, so they are read at run time, cannot act as
 * switch case labels, and any assignment anywhere changes what every reader sees. Several names,
 * such as fail, medal, icon_up and ic_switch_off, also exist in DrawableRes with other values.
 * Most of the later fields form one run in sorted name order from 2131690904, and the earlier ones
 * are scattered between 2131689522 and 2131690903.
 */
package app.res;

/**
 * Being abstract, the class cannot be created with new; it declares no abstract methods and holds
 * only static fields.
 */
public abstract class MipmapRes {


    /**
     * ic_launcher2 (2131690028) is one above ic_launcher (2131690027), which is declared much
     * further down.
     */
    public static int ic_launcher2 = 2131690028;

    public static int ic_check_update = 2131689915;

    public static int ic_help = 2131689980;

    public static int ic_my_goal = 2131690052;

    public static int ic_about = 2131689873;

    public static int icon_watch_connect = 2131690229;

    public static int icon_device_syn_data = 2131690152;

    public static int lesson_calorie = 2131690248;

    public static int lesson_time = 2131690265;

    public static int motion_start_button = 2131690338;

    public static int motion_walk_2 = 2131690343;

    public static int motion_run_2 = 2131690335;

    public static int motion_cycling_2 = 2131690329;

    public static int motion_climb_high_2 = 2131690325;

    public static int motion_run_remind = 2131690337;

    public static int health_icon_step = 2131689787;

    public static int sports_course_share_scan = 2131690561;

    public static int ic_device = 2131689921;

    public static int healthy_physiology_icon = 2131689830;

    public static int healthy_physiology_safe = 2131689835;

    public static int healthy_physiology_backdrop = 2131689826;

    public static int icon_sport_selected = 2131690218;

    public static int icon_shebei_selected = 2131690203;

    public static int icon_health_selected = 2131690167;

    public static int icon_my_selected = 2131690184;

    public static int ic_launcher = 2131690027;

    public static int ic_setting = 2131690080;

    public static int ic_contract = 2131689917;

    public static int healthy_sleep_backdrop = 2131689845;

    /**
     * bg_login, at 2131689522, is the lowest value in this class.
     */
    public static int bg_login = 2131689522;

    public static int healthy_run_backdrop = 2131689841;

    public static int ic_zordai = 2131690134;

    public static int healthy_heartbeat_backdrop = 2131689820;

    public static int healthy_activity_backdrop = 2131689794;

    public static int healthy_ecg_backdrop = 2131689813;

    public static int healthy_blood_pressure_backdrop = 2131689802;

    public static int healthy_blood_sugar_backdrop = 2131689804;

    public static int healthy_blood_oxygen_backdrop = 2131689801;

    public static int healthy_temperature_backdrop = 2131689850;

    public static int healthy_sleep_icon = 2131689846;

    public static int healthy_run_icon = 2131689843;

    public static int healthy_blood_pressure_icon = 2131689803;

    public static int healthy_distance_icon = 2131689812;

    public static int healthy_temperature_icon = 2131689851;

    /**
     * google_fit_en (2131689767) and google_fit_zh (2131689769) are two apart, and no field here
     * holds the value between them.
     */
    public static int google_fit_en = 2131689767;

    public static int google_fit_zh = 2131689769;

    public static int ic_map = 2131690031;

    public static int equipment_remind_icon = 2131689723;

    public static int equipment_gesture_icon = 2131689701;

    public static int equipment_sedentary_icon = 2131689729;

    public static int equipment_shopping_mall_icon = 2131689733;

    public static int equipment_alternate_clock_dial = 2131689666;

    public static int equipment_disturb_icon = 2131689695;

    public static int equipment_application_icon = 2131689669;

    public static int equipment_lift_icon = 2131689705;

    public static int equipment_phone_icon = 2131689714;

    public static int equipment_alert_icon = 2131689663;

    public static int equipment_heart_rate_icon = 2131689703;

    public static int equipment_alexa_icon = 2131689665;

    public static int equipment_news_icon = 2131689709;

    public static int equipment_nfc_icon = 2131689712;

    public static int equipment_photograph_icon = 2131689720;

    public static int equipment_code_icon = 2131689687;

    public static int equipment_contact_icon = 2131689692;

    public static int equipment_electrocardiogram_icon = 2131689698;

    public static int ic_device_no_bind_bg = 2131689923;

    public static int equipment_firmware_icon = 2131689700;

    public static int my_google_fit_icon = 2131690359;

    public static int equipment_seek_icon = 2131689731;

    public static int my_prerogative_icon = 2131690365;

    public static int equipment_cwater_icon = 2131689693;

    public static int equipment_bluetooth_icon = 2131689683;

    public static int wearpro_brand = 2131690903;

    public static int ic_feed_back = 2131689957;

    public static int ic_splash = 2131690083;

    public static int icon_checked = 2131690148;

    /**
     * ic_switch_on here is 2131690117, while ic_switch_off is 2131690970 from the later run. The
     * two are not neighbours, unlike the DrawableRes pair at 2131231788 and 2131231789.
     */
    public static int ic_switch_on = 2131690117;

    public static int ic_sport_data_bg = 2131690088;

    public static int ic_watch_face = 2131690121;

    public static int ic_fast_help = 2131689956;

    /**
     * From application_notice_1 at 2131690904, the values rise by one in sorted name order through
     * zhifubao_skm_icon at 2131691020, 117 fields. The exceptions are sports_record_open and
     * sports_record_close, which are declared inside the run but take values from 2131691301.
     */
    public static int application_notice_1 = 2131690904;

    public static int application_notice_2 = 2131690905;

    public static int audio_pause_button = 2131690906;

    public static int audio_play_button = 2131690907;

    public static int bind_device_f_bj = 2131690908;

    public static int bind_device_y_bj = 2131690909;

    public static int bpk_01 = 2131690910;

    public static int bpk_02 = 2131690911;

    public static int customize_index_dial = 2131690912;

    public static int dynamics_zone = 2131690913;

    public static int ebook_icon = 2131690914;

    /**
     * equipment_battery_100 sorts before equipment_battery_20, so it takes 2131690915. The levels
     * from 20 to 90 follow at 2131690916 to 2131690923, and equipment_battery_low is 2131690924. A
     * level L from 20 to 90 in steps of ten gives 2131690914 plus L/10; for example, 50 gives
     * 2131690919.
     */
    public static int equipment_battery_100 = 2131690915;

    public static int equipment_battery_20 = 2131690916;

    public static int equipment_battery_30 = 2131690917;

    public static int equipment_battery_40 = 2131690918;

    public static int equipment_battery_50 = 2131690919;

    public static int equipment_battery_60 = 2131690920;

    public static int equipment_battery_70 = 2131690921;

    public static int equipment_battery_80 = 2131690922;

    public static int equipment_battery_90 = 2131690923;

    public static int equipment_battery_low = 2131690924;

    public static int equipment_photo_icon2 = 2131690925;

    public static int equipment_video_icon2 = 2131690926;

    public static int facebook2_icon = 2131690927;

    public static int fail = 2131690928;

    public static int gjxq_mountaineering_icon1 = 2131690929;

    public static int gjxq_other_sports_icon1 = 2131690930;

    public static int gjxq_ride_icon1 = 2131690931;

    public static int gjxq_run_icon1 = 2131690932;

    public static int gjxq_skating_icon1 = 2131690933;

    public static int gjxq_trekking_icon1 = 2131690934;

    public static int gjxq_triathlon_icon1 = 2131690935;

    public static int head_not_vip_icon = 2131690936;

    public static int head_vip_icon = 2131690937;

    public static int hot_recommendation = 2131690938;

    /**
     * ic_app_ numbering follows string order, so ic_app_10 (2131690940) directly follows ic_app_1
     * (2131690939), and ic_app_2 is 2131690947; the suffix cannot simply be added to a base value.
     */
    public static int ic_app_1 = 2131690939;

    public static int ic_app_10 = 2131690940;

    public static int ic_app_11 = 2131690941;

    public static int ic_app_12 = 2131690942;

    public static int ic_app_13 = 2131690943;

    public static int ic_app_14 = 2131690944;

    public static int ic_app_15 = 2131690945;

    public static int ic_app_16 = 2131690946;

    public static int ic_app_2 = 2131690947;

    public static int ic_app_3 = 2131690948;

    public static int ic_app_4 = 2131690949;

    public static int ic_app_5 = 2131690950;

    public static int ic_app_6 = 2131690951;

    public static int ic_app_7 = 2131690952;

    public static int ic_app_8 = 2131690953;

    public static int ic_app_9 = 2131690954;

    /**
     * The ic_app_market_ series has no fields for 1 to 4, 6 or 7 and is also string-ordered:
     * ic_app_market_10 is 2131690955 and ic_app_market_9 is 2131690965.
     */
    public static int ic_app_market_10 = 2131690955;

    public static int ic_app_market_11 = 2131690956;

    public static int ic_app_market_12 = 2131690957;

    public static int ic_app_market_13 = 2131690958;

    public static int ic_app_market_14 = 2131690959;

    public static int ic_app_market_15 = 2131690960;

    public static int ic_app_market_16 = 2131690961;

    public static int ic_app_market_17 = 2131690962;

    public static int ic_app_market_5 = 2131690963;

    public static int ic_app_market_8 = 2131690964;

    public static int ic_app_market_9 = 2131690965;

    /**
     * ic_dial_hot_no1 to ic_dial_hot_no3 hold 2131690966 to 2131690968, so rank r from 1 to 3
     * gives 2131690965 plus r.
     */
    public static int ic_dial_hot_no1 = 2131690966;

    public static int ic_dial_hot_no2 = 2131690967;

    public static int ic_dial_hot_no3 = 2131690968;

    public static int ic_sport_icon_default = 2131690969;

    public static int ic_switch_off = 2131690970;

    public static int ic_user_icon_default = 2131690971;

    public static int icon_cannotsee = 2131690972;

    public static int icon_cansee = 2131690973;

    public static int icon_down = 2131690974;

    public static int icon_nfc_card = 2131690975;

    public static int icon_nfc_email = 2131690976;

    public static int icon_up = 2131690977;

    public static int incoming_call_1 = 2131690978;

    public static int incoming_call_2 = 2131690979;

    public static int instagram_icon = 2131690980;

    public static int jxq_swim_icon1 = 2131690981;

    public static int load = 2131690982;

    public static int medal = 2131690983;

    public static int motion_climb_high_button = 2131690984;

    public static int motion_cycling_button = 2131690985;

    public static int motion_run_button = 2131690986;

    public static int motion_walk_button = 2131690987;

    public static int my_card_icon = 2131690988;

    public static int new_product = 2131690989;

    public static int notifications_permissions_icon = 2131690990;

    public static int pay_zone = 2131690991;

    public static int phone_call_audio_1 = 2131690992;

    public static int phone_call_audio_2 = 2131690993;

    public static int qq_skm_icon = 2131690994;

    public static int sign_in_handset_cion = 2131690995;

    public static int sign_in_mailbox_cion = 2131690996;

    public static int sm_en = 2131690997;

    public static int sm_zh = 2131690998;

    public static int sport_history_icon_device = 2131690999;

    public static int sport_history_icon_phone = 2131691000;
    /**
     * sports_record_open (2131691301) and sports_record_close (2131691302) are declared inside the
     * name-sorted run but take values from outside it.
     */
    public static int sports_record_open = 2131691301;
    public static int sports_record_close = 2131691302;

    public static int text_message_1 = 2131691001;

    public static int text_message_2 = 2131691002;

    public static int third_party_icon = 2131691003;

    public static int trajectory_management_banner = 2131691004;

    public static int trajectory_management_banner2 = 2131691005;

    public static int trajectory_management_banner3 = 2131691006;

    public static int trajectory_management_banner4 = 2131691007;

    public static int trans_bg = 2131691008;

    public static int transfer_music_icon2 = 2131691009;

    public static int twitter2_icon = 2131691010;

    public static int upgrade_tips_backdrop_2 = 2131691011;

    public static int weixin_icon = 2131691012;

    public static int weixin_skm_icon = 2131691013;

    public static int whats_app_icon = 2131691014;

    public static int wrist_watch_earphone_1 = 2131691015;

    public static int wrist_watch_earphone_2 = 2131691016;

    public static int xz_icon1 = 2131691017;

    public static int xz_icon2 = 2131691018;

    public static int yinlian_skm_icon = 2131691019;

    public static int zhifubao_skm_icon = 2131691020;
    /**
     * icon_qr_alipay, icon_qr_qq, icon_qr_wechat and icon_qr_other continue the run at 2131691021
     * to 2131691024, right after zhifubao_skm_icon at 2131691020, in declaration order rather than
     * name order.
     */
    public static int icon_qr_alipay = 2131691021;
    public static int icon_qr_qq = 2131691022;
    public static int icon_qr_wechat = 2131691023;
    public static int icon_qr_other = 2131691024;
    /**
     * These healthy_physiology_ fields form a block from 2131695360 to 2131695366, one apart in
     * declaration order, separate from healthy_physiology_icon, healthy_physiology_safe and
     * healthy_physiology_backdrop near 2131689830.
     */
    public static int healthy_physiology_menses = 2131695360;
    public static int healthy_physiology_menses_01 = 2131695361;
    public static int healthy_physiology_forecast = 2131695362;
    public static int healthy_physiology_forecast_02 = 2131695363;
    public static int healthy_physiology_safe_01 = 2131695364;
    public static int healthy_physiology_pregnant = 2131695365;
    public static int healthy_physiology_pregnant_01 = 2131695366;
    /**
     * ic_add, at 2131695400, is the largest value in this class.
     */
    public static int ic_add = 2131695400;
}
