/*
 * Theme store screen with a banner carousel above a list of theme categories. Choosing a banner
 * page loads its image with Glide, passes it through ImageUtils.process and shows the result as
 * the background; clicking a banner or a category item opens ThemeInfoActivity for the matching
 * skin. Each onResume calls presenter.loadTheme, and onThemeLoaded refills banners and categories
 * in place, then rebuilds the pager or refreshes the category adapter. Both lists are shared with
 * their views, so initEvent must have created them before data arrives.
 */
package com.cylalia.lib_core.mvp.view.activity;

import app.res.ColorRes;
import app.res.LayoutRes;
import app.res.ViewIds;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.BitmapTransitionOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.cylalia.lib_core.adapter.ThemeBannerAdapter;
import com.cylalia.lib_core.adapter.ThemeCategoryAdapter;
import com.cylalia.lib_core.bean.theme.ThemeBanner;
import com.cylalia.lib_core.bean.theme.ThemeCategory;
import com.cylalia.lib_core.bean.theme.ThemeData;
import com.cylalia.lib_core.bean.theme.ThemeInfo;
import com.cylalia.lib_core.tool.AppUtils;
import com.cylalia.lib_core.tool.ImageUtils;
import com.cylalia.lib_core.widgets.blurview.BlurView;
import com.zhpan.bannerview.BannerViewPager;
import com.zhpan.indicator.IndicatorView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 主题
 */
public class ThemeActivity extends ThemeBaseActivity {
    private RelativeLayout rootLayout;
    private ImageButton backButton;
    private TextView rightText;
    private ImageView backgroundImage;
    private BannerViewPager bannerPager;
    private ThemeBannerAdapter bannerAdapter;
    /**
     * Passed to the pager through create; onThemeLoaded refills it in place and setupBanner hands
     * it over again.
     */
    private List banners = new ArrayList<>();
    private RecyclerView categoryRecycler;
    /**
     * Created in initEvent and given to ThemeCategoryAdapter. onThemeLoaded clears and refills
     * this same object, so it depends on initEvent having run.
     */
    private List categories;
    private ThemeCategoryAdapter categoryAdapter;
    private IndicatorView indicatorView;
    private BlurView blurView;

    public static void start(Context context) {
        context.startActivity(new Intent(context, ThemeActivity.class));
    }

