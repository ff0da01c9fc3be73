/*
 * Runs the points page. On every resume it asks the presenter for the home-page data, and
 * showIntegralHome fills in the point total, the sign-in streak, the store-item cards and the task
 * list through three adapters. Task clicks first pass guest and watch checks, then open a feature
 * screen chosen by FeatureKind. Sleep-music and breath-training tasks instead call
 * presenter.queryTabs and finish in showIntegralList, which reads pendingTaskType. Claiming a
 * reward stores selectedMission before presenter.receivePoints, so showIntegralReceived can merge
 * the returned status into it. Guests get a dialog that logs out and clears device binding data
 * before opening login.
 */
package com.cylalia.lib_core.mvp.view.activity;

import org.greenrobot.eventbus.EventBus;

import app.res.ColorRes;
import app.res.LayoutRes;
import app.res.StringResourceIds;
import app.res.ViewIds;
import android.content.Intent;
import android.os.Bundle;
import android.text.Spanned;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.bluetooth.WatchBleManager;

import com.tenmeter.smlibrary.utils.SMGameClient;
import com.cylalia.lib_core.MyApp;
import com.weldevo.zd.mvp.activity.StepDetailActivity;
import com.cylalia.lib_core.adapter.IntegralCardAdapter;
import com.cylalia.lib_core.adapter.IntegralSignInAdapter;
import com.cylalia.lib_core.adapter.IntegralTaskAdapter;
import com.cylalia.lib_core.adapter.IntegralTaskItemAdapter;
import com.cylalia.lib_core.bean.dao.AppConfigData;
import com.cylalia.lib_core.bean.dao.DeviceAdapterData;
import com.cylalia.lib_core.common.UserOperationManager;
import com.cylalia.lib_core.common.AccountManager;
import com.cylalia.lib_core.common.AppNavigator;
import com.cylalia.lib_core.common.EventMessage;
import com.cylalia.lib_core.common.StoreItemType;
import com.cylalia.lib_core.common.FeatureKind;
import com.cylalia.lib_core.http.bean.DiscoverTab;
import com.cylalia.lib_core.http.bean.IntegralHomePageResponse;
import com.cylalia.lib_core.http.bean.IntegralReceiveResponse;
import com.cylalia.lib_core.http.bean.ServerUserInfo;
import com.cylalia.lib_core.mvp.presenter.IntegralPresenterImpl;
import com.cylalia.lib_core.tool.AppUtils;
import com.cylalia.lib_core.tool.SPUtils;
import com.cylalia.lib_core.tool.SettingsManager;
import com.cylalia.lib_core.tool.DateUtils;
import com.cylalia.lib_core.tool.NetworkUtils;
import com.cylalia.lib_core.widgets.SignInDialog;
import com.cylalia.lib_core.widgets.TipDialog;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import mvp.contract.SleepControlView;

/**
 * Screen for points, sign-in, coupon cards and tasks; the presenter reports results back through
 * the showIntegral callbacks.
 */
public class IntegralActivity extends IntegralBaseActivity {

    private AppCompatImageView backImage;
    private AppCompatTextView integralValueText;
    private AppCompatTextView myIntegralLabel;
    private AppCompatTextView signInTimeText;
    private AppCompatTextView cardTitleText;
    private AppCompatTextView lookAllCardText;
    private AppCompatTextView integralStoreText;
    private AppCompatTextView emptyCardDiscountsText;

    private RecyclerView signInRecycler;
    private RecyclerView cardRecycler;
    private RecyclerView taskRecycler;

    private View emptyCardLayout;

    /**
     * The adapters are created with the fields, so initEvent can attach them and set their
     * listeners before any data arrives; showIntegralHome later only swaps their data.
     */
    private IntegralSignInAdapter signInAdapter = new IntegralSignInAdapter();
    private IntegralTaskAdapter taskAdapter = new IntegralTaskAdapter();
    private IntegralCardAdapter cardAdapter = new IntegralCardAdapter();

