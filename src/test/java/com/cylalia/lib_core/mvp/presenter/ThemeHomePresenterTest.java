/*
 * Checks that ThemeHomePresenter's hideWatchFaceSettings delivers the stub server's themes, each
 * with its watch faces, to the view as a list. setUp lays out a themes folder with one theme and a
 * watchfaces folder with two faces, signs in, and stores a firmware code in preferences. The view
 * keeps the list given to showWatchFaceListItems and counts refreshWatchFaceList calls.
 */
package com.cylalia.lib_core.mvp.presenter;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Context;

import com.cylalia.lib_core.http.bean.ServerThemeHomeBean;
import com.cylalia.lib_core.http.bean.ServerWatchFaceIndexBean;
import com.cylalia.lib_core.tool.SPUtils;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import mvp.contract.WatchFaceListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The market home: the server's themes, each with its watch faces, reach the market
 * through ThemeHomePresenter and BannerRepository as a list.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ThemeHomePresenterTest {

    private StoreServer store;
    /**
     * The raw list last given to showWatchFaceListItems; its items are ServerThemeHomeBean.
     */
    private List themes;
    /**
     * How many times refreshWatchFaceList was called, which should be none.
     */
    private int refreshes;

    private final WatchFaceListView view = new WatchFaceListView() {
        @Override public void showWatchFaceListEmpty() { }
        @Override public void showWatchFaceListLoading() { }
        @Override public void showWatchFaceListItems(List infoList) { themes = infoList; }
        @Override public void showWatchFaceIndex(ServerWatchFaceIndexBean data) { }
        @Override public void showWatchFaceListAll(List watchFaceInfos) { }
        @Override public void refreshWatchFaceList() { refreshes++; }
        @Override public void hideLoading() { }
        @Override public void showMessage(String msg) { }
        @Override public Context getViewContext() { return RuntimeEnvironment.getApplication(); }
    };

    @Before
    public void setUp() throws Exception {
        store = new StoreServer();
        Path themeDir = Files.createDirectories(store.dataDir.resolve("themes"));
        Files.writeString(themeDir.resolve("space.json"), "{\"id\":1,\"themeName\":\"Space\",\"enName\":\"Space\"}");
        Path faces = Files.createDirectories(store.dataDir.resolve("watchfaces"));
        // Both faces name theme "1", matching the id of the one theme, so both belong to it.
        Files.writeString(faces.resolve("201.json"), "{\"id\":201,\"name\":\"Orbit\",\"theme\":\"1\"}");
        Files.writeString(faces.resolve("202.json"), "{\"id\":202,\"name\":\"Comet\",\"theme\":\"1\"}");
        store.signIn("tom@example.org");
        // Stores FIRMWARE_CODE "10" in the FIRMWARE_INFO preferences before the presenter runs, so
        // it is present when the presenter loads.
        SPUtils.put(RuntimeEnvironment.getApplication(), "FIRMWARE_INFO", "FIRMWARE_CODE", "10");
    }

    @After
    public void tearDown() {
        store.stop();
    }

    @Test
    public void theMarketHomeListsTheThemesWithTheirFaces() {
        new ThemeHomePresenter(view).hideWatchFaceSettings();

        // The themes arrive only through showWatchFaceListItems, with no refresh request.
        assertEquals(0, refreshes);
        assertEquals(1, themes.size());
        ServerThemeHomeBean theme = (ServerThemeHomeBean) themes.get(0);
        assertEquals("Space", theme.getThemeName());
        // The theme carries both faces from the watchfaces folder.
        assertEquals(2, theme.getWatchFaces().size());
    }
}
