package com.cylalia.lib_core.tool;

import android.content.Context;

import app.res.StringResourceIds;

import java.util.ArrayList;
import java.util.List;

/**
 * Repeat days of alarms and reminders. They are stored as a week string of seven '0'/'1'
 * characters, Monday first ("1000001" is Monday and Sunday), and edited as a list of seven "0"/"1"
 * strings in the same order.
 */
public class AlarmCycleUtils {
    private static final int[] DAY_NAMES = {StringResourceIds.monday, StringResourceIds.tuesday,
            StringResourceIds.wednesday, StringResourceIds.thursday, StringResourceIds.friday,
            StringResourceIds.saturday, StringResourceIds.sunday};

    /**
     * The day list of a week string. A missing, short or malformed string leaves the days it does
     * not cover unselected, so "" gives seven "0".
     */
    public static ArrayList<String> parseCycle(String cycle) {
        ArrayList<String> days = new ArrayList<>(7);
        for (int i = 0; i < 7; i++) {
            days.add(cycle != null && i < cycle.length() && cycle.charAt(i) == '1' ? "1" : "0");
        }
        return days;
    }

    /** The week string of a day list: "1" entries become '1', anything else '0'. */
    public static String formatCycle(List days) {
        StringBuilder builder = new StringBuilder(7);
        for (int i = 0; i < 7; i++) {
            builder.append(days != null && i < days.size() && "1".equals(days.get(i)) ? '1' : '0');
        }
        return builder.toString();
    }

    /** The selected days' names separated by spaces, or "only once" when none is selected. */
    public static String getCycleText(Context context, List days) {
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < 7; i++) {
            if (days != null && i < days.size() && "1".equals(days.get(i))) {
                if (builder.length() > 0) {
                    builder.append(' ');
                }
                builder.append(context.getString(DAY_NAMES[i]));
            }
        }
        return builder.length() > 0 ? builder.toString() : context.getString(StringResourceIds.only_once);
    }
}
