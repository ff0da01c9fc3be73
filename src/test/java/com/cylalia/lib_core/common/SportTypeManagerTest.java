/*
 * Checks the sport type manager's icon fallback, and the round trip from a type to its tab's
 * category index and back to that tab's sub-type list.
 */
package com.cylalia.lib_core.common;

import static org.junit.Assert.assertEquals;

import app.res.DrawableRes;

import org.junit.Test;

public class SportTypeManagerTest {

    @Test
    public void aTypeWithoutItsOwnIconTakesItsGroupsAndEveryTypeOpensATabThatListsIt() {
        SportTypeManager manager = SportTypeManager.getInstance();
        assertEquals(DrawableRes.st_sport_tab_4_58, (int) manager.getSportTabResId(4));
        // Types 4 and 58 must give the same tab drawable; this is how the test shows that a type
        // without an icon of its own borrows its group's.
        assertEquals(DrawableRes.st_sport_tab_4_58, (int) manager.getSportTabResId(58));

        // the workout service records a type under the first sub-type of the tab holding it
        for (int type : new int[]{2, 43, 3, 1, 11, 58}) {
            int[] subTypes = manager.getSubTypes(manager.getCategoryIndex(type));
            boolean listed = false;
            for (int subType : subTypes) {
                // The OR-assignment keeps listed true once any sub-type matches, so later
                // non-matching entries can't reset it.
                listed |= subType == type;
            }
            assertEquals("type " + type, true, listed);
        }
    }
}
