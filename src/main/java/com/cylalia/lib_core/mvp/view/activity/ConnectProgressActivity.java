/*
 * Pairs one Bluetooth device and shows its progress, success or failure on a single screen. The
 * caller passes the name and device through start, handleIntent reads them, and initData starts
 * pairing at once when a device was given. The outcome arrives as EventBus messages in
 * onMessageEvent, which switch the screen to success or failure, while the BLE callbacks
 * registered with WatchBleManager only log. The field step records the phase and decides what the
 * single action button does.
 */
package com.cylalia.lib_core.mvp.view.activity;

import app.res.DrawableRes;
import app.res.LayoutRes;
import com.cylalia.lib_core.R;
import app.res.StringResourceIds;
import app.res.ViewIds;
import android.app.Activity;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.cylalia.lib_core.base.BaseActivity;
import com.cylalia.lib_core.common.UserOperationManager;
import com.cylalia.lib_core.common.EventMessage;
import com.cylalia.lib_core.mvp.presenter.ModelPresenter;
import com.cylalia.lib_core.tool.SPUtils;
import com.cylalia.lib_core.tool.ImageLoader;
import com.cylalia.lib_core.tool.LogUtils;

import app.bluetooth.WatchBleManager;

import bluetooth.BluetoothPacket;
import bluetooth.ScanDevice;

import callback.BleCallback;

import mvp.contract.ConnectView;

import org.greenrobot.eventbus.EventBus;

public class ConnectProgressActivity extends BaseActivity<ModelPresenter> implements ConnectView, BleCallback {
    private String TAG = ConnectProgressActivity.class.getSimpleName();

    private String deviceName;
    private BluetoothDevice device;
    private TextView valueText;
    private ImageView statusImage;
    private TextView titleText;
    private TextView descText;
    private Button actionButton;
    /**
     * Phase of the screen: 0 before pairing, 1 while pairing, 2 after success, 3 after failure;
     * onClick branches on it.
     */
    private int step = 0;


    public static void start(Activity activity, String deviceName,
                             ScanDevice scanDevice, int requestCode) {
        Intent starter = new Intent(activity, ConnectProgressActivity.class);
        // Without a scan device no extras are set, so device stays null, initData skips pairing
        // and step stays 0.
        if (scanDevice != null) {
            starter.putExtra("name", deviceName);
            Bundle bundle = new Bundle();
            bundle.putParcelable("device", scanDevice.getDevice());
            starter.putExtras(bundle);
        }
        // Started for a result: after a successful pairing this screen returns result code 1001
        // with its launching intent.
        activity.startActivityForResult(starter, requestCode);
    }

    @Override
    protected int getLayoutId() {
        return LayoutRes.activity_connect_progress;
    }

    @Override
    protected void initData(Bundle savedInstanceState){
        setToolbarTitle(getString(StringResourceIds.app_connect_device));

        // Relies on handleIntent having filled device and deviceName, and on initEvent having
        // found valueText, before this runs.
        if (device != null) {
            LogUtils.info(TAG, "device = " + device.toString());
            valueText.setText(deviceName);
            startPairing();
        }

        // Removed again in onDestroy so the manager stops calling back into a finished screen.
        WatchBleManager.getInstance().addListener(this);
    }

    @Override
    protected void handleIntent(Intent intent) {
        super.handleIntent(intent);
        if (intent != null) {
            deviceName = intent.getStringExtra("name");
            if (intent.getExtras() != null) {
                device = intent.getExtras().getParcelable("device");
            }
        }

    }

    @Override
    protected void initEvent(){
        valueText = findViewById(ViewIds.tv_value);
        statusImage = findViewById(ViewIds.iv_status);
        titleText = findViewById(ViewIds.tv_scan_title);
        descText = findViewById(ViewIds.tv_scan_des);
        actionButton = findViewById(ViewIds.btn_opt);
        actionButton.setOnClickListener(this);

    }

    @Override
    public void onConnecting(BluetoothDevice device) {
        LogUtils.debug(TAG, "onConnecting");
    }

