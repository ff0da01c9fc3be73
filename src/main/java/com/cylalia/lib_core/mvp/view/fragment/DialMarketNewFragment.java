/*
 * Shows a watch-face market made of a category grid, an auto-looping banner, a VIP/reward strip
 * and a theme list. initViews finds the views and wires the adapters and click handlers. initData
 * then builds the category grid, sets the VIP container's visibility and loads data. For watch
 * type 8 it loads faces straight from the device connection's helper. Otherwise it asks the
 * presenter, whose view callbacks fill the banner and the themes. onResume picks which strip
 * layout is visible, and an EventBus handler copies a purchase result into the listed faces.
 */
package com.cylalia.lib_core.mvp.view.fragment;

import app.res.ColorRes;
import app.res.LayoutRes;
import app.res.MipmapRes;
import app.res.StringResourceIds;
import app.res.ViewIds;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.bluetooth.DeviceConnection;
import app.bluetooth.WatchBleManager;

import com.cylalia.lib_core.adapter.DialBannerAdapter2;
import com.cylalia.lib_core.adapter.DialMarketAdapter2;
import com.cylalia.lib_core.adapter.DialOptAdapter;
import com.cylalia.lib_core.base.BaseBluetoothDataFragment;
import com.cylalia.lib_core.bean.dao.DeviceAdapterData;
import com.cylalia.lib_core.bean.dao.WatchFaceData;
import com.cylalia.lib_core.bean.dial.DialOpt;
import com.cylalia.lib_core.common.AppNavigator;
import com.cylalia.lib_core.common.EventMessage;
import com.cylalia.lib_core.common.UserOperationManager;
import com.cylalia.lib_core.http.bean.AdConfig;
import com.cylalia.lib_core.http.bean.AdItemConfig;
import com.cylalia.lib_core.http.bean.AdTotalConfig;
import com.cylalia.lib_core.http.bean.BannerBean;
import com.cylalia.lib_core.http.bean.ServerThemeHomeBean;
import com.cylalia.lib_core.http.bean.ServerWatchFaceIndexBean;
import com.cylalia.lib_core.http.bean.VipResult;
import com.cylalia.lib_core.mvp.presenter.ThemeHomePresenter;
import com.cylalia.lib_core.mvp.view.activity.DialCustomHomeActivity;
import com.cylalia.lib_core.mvp.view.activity.TicketActivity;
import com.cylalia.lib_core.tool.SettingsManager;
import com.cylalia.lib_core.tool.AppUtils;
import com.cylalia.lib_core.tool.LanguageUtils;
import com.cylalia.lib_core.tool.NetworkUtils;
import com.cylalia.lib_core.tool.NumberUtils;
import com.youth.banner.Banner;
import com.youth.banner.indicator.CircleIndicator;
import com.youth.banner.listener.OnBannerListener;

import mvp.contract.WatchFaceListView;
import mvp.contract.WatchFaceSettingsView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.ThreadMode;

import org.greenrobot.eventbus.Subscribe;

/**
 * Implements WatchFaceListView so that the presenter built in createPresenter can hand list
 * results back to this fragment through the show... callbacks.
 */
