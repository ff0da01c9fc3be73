/*
 * Builds the "mine" profile screen: the user's name and avatar, a horizontal strip of medals
 * grouped by icon id, the VIP membership card, and a list of setting rows that open other screens
 * or external links. createPresenter supplies a MinePresenter. initViews binds the views and
 * routes every click to onClick. initData fills the screen and asks the presenter for medals and
 * device data, which come back through MineView callbacks such as showHealthItems, showAppConfig
 * and showAppVersion, and through event-bus messages in onMessageEvent. The medal list is one
 * ArrayList shared by this fragment and its adapter, and the "metric" preference decides which
 * distance medals are shown. initMedalList must run before showHealthItems, because it creates
 * that list and the adapter.
 */
package com.cylalia.lib_core.mvp.view.fragment;

import app.res.LayoutRes;
import app.res.MipmapRes;
import app.res.StringResourceIds;
import app.res.ViewIds;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cylalia.lib_core.adapter.MedalItemAdapter2;
import com.cylalia.lib_core.base.BaseActivity;
import com.cylalia.lib_core.base.BaseBluetoothDataFragment;
import com.cylalia.lib_core.bean.dao.AppConfigData;
import com.cylalia.lib_core.bean.dao.DeviceAdapterData;
import com.cylalia.lib_core.bean.dao.MedalData;
import com.cylalia.lib_core.bean.medal.Medal;
import com.cylalia.lib_core.common.UserOperationManager;
import com.cylalia.lib_core.common.AppNavigator;
import com.cylalia.lib_core.common.StravaCredentials;
import com.cylalia.lib_core.common.EventMessage;
import com.cylalia.lib_core.http.bean.ServerAppVersionBean;
import com.cylalia.lib_core.http.bean.ServerUserInfo;
import com.cylalia.lib_core.http.bean.VipResult;
import com.cylalia.lib_core.http.bean.VipTotal;
import com.cylalia.lib_core.mvp.presenter.MinePresenter;
import com.cylalia.lib_core.mvp.view.activity.AboutActivity2;
import com.cylalia.lib_core.mvp.view.activity.AccountActivity;
import com.cylalia.lib_core.mvp.view.activity.AmazonOrderActivity;
import com.cylalia.lib_core.mvp.view.activity.FeedbackListActivity;
import com.cylalia.lib_core.mvp.view.activity.GoalSettingActivity;
import com.cylalia.lib_core.mvp.view.activity.GoogleFitActivity;
import com.cylalia.lib_core.mvp.view.activity.MapSettingActivity;
import com.cylalia.lib_core.mvp.view.activity.MedalListActivity;
import com.cylalia.lib_core.mvp.view.activity.MedalShareActivity;
import com.cylalia.lib_core.mvp.view.activity.PermissionManageActivity;
import com.cylalia.lib_core.mvp.view.activity.ThirdPartyListActivity;
import com.cylalia.lib_core.mvp.view.activity.UnitSettingActivity;
import com.cylalia.lib_core.mvp.view.activity.WebActivity;
import com.cylalia.lib_core.tool.SPUtils;
import com.cylalia.lib_core.tool.ImageLoader;
import com.cylalia.lib_core.tool.NumberUtils;
import com.cylalia.lib_core.tool.LogUtils;
import com.cylalia.lib_core.tool.MapProviderUtils;
import com.cylalia.lib_core.tool.SettingsManager;
import com.cylalia.lib_core.widgets.MedalDialog;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.bluetooth.WatchBleManager;

import mvp.contract.DeviceControlView;
import contract.MineView;

public class MineFragment extends BaseBluetoothDataFragment<DeviceControlView> implements MineView {

    private final String logTag = MineFragment.class.getSimpleName();
    protected TextView nameView;
    protected ImageView avatarView;
    protected ImageView vipIcon;
    private TextView allMedalView;
    private RecyclerView medalRecycler;

    private RelativeLayout goalSettingLayout;
    private RelativeLayout fastExchangeLayout;
    private RelativeLayout feedbackLayout;
    private LinearLayout amazonLayout;
    private TextView unitDesView;
    protected View mapSettingLayout;
    private TextView mapSettingDesView;
    private TextView updateDesView;
    private TextView feedbackNumView;
    private RelativeLayout contactUsLayout;
    private TextView aboutDesView;

