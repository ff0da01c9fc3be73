/*
 * Shows the photos saved in a "cameras" folder under the app's base directory as a three-column
 * grid, newest first by the number in each file name. The user can pick photos to delete, to save
 * to the gallery, or to send to a watch over Bluetooth. Three toolbar buttons each put the shared
 * adapter into one selection mode, and the option button then acts on whichever mode is on.
 * updateActionBar and refreshSelectionCount keep the buttons and the hint in step with the
 * adapter's flags. Sending walks a single iterator over the adapter list: each success callback
 * calls transferNext again, so only one image is in flight at a time, and sending stops once
 * maxPhotoNumber images have gone.
 */
package com.cylalia.lib_core.mvp.view.activity;

import app.res.ColorRes;
import app.res.LayoutRes;
import app.res.StringResourceIds;
import app.res.ViewIds;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.bluetooth.WatchBleManager;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.util.SmartGlideImageLoader;
import com.cylalia.lib_core.adapter.CameraImagesAdapter;
import com.cylalia.lib_core.base.BaseActivity;
import com.cylalia.lib_core.bean.Pair;
import com.cylalia.lib_core.common.DeviceSyncManager;
import com.cylalia.lib_core.common.UserOperationManager;
import com.cylalia.lib_core.tool.AppUtils;
import com.cylalia.lib_core.tool.DialResourceUtils;
import com.cylalia.lib_core.tool.FileUtils;
import com.cylalia.lib_core.tool.ImageUtils;
import com.cylalia.lib_core.tool.SPUtils;
import com.cylalia.lib_core.widgets.ConfirmDialog2;
import com.cylalia.lib_core.widgets.InstallDialog;
import com.cylalia.lib_core.widgets.ProgressDialog;
import com.cylalia.lib_core.widgets.TipDialog3;

import com.cylalia.lib_core.base.BasePresenter2;

import storage.PathProvider;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

public class CameraImagesActivity extends BaseActivity {
    private ProgressDialog progressDialog;

    private View layoutEmpty, layoutData, optLayout;
    private RecyclerView recyclerView;
    private TextView hintView;
    private ImageView deleteButton, transmitButton, albumButton;
    private TextView optionButton;
    private InstallDialog transferDialog;

    /**
     * Given the same list object as imageList in initData, so entries found here drive the grid,
     * selection and transfer.
     */
    private CameraImagesAdapter adapter = new CameraImagesAdapter();
    /**
     * Holds Pair entries whose first value is an absolute file path and whose second is that
     * item's selected flag.
     */
    private List imageList = new ArrayList<>();

    private String cacheDir;//缓存路径
    /**
     * The number of selected items capped at maxPhotoNumber; it is the denominator in the
     * "(current/total)" progress text.
     */
    private int transferTotal;//传输数量
    private int maxPhotoNumber = 0;//表盘最大照片数量
    /**
     * Successful sends in the current transfer run; reset to 0 when a run starts and compared
     * against maxPhotoNumber to end it.
     */
    private int syncCount;
    /**
     * Set true when a run starts and cleared on the first rejection, so the rejection prompt
     * appears at most once per run.
     */
    private boolean syncing;

    @Override
    protected int getLayoutId() {
        return LayoutRes.activity_camera_images;
    }

