/*
 * Maps names to int values as public static fields, read directly through the class, with no
 * methods or logic.
 */
package app.resources;

/**
 * Declared abstract, so the class itself cannot be instantiated; every member is static and is
 * used without an instance.
 */
public abstract class StringIds {
    /**
     * No field is final, so none is a compile-time constant: a switch case label cannot use them,
     * and any code can assign a new value that every later reader sees. The 27 abc_ entries run
     * consecutively from 2131886394 to 2131886420.
     */
    public static int abc_action_bar_home_description = 2131886394;
    public static int abc_action_bar_up_description = 2131886395;
    public static int abc_action_menu_overflow_description = 2131886396;
    public static int abc_action_mode_done = 2131886397;
    public static int abc_activity_chooser_view_see_all = 2131886398;
    public static int abc_activitychooserview_choose_application = 2131886399;
    public static int abc_capital_off = 2131886400;
    public static int abc_capital_on = 2131886401;
    public static int abc_menu_alt_shortcut_label = 2131886402;
    public static int abc_menu_ctrl_shortcut_label = 2131886403;
    public static int abc_menu_delete_shortcut_label = 2131886404;
    public static int abc_menu_enter_shortcut_label = 2131886405;
    public static int abc_menu_function_shortcut_label = 2131886406;
    public static int abc_menu_meta_shortcut_label = 2131886407;
    public static int abc_menu_shift_shortcut_label = 2131886408;
    public static int abc_menu_space_shortcut_label = 2131886409;
    public static int abc_menu_sym_shortcut_label = 2131886410;
    public static int abc_prepend_shortcut_label = 2131886411;
    public static int abc_search_hint = 2131886412;
    public static int abc_searchview_description_clear = 2131886413;
    public static int abc_searchview_description_query = 2131886414;
    public static int abc_searchview_description_search = 2131886415;
    public static int abc_searchview_description_submit = 2131886416;
    public static int abc_searchview_description_voice = 2131886417;
    public static int abc_shareactionprovider_share_with = 2131886418;
    public static int abc_shareactionprovider_share_with_application = 2131886419;
    public static int abc_toolbar_collapse_description = 2131886420;
    /**
     * Past the abc_ group, values still rise down the list in step with the names' alphabetical
     * order, but they jump between entries, as from 2131886420 to 2131887189 here.
     */
    public static int app_name = 2131887189;
    public static int appbar_scrolling_view_behavior = 2131887844;
    public static int bottom_sheet_behavior = 2131887861;
    public static int bottomsheet_action_expand_halfway = 2131887864;
    public static int character_counter_content_description = 2131887880;
    public static int character_counter_overflowed_content_description = 2131887881;
    public static int character_counter_pattern = 2131887882;
    public static int clear_text_end_icon_content_description = 2131887884;
    public static int error_icon_content_description = 2131887963;
    public static int exposed_dropdown_menu_content_description = 2131887964;
    public static int fab_transformation_scrim_behavior = 2131887965;
    public static int fab_transformation_sheet_behavior = 2131887966;
    public static int hide_bottom_view_on_scroll_behavior = 2131888007;
    public static int icon_content_description = 2131888009;
    public static int item_view_role_description = 2131888016;
    /**
     * The material_ entries are not consecutive: no field holds 2131888047 or 2131888059.
     */
    public static int material_clock_display_divider = 2131888045;
    public static int material_clock_toggle_content_description = 2131888046;
    public static int material_hour_selection = 2131888048;
    public static int material_hour_suffix = 2131888049;
    public static int material_minute_selection = 2131888050;
    public static int material_minute_suffix = 2131888051;
    public static int material_motion_easing_accelerated = 2131888052;
    public static int material_motion_easing_decelerated = 2131888053;
    public static int material_motion_easing_emphasized = 2131888054;
    public static int material_motion_easing_linear = 2131888055;
    public static int material_motion_easing_standard = 2131888056;
    public static int material_slider_range_end = 2131888057;
    public static int material_slider_range_start = 2131888058;
    public static int material_timepicker_am = 2131888060;
    public static int material_timepicker_clock_mode_description = 2131888061;
    public static int material_timepicker_hour = 2131888062;
    public static int material_timepicker_minute = 2131888063;
    public static int material_timepicker_pm = 2131888064;
    public static int material_timepicker_select_time = 2131888065;
    public static int material_timepicker_text_input_mode_description = 2131888066;
    /**
     * The mtrl_ entries likewise skip values, for example between 2131888088 and 2131888100.
     */
    public static int mtrl_badge_numberless_content_description = 2131888088;
    public static int mtrl_chip_close_icon_content_description = 2131888100;
    public static int mtrl_exceed_max_badge_number_content_description = 2131888101;
    public static int mtrl_exceed_max_badge_number_suffix = 2131888102;
    public static int mtrl_picker_a11y_next_month = 2131888103;
    public static int mtrl_picker_a11y_prev_month = 2131888104;
    public static int mtrl_picker_announce_current_selection = 2131888106;
    public static int mtrl_picker_cancel = 2131888108;
    public static int mtrl_picker_confirm = 2131888109;
    public static int mtrl_picker_date_header_selected = 2131888110;
    public static int mtrl_picker_date_header_title = 2131888111;
    public static int mtrl_picker_date_header_unselected = 2131888112;
    public static int mtrl_picker_day_of_week_column_header = 2131888113;
    public static int mtrl_picker_invalid_format = 2131888115;
    public static int mtrl_picker_invalid_format_example = 2131888116;
    public static int mtrl_picker_invalid_format_use = 2131888117;
    public static int mtrl_picker_invalid_range = 2131888118;
    public static int mtrl_picker_navigate_to_year_description = 2131888120;
    public static int mtrl_picker_out_of_range = 2131888121;
    public static int mtrl_picker_range_header_only_end_selected = 2131888122;
    public static int mtrl_picker_range_header_only_start_selected = 2131888123;
    public static int mtrl_picker_range_header_selected = 2131888124;
    public static int mtrl_picker_range_header_title = 2131888125;
    public static int mtrl_picker_range_header_unselected = 2131888126;
    public static int mtrl_picker_save = 2131888127;
    public static int mtrl_picker_text_input_date_hint = 2131888129;
    public static int mtrl_picker_text_input_date_range_end_hint = 2131888130;
    public static int mtrl_picker_text_input_date_range_start_hint = 2131888131;
    public static int mtrl_picker_text_input_day_abbr = 2131888132;
    public static int mtrl_picker_text_input_month_abbr = 2131888133;
    public static int mtrl_picker_text_input_year_abbr = 2131888134;
    public static int mtrl_picker_toggle_to_calendar_input_mode = 2131888136;
    public static int mtrl_picker_toggle_to_day_selection = 2131888137;
    public static int mtrl_picker_toggle_to_text_input_mode = 2131888138;
    public static int mtrl_picker_toggle_to_year_selection = 2131888139;
    /**
     * These five entries are consecutive, from 2131888167 to 2131888171.
     */
    public static int password_toggle_content_description = 2131888167;
    public static int path_password_eye = 2131888168;
    public static int path_password_eye_mask_strike_through = 2131888169;
    public static int path_password_eye_mask_visible = 2131888170;
    public static int path_password_strike_through = 2131888171;
    public static int search_menu_title = 2131888301;
    public static int status_bar_notification_info_overflow = 2131888343;
    /**
     * The last six entries take consecutive values from 2131889346 to 2131889351, the highest in
     * the class.
     */
    public static int xpopup_cancel = 2131889346;
    public static int xpopup_image_not_exist = 2131889347;
    public static int xpopup_ok = 2131889348;
    public static int xpopup_save = 2131889349;
    public static int xpopup_saved_fail = 2131889350;
    public static int xpopup_saved_to_gallery = 2131889351;
}