    @Override
    public void onConnectSuccess(BluetoothDevice device) {
        LogUtils.debug(TAG, "onConnectSuccess");
    }

    @Override
    public void onDeviceReady(BluetoothDevice device) {
        LogUtils.debug(TAG, "onDeviceReady");
    }

    @Override
    public void onDeviceDisconnecting(BluetoothDevice device) {
        LogUtils.debug(TAG, "onDisConnecting");
    }

    @Override
    public void onDeviceDisconnected(BluetoothDevice device) {
        LogUtils.debug(TAG, "onDisConnect");
    }

    /**
     * Status packets, raw data and notify text are not used on this screen.
     */
    @Override
    public void onDeviceStatus(BluetoothPacket packet) {

    }

    @Override
    public void onDeviceStatusUpdate(BluetoothPacket packet) {

    }

    @Override
    public void onDataReceived(byte[] data) {

    }
    @Override
    public void onNotifyText(String service, String text) {
    }



    /**
     * The response_bind event reads getConnectedDevice before disconnect is called; step 3 then
     * makes the button retry pairing.
     */
    private void showBindFail() {
        UserOperationManager.get().clearDeviceData();
        EventBus.getDefault().post(new EventMessage("response_bind",
                WatchBleManager.getInstance().getConnectedDevice()));
        WatchBleManager.getInstance().disconnect();
        step = 3;
        statusImage.setImageResource(DrawableRes.add_equipment_connect_fail);
        titleText.setText(StringResourceIds.app_pair_fail);
        descText.setText(StringResourceIds.app_pair_fail_des);
        actionButton.setText(StringResourceIds.app_re_try);
        actionButton.setVisibility(View.VISIBLE);

    }

    private void showBindSuccess() {
        step = 2;
        statusImage.setImageResource(DrawableRes.add_equipment_chart);
        titleText.setText(StringResourceIds.app_pair_success);
        descText.setText(getString(StringResourceIds.app_pair_success_des, getString(StringResourceIds.app_name))
        );
        actionButton.setText(StringResourceIds.string_continue);
        actionButton.setVisibility(View.VISIBLE);



    }

    /**
     * INVISIBLE hides the button while keeping its layout space, so no tap can restart pairing
     * midway; the name is saved to preferences under deviceName before WatchBleManager is asked to
     * connect.
     */
    private void startPairing() {
        step = 1;
        ImageLoader.with(context)
                .load(R.raw.connect_progress, statusImage);
        titleText.setText(StringResourceIds.app_pairing);
        descText.setText(StringResourceIds.app_pair_des);
        actionButton.setText(StringResourceIds.app_pairing);
        actionButton.setVisibility(View.INVISIBLE);

        SPUtils.put(context,"deviceName",deviceName);
        WatchBleManager.getInstance().connectDevice(device);
    }

    @Override
    public void onClick(View v){
        super.onClick(v);
        int i = v.getId();
        if (i == ViewIds.btn_opt){
            if (step == 0) {
                startPairing();
            }else if (step == 2) {
                // The result is set before finish so the caller receives code 1001 with the
                // launching intent; the tip screen then opens on top.
                setResult(1001, this.getIntent());
                finish();
                ConnectCompleteTipActivity.start(this);
            } else if (step == 1) {
                return;
            } else {
                startPairing();
            }
        }

    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        WatchBleManager.getInstance().removeListener(this);
    }

    @Override
    public void onMessageEvent(final EventMessage event) {
        super.onMessageEvent(event);
        switch (event.getName()) {
            // A failed connection is shown the same way as a failed bind.
            case "response_connect_fail":
            case "bind_fail":
                LogUtils.info(TAG, "BIND_FAIL");
                showBindFail();
                break;
            case "bind_success":
                LogUtils.info(TAG, "BIND_SUCCESS");
                showBindSuccess();
            default:
                break;
        }
    }

    @Override
    protected ModelPresenter createPresenter() {
        return new ModelPresenter(this);
    }

}
