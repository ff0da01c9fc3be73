/*
 * Tests DialfacePresenter's market and history against a StoreServer seeded with two watch faces:
 * a free one with the older createTime and a paid one with the newer. The view appends each market
 * list to lists so successive loads can be compared, counts request failures and keeps the
 * collected list. A firmware code is stored in preferences before any presenter runs. One test
 * loads the market, orders the paid face through the API and reloads to show it is still not
 * bought. The other reports an install and loads the history.
 */
package com.cylalia.lib_core.mvp.presenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.cylalia.lib_core.bean.dao.WatchFaceData;
import com.cylalia.lib_core.bean.dial.DialBean;
import com.cylalia.lib_core.bean.pay.AliPayInfo;
import com.cylalia.lib_core.common.UserOperationManager;
import com.cylalia.lib_core.http.BaseEntity;
import com.cylalia.lib_core.http.bean.ServerThemeHomeBean;
import com.cylalia.lib_core.tool.SPUtils;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import mvp.contract.DialfaceView;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The market lists the server's watch faces, newest first, free ones the user's;
 * an Alipay order for a paid face is one no payment service pays, so the face stays
 * locked; the history lists the faces the user installed.
 */
@RunWith(RobolectricTestRunner.class)
public class DialfacePresenterTest {

    private StoreServer store;
    /**
     * Holds one entry per onMarketDialList call, in call order: index 0 is the first load and
     * index 1 the reload after the order.
     */
    private final List<List> lists = new ArrayList<>();
    private int failures;
    private List collected;

    private final DialfaceView view = new DialfaceView() {
        @Override public void onDialDataList(List datas) { collected = datas; }
        @Override public void onDialInfo(DialBean bean) { }
        @Override public void onDownloadFailed() { }
        @Override public void onDownloadSuccess(String path) { }
        @Override public void onLoadComplete() { }
        @Override public void onMarketDialList(List datas) { lists.add(datas); }
        @Override public void onNetworkError() { }
        @Override public void onRequestFailed() { failures++; }
        @Override public void onRequestStart() { }
        @Override public void onRequestSuccess() { }
        @Override public void onSaveSuccess() { }
        @Override public void onStatusChanged(int status) { }
        @Override public void onThemeHomeLoaded(ServerThemeHomeBean serverThemeHomeBean) { }
        @Override public void onWatchFaceList(List datas) { }
        @Override public void hideLoading() { }
        @Override public void showMessage(String msg) { }
        @Override public Context getViewContext() { return RuntimeEnvironment.getApplication(); }
    };

    @Before
    public void setUp() throws Exception {
        store = new StoreServer();
        Path faces = Files.createDirectories(store.dataDir.resolve("watchfaces"));
        // An amount of 0 makes face 101 free, and its createTime of 1000 is the older of the two.
        Files.writeString(faces.resolve("101.json"), "{\"id\":101,\"name\":\"Classic\",\"amount\":0,\"createTime\":1000}");
        // Face 102 costs 199 and has createTime 2000, so it comes first in the newest-first list.
        Files.writeString(faces.resolve("102.json"), "{\"id\":102,\"name\":\"Nebula\",\"amount\":199,\"createTime\":2000}");
        store.signIn("mia@example.org");
        // The bound watch's firmware code (the market sends it with its queries).
        SPUtils.put(RuntimeEnvironment.getApplication(), "FIRMWARE_INFO", "FIRMWARE_CODE", "10");
    }

    @After
    public void tearDown() {
        store.stop();
    }

    @Test
    public void theMarketListsTheFacesAndAnOrderedFaceStaysLocked() {
        DialfacePresenter presenter = new DialfacePresenter(view);
        presenter.loadNewDialfaces();

        assertEquals(0, failures);
        // The view hands over a raw List, which is assigned unchecked to the element type the
        // assertions need.
        List<WatchFaceData> faces = lists.get(0);
        assertEquals(2, faces.size());
        // Newest first: createTime 2000 beats 1000, so the paid face 102 leads.
        assertEquals(102, faces.get(0).getId());
        // The paid face is not yet bought, while the free face 101 below is reported as bought.
        assertFalse(faces.get(0).isBuyed());
        assertTrue(faces.get(1).isBuyed());

        // The order uses the token of the same signed-in user the presenter acts for, so the
        // reload below sees this user's state after the order.
        BaseEntity<AliPayInfo> order = store.api.payAliCreate(UserOperationManager.get().getToken(), RequestBody.create(
                MediaType.parse("application/json;charset=utf-8"), "{\"watchFaceId\":102,\"amount\":199,\"from\":\"gp\"}")).blockingFirst();
        // The order itself succeeds, yet placing it must not unlock the face.
        assertTrue(order.isSuccess());

        presenter.loadNewDialfaces();
        // lists.get(1) is the reload; its first item is still 102, because the order does not
        // change createTime.
        assertFalse(((WatchFaceData) lists.get(1).get(0)).isBuyed());
    }

    @Test
    public void theHistoryListsTheInstalledFaces() {
        // Reports face 101 as installed for the current user and waits for the reply before the
        // history is loaded.
        store.api.dialInstallSucceedUpload(UserOperationManager.get().getToken(), RequestBody.create(
                MediaType.parse("application/json;charset=utf-8"), "{\"watchFaceNo\":101}")).blockingFirst();

        new DialfacePresenter(view).loadCollectedDials(true);

        assertEquals(0, failures);
        // Only face 101, the one reported installed, may appear; face 102 was never installed.
        assertEquals(1, collected.size());
        assertEquals(101, ((WatchFaceData) collected.get(0)).getId());
    }
}
