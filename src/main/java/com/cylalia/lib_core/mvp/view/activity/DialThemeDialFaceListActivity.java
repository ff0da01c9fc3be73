/*
 * Shows a three-column grid of watch faces and installs a tapped face on the watch. The list comes
 * either from a new, hot or dynamic market list chosen by the intent's "type", or from a theme's
 * home page chosen by its "id". A tap rejects a non-custom face whose number is already in the
 * synced watch data, opens the install dialog and asks the presenter to download the file.
 * onDownloadSuccess stores the path and switches the dialog to click-to-install. Installing sends
 * the file over SPP for watch types 9 and 10. On success the face is saved with its slot index and
 * bound through the presenter, as a theme face when a theme id was given.
 */
package com.cylalia.lib_core.mvp.view.activity;

import app.res.LayoutRes;
import app.res.StringResourceIds;
import app.res.ViewIds;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.WindowManager;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cylalia.lib_core.adapter.DialItemAdapter;
import com.cylalia.lib_core.base.BaseBluetoothDataActivity;
import com.cylalia.lib_core.bean.DataEntity;
import com.cylalia.lib_core.bean.dao.WatchFaceData;
import com.cylalia.lib_core.bean.dial.DialBean;
import com.cylalia.lib_core.common.UserOperationManager;
import com.cylalia.lib_core.common.FirmwareTransfer;
import com.cylalia.lib_core.common.BleManager;
import com.cylalia.lib_core.common.AppNavigator;
import com.cylalia.lib_core.http.bean.ServerThemeHomeBean;
import com.cylalia.lib_core.mvp.presenter.DialfacePresenter;
import com.cylalia.lib_core.tool.NumberUtils;
import com.cylalia.lib_core.tool.SPUtils;
import com.cylalia.lib_core.widgets.InstallProgressDialog;

import app.bluetooth.WatchBleManager;

import java.util.ArrayList;
import java.util.List;

import mvp.contract.DialfaceContract;
import mvp.contract.DialfaceView;

public class DialThemeDialFaceListActivity extends BaseBluetoothDataActivity<DialfaceContract> implements DialfaceView {

    private final DialItemAdapter adapter = new DialItemAdapter();
    private InstallProgressDialog progressDialog;
    /**
     * Face from the latest tap; the shared install listener and the transfer callbacks read it
     * later, so a newer tap changes the face they act on.
     */
    private WatchFaceData selectedFace;
    /**
     * Theme number from the "no" extra, set only when the screen opens by theme id; it is passed
     * to bindThemeWatchFace.
     */
    private String themeNo;
    /**
     * Watch slot index from the "post_index" extra, 0 by default; it is used for the transfer and
     * stored on the face after success.
     */
    private int postIndex;
    /**
     * Local file path set in onDownloadSuccess and read when the user taps install.
     */
    private String downloadPath;
    /**
     * -1 means no theme id; this value chooses between a theme bind and a plain bind after a
     * successful push.
     */
    private int themeId = -1;
    /**
     * Faces already on the watch as DataEntity items; element 2 of each dataArray holds the face
     * number compared on tap.
     */
    private ArrayList syncData;

    public static void startByType(Context context, int type, int id, ArrayList syncData) {
        AppNavigator.getInstance().openDialThemeListByType(context, type, id, syncData);
    }

    public static void startByNo(Context context, int id, String no, String title, int postIndex, ArrayList syncData) {
        AppNavigator.getInstance().openDialThemeListByTheme(context, id, no, title, postIndex, syncData);

    }

