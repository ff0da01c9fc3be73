/*
 * Profile and settings screen. It shows the user's name, avatar and gender icon, the unit and map
 * summaries, the app version and an Amazon section, and it opens the settings screens on taps.
 * User info comes from UserOperationManager, and updateUserInfo redraws it whenever a login,
 * service or user-info callback arrives. The SPUtils preferences "metric", "temperature" and
 * "fast_help" drive the unit text and the quick-help switch, and they are re-read on each resume
 * or tap. MinePresenterImpl is created with this fragment as its MineView.
 */
package com.weldevo.zd.mvp.fragment;

import app.res.DrawableRes;
import app.res.LayoutRes;
import app.res.StringResourceIds;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.cylalia.lib_core.base.BaseActivity;
import com.cylalia.lib_core.base.BaseBluetoothDataFragment;
import com.cylalia.lib_core.bean.dao.AppConfigData;
import com.cylalia.lib_core.common.UserOperationManager;
import com.cylalia.lib_core.http.bean.ServerAppVersionBean;
import com.cylalia.lib_core.http.bean.ServerUserInfo;
import com.cylalia.lib_core.mvp.presenter.MinePresenterImpl;
import com.cylalia.lib_core.mvp.view.activity.AboutActivity2;
import com.cylalia.lib_core.mvp.view.activity.AccountActivity;
import com.cylalia.lib_core.mvp.view.activity.AmazonOrderActivity;
import com.cylalia.lib_core.mvp.view.activity.GoalSettingActivity;
import com.cylalia.lib_core.mvp.view.activity.GoogleFitActivity;
import com.cylalia.lib_core.mvp.view.activity.MapSettingActivity;
import com.cylalia.lib_core.mvp.view.activity.PermissionManageActivity;
import com.cylalia.lib_core.mvp.view.activity.UnitSettingActivity;
import com.cylalia.lib_core.mvp.view.activity.WebActivity;
import com.cylalia.lib_core.tool.AppConfig2;
import com.cylalia.lib_core.tool.ImageLoader;
import com.cylalia.lib_core.tool.LogUtils;
import com.cylalia.lib_core.tool.MapProviderUtils;
import com.cylalia.lib_core.tool.SPUtils;

import app.bluetooth.WatchBleManager;

import contract.MinePresenter;
import contract.MineView;

import app.res.ViewIds;

public class MineFragment extends BaseBluetoothDataFragment<MinePresenter> implements MineView {

    private RelativeLayout goalSettingLayout;
    private ConstraintLayout fastExchangeLayout;
    private ConstraintLayout feedbackLayout;
    private LinearLayout amazonLayout;
    private TextView nicknameView;
    private ImageView sexView;
    private TextView unitSettingDes, mapSettingDes;
    private TextView updateDes, aboutDes;
    private ImageView iconView;
    /**
     * Row and switch icon for quick help; showAppConfig sets the row's visibility, and the
     * "fast_help" preference sets the icon.
     */
    private RelativeLayout fastHelpLayout;
    private ImageView fastHelpSwitch;

    @Override
    protected int getLayoutId() {
        return LayoutRes.fragment_mine;
    }

    /**
     * Each part falls back on its own: an empty name shows the default nickname string, an empty
     * head image shows the default icon, and a missing user shows the male icon. Gender 0 picks
     * the female icon and any other value picks the male one.
     */
    private void updateUserInfo() {
        ServerUserInfo userInfo = UserOperationManager.get().getServerUserInfo();
        if (userInfo != null && !TextUtils.isEmpty(userInfo.getName())) {
            nicknameView.setText(userInfo.getName());
        } else {
            nicknameView.setText(getString(StringResourceIds.string_nickname));
        }

        if (userInfo == null || TextUtils.isEmpty(userInfo.getHeadImage())) {
            iconView.setImageResource(DrawableRes.ic_user_icon_default);
        } else {
            ImageLoader.with(context).load(userInfo.getHeadImage(), iconView);
        }

        if (userInfo != null) {
            sexView.setImageResource(userInfo.getGender() == 0 ? DrawableRes.icon_my_female // 0 = female
                    : DrawableRes.icon_my_male);
        } else {
            sexView.setImageResource(DrawableRes.icon_my_male);
        }
    }

    /**
     * User info can change through several callbacks (service data, user-info change, login
     * success or failure), and each one redraws the header through updateUserInfo.
     */
    @Override
    public void onServiceUserInfo() {
        super.onServiceUserInfo();
        updateUserInfo();
    }

    /**
     * Shows the Amazon section only when a watch is connected, its type is 3, and both the shop id
     * and the merchant id differ from -1; for example, shop 12 with merchant -1 hides it. initData
     * and onBindResponse also run this method.
     */
    @Override
    public void onAmazonMacReceived() {
        super.onAmazonMacReceived();
        if (!WatchBleManager.getInstance().isConnected() ||
                WatchBleManager.getInstance().getWatchType() != 3) {
            amazonLayout.setVisibility(View.GONE);
            return;
        }
        long shopId = UserOperationManager.get().getAmazonShopId();
        long merchantId = UserOperationManager.get().getAmazonMerchantId();
        if (shopId != -1 && merchantId != -1) {
            amazonLayout.setVisibility(View.VISIBLE);
        } else {
            amazonLayout.setVisibility(View.GONE);
        }
    }

