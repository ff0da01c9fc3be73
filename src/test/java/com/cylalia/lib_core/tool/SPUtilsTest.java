/*
 * Writes values through SPUtils into the app's shared preferences and reads them back. For get,
 * the type of the default picks how the value is read. Named files are kept apart from the default
 * file, and string lists are stored and read back whole.
 */
package com.cylalia.lib_core.tool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SPUtilsTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void eachTypeIsReadBackWithADefaultOfItsType() {
        SPUtils.put(context, "s", "watch");
        SPUtils.put(context, "i", 42);
        SPUtils.put(context, "b", true);
        SPUtils.put(context, "f", 1.5f);
        SPUtils.put(context, "l", 1700000000123L);
        SPUtils.put(context, "d", 36.6);

        assertEquals("watch", SPUtils.get(context, "s", ""));
        // The Integer default makes get read an int, and the result compares equal to the boxed
        // 42.
        assertEquals(42, SPUtils.get(context, "i", 0));
        assertEquals(true, SPUtils.get(context, "b", false));
        assertEquals(1.5f, SPUtils.get(context, "f", 0f));
        assertEquals(1700000000123L, SPUtils.get(context, "l", 0L));
        // The double default reads 36.6 back as a Double.
        assertEquals(36.6, SPUtils.get(context, "d", 0.0));
        // An unsupported default reads nothing.
        assertNull(SPUtils.get(context, "s", new Object()));
    }

    @Test
    public void missingKeysGiveTheDefaultAndFilesAreSeparate() {
        // This put writes into the file "FIRMWARE_INFO"; the next lines show that getFromFile sees
        // the key there and the default file does not.
        SPUtils.put(context, "FIRMWARE_INFO", "FIRMWARE_CODE", "12");
        assertEquals("12", SPUtils.getFromFile(context, "FIRMWARE_INFO", "FIRMWARE_CODE", "0"));
        assertEquals("0", SPUtils.get(context, "FIRMWARE_CODE", "0"));

        // clear empties only the named file, so the lookup falls back to its default "-1".
        SPUtils.clear(context, "FIRMWARE_INFO");
        assertEquals("-1", SPUtils.getFileValue(context, "FIRMWARE_INFO", "FIRMWARE_CODE", "-1"));
    }

    @Test
    public void stringListsRoundTripAndDefaultWhenAbsent() {
        List<String> fallback = new ArrayList<>();
        // When the key is absent, the fallback list itself is returned.
        assertEquals(fallback, SPUtils.getList(context, "menstrual_history", fallback));

        SPUtils.putList(context, "menstrual_history", Arrays.asList("2024-01-02", "2024-01-30"));
        // The list keeps its order when read back.
        assertEquals(Arrays.asList("2024-01-02", "2024-01-30"), SPUtils.getList(context, "menstrual_history", fallback));
    }
}
