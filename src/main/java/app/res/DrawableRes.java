/*
 * Binds entry names to integer ids through public static int fields read as DrawableRes.name;
 * there are no methods, and nothing here checks or changes the values. The fields are not final,
 * so callers read them at run time, cannot use them as switch case labels, and see any
 * reassignment made elsewhere. Several blocks hold consecutive values in sorted name order, so
 * adding a name inside such a block without renumbering breaks that pattern. Some names, such as
 * fail, medal and ic_switch_on, also appear in MipmapRes with other values, so the class qualifier
 * decides which id a caller gets.
 */
package app.res;

/**
 * Being abstract, the class cannot be created with new; it has no abstract methods and holds only
 * static fields.
 */
public abstract class DrawableRes {

    /**
     * sp_sport_run3 (2131231587), sp_sport_run2 (2131231586) and sp_sport_run (2131231585) differ
     * by one in suffix order, even though they are declared in a different order.
     */
    public static int sp_sport_run3 = 2131231587;

    public static int sp_sync_data = 2131231593;

    public static int sp_gif_bg = 2131231531;

    public static int sp_play_pop = 2131231566;

    public static int st_light = 2131231749;

    public static int st_cb = 2131231742;

    /**
     * sp_sport_tab (2131231588) and st_sport_tab (2131231758) differ only in one prefix letter and
     * hold unrelated values.
     */
    public static int sp_sport_tab = 2131231588;

    public static int st_sport_tab = 2131231758;

    public static int st_sport_run = 2131231757;

    public static int shape_bg_nfc = 2131231354;

    public static int sp_sport_walk = 2131231590;

    public static int sp_sport_run2 = 2131231586;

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
     * ic_floatview_bg_01 through ic_floatview_bg_08 run from 2131231064 to 2131231071, so suffix n
     * from 1 to 8 gives 2131231063 plus n; for n = 5 that is 2131231068, matching
     * ic_floatview_bg_05.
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

    /**
     * From add_equipment_chart at 2131231759 to walking_medal2 at 2131231829, the values climb by
     * one per field in sorted name order, 71 fields in all. Any value worked out as an offset from
     * the first one depends on no field in this run being removed or renumbered.
     */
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

    /**
     * hot_recommend_piece_1 to hot_recommend_piece_7 hold 2131231773 through 2131231779, one apart
     * by suffix, so piece p is 2131231772 plus p.
     */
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

    /**
     * ic_switch_off and ic_switch_on here (2131231788, 2131231789) share their names with
     * MipmapRes fields of other values (2131690970, 2131690117). If both classes' members are
     * statically imported on demand, an unqualified use of either name fails to compile as
     * ambiguous.
     */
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

    /**
     * run_gps_icon_signal_0 to run_gps_icon_signal_3 hold 2131231801 to 2131231804, so level n
     * from 0 to 3 gives 2131231801 plus n. Level 4 by the same sum would give 2131231805, which is
     * run_medal2.
     */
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

    /**
     * st_sport_tab_else belongs to the name-sorted run above and not to the st_sport_tab_ number
     * series that starts at 2131237000.
     */
    public static int st_sport_tab_else = 2131231820;

    /**
     * The six st_tab_ fields run from 2131231821 to 2131231826 in name order: device, discover,
     * health, mine, sport, store.
     */
    public static int st_tab_device = 2131231821;

    public static int st_tab_discover = 2131231822;

    public static int st_tab_health = 2131231823;

    public static int st_tab_mine = 2131231824;

    public static int st_tab_sport = 2131231825;

    public static int st_tab_store = 2131231826;

    public static int step_medal2 = 2131231827;

    public static int very_good_icon = 2131231828;

    public static int walking_medal2 = 2131231829;

    /**
     * The st_sport_tab_ series runs without gaps from 2131237000 to 2131237147, 148 fields,
     * numbered in string order of the name rather than numeric order of its suffix. So
     * st_sport_tab_10000 (2131237001) comes before st_sport_tab_101 (2131237002), and
     * st_sport_tab_3 (2131237120) follows st_sport_tab_2_30_43_49_219_220 (2131237119). The value
     * cannot be computed from the number in the name.
     */
    public static int st_sport_tab_0 = 2131237000;

    public static int st_sport_tab_10000 = 2131237001;

    public static int st_sport_tab_101 = 2131237002;

    public static int st_sport_tab_109 = 2131237003;

    public static int st_sport_tab_10_123 = 2131237004;

    public static int st_sport_tab_110 = 2131237005;

    public static int st_sport_tab_111 = 2131237006;

    public static int st_sport_tab_112 = 2131237007;

    public static int st_sport_tab_113 = 2131237008;

    public static int st_sport_tab_114 = 2131237009;

    public static int st_sport_tab_115 = 2131237010;

    public static int st_sport_tab_116 = 2131237011;

