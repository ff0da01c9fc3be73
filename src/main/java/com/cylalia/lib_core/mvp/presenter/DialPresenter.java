/*
 * Fetches, downloads and records watch faces for a presenter whose model must be a
 * WatchFaceDataView and whose view must be a WatchFaceDownloadView. List and dial queries build
 * their request from the server user token, the firmware code kept in shared preferences and the
 * connected watch type. Their replies go through onDialResult or onDialError. A download runs on
 * its own thread, streams the file into a folder that FileUtils.getDir builds from
 * Environment.DIRECTORY_DOWNLOADS and "dial", and reports progress, success or error straight to
 * the view. Saving a watch face posts an install-succeeded EventBus message on success and drops
 * errors.
 */
package com.cylalia.lib_core.mvp.presenter;

import com.cylalia.lib_core.base.BaseView;

import org.greenrobot.eventbus.EventBus;

import android.os.Environment;

import com.cylalia.lib_core.bean.dao.WatchFaceData;
import com.cylalia.lib_core.common.EventMessage;
import com.cylalia.lib_core.common.UserOperationManager;
import com.cylalia.lib_core.http.BaseEntity;
import com.cylalia.lib_core.http.bean.ServerUserInfo;
import com.cylalia.lib_core.tool.FileUtils;
import com.cylalia.lib_core.tool.LogUtils;
import com.cylalia.lib_core.tool.RxSchedulers;
import com.cylalia.lib_core.tool.SPUtils;

import app.bluetooth.WatchBleManager;

import io.reactivex.Flowable;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import mvp.contract.WatchFaceControlView;
import mvp.contract.WatchFaceDataView;
import contract.WatchFaceDownloadView;

/**
 * V and M pass straight to BluetoothDataPresenter, but the casts below fix the runtime view type
 * as WatchFaceDownloadView and the model type as WatchFaceDataView, whatever V and M are.
 */
public abstract class DialPresenter<V extends BaseView, M> extends BluetoothDataPresenter<V, M> implements WatchFaceControlView {

    public DialPresenter(V view) {
        super(view);
    }

    /**
     * Always takes the plain list query, because dial_type -1 and a null category fail the dial
     * test in showWatchFaceList. Note that char_type is passed in the defaultDialUrl position.
     */
    @Override
    public void showWatchFaceTime(long start, String char_type) {showWatchFaceList(start, char_type, -1,null);}

    @Override
    public void showWatchFaceName(String watchFaceUrl) {
        // Runs downloadFile on a new thread so the blocking network reads stay off the caller's
        // thread; every view call made during the download comes from that thread.
        new Thread(() -> downloadFile(watchFaceUrl)).start();
    }

    @Override
    public void showWatchFaceList(long min, String defaultDialUrl, int dial_type, String category) {
        ServerUserInfo userInfo = UserOperationManager.get().getServerUserInfo();
        // When there is no server user info, the request is sent with an empty token instead of
        // being skipped.
        String token = userInfo != null ? userInfo.getToken() : "";
        // The firmware code is stored as a string under FIRMWARE_INFO/FIRMWARE_CODE with "0" as
        // the default, and both query branches parse it to an int.
        String firmwareVersion = (String) SPUtils.get(context, "FIRMWARE_INFO", "FIRMWARE_CODE", "0");
        int watchType = WatchBleManager.getInstance().getWatchType();

        Flowable<? extends BaseEntity> flowable;
        // The dial query needs both a real dial_type and a non-null category. For example,
        // dial_type 3 with a null category still falls back to queryWatchFaceList.
        if (dial_type != -1 && category != null) {
            flowable = ((WatchFaceDataView) model).queryWatchFaceDial(token, watchType, Integer.parseInt(firmwareVersion),
                    min, defaultDialUrl, dial_type, category);
        } else {
            flowable = ((WatchFaceDataView) model).queryWatchFaceList(token, watchType, Integer.parseInt(firmwareVersion),
                    min, defaultDialUrl);
        }

        // Both branches share one reply path: onDialResult branches on the entity code, and
        // onDialError handles errors raised by the stream itself.
        addDisposable(flowable.compose(RxSchedulers.ioToMainTransformer())
                .subscribe(this::onDialResult, this::onDialError));
    }

    @Override
    public void showWatchFace(WatchFaceData faceData) {
        // The Boolean save result is not inspected. Any emitted value posts the install event, and
        // a failed save is dropped by ignoreInstallError.
        addDisposable(((WatchFaceDataView) model).saveWatchFace(faceData)
                .compose(RxSchedulers.ioToMainTransformer())
                .subscribe((result) -> postInstallSucceeded(faceData, result),
                        DialPresenter::ignoreInstallError));
    }

    private void onDialResult(BaseEntity<?> baseEntity) {
        // Code 200 shows success. Code 402 hands a "login_token_fail" EventMessage to EventBus.getDefault().post
        // and does not touch the view. Any other code shows the dial error.
        switch (baseEntity.getCode()) {
            case 200:
                ((WatchFaceDownloadView) view).showDialSuccess();
                break;
            case 402:
                EventBus.getDefault().post( new EventMessage( "login_token_fail" ) );
                break;
            default:
                ((WatchFaceDownloadView) view).showDialError();
                break;
        }
    }

