/*
 * Starts a minimal BaseActivity subclass with Robolectric, then checks how the base class
 * assembles its view and drives the presenter. Screen supplies a layout and a CountingPresenter,
 * and keeps the last presenter it created in a static field so the test can read the counts after
 * the activity is built. The test takes the activity through setup, a click on the back button,
 * and then pause, stop and destroy.
 */
package com.cylalia.lib_core.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Bundle;

import app.res.LayoutRes;
import app.res.StyleRes;
import app.res.ViewIds;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BaseActivityTest {

    /**
     * Counts the attach and detach calls that BaseActivity makes; each is expected once over the
     * activity's life.
     */
    static class CountingPresenter implements BasePresenter2 {
        int attached;
        int detached;

        @Override
        public void attachView() {
            attached++;
        }

        @Override
        public void detachView() {
            detached++;
        }
    }

    /**
     * Public and static so Robolectric can create it by reflection.
     */
    public static class Screen extends BaseActivity<CountingPresenter> {
        /**
         * Static because the activity, not the test, creates the presenter.
         */
        static CountingPresenter last;

        @Override
        protected CountingPresenter createPresenter() {
            last = new CountingPresenter();
            return last;
        }

        @Override
        protected int getLayoutId() {
            return LayoutRes.view_custom_toast;
        }

        @Override
        protected void initEvent() {
        }

        @Override
        protected void initData(Bundle b) {
        }
    }

    @Test
    public void aScreenShowsItsLayoutUnderTheToolbarAndItsPresenterFollowsItsLife() {
        ActivityController<Screen> controller = Robolectric.buildActivity(Screen.class);
        // The theme is set on the uncreated activity before setup runs onCreate.
        controller.get().setTheme(StyleRes.AppTheme);
        Screen screen = controller.setup().get();

        // The screen's own layout sits in the base layout's content area, below the toolbar.
        assertNotNull(screen.findViewById(ViewIds.toolbar));
        assertNotNull(screen.findViewById(ViewIds.content).findViewById(ViewIds.iv_toast));
        assertEquals(1, Screen.last.attached);

        // The toolbar's back button closes the screen.
        screen.findViewById(ViewIds.back).performClick();
        assertTrue(screen.isFinishing());

        // detachView is expected once, on destroy.
        controller.pause().stop().destroy();
        assertEquals(1, Screen.last.detached);
    }
}
