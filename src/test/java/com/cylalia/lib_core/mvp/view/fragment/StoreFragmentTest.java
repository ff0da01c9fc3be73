/*
 * Checks that the store fragment, attached to a bare Robolectric activity, places exactly one
 * WebView in its web container and loads the store address held by UserOperationManager. The
 * address is set on that shared singleton before the fragment is committed and cleared after the
 * test.
 */
package com.cylalia.lib_core.mvp.view.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import androidx.fragment.app.FragmentActivity;

import app.res.ViewIds;

import com.cylalia.lib_core.common.UserOperationManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.robolectric.Shadows.shadowOf;

/**
 * The web store: the store tab opens the store address the account was given in a web
 * view inside its page.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class StoreFragmentTest {

    @After
    public void tearDown() {
        // The singleton outlives the test, so clearing the address keeps later tests from
        // inheriting it.
        UserOperationManager.get().setStoreUrl(null);
    }

    @Test
    public void theStoreAddressOpensInTheTabsWebView() {
        // Set before the commit, because the assertions follow commitNow with no further step.
        UserOperationManager.get().setStoreUrl("https://store.example.org/shop");
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        StoreFragment fragment = new StoreFragment();

        // commitNow runs synchronously, so getView is non-null on the next line.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();

        RelativeLayout container = fragment.getView().findViewById(ViewIds.rl_web);
        assertEquals(1, container.getChildCount());
        assertTrue(container.getChildAt(0) instanceof WebView);
        // The Robolectric shadow records the last URL passed to loadUrl.
        assertEquals("https://store.example.org/shop", shadowOf((WebView) container.getChildAt(0)).getLastLoadedUrl());
    }
}