    @Override
    protected BasePresenter2 createPresenter() {
        return null;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // If the preference was never stored this is 0, so transferTotal is 0 and the first
        // successful send already meets the stop check in onSuccess.
        maxPhotoNumber = (int) SPUtils.get(context, "camera_photo_number", 0);
        cacheDir = PathProvider.getBaseDir(CameraImagesActivity.this) + File.separator + "cameras";
        File dir = new File(cacheDir);
        // Created here so a first visit lists an empty directory; if listFiles still returns null,
        // the empty layout is shown.
        if (!dir.exists()) {
            dir.mkdirs();
        }
        File[] files = dir.listFiles();
        if (files != null && files.length > 0) {
            // layoutEmpty and layoutData are assigned in initEvent, so initEvent must run before
            // initData or these calls fail on null views.
            layoutEmpty.setVisibility(View.GONE);
            layoutData.setVisibility(View.VISIBLE);
            for (File file : files) {
                // Every file found starts unselected.
                imageList.add(new Pair(file.getAbsolutePath(), false));
            }
        } else {
            layoutEmpty.setVisibility(View.VISIBLE);
            layoutData.setVisibility(View.GONE);
        }
        // Sorts by the number parsed from each name, largest first: "captured_image_200.jpg" comes
        // before "captured_image_150.jpg", and names that don't parse count as 0 and sink to the
        // end.
        Collections.sort(imageList, new Comparator<Pair<String, Boolean>>() {
            @Override
            public int compare(Pair<String, Boolean> pair1, Pair<String, Boolean> pair2) {
                long time1 = parseImageTime(pair1.getFirst());
                long time2 = parseImageTime(pair2.getFirst());
                // 按时间降序排列
                return Long.compare(time2, time1);
            }
        });
        adapter.setData(imageList);
    }

