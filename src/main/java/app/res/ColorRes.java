/*
 * Maps each name to an integer id through public static int fields read as ColorRes.name, with no
 * methods or other state. None of the fields is final, so each is an ordinary variable: it is read
 * at run time, not folded into callers. It cannot serve as a switch case label or an annotation
 * value, and an assignment anywhere is seen by every later reader. Values here run from 2131099730
 * to 2131103303, and the order of declaration does not follow the numeric order.
 */
package app.res;

/**
 * Being abstract, the class cannot be instantiated with new; it declares no abstract methods, so
 * all use goes through its static fields.
 */
public abstract class ColorRes {
    public static int colorPrimary = 2131099941;

    public static int colorPrimaryDark = 2131099942;

    /**
     * colorAccent, at 2131099933, lies below colorPrimary at 2131099941, so a field's place in
     * this file says nothing about its value.
     */
    public static int colorAccent = 2131099933;

    public static int color_tab_active = 2131100464;

    public static int color_tab_bg = 2131100465;

    /**
     * color_primary (2131100402) and colorPrimary (2131099941) are separate fields with different
     * values; the exact spelling decides which value a caller reads.
     */
    public static int color_primary = 2131100402;

    public static int color_tab_normal = 2131100467;

    public static int color_bg = 2131100284;

    public static int color_text_title = 2131100471;

    public static int color_text_value = 2131100472;

    public static int color_text_hint = 2131100469;


    public static int color_nav_text_active = 2131100377;

    public static int color_nav_text_normal = 2131100378;

    public static int color_edit_divide_active = 2131100329;

    public static int color_edit_divide_normal = 2131100330;

    //qr code message color
    public static int color_qr_code_tip = 2131100407;

    /**
     * The button entries are one apart in sorted name order rather than in the order declared:
     * color_btn is 2131100288, color_btn_end 2131100289, color_btn_normal 2131100290 and
     * color_btn_start 2131100291.
     */
    public static int color_btn = 2131100288;

    public static int color_btn_start = 2131100291;

    public static int color_btn_end = 2131100289;

    public static int color_btn_normal = 2131100290;

    public static int color_login_hint = 2131100365;

    public static int color_login_title = 2131100366;

    public static int color_ecg_text_normal = 2131100326;

    public static int color_ecg_tab_text_active = 2131100325;

    public static int color_sport_tab_text_active = 2131100454;

    public static int color_step_tab_text_active = 2131100463;

    public static int color_step_graph_start = 2131100461;

    public static int color_step_graph_start2 = 2131100462;

    public static int color_step_graph_end = 2131100457;

    public static int color_step_graph_rect_1 = 2131100458;

    public static int color_step_graph_rect_2 = 2131100459;

    public static int color_step_graph_rect_3 = 2131100460;

    public static int color_step_graph_bg = 2131100456;

    /**
     * cl_bp_dbp, at 2131099730, is the smallest value in this class, and cl_bp_sbp at 2131099735
     * lies five above it.
     */
    public static int cl_bp_dbp = 2131099730;

    public static int cl_bp_sbp = 2131099735;

    public static int cl_sleep_eye = 2131099856;

    public static int cl_sleep_awake = 2131099850;

    /**
     * Each suffixed name is one above its base: cl_sleep_deep is 2131099852 and cl_sleep_deep2 is
     * 2131099853, and likewise cl_sleep_light is 2131099858 and cl_sleep_light2 is 2131099859.
     */
    public static int cl_sleep_deep = 2131099852;

    public static int cl_sleep_deep2 = 2131099853;

    public static int cl_sleep_wake = 2131099874;

    public static int cl_sleep_light = 2131099858;

    public static int cl_sleep_light2 = 2131099859;

    /**
     * cl_bp_status1 through cl_bp_status6 run from 2131099737 to 2131099742 in step with their
     * suffix, so status n equals 2131099736 plus n; for n = 4 that gives 2131099740. This
     * arithmetic holds only while the six fields stay consecutive.
     */
    public static int cl_bp_status1 = 2131099737;

    public static int cl_bp_status2 = 2131099738;

    public static int cl_bp_status3 = 2131099739;

    public static int cl_bp_status4 = 2131099740;

    public static int cl_bp_status5 = 2131099741;

    public static int cl_bp_status6 = 2131099742;

    public static int cl_btn_stroke = 2131099752;

    public static int cl_nav = 2131099833;

    public static int cl_red = 2131099844;

    public static int cl_sport_title = 2131099907;

    public static int cl_sport_value = 2131099910;

    public static int cl_sport_date = 2131099884;

    public static int cl_sport_text_normal = 2131099905;

    public static int cl_sport_text_select = 2131099906;

    public static int cl_sport_tab_normal = 2131099903;

    public static int cl_sport_tab_select = 2131099904;

    public static int cl_sport_tab_bg = 2131099902;

    public static int cl_sport_type_tab_normal = 2131099908;

    public static int cl_sport_type_tab_select = 2131099909;

    public static int cl_oxygen = 2131099836;

