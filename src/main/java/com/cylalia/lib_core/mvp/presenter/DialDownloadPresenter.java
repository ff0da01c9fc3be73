/*
 * Presenter for watch dial faces. It sends a dial file and its theme details to the server through
 * the model from createModel, and it downloads a dial file by URL on a background thread into a
 * "dial" folder under the public downloads directory. Both upload calls read the session token
 * from UserOperationManager and pass their Flowable through RxSchedulers.ioToMainTransformer.
 * Private handlers then turn each result or error into a DialDownloadView call. The download is
 * not an Rx stream, so it calls onDownloadSuccess or onDownloadFailed directly from its own
 * thread.
 */
package com.cylalia.lib_core.mvp.presenter;

import org.greenrobot.eventbus.EventBus;

import android.os.Environment;

import com.cylalia.lib_core.bean.dao.DeviceAdapterData;
import com.cylalia.lib_core.bean.dial.DialXkyUploadResp;
import com.cylalia.lib_core.common.UserOperationManager;
import com.cylalia.lib_core.common.EventMessage;
import com.cylalia.lib_core.http.BaseEntity;
import com.cylalia.lib_core.http.bean.ServerUserInfo;
import com.cylalia.lib_core.tool.FileUtils;
import com.cylalia.lib_core.tool.RxSchedulers;
import com.cylalia.lib_core.tool.LogUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import contract.DialDownloadContract;
import contract.DialDownloadView;
import mvp.contract.DialUploadApi;

import app.health.DialUploadRepository;

/**
 * 表盘发现
 */
public class DialDownloadPresenter extends BluetoothDataPresenter implements DialDownloadContract {

    public DialDownloadPresenter(DialDownloadView view) {
        super(view);
    }

    @Override
    protected DialUploadApi createModel() {
        // The upload methods cast model to DialUploadApi, so whatever this returns must implement
        // it.
        return new DialUploadRepository(context);
    }

    @Override
    public void uploadDialFile(File file, Long p) {
        // When getServerUserInfo returns null, the request still goes out, with an empty token.
        ServerUserInfo serverUserInfo = UserOperationManager.get().getServerUserInfo();
        String token = "";
        if (serverUserInfo != null) {
            token = serverUserInfo.getToken();
        }
        // p is passed to uploadClockDial unchanged. The response goes to handleUploadResult and
        // any thrown error goes to handleUploadError.
        addSubscription(((DialUploadApi) model).uploadClockDial(token, file, p)
                .compose(RxSchedulers.ioToMainTransformer())
                .subscribe(this::handleUploadResult, this::handleUploadError));
    }

    @Override
    public void uploadDialInfo(String theme, String description, Long deviceFileSize) {
        ServerUserInfo serverUserInfo = UserOperationManager.get().getServerUserInfo();
        String token = "";
        if (serverUserInfo != null) {
            token = serverUserInfo.getToken();
        }
        DeviceAdapterData deviceAdapterData = UserOperationManager.get().getDeviceAdapterData();
        // Without device adapter data the centre value sent is 0.
        int center = deviceAdapterData != null ? deviceAdapterData.getNewDialCenter() : 0;
        addSubscription(((DialUploadApi) model).upgradeDialface(token, theme, description, deviceFileSize, center)
                .compose(RxSchedulers.ioToMainTransformer())
                .subscribe(this::handleStringResult, this::handleStringError));
    }

    /**
     * Holds only the most recent download thread. Each downloadDial call replaces it without
     * stopping the earlier one.
     */
    private Thread downloadThread;

    @Override
    public void downloadDial(String url) {
        // Every call starts a new thread, so two calls run two downloads at the same time, and
        // both may write the same file name.
        downloadThread = new Thread(() -> downloadFile(url));
        downloadThread.start();
    }