    /**
     * One name can carry several numbers, six here, yet it still holds a single value, 2131237012;
     * the name is the only place those numbers appear in this code.
     */
    public static int st_sport_tab_11_31_50_202_217_221 = 2131237012;

    public static int st_sport_tab_120 = 2131237013;

    public static int st_sport_tab_122 = 2131237014;

    public static int st_sport_tab_124 = 2131237015;

    public static int st_sport_tab_125 = 2131237016;

    public static int st_sport_tab_127 = 2131237017;

    public static int st_sport_tab_12_170_171 = 2131237018;

    public static int st_sport_tab_13 = 2131237019;

    public static int st_sport_tab_133 = 2131237020;

    public static int st_sport_tab_134 = 2131237021;

    public static int st_sport_tab_136 = 2131237022;

    public static int st_sport_tab_137 = 2131237023;

    public static int st_sport_tab_138 = 2131237024;

    public static int st_sport_tab_139 = 2131237025;

    public static int st_sport_tab_141 = 2131237026;

    public static int st_sport_tab_142 = 2131237027;

    public static int st_sport_tab_143 = 2131237028;

    public static int st_sport_tab_144 = 2131237029;

    public static int st_sport_tab_146 = 2131237030;

    public static int st_sport_tab_148 = 2131237031;

    public static int st_sport_tab_149 = 2131237032;

    public static int st_sport_tab_14_86 = 2131237033;

    public static int st_sport_tab_150 = 2131237034;

    public static int st_sport_tab_152 = 2131237035;

    public static int st_sport_tab_157 = 2131237036;

    public static int st_sport_tab_15_132 = 2131237037;

    public static int st_sport_tab_162 = 2131237038;

    public static int st_sport_tab_164 = 2131237039;

    public static int st_sport_tab_165 = 2131237040;

    public static int st_sport_tab_166 = 2131237041;

    public static int st_sport_tab_167 = 2131237042;

    public static int st_sport_tab_16_130 = 2131237043;

    public static int st_sport_tab_172 = 2131237044;

    public static int st_sport_tab_177 = 2131237045;

    public static int st_sport_tab_178 = 2131237046;

    public static int st_sport_tab_17_121 = 2131237047;

    public static int st_sport_tab_185 = 2131237048;

    public static int st_sport_tab_18_32_54_55_57_215_222 = 2131237049;

    public static int st_sport_tab_19 = 2131237050;

    public static int st_sport_tab_193_216_218 = 2131237051;

    public static int st_sport_tab_196 = 2131237052;

    public static int st_sport_tab_198 = 2131237053;

    /**
     * st_sport_tab_1_21_44 (2131237054) and st_sport_tab_21 (2131237060) both carry 21 in their
     * names but hold different values, so a search by number can match more than one field.
     */
    public static int st_sport_tab_1_21_44 = 2131237054;

    public static int st_sport_tab_203 = 2131237055;

    public static int st_sport_tab_204 = 2131237056;

    public static int st_sport_tab_205 = 2131237057;

    public static int st_sport_tab_207 = 2131237058;

    public static int st_sport_tab_20_51_73 = 2131237059;

    public static int st_sport_tab_21 = 2131237060;

    public static int st_sport_tab_210 = 2131237061;

    public static int st_sport_tab_212 = 2131237062;

    public static int st_sport_tab_213 = 2131237063;

    public static int st_sport_tab_214 = 2131237064;

    public static int st_sport_tab_223 = 2131237065;

    public static int st_sport_tab_224 = 2131237066;

    public static int st_sport_tab_225 = 2131237067;

    public static int st_sport_tab_226 = 2131237068;

    public static int st_sport_tab_227 = 2131237069;

    public static int st_sport_tab_228 = 2131237070;

    public static int st_sport_tab_229 = 2131237071;

    public static int st_sport_tab_22_84 = 2131237072;

    public static int st_sport_tab_230 = 2131237073;

    public static int st_sport_tab_231 = 2131237074;

    public static int st_sport_tab_232 = 2131237075;

    public static int st_sport_tab_233 = 2131237076;

    public static int st_sport_tab_234 = 2131237077;

    public static int st_sport_tab_235 = 2131237078;

    public static int st_sport_tab_236 = 2131237079;

    public static int st_sport_tab_23_69 = 2131237080;

    public static int st_sport_tab_244 = 2131237081;

    public static int st_sport_tab_245 = 2131237082;

    public static int st_sport_tab_246 = 2131237083;

    public static int st_sport_tab_247 = 2131237084;

    public static int st_sport_tab_248 = 2131237085;

    public static int st_sport_tab_249 = 2131237086;

    public static int st_sport_tab_24_78_88 = 2131237087;

    public static int st_sport_tab_25 = 2131237088;

    public static int st_sport_tab_250 = 2131237089;

    public static int st_sport_tab_251 = 2131237090;

    public static int st_sport_tab_252 = 2131237091;

    public static int st_sport_tab_253 = 2131237092;

    public static int st_sport_tab_254 = 2131237093;

