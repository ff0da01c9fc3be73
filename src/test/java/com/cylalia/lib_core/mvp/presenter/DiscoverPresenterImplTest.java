/*
 * Checks that DiscoverPresenterImpl passes the server's discover items to the view. setUp writes
 * two items into the StoreServer's discover folder and signs a user in. The view counts errors and
 * keeps the last list it receives. The test loads with an empty DiscoverItemRequest and expects
 * both items, with the walk item first.
 */
package com.cylalia.lib_core.mvp.presenter;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Context;

import com.cylalia.lib_core.http.bean.DiscoverItemRequest;
import com.cylalia.lib_core.http.bean.HealthIntroduceInfo;

import contract.DiscoverView;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The discover feed: the server's discover items reach the feed through
 * DiscoverPresenterImpl and DiscoverRepository.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DiscoverPresenterImplTest {

    private StoreServer store;
    private List items;
    /**
     * Counts showDiscoverError calls; the test requires zero.
     */
    private int errors;

    private final DiscoverView view = new DiscoverView() {
        @Override public void showDiscoverError() { errors++; }
        @Override public void showDiscoverItems(List list) { items = list; }
        @Override public void showHealthIntroduce(HealthIntroduceInfo info) { }
        @Override public void showHealthIntroduceError() { }
        @Override public void hideLoading() { }
        @Override public void showMessage(String msg) { }
        @Override public Context getViewContext() { return RuntimeEnvironment.getApplication(); }
    };

    @Before
    public void setUp() throws Exception {
        store = new StoreServer();
        Path discover = Files.createDirectories(store.dataDir.resolve("discover"));
        // The file names sort a- before b-, and the assertion below expects the walk item first.
        Files.writeString(discover.resolve("a-walk.json"), "{\"title\":\"Evening walk\"}");
        Files.writeString(discover.resolve("b-sleep.json"), "{\"title\":\"Sleep better\"}");
        store.signIn("dora@example.org");
    }

    @After
    public void tearDown() {
        store.stop();
    }

    @Test
    public void theFeedShowsTheServersDiscoverItems() {
        // The request has no fields set. The items are read on the next lines, so they must arrive
        // before loadDiscoverItems returns.
        new DiscoverPresenterImpl(view).loadDiscoverItems(new DiscoverItemRequest());

        assertEquals(0, errors);
        assertEquals(2, items.size());
        // Items arrive as maps of their JSON fields, so the title is read by key.
        assertEquals("Evening walk", ((Map) items.get(0)).get("title"));
    }
}