    /**
     * Strips the prefix and ".jpg" and reads the rest as a long, e.g. "captured_image_12345.jpg"
     * gives 12345; any other leftover text, such as from a ".png" file, gives 0.
     */
    private long parseImageTime(String path) {
        String name = new File(path).getName();
        // 替换掉前缀和后缀
        name = name.replace("captured_image_", "")
                .replace(".jpg", "");
        try {
            return Long.parseLong(name);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * Package-level access to the private grid so ThumbnailLoader can find the cell laid out at a
     * given position.
     */
    static RecyclerView getRecyclerView(CameraImagesActivity activity) {
        return activity.recyclerView;
    }

    @Override
    protected void initEvent() {
        setToolbarTitle(getString(StringResourceIds.app_image));
        layoutEmpty = findViewById(ViewIds.layout_empty);
        layoutData = findViewById(ViewIds.layout_data);
        recyclerView = findViewById(ViewIds.rv_list);
        hintView = findViewById(ViewIds.tv_hint);
        optLayout = findViewById(ViewIds.layout_opt);
        deleteButton = findViewById(ViewIds.iv_delete);
        transmitButton = findViewById(ViewIds.iv_transmit);
        albumButton = findViewById(ViewIds.iv_photo_album);
        optionButton = findViewById(ViewIds.tv_opt);
        // The hint stays hidden until a selection mode is turned on in updateActionBar.
        hintView.setVisibility(View.INVISIBLE);
        recyclerView.setLayoutManager(new GridLayoutManager(CameraImagesActivity.this, 3));
        recyclerView.setAdapter(adapter);
        // 关闭布局动画
        recyclerView.setLayoutAnimation(null);
        // 关闭条目动画
        recyclerView.setItemAnimator(null);

        deleteButton.setOnClickListener(this);
        transmitButton.setOnClickListener(this);
        albumButton.setOnClickListener(this);
        optionButton.setOnClickListener(this);
        toolbarRight.setOnClickListener(this);

        // The adapter reports whether a selection mode is on, which decides between toggling the
        // item and opening the viewer.
        adapter.setItemClickListener((view, position, status) -> onImageItemClick(view, position, status));
    }

    @Override
    public void onClickView(View view) {
        super.onClickView(view);
        int id = view.getId();
        //删除
        if (id == ViewIds.iv_delete) {
            // Each of the three buttons sets one adapter mode; the option button later checks
            // these same flags to pick delete, save or send.
            adapter.setSelectionEnabled(true);
            updateActionBar();
        } else if (id == ViewIds.iv_transmit) {//传输
            adapter.setImageSelectEnabled(true);
            updateActionBar();
        } else if (id == ViewIds.iv_photo_album) {//保存相册
            adapter.setVideoSelectEnabled(true);
            updateActionBar();
        } else if (id == ViewIds.tv_opt) {
            // 取消操作
            if (getString(app.res.StringResourceIds.cancel).equals(optionButton.getText().toString().trim())) {
                // refreshSelectionCount sets the option button's text to cancel whenever nothing
                // is selected, so tapping it then clears the selection and redraws the bar.
                adapter.clearSelection();
                updateActionBar();
            } else if (adapter.isSelectionEnabled()) {  // 删除
                // Deletion needs explicit confirmation; the negative button only closes the dialog
                // and leaves the selection as it is.
                ConfirmDialog2 delDialog = new ConfirmDialog2(this).build();
                delDialog.setMessage(getString(app.res.StringResourceIds.app_is_delete_camera_images));
                delDialog.setPositiveButton(getString(app.res.StringResourceIds.string_delete), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        delDialog.dismiss();
                        showLoading();
                        // Files are removed on a worker thread, and the list entries are removed
                        // and the adapter notified afterwards on the UI thread.
                        final List<Pair<String, Boolean>> snapshot = new ArrayList<>(adapter.getData());
                        // The worker reads only the copy, so the live adapter list changes only in
                        // the runOnUiThread block below.
                        AppUtils.executor.execute(() -> {
                            final List<Pair<String, Boolean>> removed = new ArrayList<>();
                            final Iterator<Pair<String, Boolean>> iterator = snapshot.iterator();
                            while (iterator.hasNext()) {
                                final Pair<String, Boolean> model = iterator.next();
                                // Only entries flagged as selected have their file deleted and are
                                // collected for removal.
                                if (model.getSecond()) {
                                    FileUtils.deleteFile(new File(model.getFirst()));
                                    removed.add(model);
                                }
                            }

                            CameraImagesActivity.this.runOnUiThread(() -> {
                                adapter.getData().removeAll(removed);
                                hideLoading();
                                // A full refresh is used because the removed items can sit at any
                                // positions in the grid.
                                adapter.notifyDataSetChanged();
                                // If every item was deleted, the empty list sends updateActionBar
                                // into its empty-state branch.
                                updateActionBar();
                            });
                        });
                    }
                });
                delDialog.setNegativeButton(getString(app.res.StringResourceIds.cancel), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        delDialog.dismiss();
                    }
                });
                delDialog.show();
            } else if (adapter.isVideoSelectEnabled()) {  // 保存到相册
                // Each selected image is copied to the gallery and unselected at once, so after
                // the refresh the count is zero and the option button falls back to cancel.
                for (Pair<String, Boolean> model : adapter.getData()) {
                    if (model.getSecond()) {
                        AppUtils.saveImageToGallery(context, model.getFirst(), "Image_" + System.currentTimeMillis());
                        model.setSecond(false);
                    }
                }
                AppUtils.showToast(getString(StringResourceIds.save_success));
                adapter.notifyDataSetChanged();
                updateActionBar();
            } else if (adapter.isImageSelectEnabled()) {  // 传输
                // Disabled for the whole run; the callbacks that end the run turn it back on.
                optionButton.setEnabled(false);
                syncCount = 0;
                syncing = true;

                getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                // This one iterator over the live list is carried through every transferNext call,
                // so items are visited in grid order exactly once per run.
                final Iterator<Pair<String, Boolean>> iterator = adapter.getData().iterator();
                transferNext(iterator);
            }
        } else if (id == ViewIds.toolbar_right) {
            // The label set by refreshSelectionCount decides the action: "select all" selects
            // every item, any other label clears them.
            if (getString(app.res.StringResourceIds.select_all).equals(toolbarRight.getText().toString().trim())) {
                adapter.selectAll();
            } else {
                adapter.deselectAll();
            }
            updateActionBar();
        }
    }

    /**
     * Does nothing if no progress update has created the dialog yet; otherwise it closes the
     * dialog and attaches onLoadingDismiss, which re-enables the option button.
     */
    private void bindLoadingDismiss() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog.getDialog().setOnDismissListener(this::onLoadingDismiss);
        }
    }

    /**
     * In a selection mode a tap only toggles the item and recounts. Otherwise it opens a
     * full-screen viewer over all paths starting at the tapped position, and ThumbnailLoader keeps
     * the viewer's source view on the matching grid cell.
     */
    private void onImageItemClick(ImageView sourceView, int position, boolean isSelectionMode) {
        if (isSelectionMode) {
            adapter.toggleItem(position);
            refreshSelectionCount();
            return;
        }

        final List<Pair<String, Boolean>> dataList = adapter.getData();
        if (dataList == null || dataList.isEmpty()) {
            return;
        }

        // The viewer takes a list of Object, so the paths are copied into one.
        final List<Object> imagePathList = new ArrayList<>();
        for (Pair<String, Boolean> pair : dataList) {
            imagePathList.add(pair.getFirst());
        }
        new XPopup.Builder(context)
                .isDestroyOnDismiss(true)
                .navigationBarColor(Color.BLACK)
                .asImageViewer(sourceView, position, imagePathList, true, false, -1, -1, -1, true, Color.BLACK,
                        new ThumbnailLoader(this, imagePathList), new SmartGlideImageLoader(), null)
                .isShowSaveButton(false)
                .isShowIndicator(false)
                .show();
    }

    private void onLoadingDismiss(DialogInterface dialog) {
        optionButton.setEnabled(true);
    }

    /**
     * Counts selected entries and sets the texts from the count, e.g. 5 selected with
     * maxPhotoNumber 3 gives transferTotal 3 and progress "(1/3)"; 0 selected makes the option
     * button read cancel.
     */
    private void refreshSelectionCount() {
        final List<Pair<String, Boolean>> dataList = adapter.getData();
        int selectedCount = 0;
        for (Pair<String, Boolean> pair : dataList) {
            if (pair.getSecond()) {
                ++selectedCount;
            }
        }

        String actionText;
        if (adapter.isSelectionEnabled()) {
            actionText = getString(StringResourceIds.app_confirm_delete);
        } else if (adapter.isImageSelectEnabled()) {
            actionText = getString(StringResourceIds.string_contact_sync);
        } else if (adapter.isVideoSelectEnabled()) {
            actionText = getString(StringResourceIds.app_save_to_gallery);
        } else {
            actionText = "";
        }
        transferTotal = Math.min(selectedCount, maxPhotoNumber);
        optionButton.setText(selectedCount <= 0 ? getString(app.res.StringResourceIds.cancel) : actionText);
        // The toolbar offers to cancel "select all" only when every item is selected.
        toolbarRight.setText(getString(selectedCount == dataList.size() ? StringResourceIds.app_cancel_choose_all : StringResourceIds.select_all));
        if (adapter.isSelectionEnabled() || adapter.isImageSelectEnabled() || adapter.isVideoSelectEnabled()) {
            hintView.setText(getString(StringResourceIds.app_camera_images_select, String.valueOf(selectedCount)));
        } else {
            hintView.setText(getString(StringResourceIds.app_camera_images_edit));
        }
    }


    /**
     * Ends a run when the watch isn't connected: restores the option button, grid and bar and lets
     * the screen sleep; items not yet sent keep their selection.
     */
    private void showDeviceNotConnected() {
        Toast.makeText(context, getString(StringResourceIds.please_connect_device_first), Toast.LENGTH_SHORT).show();
        bindLoadingDismiss();
        optionButton.setEnabled(true);
        adapter.notifyDataSetChanged();
        updateActionBar();
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }


    /**
     * Ends a run in the same way when no watch info is available.
     */
    private void showServerError() {
        showMessage("Server configuration error , Error code is 20001");
        bindLoadingDismiss();
        optionButton.setEnabled(true);
        adapter.notifyDataSetChanged();
        updateActionBar();
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    /**
     * Called when the iterator runs out before the maxPhotoNumber limit is reached; shows the same
     * completion dialog as the limit case.
     */
    private void onTransferStopped() {
        optionButton.setEnabled(true);
        adapter.notifyDataSetChanged();
        updateActionBar();
        bindLoadingDismiss();
        showTransferDialog();
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }


    /**
     * Sets one of three states: empty list, a selection mode on, or normal browsing.
     */
    private void updateActionBar() {
        final List<Pair<String, Boolean>> dataList = adapter.getData();
        if (dataList == null || dataList.isEmpty()) {
            layoutEmpty.setVisibility(View.VISIBLE);
            layoutData.setVisibility(View.GONE);
            optLayout.setVisibility(View.VISIBLE);
            optionButton.setVisibility(View.GONE);
            toolbarRight.setVisibility(View.GONE);
            hintView.setVisibility(View.INVISIBLE);
        } else {
            if (adapter.isSelectionEnabled() || adapter.isImageSelectEnabled() || adapter.isVideoSelectEnabled()) {
                optLayout.setVisibility(View.GONE);
                optionButton.setVisibility(View.VISIBLE);
                toolbarRight.setVisibility(View.VISIBLE);
                // Resets the toolbar label first; refreshSelectionCount right after may change it
                // to the cancel-all text, so this order matters.
                toolbarRight.setText(getString(StringResourceIds.select_all));
                toolbarRight.setTextColor(ContextCompat.getColor(context, ColorRes.color_primary));
                hintView.setVisibility(View.VISIBLE);
                refreshSelectionCount();
            } else {
                optLayout.setVisibility(View.VISIBLE);
                optionButton.setVisibility(View.GONE);
                toolbarRight.setVisibility(View.GONE);
                hintView.setVisibility(View.INVISIBLE);
            }
        }
    }

    private void showTransferDialog() {
        // Built once and reused on later completions.
        if (transferDialog == null) {
            transferDialog = new InstallDialog(CameraImagesActivity.this);
            transferDialog.setTitleText(getString(app.res.StringResourceIds.app_image_transfer_finish));
            transferDialog.setContentText(getString(app.res.StringResourceIds.app_image_on_watch));
            transferDialog.setListener(new InstallDialog.InstallDialogListener() {
                @Override
                public void onConfirm() {
                    transferDialog.dismiss();
                }
            });
        }

        transferDialog.show();
    }

    private void showTransferProgress(int progress, int current, int total) {
        if (progressDialog == null) {
            // Built on the first progress update and cannot be cancelled by the user, so only the
            // transfer callbacks close it.
            progressDialog = new ProgressDialog(CameraImagesActivity.this).build();
            progressDialog.setTitleText(getString(StringResourceIds.string_transfer_image_hint));
            progressDialog.setCancelable(false);
        }
        progressDialog.setProgressText(getString(StringResourceIds.app_transferring) + "(" + current + "/" + total + ")");
        progressDialog.setProgress(progress);
        // An exception from show is printed rather than thrown, so a progress update cannot break
        // the transfer chain.
        try {
            progressDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //上下文跳转
    public static void start(Context context) {
        Intent intent = new Intent(context, CameraImagesActivity.class);
        context.startActivity(intent);
    }


    /**
     * Sends the next selected item. Unselected items are skipped by calling itself again directly,
     * while selected items continue from the async callbacks, which run the next call on the UI
     * thread.
     */
    private void transferNext(Iterator<Pair<String, Boolean>> iterator) {
        if (!iterator.hasNext()) {
            // The end of the list ends the run normally.
            runOnUiThread(this::onTransferStopped);
            return;
        }

        final Pair<String, Boolean> current = iterator.next();
        final boolean shouldTransfer = current.getSecond();
        if (!shouldTransfer) {
            transferNext(iterator);
            return;
        }

        // Any connect state other than 2 stops the whole run, not only this item.
        if (WatchBleManager.getInstance().getConnectState() != 2) {
            runOnUiThread(this::showDeviceNotConnected);
            return;
        }

        if (UserOperationManager.get().getWatchInfo() == null) {
            runOnUiThread(this::showServerError);
            return;
        }

        //传输图片
        WatchBleManager.getInstance().resetSyncState();
        // Both paths are resolved from the same source file, and each yields its own packet below.
        String watchPath = DialResourceUtils.resolveImagePath(context, current.getFirst());
        String thumbnailPath = DialResourceUtils.resolveImagePath(context, current.getFirst());

        // The dial packet uses factor 1 and the install packet uses 70/200, which is 0.35; the
        // install packet is passed first to the sync manager.
        Object[] dial = ImageUtils.toPacketParams(DialResourceUtils.loadBytes(watchPath), 1);
        Object[] install = ImageUtils.toPacketParams(DialResourceUtils.loadBytes(thumbnailPath), 70f / 200f);
        DeviceSyncManager.getInstance().queueBodyAndSendAsync(install, dial, new DeviceSyncManager.TransferCallback() {
            @Override
            public void onStarted() {

            }

            @Override
            public void onProgress(int progress, int bytesWritten, int totalBytes, int fileIndex) {
                // Shows the item in progress as syncCount + 1, e.g. after two successes the third
                // image reads "(3/transferTotal)".
                runOnUiThread(() -> showTransferProgress(progress, syncCount + 1, transferTotal));
            }

            @Override
            public void onError(int errorCode) {
                // On a rejection, the first one in a run asks the user: confirm resends the header
                // request, and cancel drops the sync callbacks and restores the UI. Later
                // rejections in the same run resend the header without asking, because syncing is
                // already false.
                if (errorCode == DeviceSyncManager.ERROR_REJECTED) {
                    runOnUiThread(() -> {
                    if (syncing) {
                        syncing = false;
                        TipDialog3 tipDialog = new TipDialog3(context).build();
                        tipDialog.setDescription(getString(StringResourceIds.string_image_tsf_wrong_hint));
                        tipDialog.setPosText(getString(StringResourceIds.sure));
                        tipDialog.setListener(new TipDialog3.TipDialogListener() {
                            @Override
                            public void onConfirm() {
                                tipDialog.dismiss();

                                DeviceSyncManager.getInstance().sendHeaderRequest();
                            }

                            @Override
                            public void onCancel() {
                                tipDialog.dismiss();
                                bindLoadingDismiss();
                                DeviceSyncManager.getInstance().clearCallbacks();
                                adapter.notifyDataSetChanged();
                                updateActionBar();
                                optionButton.setEnabled(true);
                            }
                        });
                        tipDialog.show();
                    } else {
                        DeviceSyncManager.getInstance().sendHeaderRequest();
                    }
                    });
                } else {
                    // Any other error resets both managers' sync state before the UI is restored
                    // on the UI thread, ending the run.
                    WatchBleManager.getInstance().resetSyncState();
                    DeviceSyncManager.getInstance().resetState();

                    runOnUiThread(() -> {
                        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                        bindLoadingDismiss();
                        optionButton.setEnabled(true);
                        adapter.notifyDataSetChanged();
                        updateActionBar();
                        DeviceSyncManager.getInstance().showErrorToast(errorCode, getString(StringResourceIds.app_image_change_fail) + ",error " + errorCode);
                    });
                }
            }

            @Override
            public void onSuccess(String path) {
                runOnUiThread(() -> {
                    syncCount++;

                    // Clearing the flag means a later run will skip this item.
                    current.setSecond(false);

                    // Reaching the limit ends the run even if more items are still selected.
                    if (syncCount >= maxPhotoNumber) {
                        optionButton.setEnabled(true);
                        adapter.notifyDataSetChanged();
                        updateActionBar();
                        bindLoadingDismiss();
                        showTransferDialog();
                        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                    } else {
                        // Progress shows 100 for the item just finished.
                        showTransferProgress(100, syncCount, transferTotal);
                        // 每传输10张暂停500毫秒
                        if (syncCount != 0 && syncCount % 10 == 0) {
                            // After the 10th, 20th and each later tenth success, the 500 ms wait
                            // happens on a worker thread so the UI thread is not blocked, then the
                            // chain resumes on the UI thread.
                            AppUtils.executor.execute(() -> {
                                try {
                                    Thread.sleep(500);
                                } catch (InterruptedException e) {
                                    throw new RuntimeException(e);
                                }
                                runOnUiThread(() -> transferNext(iterator));
                            });
                        } else {
                            transferNext(iterator);
                        }
                    }
                });
            }
        });
    }
}
