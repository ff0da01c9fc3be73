/*
 * Shows a list of transfer tools for the connected watch and opens the matching screen when one is
 * tapped. initData builds icon and label pairs from the flags of the current device adapter data.
 * initEvent attaches the shared adapter to the list and routes taps to handleToolClick, which
 * dispatches on the icon resource id. Every tool first needs a connected watch and no account sync
 * in progress. Video conversion also needs device and watch info to build the address of a web
 * page.
 */
package com.cylalia.lib_core.mvp.view.activity;

import app.res.LayoutRes;
import app.res.MipmapRes;
import app.res.StringResourceIds;
import app.res.ViewIds;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cylalia.lib_core.adapter.PublicListAdapter;
import com.cylalia.lib_core.base.BaseActivity;
import com.cylalia.lib_core.bean.Pair;
import com.cylalia.lib_core.bean.dao.AppConfigData;
import com.cylalia.lib_core.bean.dao.DeviceAdapterData;
import com.cylalia.lib_core.bean.watch.WatchInfo;
import com.cylalia.lib_core.common.UserOperationManager;
import com.cylalia.lib_core.common.AccountManager;
import com.cylalia.lib_core.tool.LogUtils;

import com.cylalia.lib_core.base.BasePresenter2;

import app.bluetooth.WatchBleManager;

import java.util.ArrayList;
import java.util.List;

public class TransferListActivity extends BaseActivity {

    public static void start(Context context){
        context.startActivity(new Intent(context, TransferListActivity.class));
    }

    /**
     * Created with the activity rather than in initEvent, so setData in initData never meets a
     * null adapter.
     */
    private PublicListAdapter adapter = new PublicListAdapter();
    private RecyclerView recyclerView;

    @Override
    protected BasePresenter2 createPresenter() {
        return null;
    }

    @Override
    protected int getLayoutId() {
        return LayoutRes.activity_third_party_list;
    }

    @Override
    protected void initData(@Nullable Bundle savedInstanceState) {
        // Each entry pairs an icon resource id with its label, and the icon id is also the key
        // handleToolClick matches on, so each tool needs a distinct icon. Entries appear in the
        // order video, image, music, ebook. Without device adapter data the list stays empty and
        // no tools show.
        List<Pair<Integer, String>> list = new ArrayList<>();
        DeviceAdapterData deviceAdapterData = UserOperationManager.get().getDeviceAdapterData();
        if (deviceAdapterData!=null){
            if (deviceAdapterData.isConvertVideo()){
                list.add(new Pair<>(MipmapRes.equipment_video_icon2, getString(StringResourceIds.app_video_conversion)));
            }

            if (deviceAdapterData.isTransferImg()){
                list.add(new Pair<>(MipmapRes.equipment_photo_icon2, getString(StringResourceIds.app_image_transfer)));
            }
            if (deviceAdapterData.isMusicTransfer()){
                list.add(new Pair<>(MipmapRes.transfer_music_icon2, getString(StringResourceIds.app_music_trans)));
            }
            if (deviceAdapterData.isBookTransfer()){
                list.add(new Pair<>(MipmapRes.ebook_icon, getString(StringResourceIds.app_ebook)));
            }
        }
        adapter.setData(list);
    }

    @Override
    protected void initEvent() {
        setToolbarTitle(getString(StringResourceIds.app_video_conversion));
        recyclerView = findViewById(ViewIds.rv_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
        // Taps come back as the int that handleToolClick compares against the icon ids added in
        // initData.
        adapter.setListener(this::handleToolClick);
    }


    /**
     * Dispatches on the icon id, and an id that matches none of the four icons does nothing. Each
     * branch checks the connection before the sync state, so a disconnected watch during a sync
     * shows only the connect message. Either refusal ends the tap with a short toast.
     */
    private void handleToolClick(int imgId) {
        if(imgId == MipmapRes.equipment_video_icon2){
            if (WatchBleManager.getInstance().getConnectionState() != BluetoothProfile.STATE_CONNECTED){
                Toast.makeText(context, getString(StringResourceIds.please_connect_device_first), Toast.LENGTH_SHORT).show();
                return;
            }
            if (AccountManager.getInstance().isSyncing()){
                Toast.makeText(context, getString(StringResourceIds.is_syn_data_wait), Toast.LENGTH_SHORT).show();
                return;
            }
            //视频转换
            DeviceAdapterData deviceAdapterData = UserOperationManager.get().getDeviceAdapterData();
            // Missing device data or watch info ends the tap without a toast, since both feed the
            // query string.
            if (deviceAdapterData==null){
                return;
            }
            WatchInfo watchInfo = UserOperationManager.get().getWatchInfo();
            if (watchInfo==null){
                return;
            }
            AppConfigData appConfigData = UserOperationManager.get().getAppConfigData();
            String videoConversionUrl = null;
            // Assignment inside the test. With no app config, the read is skipped and the fixed
            // default page is used. Otherwise the configured address is kept unless it is null or
            // empty.
            if (appConfigData==null ||TextUtils.isEmpty( videoConversionUrl = appConfigData.getVideoConversion())){
                videoConversionUrl  = "https://www.watchtools.example/video_conversion.html";
            }
            LogUtils.log("TransferListActivity","veido transfer url:"+videoConversionUrl);
            // Appends model and resolution as query parameters. For example, a device named X with
            // a 240 by 280 screen gives base?model=X&resolution=240*280, with the values
            // concatenated unchanged.
            WebActivity.start(context, 10, videoConversionUrl+"?model=" + deviceAdapterData.getName() + "&resolution=" +
                    watchInfo.getWidth() + "*" + watchInfo.getHeight());

        }else if(imgId == MipmapRes.equipment_photo_icon2){
            if (WatchBleManager.getInstance().getConnectionState() != BluetoothProfile.STATE_CONNECTED){
                Toast.makeText(context, getString(StringResourceIds.please_connect_device_first), Toast.LENGTH_SHORT).show();
                return;
            }
            if (AccountManager.getInstance().isSyncing()){
                Toast.makeText(context, getString(StringResourceIds.is_syn_data_wait), Toast.LENGTH_SHORT).show();
                return;
            }
            //图片传输
            ImageTransferActivity.start(context);
        }else if(imgId == MipmapRes.transfer_music_icon2){
            if (WatchBleManager.getInstance().getConnectionState() != BluetoothProfile.STATE_CONNECTED){
                Toast.makeText(context, getString(StringResourceIds.please_connect_device_first), Toast.LENGTH_SHORT).show();
                return;
            }
            if (AccountManager.getInstance().isSyncing()){
                Toast.makeText(context, getString(StringResourceIds.is_syn_data_wait), Toast.LENGTH_SHORT).show();
                return;
            }
            //音乐
            MusicTransActivity.start(context);
        }else if(imgId == MipmapRes.ebook_icon){
            if (WatchBleManager.getInstance().getConnectionState() != BluetoothProfile.STATE_CONNECTED){
                Toast.makeText(context, getString(StringResourceIds.please_connect_device_first), Toast.LENGTH_SHORT).show();
                return;
            }
            if (AccountManager.getInstance().isSyncing()){
                Toast.makeText(context, getString(StringResourceIds.is_syn_data_wait), Toast.LENGTH_SHORT).show();
                return;
            }
            //ebook
            EBookTransActivity.start(context);
        }
    }
}
