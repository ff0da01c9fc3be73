/*
 * Drives pairing with one Bluetooth device and shows its progress. The caller passes the device
 * and its display name. initData starts connecting at once when a device is present and registers
 * for BleProfileManager events, which onDestroy unregisters. An int status tracks the screen
 * state, and each state method sets it together with the image, the texts and the single action
 * button. onDeviceReady moves to the success state and onConnectFail to the failure state; in the
 * success state the button returns result 1001 to the caller and closes the screen.
 */
package com.weldevo.zd.mvp.view.activity;

import android.app.Activity;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.weldevo.zd.R;
import com.weldevo.zd.base.BaseActivity;
import com.weldevo.zd.ble.BleProfileManager;
import com.weldevo.zd.ble.blebean.ATK_L1Bean;
import com.weldevo.zd.ble.blebean.BluetoothLeDevice;
import com.weldevo.zd.ble.callback.LookFitManagerListener;
import com.weldevo.zd.mvp.Contract.ConnectProgressContract;
import com.weldevo.zd.mvp.presenter.ConnectProgressPressenter;
import com.weldevo.zd.tool.ImageLoadUtil;
import com.weldevo.zd.tool.LogUtil;

/**
 * 设备配对状态
 */
public class ConnectProgressActivity extends BaseActivity<ConnectProgressContract.IConnectProgressPresenter> implements ConnectProgressContract.IConnectProgressView, LookFitManagerListener {

    private String TAG = ConnectProgressActivity.class.getSimpleName();
    private TextView tv_value, tv_scan_title, tv_scan_des;
    private ImageView iv_status;
    private Button btn_opt;
    /**
     * Read by onClick to decide what the button does, and set by the state methods below.
     */
    private int status = 0; // 0未配对，1，配对中，2配对完成，3配对失败

    private BluetoothDevice device;
    private String name;

    /**
     * Opened for a result, so the caller learns of a completed pairing through resultCode 1001.
     */
    public static void startConnectProgressActivity(Activity context,
                                                    String name,
                                                    BluetoothLeDevice device,
                                                    int requestCode) {
        Intent intent = new Intent(context, ConnectProgressActivity.class);
        // With a null device no extras are added; the screen then opens with status 0 and does not
        // connect until the button is tapped.
        if (device != null) {
            intent.putExtra("name", name);
            Bundle bundle = new Bundle();
            bundle.putParcelable("device", device.getDevice());
            intent.putExtras(bundle);
        }
        context.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void initParams(Intent intent) {
        super.initParams(intent);
        if (intent != null) {
            name = intent.getStringExtra("name");
            // no extras are attached when started without a device
            device = intent.getParcelableExtra("device");
        }
    }

    @Override
    protected void initView() {
        tv_value = (TextView) findViewById(R.id.tv_value);
        iv_status = (ImageView) findViewById(R.id.iv_status);
        tv_scan_title = (TextView) findViewById(R.id.tv_scan_title);
        tv_scan_des = (TextView) findViewById(R.id.tv_scan_des);
        btn_opt = (Button) findViewById(R.id.btn_opt);
        btn_opt.setOnClickListener(this);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        setToolbarTitle(getString(R.string.app_connect_device));
        if (device != null) {
            Log.i(TAG, "device = " + device.toString());
            tv_value.setText(name);
            startConnect();
        }
        BleProfileManager.getInstance().registerListener(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        BleProfileManager.getInstance().unregisterListener(this);
    }


    private void startConnect() {
        // The button is hidden while connecting, so status 1, which onClick ignores, cannot be
        // reached by a tap anyway.
        status = 1;
        ImageLoadUtil.getInstance(mContext).loadLocalGif(R.drawable.connect_progress, iv_status);
        tv_scan_title.setText(R.string.app_pairing);
        tv_scan_des.setText(R.string.app_pair_des);
        btn_opt.setText(R.string.app_pairing);
        btn_opt.setVisibility(View.INVISIBLE);
        // The outcome arrives later through onDeviceReady or onConnectFail.
        BleProfileManager.getInstance().connectDevice(device);
    }

    private void cancelConnect() {
        status = 0;
        BleProfileManager.getInstance().disconnectDevice();
        iv_status.setImageResource(R.mipmap.add_equipment_pairing);
        tv_scan_title.setText(R.string.app_not_pair);
        tv_scan_des.setText(R.string.app_not_pair_des);
        btn_opt.setText(R.string.app_pair);
        btn_opt.setVisibility(View.VISIBLE);
    }

    @Override
    protected ConnectProgressPressenter createPresenter() {
        return new ConnectProgressPressenter(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.btn_opt) {
            // States 0 and 3, and any unknown value, start pairing again.
            switch (status) {
                case 0: // 开始配对
                    startConnect();
                    break;
                case 1:
                    break;
                case 2: // 完成
                    // Hands back the launching intent, so the caller gets the same name and device
                    // extras along with the result.
                    setResult(1001, getIntent());
                    finish();
                    break;
                case 3: // 重试
                    startConnect();
                    break;
                default:
                    startConnect();
                    break;
            }
        }
    }

    @Override
    protected int getLayout() {
        return R.layout.activity_connect_progress;
    }

    @Override
    public void onConnectSuccess(BluetoothDevice device) {
        // Only logged; the screen waits for onDeviceReady before it shows success.
        LogUtil.d(TAG, "onConnectSuccess");
    }

    @Override
    public void onDeviceReady(BluetoothDevice device) {
        LogUtil.d(TAG, "onDeviceReady");
        connectSuccess();
    }

    private void connectSuccess() {
        status = 2;
        iv_status.setImageResource(R.mipmap.add_equipment_chart);
        tv_scan_title.setText(R.string.app_pair_success);
        // The description string is formatted with the app name as its argument.
        tv_scan_des.setText(getString(R.string.app_pair_success_des, getString(R.string.app_name)));
        btn_opt.setText(R.string.app_complete);
        btn_opt.setVisibility(View.VISIBLE);
    }

    @Override
    public void onDeviceNoSupport(BluetoothDevice device) {
    }

    @Override
    public void onConnecting(BluetoothDevice device) {
        LogUtil.d(TAG, "onConnecting");
    }

    @Override
    public void onDisConnecting(BluetoothDevice device) {
        LogUtil.d(TAG, "onDisConnecting");
    }

    @Override
    public void onDisConnect(BluetoothDevice device) {
        LogUtil.d(TAG, "onDisConnect");
    }

    @Override
    public void onConnectFail(BluetoothDevice device) {
        LogUtil.d(TAG, "onConnectFail");
        connectFail();
    }

    private void connectFail() {
        // Status 3 turns the button into a retry that calls startConnect with the same device.
        status = 3;
        iv_status.setImageResource(R.mipmap.add_equipment_connect_fail);
        tv_scan_title.setText(R.string.app_pair_fail);
        tv_scan_des.setText(R.string.app_pair_fail_des);
        btn_opt.setText(R.string.app_re_try);
        btn_opt.setVisibility(View.VISIBLE);
    }

    @Override
    public void onServicesDiscovered(BluetoothDevice device) {
    }

    @Override
    public void onScanDevice(BluetoothDevice device) {

    }

    @Override
    public void onDataWrite(byte[] bytes) {

    }

    @Override
    public void onFRKDataWrite(ATK_L1Bean characteristic) {

    }

    @Override
    public void onTJDDataWrite(String uuid, String value) {

    }
}
