/*
 * Keeps a per-user library of plain-text books and sends them to a connected watch. Picked files
 * are copied on a background executor into the app's external Download/trans folder, then merged
 * into the books list on the UI thread. After that, refreshList rebuilds the displayed order and
 * saveList writes the whole list as JSON to shared preferences under a key containing the user id.
 * Sending goes through DeviceSyncManager; on success the current device mac is appended to the
 * book's macs, which moves the book into the sent group. Each change to books is followed by
 * refreshList and then saveList.
 */
package com.cylalia.lib_core.mvp.view.activity;

import app.res.LayoutRes;
import app.res.StringResourceIds;
import app.res.ViewIds;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.recyclerview.widget.LinearLayoutManager;

import app.bluetooth.WatchBleManager;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.cylalia.lib_core.adapter.EBookTransAdapter;
import com.cylalia.lib_core.base.BaseActivity;
import com.cylalia.lib_core.bean.ebook.EBook;
import com.cylalia.lib_core.common.DeviceSyncManager;
import com.cylalia.lib_core.common.UserOperationManager;
import com.cylalia.lib_core.tool.AppUtils;
import com.cylalia.lib_core.tool.FileUtils;
import com.cylalia.lib_core.tool.SPUtils;
import com.cylalia.lib_core.tool.SettingsManager;
import com.cylalia.lib_core.tool.UriCopyUtils;
import com.cylalia.lib_core.widgets.InstallDialog;
import com.cylalia.lib_core.widgets.ProgressDialog;
import com.cylalia.lib_core.widgets.PublicDialog;
import com.cylalia.lib_core.widgets.SlideRecyclerView;