    public static int cl_login_text = 2131099812;

    public static int cl_login_hint = 2131099809;

    public static int cl_course_bg = 2131099760;

    public static int cl_indoor_btn = 2131099805;

    public static int cl_course_title = 2131099769;

    public static int cl_course_hint = 2131099764;

    public static int cl_driver = 2131099776;

    public static int cl_home_hint = 2131099791;

    public static int cl_connect_progress_bg = 2131099759;

    public static int cl_main_title = 2131099815;

    public static int cl_main_hint = 2131099814;

    public static int cl_main_value = 2131099817;

    public static int cl_heart = 2131099789;

    public static int cl_min_medal = 2131099832;

    public static int cl_scan = 2131099847;

    public static int cl_ver_bg = 2131099923;

    public static int cl_update_status = 2131099922;

    public static int cl_one_click_login_text = 2131099834;

    public static int cl_sport_run_select = 2131099897;

    public static int cl_exercise_qr_bg = 2131099779;

    public static int cl_exercise_hint = 2131099778;

    public static int cl_sync_data = 2131099918;

    public static int cl_reg_store = 2131099845;

    /**
     * cl_login_disable2 (2131099806) lies below both cl_login_enable (2131099807) and
     * cl_login_enable2 (2131099808).
     */
    public static int cl_login_enable = 2131099807;

    public static int cl_login_disable2 = 2131099806;

    public static int cl_login_enable2 = 2131099808;

    public static int cl_to_edit = 2131099921;

    public static int cl_login_status = 2131099811;

    public static int cl_share_unit = 2131099848;

    public static int cl_pos = 2131099842;

    public static int cl_long_hint = 2131099813;

    public static int color_privacy_cancel = 2131100404;

    public static int cl_login_privacy = 2131099810;

    /**
     * From black at 2131100473 to white at 2131100522, the values rise by one per field in sorted
     * name order, fifty fields in all.
     */
    public static int black = 2131100473;

    public static int cl_adjust_thumb = 2131100474;

    public static int cl_adjust_wheel = 2131100475;

    public static int cl_bo_bg = 2131100476;

    public static int cl_forecast_menstruation = 2131100477;

    public static int cl_glucose = 2131100478;

    public static int cl_ind_select = 2131100479;

    public static int cl_ind_un_select = 2131100480;

    public static int cl_medal_bg = 2131100481;

    public static int cl_medal_climb = 2131100482;

    public static int cl_medal_cycling = 2131100483;

    public static int cl_medal_duration = 2131100484;

    public static int cl_medal_run = 2131100485;

    public static int cl_medal_step = 2131100486;

    public static int cl_medal_times = 2131100487;

    public static int cl_medal_walk = 2131100488;

    /**
     * cl_menstruation (2131100489) and color_menstruation (2131100510) are distinct fields, as are
     * cl_ovulation and color_ovulation; changing the prefix changes the value read.
     */
    public static int cl_menstruation = 2131100489;

    public static int cl_ovulation = 2131100490;

    public static int cl_safe = 2131100491;

    public static int cl_sleep_music_driver = 2131100492;

    public static int cl_spo2_text = 2131100493;

    public static int color_0076FF = 2131100494;

    public static int color_2A2A2A = 2131100495;

    public static int color_2C7AFF = 2131100496;

    public static int color_75DA97 = 2131100497;

    public static int color_808080 = 2131100498;

    public static int color_888888 = 2131100499;

    public static int color_A6A5AE = 2131100500;

    public static int color_BB39FF = 2131100501;

    public static int color_EBEBEB = 2131100502;

    public static int color_ED3131 = 2131100503;

    public static int color_F1F1F1 = 2131100504;

    public static int color_FF2424 = 2131100505;

    /**
     * color_black (2131100506) and black (2131100473) are separate fields with different values.
     */
    public static int color_black = 2131100506;

    public static int color_dark_navigationbar = 2131100507;

    public static int color_image_transfer_bg = 2131100508;

    public static int color_integral_num = 2131100509;

    public static int color_menstruation = 2131100510;

    public static int color_non_payment_btn_text = 2131100511;

    public static int color_ovulation = 2131100512;

    public static int color_safety = 2131100513;

    public static int color_sport_cloud_traces_type_style2_icon_check = 2131100514;

    public static int color_sport_cloud_traces_type_style2_icon_uncheck = 2131100515;

    public static int color_toolbar_bg = 2131100516;

    public static int color_watch_face_border = 2131100517;

    public static int color_wheel_bg = 2131100518;

    public static int color_wheel_center = 2131100519;

    public static int color_write = 2131100520;

    public static int st_course_start = 2131100521;

    public static int white = 2131100522;
    /**
     * The last five fields jump to 2131103232 and then to 2131103300 through 2131103303, well
     * above the run that ends at white.
     */
    public static int color_85899B = 2131103232;

    public static int color_1CBCDF = 2131103300;

    public static int color_5CB712 = 2131103301;

    public static int color_CA1E44 = 2131103302;

    public static int color_F1F3F8 = 2131103303;

}
