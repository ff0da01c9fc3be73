/*
 * Checks that ThemePresenter turns the test store's theme and banner records into one ThemeData
 * for the view. setUp writes two theme files and one banner file into the StoreServer's data
 * directory and signs a user in. The test then calls loadTheme once and reads what the anonymous
 * view captured in the loaded and failures fields, right after loadTheme returns. tearDown stops
 * the store, so each test starts with a new one.
 */
package com.cylalia.lib_core.mvp.presenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Application;
import android.content.Context;

import com.cylalia.lib_core.bean.theme.ThemeData;
import com.cylalia.lib_core.bean.theme.ThemeInfo;
import com.cylalia.lib_core.bean.theme.ThemeMineData;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import mvp.contract.ThemeView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The theme screen's data - the server's banners and its themes (skins) with their
 * prices - through ThemePresenter, ThemeRepository and the market service.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ThemePresenterTest {

    private StoreServer store;
    private ThemeData loaded;
    /**
     * Counts onThemeFailed calls; a successful load must leave it at zero.
     */
    private int failures;

    /**
     * Only the two theme callbacks record anything. The mine and loading callbacks are ignored,
     * and getViewContext hands out the Robolectric application.
     */
    private final ThemeView view = new ThemeView() {
        @Override public void onThemeLoaded(ThemeData themeData) { loaded = themeData; }
        @Override public void onThemeFailed() { failures++; }
        @Override public void onThemeMineLoaded(ThemeMineData themeMineData) { }
        @Override public void onThemeMineFailed() { }
        @Override public void hideLoading() { }
        @Override public void showMessage(String msg) { }
        @Override public Context getViewContext() { return RuntimeEnvironment.getApplication(); }
    };

    @Before
    public void setUp() throws Exception {
        store = new StoreServer();
        Path themes = Files.createDirectories(store.dataDir.resolve("themes"));
        Files.writeString(themes.resolve("dark.json"), "{\"id\":7,\"title\":\"Dark\",\"amount\":0}");
        Files.writeString(themes.resolve("gold.json"), "{\"id\":8,\"title\":\"Gold\",\"amount\":300}");
        Path banners = Files.createDirectories(store.dataDir.resolve("banners"));
        // The banner points at theme 8, the Gold file, so the assertion on getThemeSkinId ties the
        // banner to a listed theme.
        Files.writeString(banners.resolve("gold-banner.json"), "{\"themeSkinId\":8}");
        store.signIn("theo@example.org");
    }

    @After
    public void tearDown() {
        store.stop();
    }

    @Test
    public void loadTheme_listsTheServersThemesAndBanners() {
        new ThemePresenter(view).loadTheme();

        assertEquals(0, failures);
        assertNotNull(loaded);
        assertEquals(1, loaded.getBanners().size());
        assertEquals(8, loaded.getBanners().get(0).getThemeSkinId());
        // Both theme files end up in the first category. Dark (id 7, amount 0) is expected first
        // and Gold (id 8, amount 300) second.
        List<ThemeInfo> skins = loaded.getCategory().get(0).getThemeSkins();
        assertEquals(2, skins.size());
        assertEquals("Dark", skins.get(0).getTitle());
        assertEquals(300, skins.get(1).getAmount());
    }
}
