package com.cylalia.lib_core.tool;

import com.haibin.calendarview.b_2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public abstract class CalendarUtils {

    //判断本地data是否在dates集合中有连续两周的日期
    public static synchronized boolean hasConsecutiveDays(b_2 date, List dates) {
        // 对列表元素排序
        List<b_2> list = new ArrayList<>(dates);
        // Sorts a copy, so the caller's list keeps its order.
        Collections.sort(list, new Comparator<b_2>() {
            public int compare(b_2 d1, b_2 d2) {
                return d1.s() - d2.s() > 0 ? 1 : -1;
            }
        });

        // 查找item在list中的索引
        int targetPosition = -1;
        for (int index = 0; index < list.size(); index++) {
            // Matching uses isSameDate, not equals. A date absent from the list gives false.
            if (isSameDate(list.get(index), date)) {
                targetPosition = index;
                break;
            }
        }


        // 如果item不在list中，直接返回false
        if (targetPosition == -1) {
            return false;
        }

        b_2 nowData = date;
        // One counter covers both scans. For example, 10 matches after the date plus 4 before
        // reach 14.
        int consecutiveDataCount = 0;
        // 检查item之后是否有连续的日期
        for (int i = targetPosition + 1; i < list.size(); i++) {
            b_2 data = list.get(i);
            // Each scan stops at the first element that breaks the chain.
            if (data.h(nowData) == 1) {
                consecutiveDataCount++;
                nowData = data;
                if (consecutiveDataCount >= 14) {
                    return true;
                }
            } else {
                break;
            }
        }

        // The position resets to date, but the count carries over from the forward scan.
        nowData = date;
        // 检查item之前是否有连续的日期
        for (int i = targetPosition - 1; i >= 0; i--) {
            b_2 date2 = list.get(i);
            if (nowData.h(date2) == 1) {
                consecutiveDataCount++;
                nowData = date2;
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
    private static boolean isSameDate(b_2 date1, b_2 date2) {
        return date1.u() == date2.u() &&
                date1.o() == date2.o() &&
                date1.k() == date2.k();
    }

}