    /**
     * A version number greater than AppConfig2.deviceType shows the server's content in a dialog
     * whose single button only closes it; otherwise a not-available message is shown.
     */
    @Override
    public void onAppVersionReceived(ServerAppVersionBean bean) {
        if (bean.getNumber() > AppConfig2.deviceType) {
            new AlertDialog.Builder(context)
                    .setTitle(getString(StringResourceIds.string_tip))
                    .setMessage(bean.getContent())
                    .setPositiveButton(getString(StringResourceIds.sure), null)
                    .create()
                    .show();
        } else {
            showMessage(getString(StringResourceIds.string_app_version_not_available));
        }
    }

    /**
     * Clears the stored Amazon shop id and merchant id, resets the banners to an empty JSON array,
     * then reruns onAmazonMacReceived so the section's visibility is recalculated.
     */
    @Override
    public void onBindResponse() {
        LogUtils.d(MineFragment.class.getSimpleName(), "onResponseUnbind");
        SPUtils.edit(context)
                .putString("amz_shop_id", "")
                .putString("amz_merchant_id", "")
                .putString("amz_banners", "[]")
                .apply();
        onAmazonMacReceived();
    }

    @Override
    public void onDeviceAdapterChanged() {
        super.onDeviceAdapterChanged();
        resetViews();
    }

