/*
 * Watch-face market host whose ViewPager2 holds one or two pages from AppNavigator: the market
 * page alone, or the market page plus the VIP page when SettingsManager.isSyncing is set and the
 * device adapter data reports both isAppWatchFaceNonFree and isAppWatchFaceMember. Two toolbar
 * layouts with matching back and more buttons share one click handler; the two-page case shows
 * rl_toolbar2 with its tabs and the one-page case rl_toolbar3. Tab clicks and page swipes both go
 * through updateTabSelection, so the highlighted tab follows the page.
 * SettingsManager.isForeground and the isSelectVip extra can move the pager to page 1.
 */
package com.cylalia.lib_core.mvp.view.activity;

import app.res.ColorRes;
import app.res.LayoutRes;
import app.res.ViewIds;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager2.widget.ViewPager2;

import com.gyf.immersionbar.ImmersionBar;
import com.cylalia.lib_core.adapter.DialMarketViewPagerAdapter;
import com.cylalia.lib_core.base.BaseActivity;
import com.cylalia.lib_core.bean.dao.WatchFaceData;
import com.cylalia.lib_core.common.UserOperationManager;
import com.cylalia.lib_core.common.AppNavigator;
import com.cylalia.lib_core.tool.SettingsManager;

import app.bluetooth.WatchBleManager;

import java.util.ArrayList;
import java.util.List;

import mvp.contract.WatchFaceSettingsView;

public class DialMarketActivity extends BaseActivity {

    /**
     * Written by startWithVip and not read within this class; being static, it outlives the
     * activity instance.
     */
    public static WatchFaceData selectedWatchFace;
    private ViewPager2 viewPager;
    private RelativeLayout toolbarDial;
    private RelativeLayout toolbarVip;
    private TextView dialTab;
    private TextView vipTab;
    private View backButtonDial;
    private View backButtonVip;
    private ImageButton moreButtonDial;
    private ImageButton moreButtonVip;
    private TextView ticketButton;

    private DialMarketViewPagerAdapter pagerAdapter;

    public static void start(Context context) {
        context.startActivity(new Intent(context, DialMarketActivity.class));
    }

    public static void startWithVip(Context context, boolean isVip, WatchFaceData watchFaceData) {
        selectedWatchFace = watchFaceData;
        // The isSelectVip extra is read only in onNewIntent, not during first creation.
        context.startActivity(new Intent(context, DialMarketActivity.class).putExtra("isSelectVip", isVip));
    }

    private void updateTabSelection(int position) {
        dialTab.setSelected(position == 0);
        vipTab.setSelected(position == 1);
    }

    @Override
    protected int getLayoutId() {
        return LayoutRes.activity_dial_market_new;
    }

    @Override
    protected WatchFaceSettingsView createPresenter() {
        return null;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
    }

    @Override
    public void initStatusBar() {
        immersionBar = ImmersionBar.with(this);
        if (SettingsManager.debugMode) {
            // Both branches attach the status bar padding to toolbar; debugMode picks black with
            // light icons, otherwise dark icons on a light navigation bar.
            immersionBar.titleBar(toolbar).statusBarColor(ColorRes.black).statusBarDarkFont(false).navigationBarColor(ColorRes.color_dark_navigationbar).navigationBarDarkIcon(false);
        } else {
            immersionBar.titleBar(toolbar).statusBarDarkFont(true).navigationBarColor(ColorRes.color_write).navigationBarDarkIcon(true);
        }
        immersionBar.init();
    }

    @Override
    protected void initEvent() {
        toolbarDial = findViewById(ViewIds.rl_toolbar2);
        toolbarVip = findViewById(ViewIds.rl_toolbar3);
        backButtonDial = findViewById(ViewIds.ib_back2);
        backButtonVip = findViewById(ViewIds.ib_back3);
        moreButtonDial = findViewById(ViewIds.ib_more2);
        moreButtonVip = findViewById(ViewIds.ib_more3);
        ticketButton = findViewById(ViewIds.ib_ticket);
        dialTab = findViewById(ViewIds.tv_tag_dial);
        vipTab = findViewById(ViewIds.tv_tag_vip);
        viewPager = findViewById(ViewIds.vp2_contain);
        backButtonDial.setOnClickListener(this);
        backButtonVip.setOnClickListener(this);
        moreButtonDial.setOnClickListener(this);
        moreButtonVip.setOnClickListener(this);
        dialTab.setOnClickListener(this);
        vipTab.setOnClickListener(this);
        ticketButton.setOnClickListener(this);
        updateTabSelection(0);
        // Ticket visibility comes from isSyncing first, then watch type 8 hides it along with both
        // more buttons, so this order decides the final state.
        ticketButton.setVisibility(SettingsManager.isSyncing ? View.VISIBLE : View.GONE);
        if (WatchBleManager.getInstance().getWatchType() == 8) {
            moreButtonDial.setVisibility(View.GONE);
            moreButtonVip.setVisibility(View.GONE);
            ticketButton.setVisibility(View.GONE);
        }
        pagerAdapter = new DialMarketViewPagerAdapter(this);
        List fragments = new ArrayList<>();
        // Without device adapter data the screen closes and returns early, leaving the pager with
        // no adapter.
        if (UserOperationManager.get().getDeviceAdapterData() == null) {
            finish();
            return;
        }
        boolean support1 = UserOperationManager.get().getDeviceAdapterData().isAppWatchFaceNonFree();
        boolean support2 = UserOperationManager.get().getDeviceAdapterData().isAppWatchFaceMember();
        if (SettingsManager.isSyncing && support1 && support2) {
            toolbarVip.setVisibility(View.GONE);
            toolbarDial.setVisibility(View.VISIBLE);
            fragments.add(AppNavigator.getInstance().getDialMarketFragment());
            fragments.add(AppNavigator.getInstance().getDialVipFragment());
        } else {
            fragments.add(AppNavigator.getInstance().getDialMarketFragment());
            toolbarVip.setVisibility(View.VISIBLE);
            toolbarDial.setVisibility(View.GONE);
        }
        pagerAdapter.setFragments(fragments);
        // A limit of 2 keeps both pages built while the user moves between them.
        viewPager.setOffscreenPageLimit(2);
        viewPager.setAdapter(pagerAdapter);
        viewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageScrollStateChanged(int state) {
                super.onPageScrollStateChanged(state);
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                super.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }

            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                updateTabSelection(position);
            }
        });
        // The flag is consumed here and reset to false, so the jump to page 1 happens only once
        // per time it is set.
        if (SettingsManager.isForeground) {
            SettingsManager.isForeground = false;
            updateTabSelection(1);
            viewPager.setCurrentItem(1);
        }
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
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        // Both toolbar variants share these handlers, so each back or more button acts the same
        // whichever toolbar is showing.
        if (id == ViewIds.ib_back2 || id == ViewIds.ib_back3) {
            finish();
        } else if (id == ViewIds.ib_more2 || id == ViewIds.ib_more3) {
            DialHistoryActivity.start(context);
        } else if (id == ViewIds.tv_tag_dial) {
            updateTabSelection(0);
            viewPager.setCurrentItem(0);
        } else if (id == ViewIds.tv_tag_vip) {
            updateTabSelection(1);
            viewPager.setCurrentItem(1);
        } else if (id == ViewIds.ib_ticket) {
            TicketActivity.start(context);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent.getBooleanExtra("isSelectVip", false)) {
            viewPager.setCurrentItem(1, false);
        }
    }

}
