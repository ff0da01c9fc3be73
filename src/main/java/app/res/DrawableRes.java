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
}
