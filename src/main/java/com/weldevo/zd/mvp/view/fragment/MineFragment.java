/*
 * Builds the account and settings screen: a header with the user's name, avatar and gender icon,
 * description texts for the unit, map, update and about rows, and click handling that opens native
 * activities, web pages or React Native pages through NavigationManager. initView must run before
 * initData, because initData writes into the views that initView looks up. The header is redrawn
 * by initMineHeader on every user-info or login callback from the base class. The Amazon row's
 * visibility is recomputed by onResponseAmzMac on load, on unbind and when the base reports it.
 * Update checks go to MinePresenter, which answers through onResponseVersionSuccess or
 * onResponseVersionFail.
 */
package com.weldevo.zd.mvp.view.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.gyf.immersionbar.ImmersionBar;
import com.reactlibrary.navigation.NavigationManager;
import com.reactlibrary.navigation.module.PagerBean;
import com.weldevo.zd.R;
import com.weldevo.zd.base.BaseBluetoothDataFragment;
import com.weldevo.zd.ble.BleProfileManager;
import com.weldevo.zd.common.UserOperationManager;
import com.weldevo.zd.http.bean.ServerAppVersionBean;
import com.weldevo.zd.http.bean.ServerUserInfo;
import com.weldevo.zd.mvp.Contract.MineContract;
import com.weldevo.zd.mvp.presenter.MinePresenter;
import com.weldevo.zd.mvp.view.activity.AboutActivity2;
import com.weldevo.zd.mvp.view.activity.AmazonOrderActivity;
import com.weldevo.zd.mvp.view.activity.GoogleFitActivity;
import com.weldevo.zd.mvp.view.activity.MapSettingActivity;
import com.weldevo.zd.mvp.view.activity.MoreSettingActivity;
import com.weldevo.zd.mvp.view.activity.PermissionSettingActivity;
import com.weldevo.zd.mvp.view.activity.WebActivity;
import com.weldevo.zd.rn.view.RnActivity;
import com.weldevo.zd.tool.ImageLoadUtil;
import com.weldevo.zd.tool.LogUtil;
import com.weldevo.zd.tool.SPUtils;
import com.weldevo.zd.tool.Utils;

import java.util.UUID;

import org.json.JSONObject;

/**
 * 设置
 */
