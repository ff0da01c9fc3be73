/*
 * Handles a custom dial flow: it downloads a file by URL into the app's dial download folder,
 * uploads an image for a user dial, and asks the server to upgrade the watch panel. The download
 * runs on a plain thread with HttpURLConnection and reports to the view straight from that thread.
 * The two server requests go through the model, RxUtil's scheduler helper and the base presenter's
 * disposable set. Tokens come from the server user info and fall back to an empty string when none
 * is stored.
 */
package com.weldevo.zd.mvp.presenter;

import android.os.Environment;

import com.weldevo.zd.bean.dao.DeviceAdapterData;
import com.weldevo.zd.bean.dial.DialXkyUploadResp;
import com.weldevo.zd.common.UserOperationManager;
import com.weldevo.zd.http.bean.ServerUserInfo;
import com.weldevo.zd.mvp.Contract.DialXkyCustomContract;
import com.weldevo.zd.mvp.model.DialXkyCustomModel;
import com.weldevo.zd.tool.FileUtils;
import com.weldevo.zd.tool.LogUtil;
import com.weldevo.zd.tool.RxUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class DialXkyCustomPresenter extends BluetoothDataPresenter<DialXkyCustomContract.IDialXkyCustomModel, DialXkyCustomContract.IDialXkyCustomView> implements DialXkyCustomContract.IDialXkyCustomPresenter {
    /**
     * Holds the thread started by the latest downloadFirmwareFile call, and each call replaces it
     * with a new thread.
     */
    private Thread mDownloadThread;

    public DialXkyCustomPresenter(DialXkyCustomContract.IDialXkyCustomView rootView) {
        super(rootView);
    }

    @Override
    protected DialXkyCustomContract.IDialXkyCustomModel createModel() {
        return new DialXkyCustomModel(mContext);
    }

    @Override
    public void downloadFirmwareFile(String url) {
        // View callbacks in this block run on this worker thread, not on an Rx scheduler.
        mDownloadThread = new Thread(() -> {
            InputStream inputStream = null;
            FileOutputStream fileOutputStream = null;
            HttpURLConnection mURLConnection = null;
            try {
                String fileName;
                int length = 0;
                URL mUrl;
                LogUtil.e(getClass().getSimpleName(), "url = " + url);
                mUrl = new URL(url);
                mURLConnection = (HttpURLConnection) mUrl
                        .openConnection();
                // Both connect and read time out after 10 seconds, which surfaces as an
                // IOException and a failure callback.
                mURLConnection.setConnectTimeout(10000);
                mURLConnection.setReadTimeout(10000);
                mURLConnection.setRequestMethod("GET");
                mURLConnection.setRequestProperty("Connection", "Keep-Alive");
                // Asks for an unencoded body so the reported content length counts the same bytes
                // that get written to disk, which the size check below relies on.
                mURLConnection.setRequestProperty("Accept-Encoding", "identity");
                mURLConnection.setChunkedStreamingMode(0);
                mURLConnection.connect();
                int fileLength;
                int responseCode = mURLConnection.getResponseCode();
                // Any status other than 200 ends in a failure callback without reading the body.
                if (responseCode == 200) {
                    fileLength = mURLConnection.getContentLength();
                    LogUtil.e(getClass().getSimpleName(), "fileLength = " + fileLength);
                    inputStream = mURLConnection.getInputStream();
                    File dialPath = new File(FileUtils.getFilePathPrefix(mContext, Environment.DIRECTORY_DOWNLOADS, "dial"));
                    FileUtils.createOrExistsDir(dialPath);
                    String[] wordList = url.split("/");
                    // The name is the last "/"-separated piece of the URL as given, so
                    // .../dial/a.bin gives a.bin, and any query string stays part of the name.
                    fileName = wordList[wordList.length - 1];
                    File file = new File(dialPath, fileName);
                    // An existing file of the same length is reused without reading the body. When
                    // the server sends no length, getContentLength returns -1, so this never
                    // matches and the file is rewritten.
                    if (file.exists() && file.length() == mURLConnection.getContentLength()) {
                        LogUtil.d(getClass().getSimpleName(), "file exists");
                    } else {
                        // 下载
                        fileOutputStream = new FileOutputStream(file.getAbsolutePath());
                        // Copies the body 2048 bytes at a time, overwriting any older file of the
                        // same name.
                        byte[] buf = new byte[2048];
                        while ((length = inputStream.read(buf)) != -1) {
                            fileOutputStream.write(buf, 0, length);
                        }
                    }
                    // Success reports the local path whether the file was reused or freshly
                    // written.
                    if (mRootView != null) {
                        mRootView.onDownloadFirmwareFileSuccess(file.getPath());
                    }

                } else {
                    if (mRootView != null) {
                        mRootView.onDownloadFirmwareFileFail();
                    }
                }

            } catch (IOException e) {
                // A malformed URL also lands here, since MalformedURLException is an IOException.
                e.printStackTrace();
                if (mRootView != null) {
                    mRootView.onDownloadFirmwareFileFail();
                }
            } finally {
                // Streams are closed and the connection is dropped on every path, and any that
                // were never opened are still null and skipped.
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

                if (mURLConnection != null) {
                    mURLConnection.disconnect();
                }
            }
        });
        mDownloadThread.start();
    }

    @Override
    public void uploadImage(File file, Long userDialId) {
        // With no server user info the request still goes out, carrying an empty token.
        ServerUserInfo serverUserInfo = UserOperationManager.get().getServerUserInfo();
        String token = serverUserInfo != null ? serverUserInfo.getToken() : "";
        addCompositeDisposable(mModel.uploadImage(token, file, userDialId)
                .compose(RxUtil.rxSchedulerHelper())
                .subscribe(baseEntity -> {
                    if (baseEntity.isSuccess()) {
                        DialXkyUploadResp dialXkyUploadResp = baseEntity.getData();
                        mRootView.onUploadImageSuccess(dialXkyUploadResp);
                    } else {
                        if (mRootView != null) {
                            mRootView.onUploadImageFail();
                        }
                    }
                }, throwable -> {
                    if (mRootView != null) {
                        mRootView.onUploadImageException();
                    }
                }));
    }

    @Override
    public void upgradeWatchPanel(String fileUrl, String getVersion, Long userDialDialId) {
        ServerUserInfo serverUserInfo = UserOperationManager.get().getServerUserInfo();
        String token = serverUserInfo != null ? serverUserInfo.getToken() : "";
        DeviceAdapterData deviceAdapterData = UserOperationManager.get().getDeviceAdapterData();
        // The dial centre value comes from the cached adapter data and is 0 when none is cached.
        int dialCenter = deviceAdapterData != null ? deviceAdapterData.getNewDialCenter() : 0;
        addCompositeDisposable(mModel.upgradeWatchPanel(token,
                fileUrl, getVersion, userDialDialId, dialCenter)
                .compose(RxUtil.rxSchedulerHelper())
                .subscribe(baseEntity -> {
                    if (baseEntity.isSuccess()) {
                        // The string data returned on success is passed unchanged to
                        // onUpgradeSuccess.
                        String fileMd5 = baseEntity.getData();
                        mRootView.onUpgradeSuccess(fileMd5);
                    } else {
                        // fail
                        if (mRootView != null) {
                            mRootView.onUpgradeFail();
                        }
                    }
                }, throwable -> {
                    if (mRootView != null) {
                        mRootView.onUpgradeFail();
                    }
                }));
    }
}