    @Override
    protected int getLayoutId() {
        return LayoutRes.activity_dial_theme_list;
    }


    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        // A set type wins over the theme id: types 1, 2 and 3 load new, hot and dynamic faces. Any
        // other type value leaves an empty title and loads nothing.
        int type = getIntent().getIntExtra("type", -1);
        themeId = getIntent().getIntExtra("id", -1);
        postIndex = getIntent().getIntExtra("post_index", 0);
        syncData = (ArrayList) getIntent().getSerializableExtra("syncData");
        if (type != -1) {

            String title = "";
            if (type == 1) {
                title = getString(StringResourceIds.string_dial_manage_market_new);
                presenter.loadNewDialfaces();
            } else if (type == 2) {
                title = getString(StringResourceIds.string_dial_manage_market_hot);
                presenter.loadHotDialfaces();
            } else if (type == 3) {
                title = getString(StringResourceIds.string_dial_manage_type_dynamic);
                presenter.loadDynamicDialfaces();
            }
            setTitle3(title);
        } else if (themeId != -1) {
            themeNo = getIntent().getStringExtra("no");
            setTitle3(getIntent().getStringExtra("title"));
            presenter.loadThemeHome(themeId);
        }
    }

    @Override
    protected void initEvent() {
        super.initEvent();
        RecyclerView recyclerView = findViewById(ViewIds.rv_list);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        recyclerView.setAdapter(adapter);
        bindAdapterListener();
    }

    @Override
    protected DialfaceContract createPresenter() {
        return new DialfacePresenter(this);
    }

    @Override
    public void onWatchFaceList(List datas) {
        adapter.setDatas(datas);
    }

    @Override
    public void onRequestSuccess() {

    }

    @Override
    public void onRequestFailed() {

    }

    @Override
    public void onStatusChanged(int status) {

    }

    @Override
    public void onNetworkError() {

    }

    @Override
    public void onRequestStart() {

    }

    @Override
    public void onDialDataList(List datas) {

    }

    @Override
    public void onThemeHomeLoaded(ServerThemeHomeBean serverThemeHomeBean) {
        // The theme name falls back to the English name when empty, but in a Chinese locale the
        // Chinese name is shown instead.
        String title = serverThemeHomeBean.getThemeName();
        if (TextUtils.isEmpty(title)) {
            title = serverThemeHomeBean.getEnName();
        }
        setTitle3(NumberUtils.isChinese() ? serverThemeHomeBean.getCnName() : title);
        adapter.setDatas(serverThemeHomeBean.getWatchFaces());
    }

    @Override
    public void onMarketDialList(List datas) {
        adapter.setDatas(datas);
    }

    @Override
    public void onDialInfo(DialBean bean) {

    }

    @Override
    public void onDownloadSuccess(String path) {
        // The path is stored before the UI post, so it is already set when the user can tap
        // install.
        this.downloadPath = path;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                progressDialog.showClickToInstall();
            }
        });

    }

    @Override
    public void onDownloadFailed() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                progressDialog.dismiss();
                showMessage(getString(StringResourceIds.string_dial_download_file_fail));
            }
        });
    }

    @Override
    public void onSaveSuccess() {

    }

    @Override
    public void onLoadComplete() {

    }

    private void bindAdapterListener() {
        // selectedFace is replaced before the duplicate check, so even a rejected tap changes the
        // face a later install uses.
        adapter.setListener((data, position, state) -> {
            selectedFace = data;
            if (syncData != null) {
                for (DataEntity dataEntity : (ArrayList<DataEntity>) syncData) {
                    // The element is cast to long before being formatted, so a floating value such
                    // as 12.0 becomes "12" and can match getNo().
                    String no = String.valueOf((long) dataEntity.dataArray[2]);
                    // a non-custom face that is already on the watch is not pushed again
                    if (!"custom".equals(selectedFace.getType()) && selectedFace.getNo().equals(no)) {
                        showMessage(getString(StringResourceIds.string_dial_tip_existed));
                        return;
                    }
                }
            }

            // The dialog and its install listener are created once and reused; the listener reads
            // selectedFace and downloadPath at install time.
            if (progressDialog == null) {
                progressDialog = new InstallProgressDialog(DialThemeDialFaceListActivity.this);
                progressDialog.setListener(new InstallProgressDialog.InstallListener() {
                    @Override
                    public void onInstall() {
                        progressDialog.setProgress(0);
                        // For watch types other than 9 and 10, tapping install only resets the
                        // progress to 0.
                        if (WatchBleManager.getInstance().getWatchType() == 9 || WatchBleManager.getInstance().getWatchType() == 10) {
                            // The screen-on flag set here is cleared in both the success and error
                            // callbacks, and outside touches cannot cancel the dialog
                            // mid-transfer.
                            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                            progressDialog.setCanceledOnTouchOutside(false);
                            // Transfer type 3 is used for dynamic faces and 2 otherwise; the face
                            // number must parse as an int, or parseInt throws before the transfer
                            // starts.
                            FirmwareTransfer.getInstance().startFromSppFile(downloadPath, postIndex, "dynamic".equals(selectedFace.getType()) ? 3 : 2, Integer.parseInt(selectedFace.getNo()), new FirmwareTransfer.TransferListener() {
                                @Override
                                public void onProgressChanged(int progress, int index, int count) {
                                    runOnUiThread(() -> setPushProgress(progress));
                                }

                                @Override
                                public void onError(int errorCode) {
                                    runOnUiThread(() -> {
                                        showPushFailure(errorCode);
                                        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                                    });
                                    // Only the error path leaves DFU mode and resumes normal BLE
                                    // work; the success path does not call this.
                                    resetDfuModeOnUi();
                                }

                                @Override
                                public void onSuccess() {
                                    runOnUiThread(() -> {
                                        progressDialog.setProgress(100);
                                        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                                    });
                                    // The slot index is set before saving so the stored record
                                    // names the slot used; these presenter calls run on the
                                    // callback's thread, not the UI thread.
                                    selectedFace.setPos_index(postIndex);
                                    presenter.saveWatchFace(selectedFace);
                                    if (themeId != -1) {
                                        presenter.bindThemeWatchFace(selectedFace.getId(), selectedFace.getNo(), themeId, themeNo);
                                    } else {
                                        presenter.bindWatchFace(selectedFace.getId(), selectedFace.getNo());
                                    }
                                }

                                private void setPushProgress(int progress) {
                                    progressDialog.setProgress(progress);
                                }

                                private void showPushFailure(int errorCode) {
                                    progressDialog.setProgress(0);
                                    progressDialog.dismiss();
                                    showMessage(getString(StringResourceIds.string_dial_push_fail_tip, errorCode));
                                }
                            });
                        }
                    }
                });
            }
            // A non-empty saved MAC counts as connected; without one, no dialog is shown and no
            // download starts.
            String mac = UserOperationManager.get().getMac();
            if (!TextUtils.isEmpty(mac)) {
                progressDialog.showDownloading();
                progressDialog.loadIcon(data.getPreview());
                progressDialog.show();
                // The result comes back through onDownloadSuccess or onDownloadFailed.
                presenter.downloadDialFile(data.getFile());
            } else {
                showMessage(getString(StringResourceIds.bluetooth_is_not_connect));
            }
        });
    }

    private void resetDfuModeOnUi() {
        runOnUiThread(() -> resetDfuMode());
    }

    /**
     * Clears the DFU flag both in BleManager and in the "dfu_mode_dial" preference before normal
     * BLE work resumes.
     */
    private void resetDfuMode() {
        BleManager.getInstance().setDfuMode(false);
        SPUtils.put(context, "dfu_mode_dial", false);
        BleManager.getInstance().resumeAfterDfu();
    }
}
