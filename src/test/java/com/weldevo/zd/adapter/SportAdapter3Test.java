/*
 * Builds SportAdapter3 rows under Robolectric and checks how a run and a rope-skipping record
 * appear, reading each row's TextViews by id. A view holder is created and bound for each position
 * asked for. The run is checked first in metric units and then again after the metric preference
 * is switched off through SPUtils. That preference stays set for the rest of the test, so the
 * rope-skipping row is also bound with imperial units in effect.
 */
package com.weldevo.zd.adapter;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.cylalia.lib_core.bean.dao.SportDetailData;
import com.cylalia.lib_core.tool.SPUtils;
import com.weldevo.zd.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class SportAdapter3Test {

    /**
     * Every record lasts 1800 s, which the row shows as 00:30:00. Distance is given in metres and
     * pace in seconds per kilometre.
     */
    private static SportDetailData sport(int type, double metres, int paceSeconds, double calorie) {
        SportDetailData data = new SportDetailData();
        data.setSportType(type);
        data.setDistance(metres);
        data.setPace(paceSeconds);
        data.setCalorie(calorie);
        data.setDuration(1800);
        return data;
    }

    /**
     * A new holder is created and bound on each call, so a row built after a preference change
     * shows the setting in force at bind time.
     */
    private static View row(SportAdapter3 adapter, Context context, int position) {
        SportAdapter3.ViewHolder holder = adapter.onCreateViewHolder(new FrameLayout(context), 0);
        adapter.onBindViewHolder(holder, position);
        return holder.itemView;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void aRunShowsItsDistanceAndPaceInTheChosenUnitAndRopeSkippingShowsCalories() {
        Context context = RuntimeEnvironment.getApplication();
        SportAdapter3 adapter = new SportAdapter3(context, Arrays.asList(
                sport(2, 5000, 300, 320.456), sport(8, 0, 0, 88.129)));

        View run = row(adapter, context, 0);
        assertEquals("Running", text(run, R.id.adapter_sport_history_item_type));
        assertEquals("5.0", text(run, R.id.adapter_sport_history_item_distance));
        assertEquals("km", text(run, R.id.adapter_sport_history_item_distance_unit));
        assertEquals("5'00\"", text(run, R.id.adapter_sport_history_item_pace));
        assertEquals("00:30:00", text(run, R.id.adapter_sport_history_item_duration));

        // Switches to miles; the same record is bound again rather than the first row being
        // reused.
        SPUtils.put(context, "metric", false);
        View runInMiles = row(adapter, context, 0);
        // 5000 m divided by 1609.344 m per mile is 3.107, which is shown to two decimals as 3.11.
        assertEquals("3.11", text(runInMiles, R.id.adapter_sport_history_item_distance));
        assertEquals("mi", text(runInMiles, R.id.adapter_sport_history_item_distance_unit));
        assertEquals("8'02\"", text(runInMiles, R.id.adapter_sport_history_item_pace));   // 300 s/km -> 482 s/mi

        View rope = row(adapter, context, 1);
        assertEquals("Rope skipping", text(rope, R.id.adapter_sport_history_item_type));
        // For rope skipping the distance field carries calories, 88.129 rounded to 88.13, and the
        // pace view is INVISIBLE, so it is hidden but keeps its space.
        assertEquals("88.13", text(rope, R.id.adapter_sport_history_item_distance));
        assertEquals("kcal", text(rope, R.id.adapter_sport_history_item_distance_unit));
        assertEquals(View.INVISIBLE, rope.findViewById(R.id.adapter_sport_history_item_pace).getVisibility());
    }
}
