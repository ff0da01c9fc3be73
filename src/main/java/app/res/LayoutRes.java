/*
 * Gives each name an integer id through public static int fields read as LayoutRes.name, and runs
 * no code. None of the fields is final, so readers fetch the current value at run time, cannot use
 * it in switch labels, and share any reassignment. The values come in separate blocks rather than
 * one sequence. One run goes from 2131493618 to 2131493783, and smaller runs start near
 * 2131496448, 2131497000, 2131497300, 2131497700, 2131498750, 2131498900 and 2131499400. Fields
 * are often declared away from their numeric neighbours, so the file order cannot be used to find
 * the next free value.
 */
package app.res;

/**
 * Being abstract, the class cannot be created with new; it declares no abstract methods and holds
 * only static fields.
 */
public abstract class LayoutRes {
    /**
     * activity_main, at 2131493027, is the lowest value among the fields here.
     */
    public static int activity_main = 2131493027;

    public static int fragment_new_fragment = 2131493373;

    public static int fragment_device = 2131493352;

    public static int fragment_health = 2131493366;

    public static int fragment_mine = 2131493370;

    public static int fragment_bp_day = 2131493349;

    public static int layout_health_heart = 2131493420;

    public static int layout_health_blood = 2131493415;

    public static int layout_health_sleep = 2131493428;

    public static int layout_health_oxygen = 2131493421;

    public static int layout_health_glucose = 2131493419;

    public static int layout_health_temperature = 2131493430;

    public static int layout_health_step = 2131493429;

    public static int layout_health_exercise = 2131493417;

    public static int layout_health_female = 2131493418;

    public static int layout_health_ecg = 2131493416;

    public static int fragment_sleep_day = 2131493382;

    public static int fragment_sleep_week = 2131493384;

    public static int fragment_sleep_month = 2131493383;

    public static int fragment_sleep_year = 2131493385;

    public static int fragment_spo2_day = 2131493387;

    /**
     * item_spo2_page is declared among fields near 2131493380, but its value, 2131499438, sits
     * next to activity_repeat at 2131499437.
     */
    public static int item_spo2_page = 2131499438;

    public static int fragment_heart_day = 2131493368;

    public static int fragment_sport_all_data = 2131493389;

    public static int fragment_set_sport_goal = 2131493381;

    public static int fragment_sport_select = 2131493391;

    /**
     * view_permission_dialog takes 2131493618. The next value, 2131493619, starts a run in sorted
     * name order that rises by one per field up to view_vip_privacy_dialog at 2131493783. Fields
     * whose values come from other blocks are declared inside that run.
     */
    public static int view_permission_dialog = 2131493618;

    public static int activity_add_alarm_clock = 2131493619;

    public static int activity_amz_check_order = 2131493620;

    public static int activity_amz_fast_exchange = 2131493621;

    public static int activity_amz_feedback = 2131493622;

    public static int activity_amz_mail_bind_random = 2131493623;

    public static int activity_app_store = 2131493624;

    public static int activity_base = 2131493625;

    public static int activity_blood_sugar_detail = 2131493626;

    public static int activity_bluetooth_call = 2131493627;

    public static int activity_bp_detail = 2131493628;

    public static int activity_breath = 2131493629;

    public static int activity_camera_images = 2131493630;

    public static int activity_clock_dial = 2131493631;

    public static int activity_connect_complete_tip = 2131493632;

    public static int activity_connect_progress = 2131493633;

    public static int activity_dial_details = 2131493634;

    public static int activity_dial_details2 = 2131493635;

    /**
     * activity_dial_custom_home is declared among the dial fields but holds 2131497313, between
     * adapter_item_dial_detail (2131497312) and activity_ticket (2131497314).
     */
    public static int activity_dial_custom_home = 2131497313;

    public static int activity_dial_history = 2131493636;

    public static int activity_dial_manage = 2131493637;

    public static int activity_dial_market_new = 2131493638;

    public static int activity_dial_order_details = 2131493639;

    public static int activity_dial_order_list = 2131493640;

    public static int activity_dial_store_list = 2131493641;

    public static int activity_dial_theme_list = 2131493642;

    public static int activity_dial_upgrade = 2131493643;

    public static int activity_dial_watchface_custom = 2131493644;

    public static int activity_dial_watchface_custom_free = 2131493645;

    public static int activity_dial_xky_upgrade = 2131493646;

