package app.res;

/**
 * Define id of resource in this class
 */
public abstract class ViewIds {

    /**
     * These fields are not final, so they are not constant expressions. None of them can appear as
     * a switch case label, and every read fetches the value the field holds at that moment rather
     * than a value fixed into the caller at compile time.
     */
    public static int amz_ll = 0x7f0900cb;
    public static int app_other_setting = 0x7f0900e2;
    public static int app_setting = 0x7f0900e3;
    public static int auto = 0x7f0900ea;
    public static int back = 0x7f0900f0;
    public static int banner = 0x7f0900f3;
    public static int bc_glucose = 0x7f0900fd;
    public static int bc_oxygen = 0x7f0900fe;
    public static int btn_order = 0x7f09012f;
    public static int container = 0x7f0901b3;
    public static int device_about_des = 0x7f090212;
    public static int device_about_layout = 0x7f090213;
    public static int device_about_title = 0x7f090214;
    public static int device_alarm_des = 0x7f090215;
    public static int device_alarm_setting_layout = 0x7f090216;
    public static int device_alarm_setting_title = 0x7f090217;
    public static int device_alexa_layout = 0x7f090218;
    /**
     * Values are not contiguous. device_alexa_layout is 0x7f090218 and this is 0x7f09021a, and no
     * field here holds 0x7f090219, so an id cannot be derived from a neighbour by adding an
     * offset.
     */
    public static int device_alexa_title = 0x7f09021a;
    public static int device_app_store_des = 0x7f09021b;
    public static int device_app_store_layout = 0x7f09021c;
    public static int device_app_store_title = 0x7f09021d;
    public static int device_bind_layout = 0x7f09021e;
    public static int device_bind_name = 0x7f09021f;
    public static int device_bluetooth_call_layout = 0x7f090220;
    public static int device_bluetooth_call_title = 0x7f090221;
    public static int device_bt_call_des = 0x7f090222;
    public static int device_call_des = 0x7f090223;
    public static int device_call_reminder_layout = 0x7f090224;
    public static int device_call_reminder_switchButton = 0x7f090225;
    public static int device_call_reminder_title = 0x7f090226;
    public static int device_camera_des = 0x7f09022a;
    public static int device_camera_layout = 0x7f09022b;
    public static int device_camera_switch_layout = 0x7f09022c;
    public static int device_camera_switch_switchButton = 0x7f09022d;
    public static int device_camera_switch_title = 0x7f09022e;
    public static int device_camera_title = 0x7f09022f;
    public static int device_connect_state_tv = 0x7f090234;
    public static int device_contract_des = 0x7f090239;
    public static int device_dial_push_layout = 0x7f09023e;
    /**
     * device_dial_push_layout is 0x7f09023e and this is 0x7f090240, another pair two apart.
     */
    public static int device_dial_push_title = 0x7f090240;
    public static int device_disturb_des = 0x7f090242;
    public static int device_disturb_mode_layout = 0x7f090243;
    public static int device_disturb_mode_title = 0x7f090244;
    public static int device_ecg_des = 0x7f090248;
    public static int device_ecg_detection_layout = 0x7f090249;
    public static int device_ecg_detection_title = 0x7f09024a;
    public static int device_fast_help_layout = 0x7f09024b;
    public static int device_fast_help_switchButton = 0x7f09024c;
    public static int device_fast_help_title = 0x7f09024d;
    public static int device_feedback_des = 0x7f09024e;
    public static int device_feedback_layout = 0x7f09024f;
    /**
     * device_feedback_layout is 0x7f09024f and this is 0x7f090251, so the title is two past its
     * layout, not one.
     */
    public static int device_feedback_title = 0x7f090251;
    public static int device_find_device_des = 0x7f090255;
    public static int device_find_device_layout = 0x7f090256;
    public static int device_find_device_title = 0x7f090257;
    public static int device_firmware_version = 0x7f090259;
    public static int device_firmware_version_layout = 0x7f09025a;
    /**
     * Longer names that share a prefix follow the bare name. device_firmware_version (0x7f090259)
     * comes before its _layout, _new and _title variants (0x7f09025a to 0x7f09025c).
     */
    public static int device_firmware_version_new = 0x7f09025b;
    public static int device_firmware_version_title = 0x7f09025c;
    public static int device_game_layout = 0x7f09025d;
    public static int device_gesture_des = 0x7f09025e;
    public static int device_gesture_layout = 0x7f09025f;
    public static int device_gesture_title = 0x7f090260;
    public static int device_goal_setting_des = 0x7f090261;
    public static int device_goal_setting_layout = 0x7f090262;
    public static int device_goal_setting_title = 0x7f090263;
    public static int device_google_fit_des = 0x7f090264;
    public static int device_google_fit_layout = 0x7f090265;
    public static int device_google_fit_title = 0x7f090266;
    public static int device_heart_des = 0x7f090267;
    public static int device_heart_detection_layout = 0x7f090268;
    public static int device_heart_detection_title = 0x7f090269;
    public static int device_help_des = 0x7f09026a;
    public static int device_help_layout = 0x7f09026b;
    public static int device_help_title = 0x7f09026c;
    public static int device_logo_iv = 0x7f09026d;
    public static int device_map_setting_des = 0x7f09026f;
    public static int device_map_setting_layout = 0x7f090270;
    public static int device_map_setting_title = 0x7f090271;
    public static int device_menstrual_assistant_layout = 0x7f090275;
    public static int device_menstrual_assistant_title = 0x7f090276;
    public static int device_nfc_des = 0x7f090284;
    public static int device_nfc_layout = 0x7f090285;
    public static int device_nfc_title = 0x7f090286;
    public static int device_no_bind_bg = 0x7f090287;
    public static int device_no_bind_bg_layout = 0x7f090288;
    /**
     * device_no_bind_bg_layout (0x7f090288) sorts before device_no_bind_layout because "bg_layout"
     * compares below "layout" at its first character.
     */
    public static int device_no_bind_layout = 0x7f090289;
    public static int device_no_bind_tv = 0x7f09028a;
    public static int device_notification_layout = 0x7f09028b;
    public static int device_notification_title = 0x7f09028c;
    public static int device_notify_des = 0x7f09028d;
    public static int device_permission_des = 0x7f09028e;
    public static int device_permission_layout = 0x7f09028f;
    public static int device_permission_title = 0x7f090290;
    public static int device_qr_des = 0x7f090291;
    public static int device_qrcode_layout = 0x7f090292;
    public static int device_qrcode_title = 0x7f090293;
    public static int device_raise_des = 0x7f090294;
    public static int device_raise_hand_layout = 0x7f090295;
    public static int device_raise_hand_switchButton = 0x7f090296;
    public static int device_raise_hand_title = 0x7f090297;
    public static int device_remind_des = 0x7f090298;
    public static int device_reminder_mode_layout = 0x7f090299;
    public static int device_reminder_mode_title = 0x7f09029a;
    public static int device_scan_qr_tv = 0x7f09029b;
    public static int device_sedentary_reminder_layout = 0x7f09029c;
    public static int device_sedentary_reminder_title = 0x7f09029d;
    public static int device_setting_des = 0x7f09029e;
    public static int device_setting_layout = 0x7f09029f;
    public static int device_setting_title = 0x7f0902a0;
    public static int device_sms_des = 0x7f0902a1;
    public static int device_sms_reminder_layout = 0x7f0902a2;
    public static int device_sms_reminder_switchButton = 0x7f0902a3;
    public static int device_sms_reminder_title = 0x7f0902a4;
    public static int device_syn_data = 0x7f0902ae;
    public static int device_syn_data_layout = 0x7f0902af;
    /**
     * device_sync_contact_layout (0x7f0902b0) follows device_syn_data_layout (0x7f0902af) because
     * '_' compares below 'c'.
     */
    public static int device_sync_contact_layout = 0x7f0902b0;
    public static int device_sync_contact_title = 0x7f0902b1;
    public static int device_time_system = 0x7f0902b5;
    public static int device_time_system_layout = 0x7f0902b6;
    public static int device_time_system_title = 0x7f0902b7;
    public static int device_title = 0x7f0902b8;
    public static int device_unit_setting_des = 0x7f0902b9;
    public static int device_unit_setting_layout = 0x7f0902ba;
    public static int device_unit_setting_title = 0x7f0902bb;
    public static int device_update_des = 0x7f0902bc;
    public static int device_update_layout = 0x7f0902bd;
    public static int device_update_title = 0x7f0902be;
    public static int device_user_data = 0x7f0902bf;
    public static int device_user_data_layout = 0x7f0902c0;
    public static int device_user_data_title = 0x7f0902c1;
    public static int device_water_reminder_layout = 0x7f0902c5;
    public static int device_water_reminder_title = 0x7f0902c6;
    public static int divide = 0x7f0902ed;
    public static int ep_ecg = 0x7f090315;
    public static int fast_exchange_iv = 0x7f090324;
    public static int fast_exchange_ll = 0x7f090325;
    public static int fast_exchange_tv = 0x7f090326;
    public static int feedback_iv = 0x7f090389;
    public static int feedback_ll = 0x7f09038a;
    public static int feedback_tv = 0x7f09038b;
    public static int front = 0x7f0903b0;
    public static int health_banner_layout = 0x7f0903d1;
    public static int health_blood_layout = 0x7f0903d2;
    public static int health_blood_title = 0x7f0903d3;
    public static int health_blood_value = 0x7f0903d4;
    public static int health_date = 0x7f0903d6;
    public static int health_device_state_iv = 0x7f0903db;
    public static int health_ecg_layout = 0x7f0903dd;
    public static int health_ecg_title = 0x7f0903de;
    public static int health_ecg_value = 0x7f0903df;
    public static int health_exercise_layout = 0x7f0903e0;
    public static int health_exercise_title = 0x7f0903e1;
    public static int health_exercise_type_title = 0x7f0903e2;
    public static int health_exercise_unit = 0x7f0903e3;
    public static int health_exercise_value = 0x7f0903e4;
    public static int health_female_cycle_title = 0x7f0903e5;
    public static int health_female_layout = 0x7f0903e6;
    public static int health_female_title = 0x7f0903e7;
    public static int health_female_unit = 0x7f0903e8;
    public static int health_female_value = 0x7f0903e9;
    public static int health_glucose_layout = 0x7f0903ea;
    public static int health_glucose_title = 0x7f0903eb;
    public static int health_glucose_value = 0x7f0903ec;
    public static int health_heart_hour = 0x7f0903ee;
    public static int health_heart_layout = 0x7f0903ef;
    public static int health_heart_minute = 0x7f0903f0;
    public static int health_heart_title = 0x7f0903f1;
    public static int health_heart_title2 = 0x7f0903f2;
    public static int health_heart_value = 0x7f0903f3;
    /**
     * health_heart_value is 0x7f0903f3 and this is 0x7f0903f5, so the unit id is not the value id
     * + 1.
     */
    public static int health_heart_value_unit = 0x7f0903f5;
    public static int health_medal_layout = 0x7f0903f7;
    public static int health_medal_right = 0x7f0903f8;
    public static int health_order_layout = 0x7f0903f9;
    public static int health_oxygen_layout = 0x7f0903fa;
    public static int health_oxygen_title = 0x7f0903fb;
    public static int health_oxygen_value = 0x7f0903fc;
    /**
     * health_refreshHeader (0x7f0903fe) and health_refreshLayout (0x7f0903ff) are camel-cased.
     * Their order rests on 'H' comparing below 'L'.
     */
    public static int health_refreshHeader = 0x7f0903fe;
    public static int health_refreshLayout = 0x7f0903ff;
    public static int health_sleep_layout = 0x7f090402;
    public static int health_sleep_title = 0x7f090403;
    public static int health_sleep_value = 0x7f090404;
    public static int health_sleep_value2 = 0x7f090405;
    public static int health_step_calorie_value = 0x7f090406;
    public static int health_step_circle_progress_bar = 0x7f090407;
    public static int health_step_distance_value = 0x7f090408;
    public static int health_step_distance_value_unit = 0x7f090409;
    public static int health_step_goal_value = 0x7f09040a;
    public static int health_step_goal_value2 = 0x7f09040b;
    public static int health_step_layout = 0x7f09040c;
    /**
     * health_step_layout is 0x7f09040c and this is 0x7f09040e, so the step group is not contiguous
     * either.
     */
    public static int health_step_value = 0x7f09040e;
    public static int health_sync_progress_bar = 0x7f09040f;
    public static int health_temperature_layout = 0x7f090410;
    public static int health_temperature_no_data = 0x7f090411;
    public static int health_temperature_title = 0x7f090412;
    public static int health_temperature_title2 = 0x7f090413;
    public static int health_temperature_value = 0x7f090414;
    public static int health_title_layout = 0x7f090415;
    public static int health_user_name = 0x7f090416;
    public static int ib_more = 0x7f09042e;
    public static int ib_sport_more = 0x7f090431;
    public static int ic_about = 0x7f090433;
    public static int ic_alarm = 0x7f090435;
    public static int ic_alexa = 0x7f090436;
    public static int ic_app_store = 0x7f090437;
    public static int ic_call = 0x7f090438;
    public static int ic_camera = 0x7f090439;
    public static int ic_check_update = 0x7f09043b;
    public static int ic_disturb = 0x7f09043f;
    public static int ic_ecg = 0x7f090442;
    public static int ic_fast_help = 0x7f090443;
    public static int ic_feed_back = 0x7f090444;
    public static int ic_gesture = 0x7f090446;
    public static int ic_goal_setting = 0x7f090447;
    public static int ic_help = 0x7f090448;
    public static int ic_hr = 0x7f090449;
    public static int ic_map_setting = 0x7f09044c;
    public static int ic_menstrual = 0x7f09044e;
    public static int ic_nfc = 0x7f090453;
    public static int ic_notify = 0x7f090454;
    public static int ic_permission = 0x7f090455;
    public static int ic_raise_band = 0x7f090456;
    public static int ic_reminder_model = 0x7f090457;
    public static int ic_remote_camera = 0x7f090458;
    public static int ic_sentary = 0x7f09045a;
    public static int ic_setting = 0x7f09045b;
    public static int ic_sms = 0x7f09045c;
    public static int ic_time_format = 0x7f09045f;
    public static int ic_unit_setting = 0x7f090460;
    public static int ic_user_data = 0x7f090461;
    public static int ic_version = 0x7f090462;
    public static int ic_water = 0x7f090466;
    public static int iv_about = 0x7f09049a;
    /**
     * iv_about (0x7f09049a) and iv_about1 to iv_about3 (0x7f09049b to 0x7f09049d) form one
     * consecutive run of four, with the bare name first.
     */
    public static int iv_about1 = 0x7f09049b;
    public static int iv_about2 = 0x7f09049c;
    public static int iv_about3 = 0x7f09049d;
    public static int iv_all_data_right = 0x7f0904a7;
    public static int iv_battery = 0x7f0904b9;
    public static int iv_blood = 0x7f0904be;
    public static int iv_blood2 = 0x7f0904bf;
    public static int iv_calc = 0x7f0904c5;
    public static int iv_call = 0x7f0904c8;
    public static int iv_close = 0x7f0904d0;
    public static int iv_contract = 0x7f0904d8;
    public static int iv_cur_watch_face = 0x7f0904dc;
    public static int iv_distance = 0x7f0904e9;
    public static int iv_exercise = 0x7f0904f5;
    public static int iv_exercise2 = 0x7f0904f6;
    public static int iv_female = 0x7f0904f9;
    public static int iv_female2 = 0x7f0904fa;
    public static int iv_find_device = 0x7f0904fb;
    public static int iv_glucose = 0x7f090501;
    public static int iv_glucose2 = 0x7f090502;
    public static int iv_goal_right = 0x7f090505;
    public static int iv_google_fit = 0x7f090507;
    public static int iv_heart = 0x7f09050d;
    public static int iv_heart2 = 0x7f09050e;
    public static int iv_mine_right = 0x7f09053b;
    public static int iv_next = 0x7f090545;
    public static int iv_oxygen = 0x7f090552;
    public static int iv_oxygen2 = 0x7f090553;
    public static int iv_pre = 0x7f090568;
    public static int iv_qr = 0x7f09056a;
    public static int iv_right1 = 0x7f090573;
    public static int iv_right2 = 0x7f090574;
    public static int iv_sleep = 0x7f09058a;
    public static int iv_sleep2 = 0x7f09058b;
    public static int iv_smgame_bg = 0x7f09058c;
    public static int iv_sport_location = 0x7f090590;
    /**
     * iv_state1 to iv_state5 hold five consecutive values, 0x7f090594 to 0x7f090598, so iv_state1
     * + (n - 1) gives iv_stateN for n from 1 to 5. This holds only while no field is inserted
     * inside the run.
     */
    public static int iv_state1 = 0x7f090594;
    public static int iv_state2 = 0x7f090595;
    public static int iv_state3 = 0x7f090596;
    public static int iv_state4 = 0x7f090597;
    public static int iv_state5 = 0x7f090598;
    public static int iv_step = 0x7f09059c;
    public static int iv_sync_data = 0x7f0905a3;
    public static int iv_view = 0x7f0905c0;
    public static int iv_view1 = 0x7f0905c1;
    public static int iv_view2 = 0x7f0905c2;
    public static int iv_watch_face = 0x7f0905cd;
    public static int iv_watch_face_right = 0x7f0905ce;
    public static int iv_watch_name = 0x7f0905cf;
    public static int lc_bp = 0x7f090664;
    public static int lc_heart = 0x7f090665;
    public static int ll_des = 0x7f090685;
    public static int ll_health_content = 0x7f090690;
    public static int ll_quality_more = 0x7f090699;
    public static int ll_ref1 = 0x7f09069b;
    /**
     * The suffixes skip 2, yet the values are adjacent: ll_ref1 is 0x7f09069b and ll_ref3 is
     * 0x7f09069c. A suffix number says nothing about how far a value lies from its sibling.
     */
    public static int ll_ref3 = 0x7f09069c;
    public static int ll_rest = 0x7f09069d;
    public static int ll_sleep_analyze = 0x7f09069e;
    public static int ll_thumb = 0x7f0906a1;
    /**
     * min_user_head (0x7f09072a) comes before mine_icon (0x7f09072d) for the same reason: '_'
     * compares below 'e'.
     */
    public static int min_user_head = 0x7f09072a;
    public static int mine_icon = 0x7f09072d;
    public static int mine_name = 0x7f09072f;
    public static int mine_sex = 0x7f090730;
    public static int mine_user_title = 0x7f090731;
    public static int mv_map = 0x7f090764;
    public static int off = 0x7f090798;
    public static int on = 0x7f090799;
    public static int pc_sleep = 0x7f0907d1;
    /**
     * rb_age1 to rb_age6 span 0x7f090808 to 0x7f09080d, six consecutive values, so rb_age1 + 5 is
     * rb_age6.
     */
    public static int rb_age1 = 0x7f090808;
    public static int rb_age2 = 0x7f090809;
    public static int rb_age3 = 0x7f09080a;
    public static int rb_age4 = 0x7f09080b;
    public static int rb_age5 = 0x7f09080c;
    public static int rb_age6 = 0x7f09080d;
    public static int rb_in_door = 0x7f090814;
    public static int rb_out_door = 0x7f090816;
    public static int rb_state = 0x7f09081d;
    public static int rcy_female = 0x7f09082f;
    public static int rcy_health = 0x7f090831;
    public static int rcy_medal_layout = 0x7f09083d;
    public static int rcy_sleep = 0x7f090845;
    /**
     * redEye breaks the lower-case, underscore-separated pattern of the other names but still
     * falls in order, between rcy_sleep (0x7f090845) and rg_age (0x7f09086f).
     */
    public static int redEye = 0x7f090853;
    public static int rg_age = 0x7f09086f;
    public static int rg_age2 = 0x7f090870;
    public static int rg_run = 0x7f090874;
    public static int rl_age = 0x7f09088d;
    public static int rl_awake_times = 0x7f090892;
    public static int rl_bg = 0x7f090894;
    public static int rl_blood_data = 0x7f090896;
    public static int rl_blood_empty = 0x7f090897;
    public static int rl_chat = 0x7f0908a1;
    public static int rl_dbp = 0x7f0908ad;
    public static int rl_dbp2 = 0x7f0908ae;
    public static int rl_device_title = 0x7f0908b2;
    public static int rl_ecg_data = 0x7f0908b5;
    public static int rl_ecg_empty = 0x7f0908b6;
    public static int rl_exercise_data = 0x7f0908b9;
    public static int rl_exercise_empty = 0x7f0908ba;
    public static int rl_female_data = 0x7f0908be;
    public static int rl_female_empty = 0x7f0908bf;
    public static int rl_glucose_data = 0x7f0908cc;
    public static int rl_glucose_empty = 0x7f0908cd;
    public static int rl_goal = 0x7f0908ce;
    public static int rl_heart_data = 0x7f0908d1;
    public static int rl_heart_empty = 0x7f0908d2;
    public static int rl_light2 = 0x7f0908e5;
    public static int rl_max = 0x7f0908eb;
    public static int rl_oxygen_data = 0x7f0908fb;
    public static int rl_oxygen_empty = 0x7f0908fc;
    public static int rl_permission1 = 0x7f090908;
    public static int rl_permission2 = 0x7f090909;
    public static int rl_quality = 0x7f090912;
    public static int rl_recent = 0x7f090914;
    public static int rl_sbp = 0x7f09091f;
    public static int rl_sbp2 = 0x7f090920;
    public static int rl_sleep_adjust = 0x7f090929;
    public static int rl_sleep_data = 0x7f09092a;
    public static int rl_sleep_empty = 0x7f09092b;
    public static int rl_sport_data = 0x7f09092e;
    public static int rl_sport_title = 0x7f090931;
    public static int rl_start = 0x7f090932;
    /**
     * rl_state1 to rl_state5 likewise run from 0x7f090933 to 0x7f090937 without a gap, and
     * tv_state1 to tv_state5 run from 0x7f090d64 to 0x7f090d68. Index n therefore sits at the same
     * offset from the first id in all three groups.
     */
    public static int rl_state1 = 0x7f090933;
    public static int rl_state2 = 0x7f090934;
    public static int rl_state3 = 0x7f090935;
    public static int rl_state4 = 0x7f090936;
    public static int rl_state5 = 0x7f090937;
    public static int rl_step_data = 0x7f090939;
    public static int rl_step_empty = 0x7f09093a;
    public static int rl_temp_data = 0x7f09093b;
    public static int rl_temp_empty = 0x7f09093c;
    public static int rl_view = 0x7f090948;
    public static int rl_walk = 0x7f09094b;
    public static int rl_walk_goal = 0x7f09094c;
    public static int set_sport_goal_wheelView = 0x7f0909b5;
    public static int sport_all_data = 0x7f0909eb;
    public static int sport_all_data_des = 0x7f0909ec;
    public static int sport_all_data_start = 0x7f0909ed;
    public static int sport_all_data_unit = 0x7f0909ee;
    public static int sport_go = 0x7f090a38;
    public static int sport_goal_setting = 0x7f090a39;
    public static int sport_header_layout = 0x7f090a3b;
    public static int sport_indoor_run_desc = 0x7f090a40;
    public static int sport_indoor_run_layout = 0x7f090a41;
    public static int sport_mapView = 0x7f090a4b;
    public static int sport_slidingTabLayout = 0x7f090a5d;
    public static int sport_type = 0x7f090a6a;
    public static int sport_viewPager = 0x7f090a6c;
    public static int spv_sleep = 0x7f090a70;
    public static int tabLayout = 0x7f090aa2;
    public static int torch = 0x7f090af8;
    public static int tpv_trail = 0x7f090b03;
    public static int tv_about_bp = 0x7f090b14;
    public static int tv_about_bp_des = 0x7f090b15;
    public static int tv_about_bp_des1 = 0x7f090b16;
    public static int tv_about_bp_des2 = 0x7f090b17;
    public static int tv_about_bp_des3 = 0x7f090b18;
    public static int tv_age_scope = 0x7f090b2e;
    public static int tv_avg_dbp = 0x7f090b54;
    public static int tv_avg_dbp_value = 0x7f090b55;
    public static int tv_avg_sbp = 0x7f090b58;
    public static int tv_avg_sbp_value = 0x7f090b59;
    public static int tv_awake = 0x7f090b5f;
    public static int tv_awake2 = 0x7f090b60;
    public static int tv_awake_reference = 0x7f090b63;
    public static int tv_awake_reference_value = 0x7f090b64;
    public static int tv_awake_sleep = 0x7f090b65;
    public static int tv_awake_state = 0x7f090b66;
    public static int tv_awake_unit = 0x7f090b67;
    public static int tv_battery_value = 0x7f090b6a;
    public static int tv_blood_date = 0x7f090b70;
    public static int tv_date = 0x7f090bb6;
    public static int tv_dbp = 0x7f090bc1;
    public static int tv_dbp_value = 0x7f090bc2;
    public static int tv_deep_hour = 0x7f090bc3;
    public static int tv_deep_hour2 = 0x7f090bc4;
    public static int tv_deep_min = 0x7f090bc5;
    public static int tv_deep_min2 = 0x7f090bc6;
    public static int tv_deep_minute_unit = 0x7f090bc7;
    public static int tv_deep_percent = 0x7f090bc8;
    public static int tv_deep_reference = 0x7f090bc9;
    public static int tv_deep_reference_value = 0x7f090bca;
    public static int tv_deep_sleep = 0x7f090bcb;
    public static int tv_deep_state = 0x7f090bcc;
    public static int tv_deep_unit = 0x7f090bcd;
    /**
     * The numeric suffixes do not form a full series. tv_deep_unit is followed directly by
     * tv_deep_unit3, and tv_eye_unit and tv_light_unit repeat the same pattern.
     */
    public static int tv_deep_unit3 = 0x7f090bce;
    public static int tv_duration = 0x7f090bec;
    public static int tv_ecg_date = 0x7f090bf5;
    public static int tv_exercise_date = 0x7f090c06;
    public static int tv_eye_hour = 0x7f090c0b;
    public static int tv_eye_hour2 = 0x7f090c0c;
    public static int tv_eye_min = 0x7f090c0d;
    public static int tv_eye_min2 = 0x7f090c0e;
    public static int tv_eye_percent = 0x7f090c0f;
    public static int tv_eye_reference = 0x7f090c10;
    public static int tv_eye_reference_value = 0x7f090c11;
    public static int tv_eye_sleep = 0x7f090c12;
    public static int tv_eye_state = 0x7f090c13;
    public static int tv_eye_unit = 0x7f090c14;
    public static int tv_eye_unit3 = 0x7f090c15;
    public static int tv_female = 0x7f090c1a;
    public static int tv_female_date = 0x7f090c1b;
    public static int tv_glucose_date = 0x7f090c26;
    public static int tv_goal = 0x7f090c27;
    public static int tv_goal2 = 0x7f090c28;
    public static int tv_goal_title = 0x7f090c29;
    public static int tv_heart_date = 0x7f090c35;
    public static int tv_hour_unit = 0x7f090c40;
    public static int tv_index = 0x7f090c5b;
    public static int tv_index_des = 0x7f090c5c;
    public static int tv_light_hour = 0x7f090c7e;
    public static int tv_light_hour2 = 0x7f090c7f;
    public static int tv_light_min = 0x7f090c80;
    public static int tv_light_min2 = 0x7f090c81;
    public static int tv_light_percent = 0x7f090c82;
    public static int tv_light_reference = 0x7f090c83;
    public static int tv_light_reference_value = 0x7f090c84;
    public static int tv_light_sleep = 0x7f090c85;
    public static int tv_light_state = 0x7f090c86;
    public static int tv_light_unit = 0x7f090c87;
    public static int tv_light_unit3 = 0x7f090c88;
    public static int tv_male = 0x7f090c92;
    public static int tv_max = 0x7f090c97;
    public static int tv_max_unit = 0x7f090c9b;
    public static int tv_min_unit = 0x7f090ca4;
    public static int tv_nav = 0x7f090cb9;
    public static int tv_night_sleep = 0x7f090cbe;
    public static int tv_no_device_des = 0x7f090cbf;
    public static int tv_oxygen_date = 0x7f090cce;
    public static int tv_pace = 0x7f090ccf;
    public static int tv_pace_unit = 0x7f090cd2;
    public static int tv_pos = 0x7f090cf4;
    public static int tv_progress = 0x7f090cfb;
    public static int tv_quality_title = 0x7f090d01;
    public static int tv_quality_unit = 0x7f090d02;
    public static int tv_rate_des = 0x7f090d03;
    public static int tv_rate_des2 = 0x7f090d04;
    public static int tv_rate_state = 0x7f090d05;
    public static int tv_recent_time = 0x7f090d07;
    public static int tv_ref1 = 0x7f090d12;
    /**
     * Names sort as strings, not as numbers. tv_ref10 (0x7f090d13) therefore sits between tv_ref1
     * (0x7f090d12) and tv_ref2 (0x7f090d14). tv_ref1 + 1 yields tv_ref10, not tv_ref2, so the
     * series cannot be walked by adding a counter to tv_ref1.
     */
    public static int tv_ref10 = 0x7f090d13;
    public static int tv_ref2 = 0x7f090d14;
    public static int tv_ref3 = 0x7f090d15;
    public static int tv_ref4 = 0x7f090d16;
    public static int tv_ref5 = 0x7f090d17;
    public static int tv_ref6 = 0x7f090d18;
    public static int tv_ref7 = 0x7f090d19;
    public static int tv_ref8 = 0x7f090d1a;
    public static int tv_ref9 = 0x7f090d1b;
    public static int tv_reference = 0x7f090d1c;
    public static int tv_reference_title = 0x7f090d1d;
    public static int tv_reference_value = 0x7f090d1e;
    public static int tv_sbp = 0x7f090d2d;
    public static int tv_sbp_value = 0x7f090d2e;
    public static int tv_sleep_adjust = 0x7f090d46;
    public static int tv_sleep_date = 0x7f090d47;
    public static int tv_smgame_des = 0x7f090d4a;
    public static int tv_smgame_name = 0x7f090d4b;
    public static int tv_smgame_title = 0x7f090d4c;
    public static int tv_state1 = 0x7f090d64;
    public static int tv_state2 = 0x7f090d65;
    public static int tv_state3 = 0x7f090d66;
    public static int tv_state4 = 0x7f090d67;
    public static int tv_state5 = 0x7f090d68;
    public static int tv_temperature_date = 0x7f090d82;
    public static int tv_title = 0x7f090da0;
    public static int tv_total_hour = 0x7f090daf;
    public static int tv_total_min = 0x7f090db2;
    public static int tv_total_state = 0x7f090db3;
    public static int tv_value = 0x7f090dbe;
    /**
     * tv_value is 0x7f090dbe and this is 0x7f090dc0, so the 2-suffixed id is two past its base. By
     * contrast, iv_blood and iv_blood2 (0x7f0904be, 0x7f0904bf) are adjacent.
     */
    public static int tv_value2 = 0x7f090dc0;
    public static int tv_walk_goal = 0x7f090ddd;
    public static int tv_walk_goal_value = 0x7f090dde;
    public static int tv_walk_goal_value2 = 0x7f090ddf;
    public static int tv_walk_goal_value_unit = 0x7f090de0;
    /**
     * view_awake2 is the first of its group, while view_deep, view_eye and view_light each start
     * with an unsuffixed name. The groups therefore do not line up index for index.
     */
    public static int view_awake2 = 0x7f090e56;
    public static int view_awake3 = 0x7f090e57;
    public static int view_dbp = 0x7f090e58;
    public static int view_deep = 0x7f090e59;
    public static int view_deep2 = 0x7f090e5a;
    public static int view_deep3 = 0x7f090e5b;
    public static int view_deep4 = 0x7f090e5c;
    public static int view_eye = 0x7f090e5f;
    public static int view_eye2 = 0x7f090e60;
    public static int view_eye3 = 0x7f090e61;
    public static int view_eye4 = 0x7f090e62;
    public static int view_light = 0x7f090e63;
    public static int view_light2 = 0x7f090e64;
    public static int view_light3 = 0x7f090e65;
    public static int view_light4 = 0x7f090e66;
    public static int view_sbp = 0x7f090e69;
    public static int vp_day = 0x7f090e7a;
}
