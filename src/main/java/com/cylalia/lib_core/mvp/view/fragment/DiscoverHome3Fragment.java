/*
 * Builds a discovery home screen: a looping banner plus eleven RecyclerView sections (tab grid,
 * games, novels, news, noise, courses, training plans, breathing, plans, meditation and health
 * headlines), all filled from one index response. initViews creates every adapter over a field
 * list; initData and pull-to-refresh ask the presenter for the index; showDiscoverIndex then
 * refills each list in place and notifies its adapter, so the adapters must exist before any
 * response arrives. Item clicks either open a web page directly or call a presenter request after
 * showLoading, and the matching CourseView callback hides the spinner and starts the detail
 * activity. The section beans and the tab list kept from earlier responses let "more" links and
 * some banner types navigate through AppNavigator.openPage.
 */
package com.cylalia.lib_core.mvp.view.fragment;

import app.res.LayoutRes;
import app.res.MipmapRes;
import app.res.StringResourceIds;
import app.res.ViewIds;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.cylalia.lib_core.adapter.discover.DiscoverBannerAdapter2;
import com.cylalia.lib_core.adapter.discover.DiscoverBreatheAdapter;
import com.cylalia.lib_core.adapter.discover.DiscoverChoicenessAdapter;
import com.cylalia.lib_core.adapter.discover.DiscoverCourseAdapter;
import com.cylalia.lib_core.adapter.discover.DiscoverGameAdapter;
import com.cylalia.lib_core.adapter.discover.DiscoverIntroduceAdapter;
import com.cylalia.lib_core.adapter.discover.DiscoverMeditationAdapter;
import com.cylalia.lib_core.adapter.discover.DiscoverNewsAdapter;
import com.cylalia.lib_core.adapter.discover.DiscoverNovelAdapter;
import com.cylalia.lib_core.adapter.discover.DiscoverPlanAdapter;
import com.cylalia.lib_core.adapter.discover.DiscoverTabAdapter;
import com.cylalia.lib_core.adapter.discover.DiscoverTrainingPlanAdapter;
import com.cylalia.lib_core.base.BaseBluetoothDataFragment;
import com.cylalia.lib_core.bean.course.CourseData;
import com.cylalia.lib_core.bean.course.WarmUpDetail;
import com.cylalia.lib_core.bean.dao.DeviceAdapterData;
import com.cylalia.lib_core.common.AppNavigator;
import com.cylalia.lib_core.common.UserOperationManager;
import com.cylalia.lib_core.http.bean.ActionList;
import com.cylalia.lib_core.http.bean.DiscoverBanner;
import com.cylalia.lib_core.http.bean.DiscoverBreath;
import com.cylalia.lib_core.http.bean.DiscoverBreathBean;
import com.cylalia.lib_core.http.bean.DiscoverBreathInfo;
import com.cylalia.lib_core.http.bean.DiscoverHealthIntroduce;
import com.cylalia.lib_core.http.bean.DiscoverIndex;
import com.cylalia.lib_core.http.bean.DiscoverMeditation;
import com.cylalia.lib_core.http.bean.DiscoverMeditationBean;
import com.cylalia.lib_core.http.bean.DiscoverNews;
import com.cylalia.lib_core.http.bean.DiscoverNews2;
import com.cylalia.lib_core.http.bean.DiscoverNoise;
import com.cylalia.lib_core.http.bean.DiscoverNoiseBean;
import com.cylalia.lib_core.http.bean.DiscoverPlan;
import com.cylalia.lib_core.http.bean.DiscoverPlanBean;
import com.cylalia.lib_core.http.bean.DiscoverResponse;
import com.cylalia.lib_core.http.bean.DiscoverTab;
import com.cylalia.lib_core.http.bean.DiscoverTab2;
import com.cylalia.lib_core.http.bean.HealthIntroduceInfo;
import com.cylalia.lib_core.http.bean.PlanDetail;
import com.cylalia.lib_core.http.bean.SleepMusicInfo;
import com.cylalia.lib_core.mvp.presenter.DiscoverPresenter;
import com.cylalia.lib_core.mvp.view.activity.ActionInfoActivity3;
import com.cylalia.lib_core.mvp.view.activity.BreathActivity;
import com.cylalia.lib_core.mvp.view.activity.CourseInfoActivity;
import com.cylalia.lib_core.mvp.view.activity.HealthIntroduceActivity;
import com.cylalia.lib_core.mvp.view.activity.MainBaseActivity;
import com.cylalia.lib_core.mvp.view.activity.PlanDetailActivity;
import com.cylalia.lib_core.mvp.view.activity.PlanInfoActivity;
import com.cylalia.lib_core.mvp.view.activity.RichTextActivity;
import com.cylalia.lib_core.mvp.view.activity.SleepAdjustActivity;
import com.cylalia.lib_core.mvp.view.activity.SleepMusicPlayActivity;
import com.cylalia.lib_core.mvp.view.activity.WebActivity;
import com.cylalia.lib_core.mvp.view.activity.WeightActivity;
import com.cylalia.lib_core.tool.AppUtils;
import com.cylalia.lib_core.tool.ImageLoader;
import com.cylalia.lib_core.tool.LogUtils;
import com.zhpan.bannerview.BannerViewPager;
import com.zhpan.indicator.IndicatorView;

