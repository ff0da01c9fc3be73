package com.cylalia.lib_core.mvp.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.widget.TextView;

import com.cylalia.lib_core.R;
import com.cylalia.lib_core.common.SportTypeManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The workout screen: an indoor run (type 1) shows its name and has no map. */
@RunWith(RobolectricTestRunner.class)
public class SportActivityTest {

    @Test
    public void anIndoorRunShowsItsNameAndNoMap() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SportActivity.class).putExtra("type", 1);
        SportActivity activity = Robolectric.buildActivity(SportActivity.class, intent).setup().get();
        assertEquals(SportTypeManager.getInstance().getTypeName(1),
                ((TextView) activity.findViewById(R.id.sport_type)).getText().toString());
        assertFalse(activity.findViewById(R.id.sport_map_iv).isEnabled());
    }
}