    public static int st_sport_tab_255 = 2131237094;

    public static int st_sport_tab_256 = 2131237095;

    public static int st_sport_tab_257 = 2131237096;

    public static int st_sport_tab_258 = 2131237097;

    public static int st_sport_tab_259 = 2131237098;

    public static int st_sport_tab_260 = 2131237099;

    public static int st_sport_tab_261 = 2131237100;

    public static int st_sport_tab_262 = 2131237101;

    public static int st_sport_tab_263 = 2131237102;

    public static int st_sport_tab_264 = 2131237103;

    public static int st_sport_tab_265 = 2131237104;

    public static int st_sport_tab_266 = 2131237105;

    public static int st_sport_tab_267 = 2131237106;

    public static int st_sport_tab_268 = 2131237107;

    public static int st_sport_tab_269 = 2131237108;

    public static int st_sport_tab_26_126 = 2131237109;

    public static int st_sport_tab_270 = 2131237110;

    public static int st_sport_tab_271 = 2131237111;

    public static int st_sport_tab_272 = 2131237112;

    public static int st_sport_tab_273 = 2131237113;

    public static int st_sport_tab_274 = 2131237114;

    public static int st_sport_tab_275 = 2131237115;

    public static int st_sport_tab_27_128 = 2131237116;

    public static int st_sport_tab_28_129 = 2131237117;

    public static int st_sport_tab_29 = 2131237118;

    public static int st_sport_tab_2_30_43_49_219_220 = 2131237119;

    public static int st_sport_tab_3 = 2131237120;

    public static int st_sport_tab_35_105 = 2131237121;

    public static int st_sport_tab_4_58 = 2131237122;

    public static int st_sport_tab_52 = 2131237123;

    public static int st_sport_tab_59 = 2131237124;

    public static int st_sport_tab_5_47_60 = 2131237125;

    public static int st_sport_tab_6 = 2131237126;

    public static int st_sport_tab_61 = 2131237127;

    public static int st_sport_tab_64 = 2131237128;

    public static int st_sport_tab_65 = 2131237129;

    public static int st_sport_tab_66 = 2131237130;

    public static int st_sport_tab_7 = 2131237131;

    public static int st_sport_tab_70 = 2131237132;

    public static int st_sport_tab_71 = 2131237133;

    public static int st_sport_tab_72 = 2131237134;

    public static int st_sport_tab_77 = 2131237135;

    public static int st_sport_tab_80 = 2131237136;

    public static int st_sport_tab_81 = 2131237137;

    public static int st_sport_tab_82 = 2131237138;

    public static int st_sport_tab_83 = 2131237139;

    public static int st_sport_tab_85 = 2131237140;

    public static int st_sport_tab_87 = 2131237141;

    public static int st_sport_tab_89 = 2131237142;

    public static int st_sport_tab_8_195 = 2131237143;

    public static int st_sport_tab_90 = 2131237144;

    public static int st_sport_tab_91 = 2131237145;

    public static int st_sport_tab_92 = 2131237146;

    public static int st_sport_tab_9_131 = 2131237147;

    /**
     * dial_custom_number_1, dial_custom_number_2 and the six style fields fill 2131237700 to
     * 2131237707. Style a_b equals 2131237702 plus 3 times (a minus 1) plus (b minus 1); for
     * example, style_2_3 gives 2131237702 + 3 + 2 = 2131237707.
     */
    public static int dial_custom_number_1 = 2131237700;

    public static int dial_custom_number_2 = 2131237701;

    public static int dial_custom_style_1_1 = 2131237702;

    public static int dial_custom_style_1_2 = 2131237703;

    public static int dial_custom_style_1_3 = 2131237704;

    public static int dial_custom_style_2_1 = 2131237705;

    public static int dial_custom_style_2_2 = 2131237706;

    public static int dial_custom_style_2_3 = 2131237707;

    /**
     * The remaining dial_custom_ fields jump to 2131237780 through 2131237789, so no field in this
     * class holds a value from 2131237708 to 2131237779.
     */
    public static int dial_custom_time_1 = 2131237780;

    public static int dial_custom_time_2 = 2131237781;

    public static int dial_custom_ampm_1 = 2131237782;

    public static int dial_custom_ampm_2 = 2131237783;

    /**
     * The data fields come in pairs: data_1_1 and data_1_2 are 2131237784 and 2131237785, and
     * data_2_1 and data_2_2 are 2131237786 and 2131237787.
     */
    public static int dial_custom_data_1_1 = 2131237784;

    public static int dial_custom_data_1_2 = 2131237785;

    public static int dial_custom_data_2_1 = 2131237786;

    public static int dial_custom_data_2_2 = 2131237787;

    /**
     * dial_custom_pointer_2, at 2131237789, is the largest value in this class.
     */
    public static int dial_custom_pointer_1 = 2131237788;

    public static int dial_custom_pointer_2 = 2131237789;
}
