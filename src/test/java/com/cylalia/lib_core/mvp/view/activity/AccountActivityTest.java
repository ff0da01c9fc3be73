/*
 * Builds AccountActivity, clicks the name row and checks, through the activity's shadow, that the
 * next intent it started targets UserInfoActivity.
 */
package com.cylalia.lib_core.mvp.view.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import app.res.ViewIds;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AccountActivityTest {

    /** The account screen leads to the profile's editing. */
    @Test
    public void theNameOpensTheProfile() {
        AccountActivity account = Robolectric.buildActivity(AccountActivity.class).setup().get();
        // performClick runs the listener synchronously, so the started intent is already recorded
        // when read on the next line.
        account.findViewById(ViewIds.details_name).performClick();
        assertEquals(UserInfoActivity.class.getName(), shadowOf(account).getNextStartedActivity().getComponent().getClassName());
    }
}