import com.cylalia.lib_core.base.BasePresenter2;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public class EBookTransActivity extends BaseActivity {

    private EBookTransAdapter bookAdapter = new EBookTransAdapter();
    private Button transferButton;
    private SlideRecyclerView bookList;
    private ProgressDialog progressDialog;
    private View emptyView;
    private PublicDialog deleteDialog;
    private InstallDialog successDialog;
    /**
     * User id and device mac are read once, when the activity instance is created; the id selects
     * the preferences key, and the mac decides which books count as already sent.
     */
    private int userId = UserOperationManager.get().getUid();
    private String mac = UserOperationManager.get().getMac();
    private Gson gson = new Gson();
    /**
     * Working list; after refreshList it also contains a title row marking where the sent books
     * begin.
     */
    private List<EBook> books;

    public static void start(Context context) {
        Intent intent = new Intent(context, EBookTransActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return LayoutRes.activity_ebook_trans;
    }

    @Override
    protected BasePresenter2 createPresenter() {
        return null;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Empty or unparseable JSON falls back to an empty list, so a corrupt entry never stops
        // the screen from opening.
        String json = loadBookListJson();
        try {
            if (json != null && !json.trim().isEmpty()) {
                Type listType = new TypeToken<List<EBook>>() {
                }.getType();
                books = gson.fromJson(json, listType);
            } else {
                books = new ArrayList<>();
            }
        } catch (Exception e) {
            books = new ArrayList<>();
        }
        // refreshList touches emptyView and bookList, which initEvent binds, so it depends on
        // initEvent having run first.
        refreshList();
    }

    @Override
    protected void initEvent() {
        setToolbarTitle(context.getString(StringResourceIds.app_ebook));
        transferButton = findViewById(ViewIds.btn_opt);
        bookList = findViewById(ViewIds.rv_list);
        emptyView = findViewById(ViewIds.ll_empty);
        transferButton.setOnClickListener(this);
        bookList.setLayoutManager(new LinearLayoutManager(context));
        bookList.setAdapter(bookAdapter);
        bookAdapter.setOnItemClickListener(new EBookTransAdapter.BookClickListener() {
            @Override
            public void onDelete(EBook data) {
                // The dialog is built once and reused; its listener is replaced on every delete
                // request, so onOption acts on the book just tapped.
                if (deleteDialog == null) {
                    deleteDialog = new PublicDialog(EBookTransActivity.this).setOptionText(getString(StringResourceIds.string_app_version_confirm));
                }
                deleteDialog.setListener(new PublicDialog.PublicDialogListener() {
                    @Override
                    public void onOption(String date) {
                        File file = new File(data.getPath());
                        if (file.exists()) {
                            file.delete();
                        }
                        // Removal is by identity, so only this exact entry goes, even if another
                        // entry shares its path.
                        books.removeIf(item -> (item == data));
                        refreshList();
                        bookList.closeMenu();
                        saveList();
                    }

                    @Override
                    public void cancel() {

                    }
                });
                List<String> macs = data.getMacs();
                // The warning text differs for books already sent to the current device.
                if (macs != null && macs.contains(mac)) {
                    deleteDialog.setTitle2(getString(StringResourceIds.app_offline_map_delete_tip1));
                } else {
                    deleteDialog.setTitle2(getString(StringResourceIds.app_offline_map_delete_tip2));
                }
                if (!deleteDialog.isShowing()) {
                    deleteDialog.show();
                }
            }

            @Override
            public void onSync(EBook data) {
                transferBook(data);
            }
        });
    }

    /**
     * Registered in a field initializer, so registration happens during construction, before the
     * activity is started, as the Activity Result API requires.
     */
    private ActivityResultLauncher<String[]> filePickerLauncher =
            registerForActivityResult(new ActivityResultContracts.OpenMultipleDocuments(), this::onFilesPicked);

    private void onFilesPicked(List<Uri> list) {
        // A cancelled picker yields an empty list, which ends here without showing the loading
        // state.
        if (list == null || list.isEmpty()) return;

        showLoading();
        // 异步复制文件到私有目录
        AppUtils.executor.execute(() -> {
            List<EBook> picked = new ArrayList<>();
            for (Uri uri : list) {
                EBook eBook = copyToBook(uri);
                // Copies with length 0, including a target file that was never created, are
                // discarded and their target deleted.
                if (eBook.getFileSize() != 0) {
                    picked.add(eBook);
                } else {
                    File file = new File(eBook.getPath());
                    if (file.exists()) {
                        file.delete();
                    }
                }
            }
            // The list is only touched on the UI thread; an existing entry with the same path is
            // replaced, so re-importing a file with an earlier file's name leaves one entry, and
            // the new entry carries no macs from the old one.
            runOnUiThread(() -> {
                for (EBook eBook : picked) {
                    books.removeIf(item -> eBook.getPath().equals(item.getPath()));
                    books.add(eBook);
                }
                onBookListLoaded();
            });
        });
    }

    private void onBookListLoaded() {
        hideLoading();
        refreshList();
        saveList();
    }

    @Override
    public void onClickView(View v) {
        super.onClickView(v);
        if (v.getId() == ViewIds.btn_opt) {
            String[] mimeTypes = {"text/plain"};
            // Restricts the picker to text/plain documents.
            filePickerLauncher.launch(mimeTypes);
        }
    }

    /**
     * 把用户选中的 Uri 复制到应用外部文件目录的 Download/trans 下
     */
    private EBook copyToBook(Uri src) {
        // The destination is baseDir plus the name AppUtils returns, so two sources with the same
        // name map to the same file.
        String name = AppUtils.getFileName(this, src);
        // 1. 获取并确保目标目录存在
        File baseDir = new File(
                getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS),
                "trans"
        );
        FileUtils.ensureDir(baseDir);

        // 2. 目标文件路径
        File dest = new File(baseDir, name);

        // 3. 如果目标文件已存在，先删除
        if (dest.exists()) {
            dest.delete();
        }

        // 4. 复制内容
        UriCopyUtils.copyToFile(this, src, dest);

        // 5. 封装成 EBook 对象
        EBook book = new EBook();
        String destPath = dest.getPath();
        book.setPath(destPath);

        // 6. 提取文件名（不含路径和扩展名）
        String fileName = destPath;
        if (fileName.contains("/")) {
            fileName = fileName.substring(fileName.lastIndexOf("/") + 1);
        }
        if (fileName.contains(".")) {
            fileName = fileName.substring(0, fileName.lastIndexOf('.'));
        }
        book.setName(fileName);
        // The import time is the sort key for newest-first ordering.
        book.setTimestamp(System.currentTimeMillis());
        book.setFileSize(dest.length());
        return book;
    }

    private void refreshList() {
        // Header rows left by a previous call, or read back from a saved list, are removed first,
        // so repeated refreshes never stack headers.
        books.removeIf(EBook::isTitle);
        sortBooks(books);
        // index becomes the position of the first book sent to this mac, and numbering restarts
        // there: for unsent A, B and sent C, D, the numbers are 1, 2, 1, 2, and a header is
        // inserted at position 2, giving A, B, header, C, D.
        int index = -1;
        for (int i = 0; i < books.size(); i++) {
            EBook book = books.get(i);
            List<String> macs = book.getMacs();
            if (macs != null && macs.contains(mac)) {
                if (index == -1) {
                    index = i;
                }
            }
            if (index == -1) {
                book.setIndex(i + 1);
            } else {
                book.setIndex(i - index + 1);
            }
        }
        // The header row is added only when at least one book was sent to the current device.
        if (index != -1) {
            EBook book = new EBook();
            book.setName(context.getString(StringResourceIds.app_offline_map_push_records));
            book.setTitle(true);
            books.add(index, book);
        }
        bookAdapter.setBooks(books);
        // Shows the empty placeholder instead of the list when there are no rows.
        if (books.isEmpty()) {
            emptyView.setVisibility(View.VISIBLE);
            bookList.setVisibility(View.GONE);
        } else {
            emptyView.setVisibility(View.GONE);
            bookList.setVisibility(View.VISIBLE);
        }
    }

    private void saveList() {
        // The whole list, including a header row if present, is written back under the per-user
        // key.
        String json = gson.toJson(books);
        SPUtils.put(this, "ebook_file", "ebook_list_" + userId, json);
    }

    private String loadBookListJson() {
        return (String) SPUtils.get(this, "ebook_file", "ebook_list_" + userId, "");
    }

    /**
     * Puts unsent books before sent ones and, within each group, the newest timestamp first;
     * matchMacScore returns -1 or 1, so ascending order puts the unsent group first.
     */
    public void sortBooks(List<EBook> books) {
        if (books == null || books.isEmpty()) return;
        String myMac = UserOperationManager.get().getMac();
        books.sort(Comparator
                // 1. 按照“包含 myMac” 分两组：不包含 → -1（前面），包含 → 1（后面）
                .comparing((EBook ebook) -> matchMacScore(myMac, ebook))
                // 2. 同组内，按 timestamp 从大到小排序（最新的在前面）
                .thenComparing(Comparator.comparing(EBook::getTimestamp).reversed()));
    }

    private static Integer matchMacScore(String myMac, EBook ebook) {
        List<String> macs = ebook.getMacs();
        if (null != macs && macs.contains(myMac)) {
            return 1;
        }
        return -1;
    }

    private void transferBook(EBook book) {
        int connectionState = WatchBleManager.getInstance().getConnectionState();
        // Any connection state other than 2 stops here: the hint is shown, and the button and
        // progress dialog are reset.
        if (connectionState != 2) {
            runOnUiThread(this::showConnectDeviceHint);
            return;
        }
        WatchBleManager.getInstance().releaseResources();
        // The screen stays on for the whole transfer; both onSuccess and onError clear the flag.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // The watch receives the book under its stored name with .txt appended, whatever the
        // original extension was.
        DeviceSyncManager.getInstance().sendNamedFile(book.getPath(), book.getName() + ".txt", new DeviceSyncManager.TransferCallback() {
            @Override
            public void onStarted() {
            }

            @Override
            public void onProgress(int progress, int speed, int sent, int total) {
                // Transfer callbacks post their UI work through runOnUiThread before touching
                // dialogs or views.
                runOnUiThread(() -> handleProgress(progress));
            }

            private void handleProgress(int progress) {
                showTransferProgress(progress);
            }

            @Override
            public void onSuccess(String msg) {
                WatchBleManager.getInstance().releaseResources();
                DeviceSyncManager.getInstance().resetState();
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                runOnUiThread(() -> handleSuccess(book));
            }

            private void handleSuccess(EBook book) {
                transferButton.setEnabled(true);
                resetProgressDialog();
                showSuccessPopup();
                List<String> macs = book.getMacs();
                if (macs == null) {
                    macs = new ArrayList<>();
                }
                // Recording the current mac with a fresh timestamp moves the book to the top of
                // the sent group on the next refresh, and saveList persists that.
                macs.add(mac);
                book.setMacs(macs);
                book.setTimestamp(System.currentTimeMillis());
                refreshList();
                saveList();
            }

            @Override
            public void onError(int errorCode) {
                // Failure releases the same resources as success before the error toast is shown.
                WatchBleManager.getInstance().releaseResources();
                DeviceSyncManager.getInstance().resetState();
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                runOnUiThread(() -> handleError(errorCode));
            }

            private void handleError(int errorCode) {
                resetProgressDialog();
                transferButton.setEnabled(true);
                // The toast text combines the generic failure message with the numeric error code.
                DeviceSyncManager.getInstance().showErrorToast(errorCode, getString(StringResourceIds.app_transmission_fail) + ",error " + errorCode);
            }
        });
    }

    private void showConnectDeviceHint() {
        Toast.makeText(context, getString(StringResourceIds.please_connect_device_first), Toast.LENGTH_SHORT).show();
        transferButton.setEnabled(true);
        resetProgressDialog();
    }

    private void showTransferProgress(int progress) {
        // The dialog is created once and reused across transfers, and the user cannot cancel it.
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this).build();
            progressDialog.setDesText(context.getString(StringResourceIds.string_transfer_image_hint));
            progressDialog.setCancelable(false);
        }
        progressDialog.setTitleText(context.getString(StringResourceIds.app_watch_transmission));
        progressDialog.setProgress(progress);
        // A failure in show is printed and ignored, so a progress update cannot crash the transfer
        // callback.
        try {
            progressDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private void showSuccessPopup() {
        // The success dialog is created once, and its confirm button only dismisses it.
        if (successDialog == null) {
            successDialog = new InstallDialog(this);
            successDialog.setTitleText(context.getString(StringResourceIds.app_transmission_successful));
            successDialog.setMessage(context.getString(StringResourceIds.app_ebook_trans_hint));
            successDialog.setListener(new InstallDialog.InstallDialogListener() {
                @Override
                public void onConfirm() {
                    successDialog.dismiss();
                }
            });
        }
        successDialog.show();
    }

    private void resetProgressDialog() {
        if (null != progressDialog) {
            progressDialog.dismiss();
            progressDialog.getDialog().setOnDismissListener(this::onProgressDialogDismissed);
        }
    }

    private void onProgressDialogDismissed(DialogInterface dialog) {
        transferButton.setEnabled(true);
    }

    @Override
    protected boolean isDarkToolbar() {
        // The toolbar is dark only when SettingsManager.debugMode is set.
        if (SettingsManager.debugMode) {
            return true;
        }
        return false;
    }
}