    /**
     * activity_dial_xky_custom, adapter_dial_pointer and activity_map_offline_search take
     * 2131498760 to 2131498762 in that order, away from their neighbours in this list.
     */
    public static int activity_dial_xky_custom = 2131498760;

    public static int adapter_dial_pointer = 2131498761;

    public static int activity_discover_home = 2131493647;

    public static int activity_ebook_trans = 2131493648;

    public static int activity_ecg_report_detail = 2131493649;

    public static int activity_female_info = 2131493650;

    public static int activity_firmware_upgrade = 2131493651;

    public static int activity_game_details = 2131493652;

    public static int activity_game_vip = 2131493653;

    public static int activity_image_transfer = 2131493654;

    public static int activity_input_account = 2131493655;

    public static int activity_integral = 2131493656;

    public static int activity_integral_log = 2131493657;

    public static int activity_integral_mine_card_list = 2131493658;

    public static int activity_integral_store = 2131493659;

    public static int activity_little_video = 2131493660;

    public static int activity_local_music_list = 2131493661;

    public static int activity_login = 2131493662;

    public static int activity_map_offline = 2131493663;

    public static int activity_map_offline_search = 2131498762;

    public static int activity_map_setting = 2131493664;

    public static int activity_map_trans_list = 2131493665;

    public static int activity_medal_list = 2131493666;

    public static int activity_menstrual_assistant = 2131493667;

    public static int activity_music_finish = 2131493668;

    public static int activity_music_list = 2131493669;

    public static int activity_music_trans = 2131493670;

    public static int activity_my_capture = 2131493671;

    public static int activity_my_qr_capture = 2131493672;

    public static int activity_nfc = 2131493673;

    public static int activity_nfc_select = 2131493674;

    public static int activity_qr_code_detail = 2131493675;

    public static int activity_redeem_code_main = 2131493676;

    public static int activity_register = 2131493677;

    public static int activity_reminder_more_set = 2131493678;

    public static int activity_reminder_setting = 2131493679;

    public static int activity_reminder_setting2 = 2131493680;

    public static int activity_repeat = 2131499437;

    public static int activity_select_qr_code = 2131493681;

    public static int activity_share_log = 2131493682;

    public static int activity_sleep_adjust = 2131493683;

    public static int activity_sleep_adjust_set = 2131493684;

    public static int activity_sleep_music_play = 2131493685;

    public static int activity_sport = 2131493686;

    public static int activity_sport_history2 = 2131493687;

    public static int activity_sport_select = 2131493688;

    public static int activity_step_detail = 2131493689;

    public static int activity_temperature = 2131493690;

    public static int activity_test_http_api = 2131493691;

    public static int activity_test_http_request = 2131493692;

    public static int activity_theme = 2131493693;

    public static int activity_third_party_list = 2131493694;

    public static int activity_ticket = 2131497314;

    public static int activity_unit_setting = 2131493695;

    public static int activity_unit_setting2 = 2131493696;

    public static int activity_vip = 2131493697;

    public static int adapter_alarm_clock_reminder_item = 2131493698;

    public static int adapter_ebook_trans_item = 2131493699;

    public static int adapter_ecg_detail_item_detail = 2131493700;

    public static int adapter_feed_back_item = 2131493701;

    public static int adapter_feed_back_list = 2131493702;

    public static int adapter_item_amz_banner = 2131493703;

    public static int adapter_item_camera_images = 2131493704;
    /**
     * adapter_image_grid_item holds 2131497777; no other field here is within one of that value.
     */
    public static int adapter_image_grid_item = 2131497777;

    public static int adapter_item_clock_dial_detail = 2131493705;

    public static int adapter_item_dial_detail = 2131497312;

    public static int adapter_item_dial_store_list2 = 2131493706;

    public static int adapter_item_dial_theme_home = 2131493707;

    public static int adapter_item_dial_xky_detail = 2131493708;

    public static int adapter_no_data = 2131493709;

    public static int adapter_sleep_analyze = 2131493710;

    public static int adapter_sport_gps_laps_item = 2131493711;

    public static int adapter_sport_history_item = 2131493712;

    public static int adapter_sport_history_title = 2131493713;

    public static int dialog_app_upgrade = 2131493714;

    public static int dialog_custom2 = 2131493715;

    public static int dialog_dail_plate_install = 2131493716;

    public static int dialog_dail_plate_pay = 2131493717;