    /** 当前领取奖励的任务项 */
    private IntegralHomePageResponse.MissionCategoriesDTO.MissionsDTO selectedMission;

    /** 最近点击的任务类型 */
    private FeatureKind pendingTaskType;

    /**
     * Passes this activity to the presenter as its view; queryIntegralHomePage, receivePoints and
     * queryTabs are called on the presenter below.
     */
    @Override
    protected SleepControlView createPresenter() {
        return new IntegralPresenterImpl(this);
    }

    @Override
    protected int getLayoutId() {
        return LayoutRes.activity_integral;
    }

    @Override
    protected void initEvent() {
        // Every view has to be looked up here before the adapters, click listeners or the data
        // callbacks touch it; otherwise showIntegralHome would hit null fields.
        integralValueText = (AppCompatTextView) findViewById(ViewIds.tv_my_integral_value);
        myIntegralLabel = (AppCompatTextView) findViewById(ViewIds.tv_my_integral);
        signInTimeText = (AppCompatTextView) findViewById(ViewIds.tv_sign_in_time);
        cardTitleText = (AppCompatTextView) findViewById(ViewIds.tv_card_title);
        lookAllCardText = (AppCompatTextView) findViewById(ViewIds.tv_look_all_card);
        integralStoreText = (AppCompatTextView) findViewById(ViewIds.tv_integral_store);
        emptyCardDiscountsText = (AppCompatTextView) findViewById(ViewIds.tv_empy_card_discounts);

        signInRecycler = (RecyclerView) findViewById(ViewIds.rv_sign_in);
        cardRecycler = (RecyclerView) findViewById(ViewIds.rv_card);
        taskRecycler = (RecyclerView) findViewById(ViewIds.rv_task);
        backImage = (AppCompatImageView) findViewById(ViewIds.iv_back);
        emptyCardLayout = (View) findViewById(ViewIds.layout_empy_card);

        // Sign-in days and store cards scroll horizontally; the task list uses the default
        // vertical layout.
        signInRecycler.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        signInRecycler.setAdapter(signInAdapter);

        cardRecycler.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        cardRecycler.setAdapter(cardAdapter);

        taskRecycler.setLayoutManager(new LinearLayoutManager(context));
        taskRecycler.setAdapter(taskAdapter);

        // All six clickable views share this activity's onClick, which tells them apart by view
        // id.
        integralStoreText.setOnClickListener(this);
        lookAllCardText.setOnClickListener(this);
        backImage.setOnClickListener(this);
        myIntegralLabel.setOnClickListener(this);
        integralValueText.setOnClickListener(this);
        emptyCardLayout.setOnClickListener(this);

        // Task rows report two actions: onTaskClick for "go complete" navigation and onTaskDetail
        // for claiming the reward.
        taskAdapter.setListener(new IntegralTaskItemAdapter.TaskItemListener() {
            @Override
            public void onTaskClick(IntegralHomePageResponse.MissionCategoriesDTO.MissionsDTO missions) {
                // 游客态拦截：只触发登录提示，不允许任何"去完成"真正跳转
                if (UserOperationManager.get().isAnonymous()) {
                    showGuestDialog();
                    return;
                }

                // Watch-bound tasks need a connection state equal to 2 and a supported watch.
                // Either failure shows a toast and returns before the type is parsed, so
                // pendingTaskType keeps its earlier value.
                if (missions.isNeedBindWatch()) {
                    if (WatchBleManager.getInstance().getConnectionState() != 2) {
                        Toast.makeText(context, getString(StringResourceIds.please_connect_device_first), Toast.LENGTH_SHORT).show();
                        return;
                    }
                    if(!missions.isWatchSupport()){
                        Toast.makeText(context, getString(StringResourceIds.string_not_device), Toast.LENGTH_SHORT).show();
                        return;
                    }
                }

                // An unknown type code yields null and the click is ignored. pendingTaskType is
                // set only for a recognised kind, so showIntegralList always acts on the last
                // recognised task.
                FeatureKind kind = FeatureKind.fromCode(missions.getType());
                if (kind == null) {
                    return;
                }
                pendingTaskType = kind;
                switch (kind) {
                    // Nothing opens here; queryTabs fetches the discover tabs, and
                    // showIntegralList opens the page whose tab has type 1 and styleType 4.
                    case LISTEN_SLEEP_MUSIC: {
                        if (!NetworkUtils.isNetworkAvailable(context)) {
                            showMessage(getString(StringResourceIds.string_connect_net));
                            return;
                        }
                        presenter.queryTabs();
                        break;
                    }
                    case STEP: {
                        // Step detail is opened for today, with the date in the format
                        // DateUtils.format produces.
                        String ymd = DateUtils.format(new Date());
                        StepDetailActivity.start(context, ymd);
                        break;
                    }
                    case RUN: {
                        // Posts an event for the main screen to switch to its sport section, then
                        // calls MainBaseActivity.sendUserCommand with this context.
                        EventBus.getDefault().post(new EventMessage("go_mainactivity_sport"));
                        MainBaseActivity.sendUserCommand(context);
                        break;
                    }
                    case SPORT_COURSE: {
                        EventBus.getDefault().post(new EventMessage("go_mainactivity_course"));
                        MainBaseActivity.sendUserCommand(context);
                        break;
                    }
                    case SHARE_SPORT_REPORT: {
                        // Opens the sport history screen with -1 as its argument.
                        SportHistoryActivity2.launch(context, -1);
                        break;
                    }
                    case SLEEP_RECORD: {
                        String ymd = DateUtils.format(new Date());
                        SleepDetailActivity.start(context, ymd);
                        break;
                    }
                    // Same deferred path as sleep music; showIntegralList picks the tab with type
                    // 2 and styleType 2.
                    case BREATH_TRAINING: {
                        if (!NetworkUtils.isNetworkAvailable(context)) {
                            showMessage(getString(StringResourceIds.string_connect_net));
                            return;
                        }
                        presenter.queryTabs();
                        break;
                    }
                    case BUY_WATCH_FACE: {
                        if (!NetworkUtils.isNetworkAvailable(context)) {
                            showMessage(getString(StringResourceIds.string_connect_net));
                            return;
                        }
                        DialMarketActivity.startWithVip(context, true, null);
                        break;
                    }
                    case BUY_THEME_SKIN: {
                        if (!NetworkUtils.isNetworkAvailable(context)) {
                            showMessage(getString(StringResourceIds.string_connect_net));
                            return;
                        }
                        ThemeActivity.start(context);
                        break;
                    }
                    case BUY_GAME: {
                        if (!NetworkUtils.isNetworkAvailable(context)) {
                            showMessage(getString(StringResourceIds.string_connect_net));
                            return;
                        }
                        // The game client has to be set up before GameHomeActivity starts. If
                        // there is no device data, initGameClient skips setup and the screen still
                        // opens.
                        initGameClient();
                        startActivity(new Intent(context, GameHomeActivity.class));
                        break;
                    }
                    case BUY_APP_VIP: {
                        if (!NetworkUtils.isNetworkAvailable(context)) {
                            showMessage(getString(StringResourceIds.string_connect_net));
                            return;
                        }
                        AppNavigator.getInstance().openVip(context);
                        break;
                    }
                    case BUY_WATCH_FACE_VIP: {
                        if (!NetworkUtils.isNetworkAvailable(context)) {
                            showMessage(getString(StringResourceIds.string_connect_net));
                            return;
                        }
                        // Same target as BUY_WATCH_FACE, but SettingsManager.isForeground is set
                        // to true first.
                        SettingsManager.isForeground = true;
                        DialMarketActivity.startWithVip(context, true, null);
                        break;
                    }
                    case BUY_GAME_VIP: {
                        if (!NetworkUtils.isNetworkAvailable(context)) {
                            showMessage(getString(StringResourceIds.string_connect_net));
                            return;
                        }
                        GameVipActivity.start(context);
                        break;
                    }
                    case AD: {
                        // Hands off to onAdClicked, which is empty in this class and protected, so
                        // a subclass can fill it in.
                        onAdClicked();
                        break;
                    }
                    case PLAY_GAME: {
                        if (!NetworkUtils.isNetworkAvailable(context)) {
                            showMessage(getString(StringResourceIds.string_connect_net));
                            return;
                        }
                        initGameClient();
                        startActivity(new Intent(context, GameHomeActivity.class));
                        break;
                    }
                    case INSTALL_WATCH_FACE: {
                        // The choice rests on device data, network and sync state. With no device
                        // data nothing happens. With dial classification on, the network is
                        // required. When syncing, member "Y" opens the VIP market. Otherwise
                        // cachedNumber 12 opens DialMarket2Activity and any other value opens
                        // DialMarketActivity. When not syncing, cachedNumber 12 still wins;
                        // otherwise app_resource "13" opens the VIP market and anything else opens
                        // the plain market.
                        DeviceAdapterData deviceAdapterData = UserOperationManager.get().getDeviceAdapterData();
                        if (deviceAdapterData != null) {
                            if (deviceAdapterData.getDialClassify()) {
                                if (NetworkUtils.isNetworkAvailable(context)) {
                                    if (SettingsManager.isSyncing) {
                                        AppConfigData config = UserOperationManager.get().getAppConfigData();
                                        if (config != null) {
                                            String member = config.getMember();
                                            if (member != null && member.equals("Y")) {
                                                DialMarketActivity.startWithVip(context, true, null);
                                            } else {
                                                if (SettingsManager.cachedNumber != null && SettingsManager.cachedNumber == 12) {
                                                    DialMarket2Activity.start(context);
                                                } else {
                                                    DialMarketActivity.start(context);
                                                }
                                            }
                                        } else {
                                            if (SettingsManager.cachedNumber != null && SettingsManager.cachedNumber == 12) {
                                                DialMarket2Activity.start(context);
                                            } else {
                                                DialMarketActivity.start(context);
                                            }
                                        }
                                    } else {
                                        if (SettingsManager.cachedNumber != null && SettingsManager.cachedNumber == 12) {
                                            DialMarket2Activity.start(context);
                                        } else {
                                            if ("13".equals(getString(StringResourceIds.app_resource))) {
                                                DialMarketActivity.startWithVip(context, true, null);
                                            } else {
                                                DialMarketActivity.start(context);
                                            }
                                        }
                                    }
                                } else {
                                    showMessage(getString(StringResourceIds.string_connect_net));
                                }
                            } else {
                                // Without dial classification the device data is read again and
                                // the route follows newDialCenter: 1 opens DialUpgradeActivity, 2
                                // through 10 open DFU mode, and any other value, such as 0 or 11,
                                // does nothing. The literals 05 and 07 are octal and equal 5 and
                                // 7.
                                DeviceAdapterData adapterData = UserOperationManager.get().getDeviceAdapterData();
                                if (adapterData != null) {
                                    int newDialCenter = adapterData.getNewDialCenter();
                                    if (1 == newDialCenter) {
                                        DialUpgradeActivity.startUpgrade(context);
                                    } else if (2 == newDialCenter || 3 == newDialCenter || 4 == newDialCenter
                                            || 05 == newDialCenter || 07 == newDialCenter
                                            || 8 == newDialCenter || 9 == newDialCenter || 6 == newDialCenter || 10 == newDialCenter) {
                                        DialXkyUpgradeActivity.launchDfuMode(context);
                                    }
                                }
                            }
                        }
                        break;
                    }
                    case THEME_SKIN: {
                        ThemeActivity.start(context);
                        break;
                    }
                    default:
                        break;
                }
                StringBuilder stringBuilder = new StringBuilder();
                stringBuilder.append("go:").append(missions);
            }

            @Override
            public void onTaskDetail(IntegralHomePageResponse.MissionCategoriesDTO.MissionsDTO missions) {
                // Guests cannot claim rewards either; they only see the login prompt.
                if (UserOperationManager.get().isAnonymous()) {
                    showGuestDialog();
                    return;
                }

                // The mission is kept before the request so showIntegralReceived can find it by id
                // and update it in place.
                selectedMission = missions;
                presenter.receivePoints(missions.getId());
            }
        });

        cardAdapter.setListener(new IntegralCardAdapter.StoreItemListener() {
            @Override
            public void onStoreItemClick(IntegralHomePageResponse.StoreItemListDTO storeItemListDTO) {
                // Store cards use the same watch gate as tasks: connection state 2 is required,
                // then watch support; either failure shows a toast.
                if(storeItemListDTO.isNeedBindWatch()){
                    if (WatchBleManager.getInstance().getConnectionState() != 2) {
                        Toast.makeText(context, getString(StringResourceIds.please_connect_device_first), Toast.LENGTH_SHORT).show();
                        return;
                    }
                    if(!storeItemListDTO.isWatchSupport()){
                        Toast.makeText(context, getString(StringResourceIds.string_not_device), Toast.LENGTH_SHORT).show();
                        return;
                    }
                }

                // Each store item type maps to a screen, and all but PAID_WATCH_FACE check the
                // network first.
                StoreItemType type = StoreItemType.fromId(storeItemListDTO.getType());
                switch (type) {
                    case VIP_MEMBER: {
                        if (!NetworkUtils.isNetworkAvailable(context)) {
                            showMessage(getString(StringResourceIds.string_connect_net));
                            return;
                        }
                        AppNavigator.getInstance().openVip(context);
                        break;
                    }
                    // As with the BUY_WATCH_FACE_VIP task, SettingsManager.isForeground is set
                    // before the VIP market opens.
                    case WATCH_FACE_MEMBER: {
                        if (!NetworkUtils.isNetworkAvailable(context)) {
                            showMessage(getString(StringResourceIds.string_connect_net));
                            return;
                        }
                        SettingsManager.isForeground = true;
                        DialMarketActivity.startWithVip(context, true, null);
                        break;
                    }
                    case SENSOR_MEMBER: {
                        if (!NetworkUtils.isNetworkAvailable(context)) {
                            showMessage(getString(StringResourceIds.string_connect_net));
                            return;
                        }
                        GameVipActivity.start(context);
                        break;
                    }
                    case THEME_SKIN: {
                        if (!NetworkUtils.isNetworkAvailable(context)) {
                            showMessage(getString(StringResourceIds.string_connect_net));
                            return;
                        }
                        ThemeActivity.start(context);
                        break;
                    }
                    // Repeats the INSTALL_WATCH_FACE routing from the task listener case by case,
                    // so a change to one should be made to both.
                    case PAID_WATCH_FACE: {
                        DeviceAdapterData deviceAdapterData = UserOperationManager.get().getDeviceAdapterData();
                        if (deviceAdapterData != null) {
                            if (deviceAdapterData.getDialClassify()) {
                                if (NetworkUtils.isNetworkAvailable(context)) {
                                    if (SettingsManager.isSyncing) {
                                        AppConfigData configData = UserOperationManager.get().getAppConfigData();
                                        if (configData != null) {
                                            String member = configData.getMember();
                                            if (member != null && member.equals("Y")) {
                                                DialMarketActivity.startWithVip(context, true, null);
                                            } else {
                                                if (SettingsManager.cachedNumber != null && SettingsManager.cachedNumber == 12) {
                                                    DialMarket2Activity.start(context);
                                                } else {
                                                    DialMarketActivity.start(context);
                                                }
                                            }
                                        } else {
                                            if (SettingsManager.cachedNumber != null && SettingsManager.cachedNumber == 12) {
                                                DialMarket2Activity.start(context);
                                            } else {
                                                DialMarketActivity.start(context);
                                            }
                                        }
                                    } else {
                                        if (SettingsManager.cachedNumber != null && SettingsManager.cachedNumber == 12) {
                                            DialMarket2Activity.start(context);
                                        } else {
                                            if ("13".equals(getString(StringResourceIds.app_resource))) {
                                                DialMarketActivity.startWithVip(context, true, null);
                                            } else {
                                                DialMarketActivity.start(context);
                                            }
                                        }
                                    }
                                } else {
                                    showMessage(getString(StringResourceIds.string_connect_net));
                                }
                            } else {
                                DeviceAdapterData adapterData = UserOperationManager.get().getDeviceAdapterData();
                                if (adapterData != null) {
                                    int newDialCenter = adapterData.getNewDialCenter();
                                    if (1 == newDialCenter) {
                                        DialUpgradeActivity.startUpgrade(context);
                                    } else if (2 == newDialCenter || 3 == newDialCenter || 4 == newDialCenter
                                            || 05 == newDialCenter || 07 == newDialCenter
                                            || 8 == newDialCenter || 9 == newDialCenter || 6 == newDialCenter || 10 == newDialCenter) {
                                        DialXkyUpgradeActivity.launchDfuMode(context);
                                    }
                                }
                            }
                        }
                        break;
                    }
                }
            }
        });
    }