    /**
     * A stream error, such as a failed network call, ends in the same showDialError as a reply
     * code other than 200 or 402.
     */
    private void onDialError(Throwable e) {
        if (view != null) {
            ((WatchFaceDownloadView) view).showDialError();
        }
    }

    /**
     * Blocking download of a watch-face file, called from the thread started in showWatchFaceName.
     * The view hears showDownloadProgress(0) once the server answers 200, further progress while
     * copying, and then showDownloadSuccess with the local path. A non-200 status or an
     * IOException ends in showDownloadError instead.
     */
    private void downloadFile(String url) {
        FileOutputStream fos = null;
        InputStream is = null;
        try {
            LogUtils.d(getClass().getSimpleName(), "url = " + url);
            URL httpUrl = new URL(url);
            HttpURLConnection conn = (HttpURLConnection) httpUrl.openConnection();
            // Connect and read each time out after 10 seconds. A timeout is an IOException, so it
            // ends in showDownloadError through the catch below.
            conn.setConnectTimeout(10 * 1000);
            conn.setReadTimeout(10 * 1000);
            conn.setRequestMethod("GET");
            conn.setRequestProperty("Connection", "Keep-Alive");
            // Asks for an unencoded body, so the bytes written to disk and getContentLength count
            // the same thing for the size check and the progress math.
            conn.setRequestProperty("Accept-Encoding", "identity");
            conn.setChunkedStreamingMode(0);
            conn.connect();

            // No stream has been opened yet, so returning here leaves the finally block nothing to
            // close.
            if(conn.getResponseCode() != HttpURLConnection.HTTP_OK){
                conn.disconnect();
                if (view != null) {
                    ((WatchFaceDownloadView) view).showDownloadError();
                }
                return;
            }

            if (view != null) {
                ((WatchFaceDownloadView) view).showDownloadProgress(0);
            }

            LogUtils.d(getClass().getSimpleName(), "fileLength = " + conn.getContentLength());

            //获取服务端数据
            is = conn.getInputStream();

            // The folder must exist before FileOutputStream opens the file inside it.
            File dialDir = new File(FileUtils.getDir(context, Environment.DIRECTORY_DOWNLOADS, "dial"));
            FileUtils.createDir(dialDir);

            // The file name is the last path segment of the URL, without its query string, and
            // URLs with the same last segment write to the same file.
            String dialName = new File(httpUrl.getPath()).getName();
            File dialFile = new File(dialDir, dialName);
            // A file whose length equals the advertised length is reused without reading the body.
            // When the length is unknown, getContentLength returns -1, which no file length
            // equals, so the file is always rewritten.
            if(dialFile.exists() && dialFile.length() == conn.getContentLength()){
                LogUtils.i(getClass().getSimpleName(), "file exists");
                if (view != null) {
                    ((WatchFaceDownloadView) view).showDownloadProgress(100);
                }
            }else{
                // Opening the stream truncates any earlier file of the same name, so a stale or
                // partial copy is replaced.
                fos = new FileOutputStream(dialFile.getAbsolutePath());
                byte[] buff = new byte[2048];
                int len;
                int downLoadNum = 0;
                while ((len = is.read(buff)) != -1) {
                    fos.write(buff, 0, len);
                    downLoadNum += len;
                    // Rounded percent of the advertised length. For a 10000-byte body, the first
                    // 2048-byte read gives 2048 / 10000 * 100 = 20.48, which is shown as 20.
                    int progress = Math.round(downLoadNum / (float) conn.getContentLength() * 100);
                    // An unknown length (-1) makes the ratio negative, and more bytes than
                    // advertised push it past 100; both cases are shown as 100.
                    if (progress > 100 || progress < 0) {
                        progress = 100;
                    }
                    if (view != null) {
                        ((WatchFaceDownloadView) view).showDownloadProgress(progress);
                    }
                }
            }

            // Reached from both the reuse branch and the copy branch, and the path is the same
            // either way.
            if (view != null) {
                ((WatchFaceDownloadView) view).showDownloadSuccess(dialFile.getPath());
            }
        } catch (IOException e) {
            // Catches a malformed URL, connect or read failures and write errors. After a write
            // error the file may stay partly written.
            e.printStackTrace();
            if (view != null) {
                ((WatchFaceDownloadView) view).showDownloadError();
            }
        } finally {
            // Each stream is closed in its own try block, so a failure while closing the input
            // still lets the output close.
            try {
                if (is != null) {
                    is.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            try {
                if (fos != null) {
                    fos.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The Boolean from saveWatchFace is taken only to match the subscriber signature and is never
     * read.
     */
    private static void postInstallSucceeded(WatchFaceData watchFaceData,
                                             Boolean unused) {
        EventBus.getDefault().post(new EventMessage( "receive_atk_dial_install_succeed", watchFaceData ));
    }

    /**
     * Passed as the error consumer in showWatchFace, so a failed save ends here instead of
     * reaching RxJava's global error handler.
     */
    private static void ignoreInstallError(Throwable throwable) {
        // install errors are ignored
    }
}