    public static int dialog_dail_plate_tip = 2131493718;

    public static int dialog_dail_vip_tip = 2131493719;

    public static int dialog_loading = 2131493720;

    public static int dialog_new_theme = 2131493721;

    public static int dialog_public = 2131493722;

    public static int dialog_public_load = 2131493723;

    public static int dialog_public_result = 2131493724;

    public static int dialog_select_image = 2131493725;

    public static int dialog_tip2 = 2131493726;

    public static int dialog_tip3 = 2131493727;

    public static int dialog_tip4 = 2131493728;

    public static int fragment_dial_history = 2131493729;

    public static int fragment_dial_history_free = 2131493730;

    public static int fragment_dial_market2 = 2131493731;

    public static int fragment_dial_market_new = 2131493732;

    public static int fragment_dial_mine = 2131493733;

    public static int fragment_dial_vip = 2131493734;

    public static int fragment_discover_home3 = 2131493735;

    public static int fragment_music_download = 2131493736;

    public static int fragment_music_sync = 2131493737;

    public static int fragment_new_fragment4 = 2131493738;

    public static int fragment_noise = 2131493739;

    public static int fragment_sport = 2131493740;

    public static int fragment_sport_data = 2131493741;

    public static int fragment_step_day = 2131493742;

    public static int fragment_store = 2131493743;

    public static int layout_main_tab = 2131493744;

    public static int layout_nfc_tips = 2131493745;

    public static int layout_sport_tab = 2131493746;

    public static int layout_sport_type_tab = 2131493747;

    public static int popup_list = 2131493748;

    public static int popup_list_item_view = 2131493749;

    public static int view_alertdialog = 2131493750;

    public static int view_calendar_dialog2 = 2131493751;

    public static int view_custom_options_dialog = 2131493752;

    public static int view_custom_options_dialog3 = 2131493753;

    public static int view_custom_toast = 2131493754;

    public static int view_device_pop = 2131493755;

    public static int view_device_pop2 = 2131493756;

    public static int view_dial_progress_dialog = 2131493757;

    public static int view_indoor_dialog = 2131493758;

    public static int view_integral_exchange_dialog = 2131493759;

    public static int view_integral_tip_dialog = 2131493760;

    public static int view_join_vip_dialog = 2131493761;

    public static int view_map_location_search = 2131493762;

    public static int view_medal_list_dialog = 2131493763;

    public static int view_music_dialog = 2131493764;

    public static int view_music_pop = 2131493765;

    public static int view_options_edit_center_dialog = 2131493766;

    public static int view_options_edit_dialog = 2131493767;

    public static int view_options_week_check_dialog = 2131493768;

    public static int view_password_dialog = 2131493769;

    public static int view_rolling_text = 2131493770;

    public static int view_server_maintenance_dialog = 2131493771;

    public static int view_sleep_month_item = 2131493772;

    public static int view_sleep_week_item = 2131493773;

    public static int view_sleep_year_item = 2131493774;

    public static int view_sport_cloud_traces_other_type_dialog = 2131493775;

    public static int view_sport_cloud_traces_type_style2_item = 2131493776;

    public static int view_step_goal_dialog = 2131493777;

    public static int view_theme_tip_dialog = 2131493778;

    public static int view_tip_dialog = 2131493779;

    public static int view_user_help_dialog = 2131493780;

    public static int view_vip_dialog = 2131493781;

    public static int view_vip_medal_dialog = 2131493782;

    public static int view_vip_privacy_dialog = 2131493783;
    /**
     * activity_splash starts a block at 2131496448 that rises by one, in declaration order,
     * through activity_google_fit at 2131496472, 25 fields, with fields from other blocks declared
     * between its members.
     */
    public static int activity_splash = 2131496448;

    public static int activity_ver_code = 2131496449;

    public static int activity_set_user_info = 2131496450;

    public static int fragment_discover = 2131496451;

    public static int activity_reset_pwd = 2131496452;
    public static int activity_scan_device = 2131496453;
    public static int adapter_item_scan_device = 2131496454;