import java.util.ArrayList;
import java.util.List;

import mvp.contract.ActionView;
import mvp.contract.CourseView;

/**
 * Uses ActionView as the presenter type and implements CourseView, so DiscoverPresenter reports
 * every result back through the callbacks below.
 */
public class DiscoverHome3Fragment extends BaseBluetoothDataFragment<ActionView> implements CourseView {
    /**
     * Log tag passed to LogUtils.log.
     */
    private final String tag = DiscoverHome3Fragment.class.getSimpleName();
    private SmartRefreshLayout refreshLayout;

    /**
     * Created at field init so it exists before initViews hands it to the banner view.
     */
    private DiscoverBannerAdapter2 bannerAdapter = new DiscoverBannerAdapter2();
    private BannerViewPager bannerViewPager;
    /**
     * Raw list that only ever receives DiscoverBanner items, which is what lets the page click
     * handler cast by position.
     */
    private List bannerList = new ArrayList<>();

    /**
     * Each section list is handed to its adapter's constructor in a setup method, and
     * showDiscoverIndex refills it with clear plus addAll rather than replacing the field.
     */
    private List noiseList = new ArrayList<>();
    private List courseList = new ArrayList<>();
    private List trainingPlanList = new ArrayList<>();
    private List breatheList = new ArrayList<>();
    private List planList = new ArrayList<>();
    private List meditationList = new ArrayList<>();
    private List introduceList = new ArrayList<>();
    private List newsList = new ArrayList<>();
    private List novelList = new ArrayList<>();
    private List gameList = new ArrayList<>();

    /**
     * Holds DiscoverTab2 items from getFoundTabList; showDiscoverIndex declares a local with the
     * same name, so the field is reached there through this.
     */
    private List foundTabList = new ArrayList<>();
    /**
     * Visible only when initData finds the user is an app member.
     */
    private LinearLayoutCompat vipLayout;

    private DiscoverTabAdapter tabAdapter;
    private DiscoverChoicenessAdapter choicenessAdapter;
    private DiscoverCourseAdapter courseAdapter;
    /**
     * Kept as a field because initData switches its visibility with the member state.
     */
    private RecyclerView trainingPlanRecyclerView;
    private DiscoverTrainingPlanAdapter trainingPlanAdapter;
    private DiscoverBreatheAdapter breatheAdapter;
    private DiscoverPlanAdapter planAdapter;

    private DiscoverMeditationAdapter meditationAdapter;
    private DiscoverIntroduceAdapter introduceAdapter;

    private DiscoverNewsAdapter newsAdapter;
    private DiscoverNovelAdapter novelAdapter;
    private DiscoverGameAdapter gameAdapter;
    private RecyclerView tabRecyclerView;

    /**
     * Section beans from the last index response, kept so the "more" links and banner type 11 can
     * read their type and typeUnionId later; they stay null until a response arrives, and onClick
     * does nothing for a null bean.
     */
    private DiscoverNoiseBean noiseBean;
    private DiscoverPlanBean memberPlanBean;
    private DiscoverBreathBean breathingBean;
    private DiscoverPlanBean planBean;
    private DiscoverMeditationBean meditationBean;
    /**
     * Taken from DiscoverIndex.getIndex(); the health "more" link opens its headline list.
     */
    private DiscoverHealthIntroduce healthIntroduce;
    /**
     * Raw list set by showDiscoverList, cast to DiscoverTab in banner case 12 and passed along to
     * every openPage call.
     */
    private ArrayList tabs;

