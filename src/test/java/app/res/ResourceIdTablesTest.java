/*
 * Compares the pinned resource tables in app.res with the build's R classes by reflection. The
 * first test spot-checks two entries and resolves one number back to its resource name through the
 * application's Resources. The second test walks each table's public int fields, records which
 * name holds each number, and fails on the first duplicate. Where a matching R class exists, a
 * field of the same name there must hold the same number.
 */
package app.res;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.cylalia.lib_core.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The build pins each table entry that has a resource to the table's number. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ResourceIdTablesTest {
    @Test
    public void tableIdsAreTheBuiltResourceIds() {
        assertEquals(StringResourceIds.app_name, R.string.app_name);
        assertEquals(StyleRes.AppTheme, R.style.AppTheme);
        assertEquals("app_name", RuntimeEnvironment.getApplication().getResources()
                .getResourceEntryName(StringResourceIds.app_name));
    }

    /** Two names of one table never share a number, and every name the built R holds has the table's number. */
    @Test
    public void eachTableNameIsItsOwnResource() throws Exception {
        // Pairs each table with its R class; ViewIds has none, so it is checked only for duplicate
        // numbers.
        Class<?>[][] tables = {{LayoutRes.class, R.layout.class}, {StringResourceIds.class, R.string.class},
                {DrawableRes.class, R.drawable.class}, {ColorRes.class, R.color.class}, {MipmapRes.class, R.mipmap.class},
                {StyleRes.class, R.style.class}, {ArrayRes.class, R.array.class}, {ViewIds.class, null}};
        for (Class<?>[] table : tables) {
            java.util.Map<Integer, String> names = new java.util.HashMap<>();
            for (java.lang.reflect.Field field : table[0].getFields()) {
                int value = field.getInt(null);
                // put returns the name already stored for this number, or null when the number is
                // new, which the next assertion expects.
                String other = names.put(value, field.getName());
                assertEquals(table[0].getSimpleName() + " " + field.getName() + " has the number of " + other, null, other);
                if (table[1] != null) {
                    try {
                        assertEquals(table[0].getSimpleName() + " " + field.getName(), table[1].getField(field.getName()).getInt(null), value);
                    } catch (NoSuchFieldException notBuilt) {
                        // a name no resource carries yet
                    }
                }
            }
        }
    }
}
