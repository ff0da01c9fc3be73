package app.res;

/**
 * Layout resource IDs. They are static but not final, so reassigning one affects every later read
 * of that field.
 */
public abstract class LayoutRes {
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

    /**
     * The sleep layouts are not numbered in day, week, month, year order; month falls between day
     * and week. Don't pick one by offset.
     */
    public static int fragment_sleep_day = 2131493382;

    public static int fragment_sleep_week = 2131493384;

    public static int fragment_sleep_month = 2131493383;

    public static int fragment_sleep_year = 2131493385;

    public static int fragment_spo2_day = 2131493387;

    public static int fragment_heart_day = 2131493368;

    public static int fragment_sport_all_data = 2131493389;

    public static int fragment_set_sport_goal = 2131493381;

    public static int fragment_sport_select = 2131493391;

    public static int view_permission_dialog = 2131493618;

}
