package app.res;

/**
 * Mipmap resource IDs as plain, reassignable static ints. Because they are not compile-time
 * constants, they cannot appear in case labels or annotation values.
 */
public abstract class MipmapRes {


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

    /**
     * The motion _2 icons are not contiguous, and their values fall as the declarations go on. Map
     * each one to its own field directly.
     */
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

    /**
     * These four selected-state icons hold unrelated values, so each use must name its own field.
     */
    public static int icon_sport_selected = 2131690218;

    public static int icon_shebei_selected = 2131690203;

    public static int icon_health_selected = 2131690167;

    public static int icon_my_selected = 2131690184;

    /**
     * ic_launcher and ic_launcher2 are distinct IDs; swapping them changes which image is
     * referenced.
     */
    public static int ic_launcher = 2131690027;

    public static int ic_setting = 2131690080;

    public static int ic_contract = 2131689917;

    public static int healthy_sleep_backdrop = 2131689845;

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
     * The _en and _zh variants are separate IDs. Nothing here picks between them, so the caller
     * must choose one.
     */
    public static int google_fit_en = 2131689767;

    public static int google_fit_zh = 2131689769;

    public static int ic_map = 2131690031;

    public static int equipment_remind_icon = 2131689723;

    public static int equipment_gesture_icon = 2131689701;

    public static int equipment_sedentary_icon = 2131689729;

    public static int equipment_shopping_mall_icon = 2131689733;

    /**
     * Declaration order says nothing about value order here; the equipment entries are scattered.
     * Never step through them by adding to an ID.
     */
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

    public static int ic_switch_on = 2131690117;

    public static int ic_sport_data_bg = 2131690088;

    public static int ic_watch_face = 2131690121;

    public static int ic_fast_help = 2131689956;
}
