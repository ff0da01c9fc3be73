/*
 * Drives the account manager singleton's sync state through its setters and checks which listener
 * callbacks fire and what the getters report. Both tests use the same shared instance. Each ends
 * by clearing the sync state (logout or resetSync) and removing its listener, so nothing from one
 * test reaches the next.
 */
package com.cylalia.lib_core.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class AccountManagerTest {

    @Test
    public void aSyncStartsOnceAndSignOutEndsIt() {
        // A one-element array lets the anonymous listener, which may only capture effectively
        // final locals, count its calls.
        int[] starts = {0};
        AccountManager manager = AccountManager.getInstance();
        manager.setOnSynDataListener(new AccountManager.SynDataListener() {
            @Override
            public void onSynStart() {
                starts[0]++;
            }

            @Override
            public void onSynStepSuccess() {
            }

            @Override
            public void onSynSleepSuccess() {
            }

            @Override
            public void onSynHeartSuccess() {
            }
        });

        manager.setSynRunning(true);
        // Mode 4 is the value the test later reads back from getSyncStep, and it is expected to
        // make isSyncDisabled report true.
        manager.setSynMode(4);
        // A second start while running is not a new sync.
        manager.setSynRunning(true);
        assertEquals(1, starts[0]);
        assertTrue(manager.isSyncing());
        assertTrue(manager.isSyncDisabled());
        assertEquals(4, manager.getSyncStep());

        manager.logout();
        assertFalse(manager.isSyncing());
        assertEquals(0, manager.getSyncStep());
        // Detaches the listener so later uses of the singleton don't call into this test's
        // counter.
        manager.setOnSynDataListener(null);
    }

    @Test
    public void eachSyncedStageIsToldToTheListener() {
        StringBuilder told = new StringBuilder();
        AccountManager manager = AccountManager.getInstance();
        manager.setOnSynDataListener(new AccountManager.SynDataListener() {
            @Override
            public void onSynStart() {
            }

            @Override
            public void onSynStepSuccess() {
                told.append("step ");
            }

            @Override
            public void onSynSleepSuccess() {
                told.append("sleep ");
            }

            @Override
            public void onSynHeartSuccess() {
                told.append("heart ");
            }
        });

        manager.setSynRunning(true);
        // Modes 1 to 5 are fed in order, and the expected string allows exactly three callbacks in
        // step, sleep, heart order; the other two modes must tell the listener nothing.
        for (int step = 1; step <= 5; step++) {
            manager.setSynMode(step);
        }
        assertEquals("step sleep heart ", told.toString());
        // Clears the sync state on the shared singleton so later tests don't see a sync still
        // running.
        manager.resetSync();
        manager.setOnSynDataListener(null);
    }
}