    private void resetViews() {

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
    protected MinePresenter createPresenter() {
        return new MinePresenterImpl(this);
    }

    /**
     * Every view given this fragment as its listener here is dispatched by id in onClick.
     */
    @Override
    protected void initViews(Bundle savedInstanceState) {
        nicknameView = rootView.findViewById(ViewIds.mine_name);
        iconView = rootView.findViewById(ViewIds.mine_icon);
        sexView = rootView.findViewById(ViewIds.mine_sex);

        goalSettingLayout = rootView.findViewById(ViewIds.device_goal_setting_layout);
        fastExchangeLayout = rootView.findViewById(ViewIds.fast_exchange_ll);
        feedbackLayout = rootView.findViewById(ViewIds.feedback_ll);
        // amazonLayout must be found here, before initData calls onAmazonMacReceived, which sets
        // its visibility.
        amazonLayout = rootView.findViewById(ViewIds.amz_ll);
        resetViews();
        unitSettingDes = rootView.findViewById(ViewIds.device_unit_setting_des);
        mapSettingDes = rootView.findViewById(ViewIds.device_map_setting_des);
        updateDes = rootView.findViewById(ViewIds.device_update_des);
        aboutDes = rootView.findViewById(ViewIds.device_about_des);
        fastHelpLayout = rootView.findViewById(ViewIds.device_fast_help_layout);
        fastHelpSwitch = rootView.findViewById(ViewIds.device_fast_help_switchButton);
        iconView.setOnClickListener(this);
        rootView.findViewById(ViewIds.mine_user_title).setOnClickListener(this);
        rootView.findViewById(ViewIds.device_goal_setting_layout).setOnClickListener(this);
        rootView.findViewById(ViewIds.device_unit_setting_layout).setOnClickListener(this);
        rootView.findViewById(ViewIds.device_map_setting_layout).setOnClickListener(this);
        rootView.findViewById(ViewIds.device_about_layout).setOnClickListener(this);
        rootView.findViewById(ViewIds.device_setting_layout).setOnClickListener(this);
        rootView.findViewById(ViewIds.device_help_layout).setOnClickListener(this);
        rootView.findViewById(ViewIds.device_feedback_layout).setOnClickListener(this);
        rootView.findViewById(ViewIds.device_update_layout).setOnClickListener(this);
        rootView.findViewById(ViewIds.device_permission_layout).setOnClickListener(this);
        rootView.findViewById(ViewIds.device_google_fit_layout).setOnClickListener(this);
        fastHelpSwitch.setOnClickListener(this);
        fastExchangeLayout.setOnClickListener(this);
        feedbackLayout.setOnClickListener(this);
    }

    /**
     * Fills the screen from stored data first and then asks the presenter to refresh; the about
     * text inserts the app name into its format string.
     */
    @Override
    protected void initData() {
        updateUserInfo();
        onAmazonMacReceived();
        presenter.refreshData();
        // The version row shows the local AppConfig2.versionName, not a value from the server.
        updateDes.setText(AppConfig2.versionName);
        // set app about des
        aboutDes.setText(getString(StringResourceIds.app_about_des, getString(StringResourceIds.app_name)));
    }

    @Override
    protected void onFragmentHidden() {

    }

    /**
     * The quick-help row is shown only when the config's switch value is exactly "Y"; a null
     * config or any other value hides it. The icon reflects the "fast_help" preference, which
     * counts as on when it was never set.
     */
    @Override
    public void showAppConfig(AppConfigData config) {
        String quickHelpSwitch = null;
        if (config != null) {
            quickHelpSwitch = config.getQuickHelpSwitch();
        }
        if (!TextUtils.isEmpty(quickHelpSwitch) && "Y".equals(quickHelpSwitch)) {
            boolean fastHelp = (boolean) SPUtils.get(context, "fast_help", true);
            fastHelpSwitch.setImageResource(fastHelp ? DrawableRes.ic_switch_on : DrawableRes.ic_switch_off);
            fastHelpLayout.setVisibility(View.VISIBLE);
        } else {
            fastHelpLayout.setVisibility(View.GONE);
        }
    }

    @Override
    protected void initEvents() {

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        if (id == ViewIds.mine_icon || id == ViewIds.mine_user_title) {
            AccountActivity.start(context);
        } else if (id == ViewIds.device_goal_setting_layout) {// goal setting
            GoalSettingActivity.start(context);
        } else if (id == ViewIds.device_unit_setting_layout) {// unit setting
            UnitSettingActivity.start(context);
        } else if (id == ViewIds.device_map_setting_layout) {// map setting
            MapSettingActivity.start(context);
        } else if (id == ViewIds.device_about_layout) {// about us
            AboutActivity2.start(context);
        } else if (id == ViewIds.device_help_layout) {// help
            WebActivity.start(context, 2);
        } else if (id == ViewIds.device_fast_help_switchButton) {
            // Flips the stored flag and acts on the new state. For example, a stored true (on)
            // becomes false, the floating view is dismissed and the off icon is shown; a stored
            // false becomes true and the floating view is created. The host activity is cast to
            // BaseActivity.
            boolean fastHelp = (boolean) SPUtils.get(context, "fast_help", true);
            SPUtils.put(context, "fast_help", !fastHelp);
            if (!fastHelp) {
                ((BaseActivity)getActivity()).initFloatingView();
            } else {
                ((BaseActivity)getActivity()).dismissFloatingView();
            }
            fastHelpSwitch.setImageResource(fastHelp ? DrawableRes.ic_switch_off : DrawableRes.ic_switch_on);
        } else if (id == ViewIds.device_contact_us_layout) {
            WebActivity.start(context, 4);
        } else if (id == ViewIds.device_setting_layout) {// setting: no action
        } else if (id == ViewIds.device_feedback_layout) {
            WebActivity.start(context, 3);
        } else if (id == ViewIds.device_update_layout) {
            if (presenter != null) {
                presenter.checkVersion();
            }
        } else if (id == ViewIds.fast_exchange_ll) {
            // The same order screen opens with type 1 for the exchange row and type 2 for the
            // feedback row.
            AmazonOrderActivity.launchForType(requireActivity(), 1);
        } else if (id == ViewIds.feedback_ll) {
            AmazonOrderActivity.launchForType(requireActivity(), 2);
        } else if (id == ViewIds.device_permission_layout) {
            PermissionManageActivity.start(requireActivity());
        } else if (id == ViewIds.device_google_fit_layout) {
            GoogleFitActivity.start(requireActivity());
        }
    }

    /**
     * Rebuilds both summaries on every resume, so changes made in the unit or map settings screens
     * show on return. Both unit flags default to true; for example, metric false with temperature
     * true gives the imperial and Celsius strings joined by "、".
     */
    @Override
    public void onResume() {
        super.onResume();
        boolean metric = (boolean) SPUtils.get(context, "metric", true);
        boolean temperature = (boolean) SPUtils.get(context, "temperature", true);
        StringBuffer unit = new StringBuffer();
        unit.append(getString(metric ?
                StringResourceIds.string_metric : StringResourceIds.string_imperial));
        unit.append("、");
        unit.append(getString(temperature ?
                StringResourceIds.string_celsius : StringResourceIds.string_fahrenheit));
        unitSettingDes.setText(unit.toString());

        // When the map cannot be chosen, the AMap label is shown whatever provider is stored.
        boolean isAMap = MapProviderUtils.isAmap(context);
        boolean contains = MapProviderUtils.canChooseMap(context);
        if (contains) {
            mapSettingDes.setText(getString(isAMap ? StringResourceIds.app_amap
                    : StringResourceIds.app_google_map));
        } else {
            mapSettingDes.setText(getString(StringResourceIds.app_amap));
        }
    }

    @Override
    public void onVersionCheckFailed() {
        showMessage(getString(StringResourceIds.string_app_version_not_available));
    }

    @Override
    public void onConnectSuccess() {
        super.onConnectSuccess();
    }

    @Override
    public void onLoginSuccess() {
        super.onLoginSuccess();
        updateUserInfo();
    }
}
