/*
 * Drives MenstrualRepository from values written to SharedPreferences with SPUtils: the last
 * period start, a period length of 5 and a cycle length of 28. The repository returns maps keyed
 * by yyyyMMdd day strings whose Calendar values carry a scheme naming the phase, and tag reads
 * that scheme. Counting from the last start, offsets 0 and 4 are asserted as menstruation, 5 as
 * safety, 9 and 18 as ovulation and 19 as safety. Offsets 28 and 32 are asserted as prediction and
 * 33 as safety.
 */
package app.health;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import com.cylalia.lib_core.tool.SPUtils;
import com.haibin.calendarview.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class MenstrualRepositoryTest {

    /**
     * Returns null when the day has no entry, which the first assertion relies on for days before
     * the last start.
     */
    private static String tag(Map map, String day) {
        Calendar calendar = (Calendar) map.get(day);
        return calendar == null ? null : calendar.getScheme();
    }

    @Test
    public void theCalendarMarksPeriodsFromTheLastStartByCycleAndPeriodLength() {
        Context context = RuntimeEnvironment.getApplication();
        SPUtils.put(context, "menstrual_recent_day", "2026-01-10");
        SPUtils.put(context, "menstrual_period_duration", 5);
        SPUtils.put(context, "menstrual_interval_duration", 28);
        MenstrualRepository repository = new MenstrualRepository(context);

        Map january = repository.getMenstrualColorCalendar("2026-01-01", "2026-01-31");
        assertNull(tag(january, "20260109"));                       // before the last start
        assertEquals("menstruation", tag(january, "20260110"));
        assertEquals("menstruation", tag(january, "20260114"));
        assertEquals("safety", tag(january, "20260115"));
        assertEquals("ovulation", tag(january, "20260119"));        // cycle day 10 .. 19
        assertEquals("ovulation", tag(january, "20260128"));
        assertEquals("safety", tag(january, "20260129"));

        Map february = repository.getMenstrualColorCalendar("2026-02-01", "2026-02-28");
        assertEquals("prediction", tag(february, "20260207"));       // 28 days on: the next period
        assertEquals("prediction", tag(february, "20260211"));
        assertEquals("safety", tag(february, "20260212"));

        // a recorded period start marks its days as menstruation in the history calendar
        SPUtils.putList(context, "menstrual_history", Arrays.asList("2026-02-03"));
        // The history calendar marks period days from the recorded start: offsets 0 and 4 are both
        // asserted as menstruation.
        Map withHistory = repository.getMenstrualCalendar("2026-02-01", "2026-02-28");
        assertEquals("menstruation", tag(withHistory, "20260203"));
        assertEquals("menstruation", tag(withHistory, "20260207"));
    }
}