    private String contactUrl;
    private ImageView fastHelpSwitchButton;
    private RelativeLayout fastHelpLayout;
    protected View vipLayout;
    protected View isVipLayout;
    protected TextView vipNameView;
    protected TextView vipDateView;
    protected RelativeLayout vipEndLayout;
    private TextView vip3NameView;
    private TextView vip3DateView;
    protected View notVipLayout;
    /**
     * Cached unit preference. It stays true until initMedalList or onMetricChanged reads the
     * "metric" preference. It decides which unit-specific medals showHealthItems keeps, and it is
     * handed to the adapter and to the medal dialog.
     */
    private boolean metric = true;
    private boolean languageMapHidden;

    // medal
    private List<Medal> medalList;
    /**
     * Wraps the same list instance as medalList, so showHealthItems changes that list in place and
     * then only has to call notifyDataSetChanged.
     */
    private MedalItemAdapter2 medalAdapter;
    /**
     * Kept as a field so the click lambda built in showMedalDetail can dismiss the dialog it
     * belongs to.
     */
    private MedalDialog medalDialog;
    private RelativeLayout googleFitLayout;
    /**
     * True when the latest medal response was non-null and non-empty; it is passed to
     * onMedalStateChanged after every medal update.
     */
    protected boolean hasMedal;
    private View facebookLayout;
    protected View thirdPartyLayout;

    /**
     * Shows the feedback badge when the server reply count is larger than the count stored locally
     * under "replay_num". For example, 5 replies with 3 stored leaves 2 unread, so the badge is
     * VISIBLE. Zero or a negative difference makes it INVISIBLE, which keeps its layout space. The
     * stored count is not written here.
     */
    private void updateFeedbackNum() {
        int repayNum = UserOperationManager.get().getReplayNum();
        int readNum = SPUtils.getInt(context, "replay_num", 0);
        int unreadNum = repayNum - readNum;
        if (unreadNum > 0) {
            feedbackNumView.setVisibility(View.VISIBLE);
        } else {
            feedbackNumView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Re-finds the map row, applies the device-based map rules, and then shows the Facebook row
     * only when the device adapter data enables it and auto-connect is off. It runs from initViews
     * and again on every onDeviceAdapterChanged.
     */
    private void updateDeviceAdapterViews() {
        mapSettingLayout = rootView.findViewById(ViewIds.device_map_setting_layout);

        updateDeviceMapVisibility();

        DeviceAdapterData deviceAdapterData = UserOperationManager.get().getDeviceAdapterData();

        // facebookLayout is null when the inflated layout has no such row, so setVisibility
        // throws. The catch turns that case into a no-op.
        try {
            if (null != deviceAdapterData) {
                facebookLayout.setVisibility(deviceAdapterData.isFacebook() && !SettingsManager.isAutoConnect ? View.VISIBLE : View.GONE);
            } else {
                facebookLayout.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            //没有facebook page组件
        }
    }

    private void initMedalList() {
        // Read before the adapter is built, so the adapter starts with the current unit setting.
        metric = (boolean) SPUtils.get(context, "metric", Boolean.TRUE);

        medalRecycler.setLayoutManager(new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false));
        // A fresh list is created on every call, and the adapter created next holds this exact
        // instance.
        medalList = new ArrayList<>();


        medalAdapter = new MedalItemAdapter2(context, medalList, metric);
        medalRecycler.setAdapter(medalAdapter);

        medalAdapter.setOnItemClickListener(new MedalItemAdapter2.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // position indexes medalList directly. The dialog gets the last MedalData of the
                // group, that is, the last one in the order the server listed them.
                Medal medal = medalList.get(position);
                List<MedalData> medalDataList = medal.getMedalDataList();
                //显示,最新获得的勋章
                showMedalDetail(medalDataList.get(medalDataList.size() - 1), medal.getNum(), metric);
            }
        });


        ((DeviceControlView) presenter).loadAllMedals();
    }

    /**
     * Sets the name and the avatar independently. A null user info or an empty field falls back to
     * the default nickname string or the default icon, so a user with a name but no head image
     * still shows the name.
     */
    private void updateUserInfo() {
        ServerUserInfo mineMainEntry = UserOperationManager.get().getServerUserInfo();
        if (mineMainEntry != null && !TextUtils.isEmpty(mineMainEntry.getName())) {
            nameView.setText(mineMainEntry.getName());
        } else {
            nameView.setText(getString(StringResourceIds.string_nickname));
        }

        if (mineMainEntry != null && !TextUtils.isEmpty(mineMainEntry.getHeadImage())) {
            ImageLoader.with(context).load(mineMainEntry.getHeadImage(), avatarView);
        } else {
            avatarView.setImageResource(MipmapRes.ic_user_icon_default);
        }
    }