    private void downloadFile(String mUrl) {
        InputStream inputStream = null;
        FileOutputStream fileOutputStream = null;
        HttpURLConnection connection = null;
        try {
            LogUtils.info(getClass().getSimpleName(),"url = " + mUrl);
            URL url = new URL(mUrl);
            connection = (HttpURLConnection) url.openConnection();

            // Connect and read each time out after 10,000 ms. A timeout raises an IOException and
            // ends in onDownloadFailed.
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            connection.setRequestMethod("GET");
            connection.setRequestProperty("Connection", "Keep-Alive");
            // Asking for the identity encoding keeps the body uncompressed, so the bytes written
            // match getContentLength and the size check below compares like with like.
            connection.setRequestProperty("Accept-Encoding", "identity");
            connection.connect();

            if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {

                // getContentLength is -1 when the server sends no length. An existing file then
                // never matches and is written again.
                int fileLength = connection.getContentLength();
                LogUtils.info(getClass().getSimpleName(),"fileLength = " + fileLength);

                inputStream = connection.getInputStream();


                File dir = new File(FileUtils.getPublicDir(context,Environment.DIRECTORY_DOWNLOADS, "dial"));
                FileUtils.ensureDir(dir);
                // The file name is the last segment of the URL's path, so ".../dial/abc.bin?v=2"
                // is saved as "abc.bin".
                String fileName = new File(url.getPath()).getName();
                File file = new File(dir, fileName);
                // Both paths are resolved canonically before comparing. An empty name (URL path
                // "/") makes file equal dir itself, and ".." resolves above dir, so both fail here
                // with onDownloadFailed.
                if (!isDirectChild(dir, file)) {
                    if (view != null) {
                        ((DialDownloadView) view).onDownloadFailed();
                    }
                    return;
                }
                // a file of the same size is taken as already downloaded
                if (file.exists()) {
                    if (file.length() == fileLength) {
                        LogUtils.debug(getClass().getSimpleName(),"file exists");
                    } else {
                        // A size mismatch overwrites the file from the start, because
                        // FileOutputStream opened without append truncates it.
                        fileOutputStream = new FileOutputStream(file.getAbsolutePath());
                        // Copies in 2 KB chunks until read returns -1 at end of stream.
                        byte[] b = new byte[2 * 1024];
                        int len;
                        while ((len = inputStream.read(b)) != -1) {
                            fileOutputStream.write(b, 0, len);
                        }
                    }
                } else {
                    fileOutputStream = new FileOutputStream(file.getAbsolutePath());
                    byte[] b = new byte[2 * 1024];
                    int len;
                    while ((len = inputStream.read(b)) != -1) {
                        fileOutputStream.write(b, 0, len);
                    }
                }
                // Success is reported both after a fresh write and when an existing file of
                // matching size was kept.
                if (view != null) {
                    ((DialDownloadView) view).onDownloadSuccess(file.getPath());
                }
            } else {
                // Any status other than 200, for example 206 or 304, counts as a failed download.
                if (view != null) {
                    ((DialDownloadView) view).onDownloadFailed();
                }
            }
        } catch (IOException e) {
            // This also catches MalformedURLException for a bad URL and the IOException that
            // getCanonicalFile can throw in isDirectChild.
            e.printStackTrace();
            if (view != null) {
                ((DialDownloadView) view).onDownloadFailed();
            }
        } finally {
            // The finally block also runs after the early return from the directory check, so the
            // input stream and connection are closed there too.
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
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /**
     * Returns true only when the canonical parent of file is the canonical dir. A file whose
     * canonical path has no parent returns false.
     */
    private static boolean isDirectChild(File dir, File file) throws IOException {
        File parent = file.getCanonicalFile().getParentFile();
        return parent != null && parent.equals(dir.getCanonicalFile());
    }

    private void handleUploadResult(BaseEntity<DialXkyUploadResp> result) {
        // Only a success result reaches showUploadResult. A result with code 402 does not notify
        // the view at all.
        if (result.isSuccess()) {
            DialXkyUploadResp data = result.getData();
            ((DialDownloadView) view).showUploadResult(data);
        } else if (result.getCode() == 402) {
            // The login_token_fail message goes to whatever EventBus subscriber handles it.
            EventBus.getDefault().post(new EventMessage("login_token_fail"));
        } else if (view != null) {
            ((DialDownloadView) view).showUploadFailed();
        }
    }

    /**
     * Errors thrown by the upload Flowable, such as network failures, end here.
     */
    private void handleUploadError(Throwable e) {
        if (view != null) {
            ((DialDownloadView) view).showUploadError();
        }
    }

    private void handleStringResult(BaseEntity<String> result) {
        // On success, the string returned by upgradeDialface is handed to the view as a download
        // URL.
        if (result.isSuccess()) {
            String data = result.getData();
            ((DialDownloadView) view).showDownloadUrl(data);
        } else if (view != null) {
            ((DialDownloadView) view).showError();
        }
    }

    /**
     * Errors and failed responses from uploadDialInfo both end in the same showError call.
     */
    private void handleStringError(Throwable e) {
        if (view != null) {
            ((DialDownloadView) view).showError();
        }
    }
}
