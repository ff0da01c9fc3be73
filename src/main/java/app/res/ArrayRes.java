/*
 * Holds seven public static int fields, each tying a name to an integer id; there are no methods,
 * and none of the fields is final.
 */
package app.res;

public abstract class ArrayRes {

    public static int string_amz_problem_type_array = 2130903054;

    public static int sport_detail_type = 2130903053;

    public static int reminder_mode_array = 2130903049;

    public static int week_array = 2130903058;

    public static int chart_view_day = 2130903042;


    public static int chart_view_week = 2130903044;

    public static int chart_view_month = 2130903043;
}