    /**
     * Nothing is loaded here; views are set up in initEvent and data is requested in onResume.
     */
    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    @Override
    protected void onResume() {
        super.onResume();
        // The home page is reloaded on every resume, so coming back from a task screen refreshes
        // points and task status. It may also show the sign-in dialog again whenever the response
        // carries currentSignIn.
        presenter.queryIntegralHomePage();
    }

    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        // The store entry, the "my points" label, the point value and the empty-card area all open
        // the points store.
        if (viewId == ViewIds.tv_integral_store || viewId == ViewIds.tv_my_integral || viewId == ViewIds.tv_my_integral_value || viewId == ViewIds.layout_empy_card) {
            IntegralStoreActivity.start(context);
        } else if (viewId == ViewIds.iv_back) {
            finish();
        } else if (viewId == ViewIds.tv_look_all_card) {
            IntegralMineCardListActivity.start(context);
        }
    }

    protected void onAdClicked() {

    }

    /**
     * No toolbar is shown; iv_back in the layout handles going back.
     */
    @Override
    public boolean isToolbarVisible() {
        return false;
    }

    @Override
    protected void initStatusBar() {
        super.initStatusBar();
        // The base status bar setup runs first, then it is switched to dark icons on color_write
        // and told to fit system windows.
        immersionBar.statusBarDarkFont(true).statusBarColor(ColorRes.color_write).fitsSystemWindows(true).init();
    }

    /**
     * Loading and error-hiding need no UI on this screen.
     */
    @Override
    public void showIntegralLoading() {

    }

    @Override
    public void hideIntegralError() {

    }

    /**
     * Any points request failure shows the same collect-failed message.
     */
    @Override
    public void showIntegralError() {
        showMessage(getString(StringResourceIds.string_collect_fail));
    }

    @Override
    public void showIntegralHome(IntegralHomePageResponse integralHomePageResponse) {
        integralHomePageResponse.toString();

        // The point total from the home page replaces the displayed value, for example 120 shows
        // as "120".
        int point = integralHomePageResponse.getPoint();
        integralValueText.setText(String.valueOf(point));

        int signedInDay = integralHomePageResponse.getSignedInDay();
        showSignInDays(signedInDay);

        // A non-null currentSignIn pops a sign-in dialog with that day's point award and the
        // streak length, e.g. 5 points on day 3.
        IntegralHomePageResponse.CurrentSignInDTO currentSignIn = integralHomePageResponse.getCurrentSignIn();
        if (currentSignIn != null) {
            int signInPoint = currentSignIn.getPoint();
            new SignInDialog(context).build().setSignInInfo(signInPoint, signedInDay).showDialog();
        }

        List<IntegralHomePageResponse.SignInListDTO> signInList = integralHomePageResponse.getSignInList();
        signInAdapter.setData(signInList);

        List<IntegralHomePageResponse.StoreItemListDTO> storeItemListDTOS = integralHomePageResponse.getStoreItemList();
        // A null or empty store list shows the empty-card layout and hides the card list. The card
        // adapter is then left untouched and keeps its previous data, out of sight.
        boolean isShowNoData = false;
        if (storeItemListDTOS == null || storeItemListDTOS.size() == 0) {
            isShowNoData = true;
        }
        // The card section title is set on every refresh, whether or not the list is empty.
        cardTitleText.setText(getString(StringResourceIds.app_voucher_obtain));
        emptyCardLayout.setVisibility(isShowNoData ? View.VISIBLE : View.GONE);
        cardRecycler.setVisibility(isShowNoData ? View.GONE : View.VISIBLE);
        if (!isShowNoData) {
            cardAdapter.setData(storeItemListDTOS);
        }

        // 设置任务列表
        List<IntegralHomePageResponse.MissionCategoriesDTO> missionCategoriesDTOS = integralHomePageResponse.getMissionCategories();
        // Categories go to the task adapter exactly as received, including null.
        taskAdapter.setData(missionCategoriesDTOS);
    }

    @Override
    public void showIntegralReceived(IntegralReceiveResponse integralReceiveResponse) {
        // The total in the claim response replaces the displayed total, and a success message is
        // shown.
        int point = integralReceiveResponse.getPoint();
        integralValueText.setText(String.valueOf(point));
        showMessage(getString(StringResourceIds.string_collect_success));
        List<IntegralHomePageResponse.MissionCategoriesDTO.MissionsDTO> missions = integralReceiveResponse.getMissions();
        // Returned missions are matched to selectedMission by id. On a match, status, complete
        // count and max count are copied onto the object that onTaskDetail received, and the whole
        // task list is redrawn; with no match nothing is redrawn.
        for (IntegralHomePageResponse.MissionCategoriesDTO.MissionsDTO mission : missions) {
            if (mission == null) {
                continue;
            }
            if (selectedMission != null && selectedMission.getId() == mission.getId()) {
                selectedMission.setStatus(mission.getStatus());
                selectedMission.setCompleteCount(mission.getCompleteCount());
                selectedMission.setMaxCount(mission.getMaxCount());
                taskAdapter.notifyDataSetChanged();
                break;
            }
        }
    }

    /**
     * Gets the discover tabs requested by queryTabs and acts only when the last task click was
     * sleep music or breath training. The raw list is cast to DiscoverTab items.
     */
    @Override
    public void showIntegralList(List list) {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("data:").append(list);
        // The first tab with type 1 and styleType 4 is opened, with the whole list passed along.
        // If no tab matches, nothing opens and the method still returns here.
        if (pendingTaskType == FeatureKind.LISTEN_SLEEP_MUSIC) {
            for (DiscoverTab tab : (List<DiscoverTab>) list) {
                // 助眠音 type=1 styleType=4
                if (tab.getType() == 1 && tab.getStyleType() == 4) {
                    AppNavigator.getInstance().openPage(
                            context,
                            tab.getType(),
                            tab.getTypeUnionId(),
                            (ArrayList<DiscoverTab>) list
                    );
                    break;
                }
            }
            return;
        }
        // Breath training uses the first tab with type 2 and styleType 2; for any other pending
        // task type the list is ignored.
        if (pendingTaskType == FeatureKind.BREATH_TRAINING) {
            for (DiscoverTab tab : (List<DiscoverTab>) list) {
                // 呼吸训练 type=2 styleType=2
                if (tab.getType() == 2 && tab.getStyleType() == 2) {
                    AppNavigator.getInstance().openPage(
                            context,
                            tab.getType(),
                            tab.getTypeUnionId(),
                            (ArrayList<DiscoverTab>) list
                    );
                    break;
                }
            }
        }
    }

    /**
     * Resets the stored binding flag to false, empties the device, shop, weather and login-token
     * strings, and sets the banner list to "[]". The showGuestDialog confirm path calls it after
     * logout.
     */
    private void clearDeviceBindPrefs() {
        SPUtils.edit(context)
                .putBoolean("bind_device", false)
                .putString("mac", "")
                .putString(SPUtils.KEY_DEVICE_INFO, "")
                .putString("amz_shop_id", "")
                .putString("amz_merchant_id", "")
                .putString("amz_banners", "[]")
                .putString("weather_day", "")
                .putString("weather_info", "")
                .putString("wechat_code", "")
                .putString("qq_access_token", "")
                .putString("google_id", "")
                .apply();
    }

    /**
     * Created on first use by showGuestDialog and reused afterwards.
     */
    private TipDialog guestDialog;

    /**
     * Sets up the game SDK only when device data exists. It uses the first key and label when
     * syncing and the device reports a game membership, and the second pair otherwise. It then
     * passes the server user's uid as text, with a null name or avatar replaced by an empty
     * string.
     */
    private void initGameClient() {
        DeviceAdapterData adapterData = UserOperationManager.get().getDeviceAdapterData();
        if (adapterData != null) {
            if (SettingsManager.isSyncing && adapterData.isAppWatchGameMember()) {
                SMGameClient.init(MyApp.getInstance(), "SlhVNFJrUTVKWFU1TVVOREpYVTJOakpHSlhVNE9UZ3hKWFUxTWtFd0pYVTFRa00ySlhVM05qZzBKWFUxTVRnMUpYVTFRa0k1SlhWR1JqQXhWakowVjJFeVNYbFVhMmhWWVd4YVUxbHRkRXRqVm5CW", "示例科技-收费版");
            } else {
                SMGameClient.init(MyApp.getInstance(), "aFdZWHBzVkZadGRIZGxWbEpYVm0wNVZrMXJWalZaVlZwdlYyMU", "示例科技");
            }

            // getServerUserInfo is used without a null check, so user info must be loaded before
            // this runs.
            ServerUserInfo serverUserInfo = UserOperationManager.get().getServerUserInfo();
            String nickname = serverUserInfo.getName();
            int id = serverUserInfo.getUid();
            String avatar = serverUserInfo.getHeadImage();
            SMGameClient.getInstance().setUserInfo(String.valueOf(id), nickname == null ? "" : nickname, avatar == null ? "" : avatar);
        }
    }

    /**
     * The dialog is shown first and then given its text and two buttons, go to login and withhold.
     * A new listener replaces the old one on every call.
     */
    private void showGuestDialog() {
        if (guestDialog == null) {
            guestDialog = new TipDialog(this);
        }
        guestDialog.show();
        guestDialog.setTip(getString(StringResourceIds.string_guest));
        guestDialog.showTwoButtons(getString(StringResourceIds.string_go_to_login), getString(StringResourceIds.string_withhold));
        guestDialog.setListener(new TipDialog.TipListener() {
            @Override
            public void onConfirm() {
                UserOperationManager.get().resetDeviceAdapterData();
                AccountManager.getInstance().logout();
                clearDeviceBindPrefs();
                UserOperationManager.get().resetUserInfo();
                WatchBleManager.getInstance().disconnect();
                LoginActivity.openLoginPage(context);
            }

            @Override
            public void cancel() {

            }
        });
    }

    /**
     * Wraps the day count in a colour span using color_integral_num, puts it into
     * string_sign_in_days with String.format, and parses the result as HTML. For example, 3
     * becomes a coloured "3" inside the sentence.
     */
    private void showSignInDays(int num) {
        AppCompatTextView signInText = signInTimeText;

        Spanned stringSpan = AppUtils.fromHtml(String.format(getString(StringResourceIds.string_sign_in_days),
                AppUtils.colorSpan(getResources().getColor(ColorRes.color_integral_num), String.valueOf(num))));
        signInText.setText(stringSpan);
    }
}
