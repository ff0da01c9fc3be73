/*
 * Shows the user's downloaded offline maps and the maps already on the watch, and pushes a chosen
 * map to the watch over Bluetooth. The local list is read from SPUtils as JSON in onStart, then
 * rebuilt by refreshOfflineMaps, which sorts it, sets each entry's type and inserts a title row. A
 * push runs in a fixed order: onItemClick asks for remaining capacity, onMessageEvent checks the
 * reply, startTransfer unpacks and uploads on a worker thread, and MapTransferCallback returns to
 * the UI thread to save the result. The watch list is built one event at a time from
 * "receiver_watch_map" messages, and deletions on the watch are confirmed by
 * "receiver_watch_map_del".
 */
package com.cylalia.lib_core.mvp.view.activity;

import app.res.LayoutRes;
import app.res.StringResourceIds;
import app.res.ViewIds;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.cylalia.lib_core.MyApp;
import com.cylalia.lib_core.adapter.MapOfflineAdapter;
import com.cylalia.lib_core.adapter.MapOfflineWatchMapAdapter;
import com.cylalia.lib_core.base.BaseActivity;
import com.cylalia.lib_core.bean.map.MapConfig;
import com.cylalia.lib_core.bean.map.OfflineMap;
import com.cylalia.lib_core.bean.map.WatchMap;
import com.cylalia.lib_core.common.DeviceSyncManager;
import com.cylalia.lib_core.common.EventMessage;
import com.cylalia.lib_core.common.UserOperationManager;
import com.cylalia.lib_core.tool.SettingsManager;
import com.cylalia.lib_core.tool.FileUtils;
import com.cylalia.lib_core.tool.SPUtils;
import com.cylalia.lib_core.tool.ThreadPoolUtils;
import com.cylalia.lib_core.tool.ZipUtils;
import com.cylalia.lib_core.widgets.ProgressDialog;
import com.cylalia.lib_core.widgets.PublicDialog;
import com.cylalia.lib_core.widgets.ResultDialog;
import com.cylalia.lib_core.widgets.SlideRecyclerView;

import com.cylalia.lib_core.base.BasePresenter2;

import app.bluetooth.WatchBleManager;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

public class MapOfflineActivity extends BaseActivity {

    private SlideRecyclerView recyclerView;

    private MapOfflineAdapter offlineAdapter = new MapOfflineAdapter();
    private MapOfflineWatchMapAdapter watchMapAdapter = new MapOfflineWatchMapAdapter();
    /**
     * Raw list of OfflineMap. It stays null until onStart loads it, and it may hold one type-2
     * title row that refreshOfflineMaps adds.
     */
    private ArrayList offlineMaps;
    /**
     * Watch maps as reported by the watch. When not empty, index 0 is a title WatchMap, so the
     * real count is size() - 1.
     */
    private ArrayList watchMaps = new ArrayList();
    private Gson gson = new Gson();
    /**
     * uid and mac are read once when the activity object is created and are reused for the
     * preference key and for matching map MAC lists.
     */
    private int uid = UserOperationManager.get().getUid();
    private String mac = UserOperationManager.get().getMac();
    private ProgressDialog transferDialog;
    private ResultDialog resultDialog;
    /**
     * Set when a watch delete is confirmed, so the later "receiver_watch_map_del" reply knows
     * which entry to remove.
     */
    private WatchMap pendingDeleteMap;
    private PublicDialog deleteDialog;
    /**
     * The map being pushed. It is set on click and read again by the capacity check, by
     * startTransfer and by the transfer callback.
     */
    private OfflineMap selectedMap;
    private View emptyLayout, dataLayout;
    private TextView localTab, deviceTab;
    private View optButton;
    private int currentTab; // 0: 本地地图, 1: 手表地图
    /**
     * 1 when refreshOfflineMaps inserted a title row into offlineMaps, 0 otherwise. It is
     * subtracted from the local count label.
     */
    private int headerCount;

