/*
 * Downloads a dial file into the app's dial download folder and loads a page of dials, either from
 * the local database or from the server. The download uses an HttpURLConnection loop on its own
 * thread and calls the view from that thread. For the list, UserOperationManager decides whether
 * the server is due, using the "ra_dial" preference key. A successful server response rewrites
 * that key with the current time and hands the page to the model for saving.
 */
package com.weldevo.zd.mvp.presenter;

import android.os.Environment;
import android.text.TextUtils;

import com.cylalia.lib_core.common.UserOperationManager;
import com.weldevo.zd.mvp.Contract.DialXkyUpgradeContract;
import com.weldevo.zd.mvp.model.DialXkyUpgradeModel;
import com.cylalia.lib_core.tool.FileUtils;
import com.weldevo.zd.tool.LogUtil;
import com.cylalia.lib_core.tool.RxSchedulers;
import com.cylalia.lib_core.tool.SPUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

public class DialXkyUpgradePresenter extends BluetoothDataPresenter<DialXkyUpgradeContract.IDialXkyUpgradeModel, DialXkyUpgradeContract.IDialXkyUpgradeView> implements DialXkyUpgradeContract.IDialXkyUpgradePresenter {
    /**
     * Keeps the most recently started download thread, and a new call replaces the reference
     * without touching the old thread.
     */
    private Thread mDownloadThread;

    public DialXkyUpgradePresenter(DialXkyUpgradeContract.IDialXkyUpgradeView rootView) {
        super(rootView);
    }

    @Override
    protected DialXkyUpgradeContract.IDialXkyUpgradeModel createModel() {
        return new DialXkyUpgradeModel(mContext);
    }

    @Override
    public void downloadFirmwareFile(String url) {
        // View callbacks below run on this worker thread rather than through RxSchedulers.
        mDownloadThread = new Thread(() -> {
            InputStream inputStream = null;
            FileOutputStream fileOutputStream = null;
            try {
                String fileName;
                int length = 0;
                URL mUrl;
                LogUtil.e(getClass().getSimpleName(), "url = " + url);
                mUrl = new URL(url);
                HttpURLConnection mURLConnection = (HttpURLConnection) mUrl
                        .openConnection();
                mURLConnection.setConnectTimeout(10000);
                mURLConnection.setReadTimeout(10000);
                mURLConnection.setRequestMethod("GET");
                mURLConnection.setRequestProperty("Connection", "Keep-Alive");
                // Requests an unencoded body so getContentLength matches the byte count on disk
                // that the reuse check compares against.
                mURLConnection.setRequestProperty("Accept-Encoding", "identity");
                mURLConnection.setChunkedStreamingMode(0);
                mURLConnection.connect();
                int fileLength;
                int responseCode = mURLConnection.getResponseCode();
                if (responseCode == 200) {
                    fileLength = mURLConnection.getContentLength();
                    LogUtil.e(getClass().getSimpleName(), "fileLength = " + fileLength);
                    inputStream = mURLConnection.getInputStream();
                    File dialPath = new File(FileUtils.getFilePathPrefix(mContext, Environment.DIRECTORY_DOWNLOADS, "dial"));
                    FileUtils.createOrExistsDir(dialPath);
                    // Takes the name from the URL path only, so .../dial/a.bin?v=2 is saved as
                    // a.bin.
                    fileName = new File(mUrl.getPath()).getName();
                    File file = new File(dialPath, fileName);
                    // A stored file with the same length skips the copy. A -1 length from a server
                    // that sends none never matches, so that file is downloaded again.
                    if (file.exists() && file.length() == mURLConnection.getContentLength()) {
                        LogUtil.d(getClass().getSimpleName(), "file exists");
                    } else {
                        // 下载
                        fileOutputStream = new FileOutputStream(file.getAbsolutePath());
                        // Copies in 2048-byte chunks, replacing any older file of that name.
                        byte[] buf = new byte[2048];
                        while ((length = inputStream.read(buf)) != -1) {
                            fileOutputStream.write(buf, 0, length);
                        }
                    }
                    if (mRootView != null) {
                        mRootView.onDownloadFirmwareFileSuccess(file.getPath());
                    }

                } else {
                    if (mRootView != null) {
                        mRootView.onDownloadFirmwareFileFail();
                    }
                }

            } catch (IOException e) {
                e.printStackTrace();
                if (mRootView != null) {
                    mRootView.onDownloadFirmwareFileFail();
                }
            } finally {
                // Both streams are closed on every path, and a stream that was never opened stays
                // null and is skipped.
                if (inputStream != null) {
                    try {
                        inputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

                if (fileOutputStream != null) {
                    try {
                        fileOutputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        mDownloadThread.start();
    }

    @Override
    public void getDialXkyList(int page, int size) {
        String token = UserOperationManager.get().getToken();
        // Without a token the call returns without any callback to the view.
        if (TextUtils.isEmpty(token)) {
            return;
        }
        // When needRequest answers false, the page is read from the database and the server is not
        // contacted.
        boolean requestApi = UserOperationManager.get().needRequest(mContext, "ra_dial", 2);
        LogUtil.d("requestApi clock dial = " + requestApi);
        if (!requestApi) {
            addCompositeDisposable(mModel.getDialListFromDb(page, size)
                    .compose(RxSchedulers.applySchedulers())
                    .subscribe(dialXkyInfoList -> {
                        if (mRootView != null) {
                            mRootView.onRequestDialListSuccess(dialXkyInfoList);
                        }
                    }, error -> {
                        if (mRootView != null) {
                            mRootView.onRequestDialListFail();
                        }
                    }));
            return;
        }
        addCompositeDisposable(mModel.getDialXkyList(token, page, size)
                .compose(RxSchedulers.applySchedulers())
                .subscribe(baseEntity -> {
                    if (baseEntity.isSuccess()) {
                        // The timestamp is stored as a string of milliseconds under the same key
                        // that needRequest was given above.
                        SPUtils.put(mContext, "ra_dial", "" + System.currentTimeMillis());
                        List dialXkyInfoList = baseEntity.getData();
                        // A null or empty list from a successful response is reported as a
                        // failure, not as an empty result.
                        if (dialXkyInfoList != null && dialXkyInfoList.size() > 0 && mRootView != null) {
                            mRootView.onRequestDialListSuccess(dialXkyInfoList);
                        } else if (mRootView != null) {
                            mRootView.onRequestDialListFail();
                        }
                        // Saving runs after the view is notified, even when the list is null or
                        // empty or the view is detached, so the model receives whatever the server
                        // sent for this page and size.
                        mModel.saveClockDialToDao(page, size, dialXkyInfoList);
                    } else {
                        if (mRootView != null) {
                            mRootView.onRequestDialListFail();
                        }
                    }
                }, error -> {
                    if (mRootView != null) {
                        mRootView.onRequestDialListFail();
                    }
                }));
    }
}
