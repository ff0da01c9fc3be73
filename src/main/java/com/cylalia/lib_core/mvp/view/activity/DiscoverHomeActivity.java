/*
 * Shows discover tabs as two linked pagers: a carousel-style ViewPager2 of tab indicators above a
 * ViewPager of content fragments. Tabs arrive as a parcelable list in the launching intent and are
 * filtered to types 1 through 5. Each kept tab yields exactly one fragment chosen by its type, so
 * both pagers share the same length and order. The pagers keep each other in step through
 * page-change listeners, and both start on the tab matching the intent's type and id. initData
 * reads the pager fields, so they must already be bound by initEvent.
 */
package com.cylalia.lib_core.mvp.view.activity;

import app.res.ColorRes;
import app.res.LayoutRes;
import app.res.ViewIds;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;

import androidx.viewpager.widget.ViewPager;
import androidx.viewpager2.widget.ViewPager2;

import com.gyf.immersionbar.ImmersionBar;
import com.cylalia.lib_core.adapter.DiscoverIndAdapter;
import com.cylalia.lib_core.adapter.DiscoverViewPagerAdapter;
import com.cylalia.lib_core.base.BaseBluetoothDataActivity;
import com.cylalia.lib_core.bean.course.CourseData;
import com.cylalia.lib_core.bean.course.WarmUpDetail;
import com.cylalia.lib_core.common.AppNavigator;
import com.cylalia.lib_core.http.bean.ActionList;
import com.cylalia.lib_core.http.bean.DiscoverBreathInfo;
import com.cylalia.lib_core.http.bean.DiscoverIndex;
import com.cylalia.lib_core.http.bean.DiscoverResponse;
import com.cylalia.lib_core.http.bean.DiscoverTab;
import com.cylalia.lib_core.http.bean.HealthIntroduceInfo;
import com.cylalia.lib_core.http.bean.PlanDetail;
import com.cylalia.lib_core.http.bean.SleepMusicInfo;
import com.cylalia.lib_core.mvp.presenter.DiscoverPresenter;
import com.cylalia.lib_core.tool.LogUtils;

import java.util.ArrayList;
import java.util.List;

import mvp.contract.ActionView;
import mvp.contract.CourseView;

public class DiscoverHomeActivity extends BaseBluetoothDataActivity<ActionView> implements CourseView {

    private ImageButton backButton;
    private ViewPager2 indicatorPager;
    private ViewPager contentPager;
    /**
     * Raw list of DiscoverTab items from the intent; it is null when extras exist but carry no
     * "tab" entry, which is why initData checks it before use.
     */
    private List tabs;
    private final ArrayList fragments = new ArrayList<>();
    private DiscoverIndAdapter indAdapter;
    /**
     * Type and union id of the tab to open first; both default to 0 when the intent omits them.
     */
    private int tabType;
    private int tabId;
    /**
     * Start position; it stays 0 when no tab matches, and is later shifted by a multiple of the
     * tab count.
     */
    private int currentIndex = 0;

    /**
     * Copies the launch extras into tabType, tabId and tabs, falling back to an empty list when
     * there is no intent or no extras bundle.
     */
    private void readIntent() {
        Intent intent = getIntent();
        if (intent != null) {
            this.tabType = intent.getIntExtra("type", 0);
            this.tabId = intent.getIntExtra("id", 0);
            Bundle extras = intent.getExtras();
            if (extras != null) {
                this.tabs = extras.getParcelableArrayList("tab");
            } else {
                tabs = new ArrayList<>();
            }
        } else {
            tabs = new ArrayList<>();
        }
    }

    @Override
    protected ActionView createPresenter() {
        return new DiscoverPresenter(this);
    }