    private long timeoutMillis = 10000;
    /**
     * Posted for timeoutMillis (10 s) after the capacity request. If "cmd_remaining_capacity"
     * arrives first, it is removed; if not, it closes the progress dialog and reports a timeout.
     */
    private Runnable timeoutRunnable = new Runnable() {
        @Override
        public void run() {
            dismissTransferProgress();
            showMessage(getString(StringResourceIds.string_timeout));
        }
    };

    private void dismissTransferProgress() {
        if (transferDialog != null) {
            transferDialog.dismiss();
        }
    }

    @Override
    protected int getLayoutId() {
        return LayoutRes.activity_map_offline;
    }

    @Override
    protected BasePresenter2 createPresenter() {
        return null;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

        // Asks the watch for its map list. Each map comes back as a separate "receiver_watch_map"
        // event handled in onMessageEvent.
        WatchBleManager.getInstance().getStateHelper().requestWatchMapList();
    }

    /**
     * Sorts ascending by getMacPriority, so maps not yet pushed to the current watch (-1) come
     * before pushed ones (1), and within each group the newest creatTime comes first. For example,
     * A(unpushed, t=5), B(pushed, t=9), C(pushed, t=3) sort to A, B, C.
     */
    public void sortMaps(List list) {
        if (list == null || list.isEmpty()) {
            return;
        }
        final String currentMac = UserOperationManager.get().getMac();
        list.sort(Comparator
                .comparing((OfflineMap m) -> getMacPriority(currentMac, m))
                .thenComparing(Comparator.comparing(OfflineMap::getCreatTime).reversed()));
    }

    private static Integer getMacPriority(String currentMac, OfflineMap map) {
        List<String> macs = map.getMacs();
        return (macs != null && macs.contains(currentMac)) ? 1 : -1;
    }