    private boolean isValidUrl(String string) {
        if (string == null) {
            return false;
        }
        Pattern pattern = Pattern.compile("(ht)tp(s?)://[0-9a-zA-Z]([-.\\w]*[0-9a-zA-Z])*(:(0-9)*)*(/?)([a-zA-Z0-9\\-.?,'/\\\\&%+$#_=]*)?");
        Matcher matcher = pattern.matcher(string.trim());
        return matcher.matches();
    }

    /**
     * The close button only dismisses the dialog. Share dismisses it first and then opens the
     * share screen with the same MedalData that the dialog showed.
     */
    private void showMedalDetail(MedalData medalData, int num, boolean metric) {
        medalDialog = new MedalDialog(getActivity(), medalData, num, metric).build();
        medalDialog.setOnClickListener(view -> {
            int id = view.getId();
            if (id == ViewIds.iv_close) {  // 关闭
                medalDialog.dismiss();

            } else if (id == ViewIds.tv_share) { // 分享
                medalDialog.dismiss();

                MedalShareActivity.start(context, medalData);
            }
        });
        medalDialog.show();

    }

    @Override
    public void onServiceUserInfo() {
        super.onServiceUserInfo();
        updateUserInfo();
    }

    /**
     * Rebuilds medalList from scratch. Medals are grouped by icon id into one Medal each, carrying
     * the group size as its count, and the strip is padded to at least three entries with empty
     * placeholder medals of type 1001 to 1003.
     */
    @Override
    public void showHealthItems(List<MedalData> data) {
        super.showHealthItems(data);
        LogUtils.info(logTag, "onResponseMedal");
        medalList.clear();
        if (data != null && data.size() > 0) {
            hasMedal = true;
            LogUtils.info(logTag, "onResponseMedal size = " + data.size());
            // LinkedHashMap keeps the groups in the order their first medal appeared in data,
            // which becomes the order on screen.
            Map<Integer, List<MedalData>> map = new LinkedHashMap<>();
            for (MedalData medalData : data) {
                //分类
                int type = medalData.getIconId();

                // Icon ids 201 to 224 (inclusive) are unit-specific. Unit type 0 is kept only
                // while metric is true and unit type 1 only while it is false, and any other
                // combination is dropped with a debug log. Ids outside the range are always kept.
                if (medalData.getIconId() >= 201 && medalData.getIconId() <= 224) {
                    if (metric && medalData.getUnitType() == 0) {
                        List<MedalData> medalDataList = map.get(type);
                        if (medalDataList == null) {
                            medalDataList = new ArrayList<>();
                        }
                        medalDataList.add(medalData);
                        // The put is needed when the group list was just created. For an existing
                        // key it stores the same list again, and re-putting a key leaves a
                        // LinkedHashMap's order unchanged.
                        map.put(type, medalDataList);
                    } else if (!metric && medalData.getUnitType() == 1) {
                        List<MedalData> medalDataList = map.get(type);
                        if (medalDataList == null) {
                            medalDataList = new ArrayList<>();
                        }
                        medalDataList.add(medalData);
                        map.put(type, medalDataList);
                    } else {
                        LogUtils.debug(logTag, "unit type not match");
                    }
                } else {
                    List<MedalData> medalDataList = map.get(type);
                    if (medalDataList == null) {
                        medalDataList = new ArrayList<>();
                    }
                    medalDataList.add(medalData);
                    map.put(type, medalDataList);
                }
            }
            //获取类型数量
            for (Map.Entry<Integer, List<MedalData>> entry : map.entrySet()) {
                List<MedalData> dataList = entry.getValue();
                int type = entry.getKey();
                Medal medal = new Medal();
                medal.setType(type);
                // The count is the number of medals in the group. For example, three entries with
                // icon id 205 become one Medal of type 205 with num 3.
                medal.setNum(dataList.size());
                medal.setMedalDataList(dataList);
                medalList.add(medal);
            }

            // The padding starts at size + 1. With one group, i runs over 2 and 3 and adds types
            // 1002 and 1003. With two groups only 1003 is added. If unit filtering removed every
            // medal, the list is empty, 1001 to 1003 are added, and hasMedal stays true.
            if (medalList.size() < 3) {
                for (int i = medalList.size() + 1; i < 4; i++) {
                    Medal medal = new Medal();
                    medal.setType(1000 + i);
                    medal.setNum(0);
                    medalList.add(medal);
                }
            }
            medalAdapter.notifyDataSetChanged();
        } else {
            hasMedal = false;
            Medal m1 = new Medal();
            m1.setType(1001);
            m1.setNum(0);
            medalList.add(m1);
            Medal m2 = new Medal();
            m2.setType(1002);
            m2.setNum(0);
            medalList.add(m2);
            Medal m3 = new Medal();
            m3.setType(1003);
            m3.setNum(0);
            medalList.add(m3);
            medalAdapter.notifyDataSetChanged();
        }

        // Subclasses react to the medal state through this hook, which is empty here.
        onMedalStateChanged(hasMedal);

    }