    @Override
    protected int getLayoutId() {
        return LayoutRes.activity_theme;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    @Override
    protected void initStatusBar() {
        super.initStatusBar();
        // Dark status-bar icons on the ColorRes.color_write colour, with fitsSystemWindows set.
        immersionBar.statusBarDarkFont(true).statusBarColor(ColorRes.color_write).fitsSystemWindows(true).init();
    }

    @Override
    protected void initEvent() {
        rootLayout = findViewById(ViewIds.layout_root);
        backButton = findViewById(ViewIds.ib_back2);
        rightText = findViewById(ViewIds.tv_right2);
        backgroundImage = findViewById(ViewIds.iv_img);
        bannerPager = findViewById(ViewIds.banner);
        indicatorView = findViewById(ViewIds.indicator);
        blurView = findViewById(ViewIds.blurview);
        bannerAdapter = new ThemeBannerAdapter();
        bannerPager.setAdapter(bannerAdapter);
        // Sizes given in dp and converted to pixels; setupBanner repeats the same values when the
        // banners are rebuilt.
        int largeSize = (int) AppUtils.dp2px(15f);
        int margin = (int) AppUtils.dp2px(7f);
        int sideMargin = (int) AppUtils.dp2px(16f);
        int pageVisibleWidth = (int) AppUtils.dp2px(38f);
        // The time a page change scrolls, in milliseconds.
        int scrollDuration = 800;
        bannerPager
                .setPageMargin(sideMargin)
                .setScrollDuration(scrollDuration)
                .setRevealWidth(pageVisibleWidth)
                .setPageStyle(8, 0.8f)
                .setInterval(5000)
                .setRoundCorner(8)
                .setIndicatorView(indicatorView)
                .setIndicatorStyle(4)
                .setIndicatorSliderGap(margin)
                .setIndicatorSlideMode(3)
                .setIndicatorSliderRadius(margin)
                .setIndicatorSliderColor(Color.parseColor("#3355DFA6"), Color.parseColor("#55DFA6"))
                .setIndicatorSliderWidth(margin, largeSize);
        // Builds the pager from banners, which is still empty on the first run; setupBanner calls
        // create again once data has loaded.
        bannerPager.create(banners);
        bannerPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                // Skips positions past the current list, because the page list can change after a
                // page was chosen.
                if (banners != null && position < banners.size()) {
                    ThemeBanner data = (ThemeBanner) banners.get(position);
                    // Loads the image as a Bitmap with a cross-fade, then runs it through
                    // ImageUtils.process before showing it in backgroundImage.
                    Glide.with(context).asBitmap().load(data.getImg()).transition(BitmapTransitionOptions.withCrossFade()).into(new SimpleTarget() {
                        @Override
                        public void onResourceReady(Object resource, Transition transition) {
                            showBitmap((Bitmap) resource, transition);
                        }

                        public void showBitmap(Bitmap bitmap, Transition transition) {
                            Bitmap processedBitmap = ImageUtils.process(bitmap);
                            backgroundImage.setImageBitmap(processedBitmap);
                        }
                    });
                }
            }
        });
        bannerPager.setOnPageClickListener((view, position) -> onBannerClick(view, position));


        categoryRecycler = findViewById(ViewIds.rcy_theme);
        categories = new ArrayList<>();
        categoryAdapter = new ThemeCategoryAdapter(context, categories);
        // The layout manager reports that it cannot scroll vertically, so this list never scrolls
        // by itself.
        categoryRecycler.setLayoutManager(new LinearLayoutManager(context) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        });
        categoryRecycler.setAdapter(categoryAdapter);

        categoryAdapter.setOnItemClickListener(new ThemeCategoryAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int categoryIndex, int skinIndex) {
                // Checks the category index, a null category, the skin list and the skin index
                // before opening a skin, so a stale click does nothing.
                if (categories != null && categoryIndex < categories.size()) {
                    ThemeCategory category = (ThemeCategory) categories.get(categoryIndex);
                    if (category != null) {
                        List skins = category.getThemeSkins();
                        if (skins != null && skinIndex < skins.size()) {
                            ThemeInfo skin = (ThemeInfo) skins.get(skinIndex);
                            ThemeInfoActivity.launch(context, skin);
                        }
                    }
                }
            }
        });
        backButton.setOnClickListener(this);
        rightText.setOnClickListener(this);
    }

    @Override
    public boolean isToolbarVisible() {
        return false;
    }

    /**
     * Searches every category's skins in order for the banner's themeSkinId and opens the first
     * match. The found flag also ends the outer loop, so a match in the second category's third
     * skin stops the search there. With no match nothing is opened.
     */
    private void onBannerClick(View view, int position) {
        ThemeBanner item = (ThemeBanner) banners.get(position);
        int skinId = item.getThemeSkinId();
        if (categories != null) {
            boolean found = false;
            Iterator<ThemeCategory> it = categories.iterator();
            while (it.hasNext()) {
                ThemeCategory themeCategory = it.next();
                List childThemes = themeCategory.getThemeSkins();
                for (Iterator it1 = childThemes.iterator(); it1.hasNext(); ) {
                    ThemeInfo child = (ThemeInfo) it1.next();
                    if (child.getId() == skinId) {
                        found = true;
                        ThemeInfoActivity.launch(context, child);
                        break;
                    }
                }
                if (found) {
                    break;
                }
            }
        }

    }

    /**
     * Repeats the initEvent pager settings and calls create with the refilled banners, so the
     * pager rebuilds from the new list.
     */
    private void setupBanner() {
        int largeSize = (int) AppUtils.dp2px(15f);
        int margin = (int) AppUtils.dp2px(7f);
        int sideMargin = (int) AppUtils.dp2px(16f);
        int pageVisibleWidth = (int) AppUtils.dp2px(38f);
        int scrollDuration = 800;
        bannerPager
                .setPageMargin(sideMargin)
                .setScrollDuration(scrollDuration)
                .setRevealWidth(pageVisibleWidth)
                .setPageStyle(8, 0.8f)
                .setInterval(5000)
                .setRoundCorner(8)
                .setIndicatorView(indicatorView)
                .setIndicatorStyle(4)
                .setIndicatorSliderGap(margin)
                .setIndicatorSlideMode(3)
                .setIndicatorSliderRadius(margin)
                .setIndicatorSliderColor(Color.parseColor("#3355DFA6"), Color.parseColor("#55DFA6"))
                .setIndicatorSliderWidth(margin, largeSize);
        bannerPager.create(banners);
    }

    @Override
    public void onThemeFailed() {

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        if (id == ViewIds.ib_back2) {
            finish();
        } else if (id == ViewIds.tv_right2) {//我的
            ThemeMineActivity.start(context);
        }
    }

    /**
     * Reloads on every resume, so coming back from a detail or "mine" screen shows fresh theme
     * data.
     */
    @Override
    protected void onResume() {
        super.onResume();
        presenter.loadTheme();
    }

    /**
     * A null result changes nothing. Within a result, a null banner list or a null category list
     * leaves that part of the screen unchanged.
     */
    @Override
    public void onThemeLoaded(ThemeData data) {
        // 在这里处理成功返回的数据
        if (data != null) {

            List<ThemeBanner> bannerList = data.getBanners();
            if (bannerList != null) {
                banners.clear();
                banners.addAll(bannerList);
                setupBanner();
            }

            List<ThemeCategory> categoryList = data.getCategory();
            if (categoryList != null) {
                categories.clear();
                categories.addAll(categoryList);
                // The adapter holds categories itself, so notifying it is enough to show the new
                // contents.
                categoryAdapter.notifyDataSetChanged();
            }
        }
    }
}