public class MineFragment extends BaseBluetoothDataFragment<MineContract.IMinePresenter> 
        implements MineContract.IMineView {

    /**
     * Header views, filled by initMineHeader from the cached server user info.
     */
    private TextView mUserName;
    private ImageView mUserIcon;
    private ImageView mSexIv;

    /**
     * Rows found in initView; the two ConstraintLayouts open the Amazon order screen, and
     * mAmazonLayout is shown or hidden only by onResponseAmzMac.
     */
    private ConstraintLayout mFastExchangeLayout;
    private ConstraintLayout mFeedbackLayout;
    private RelativeLayout mGoalSettingLayout;
    private LinearLayout mAmazonLayout;

    /**
     * Right-hand description texts of the unit, map, update and about rows, written once in
     * initData.
     */
    private TextView device_unit_setting_des;
    private TextView device_map_setting_des;
    private TextView device_update_des;
    private TextView device_about_des;

    @Override
    protected void initData() {
        // Header and Amazon row are refreshed first, so they match the current user and connection
        // as soon as the view has data.
        initMineHeader();
        onResponseAmzMac();

        // Both unit flags default to true when never stored, so a fresh install shows the metric
        // and Celsius strings joined by "、"; false for both gives imperial and Fahrenheit.
        boolean measureUnit = (boolean) SPUtils.get(mContext, "metric", true);
        boolean temperatureUnit = (boolean) SPUtils.get(mContext, "temperature", true);
        StringBuffer buffer1 = new StringBuffer()
                .append(measureUnit ? getString(R.string.string_metric) : getString(R.string.string_imperial))
                .append("、")
                .append(temperatureUnit ? getString(R.string.string_celsius) : getString(R.string.string_fahrenheit));
        device_unit_setting_des.setText(buffer1.toString());

        String initLanguage = Utils.getLanguage();
        // The default map choice is true (the Amap label) when the language is unknown or "zh",
        // and false otherwise.
        boolean initMap = initLanguage == null || initLanguage.equals("zh");

        boolean isGoogleServiceAvalibe = Utils.isGoogleServiceAvalibe(mContext);
        // A stored mapType overrides that default; e.g. language "en", nothing stored and Google
        // services present gives false, so the Google map label is shown.
        boolean map = (boolean) SPUtils.get(mContext, "mapType", initMap);

        // Without Google services the Amap label is forced even if false was stored; the stored
        // value itself is left unchanged.
        if (!map && !isGoogleServiceAvalibe) {
            map = true;
        }
        device_map_setting_des.setText(getString(map ? R.string.app_amap : R.string.app_google_map));

        device_update_des.setText("1.2.2");
        // The about text is a format resource that takes the app name as its argument.
        device_about_des.setText(getString(R.string.app_about_des, getString(R.string.app_name)));
    }

    @Override
    protected void initView(Bundle mSavedInstanceState) {
        mUserName = mView.findViewById(R.id.mine_name);
        mUserIcon = mView.findViewById(R.id.mine_icon);
        mSexIv = mView.findViewById(R.id.mine_sex);

        mGoalSettingLayout = mView.findViewById(R.id.device_goal_setting_layout);
        mFastExchangeLayout = mView.findViewById(R.id.fast_exchange_ll);
        mFeedbackLayout = mView.findViewById(R.id.feedback_ll);
        mAmazonLayout = mView.findViewById(R.id.amz_ll);

        initAdapter();

        device_unit_setting_des = mView.findViewById(R.id.device_unit_setting_des);
        device_map_setting_des = mView.findViewById(R.id.device_map_setting_des);
        device_update_des = mView.findViewById(R.id.device_update_des);
        device_about_des = mView.findViewById(R.id.device_about_des);

        // Every row sends its clicks to this fragment's onClick, which dispatches on the view id.
        mUserIcon.setOnClickListener(this);
        mView.findViewById(R.id.mine_user_title).setOnClickListener(this);
        mView.findViewById(R.id.device_goal_setting_layout).setOnClickListener(this);
        mView.findViewById(R.id.device_unit_setting_layout).setOnClickListener(this);
        mView.findViewById(R.id.device_map_setting_layout).setOnClickListener(this);
        mView.findViewById(R.id.device_about_layout).setOnClickListener(this);
        mView.findViewById(R.id.device_setting_layout).setOnClickListener(this);
        mView.findViewById(R.id.device_help_layout).setOnClickListener(this);
        mView.findViewById(R.id.device_feedback_layout).setOnClickListener(this);
        mView.findViewById(R.id.device_update_layout).setOnClickListener(this);
        mView.findViewById(R.id.device_permission_layout).setOnClickListener(this);
        mView.findViewById(R.id.device_google_fit_layout).setOnClickListener(this);
        mFastExchangeLayout.setOnClickListener(this);
        mFeedbackLayout.setOnClickListener(this);
    }

    @Override
    protected MineContract.IMinePresenter createPresenter() {
        return new MinePresenter(this);
    }

    @Override
    protected int getLayout() {
        return R.layout.fragment_mine;
    }

    @Override
    public void initImmersionBar(){
        // The base setup runs first, then this fragment's own status bar and navigation bar colors
        // and dark icons are applied on top.
        super.initImmersionBar();
        ImmersionBar.with(this)
                .fitsSystemWindows(true)
                .statusBarColor(R.color.color_bg)
                .statusBarDarkFont(true)
                .navigationBarColor(R.color.color_write)
                .navigationBarDarkIcon(true)
                .init();
    }
    
    @Override
    public boolean immersionBarEnabled() {
        return true;
    }

    @Override
    protected void initPrepare() {

    }

    @Override
    protected void onInvisible() {

    }

    @Override
    public void onClick(View v) {
        // The base handler runs first for every click, then the id picks the destination; ids with
        // no case do nothing.
        super.onClick(v);

        switch (v.getId()) {
            case R.id.mine_icon:
            case R.id.mine_user_title:
                // The account page receives the profile as a {"data": {...}} JSON object set on
                // NavigationManager before toRn starts it; measureUnit and temperatureUnit are
                // always sent as 0, not the stored flags.
                ServerUserInfo userInfoBean = UserOperationManager.get().getServerUserInfo();
                // With no cached user no params are set, but the account page still opens; a JSON
                // error is only printed and does not stop the navigation either.
                if (userInfoBean != null) {
                    try {
                        JSONObject data = new JSONObject();
                        data.put("birthday", userInfoBean.getBirthday());
                        data.put("email", userInfoBean.getEmail());
                        data.put("gender", userInfoBean.getGender());
                        data.put("headImage", userInfoBean.getHeadImage());
                        data.put("height", userInfoBean.getHeight());
                        data.put("measureUnit", 0);
                        data.put("name", userInfoBean.getName());
                        data.put("temperatureUnit", 0);
                        data.put("userId", userInfoBean.getUid());
                        data.put("weight", userInfoBean.getWeight());
                        JSONObject object = new JSONObject();
                        object.put("data", data);
                        NavigationManager.getInstance().setParams(object);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                toRn("Account");
                break;
            // Goal and unit settings open React Native pages by name rather than native
            // activities.
            case R.id.device_goal_setting_layout:
                toRn("AimSetUp");
                break;
            case R.id.device_unit_setting_layout:
                toRn("UnitSetUp");
                break;
            case R.id.device_map_setting_layout:
                MapSettingActivity.startMapSettingActivity(mContext);
                break;
            case R.id.device_about_layout:
                AboutActivity2.startAboutActivity(mContext);
                break;
            case R.id.device_setting_layout:
                MoreSettingActivity.startMoreSettingActivity(requireActivity());
                break;
            case R.id.device_help_layout:
                // The three web rows differ only in the integer passed to WebActivity.
                WebActivity.startWebViewActivity(mContext, 2);
                break;
            case R.id.device_feedback_layout:
                WebActivity.startWebViewActivity(mContext, 3);
                break;
            case R.id.device_contact_us_layout:
                WebActivity.startWebViewActivity(mContext, 4);
                break;
            case R.id.device_update_layout:
                // The result arrives later through onResponseVersionSuccess or
                // onResponseVersionFail; with a null presenter the click does nothing.
                if (mPresenter != null) {
                    mPresenter.checkUpdate();
                }
                break;
            case R.id.device_permission_layout:
                PermissionSettingActivity.startPermissionActivity(requireActivity());
                break;
            case R.id.device_google_fit_layout:
                GoogleFitActivity.startMapSettingActivity(requireActivity());
                break;
            case R.id.fast_exchange_ll:
                // Both Amazon shortcuts open the same activity and are told apart only by the
                // integer 1 or 2.
                AmazonOrderActivity.startAmazonActivity(requireActivity(), 1);
                break;
            case R.id.feedback_ll:
                AmazonOrderActivity.startAmazonActivity(requireActivity(), 2);
                break;
            default:
                break;
        }
    }

    /**
     * Registers the page with NavigationManager before the activity starts, so the pager is in
     * place when RnActivity launches. Each call gets a new random UUID as its page id, so opening
     * the same page twice yields two distinct ids.
     */
    private void toRn(String page) {
        PagerBean bean = new PagerBean();
        bean.setPageName(page);
        bean.setPageId(UUID.randomUUID().toString());
        NavigationManager.getInstance().setPager(bean);

        Intent intent = new Intent(getActivity(), RnActivity.class);
        startActivity(intent);
    }

    /**
     * Resets the stored binding, account, Amazon, weather and social-login values in one apply(),
     * which writes asynchronously. It then recomputes the Amazon row; banners reset to "[]", an
     * empty JSON array, rather than to "".
     */
    private void clearData() {
        SPUtils.getEditor(mContext)
                .putBoolean("bind_device", false)
                .putString("mac", "")
                .putString("user_info", "")
                .putString("amz_shop_id", "")
                .putString("amz_merchant_id", "")
                .putString("amz_banners", "[]")
                .putString("weather_day", "")
                .putString("weather_info", "")
                .putString("wechat_code", "")
                .putString("qq_access_token", "")
                .putString("google_id", "")
                .apply();
        onResponseAmzMac();

        // The preferences are already cleared when the fragment has no activity; only the Google
        // sign-out, which needs an activity, is skipped.
        if (getActivity() == null) {
            return;
        }
        ServerUserInfo user = UserOperationManager.get().getServerUserInfo();
        if (user != null) {
            // Only users whose login type is 7 are signed out of the Google client.
            if (user.getLoginType() == 7) {
                GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                        .requestId()
                        .build();

                GoogleSignInClient mGoogleSignInClient = GoogleSignIn.getClient(getActivity(), gso);
                // The completion listener is bound to the activity, so Play services drops it if
                // that activity stops before the sign-out task completes.
                mGoogleSignInClient.signOut()
                        .addOnCompleteListener(getActivity(), new OnCompleteListener<Void>() {
                            @Override
                            public void onComplete(@NonNull Task<Void> task) {
                                LogUtil.d("google sign out success");
                            }
                        });
            }
        }
    }

    /**
     * Draws the header from the cached user, with a fallback for each field: the nickname string
     * for a missing or empty name, the default icon for a missing or empty image URL, and the male
     * icon when there is no user. Gender 0 shows the female icon and any other value shows the
     * male one.
     */
    private void initMineHeader() {
        ServerUserInfo user = UserOperationManager.get().getServerUserInfo();
        if (user == null || TextUtils.isEmpty(user.getName())) {
            mUserName.setText(getString(R.string.string_nickname));
        } else {
            mUserName.setText(user.getName());
        }

        if (user == null || TextUtils.isEmpty(user.getHeadImage())) {
            mUserIcon.setImageResource(R.mipmap.ic_user_icon_default);
        } else {
            ImageLoadUtil.getInstance(mContext).loadImageOval(user.getHeadImage(), mUserIcon);
        }

        if (user != null) {
            mSexIv.setImageResource(user.getGender() == 0 ? R.mipmap.icon_my_female : R.mipmap.icon_my_male);
        } else {
            mSexIv.setImageResource(R.mipmap.icon_my_male);
        }

    }

    /**
     * The four user and login callbacks each end by redrawing the header, so it follows the latest
     * cached user info, including after a failed login.
     */
    @Override
    public void onResponseUserInfo() {
        super.onResponseUserInfo();
        initMineHeader();
    }

    @Override
    public void onReceiveServiceUserInfo() {
        super.onReceiveServiceUserInfo();
        initMineHeader();
    }

    @Override
    public void onLoginSuccess() {
        super.onLoginSuccess();
        initMineHeader();
    }

    @Override
    public void onLoginFail() {
        super.onLoginFail();
        initMineHeader();
    }

    @Override
    public void onChangeDeviceAdapterInfo() {
        super.onChangeDeviceAdapterInfo();
        initAdapter();
    }

    private void initAdapter() {

    }

    @Override
    public void onResponseConnectFail() {
        super.onResponseConnectFail();
    }

    @Override
    public void onResponseConnectSuccess() {
        super.onResponseConnectSuccess();
    }


    /**
     * Unbinding clears only the Amazon ids and banners, not the rest of the account data, and then
     * the Amazon row is recomputed from the new state.
     */
    @Override
    public void onResponseUnbind() {
        LogUtil.d(MineFragment.class.getName(), "onResponseUnbind");
        SPUtils.getEditor(mContext)
                .putString("amz_shop_id", "")
                .putString("amz_merchant_id", "")
                .putString("amz_banners", "[]")
                .apply();

        onResponseAmzMac();
    }

    @Override
    public void onResponseAmzMac(){
        super.onResponseAmzMac();
        // The row is visible only when a device is connected, its type is 3 and neither Amazon id
        // is -1; e.g. a connected type-3 device with shopId 5 and merchantId -1 hides it.
        if (BleProfileManager.getInstance().isConnected() && BleProfileManager.getInstance().getDeviceType() == 3) {

            long shopId = UserOperationManager.get().getAmazonShopId();
            long merchantId = UserOperationManager.get().getAmazonMerchantId();
            if (shopId != -1 && merchantId != -1) {
                mAmazonLayout.setVisibility(View.VISIBLE);
            } else {
                mAmazonLayout.setVisibility(View.GONE);
            }
        } else {
            mAmazonLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onResponseVersionSuccess(ServerAppVersionBean version) {
        // Only a server version number above 20 counts as an update: 21 shows a dialog with the
        // server's content text and a button with no listener that just closes it, while 20 or
        // less shows the same toast as a failed check.
        if (version.getNumber() > 20){
            new AlertDialog.Builder(mContext)
                    .setTitle(getString(R.string.string_tip))
                    .setMessage(version.getContent())
                    .setPositiveButton(getString(R.string.sure), null)
                    .create()
                    .show();
        } else {
            showToast(getString(R.string.string_app_version_not_available));
        }
    }

    @Override
    public void onResponseVersionFail() {
        showToast(getString(R.string.string_app_version_not_available));
    }

}