public class DialMarketNewFragment extends BaseBluetoothDataFragment<WatchFaceSettingsView>
        implements WatchFaceListView
{
    /**
     * Found in initViews and used by initDialOptions during initData. initViews must therefore run
     * first, or the grid setup has no view to attach to.
     */
    private       RecyclerView           optRecycler;
    private NestedScrollView scrollView;
    /**
     * One adapter instance is shared by the theme list, the presenter callbacks, the device-load
     * callback and the purchase event handler, so every one of them updates the same rows.
     */
    private final DialMarketAdapter2 marketAdapter = new DialMarketAdapter2();

    private DialBannerAdapter2 bannerAdapter = new DialBannerAdapter2();
    private DialOptAdapter     optAdapter    = new DialOptAdapter();
    private Banner           banner;
    private CircleIndicator  bannerIndicator;
    private FrameLayout      vipLayout;
    protected RelativeLayout vipStatusLayout;
    private TextView         vipTitle;
    protected RelativeLayout notVipLayout;
    private TextView  notVipText;
    protected View    rewardLayout;
    private TextView  rewardText;
    /**
     * Raw list that mirrors the banner adapter's data. The banner click handler reads a position
     * from it and casts the entry to BannerBean, so only BannerBean items should be added.
     */
    private List bannerList;

    @Override
    public void showWatchFaceListLoading()
    {
    }

    @Override
    public void showWatchFaceListItems(List data)
    {
        // Replaces the theme rows with whatever list the presenter delivers.
        marketAdapter.setData(data);
    }

    @Override
    public void showWatchFaceListEmpty()
    {
    }

    public void showWatchFaceListFinish()
    {
    }

    public void onWatchFaceStateChanged(String message)
    {
        // notifyDataSetChanged has to run on the main thread, and this callback may arrive
        // elsewhere, so the refresh is posted through the hosting activity.
        getActivity().runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                marketAdapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    protected int getLayoutId()
    {
        return LayoutRes.fragment_dial_market_new;
    }

    @Override
    protected void initData()
    {
        initDialOptions();
        DeviceAdapterData deviceAdapterData = UserOperationManager.get().getDeviceAdapterData();
        // The VIP container appears only when device adapter data exists and flags app membership;
        // null data hides it.
        if (deviceAdapterData != null && deviceAdapterData.isAppMember())
        {
            vipLayout.setVisibility(View.VISIBLE);
        }
        else
        {
            vipLayout.setVisibility(View.GONE);
        }
        // Watch type 8 loads faces from the connected device instead of from the server. initViews
        // hides the grid and banner for the same type.
        if (WatchBleManager.getInstance().getWatchType() == 8)
        {
            // Each of the three callbacks below calls hideLoading, so the spinner clears on error,
            // on success and on completion.
            showLoading();
            WatchBleManager.getInstance().getCrpHelper().loadWatchFaces(new DeviceConnection.Callback()
            {
                @Override
                public void onError(String message)
                {
                    showToast(message);
                    hideLoading();
                }

                @Override
                public void onSuccess(List data)
                {
                    // On success, the faces reported by the device become the list rows.
                    marketAdapter.setData(data);
                    hideLoading();
                }

                @Override
                public void onComplete(List data)
                {
                    // Completion only clears the spinner and does not touch the list data.
                    hideLoading();
                }
            });
        }
        else
        {
            loadMarketData();
        }
    }

    @Override
    protected void initViews(Bundle savedInstanceState)
    {
        scrollView = rootView.findViewById(ViewIds.sv_dial);
        RecyclerView recyclerView = rootView.findViewById(ViewIds.rv_list);
        banner = rootView.findViewById(ViewIds.banner);
        bannerIndicator = rootView.findViewById(ViewIds.indicator);
        vipLayout = rootView.findViewById(ViewIds.fl_vip);
        vipStatusLayout = rootView.findViewById(ViewIds.rl_is_vip);
        vipTitle = rootView.findViewById(ViewIds.app_vip_title);
        notVipLayout = rootView.findViewById(ViewIds.rl_not_vip);
        notVipText = rootView.findViewById(ViewIds.app_not_vip);
        rewardLayout = rootView.findViewById(ViewIds.rl_reward);
        rewardText = rootView.findViewById(ViewIds.tv_reward);
        // Vertical scrolling is switched off so that the list scrolls with the enclosing
        // NestedScrollView instead of inside its own viewport.
        recyclerView.setLayoutManager(new LinearLayoutManager(context)
        {
            @Override
            public boolean canScrollVertically()
            {
                return false;
            }
        });
        recyclerView.setAdapter(marketAdapter);
        // Created here so it exists before any data callback clears or fills it.
        bannerList = new ArrayList();
        // Configures a gallery-style banner with 8 px spacing, the separate indicator view,
        // selected and unselected colours, and automatic looping.
        banner.setAdapter(bannerAdapter)
                .addBannerLifecycleObserver(this)//添加生命周期观察者
                .setBannerGalleryEffect(8, 8, 8)
                .setIndicator(bannerIndicator, false)
                .setIndicatorSelectedColor(getResources().getColor(ColorRes.cl_ind_select))
                .setIndicatorNormalColor(getResources().getColor(ColorRes.cl_ind_un_select))
                .isAutoLoop(true);
        banner.setOnBannerListener(new OnBannerListener()
        {
            @Override
            public void OnBannerClick(Object data, int position)
            {
                // The bounds check ignores a click whose position no longer exists in bannerList,
                // for example after a refresh shrank the list.
                if (bannerList != null && position < bannerList.size())
                {
                    BannerBean bannerBean = (BannerBean) bannerList.get(position);
                    if (bannerBean != null)
                    {
                        // Maps the banner type to a destination. Types 2, 3, 4 and 5 open dial
                        // index 6, 1, 2 and 3, the same targets the category grid uses. Type 6
                        // opens the custom-dial home, 7 opens a theme by its union id, 8 opens an
                        // external link, and any other type does nothing.
                        switch (bannerBean.getType())
                        {
                            case 2:
                                LanguageUtils.getLanguage();
                                AppNavigator.getInstance().openDialIndex(context, 6, 0, null);
                                break;
                            case 3:
                                AppNavigator.getInstance().openDialIndex(context, 1, 0, null);

                                break;
                            case 4:
                                AppNavigator.getInstance().openDialIndex(context, 2, 0, null);

                                break;
                            case 5:
                                AppNavigator.getInstance().openDialIndex(context, 3, 0, null);

                                break;
                            case 6:
                                // Without watch info the custom-dial screen is not opened, and the
                                // user sees an error toast carrying a fixed code instead.
                                if (UserOperationManager.get().getWatchInfo() == null)
                                {
                                    showToast("Server configuration error , Error code is 20001");
                                }
                                else
                                {
                                    DialCustomHomeActivity.start(context, 0);
                                }
                                break;
                            case 7:
                                // Only type 7 checks the network here; the other banner targets
                                // open even when offline.
                                if (NetworkUtils.isNetworkAvailable(context))
                                {
                                    AppNavigator.getInstance().openThemeDetail(context, bannerBean.getTypeUnionId(), "", "", 0, null);
                                }
                                else
                                {
                                    showToast(getString(StringResourceIds.string_connect_net));
                                }
                                break;
                            case 8:
                                String urlStr = bannerBean.getLink();
                                if (!TextUtils.isEmpty(urlStr))
                                {
                                    try
                                    {
                                        // Hands the link to whichever app handles ACTION_VIEW. A
                                        // malformed link, or no app able to open it, throws, and
                                        // the catch keeps the click from crashing the fragment.
                                        Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(urlStr));
                                        startActivity(intent);
                                    }
                                    catch (Exception e)
                                    {
                                        e.printStackTrace();
                                    }
                                }
                                break;
                            default:
                                break;
                        }
                    }
                }
            }
        });
        // The grid view is only looked up here; its layout manager and adapter are set later, in
        // initDialOptions.
        optRecycler = rootView.findViewById(ViewIds.rcy_opt);
        initMarketListener();
        // All three strip layouts use this fragment as listener, and onClick below dispatches on
        // their ids.
        vipStatusLayout.setOnClickListener(this);
        notVipLayout.setOnClickListener(this);
        rewardLayout.setOnClickListener(this);
        // On watch type 8 the grid, banner and indicator stay hidden, because data for that type
        // comes from the device and not from the server index.
        if (WatchBleManager.getInstance().getWatchType() == 8)
        {
            optRecycler.setVisibility(View.GONE);
            banner.setVisibility(View.GONE);
            bannerIndicator.setVisibility(View.GONE);
        }
    }

    @Override
    protected void initEvents()
    {
    }

    @Override
    protected void onFragmentHidden()
    {

    }

    @Override
    public void onClick(View v)
    {
        // The base class handles the click first, then this method routes by view id.
        super.onClick(v);
        int i = v.getId();
        if (i == ViewIds.ib_ticket)
        {
            TicketActivity.start(context);
        }
        else if (i == ViewIds.rl_is_vip)
        {
            // The VIP strip and the reward strip both open dial index 6, the same target as grid
            // type 2; the non-VIP strip opens the VIP purchase screen instead.
            AppNavigator.getInstance().openDialIndex(context, 6, 0, null);
        }
        else if (i == ViewIds.rl_not_vip)
        {
            AppNavigator.getInstance().openVip(context);
        }
        else if (i == ViewIds.rl_reward)
        {
            AppNavigator.getInstance().openDialIndex(context, 6, 0, null);
        }
    }

    @Override
    protected WatchFaceSettingsView createPresenter()
    {
        // The presenter is stored as WatchFaceSettingsView, which is why loadMarketData casts it
        // back to that type.
        return new ThemeHomePresenter(this);
    }

    private void initMarketListener()
    {
        marketAdapter.setListener(new DialMarketAdapter2.Listener()
        {
            @Override
            public void onThemeClick(ServerThemeHomeBean theme)
            {
                // Opening a theme needs the network. The name passed on is the theme name, or the
                // English name when that is empty. In Chinese the Chinese name is sent instead.
                // For example, an empty theme name with the English name "Sport" sends "Sport"
                // unless NumberUtils.isChinese() is true.
                if (NetworkUtils.isNetworkAvailable(context))
                {
                    String name = theme.getThemeName();
                    if (TextUtils.isEmpty(name))
                    {
                        name = theme.getEnName();
                    }
                    AppNavigator.getInstance().openThemeDetail(context, theme.getId(), theme.getNo(), NumberUtils.isChinese() ? theme.getCnName() : name, 0, null);
                }
                else
                {
                    showToast(getString(StringResourceIds.string_connect_net));
                }

            }

            @Override
            public void onBuyClick(int pos, int position, WatchFaceData watchFaceData, ServerThemeHomeBean theme)
            {
                // Only watchFaceData is used. Both positions and the theme are ignored, and the
                // face's detail screen opens when online.
                if (NetworkUtils.isNetworkAvailable(context))
                {
                    AppNavigator.getInstance().openWatchFaceDetail(context, watchFaceData);
                }
                else
                {
                    showToast(getString(StringResourceIds.string_connect_net));
                }
            }
        });
    }

    @Override
    public void refreshWatchFaceList()
    {

    }

    /**
     * Triggers the presenter's load; results arrive later through the view callbacks instead of
     * being returned here.
     */
    protected void loadMarketData()
    {
        ((WatchFaceSettingsView) presenter).showWatchFaceSettings();
    }

    /**
     * Builds the category entries. Each entry carries a type that the click switch below maps to a
     * destination, plus an icon and a label resource.
     */
    private void initDialOptions()
    {
        List< DialOpt > options = new ArrayList< DialOpt >();
        LanguageUtils.getLanguage();
        DialOpt recommend = new DialOpt();
        recommend.setType(2);
        recommend.setImgId(MipmapRes.pay_zone);
        recommend.setTextId(StringResourceIds.app_pay_dial);

        DialOpt newDial = new DialOpt();
        newDial.setType(3);
        newDial.setImgId(MipmapRes.new_product);
        newDial.setTextId(StringResourceIds.app_new_dial);

        DialOpt hot = new DialOpt();
        hot.setType(4);
        hot.setImgId(MipmapRes.hot_recommendation);
        hot.setTextId(StringResourceIds.app_hot_dial);

        DialOpt group = new DialOpt();
        group.setType(5);
        group.setImgId(MipmapRes.dynamics_zone);
        group.setTextId(StringResourceIds.app_dynamics_dial);

        DialOpt custom = new DialOpt();
        custom.setType(6);
        custom.setImgId(MipmapRes.customize_index_dial);
        custom.setTextId(StringResourceIds.app_custom_dial);

        // Entries are added in this order: new, hot, dynamics, then custom when allowed. The grid
        // shows them in that order.
        options.add(newDial);
        options.add(hot);
        options.add(group);
        // The custom entry is added when the watch type is not 10, or when it is 10 with subtype
        // 2. For example, type 10 with subtype 1 gets only three entries.
        if (WatchBleManager.getInstance().getWatchType() == 10 && WatchBleManager.getInstance().getWatchSubType() == 2) {
            options.add(custom);
        } else if (WatchBleManager.getInstance().getWatchType() != 10) {
            options.add(custom);
        }
        // Four columns, so at most four entries fit on one row.
        optRecycler.setLayoutManager(new GridLayoutManager(context, 4));
        optRecycler.setAdapter(optAdapter);
        optAdapter.setDatas(options);
        optAdapter.setListener(new DialOptAdapter.Listener()
        {
            @Override
            public void onOptClick(int pos)
            {
                // options is captured from the enclosing method. The bounds check skips a position
                // that has no entry.
                if (options != null && pos < options.size())
                {
                    // Every grid category requires the network here, unlike the banner, where only
                    // type 7 checks it.
                    if (NetworkUtils.isNetworkAvailable(context))
                    {
                        int type = options.get(pos).getType();
                        // The type-to-index mapping matches the banner handler (3→1, 4→2, 5→3,
                        // 2→6, 6→custom home). A type that is not listed does nothing.
                        switch (type)
                        {
                            case 3:
                                AppNavigator.getInstance().openDialIndex(context, 1, 0, null);
                                break;
                            case 5:
                                AppNavigator.getInstance().openDialIndex(context, 3, 0, null);
                                break;
                            case 6:
                                if (UserOperationManager.get().getWatchInfo() == null)
                                {
                                    showToast("Server configuration error , Error code is 20001");
                                }
                                else
                                {
                                    DialCustomHomeActivity.start(context, 0);
                                }
                                break;
                            case 4:
                                AppNavigator.getInstance().openDialIndex(context, 2, 0, null);
                                break;
                            case 2:
                                AppNavigator.getInstance().openDialIndex(context, 6, 0, null);
                                break;
                        }
                    }
                    else
                    {
                        showToast(getString(StringResourceIds.string_connect_net));
                    }
                }
            }
        });
    }


    @Override
    public void showWatchFaceIndex(ServerWatchFaceIndexBean watchFaceIndexBean)
    {
        // Stores the coupon count from the index response in a static setting that is visible
        // outside this fragment.
        SettingsManager.retryCount = watchFaceIndexBean.getWatchFaceCouponCount();
        // Cleared before refilling, so banners from an earlier load are never mixed with new ones,
        // even when the new list is empty.
        bannerList.clear();
        List< BannerBean > banners = watchFaceIndexBean.getBanners();
        if (banners == null || banners.size() == 0)
        {
            banner.setVisibility(View.GONE);
        }
        else
        {
            // Even with banners present, watch type 8 keeps the banner hidden and leaves
            // bannerList empty.
            if (WatchBleManager.getInstance().getWatchType() == 8)
            {
                banner.setVisibility(View.GONE);
            }
            else
            {
                // Both lists are filled with the same banners, so that a click position in the
                // adapter indexes the matching BannerBean.
                bannerList.addAll(banners);
                bannerAdapter.setDatas(banners);
                // Banner从顶部滑出
                if (banner.getVisibility() != View.VISIBLE) {
                    // The slide-in only starts when the banner is not already visible, so a
                    // refresh does not replay it. post defers the animation until the view can
                    // draw.
                    banner.post(() -> showBannerSlideIn());
                }
            }

        }
        // The themes are applied whether or not banners were shown.
        marketAdapter.setData(watchFaceIndexBean.getThemes());
    }
    // banner从顶部滑出的动画
    private void showBannerSlideIn() {
        // The banner becomes visible first, then starts 192 dp above its resting place and
        // animates translationY to 0 over 1000 ms, sliding down into view.
        banner.setVisibility(View.VISIBLE);
        banner.setTranslationY(-AppUtils.dp2px(192.0F));
        ObjectAnimator animator = ObjectAnimator.ofFloat(banner, "translationY", -AppUtils.dp2px(192.0F), 0);
        animator.setDuration(1000);
        animator.start();
    }

    public void onProgress(int progress)
    {
    }

    public void onLoadNothing()
    {
    }

    public void onRetry() {
    }

    @Override
    public void showWatchFaceListAll(List data) {

        bannerList.clear();
        if (data == null || data.size() == 0)
        {
            banner.setVisibility(View.GONE);
        }
        else
        {
            if (WatchBleManager.getInstance().getWatchType() == 8)
            {
                banner.setVisibility(View.GONE);
            }
            else
            {
                bannerList.addAll(data);
                bannerAdapter.setDatas(data);
                if (banner.getVisibility() != View.VISIBLE) {
                    banner.post(() -> showBannerSlideInAfterList());
                }
            }

        }
    }

    /**
     * Runs the same 192 dp, 1000 ms slide-down as showBannerSlideIn for banners delivered by
     * showWatchFaceListAll.
     */
    private void showBannerSlideInAfterList() {
        banner.setVisibility(View.VISIBLE);
        banner.setTranslationY(-AppUtils.dp2px(192.0F));
        ObjectAnimator animator = ObjectAnimator.ofFloat(banner, "translationY", -AppUtils.dp2px(192.0F), 0);
        animator.setDuration(1000);
        animator.start();
    }

    /**
     * EventBus delivers this on the main thread, so the adapter can be refreshed directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    @Override
    public void onMessageEvent(EventMessage event)
    {
        if (event != null)
        {
            if ("receive_dial_buy_update".equals(event.getName()))
            {
                // The event carries the purchased face, and its buy flag is copied into the
                // matching face of the theme list.
                WatchFaceData watchFace = (WatchFaceData) event.getData();
                List< ServerThemeHomeBean > data = (List< ServerThemeHomeBean >) marketAdapter.getDataList();
                for (ServerThemeHomeBean serverThemeBean : data)
                {
                    Iterator< WatchFaceData > iterator = serverThemeBean.getWatchFaces().iterator();
                    while (iterator.hasNext())
                    {
                        WatchFaceData wf = iterator.next();
                        // The return after the first id match means only one face is updated and
                        // the list refreshes once. If nothing matches, nothing changes.
                        if (wf.getId() == (watchFace.getId()))
                        {
                            wf.setBuyed(watchFace.isBuyed());
                            marketAdapter.notifyDataSetChanged();
                            return;
                        }
                    }
                }
            }
        }
    }

    /**
     * Shows the reward strip when the ad config, its watch-face motivation entry and the item
     * under it all exist and that item is enabled. A null or disabled link anywhere falls back to
     * showNotVipLayout.
     */
    protected void showRewardLayout()
    {
        AdTotalConfig adTotalConfig = UserOperationManager.get().getAdTotalConfig();
        if (adTotalConfig != null)
        {
            AdConfig watchFaceMotivation2Ad = adTotalConfig.getWatchFaceMotivation2Ad();
            if (watchFaceMotivation2Ad != null)
            {
                AdItemConfig ybAd = watchFaceMotivation2Ad.getYunban();
                if (ybAd != null && ybAd.isEnable())
                {
                    vipStatusLayout.setVisibility(View.INVISIBLE);
                    notVipLayout.setVisibility(View.INVISIBLE);
                    rewardLayout.setVisibility(View.VISIBLE);
                    return;
                }
            }
        }
        showNotVipLayout();
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // This runs on every resume, so a VIP status changed on another screen shows up on return.
        if (UserOperationManager.get().isVip())
        {
            VipResult appMember = UserOperationManager.get().getVipTotal().getAppMember();
            String vipInfo;
            if (appMember != null)
            {
                // Maps the validity unit to a hint label: w→type2, m→type3, q→type4, y→type5,
                // cont-m→type1. Any other unit, a null unit or a missing membership puts an empty
                // string into the hint.
                String timeUnit = appMember.getValidTimeUnit();
                if (timeUnit != null)
                {
                    if (timeUnit.equals("w"))
                    {
                        vipInfo = getString(StringResourceIds.app_vip_type2);
                    }
                    else if (timeUnit.equals("m"))
                    {
                        vipInfo = getString(StringResourceIds.app_vip_type3);
                    }
                    else if (timeUnit.equals("q"))
                    {
                        vipInfo = getString(StringResourceIds.app_vip_type4);
                    }
                    else if (timeUnit.equals("y"))
                    {
                        vipInfo = getString(StringResourceIds.app_vip_type5);
                    }
                    else if (timeUnit.equals("cont-m"))
                    {
                        vipInfo = getString(StringResourceIds.app_vip_type1);
                    }
                    else
                    {
                      vipInfo = "";
                    }
                    vipTitle.setText(getString(StringResourceIds.ap_dial_vip_hint, vipInfo));
                }
                else
                {
                    vipTitle.setText(getString(StringResourceIds.ap_dial_vip_hint, ""));
                }
            }
            else
            {
                vipTitle.setText(getString(StringResourceIds.ap_dial_vip_hint, ""));
            }
            vipTitle.requestFocus();
            // VIP users see only the VIP status strip; the other two are made INVISIBLE, so they
            // keep their space.
            vipStatusLayout.setVisibility(View.VISIBLE);
            notVipLayout.setVisibility(View.INVISIBLE);
            rewardLayout.setVisibility(View.INVISIBLE);
        }
        else
        {
            notVipText.setText(getString(StringResourceIds.ap_dial_vip_hint2));
            // A non-VIP user sees the reward path only when registered and the device reports
            // non-free watch faces. Otherwise the non-VIP layout is shown.
            boolean v = UserOperationManager.get().getDeviceAdapterData().isAppWatchFaceNonFree();
            if (SettingsManager.isRegistered && v)
            {
                showRewardLayout();
            }
            else
            {
                showNotVipLayout();
            }
        }
    }

    protected void showNotVipLayout()
    {
        // Both other strips are hidden first. The non-VIP strip then appears only when the app's
        // package equals a fixed package name; otherwise the whole VIP container is hidden.
        notVipText.requestFocus();
        vipStatusLayout.setVisibility(View.INVISIBLE);
        rewardLayout.setVisibility(View.INVISIBLE);
        String flavorPackage = "com.dtno1.WearPro";
        if (flavorPackage.equals(context.getApplicationContext().getPackageName()))
        {
            notVipLayout.setVisibility(View.VISIBLE);
        }
        else
        {
            vipLayout.setVisibility(View.GONE);
        }
    }

}
