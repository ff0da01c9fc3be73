package app.res;

/**
 * Drawable resource IDs as reassignable static ints. They are not compile-time constants, so they
 * cannot be used as case labels.
 */
public abstract class DrawableRes {

    public static int sp_sport_run3 = 2131231587;

    public static int sp_sync_data = 2131231593;

    public static int sp_gif_bg = 2131231531;

    public static int sp_play_pop = 2131231566;

    public static int st_light = 2131231749;

    public static int st_cb = 2131231742;

    public static int sp_sport_tab = 2131231588;

    public static int st_sport_tab = 2131231758;

    public static int st_sport_run = 2131231757;

    public static int shape_bg_nfc = 2131231354;

    public static int sp_sport_walk = 2131231590;

    public static int sp_sport_run2 = 2131231586;

    /**
     * sp_sport_run, sp_sport_run2 and sp_sport_run3 are three distinct IDs, not one value reused.
     */
    public static int sp_sport_run = 2131231585;

    public static int sp_sport_climb = 2131231579;

    public static int sp_sport_cycle = 2131231582;
    public static int sp_dialog_right = 2131231520;

    public static int shape_firmeware_upgrade_btn_bg = 2131231372;

    public static int shape_qr_code_btn = 2131231404;

    public static int shape_qr_tip = 2131231405;

    public static int sp_set_user = 2131231576;

    /**
     * icon
     */

    public static int ic_floatview_bg_01 = 2131231064;

    /**
     * The eight floatview backgrounds hold consecutive values, but they are separate fields. List
     * them explicitly rather than counting up from the first.
     */
    public static int ic_floatview_bg_02 = 2131231065;

    public static int ic_floatview_bg_03 = 2131231066;

    public static int ic_floatview_bg_04 = 2131231067;

    public static int ic_floatview_bg_05 = 2131231068;

    public static int ic_floatview_bg_06 = 2131231069;

    public static int ic_floatview_bg_07 = 2131231070;

    public static int ic_floatview_bg_08 = 2131231071;

    public static int shape_login_btn_bg = 2131231385;


    public static int shape_sport_countdown_bg = 2131231461;

    public static int st_permission_color = 2131231750;

    public static int add_equipment_chart = 2131231759;

    public static int add_equipment_connect_fail = 2131231760;

    public static int alertdialog_left_selector = 2131231761;

    public static int alertdialog_right_selector = 2131231762;

    public static int alertdialog_single_selector = 2131231763;

    public static int android_bluetoothcall_cn_theme0 = 2131231764;

    public static int android_bluetoothcall_en_theme0 = 2131231765;

    public static int android_bluetoothcall_tr_theme0 = 2131231766;

    public static int bike_medal2 = 2131231767;

    public static int climb_mountains_medal2 = 2131231768;

    public static int complete = 2131231769;

    public static int deep_sleep_transient = 2131231770;

    public static int easily_wake = 2131231771;

    public static int fail = 2131231772;

    public static int hot_recommend_piece_1 = 2131231773;

    public static int hot_recommend_piece_2 = 2131231774;

    public static int hot_recommend_piece_3 = 2131231775;

    public static int hot_recommend_piece_4 = 2131231776;

    public static int hot_recommend_piece_5 = 2131231777;

    public static int hot_recommend_piece_6 = 2131231778;

    public static int hot_recommend_piece_7 = 2131231779;

    public static int ic_sport_end = 2131231780;

    public static int ic_sport_icon_default = 2131231781;

    public static int ic_sport_location = 2131231782;

    public static int ic_sport_lock_interface = 2131231783;

    public static int ic_sport_lock_interface_unable = 2131231784;

    public static int ic_sport_map = 2131231785;

    public static int ic_sport_map_unable = 2131231786;

    public static int ic_sport_start = 2131231787;

    public static int ic_switch_off = 2131231788;

    public static int ic_switch_on = 2131231789;

    public static int ic_user_icon_default = 2131231790;

    public static int icon_down = 2131231791;

    public static int icon_my_female = 2131231792;

    public static int icon_my_male = 2131231793;

    public static int icon_up = 2131231794;

    public static int icon_watch_not_connect = 2131231795;

    public static int medal = 2131231796;

    public static int motion_amount_medal2 = 2131231797;

    public static int motion_time_medal2 = 2131231798;

    public static int round_check_circle_outline_24 = 2131231799;

    public static int round_highlight_off_24 = 2131231800;

    public static int run_gps_icon_signal_0 = 2131231801;

    public static int run_gps_icon_signal_1 = 2131231802;

    public static int run_gps_icon_signal_2 = 2131231803;

    public static int run_gps_icon_signal_3 = 2131231804;

    public static int run_medal2 = 2131231805;

    public static int shape_bg = 2131231806;

    public static int shape_bg_top = 2131231807;

    public static int shape_rect_49e99f_radius_100 = 2131231808;

    public static int shape_rect_eff2f5_radius_100 = 2131231809;

    public static int shape_rect_fff_radius_25 = 2131231810;

    public static int shape_rect_fff_stroke_49e99f_radius_15 = 2131231811;

    public static int shape_rect_fff_stroke_e6e6e6_radius_15 = 2131231812;

    public static int shape_sleep_music_vip = 2131231813;

    public static int sleep_lack = 2131231814;

    public static int sleep_late = 2131231815;

    public static int sp_feed_back_replay = 2131231816;

    public static int sp_set_user2 = 2131231817;

    public static int sport_history_icon_device = 2131231818;

    public static int sport_history_icon_phone = 2131231819;

    public static int st_sport_tab_else = 2131231820;

    public static int st_tab_device = 2131231821;

    public static int st_tab_discover = 2131231822;

    public static int st_tab_health = 2131231823;

    public static int st_tab_mine = 2131231824;

    public static int st_tab_sport = 2131231825;

    public static int st_tab_store = 2131231826;

    public static int step_medal2 = 2131231827;

    public static int very_good_icon = 2131231828;

    public static int walking_medal2 = 2131231829;
}
