/*
 * Acts as a step in which the user picks distance and temperature units before moving on to user
 * info. initEvent binds the icons and click rows, and initData shows the stored choices and hides
 * the back button. onClickView saves each change to preferences, relays it by watch type to a
 * connected watch and posts an event that redraws the icons. Back closes every activity in the
 * stack, and only the next text leads onward, to SetUserInfoActivity.
 */
package com.cylalia.lib_core.mvp.view.activity;

import app.res.LayoutRes;
import app.res.StringResourceIds;
import app.res.ViewIds;
import android.bluetooth.BluetoothGatt;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.cylalia.lib_core.base.BaseActivity;
import com.cylalia.lib_core.common.AppNavigator;
import com.cylalia.lib_core.common.NetworkSharingManager;
import com.cylalia.lib_core.common.EventMessage;
import com.cylalia.lib_core.common.UnitCommander;
import com.cylalia.lib_core.tool.SPUtils;

import com.cylalia.lib_core.common.ActivityStack;
import com.cylalia.lib_core.base.BasePresenter2;

import app.bluetooth.WatchBleManager;

import data.DataRepository;

import io.reactivex.CompletableObserver;
import io.reactivex.disposables.Disposable;

import settings.FeatureSet;
import wristband.WristbandConfig;

import org.greenrobot.eventbus.EventBus;

public class UnitSettingActivity2 extends BaseActivity {

    public static void start(Context context) {
        AppNavigator.getInstance().openUnitSetting2(context);
    }

    /**
     * Exactly one icon of each pair is visible at a time. That visibility is the current choice
     * and feeds the type-2 command string.
     */
    private ImageView metricIcon, imperialIcon, celsiusIcon, fahrenheitIcon;
    /**
     * The only way forward from this screen; its click is handled in onClickView.
     */
    private TextView nextText;

    @Override
    protected BasePresenter2 createPresenter() {
        return null;
    }

    @Override
    protected int getLayoutId() {
        return LayoutRes.activity_unit_setting2;
    }

    @Override
    protected void initData(@Nullable Bundle savedInstanceState) {
        setToolbarTitle(getString(StringResourceIds.string_unit_setting));
        // Needs the icons bound by initEvent. Missing preferences default to metric and Celsius.
        boolean metric = (Boolean) SPUtils.get(context, "metric", true);
        if (metric) {
            metricIcon.setVisibility(View.VISIBLE);
            imperialIcon.setVisibility(View.GONE);
        } else {
            metricIcon.setVisibility(View.GONE);
            imperialIcon.setVisibility(View.VISIBLE);
        }
        boolean temperature = (Boolean) SPUtils.get(context, "temperature", true);
        if (temperature) {
            celsiusIcon.setVisibility(View.VISIBLE);
            fahrenheitIcon.setVisibility(View.GONE);
        } else {
            celsiusIcon.setVisibility(View.GONE);
            fahrenheitIcon.setVisibility(View.VISIBLE);
        }
        // The toolbar back button is hidden every time initData runs, including the redraws after
        // a unit change.
        backButton.setVisibility(View.GONE);
    }

    @Override
    protected void initEvent() {
        metricIcon = findViewById(ViewIds.unit_setting_metric_iv);
        imperialIcon = findViewById(ViewIds.unit_setting_imperial_iv);
        celsiusIcon = findViewById(ViewIds.unit_setting_celsius_iv);
        fahrenheitIcon = findViewById(ViewIds.unit_setting_fahrenheit_iv);
        nextText = findViewById(ViewIds.tv_next);
        findViewById(ViewIds.unit_setting_metric_layout).setOnClickListener(this);
        findViewById(ViewIds.unit_setting_imperial_layout).setOnClickListener(this);
        findViewById(ViewIds.unit_setting_celsius_layout).setOnClickListener(this);
        findViewById(ViewIds.unit_setting_fahrenheit_layout).setOnClickListener(this);
        // Registered like the rows, so the next text is also dispatched through onClickView.
        nextText.setOnClickListener(this);

        // Temperature rows are hidden for watch type 6, and no temperature branch below handles
        // that type.
        if (6==WatchBleManager.getInstance().getWatchType()){
            findViewById(ViewIds.unit_setting_celsius_layout).setVisibility(View.GONE);
            findViewById(ViewIds.unit_setting_fahrenheit_layout).setVisibility(View.GONE);
        }
    }

    /**
     * Replaces the default back action and does not call the base handler. Every activity tracked
     * by ActivityStack is finished instead of returning to the previous screen.
     */
    @Override
    public void onBackPressed() {
        //不能返回
        ActivityStack.getInstance().finishAll();
    }