    /**
     * activity_web_view, at 2131497701, falls between view_step_item (2131497700) and
     * activity_feedback_list (2131497702), which are declared far from it.
     */
    public static int activity_web_view = 2131497701;
    public static int adapter_week_check_item = 2131496455;
    public static int adapter_reminder_method_item = 2131496456;
    public static int adapter_device_status_item = 2131496457;
    public static int activity_alarm_clock_reminder = 2131496458;
    public static int activity_camera = 2131496459;
    public static int activity_notification_list = 2131496460;
    public static int adapter_notification_list_item = 2131496461;
    public static int adapter_public_list_item = 2131496462;
    public static int adapter_map_trans_item = 2131496463;
    public static int activity_permission_setting = 2131496464;
    /** Foundation entries (widgets, adapters) take ids from 2131497000 on. */
    public static int adapter_feed_back_img = 2131497000;
    public static int adapter_medal_list_item = 2131497001;
    /**
     * adapter_medal_type and the five fields after it use 2131497301 to 2131497306, while
     * dialog_install_notice, right after them, returns to 2131497002.
     */
    public static int adapter_medal_type = 2131497301;
    public static int adapter_sport_history_item2 = 2131497302;
    public static int adapter_new_sport_item = 2131497303;
    public static int fragment_course = 2131497304;
    public static int activity_plan_list = 2131497305;
    public static int adapter_vip_type_item = 2131497306;
    public static int dialog_install_notice = 2131497002;

    public static int activity_feedback_list = 2131497702;
    /**
     * activity_add_feedback holds 2131499795, far from activity_feedback_list at 2131497702, which
     * is declared just above it.
     */
    public static int activity_add_feedback = 2131499795;
    public static int adapter_item_select_qrcode = 2131497703;
    public static int adapter_item_select_nfc = 2131497704;
    /**
     * The run from adapter_feed_back_img (2131497000) to adapter_temperature_item_detail
     * (2131497014) rises by one in declaration order, fifteen fields, even though other fields are
     * declared between its members.
     */
    public static int adapter_item_qrcode_local = 2131497003;
    public static int adapter_music_trans_item = 2131497004;
    public static int adapter_music_list_item = 2131497005;
    public static int adapter_music_local_item = 2131497006;

    public static int view_rate_dialog = 2131496465;
    public static int adapter_music_download_item = 2131497007;
    public static int adapter_music_sync_item = 2131497008;

    public static int activity_permission_manage = 2131496466;
    public static int adapter_map_offline_item = 2131497009;
    public static int adapter_map_header_item = 2131497010;
    public static int adapter_app_item = 2131497011;

    public static int activity_about2 = 2131496467;

    public static int view_medal_dialog = 2131496468;

    public static int activity_medal_share = 2131496469;

    public static int activity_account = 2131496470;
    public static int activity_music = 2131497012;
    public static int activity_gesture = 2131497013;

    public static int activity_goal_setting = 2131496471;

    public static int activity_google_fit = 2131496472;
    public static int adapter_health = 2131498752;
    public static int adapter_female = 2131498753;

    /**
     * item_test_http_api, item_test_http_request and activity_wx_test take 2131497600 to
     * 2131497602 in declaration order.
     */
    public static int item_test_http_api = 2131497600;

    public static int item_test_http_request = 2131497601;

    public static int activity_wx_test = 2131497602;

    public static int adapter_temperature_item_detail = 2131497014;
    public static int activity_user_info = 2131498754;

    public static int activity_device_feature = 2131497054;
    /**
     * Unlike the other fields, this value is written as a hexadecimal literal; in decimal it is
     * 2131500609, above every other value in this class.
     */
    public static int activity_sport_cloud_traces = 0x7f0c1e41;

    public static int view_step_item = 2131497700;

    public static int item_discover = 2131499401;

    public static int item_discover_banner = 2131499402;

    public static int activity_discover_detail = 2131499403;

    public static int item_discover_ind = 2131499404;

    /**
     * The four dial market fields hold 2131498900 to 2131498903, while adapter_item_dial_order
     * sits apart at 2131499471.
     */
    public static int adapter_item_dial_market = 2131498900;

    public static int adapter_item_dial_market_item = 2131498901;

    public static int adapter_item_dial_opt = 2131498902;

    public static int adapter_item_dial_banner = 2131498903;

    public static int adapter_item_dial_order = 2131499471;

    public static int adapter_item_integral = 2131499601;

    public static int adapter_item_integral_task = 2131499602;

    /**
     * activity_sync_contact (2131497900) and activity_amz_mail_bind (2131497901) are consecutive;
     * activity_amz_mail_bind_random is a separate field at 2131493623.
     */
    public static int activity_sync_contact = 2131497900;

    public static int activity_amz_mail_bind = 2131497901;
}
