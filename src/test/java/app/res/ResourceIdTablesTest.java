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
}