    @Override
    protected int getLayoutId() {
        return LayoutRes.fragment_discover_home3;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        refreshLayout = rootView.findViewById(ViewIds.refreshLayout);
        // Loading image is only bound to the animated load resource here; nothing else in this
        // class touches it.
        ImageView ivLoading = rootView.findViewById(ViewIds.iv_loading);

        ImageLoader.with(context).load(MipmapRes.load,ivLoading);
        bannerViewPager = rootView.findViewById(ViewIds.banner);
        vipLayout = rootView.findViewById(ViewIds.ll_vip);
        IndicatorView indicatorView = rootView.findViewById(ViewIds.indicator);
        // Indicator dot gap and width are given in dp and converted to pixels with AppUtils.dp2px.
        indicatorView.setSliderGap(AppUtils.dp2px(6));
        indicatorView.setSliderWidth(AppUtils.dp2px(6));
        indicatorView.setSliderColor(Color.parseColor("#C8CDD4"), Color.parseColor("#9399A2"));
        indicatorView.setSlideMode(3);
        indicatorView.setIndicatorStyle(0);
        // Page margin and reveal width are both 8dp, so a strip of each neighbouring page shows
        // beside the current one.
        bannerViewPager.setPageMargin((int) AppUtils.dp2px(8));
        bannerViewPager.setRevealWidth((int) AppUtils.dp2px(8));
        bannerViewPager.setPageStyle(4, 0.8f);
        bannerViewPager.startLoop();
        bannerViewPager.setAdapter(bannerAdapter);
        bannerViewPager.setRoundCorner(8);
        bannerViewPager.setIndicatorView(indicatorView);
        int indicatorHeight = (int) AppUtils.dp2px(15);
        int indicatorMargin = (int) AppUtils.dp2px(7);
        // Second indicator setup on the pager: the normal slider width is indicatorMargin (7dp)
        // and the checked width is indicatorHeight (15dp), and pages auto-advance every 5000 ms.
        bannerViewPager.setIndicatorStyle(4).setIndicatorSliderGap(indicatorMargin).setIndicatorSlideMode(4).setInterval(5000).setIndicatorSliderRadius(indicatorMargin)
                .setIndicatorSliderColor(Color.parseColor("#3355DFA6"), Color.parseColor("#55DFA6")).setIndicatorSliderWidth(indicatorMargin, indicatorHeight);
        // Created over the still-empty bannerList; showDiscoverIndex later fills the list and
        // calls refreshData.
        bannerViewPager.create(bannerList);
        bannerViewPager.setOnPageClickListener(new BannerViewPager.OnPageClickListener() {
            @Override
            public void onPageClick(View view, int position) {
                // Position indexes bannerList directly, which refreshData keeps in step with the
                // pages.
                DiscoverBanner discoverBanner = (DiscoverBanner) bannerList.get(position);
                // Banner type picks the action: types that need server data show the spinner and
                // call a presenter request whose callback opens the page, the rest navigate at
                // once, and any other type does nothing.
                switch (discoverBanner.getType()) {
                    case 1:
                        // Spinner is hidden by the presenter callback (showCourse, showWarmUp,
                        // showSleepMusic, showPlanDetail or showBreathInfo, or a course error
                        // callback).
                        showLoading();
                        presenter.requestAction(discoverBanner.getTypeUnionId());
                        break;
                    case 2:
                        showLoading();
                        presenter.requestSleepMusic(discoverBanner.getTypeUnionId());
                        break;
                    case 3:
                        // Switches the host activity to its sport fragment instead of starting a
                        // new screen.
                        openMemberCenter();
                        break;
                    case 4:
                        showLoading();
                        presenter.requestCourse(discoverBanner.getTypeUnionId());
                        break;
                    case 5:
                        showLoading();
                        presenter.requestPlanDetail(discoverBanner.getTypeUnionId());
                        break;
                    case 6:
                        showLoading();
                        presenter.requestBreathInfo(discoverBanner.getTypeUnionId());
                        break;
                    case 7:
                        // No spinner here; showHealthIntro does not hide one, it only starts
                        // RichTextActivity.
                        presenter.requestHealthIntroduce(discoverBanner.getTypeUnionId());
                        break;
                    case 8:
                        AppNavigator.getInstance().openDefaultPage(context);
                        break;
                    case 9:
                        WeightActivity.start(context);
                        break;
                    case 10:
                        SleepAdjustActivity.launch(context);
                        break;
                    case 11:
                        // Reuses the breathing section bean from the last index, so before the
                        // first response this type does nothing.
                        if (breathingBean != null) {
                            AppNavigator.getInstance().openPage(context, breathingBean.getType(), breathingBean.getTypeUnionId(), tabs);
                        }
                        break;
                    case 12:
                        if (tabs != null) {
                            // Finds the tab whose id equals the banner's typeUnionId, e.g. a
                            // banner with typeUnionId 5 opens the tab whose getId() is 5, using
                            // that tab's own type and typeUnionId; the inner break stops the
                            // search at the first match.
                            for (DiscoverTab tab : (ArrayList<DiscoverTab>) tabs) {
                                if (discoverBanner.getTypeUnionId() == tab.getId()) {
                                    AppNavigator.getInstance().openPage(context, tab.getType(), tab.getTypeUnionId(), tabs);
                                    break;
                                }
                            }
                        }
                        break;
                }
            }
        });

        // Pull-to-refresh repeats the startup request; the spinner is ended by showDiscoverIndex
        // or showCourseTimeout.
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout layout) {
                requestIndex();
                presenter.clearActions();
            }
        });
        // Load-more is off because the whole page comes from a single index call with no paging.
        refreshLayout.setEnableLoadMore(false);
        //初始化tab list
        setupTabList();
        //初始化精选游戏
        setupGameList();
        //初始化精选小说
        setupNovelList();
        //初始化精选资讯
        setupNewsList();
        //初始化噪音睡眠
        setupNoiseList();
        //初始化动作课程
        setupCourseList();
        //初始化训练计划
        setupTrainingPlanList();
        //初始化呼吸
        setupBreatheList();
        //初始化精选计划
        setupPlanList();
        //初始化冥想
        setupMeditationList();
        //初始化健康导读
        setupIntroduceList();
    }

    /**
     * Vertical breathing list; a click requests breath info by item id, and showBreathInfo then
     * opens BreathActivity.
     */
    private void setupBreatheList() {
        RecyclerView rvBreathe = rootView.findViewById(ViewIds.rv_breathe);
        rvBreathe.setLayoutManager(new LinearLayoutManager(context));
        // Declares the list's size independent of adapter content changes.
        rvBreathe.setHasFixedSize(true);
        breatheAdapter = new DiscoverBreatheAdapter(breatheList);
        rvBreathe.setAdapter(breatheAdapter);
        breatheAdapter.setOnChildItemClickListener(new DiscoverBreatheAdapter.OnBreatheClickListener() {
            @Override
            public void onChildItemClick(int position, View child) {
                // Cast holds because breatheList is filled only from DiscoverBreathBean.getList().
                DiscoverBreath discoverBreath = (DiscoverBreath) breatheList.get(position);
                showLoading();
                presenter.requestBreathInfo(discoverBreath.getId());
            }
        });
        // "More" link handled in onClick, which opens the page described by breathingBean.
        rootView.findViewById(ViewIds.tv_breath_more).setOnClickListener(this);
    }

    /**
     * Horizontal noise list; a click requests sleep music by item id and showSleepMusic opens the
     * player.
     */
    private void setupNoiseList() {
        RecyclerView rvChoiceness = rootView.findViewById(ViewIds.rv_choiceness);
        rvChoiceness.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        choicenessAdapter = new DiscoverChoicenessAdapter(noiseList);
        rvChoiceness.setAdapter(choicenessAdapter);
        choicenessAdapter.setOnChildItemClickListener(new DiscoverChoicenessAdapter.OnChoicenessClickListener() {
            @Override
            public void onChildItemClick(int position, View child) {
                // Ignores clicks whose position is past the current list, so a click that lands
                // after a refill has shrunk the list does nothing.
                if (noiseList == null || position >= noiseList.size())
                    return;
                showLoading();
                DiscoverNoise discoverNoise = (DiscoverNoise) noiseList.get(position);
                presenter.requestSleepMusic(discoverNoise.getId());
            }
        });
        rootView.findViewById(ViewIds.tv_noise_more).setOnClickListener(this);
    }

    /**
     * Horizontal plan list; a click requests plan details by foundId, and showPlanDetail picks the
     * activity from the plan's in-plan state.
     */
    private void setupPlanList() {
        RecyclerView rvChoicenessPlan = rootView.findViewById(ViewIds.rv_choiceness_plan);
        rvChoicenessPlan.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        planAdapter = new DiscoverPlanAdapter(planList);
        rvChoicenessPlan.setAdapter(planAdapter);
        planAdapter.setOnChildItemClickListener(new DiscoverPlanAdapter.OnPlanClickListener() {
            @Override
            public void onChildItemClick(int position, View child) {
                showLoading();
                DiscoverPlan discoverPlan = (DiscoverPlan) planList.get(position);
                presenter.requestPlanDetail(discoverPlan.getFoundId());
            }
        });
        rootView.findViewById(ViewIds.tv_plan_more2).setOnClickListener(this);
    }

    /**
     * Four-column grid of DiscoverTab2 items whose clicks open the item's URL in WebActivity; a
     * null or empty URL is ignored.
     */
    private void setupTabList() {
        tabRecyclerView = rootView.findViewById(ViewIds.rv_discover_slide_flaky);
        tabRecyclerView.setLayoutManager(new GridLayoutManager(context, 4));
        tabAdapter = new DiscoverTabAdapter(foundTabList);
        tabRecyclerView.setAdapter(tabAdapter);
        tabAdapter.setOnChildItemClickListener(new DiscoverTabAdapter.OnTabClickListener() {
            @Override
            public void onChildItemClick(int position, View child) {
                String url = ((DiscoverTab2) foundTabList.get(position)).getUrl();
                if (!android.text.TextUtils.isEmpty(url)) {
                    WebActivity.start(context, 10, url);
                }
            }
        });
    }

    /**
     * Course adapter takes the context and reports only a position; the click requests the course
     * by courseId and showCourse opens CourseInfoActivity.
     */
    private void setupCourseList() {
        RecyclerView rvSession = rootView.findViewById(ViewIds.rv_session);
        rvSession.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        courseAdapter = new DiscoverCourseAdapter(context, courseList);
        rvSession.setAdapter(courseAdapter);
        courseAdapter.setOnItemClickListener(new DiscoverCourseAdapter.OnCourseClickListener() {
            @Override
            public void onItemClick(int position) {
                // Same out-of-range guard as the noise list.
                if (courseList == null || position >= courseList.size())
                    return;
                CourseData courseData = (CourseData) courseList.get(position);
                showLoading();
                presenter.requestCourse(courseData.getCourseId());
            }
        });
        rootView.findViewById(ViewIds.tv_course_more).setOnClickListener(this);
    }


    /**
     * Game items are DiscoverNews2 entries opened by URL in WebActivity with no presenter call and
     * no spinner.
     */
    private void setupGameList() {
        RecyclerView rvGame = rootView.findViewById(ViewIds.rv_game);
        rvGame.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        gameAdapter = new DiscoverGameAdapter(gameList);
        rvGame.setAdapter(gameAdapter);
        gameAdapter.setOnChildItemClickListener(new DiscoverGameAdapter.OnGameClickListener() {
            @Override
            public void onChildItemClick(int position, View child) {
                String url = ((DiscoverNews2) gameList.get(position)).getUrl();
                if (!android.text.TextUtils.isEmpty(url)) {
                    WebActivity.start(context, 10, url);
                }
            }
        });
    }

    /**
     * Health headline list; a click requests the health introduction by id without a spinner, and
     * showHealthIntro opens RichTextActivity.
     */
    private void setupIntroduceList() {
        RecyclerView rvIntroduce = rootView.findViewById(ViewIds.rv_introduce);
        rvIntroduce.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        introduceAdapter = new DiscoverIntroduceAdapter(introduceList);
        rvIntroduce.setAdapter(introduceAdapter);
        introduceAdapter.setOnChildItemClickListener(new DiscoverIntroduceAdapter.OnIntroduceClickListener() {
            @Override
            public void onChildItemClick(int position, View child) {
                DiscoverNews discoverNews = (DiscoverNews) introduceList.get(position);
                presenter.requestHealthIntroduce(discoverNews.getId());
            }
        });
        rootView.findViewById(ViewIds.tv_introduce_more).setOnClickListener(this);
    }

    /**
     * Meditation items go through requestSleepMusic just like noise items, so both end in the
     * sleep music player.
     */
    private void setupMeditationList() {
        RecyclerView rvMeditation = rootView.findViewById(ViewIds.rv_meditation);
        rvMeditation.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        meditationAdapter = new DiscoverMeditationAdapter(meditationList);
        rvMeditation.setAdapter(meditationAdapter);
        meditationAdapter.setOnChildItemClickListener(new DiscoverMeditationAdapter.OnMeditationClickListener() {
            @Override
            public void onChildItemClick(int position, View child) {
                // Same out-of-range guard as the noise and course lists.
                if (meditationList == null || position >= meditationList.size())
                    return;
                showLoading();
                DiscoverMeditation discoverMeditation = (DiscoverMeditation) meditationList.get(position);
                presenter.requestSleepMusic(discoverMeditation.getId());
            }
        });
        rootView.findViewById(ViewIds.tv_meditation_more).setOnClickListener(this);
    }


    /**
     * News items are DiscoverNews2 entries opened by URL, filled from getInformationList.
     */
    private void setupNewsList() {
        RecyclerView rvNews = rootView.findViewById(ViewIds.rv_news);
        rvNews.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        newsAdapter = new DiscoverNewsAdapter(newsList);
        rvNews.setAdapter(newsAdapter);
        newsAdapter.setOnChildItemClickListener(new DiscoverNewsAdapter.OnNewsClickListener() {
            @Override
            public void onChildItemClick(int position, View child) {
                String url = ((DiscoverNews2) newsList.get(position)).getUrl();
                if (!android.text.TextUtils.isEmpty(url)) {
                    WebActivity.start(context, 10, url);
                }
            }
        });
    }

    /**
     * Novel items follow the same URL-only flow as games and news.
     */
    private void setupNovelList() {
        RecyclerView rvNovel = rootView.findViewById(ViewIds.rv_novel);
        rvNovel.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        novelAdapter = new DiscoverNovelAdapter(novelList);
        rvNovel.setAdapter(novelAdapter);
        novelAdapter.setOnChildItemClickListener(new DiscoverNovelAdapter.OnNovelClickListener() {
            @Override
            public void onChildItemClick(int position, View child) {
                String url = ((DiscoverNews2) novelList.get(position)).getUrl();
                if (!android.text.TextUtils.isEmpty(url)) {
                    WebActivity.start(context, 10, url);
                }
            }
        });
    }

    /**
     * Member training plan list; its clicks follow the plan list flow, and initData hides the
     * whole list for non-members.
     */
    private void setupTrainingPlanList() {
        trainingPlanRecyclerView = rootView.findViewById(ViewIds.rv_training_plan);
        trainingPlanRecyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        trainingPlanAdapter = new DiscoverTrainingPlanAdapter(trainingPlanList);
        trainingPlanRecyclerView.setAdapter(trainingPlanAdapter);
        trainingPlanAdapter.setOnChildItemClickListener(new DiscoverTrainingPlanAdapter.OnTrainingPlanClickListener() {
            @Override
            public void onChildItemClick(int position, View child) {
                showLoading();
                DiscoverPlan discoverPlan = (DiscoverPlan) trainingPlanList.get(position);
                presenter.requestPlanDetail(discoverPlan.getFoundId());
            }
        });
        rootView.findViewById(ViewIds.tv_plan_more).setOnClickListener(this);
    }

    /**
     * Single entry point for loading the page, used by initData and pull-to-refresh.
     */
    private void requestIndex() {
        presenter.requestDiscoverIndex();
    }


    /**
     * The cast needs the fragment to be hosted by MainBaseActivity.
     */
    private void openMemberCenter() {
        ((MainBaseActivity) getActivity()).showSportFragment();
    }


    @Override
    protected ActionView createPresenter() {
        // Passes this fragment as the CourseView that receives every presenter result.
        return new DiscoverPresenter(this);
    }


    @Override
    public void showDiscoverIndex(DiscoverIndex discoverIndex) {
        // Refresh is ended first so the pull spinner stops even when the index is null.
        refreshLayout.finishRefresh(true);
        if (discoverIndex == null) {
            return;
        }
        healthIntroduce = discoverIndex.getIndex();
        List<DiscoverBanner> discoverBanners = discoverIndex.getBanner();
        if (discoverBanners != null) {
            LogUtils.log(tag, "refreshData = " + discoverBanners.size());
            // the banner is only filled once
            if (!bannerLoaded) {
                bannerList.clear();
                bannerList.addAll(discoverBanners);
                bannerViewPager.refreshData(bannerList);
                bannerLoaded = true;
            }
        }
        //首页空间slide
        List<DiscoverTab2> foundTabList = discoverIndex.getFoundTabList();
        // For every section a null list keeps the old items on screen, while an empty list clears
        // them.
        if (foundTabList != null) {
            this.foundTabList.clear();
            this.foundTabList.addAll(foundTabList);
            tabAdapter.notifyDataSetChanged();
        }
        //游戏
        List<DiscoverNews2> gameList = discoverIndex.getGameList();
        if (gameList != null) {
            this.gameList.clear();
            this.gameList.addAll(gameList);
            gameAdapter.notifyDataSetChanged();
        }
        //小说
        List<DiscoverNews2> novelList = discoverIndex.getNovelList();
        if (novelList != null) {
            this.novelList.clear();
            this.novelList.addAll(novelList);
            novelAdapter.notifyDataSetChanged();
        }

        //资讯
        List<DiscoverNews2> informationList = discoverIndex.getInformationList();
        StringBuilder sb = new StringBuilder();
        sb.append("资讯：").append(informationList);
        if (informationList != null) {
            newsList.clear();
            newsList.addAll(informationList);
            newsAdapter.notifyDataSetChanged();
        }

        // The bean is stored even when null, so a later response without white noise turns the
        // "more" link off while the list keeps its old items.
        this.noiseBean = discoverIndex.getWhiteNoise();
        List<DiscoverNoise> noiseList = this.noiseBean == null ? null : this.noiseBean.getList();
        if (noiseList != null) {
            this.noiseList.clear();
            this.noiseList.addAll(noiseList);
            choicenessAdapter.notifyDataSetChanged();
        }
        List<CourseData> courseList = discoverIndex.getCourse();
        if (courseList != null) {
            this.courseList.clear();
            this.courseList.addAll(courseList);
            courseAdapter.notifyDataSetChanged();
        }

        // Same pattern for the member training plans behind tv_plan_more.
        this.memberPlanBean = discoverIndex.getMemberPlan();
        List<DiscoverPlan> memberPlanBeans = this.memberPlanBean == null ? null : this.memberPlanBean.getList();
        if (memberPlanBeans != null) {
            trainingPlanList.clear();
            trainingPlanList.addAll(memberPlanBeans);
            trainingPlanAdapter.notifyDataSetChanged();
        }

        // breathingBean also feeds banner case 11.
        this.breathingBean = discoverIndex.getBreathing();
        List<DiscoverBreath> breathing = this.breathingBean == null ? null : this.breathingBean.getList();
        if (breathing != null) {
            breatheList.clear();
            breatheList.addAll(breathing);
            breatheAdapter.notifyDataSetChanged();
        }

        // planBean backs the tv_plan_more2 link.
        this.planBean = discoverIndex.getPlan();
        List<DiscoverPlan> plans = this.planBean == null ? null : this.planBean.getList();
        if (plans != null) {
            planList.clear();
            planList.addAll(plans);
            planAdapter.notifyDataSetChanged();
        }
        // meditationBean backs the tv_meditation_more link.
        this.meditationBean = discoverIndex.getMeditation();
        List<DiscoverMeditation> meditations = this.meditationBean == null ? null : this.meditationBean.getList();
        if (meditations != null) {
            meditationList.clear();
            meditationList.addAll(meditations);
            meditationAdapter.notifyDataSetChanged();
        }

        // Health headlines fill the introduce list; the "more" link instead reads healthIntroduce
        // saved above.
        List<DiscoverNews> headlines = discoverIndex.getHealthHeadline();
        if (headlines != null) {
            introduceList.clear();
            introduceList.addAll(headlines);
            introduceAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Starts false, so the first index response that carries banners fills the pager.
     */
    private boolean bannerLoaded;

    @Override
    public void showDiscoverResponse(DiscoverResponse discoverResponse) {

    }

    @Override
    public void showDiscoverList(ArrayList list) {
        // Stored as given and passed to every AppNavigator.openPage call, so navigation before
        // this arrives gets null.
        this.tabs = list;
    }

    @Override
    public void showSleepMusic(SleepMusicInfo sleepMusicInfo) {
        // Ends the spinner started by a noise, meditation or banner type 2 click.
        hideLoading();
        SleepMusicPlayActivity.startPlayActivity(context, sleepMusicInfo);
    }

    @Override
    protected void onFragmentHidden() {

    }

    /**
     * Shows the VIP block and training plan list only when device adapter data exists and reports
     * app membership; otherwise both are GONE. It then loads the index and clears the presenter's
     * actions, just as pull-to-refresh does.
     */
    @Override
    protected void initData() {
        DeviceAdapterData deviceAdapterData = UserOperationManager.get().getDeviceAdapterData();
        if (deviceAdapterData != null && deviceAdapterData.isAppMember()) {
            vipLayout.setVisibility(View.VISIBLE);
            trainingPlanRecyclerView.setVisibility(View.VISIBLE);
        } else {
            vipLayout.setVisibility(View.GONE);
            trainingPlanRecyclerView.setVisibility(View.GONE);
        }
        requestIndex();
        presenter.clearActions();
    }

    @Override
    protected void initEvents() {

    }

    @Override
    public void onClick(View v) {
        // super.onClick runs first so the base fragment's own click handling still applies.
        super.onClick(v);
        int id = v.getId();
        // Each "more" branch reads the bean saved by the latest index response and passes the
        // stored tabs, except the course link, which always opens the member center.
        if (id == ViewIds.tv_noise_more) {
            if (noiseBean != null) {
                AppNavigator.getInstance().openPage(context, noiseBean.getType(), noiseBean.getTypeUnionId(), tabs);
            }
        } else if (id == ViewIds.tv_course_more) {
            openMemberCenter();
        } else if (id == ViewIds.tv_plan_more) {
            if (memberPlanBean != null) {
                AppNavigator.getInstance().openPage(context, memberPlanBean.getType(), memberPlanBean.getTypeUnionId(), tabs);
            }
        } else if (id == ViewIds.tv_breath_more) {
            if (breathingBean != null) {
                AppNavigator.getInstance().openPage(context, breathingBean.getType(), breathingBean.getTypeUnionId(), tabs);
            }
        } else if (id == ViewIds.tv_plan_more2) {
            if (planBean != null) {
                AppNavigator.getInstance().openPage(context, planBean.getType(), planBean.getTypeUnionId(), tabs);
            }
        } else if (id == ViewIds.tv_meditation_more) {
            if (meditationBean != null) {
                AppNavigator.getInstance().openPage(context, meditationBean.getType(), meditationBean.getTypeUnionId(), tabs);
            }
        } else if (id == ViewIds.tv_introduce_more) {
            if (healthIntroduce != null) {
                // Opens the headline list from the index's health introduction rather than the
                // items shown in the section.
                HealthIntroduceActivity.start(context, healthIntroduce.getHealthHeadLine());
            }
        }
    }

    @Override
    public void showCourseLoading() {

    }

    @Override
    public void hideCourseLoading() {

    }

    /**
     * The empty, error, refresh and clear callbacks only hide the spinner that a course click
     * started.
     */
    @Override
    public void showCourseEmpty() {
        hideLoading();
    }

    @Override
    public void showCourseError() {
        hideLoading();

    }

    @Override
    public void hideCourseError() {

    }

    @Override
    public void refreshCourse() {
        hideLoading();

    }

    @Override
    public void showCourse(CourseData courseData) {
        hideLoading();
        // Opens CourseInfoActivity with false and 1 as its extra arguments.
        CourseInfoActivity.start(context, courseData, false, 1);
    }

    @Override
    public void clearCourse() {
        hideLoading();
    }

    @Override
    public void finishCourse() {
        // Hides the spinner and reports the query_plan_fail message.
        hideLoading();
        showMessage(getString(StringResourceIds.query_plan_fail));
    }

    @Override
    public void resumeCourse() {
        // Shows a message only; the spinner is left as it is.
        showMessage(getString(StringResourceIds.app_get_introduce_fail));
    }

    @Override
    public void showCourseList(List list) {

    }

    /**
     * Wraps a single warm-up action in a CourseData so ActionInfoActivity3 can show it like a
     * course.
     */
    @Override
    public void showWarmUp(WarmUpDetail warmUp) {
        CourseData courseData = new CourseData();
        List detailList = new ArrayList();
        detailList.add(warmUp);
        courseData.setWarmUpDetail(detailList);
        courseData.setCourseTitle(warmUp.getActionTitle());
        courseData.setCal(warmUp.getCal());
        String actionType = warmUp.getActionType();
        // For the "count" type the duration is actionDuration times totalActionCounts, e.g. 3 and
        // 10 give 30, written to both the course and the warm-up's totalPlayingTime; other types
        // reuse the warm-up's existing totalPlayingTime.
        if (actionType != null && actionType.equals("count")) {
            courseData.setCourseDuration(warmUp.getActionDuration() * warmUp.getTotalActionCounts());
            warmUp.setTotalPlayingTime(warmUp.getActionDuration() * warmUp.getTotalActionCounts());
        } else {
            courseData.setCourseDuration(warmUp.getTotalPlayingTime());
        }
        LogUtils.log(tag, courseData.toString());
        hideLoading();
        ActionInfoActivity3.start(context, courseData);
    }

    @Override
    public void showPlanDetail(PlanDetail planDetail) {
        // Spinner is hidden before the null check so a null detail still ends loading.
        hideLoading();
        if (planDetail != null) {
            // A plan already joined opens PlanDetailActivity; otherwise PlanInfoActivity shows the
            // plan for joining.
            if (planDetail.isInPlan()) {
                PlanDetailActivity.start(context, planDetail);
            } else {
                PlanInfoActivity.start(context, planDetail);
            }
        }
    }

    @Override
    public void showBreathInfo(DiscoverBreathInfo breathInfo) {
        hideLoading();
        // Ends the spinner started by a breathing list click or banner type 6.
        BreathActivity.start(context, breathInfo);
    }

    @Override
    public void showCourseTimeout() {
        // Handles a failed index load: the failure is logged and the pull spinner is stopped so
        // the user can retry.
        LogUtils.log(tag, "onResponseDiscoverIndexFail");
        refreshLayout.finishRefresh(true);
    }

    @Override
    public void showActionList(ActionList actionList) {

    }

    @Override
    public void showHealthIntro(HealthIntroduceInfo healthIntroduceInfo) {
        // Starts RichTextActivity with no spinner to hide, since the health introduction requests
        // never show one.
        RichTextActivity.start(context, healthIntroduceInfo);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Can fire before initViews has run, so the pager may still be null.
        if (bannerViewPager == null) {
            return;
        }
        // Auto-scroll runs only while the fragment is shown, so hiding it through a fragment
        // transaction pauses the banner loop.
        if (hidden) {
            bannerViewPager.stopLoop();
        } else {
            bannerViewPager.startLoop();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Pager-driven visibility hints can come before the view exists, hence the null guard.
        if (bannerViewPager == null) {
            return;
        }
        // Mirrors onHiddenChanged, so the loop also follows visibility when this fragment lives
        // inside a pager.
        if (isVisibleToUser) {
            bannerViewPager.startLoop();
        } else {
            bannerViewPager.stopLoop();
        }
    }
}