    @Override
    protected int getLayoutId() {
        return LayoutRes.activity_discover_home;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // 读取意图中的数据
        readIntent();

        if (tabs != null) {
            // Walks backwards so removing index i never shifts an element that has not been
            // checked yet; tabs with a type outside 1..5 would get no fragment, so dropping them
            // keeps the indicator and content lists aligned.
            for (int i = tabs.size() - 1; i >= 0; i--) {
                int type = ((DiscoverTab) tabs.get(i)).getType();
                if (type < 1 || type > 5) {
                    tabs.remove(i);
                }
            }
        }

        // 初始化适配器
        indAdapter = new DiscoverIndAdapter(context, tabs);
        indicatorPager.setAdapter(indAdapter);
        // Keeping three pages on each side attached lets the page transformer scale and shift
        // neighbouring indicators that are still on screen.
        indicatorPager.setOffscreenPageLimit(3);
        indicatorPager.setPageTransformer((page, position) -> {
            transformPage(page, position);
        });

        if (tabs != null) {
            for (int i = 0; i < tabs.size(); i++) {
                DiscoverTab discoverTab = (DiscoverTab) tabs.get(i);
                LogUtils.log("hq", discoverTab.toString());
                // Later matches overwrite earlier ones, so if several tabs share the type and id,
                // the last one becomes the start page.
                if (discoverTab.getType() == tabType && discoverTab.getTypeUnionId() == tabId) {
                    currentIndex = i;
                }
                // Type 1 picks the styled variant when styleType is 1, and types 3 and 4 share one
                // fragment factory.
                switch (discoverTab.getType()) {
                    case 1:
                        if (discoverTab.getStyleType() == 1) {
                            fragments.add(AppNavigator.getInstance().newStyledTypeOneFragment(discoverTab.getType(), discoverTab.getTypeUnionId()));
                        } else {
                            fragments.add(AppNavigator.getInstance().newTypeOneFragment(discoverTab.getType(), discoverTab.getTypeUnionId()));
                        }
                        break;
                    case 2:
                        fragments.add(AppNavigator.getInstance().newTypeTwoFragment(discoverTab.getType(), discoverTab.getTypeUnionId()));
                        break;
                    case 3:
                    case 4:
                        fragments.add(AppNavigator.getInstance().newTypeThreeFourFragment(discoverTab.getType(), discoverTab.getTypeUnionId()));
                        break;
                    case 5:
                        fragments.add(AppNavigator.getInstance().newTypeFiveFragment());
                        break;
                    default:
                        break;
                }
            }
        }

        DiscoverViewPagerAdapter adapter = new DiscoverViewPagerAdapter(getSupportFragmentManager(), fragments);
        contentPager.setAdapter(adapter);

        // Indicator selection drives the content pager, and the content listener below drives the
        // indicator back, so a swipe on either keeps both on the same position.
        indicatorPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                contentPager.setCurrentItem(position);
            }
        });
        // Adds 500 times the tab count, which is a multiple of the count, so the remainder is
        // unchanged: with 4 tabs and a match at 2, the start becomes 2 + 2000 = 2002, and 2002 % 4
        // is still 2.
        currentIndex += fragments.size() * 500;
        indicatorPager.setCurrentItem(currentIndex);
        contentPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                indicatorPager.setCurrentItem(position);

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Both pagers receive the same shifted start position.
        contentPager.setCurrentItem(currentIndex);
    }

    @Override
    public void initStatusBar() {
        super.initStatusBar();
        immersionBar = ImmersionBar.with(this);
        immersionBar.statusBarDarkFont(true).navigationBarColor(ColorRes.color_write).navigationBarDarkIcon(true);
        immersionBar.init();
    }

    @Override
    public boolean isImmersionEnabled() {
        return true;
    }

    @Override
    public boolean isToolbarVisible() {
        return false;
    }

    @Override
    protected void initEvent() {
        // Binds the back button and both pagers; initData dereferences the pager fields, so this
        // lookup has to happen before it runs.
        backButton = (ImageButton) findViewById(ViewIds.ib_back);
        backButton.setOnClickListener(this);
        indicatorPager = (ViewPager2) findViewById(ViewIds.vp_ind);
        contentPager = (ViewPager) findViewById(ViewIds.vp_container);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Only the back button is handled here, and it closes the screen.
        if (v.getId() == ViewIds.ib_back) {
            finish();
        }
    }

    /**
     * 定义滑动动画
     */
    private static void transformPage(View page, float position) {
        // Position is the page's offset from the centre in page widths: at 0 the page is full
        // size, and at ±1 it is scaled to 1 - 0.3 = 0.7.
        float scaleFactor = 0.3f;  // 调整这个因子来控制缩小的程度
        float scale = 1 - Math.abs(position) * scaleFactor;
        page.setScaleX(scale);
        page.setScaleY(scale);
        // Shifting against the offset pulls neighbours toward the centre: for a 300 px page at
        // position 1, the translation is -200 px, so it overlaps the current page.
        page.setTranslationX(position * -page.getWidth() / 1.5f);
        View contentText = page.findViewById(ViewIds.tv_name);
        // The tab name fades with distance, fully opaque at 0 and transparent at ±1; every
        // indicator page layout must contain tv_name.
        contentText.setAlpha(1 - Math.abs(position));
    }

    /**
     * The CourseView callbacks below are empty: the screen is built entirely from the intent's
     * tabs and does not react to presenter results.
     */
    @Override
    public void showDiscoverIndex(DiscoverIndex data) {

    }

    @Override
    public void showHealthIntro(HealthIntroduceInfo data) {

    }

    @Override
    public void showDiscoverList(ArrayList data) {

    }

    @Override
    public void showSleepMusic(SleepMusicInfo data) {

    }

    @Override
    public void showWarmUp(WarmUpDetail data) {

    }

    @Override
    public void showPlanDetail(PlanDetail data) {

    }

    @Override
    public void showActionList(ActionList data) {

    }
    @Override
    public void showBreathInfo(DiscoverBreathInfo data) {

    }

    @Override
    public void showDiscoverResponse(DiscoverResponse response) {

    }

    @Override
    public void showCourseEmpty() {

    }

    @Override
    public void showCourseTimeout() {

    }

    @Override
    public void showCourseError() {

    }
    @Override
    public void showCourseLoading() {

    }

    @Override
    public void hideCourseLoading() {

    }


    @Override
    public void showCourseList(List bleOpData) {

    }

    @Override
    public void showCourse(CourseData response) {

    }

    @Override
    public void refreshCourse() {

    }

    @Override
    public void finishCourse() {

    }

    @Override
    public void clearCourse() {

    }

    @Override
    public void resumeCourse() {

    }


    @Override
    public void hideCourseError() {

    }
}