    @Override
    public void onAmazonMacReceived() {
        super.onAmazonMacReceived();
        if (WatchBleManager.getInstance().isConnected() && 3 == WatchBleManager.getInstance().getWatchType()) {

            long shopId = UserOperationManager.get().getAmazonShopId();
            long merchantId = UserOperationManager.get().getAmazonMerchantId();
            //有亚马逊入口两个都要有数据
            if ((shopId != -1) && (merchantId != -1)) {
                amazonLayout.setVisibility(View.VISIBLE);
            } else {
                amazonLayout.setVisibility(View.GONE);
            }
        } else {
            amazonLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void showAppVersion(ServerAppVersionBean data) {
        // Version numbers of 100 or less produce the "not available" message. Anything higher
        // shows the server's content text in a dialog whose only button just closes it.
        if (data.getNumber() <= 100) {
            showMessage(getString(StringResourceIds.string_app_version_not_available));
        } else {
            new AlertDialog.Builder(context)
                    .setTitle(getString(StringResourceIds.string_tip))
                    .setMessage(data.getContent())
                    .setPositiveButton(getString(StringResourceIds.sure), null).create().show();
        }
    }

    @Override
    public void onBindResponse() {
        LogUtils.debug(MineFragment.class.getSimpleName(), "onResponseUnbind");

        //显示隐藏地图设置
        updateLanguageMapVisibility();

        SPUtils.getEditor(context)
                .putString("amz_shop_id", "")
                .putString("amz_merchant_id", "")
                .putString("amz_banners", "[]")
                .apply();

        onAmazonMacReceived();
    }

    @Override
    public void onDeviceAdapterChanged() {
        // After the base class handles the change, the map and Facebook rows are re-derived from
        // the new adapter data.
        super.onDeviceAdapterChanged();
        updateDeviceAdapterViews();
    }

    @Override
    protected int getLayoutId() {
        return LayoutRes.fragment_mine;
    }

    @Override
    public void onUserInfoChanged() {
        super.onUserInfoChanged();
        updateUserInfo();
    }

    @Override
    public void onConnectFail() {
        super.onConnectFail();
    }

    @Override
    public void onLoginFail() {
        super.onLoginFail();
        updateUserInfo();
    }

    @Override
    public void onUploadMedalFail() {
        super.onUploadMedalFail();
        ((DeviceControlView) presenter).loadAllMedals();
    }

    @Override
    public void onMedalUploadSuccess() {
        super.onMedalUploadSuccess();
        ((DeviceControlView) presenter).loadAllMedals();
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        vipIcon = (ImageView) rootView.findViewById(ViewIds.iv_vip3);
        nameView = (TextView) rootView.findViewById(ViewIds.mine_name);
        avatarView = (ImageView) rootView.findViewById(ViewIds.mine_icon);
        allMedalView = (TextView) rootView.findViewById(ViewIds.tv_all_medal);
        medalRecycler = rootView.findViewById(ViewIds.rcy_medal);

        goalSettingLayout = (RelativeLayout) rootView.findViewById(ViewIds.device_goal_setting_layout);
        fastExchangeLayout = (RelativeLayout) rootView.findViewById(ViewIds.fast_exchange_ll);
        feedbackLayout = (RelativeLayout) rootView.findViewById(ViewIds.feedback_ll);
        amazonLayout = rootView.findViewById(ViewIds.amz_ll);
        unitDesView = (TextView) rootView.findViewById(ViewIds.device_unit_setting_des);
        mapSettingDesView = (TextView) rootView.findViewById(ViewIds.device_map_setting_des);
        updateDesView = (TextView) rootView.findViewById(ViewIds.device_update_des);
        feedbackNumView = rootView.findViewById(ViewIds.device_feedback_num);
        aboutDesView = (TextView) rootView.findViewById(ViewIds.device_about_des);
        contactUsLayout = (RelativeLayout) rootView.findViewById(ViewIds.device_contact_us_layout);
        fastHelpLayout = (RelativeLayout) rootView.findViewById(ViewIds.device_fast_help_layout);
        fastHelpSwitchButton = (ImageView) rootView.findViewById(ViewIds.device_fast_help_switchButton);
        vipLayout = rootView.findViewById(ViewIds.rl_vip);
        isVipLayout = rootView.findViewById(ViewIds.rl_is_vip);
        vipNameView = (TextView) rootView.findViewById(ViewIds.tv_vip_name);
        vipDateView = (TextView) rootView.findViewById(ViewIds.tv_date);
        vipEndLayout = (RelativeLayout) rootView.findViewById(ViewIds.rl_vip_end);
        vip3NameView = (TextView) rootView.findViewById(ViewIds.tv_vip_name3);
        vip3DateView = (TextView) rootView.findViewById(ViewIds.tv_date3);
        notVipLayout = rootView.findViewById(ViewIds.rl_not_vip);
        googleFitLayout = rootView.findViewById(ViewIds.device_google_fit_layout);
        // The avatar and the title area both lead to the account screen in onClick.
        avatarView.setOnClickListener(this);
        rootView.findViewById(ViewIds.mine_user_title).setOnClickListener(this);
        rootView.findViewById(ViewIds.device_goal_setting_layout).setOnClickListener(this);
        rootView.findViewById(ViewIds.device_unit_setting_layout).setOnClickListener(this);
        mapSettingLayout = rootView.findViewById(ViewIds.device_map_setting_layout);

        allMedalView.setOnClickListener(this);
        mapSettingLayout.setOnClickListener(this);
        rootView.findViewById((ViewIds.device_about_layout)).setOnClickListener(this);
        rootView.findViewById((ViewIds.device_setting_layout)).setOnClickListener(this);
        try {
            rootView.findViewById(ViewIds.device_help_layout).setOnClickListener(this);
        } catch (Exception e) {
            //没有该组件
        }
        rootView.findViewById(ViewIds.device_feedback_layout).setOnClickListener(this);
        rootView.findViewById(ViewIds.device_contact_us_layout).setOnClickListener(this);
        rootView.findViewById(ViewIds.device_update_layout).setOnClickListener(this);
        try {
            rootView.findViewById(ViewIds.device_permission_layout).setOnClickListener(this);
        } catch (Exception e) {
            //没有该组件
        }
        rootView.findViewById(ViewIds.device_google_fit_layout).setOnClickListener(this);
        rootView.findViewById(ViewIds.device_course).setOnClickListener(this);
        try {
            rootView.findViewById(ViewIds.device_strava_layout).setOnClickListener(this);
        } catch (Exception e) {
            //没有strava
        }

        try {
            // facebookLayout stays null when this row is absent, and updateDeviceAdapterViews
            // relies on its own try block for that case.
            facebookLayout = rootView.findViewById(ViewIds.device_feedbook_layout);
            facebookLayout.setOnClickListener(this);
        } catch (Exception e) {
            //没有facebook page组件
        }

        try {
            thirdPartyLayout = rootView.findViewById(ViewIds.device_third_party_layout);
            thirdPartyLayout.setOnClickListener(this);
        } catch (Exception e) {
            //没有第三方组件
        }


        fastHelpSwitchButton.setOnClickListener(this);
        fastExchangeLayout.setOnClickListener(this);
        feedbackLayout.setOnClickListener(this);
        vipLayout.setOnClickListener(this);

        // Must come after facebookLayout is assigned above, because it sets that row's visibility.
        updateDeviceAdapterViews();

        // Without a connected watch, the map row follows the app language. With one, it follows
        // the device adapter data.
        if (!WatchBleManager.getInstance().isConnected()) {
            //显示隐藏地图设置
            updateLanguageMapVisibility();
        } else {
            updateDeviceMapVisibility();
        }

    }

    /**
     * When maps are disabled the row is hidden. Otherwise "vi" or "en" hides the row only if it is
     * currently visible, any other non-null language shows it, and a null language leaves it
     * unchanged. For example, "de" makes it visible, and "en" on an already hidden row keeps it
     * hidden.
     */
    protected void updateLanguageMapVisibility() {
        LogUtils.info(logTag, "changeLanguageMap");
        if (!SettingsManager.isMapEnabled) {
            LogUtils.info(logTag, "true");
            mapSettingLayout.setVisibility(View.GONE);
        } else {
            LogUtils.info(logTag, "false");
            String language = NumberUtils.getLanguage();
            if (mapSettingLayout.getVisibility() == View.VISIBLE
                    && language != null
                    && (language.equals("vi") || language.equals("en"))) {
                languageMapHidden = true;
                mapSettingLayout.setVisibility(View.GONE);
            }
            if (language != null
                    && !language.equals("vi") && !language.equals("en")) {
                mapSettingLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * When maps are enabled, the row is hidden only for the four listed adapter numbers. It is
     * shown for any other number and when no adapter data exists.
     */
    protected void updateDeviceMapVisibility() {
        LogUtils.info(logTag, "changeNumMap");
        DeviceAdapterData adapterData = UserOperationManager.get().getDeviceAdapterData();
        if (!SettingsManager.isMapEnabled) {
            LogUtils.info(logTag, "true");
            //隐藏输入高德或google map
            mapSettingLayout.setVisibility(View.GONE);
        } else {
            LogUtils.info(logTag, "false");
            //隐藏
            if (adapterData != null) {
                int number = adapterData.getNumber();
                if (number == 21051 || number == 21052 || number == 21121 || number == 21111) {
                    mapSettingLayout.setVisibility(View.GONE);
                } else {
                    mapSettingLayout.setVisibility(View.VISIBLE);
                }
            } else {
                mapSettingLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onMetricChanged() {
        super.onMetricChanged();

        metric = (boolean) SPUtils.get(context, "metric", Boolean.TRUE);
        ((DeviceControlView) presenter).loadAllMedals();
    }

    @Override
    protected void initData() {
        if (SettingsManager.hasNewVersion) {
            googleFitLayout.setVisibility(View.VISIBLE);
        } else {
            googleFitLayout.setVisibility(View.GONE);
        }

        updateUserInfo();
        onAmazonMacReceived();
        initMedalList();

        ((MinePresenter) presenter).refreshDevice();
        updateDesView.setText(SettingsManager.versionName);
        aboutDesView.setText(getString(StringResourceIds.app_about_des, getString(StringResourceIds.app_name)));
    }

    /**
     * The VIP icon and card appear only while isSyncing is set and the device adapter data marks
     * app membership, and only then is the membership detail filled in. It runs on every resume
     * and on the "change_device_adapter_info" event.
     */
    protected void updateVipVisibility() {
        LogUtils.info("hq", "checkSupportVip");
        if (SettingsManager.isSyncing) {
            DeviceAdapterData deviceAdapterData = UserOperationManager.get().getDeviceAdapterData();
            if (deviceAdapterData != null && deviceAdapterData.isAppMember()) {
                LogUtils.info("hq", "visible");
                vipIcon.setVisibility(View.VISIBLE);
                vipLayout.setVisibility(View.VISIBLE);
                updateVipInfo();
            } else {
                LogUtils.info("hq", "gone");
                vipIcon.setVisibility(View.GONE);
                vipLayout.setVisibility(View.GONE);
            }
        } else {
            vipIcon.setVisibility(View.GONE);
            vipLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Membership type 1 with a known time unit shows the member card. The unit is mapped to a plan
     * label ("w", "m", "q" or "y", anything else gets the default label), and the end time is cut
     * at its first space, so a time-of-day part after a space is dropped. A null unit shows the
     * non-member card but leaves vipEndLayout as it was. Any other type, or missing data, also
     * hides vipEndLayout.
     */
    protected void updateVipInfo() {
        VipTotal vipTotal = UserOperationManager.get().getVipTotal();
        if (vipTotal != null && vipTotal.getAppMember() != null) {
            VipResult vipResult = vipTotal.getAppMember();
            if (vipResult.getMembershipType() == 1) {
                isVipLayout.setVisibility(View.VISIBLE);
                notVipLayout.setVisibility(View.INVISIBLE);
                String validTimeUnit = vipResult.getValidTimeUnit();
                if (validTimeUnit != null) {
                    String endTime = vipResult.getEndTime().split(" ")[0];
                    if (validTimeUnit.equals("w")) {
                        vipNameView.setText(getString(StringResourceIds.app_vip_title, getString(StringResourceIds.app_name), getString(StringResourceIds.app_vip_type2)));
                    } else if (validTimeUnit.equals("m")) {
                        vipNameView.setText(getString(StringResourceIds.app_vip_title, getString(StringResourceIds.app_name), getString(StringResourceIds.app_vip_type3)));
                    } else if (validTimeUnit.equals("q")) {
                        vipNameView.setText(getString(StringResourceIds.app_vip_title, getString(StringResourceIds.app_name), getString(StringResourceIds.app_vip_type4)));
                    } else if (validTimeUnit.equals("y")) {
                        vipNameView.setText(getString(StringResourceIds.app_vip_title, getString(StringResourceIds.app_name), getString(StringResourceIds.app_vip_type5)));
                    } else {
                        //有效时间类型判断失败,默认赋值
                        vipNameView.setText(getString(StringResourceIds.app_vip_title, getString(StringResourceIds.app_name), getString(StringResourceIds.app_vip_type1)));
                    }
                    vipDateView.setText(getString(StringResourceIds.app_vip_date, endTime));
                    // The icon bitmap is decoded from resources again on every update.
                    vipIcon.setImageBitmap(BitmapFactory.decodeResource(getResources(), MipmapRes.head_vip_icon));
                } else {
                    vipIcon.setImageBitmap(BitmapFactory.decodeResource(getResources(), MipmapRes.head_not_vip_icon));
                    isVipLayout.setVisibility(View.INVISIBLE);
                    notVipLayout.setVisibility(View.VISIBLE);
                }
            } else {
                vipIcon.setImageBitmap(BitmapFactory.decodeResource(getResources(), MipmapRes.head_not_vip_icon));
                isVipLayout.setVisibility(View.INVISIBLE);
                vipEndLayout.setVisibility(View.INVISIBLE);
                notVipLayout.setVisibility(View.VISIBLE);
            }

        } else {
            vipIcon.setImageBitmap(BitmapFactory.decodeResource(getResources(), MipmapRes.head_not_vip_icon));
            isVipLayout.setVisibility(View.INVISIBLE);
            vipEndLayout.setVisibility(View.INVISIBLE);
            notVipLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected DeviceControlView createPresenter() {
        return new MinePresenter(this);
    }

    @Override
    public void showAppConfig(AppConfigData data) {
        String mStrClose = null;
        if (data != null) {
            mStrClose = data.getQuickHelpSwitch();
        }
        if (!TextUtils.isEmpty(mStrClose) && "Y".equals(mStrClose)) {
            boolean on = (boolean) SPUtils.get(context, "fast_help", Boolean.TRUE);
            fastHelpSwitchButton.setImageResource(on ? MipmapRes.ic_switch_on : MipmapRes.ic_switch_off);
            fastHelpLayout.setVisibility(View.VISIBLE);

        } else {
            fastHelpLayout.setVisibility(View.GONE);
        }

        if (data != null) {
            LogUtils.print("app data = " + data);
            // Stored so that onClick can recheck the URL and open it later.
            contactUrl = data.getContactUrl();
            if (isValidUrl(contactUrl)) {
                contactUsLayout.setVisibility(View.VISIBLE);
            }
        } else {
            contactUsLayout.setVisibility(View.GONE);
        }
    }


    @Override
    protected void initEvents() {
        setUserVisibleHint(true);
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        int id = view.getId();
        if (id == ViewIds.mine_icon || id == ViewIds.mine_user_title) {
            AccountActivity.start(context);
        } else if (id == ViewIds.device_goal_setting_layout) {
            GoalSettingActivity.start(context);
        } else if (id == ViewIds.device_unit_setting_layout) {
            UnitSettingActivity.start(context);
        } else if (id == ViewIds.device_map_setting_layout) {
            MapSettingActivity.start(context);
        } else if (id == ViewIds.device_about_layout) {
            AboutActivity2.start(context);
        } else if (id == ViewIds.device_fast_help_switchButton) {
            // Flips the stored "fast_help" flag and updates the floating view to match. For
            // example, on = true stores false, dismisses the view and shows the off image. The
            // host activity must be a BaseActivity for the cast to work.
            boolean on = (boolean) SPUtils.get(context, "fast_help", Boolean.TRUE);
            SPUtils.putBoolean(context, "fast_help", !on);
            if (!on) {//开启
                ((BaseActivity) getActivity()).initFloatingView();
            } else {
                ((BaseActivity) getActivity()).dismissFloatingView();
            }
            fastHelpSwitchButton.setImageResource(!on ? MipmapRes.ic_switch_on : MipmapRes.ic_switch_off);
        } else if (id == ViewIds.device_contact_us_layout) {
            // The URL is validated again here because contactUrl may still be null if no config
            // has arrived yet.
            if (isValidUrl(contactUrl)) {
                WebActivity.start(context, WebActivity.TYPE_CONTACT_US, contactUrl);
            }
        } else if (id == ViewIds.device_setting_layout) {

        } else if (id == ViewIds.device_feedback_layout) {
            FeedbackListActivity.start(context);
        } else if (id == ViewIds.device_update_layout) {
            // A null or zero cached number opens the Play Store listing through a market: URI. If
            // no app handles that URI, startActivity throws, and a web download page is offered
            // through a chooser instead. Otherwise the presenter checks the version, which ends in
            // showAppVersion or onVersionUnavailable.
            Integer cachedNumber = SettingsManager.cachedNumber;
            if (null == cachedNumber || cachedNumber == 0) {
                try {
                    Uri uri = Uri.parse("market://details?id=" + context.getPackageName());
                    Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                    goToMarket.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(goToMarket);
                } catch (Exception e) {
                    Uri uri = Uri.parse("https://www.download.example/i.htm");
                    Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                    goToMarket = Intent.createChooser(goToMarket, "Open with");
                    context.startActivity(goToMarket);
                    //没安装商店
                    e.printStackTrace();
                }
            } else {
                if (presenter != null) {
                    ((MinePresenter) presenter).checkVersion();
                }
            }
        } else if (id == ViewIds.fast_exchange_ll) {
            // Both rows open the same order screen, and type 1 or type 2 selects which variant of
            // it is shown.
            AmazonOrderActivity.launchForType(requireActivity(), 1);
        } else if (id == ViewIds.feedback_ll) {
            AmazonOrderActivity.launchForType(requireActivity(), 2);
        } else if (id == ViewIds.device_permission_layout) {
            PermissionManageActivity.start(requireActivity());
        } else if (id == ViewIds.device_google_fit_layout) {
            GoogleFitActivity.start(requireActivity());
        } else if (id == ViewIds.device_course) {

        } else if (id == ViewIds.tv_all_medal) {
            MedalListActivity.start(context);
        } else if (id == ViewIds.rl_vip) {
            AppNavigator.getInstance().openVip(context);
        } else if (id == ViewIds.device_strava_layout) {
            Uri uri = Uri.parse("https://www.strava.com/oauth/mobile/authorize").buildUpon()
                    .appendQueryParameter("client_id", StravaCredentials.STRAVA_CLIENTID)
                    .appendQueryParameter("redirect_uri", StravaCredentials.STRAVA_CLIENT_SCHEME + "://" + StravaCredentials.STRAVA_CLIENTID_URL)
                    .appendQueryParameter("response_type", "code")
                    .appendQueryParameter("approval_prompt", "auto")
                    .appendQueryParameter("scope", "activity:write,read").build();

            Intent activate = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(activate);
        } else if (id == ViewIds.device_feedbook_layout) {
            // Opens the community group page in whatever app handles the link.
            Intent feedBook = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.facebook.com/groups/example-group"));
            startActivity(feedBook);

        } else if (id == ViewIds.device_third_party_layout) {
            ThirdPartyListActivity.start(context);
        }
    }

    @Override
    protected void onFragmentHidden() {

    }

    @Override
    public void onMessageEvent(EventMessage msg) {
        super.onMessageEvent(msg);
        String type = msg.getType();
        switch (type) {
            case "receive_repay_num":
                //监听收到的报错继续数量
                updateFeedbackNum();
                break;
            case "vip_result":
                //新的vip接口进行处理
                updateVipInfo();
                break;
            case "change_device_adapter_info":
                //根据设备adapter数据来判断界面显示:app_vip 判断是否显示为为会员
                updateVipVisibility();
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        boolean metric = (boolean) SPUtils.get(this.context, "metric", Boolean.TRUE);
        boolean celsius = (boolean) SPUtils.get(this.context, "temperature", Boolean.TRUE);
        StringBuffer result = new StringBuffer()
                .append(getString(metric ? StringResourceIds.string_metric : StringResourceIds.string_imperial))
                .append("、")
                .append(getString(celsius ? StringResourceIds.string_celsius : StringResourceIds.string_fahrenheit));
        unitDesView.setText(result.toString());

        boolean useAMap = MapProviderUtils.isAmapSelected(this.context);
        // Without Google Play, the AMap label is always shown, whatever provider is selected.
        if (MapProviderUtils.isGooglePlayAvailable(this.context)) {
            mapSettingDesView.setText(getString(useAMap ? StringResourceIds.app_amap : StringResourceIds.app_google_map));
        } else {
            mapSettingDesView.setText(getString(StringResourceIds.app_amap));
        }

        // The feedback badge and the VIP card are refreshed each time the screen returns to the
        // foreground.
        updateFeedbackNum();

        updateVipVisibility();
    }

    /**
     * Receives hasMedal after each medal list rebuild, and is empty here so subclasses can
     * override it.
     */
    protected void onMedalStateChanged(boolean state) {

    }

    @Override
    public void onLoginSuccess() {
        // Refreshes the name and avatar from the newly loaded user info.
        super.onLoginSuccess();
        updateUserInfo();
    }

    @Override
    public void onVersionUnavailable() {
        showMessage(getString(StringResourceIds.string_app_version_not_available));
    }

    @Override
    public void onConnectSuccess() {
        // Nothing is added to the base class handling here.
        super.onConnectSuccess();
    }
}
