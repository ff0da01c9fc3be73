/*
 * Serves themes from a local StoreServer and checks the theme detail screen, the theme home and
 * the owned themes list. setUp writes one priced theme with two preview images and signs a user
 * in. The first test loads that theme through ThemePresenter, opens its screen from the intent
 * ThemeInfoActivity.launch starts, and walks through the preview viewer and the buy flow. The
 * second test adds another theme and a banner, then checks the home's grid, the intent it opens
 * for a theme, and the mine list.
 */
package com.cylalia.lib_core.mvp.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.cylalia.lib_core.R;
import com.cylalia.lib_core.bean.theme.ThemeData;
import com.cylalia.lib_core.bean.theme.ThemeInfo;
import com.cylalia.lib_core.bean.theme.ThemeMineData;
import com.cylalia.lib_core.mvp.presenter.StoreServer;
import com.cylalia.lib_core.mvp.presenter.ThemePresenter;
import com.lxj.xpopup.core.ImageViewerPopupView;

import java.nio.file.Files;
import java.nio.file.Path;

import mvp.contract.ThemeView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** A theme's screen: the server's theme with its preview faces and price; buying leaves it unpaid. */
@RunWith(RobolectricTestRunner.class)
public class ThemeInfoActivityTest {

    private StoreServer store;
    /**
     * Set by the view callback when the presenter's load succeeds.
     */
    private ThemeData loaded;

    @Before
    public void setUp() throws Exception {
        store = new StoreServer();
        Path themes = Files.createDirectories(store.dataDir.resolve("themes"));
        // An amount of 300 appears on screen as $3.00, so the screen treats the amount as
        // hundredths of the currency unit.
        Files.writeString(themes.resolve("gold.json"), "{\"id\":8,\"title\":\"Gold\",\"amount\":300,\"buyType\":2,"
                + "\"currency\":\"$\",\"androidPack\":\"gold.zip\",\"descImg\":[\"face1.png\",\"face2.png\"]}");
        store.signIn("theo@example.org");
    }

    @After
    public void tearDown() {
        store.stop();
    }

    @Test
    public void aThemeShowsItsFacesAndPriceAndBuyingLeavesItUnpaid() {
        new ThemePresenter(new ThemeView() {
            @Override public void onThemeLoaded(ThemeData themeData) { loaded = themeData; }
            @Override public void onThemeFailed() { }
            @Override public void onThemeMineLoaded(ThemeMineData themeMineData) { }
            @Override public void onThemeMineFailed() { }
            @Override public void hideLoading() { }
            @Override public void showMessage(String msg) { }
            @Override public Context getViewContext() { return RuntimeEnvironment.getApplication(); }
        }).loadTheme();
        // The test reads loaded as soon as loadTheme returns, so it depends on the callback having
        // already run. The theme used is the first skin of the first category.
        ThemeInfo gold = (ThemeInfo) loaded.getCategory().get(0).getThemeSkins().get(0);
        // launch starts the activity from the application context, so the intent is taken from the
        // application's shadow.
        ThemeInfoActivity.launch(RuntimeEnvironment.getApplication(), gold);
        Intent open = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();

        // visible() attaches the window, so the decor view can take the viewer added below.
        ThemeInfoActivity screen = Robolectric.buildActivity(ThemeInfoActivity.class, open).setup().visible().get();
        assertEquals("Gold", ((TextView) screen.findViewById(R.id.tv_theme_name)).getText().toString());
        ViewPager faces = screen.findViewById(R.id.vp_preview);
        assertEquals(2, faces.getAdapter().getCount());
        assertEquals("$3.00", ((TextView) screen.findViewById(R.id.tv_pay)).getText().toString());

        // a tapped face opens the viewer over the screen
        faces.measure(0, 0);
        // The pager is given a size so that it creates its page views before a page's image is
        // tapped.
        faces.layout(0, 0, 1080, 1200);
        faces.getChildAt(0).findViewById(R.id.iv_pic).performClick();
        ViewGroup decor = (ViewGroup) screen.getWindow().getDecorView();
        // The viewer is added as the decor view's last child, on top of the screen.
        assertTrue(decor.getChildAt(decor.getChildCount() - 1) instanceof ImageViewerPopupView);

        // buying opens the pay choice; nothing pays, so the theme stays to buy
        screen.findViewById(R.id.tv_pay).performClick();
        // Buying opens a dialog and shows the pay panel, but with no payment made the theme's
        // bought flag stays false.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.rl_pay).getVisibility());
        assertFalse(screen.themeInfo.isBuyed());
    }

    /** The theme home: the server's banner and themes; a theme opens its screen, "mine" lists the owned ones. */
    @Test
    public void theThemeHomeShowsTheServersThemesAndOpensOne() throws Exception {
        Path themes = store.dataDir.resolve("themes");
        // A theme with no amount is added next to the priced one, and the banner refers to the
        // priced theme by its id, 8.
        Files.writeString(themes.resolve("plain.json"), "{\"id\":9,\"title\":\"Plain\",\"usedImg\":\"plain.png\"}");
        Path banners = Files.createDirectories(store.dataDir.resolve("banners"));
        Files.writeString(banners.resolve("b1.json"), "{\"img\":\"gold.png\",\"themeSkinId\":8}");

        ThemeActivity home = Robolectric.buildActivity(ThemeActivity.class).setup().visible().get();
        RecyclerView categories = home.findViewById(R.id.rcy_theme);
        categories.measure(0, 0);
        categories.layout(0, 0, 1080, 1920);
        // The first child of the category list is itself a list holding both skins, with the
        // priced theme first.
        RecyclerView skins = (RecyclerView) categories.getChildAt(0);
        assertEquals(2, skins.getAdapter().getItemCount());
        skins.measure(0, 0);
        skins.layout(0, 0, 1080, 1920);
        assertEquals("Gold", ((TextView) skins.getChildAt(0).findViewById(R.id.tv_title)).getText().toString());
        // Tapping the second skin starts the detail screen, with the theme passed as a
        // Serializable under "data".
        skins.getChildAt(1).performClick();
        Intent open = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("Plain", ((ThemeInfo) open.getSerializableExtra("data")).getTitle());

        // tv_right2 opens the mine screen, whose list holds the owned themes; only the theme
        // without a price is expected there.
        home.findViewById(R.id.tv_right2).performClick();
        ThemeMineActivity mine = Robolectric.buildActivity(ThemeMineActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        ListView owned = mine.findViewById(R.id.lv_theme);
        assertEquals(1, owned.getAdapter().getCount());
        assertEquals("Plain", owned.getAdapter().getItem(0));
    }
}
