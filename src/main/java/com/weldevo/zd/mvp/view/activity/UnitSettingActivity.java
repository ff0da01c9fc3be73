/*
 * Lets the user pick the distance unit (metric or imperial) and the temperature unit (Celsius or
 * Fahrenheit). In each pair, the visible check image marks the current choice; initData sets the
 * images from the "metric" and "temperature" preferences, both defaulting to true. A click on an
 * unselected option moves the check, stores the preference and, if a band is connected, sends the
 * setting through the command path that matches BleProfileManager's device type. Each change ends
 * by posting a "receive_change_metric" EventBus message, which onMessageEvent answers by reloading
 * the checks from the preferences. The check images also act as state: the device-type-2 payload
 * reads the other pair's image.
 */
package com.weldevo.zd.mvp.view.activity;

import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.htsmart.wristband2.WristbandApplication;
import com.htsmart.wristband2.bean.WristbandConfig;
import com.htsmart.wristband2.bean.config.FunctionConfig;
import com.weldevo.zd.R;
import com.weldevo.zd.base.BaseActivity;
import com.weldevo.zd.base.IPresenter;
import com.weldevo.zd.ble.BleProfileManager;
import com.weldevo.zd.common.BluetoohTjdChat;
import com.weldevo.zd.common.BluetoothMtkChat;
import com.weldevo.zd.common.MessageEvent;
import com.weldevo.zd.tool.SPUtils;

import io.reactivex.CompletableObserver;
import io.reactivex.disposables.Disposable;

import org.greenrobot.eventbus.EventBus;

public class UnitSettingActivity extends BaseActivity {

    /**
     * These images are both the display and the selection state: visible means selected, and the
     * click handlers compare against GONE.
     */
    private ImageView mMetricIv, mImperialIv, mCelsiusIv, mFahrenheitIv;

    public static void startUnitSettingActivity(Context context) {
        context.startActivity(new Intent(context, UnitSettingActivity.class));
    }

    @Override
    protected int getLayout() {
        return R.layout.activity_unit_setting;
    }

