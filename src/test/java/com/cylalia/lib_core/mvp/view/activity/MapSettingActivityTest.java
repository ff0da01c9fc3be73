package com.cylalia.lib_core.mvp.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.cylalia.lib_core.R;
import com.cylalia.lib_core.tool.MapProviderUtils;
import com.cylalia.lib_core.tool.SPUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MapSettingActivityTest {

    /** The saved choice is shown again; without Google Play the Google row is not offered. */
    @Test
    public void showsSavedChoiceAndHidesGoogleWithoutPlayServices() {
        SPUtils.putBoolean(RuntimeEnvironment.getApplication(), "useAMap", false);

        MapSettingActivity screen = Robolectric.buildActivity(MapSettingActivity.class).setup().get();

        assertEquals(View.VISIBLE, screen.findViewById(R.id.map_setting_google_iv).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.map_setting_amap_iv).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.map_setting_google_layout).getVisibility());
        screen.findViewById(R.id.map_setting_amap_layout).performClick();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.map_setting_amap_iv).getVisibility());
        // the map the sport screen, the location service and the watch commands ask for (outside China here)
        assertTrue(MapProviderUtils.useAMap(screen));
    }
}