    @Override
    protected void initEvent() {
        setToolbarTitle(getString(StringResourceIds.app_offline_map));

        recyclerView = findViewById(ViewIds.rv_list);
        optButton = findViewById(ViewIds.btn_opt);
        localTab = findViewById(ViewIds.tv_tab1);
        deviceTab = findViewById(ViewIds.tv_tab2);
        dataLayout = findViewById(ViewIds.ll_data);
        emptyLayout = findViewById(ViewIds.ll_empty);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));

        // The device count starts at "0" and is raised as watch map events arrive.
        deviceTab.setText(getString(StringResourceIds.app_offline_map_device, "0"));
        // offlineMaps is still null here, so switchTab only sets the adapter and selection.
        // Visibility is settled later by refreshOfflineMaps from onStart.
        switchTab(0);
        optButton.setOnClickListener(this);
        localTab.setOnClickListener(this);
        deviceTab.setOnClickListener(this);

        offlineAdapter.setOnItemClickListener(new MapOfflineAdapter.OnMapItemClickListener() {
            @Override
            public void onItemDelete(OfflineMap map, int position) {
                //删除item
                if (deleteDialog == null) {
                    // One PublicDialog is shared by local and watch deletions, so each caller
                    // replaces its listener and title before showing it.
                    deleteDialog = new PublicDialog(MapOfflineActivity.this).setOptionText(getString(StringResourceIds.string_app_version_confirm));
                }
                deleteDialog.setListener(new PublicDialog.PublicDialogListener() {
                    @Override
                    public void onOption(String s) {
                        // Removes the entry, saves the whole list under the per-user key, and
                        // after 300 ms shows a success dialog and rebuilds the list through
                        // refreshOfflineMaps.
                        if (offlineMaps != null) {
                            offlineMaps.remove(map);
                            SPUtils.put(context, "offlinemap_file", "offlinemap_list_" + uid, gson.toJson(offlineMaps));
                            recyclerView.closeMenu();

                            optButton.postDelayed(() -> onDeleteSuccess(), 300);
                        }
                    }

                    @Override
                    public void cancel() {

                    }

                    private void onDeleteSuccess() {
                        showLoadingDialog(getString(StringResourceIds.app_music_delete_success));
                        refreshOfflineMaps();
                    }

                });
                // Type 0 means the map was not pushed to the current watch, so it gets one warning
                // text; pushed maps (type 1) get the other.
                if (map.getType() == 0) {
                    deleteDialog.setTitle2(getString(StringResourceIds.app_offline_map_delete_tip2));
                } else {
                    deleteDialog.setTitle2(getString(StringResourceIds.app_offline_map_delete_tip1));
                }
                if (!deleteDialog.isShowing()) {
                    deleteDialog.show();
                }
            }

            @Override
            public void onItemClick(OfflineMap map, int position) {
                selectedMap = map;
                // Entries with no path, including the type-2 title row, cannot be pushed.
                if (TextUtils.isEmpty(map.getPath())) {
                    showMessage("file is null");
                    return;
                }
                // Opens the progress dialog at 0 and starts the push: the capacity reply arrives
                // as "cmd_remaining_capacity" in onMessageEvent, guarded by timeoutRunnable.
                showTransferProgress(0, 0);
                WatchBleManager.getInstance().getStateHelper().requestRemainingCapacity();
                optButton.postDelayed(timeoutRunnable, timeoutMillis);
            }
        });

        // Watch map rows only support deletion, which goes through showDeleteConfirm.
        watchMapAdapter.setOnItemClickListener((map, position) -> showDeleteConfirm(map, position));
    }

    /**
     * Tab 0 shows the local maps and tab 1 shows the watch maps. The empty or data layout is
     * chosen from whichever list is shown, but tab 0 leaves visibility as it was while offlineMaps
     * is unloaded.
     */
    private void switchTab(int tab) {
        currentTab = tab;
        localTab.setSelected(tab == 0);
        deviceTab.setSelected(tab == 1);
        if (tab == 0) {
            recyclerView.setAdapter(offlineAdapter);
            if (offlineMaps == null) {
                return;
            }
            emptyLayout.setVisibility(offlineMaps.isEmpty() ? View.VISIBLE : View.GONE);
            dataLayout.setVisibility(offlineMaps.isEmpty() ? View.GONE : View.VISIBLE);
        } else {
            recyclerView.setAdapter(watchMapAdapter);
            emptyLayout.setVisibility(watchMaps.isEmpty() ? View.VISIBLE : View.GONE);
            dataLayout.setVisibility(watchMaps.isEmpty() ? View.GONE : View.VISIBLE);
        }
    }

    public static void start(Context context) {
        Intent intent = new Intent(context, MapOfflineActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected boolean isDarkToolbar() {
        // A dark toolbar is used only when SettingsManager.debugMode is set.
        if (SettingsManager.debugMode) {
            return true;
        }
        return false;
    }

    @Override
    public void onClickView(View v) {
        super.onClickView(v);
        int id = v.getId();
        if (id == ViewIds.btn_opt) {
            //搜索
            MapOfflineSearchActivity.start(context);

        } else if (id == ViewIds.tv_tab1) {
            switchTab(0);
        } else if (id == ViewIds.tv_tab2) {
            switchTab(1);
        }
    }


    /**
     * Runs on a ThreadPoolUtils worker. It builds a folder "map_<creatTime>" under the app's
     * downloads "file" directory, writes a "map.name" JSON config (name, plus center lat/lon only
     * when the array has at least two values), and unzips the map into the same folder. It then
     * uploads every file there under that folder name. Progress and results return through
     * MapTransferCallback.
     */
    private void startTransfer() {
        File extFilesDir = new File(FileUtils.getExternalFilesPath(MyApp.getInstance(), Environment.DIRECTORY_DOWNLOADS, "file"));
        FileUtils.createDir(extFilesDir);

        File file = new File(extFilesDir, "map_" + selectedMap.getCreatTime());
        FileUtils.createDir(file);
        File mapName = new File(file, "map.name");
        FileUtils.createFile(mapName);

        MapConfig mapConfig = new MapConfig();
        mapConfig.setMapName(selectedMap.getName());
        double[] centerLatlng = selectedMap.getCenterLatlng();
        if (centerLatlng != null && centerLatlng.length > 1) {
            mapConfig.setCenterLat(centerLatlng[0]);
            mapConfig.setCenterLon(centerLatlng[1]);
        }
        FileUtils.writeFile(mapName.getAbsolutePath(), gson.toJson(mapConfig));
        try {
            ZipUtils.extractZip(selectedMap.getPath(), file.getAbsolutePath());
            List fileNames = FileUtils.listFiles(file.getAbsolutePath());
            // The sync manager state is reset and the BLE manager's resources released before
            // uploadFiles starts the new transfer.
            DeviceSyncManager.getInstance().resetState();
            WatchBleManager.getInstance().releaseResources();
            DeviceSyncManager.getInstance().uploadFiles(fileNames, "map_" + selectedMap.getCreatTime(), new MapTransferCallback(this));
        } catch (IOException e) {
            showMessage(e.getMessage());
            dismissTransferProgress();
        }
    }

    @Override
    public void onMessageEvent(EventMessage event) {
        super.onMessageEvent(event);
        String key = event.getName();
        if ("cmd_remaining_capacity".equals(key)) {
            // The reply arrived, so the timeout must not fire.
            optButton.removeCallbacks(timeoutRunnable);
            // 剩余空间需大于解压后大小(KB)加 50MB
            if (((Integer) event.getData()).intValue() > selectedMap.getUncompressedSize() / 1024.0F + 51200.0F) {
                // The unzip and upload are moved off the UI thread.
                ThreadPoolUtils.executor.execute(() -> startTransfer());
            } else {
                showMessage(getString(StringResourceIds.app_offline_map_device_capacity_tip));
                dismissTransferProgress();
            }
        } else if ("receiver_watch_map".equals(key)) {
            WatchMap watchMap = (WatchMap) event.getData();
            new StringBuilder().append("watchMap:").append(watchMap);
            // A title WatchMap is put in front before the first real entry, which is why the label
            // shows size() - 1. Three received maps give a list of four and a label of "3".
            if (watchMaps.isEmpty()) {
                watchMaps.add(new WatchMap(getString(StringResourceIds.app_offline_map_push_records)));
            }
            watchMaps.add(watchMap);
            watchMapAdapter.setList(watchMaps);
            deviceTab.setText(getString(StringResourceIds.app_offline_map_device, String.valueOf(watchMaps.size() - 1)));
        } else if ("receiver_watch_map_del".equals(key)) {
            recyclerView.closeMenu();
            // A data value of 0 means the watch deleted the map. Any other code is shown to the
            // user.
            byte code = (byte) event.getData();
            if (code == 0) {
                if (pendingDeleteMap != null) {
                    watchMaps.remove(pendingDeleteMap);
                    pendingDeleteMap = null;
                    // If only the title row would remain, the list is cleared so no lone title is
                    // shown.
                    if (watchMaps.size() <= 1) {
                        watchMaps.clear();
                        deviceTab.setText(getString(StringResourceIds.app_offline_map_device, "0"));
                    } else {
                        deviceTab.setText(getString(StringResourceIds.app_offline_map_device, String.valueOf(watchMaps.size() - 1)));
                    }
                    watchMapAdapter.setList(watchMaps);
                    showLoadingDialog(getString(StringResourceIds.app_music_delete_success));
                }
            } else {
                showMessage("error code:" + code);
            }
            // Ends the loading indicator started by DeleteConfirmCallback, whether the delete
            // worked or failed.
            hideLoading();
        }

    }

    /**
     * Rebuilds the local list. It drops any type-2 title rows, including ones saved to preferences
     * along with the list, then sorts. It marks each map type 1 if its MAC list contains mac, and
     * type 0 otherwise. It inserts a title row at the first type-1 index, which after sorting is
     * where the pushed maps begin. With one unpushed map and two pushed ones, the title goes to
     * index 1, the list holds 4 items and the label shows 3. It uses localTab, emptyLayout and
     * dataLayout, so initEvent must have bound them.
     */
    private void refreshOfflineMaps() {
        int type = 2;
        Iterator iterator = offlineMaps.iterator();
        while (iterator.hasNext()) {
            OfflineMap next = (OfflineMap) iterator.next();
            if (next.getType() == type) {
                iterator.remove();
            }
        }
        sortMaps(offlineMaps);
        int index = -1;
        for (int i = 0; i < offlineMaps.size(); i++) {
            OfflineMap offlineMap = (OfflineMap) offlineMaps.get(i);
            List<String> macs = offlineMap.getMacs();
            boolean isHit = false;
            if (macs != null) {
                isHit = macs.contains(mac);
                if (isHit) {
                    if (index == -1) {
                        index = i;
                    }
                }
            }
            offlineMap.setType(isHit ? 1 : 0);
        }
        if (index != -1) {
            headerCount = 1;
            OfflineMap headerMap = new OfflineMap();
            headerMap.setName(getString(StringResourceIds.app_offline_map_push_records));
            headerMap.setType(type);
            offlineMaps.add(index, headerMap);
        } else headerCount = 0;
        offlineAdapter.setList(offlineMaps);
        localTab.setText(getString(StringResourceIds.app_offline_map_local, String.valueOf(offlineMaps.size() - headerCount)));

        if (currentTab == 0) {
            emptyLayout.setVisibility(offlineMaps.size() > 0 ? View.GONE : View.VISIBLE);
            dataLayout.setVisibility(offlineMaps.size() > 0 ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Receives transfer events on the upload thread and posts each one to the UI thread with
     * runOnUiThread before it touches dialogs or lists.
     */
    class MapTransferCallback implements DeviceSyncManager.TransferCallback {
        final MapOfflineActivity activity;

        MapTransferCallback(MapOfflineActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onStarted() {
        }

        @Override
        public void onProgress(final int progress, final int current, final int total, final int remainingTime) {
            runOnUiThread(() -> {
                updateTransferProgress(progress, remainingTime);
            });
        }

        @Override
        public void onSuccess(final String filePath) {
            runOnUiThread(() -> {
                onWatchPathReceived(filePath);
            });
        }

        @Override
        public void onError(final int errorCode) {
            runOnUiThread(() -> {
                handleTransferError(errorCode);
            });
        }

        /**
         * 更新传输进度
         */
        private void updateTransferProgress(int progress,int remainingTime) {
            showTransferProgress(progress, remainingTime);
        }

        /**
         * 处理传输错误
         */
        private void handleTransferError(int errorCode) {
            dismissTransferProgress();
            DeviceSyncManager.getInstance().showErrorToast(errorCode,
                    getString(StringResourceIds.app_transmission_fail) + ",error " + errorCode);
        }

        /**
         * 处理手表路径接收
         */
        private void onWatchPathReceived(String watchPath) {
            // Tells the watch the map transfer is finished before the local record is updated.
            WatchBleManager.getInstance().getStateHelper().notifyMapTransferDone();
            dismissTransferProgress();
            // offlineMaps may have been reloaded in onStart, so selectedMap is first matched by
            // path to the entry now held there, since offlineMaps is what gets saved.
            if (offlineMaps != null) {
                for (Object o : offlineMaps) {
                    OfflineMap m = (OfflineMap) o;
                    if (m != selectedMap && m.getType() != 2 && TextUtils.equals(m.getPath(), selectedMap.getPath())) {
                        selectedMap = m;
                        break;
                    }
                }
            }
            // Records the watch path and adds this watch's MAC, so refreshOfflineMaps will mark
            // the map as pushed (type 1).
            selectedMap.setWatchPath(watchPath);
            selectedMap.setSyncWatch(true);
            List<String> macs = selectedMap.getMacs();
            macs = macs == null ? new ArrayList() : macs;
            macs.add(mac);
            selectedMap.setMacs(macs);
            // offlineMaps is saved as it is, title row included; refreshOfflineMaps removes that
            // row again on the next load.
            SPUtils.put(context, "offlinemap_file", "offlinemap_list_" + uid, gson.toJson(offlineMaps));

            // The 300 ms delay on optButton lets the progress dialog close before the result
            // dialog and list rebuild.
            optButton.postDelayed(this::onTransferComplete, 300);
        }

        /**
         * 传输完成后的处理
         */
        private void onTransferComplete() {
            showLoadingDialog(getString(StringResourceIds.app_transmission_successful));
            refreshOfflineMaps();
            // The watch list is emptied and its count reset to 0, then requested again, so the new
            // map arrives through fresh "receiver_watch_map" events instead of being added twice.
            watchMaps.clear();
            deviceTab.setText(getString(StringResourceIds.app_offline_map_device, "0"));
            WatchBleManager.getInstance().getStateHelper().requestWatchMapList();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The list is stored per user under "offlinemap_list_<uid>". An empty value or JSON that
        // fails to parse both give an empty list, so offlineMaps is never null after onStart.
        String json = (String) SPUtils.getValue(this, "offlinemap_file", "offlinemap_list_" + uid, "");
        try {
            if (json == null || json.trim().isEmpty()) {
                offlineMaps = new ArrayList();
            } else {
                Type listType = new TypeToken<List<OfflineMap>>() {
                }.getType();
                offlineMaps = gson.fromJson(json, listType);
            }
        } catch (Exception e) {
            offlineMaps = new ArrayList();
        }
        refreshOfflineMaps();
    }

    private void showLoadingDialog(String s) {
        if (resultDialog == null) {
            resultDialog = new ResultDialog(this);
        }
        resultDialog.setTipText(s);
        resultDialog.show();
    }

    /**
     * The second argument is passed to setRemainingTime. The dialog is built once, cannot be
     * cancelled, and is reused for each update. Exceptions from show() are printed and swallowed
     * so a progress update never throws to its caller.
     */
    private void showTransferProgress(int progress, int current) {
        if (transferDialog == null) {
            transferDialog = new com.cylalia.lib_core.widgets.ProgressDialog(this).build();
            transferDialog.setTitleText(getString(StringResourceIds.app_watch_transmission));
            transferDialog.setDesText(getString(StringResourceIds.string_transfer_image_hint));
            transferDialog.setCancelable(false);
        }
        transferDialog.setProgress(progress);
        transferDialog.setRemainingTime(current);
        try {
            transferDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    class DeleteConfirmCallback implements PublicDialog.PublicDialogListener {
        final MapOfflineActivity activity;
        final WatchMap map;

        DeleteConfirmCallback(MapOfflineActivity activity, WatchMap map) {
            this.activity = activity;
            this.map = map;
        }

        @Override
        public void onOption(String s) {
            // pendingDeleteMap is set before the delete command is sent, because the reply handler
            // removes exactly this object. The loading indicator is given 30000 as its auto-hide
            // value and is closed earlier by the reply.
            activity.pendingDeleteMap = map;
            WatchBleManager.getInstance().getStateHelper().deleteWatchMap(map.getPath());
            activity.showLoadingAutoHide(30000);
        }

        @Override
        public void cancel() {

        }
    }

    /**
     * position is not used. The delete is only applied to watchMaps once the watch confirms it.
     */
    private void showDeleteConfirm(WatchMap map, int position) {


        if (deleteDialog == null) {
            deleteDialog = new PublicDialog(this).setOptionText(getString(StringResourceIds.string_app_version_confirm));
        }
        deleteDialog.setListener(new DeleteConfirmCallback(this,map));

        deleteDialog.setTitle2(getString(StringResourceIds.app_offline_map_delete_tip2));
        if (!deleteDialog.isShowing()) {
            deleteDialog.show();
        }
    }


}