    @Override
    protected void initView() {
        mMetricIv = findViewById(R.id.unit_setting_metric_iv);
        mImperialIv = findViewById(R.id.unit_setting_imperial_iv);
        mCelsiusIv = findViewById(R.id.unit_setting_celsius_iv);
        mFahrenheitIv = findViewById(R.id.unit_setting_fahrenheit_iv);
        findViewById(R.id.unit_setting_metric_layout).setOnClickListener(this);
        findViewById(R.id.unit_setting_imperial_layout).setOnClickListener(this);
        findViewById(R.id.unit_setting_celsius_layout).setOnClickListener(this);
        findViewById(R.id.unit_setting_fahrenheit_layout).setOnClickListener(this);

        int deviceType = BleProfileManager.getInstance().getDeviceType();
        // For device type 6 the temperature rows are hidden, so only the distance choice can be
        // made there. This matches the temperature cases below, which have no type-6 branch.
        if (6 == deviceType) {
            findViewById(R.id.unit_setting_celsius_layout).setVisibility(View.GONE);
            findViewById(R.id.unit_setting_fahrenheit_layout).setVisibility(View.GONE);
        }
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        setToolbarTitle(getString(R.string.string_unit_setting));
        // The cast needs the stored value to be a Boolean. When the key has never been written,
        // the default true selects metric.
        if ((boolean) SPUtils.get(mContext, "metric", true)) {
            mMetricIv.setVisibility(View.VISIBLE);
            mImperialIv.setVisibility(View.GONE);
        } else {
            mMetricIv.setVisibility(View.GONE);
            mImperialIv.setVisibility(View.VISIBLE);
        }
        if ((boolean) SPUtils.get(mContext, "temperature", true)) {
            /*摄氏*/
            mCelsiusIv.setVisibility(View.VISIBLE);
            mFahrenheitIv.setVisibility(View.GONE);
        } else {
            /*华氏*/
            mCelsiusIv.setVisibility(View.GONE);
            mFahrenheitIv.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onMessageEvent(MessageEvent messageEvent) {
        // The base handling runs first. Then "receive_change_metric", which includes the posts
        // from this screen's own clicks, reruns initData to resync the checks with the
        // preferences; passing null works because initData does not read the bundle.
        super.onMessageEvent(messageEvent);
        String message = messageEvent.getMessage();
        if ("receive_change_metric".equals(message)) {
            initData(null);
        }
    }

    @Override
    public void onClickView(View view) {
        super.onClickView(view);
        switch (view.getId()) {
            case R.id.unit_setting_metric_layout:
                /*公制*/
                if (mMetricIv.getVisibility() != View.GONE) {
                    return;
                }
                // The checks flip before the device send, so every later read of the images sees
                // the new selection.
                mMetricIv.setVisibility(View.VISIBLE);
                mImperialIv.setVisibility(View.GONE);
                // The preference is stored even when no band is connected; the device commands
                // below run only in the connected state.
                SPUtils.put(mContext, "metric", true);
                if (BleProfileManager.getInstance().getConnectState() == BluetoothProfile.STATE_CONNECTED) {
                    if (BleProfileManager.getInstance().getDeviceType() == 2) {
                        // The payload is "distance,temperature": distance 0 for metric and 1 for
                        // imperial, temperature 0 for Celsius and 1 for Fahrenheit. For example,
                        // choosing metric while Fahrenheit is checked sends "0,1".
                        BluetoothMtkChat.getInstance().synUnit(0 + ","
                                + (mCelsiusIv.getVisibility() == View.VISIBLE ? 0 : 1));
                    } else if (BleProfileManager.getInstance().getDeviceType() == 1 ||
                            BleProfileManager.getInstance().getDeviceType() == 3 ||
                            BleProfileManager.getInstance().getDeviceType() == 7) {
                        // Device types 1, 3 and 7 share one sender, which is given this activity;
                        // type 9 uses a different sender with the same call.
                        BleProfileManager.getInstance().getSendCommand().sendUnitSetting(this);
                    } else if (BleProfileManager.getInstance().getDeviceType() == 9) {
                        BleProfileManager.getInstance().getAtkSendCommand().sendUnitSetting(this);
                    } else if (BleProfileManager.getInstance().getDeviceType() == 6) {
                        // Device type 6 takes a boolean: true here and false in the imperial
                        // branch.
                        BluetoohTjdChat.getInstance().synUnitSetting(true);
                    } else if (BleProfileManager.getInstance().getDeviceType() == 4) {
                        FunctionConfig functionConfig = currentFunctionConfig();
                        // Flag 3 carries the distance unit: false here, true in the imperial
                        // branch. It is the only flag changed on the band's current config.
                        functionConfig.setFlagEnable(3, false);
                        // The result is subscribed with empty callbacks, so neither completion nor
                        // an error shows anything to the user, and the Disposable is not kept.
                        WristbandApplication.getWristbandManager().setFunctionConfig(functionConfig)
                                .subscribe(new CompletableObserver() {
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
                // Posted whether or not a band was reached, so the screens listening for the event
                // react to the stored preference.
                EventBus.getDefault().post(new MessageEvent("receive_change_metric"));
                break;
            case R.id.unit_setting_imperial_layout:
                /*英制*/
                if (mImperialIv.getVisibility() != View.GONE) {
                    return;
                }
                mMetricIv.setVisibility(View.GONE);
                mImperialIv.setVisibility(View.VISIBLE);
                // The same steps as the metric case, with the opposite values.
                SPUtils.put(mContext, "metric", false);
                if (BleProfileManager.getInstance().getConnectState() == BluetoothProfile.STATE_CONNECTED) {
                    if (BleProfileManager.getInstance().getDeviceType() == 2) {
                        // Keeps the current temperature choice and sets distance to 1; for
                        // example, imperial with Celsius checked sends "1,0".
                        BluetoothMtkChat.getInstance().synUnit(1 + ","
                                + (mCelsiusIv.getVisibility() == View.VISIBLE ? 0 : 1));
                    } else if (BleProfileManager.getInstance().getDeviceType() == 1 ||
                            BleProfileManager.getInstance().getDeviceType() == 3 ||
                            BleProfileManager.getInstance().getDeviceType() == 7) {
                        BleProfileManager.getInstance().getSendCommand().sendUnitSetting(this);
                    } else if (BleProfileManager.getInstance().getDeviceType() == 9) {
                        BleProfileManager.getInstance().getAtkSendCommand().sendUnitSetting(this);
                    } else if (BleProfileManager.getInstance().getDeviceType() == 6) {
                        BluetoohTjdChat.getInstance().synUnitSetting(false);
                    } else if (BleProfileManager.getInstance().getDeviceType() == 4) {
                        FunctionConfig functionConfig = currentFunctionConfig();
                        functionConfig.setFlagEnable(3, true);
                        WristbandApplication.getWristbandManager().setFunctionConfig(functionConfig)
                                .subscribe(new CompletableObserver() {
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
                EventBus.getDefault().post(new MessageEvent("receive_change_metric"));
                break;
            case R.id.unit_setting_celsius_layout:
                /*摄氏*/
                if (mCelsiusIv.getVisibility() != View.GONE) {
                    return;
                }
                mCelsiusIv.setVisibility(View.VISIBLE);
                mFahrenheitIv.setVisibility(View.GONE);
                // The temperature cases follow the same pattern, storing "temperature" and
                // carrying the other pair's current value along.
                SPUtils.put(mContext, "temperature", true);
                if (BleProfileManager.getInstance().getConnectState() == BluetoothProfile.STATE_CONNECTED) {
                    if (BleProfileManager.getInstance().getDeviceType() == 2) {
                        // The distance part comes from the metric check and the temperature part
                        // is 0; for example, imperial plus Celsius sends "1,0".
                        BluetoothMtkChat.getInstance().synUnit(
                                (mMetricIv.getVisibility() == View.VISIBLE ? 0 : 1) + ","
                                        + 0);
                    } else if (BleProfileManager.getInstance().getDeviceType() == 1 ||
                            BleProfileManager.getInstance().getDeviceType() == 3 ||
                            BleProfileManager.getInstance().getDeviceType() == 7) {
                        BleProfileManager.getInstance().getSendCommand().sendUnitSetting(this);
                    } else if (BleProfileManager.getInstance().getDeviceType() == 9) {
                        BleProfileManager.getInstance().getAtkSendCommand().sendUnitSetting(this);
                    } else if (BleProfileManager.getInstance().getDeviceType() == 4) {
                        FunctionConfig functionConfig = currentFunctionConfig();
                        // Flag 4 carries the temperature unit: false for Celsius here, and true in
                        // the Fahrenheit branch.
                        functionConfig.setFlagEnable(4, false);
                        WristbandApplication.getWristbandManager().setFunctionConfig(functionConfig)
                                .subscribe(new CompletableObserver() {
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
                // Posted after the preference write, so onMessageEvent reloads checks that already
                // match it.
                EventBus.getDefault().post(new MessageEvent("receive_change_metric"));
                break;
            case R.id.unit_setting_fahrenheit_layout:
                /*华氏*/
                if (mFahrenheitIv.getVisibility() != View.GONE) {
                    return;
                }
                mCelsiusIv.setVisibility(View.GONE);
                mFahrenheitIv.setVisibility(View.VISIBLE);
                // Storing false marks Fahrenheit. TemperatureActivity reads this key to pick its
                // unit.
                SPUtils.put(mContext, "temperature", false);
                if (BleProfileManager.getInstance().getConnectState() == BluetoothProfile.STATE_CONNECTED) {
                    if (BleProfileManager.getInstance().getDeviceType() == 2) {
                        // The distance part comes from the metric check and the temperature part
                        // is 1; for example, metric plus Fahrenheit sends "0,1".
                        BluetoothMtkChat.getInstance().synUnit(
                                (mMetricIv.getVisibility() == View.VISIBLE ? 0 : 1) + ","
                                        + 1);
                    } else if (BleProfileManager.getInstance().getDeviceType() == 1 ||
                            BleProfileManager.getInstance().getDeviceType() == 3 ||
                            BleProfileManager.getInstance().getDeviceType() == 7) {
                        BleProfileManager.getInstance().getSendCommand().sendUnitSetting(this);
                    } else if (BleProfileManager.getInstance().getDeviceType() == 9) {
                        BleProfileManager.getInstance().getAtkSendCommand().sendUnitSetting(this);
                    } else if (BleProfileManager.getInstance().getDeviceType() == 4) {
                        FunctionConfig functionConfig = currentFunctionConfig();
                        // The Fahrenheit counterpart of the Celsius branch's flag 4 write.
                        functionConfig.setFlagEnable(4, true);
                        WristbandApplication.getWristbandManager().setFunctionConfig(functionConfig)
                                .subscribe(new CompletableObserver() {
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
                // Like the other cases, the event goes out whether or not a device command was
                // sent.
                EventBus.getDefault().post(new MessageEvent("receive_change_metric"));
                break;
            default:
                break;
        }
    }

    /**
     * Starts from the band's current function config, so that changing one flag keeps the others
     * as the band reports them. With no config it starts from a new FunctionConfig, carrying only
     * the library's defaults plus the one changed flag.
     */
    private FunctionConfig currentFunctionConfig() {
        WristbandConfig config = WristbandApplication.getWristbandManager().getWristbandConfig();
        return config != null ? config.getFunctionConfig() : new FunctionConfig();
    }

    @Override
    protected IPresenter createPresenter() {
        // This screen uses no presenter, so it returns null.
        return null;
    }
}
