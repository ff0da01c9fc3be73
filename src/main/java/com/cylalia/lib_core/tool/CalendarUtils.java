/*
 * Decides whether a day sits inside a run of consecutive days in a list. The list is copied and
 * sorted by time, and the day is located by its date fields. The run is then extended forward and
 * backward one step at a time while differ equals 1, and the neighbours counted in both directions
 * must reach 14.
 */
package com.cylalia.lib_core.tool;

import com.haibin.calendarview.Calendar;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public abstract class CalendarUtils {

    //判断本地data是否在dates集合中有连续两周的日期
    public static synchronized boolean hasConsecutiveDays(Calendar date, List dates) {
        // 对列表元素排序
        List<Calendar> list = new ArrayList<>(dates);
        Collections.sort(list, new Comparator<Calendar>() {
            public int compare(Calendar d1, Calendar d2) {
                return Long.compare(d1.getTimeInMillis(), d2.getTimeInMillis());
            }
        });

        // 查找item在list中的索引
        int targetPosition = -1;
        for (int index = 0; index < list.size(); index++) {
            // Compares year, month and day only; when the day appears twice, the first match wins.
            if (isSameDate(list.get(index), date)) {
                targetPosition = index;
                break;
            }
        }


        // 如果item不在list中，直接返回false
        if (targetPosition == -1) {
            // Also the result for an empty list.
            return false;
        }

        Calendar nowData = date;
        int consecutiveDataCount = 0;
        // 检查item之后是否有连续的日期
        for (int i = targetPosition + 1; i < list.size(); i++) {
            Calendar data = list.get(i);
            // Any gap ends the forward run, and so does a duplicate entry, which differs by 0.
            if (data.differ(nowData) == 1) {
                consecutiveDataCount++;
                nowData = data;
                if (consecutiveDataCount >= 14) {
                    return true;
                }
            } else {
                break;
            }
        }

        nowData = date;
        // 检查item之前是否有连续的日期
        for (int i = targetPosition - 1; i >= 0; i--) {
            Calendar date2 = list.get(i);
            if (nowData.differ(date2) == 1) {
                consecutiveDataCount++;
                nowData = date2;
                // The day itself is not counted, so true needs 15 days in all: 6 after and 8
                // before reach 6 + 8 = 14 on this pass.
                if (consecutiveDataCount >= 14) {
                    return true;
                }
            } else {
                break;
            }
        }

        return false;
    }

    //判断两个data是否相同
    private static boolean isSameDate(Calendar date1, Calendar date2) {
        return date1.getYear() == date2.getYear() &&
                date1.getMonth() == date2.getMonth() &&
                date1.getDay() == date2.getDay();
    }

}