    @Override
    public void onClickView(View v) {
        // Base handling runs first, then the clicked view id selects one of five cases. Other ids
        // do nothing.
        super.onClickView(v);
        if (v.getId() == ViewIds.unit_setting_metric_layout) {
            // A tap on the option already shown as selected is ignored, so no preference write,
            // command or event follows.
            if (metricIcon.getVisibility() == View.GONE) {
                metricIcon.setVisibility(View.VISIBLE);
                imperialIcon.setVisibility(View.GONE);
                SPUtils.put(context, "metric", true);
                // The watch is contacted only while connected, but the preference write above
                // happens regardless.
                if (WatchBleManager.getInstance().getConnectionState() == BluetoothGatt.STATE_CONNECTED){
                    if (WatchBleManager.getInstance().getWatchType() == 2){
                        // Type 2 gets the distance and temperature codes joined by a comma, where
                        // 0 means metric or Celsius and 1 means imperial or Fahrenheit. Picking
                        // metric with Fahrenheit showing sends 0,1.
                        UnitCommander.getInstance().sendUnitCommand( "0," + (celsiusIcon.getVisibility() == View.VISIBLE ? "0" : "1"));
                    }else if (WatchBleManager.getInstance().getWatchType() == 1 || 3 == WatchBleManager.getInstance().getWatchType()||7 == WatchBleManager.getInstance().getWatchType()){
                        // Types 1, 3 and 7 start a sync through the helper instead of receiving
                        // the unit value.
                        WatchBleManager.getInstance().getRtkHelper().startSync(this);
                    }else if (8 == WatchBleManager.getInstance().getWatchType()){
                        WatchBleManager.getInstance().getCrpHelper().sync();
                    }else if (9 == WatchBleManager.getInstance().getWatchType() || 10 == WatchBleManager.getInstance().getWatchType()){
                        // Types 9 and 10 go through sendMtuRequest, passed this activity.
                        WatchBleManager.getInstance().getStateHelper().sendMtuRequest(this);
                    }else if (6 == WatchBleManager.getInstance().getWatchType()){
                        // For type 6 the distance choice maps to setSharingEnabled: true here,
                        // false for imperial.
                        NetworkSharingManager.getInstance().setSharingEnabled(true);
                    }else if (WatchBleManager.getInstance().getWatchType() == 4){
                        // Type 4 changes only flag 3 of the wristband's flags: false for metric,
                        // true for imperial. Temperature uses flag 4 the same way further down.
                        FeatureSet featureSet = currentFeatureSet();
                        featureSet.setFlag(3, false);
                        DataRepository.getInstance().saveFeatureSet(featureSet).subscribe(new CompletableObserver() {
                            @Override
                            public void onSubscribe(Disposable d) {

                            }

                            @Override
                            public void onComplete() {

                            }

                            @Override
                            public void onError(Throwable e) {

                            }
                        });

                    }
                }
                // Posted after the preference is saved, so listeners that reread it, including
                // onMessageEvent in this class, see the new value.
                EventBus.getDefault().post(new EventMessage("receive_change_metric"));
            }
        } else if (v.getId() == ViewIds.unit_setting_imperial_layout) {
            if (imperialIcon.getVisibility() == View.GONE) {
                metricIcon.setVisibility(View.GONE);
                imperialIcon.setVisibility(View.VISIBLE);
                SPUtils.put(context, "metric", false);
                if (WatchBleManager.getInstance().getConnectionState() == BluetoothGatt.STATE_CONNECTED){
                    if (WatchBleManager.getInstance().getWatchType() == 2){
                        // Imperial puts 1 in the distance field, so with Celsius showing this
                        // sends 1,0.
                        UnitCommander.getInstance().sendUnitCommand("1," + (celsiusIcon.getVisibility() == View.VISIBLE ? "0" : "1"));
                    }else if (WatchBleManager.getInstance().getWatchType() == 1 || 3 == WatchBleManager.getInstance().getWatchType()||7 == WatchBleManager.getInstance().getWatchType())
                    {
                        WatchBleManager.getInstance().getRtkHelper().startSync(this);
                    }else if (8 == WatchBleManager.getInstance().getWatchType()){
                        WatchBleManager.getInstance().getCrpHelper().sync();
                    }else if (9 == WatchBleManager.getInstance().getWatchType() || 10 == WatchBleManager.getInstance().getWatchType()){
                        WatchBleManager.getInstance().getStateHelper().sendMtuRequest(this);
                    }else if (6 == WatchBleManager.getInstance().getWatchType()){
                        NetworkSharingManager.getInstance().setSharingEnabled(false);
                    }else if (WatchBleManager.getInstance().getWatchType() == 4){
                        FeatureSet featureSet = currentFeatureSet();
                        featureSet.setFlag(3, true);
                        DataRepository.getInstance().saveFeatureSet(featureSet).subscribe(new CompletableObserver() {
                            @Override
                            public void onSubscribe(Disposable d) {

                            }

                            @Override
                            public void onComplete() {

                            }

                            @Override
                            public void onError(Throwable e) {

                            }
                        });

                    }
                }
                EventBus.getDefault().post(new EventMessage("receive_change_metric"));
            }
        } else if (v.getId() == ViewIds.unit_setting_celsius_layout) {
            if (celsiusIcon.getVisibility() == View.GONE) {
                celsiusIcon.setVisibility(View.VISIBLE);
                fahrenheitIcon.setVisibility(View.GONE);
                // Temperature has its own preference key, true for Celsius, kept apart from the
                // distance key.
                SPUtils.put(context, "temperature", true);
                if (WatchBleManager.getInstance().getConnectionState() == BluetoothGatt.STATE_CONNECTED){
                    if (WatchBleManager.getInstance().getWatchType() == 2){
                        // The distance code comes from the metric icon and temperature is fixed at
                        // 0, so with imperial showing this is 1,0.
                        UnitCommander.getInstance().sendUnitCommand( (metricIcon.getVisibility() == View.VISIBLE ? "0" : "1") + ",0");
                    }else if (WatchBleManager.getInstance().getWatchType() == 1 || 3 == WatchBleManager.getInstance().getWatchType()||7 == WatchBleManager.getInstance().getWatchType())
                    {
                        WatchBleManager.getInstance().getRtkHelper().startSync(this);
                    }else if (8 == WatchBleManager.getInstance().getWatchType()){
                        WatchBleManager.getInstance().getCrpHelper().sync();
                    }else if (9 == WatchBleManager.getInstance().getWatchType() || 10 == WatchBleManager.getInstance().getWatchType()){
                        WatchBleManager.getInstance().getStateHelper().sendMtuRequest(this);
                    }else if (4 == WatchBleManager.getInstance().getWatchType()) {
                        FeatureSet featureSet = currentFeatureSet();
                        featureSet.setFlag(4, false);
                        DataRepository.getInstance().saveFeatureSet(featureSet).subscribe(new CompletableObserver() {
                            @Override
                            public void onSubscribe(Disposable d) {

                            }

                            @Override
                            public void onComplete() {

                            }

                            @Override
                            public void onError(Throwable e) {

                            }
                        });

                    }
                }
                EventBus.getDefault().post(new EventMessage("receive_change_metric"));
            }
        } else if (v.getId() == ViewIds.unit_setting_fahrenheit_layout) {
            if (fahrenheitIcon.getVisibility() == View.GONE) {
                celsiusIcon.setVisibility(View.GONE);
                fahrenheitIcon.setVisibility(View.VISIBLE);
                SPUtils.put(context, "temperature", false);
                if (WatchBleManager.getInstance().getConnectionState() == BluetoothGatt.STATE_CONNECTED){
                    if (WatchBleManager.getInstance().getWatchType() == 2){
                        // Fahrenheit sends temperature 1, so with metric showing the command is
                        // 0,1.
                        UnitCommander.getInstance().sendUnitCommand((metricIcon.getVisibility() == View.VISIBLE ? "0" : "1") + ",1");
                    }else if (WatchBleManager.getInstance().getWatchType() == 1 || 3 == WatchBleManager.getInstance().getWatchType()||7 == WatchBleManager.getInstance().getWatchType())
                    {
                        WatchBleManager.getInstance().getRtkHelper().startSync(this);
                    }else if (8 == WatchBleManager.getInstance().getWatchType()){
                        WatchBleManager.getInstance().getCrpHelper().sync();
                    }else if (9 == WatchBleManager.getInstance().getWatchType() || 10 == WatchBleManager.getInstance().getWatchType()){
                        WatchBleManager.getInstance().getStateHelper().sendMtuRequest(this);
                    }else if (4 == WatchBleManager.getInstance().getWatchType()) {
                        FeatureSet featureSet = currentFeatureSet();
                        featureSet.setFlag(4, true);
                        DataRepository.getInstance().saveFeatureSet(featureSet).subscribe(new CompletableObserver() {
                            @Override
                            public void onSubscribe(Disposable d) {

                            }

                            @Override
                            public void onComplete() {

                            }

                            @Override
                            public void onError(Throwable e) {

                            }
                        });
                    }
                }
                EventBus.getDefault().post(new EventMessage("receive_change_metric"));
            }
        }else if (v.getId() == ViewIds.tv_next){
            //下一步
            finish();
            // finish only schedules the close, so this activity still serves as the context for
            // starting SetUserInfoActivity. The unit choices were already saved on each tap, so
            // nothing is stored here.
            SetUserInfoActivity.start(this, 1011);
        }
    }

    /** The wristband's flags as it reported them, so that one change keeps the others. */
    private FeatureSet currentFeatureSet() {
        // Uses the feature set from the stored wristband config when there is one. Otherwise it
        // uses a new FeatureSet, so flags that are not being set keep its defaults.
        WristbandConfig config = DataRepository.getDeviceRepository().getConfigs();
        return config != null && config.getFeatureSet() != null ? config.getFeatureSet() : new FeatureSet();
    }

    @Override
    public void onMessageEvent(EventMessage messageEvent) {
        // For the unit-change event the icons are redrawn by rerunning initData, which ignores its
        // bundle, so null is passed. This also hides the back button again.
        super.onMessageEvent(messageEvent);
        if ("receive_change_metric".equals(messageEvent.getName())) {
            initData(null);
        }
    }
}
