/*
 * Downloads a file over HTTP on a thread of its own into the app's "app" folder under the
 * Downloads directory, and separately asks the server for the app list that matches the bound
 * watch. download starts the thread and downloadFile does the transfer, passing the saved path to
 * showReminderError or calling clearReminders on a non-200 status or an IOException; these view
 * calls run on the download thread, not the main thread. detachView interrupts the last thread
 * started. requestFirmwareInfo sends the stored firmware code and the watch type, and answers
 * through showReminders or refreshReminders on the main thread.
 */
package com.cylalia.lib_core.mvp.presenter;

import android.os.Environment;

import com.cylalia.lib_core.common.UserOperationManager;
import com.cylalia.lib_core.tool.FileUtils;
import com.cylalia.lib_core.tool.LogUtils;
import com.cylalia.lib_core.tool.NumberUtils;
import com.cylalia.lib_core.tool.RxSchedulers;
import com.cylalia.lib_core.tool.SPUtils;

import app.bluetooth.WatchBleManager;

import app.health.AppListRepository;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

import contract.AppListModel;
import contract.FirmwareDownloadContract;
import mvp.contract.ReminderView;

/**
 * FirmwareDownloadPresenter2：下载的Presenter层实现类<br>
 */
public class FirmwareDownloadPresenter2 extends BluetoothDataPresenter implements FirmwareDownloadContract {
    /**
     * Holds only the thread from the latest download call, since each call overwrites it, so
     * detachView reaches that one thread alone; it stays null until download is first called.
     */
    private Thread  downloadThread;

    public FirmwareDownloadPresenter2(ReminderView view) {
        super(view);
    }


    @Override
    public void attachView() {
        super.attachView();
    }

    @Override
    public void download(String url) {
        // Android rejects network I/O on the main thread, so the transfer runs here; each call
        // starts a new thread, and two calls with the same URL can write the same file at once.
        downloadThread = new Thread(() -> downloadFile(url));
        downloadThread.start();
    }

    private void downloadFile(String url) {
        HttpURLConnection connection = null;
        InputStream inputStream = null;
        FileOutputStream fileOutputStream = null;
        try {
            LogUtils.i(getClass().getSimpleName(), "url = " + url);
            // openConnection does not connect yet, which is why the timeouts and headers set
            // before connect() take effect.
            connection = (HttpURLConnection) new URL(url).openConnection();
            // 设置连接超时为10秒
            connection.setConnectTimeout(10000);
            // 设置请求类型为Get类型
            connection.setRequestMethod("GET");
            connection.setReadTimeout(10000);
            connection.setRequestProperty("Connection", "Keep-Alive");
            // Asking for an uncompressed body keeps the Content-Length equal to the number of
            // bytes written to disk, which the size check below depends on.
            connection.setRequestProperty("Accept-Encoding", "identity");
            connection.connect();
            // 判断请求是否成功
            if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                //获取文件的总长度
                int fileLength = connection.getContentLength();
                // getContentLength gives -1 when the server sends no length, and then no existing
                // file can pass the size check, so the file is always downloaded again.
                LogUtils.i(getClass().getSimpleName(), "fileLength = " + fileLength);
                // 获取输入流
                inputStream = connection.getInputStream();
                File appDirectory = new File(FileUtils.getExternalDirectory(context, Environment.DIRECTORY_DOWNLOADS, "app"));
                FileUtils.ensureDirectory(appDirectory);
                // The file name is the last segment of the URL's path, e.g. ".../fw/app_1.bin?v=2"
                // gives "app_1.bin".
                String name = new File(new URL(url).getPath()).getName();
                File savedFile = new File(appDirectory, name);
                // A file already on disk with the same byte count is kept, e.g. 524288 bytes
                // stored and a Content-Length of 524288 skips the copy; the open input stream is
                // then left unread and the view still gets the path.
                if (savedFile.exists() && savedFile.length() == fileLength) {
                    //文件存在时,不必删除再重新下载
                    LogUtils.d(getClass().getSimpleName(), "file exists");
                } else {
                    // 获取文件对象
                    fileOutputStream = new FileOutputStream(savedFile.getAbsolutePath());
                    byte[] buffer = new byte[2048];
                    int len = -1;
                    // read returns how many bytes it filled, which may be fewer than 2048, and -1
                    // at the end of the stream, so only len bytes are written on each pass.
                    while ((len = inputStream.read(buffer)) != -1) {
                        fileOutputStream.write(buffer, 0, len);
                    }
                }
                if (view != null) {
                    ((ReminderView) view).showReminderError(savedFile.getPath());
                }
            } else {
                if (view != null) {
                    ((ReminderView) view).clearReminders();
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
            if (view != null) {
                ((ReminderView) view).clearReminders();
            }
        } finally {
            // Each close sits in its own try, so a failure closing the input stream does not stop
            // the output stream from being closed or the connection from being disconnected.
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


    @Override
    public void detachView() {
        super.detachView();
        if (downloadThread != null) {
            downloadThread.interrupt();
        }
    }

    @Override
    protected AppListModel createModel() {
        return new AppListRepository(context);
    }

    @Override
    public void requestFirmwareInfo() {
        // The firmware code falls back to "0" when none is stored; stored text that is not a
        // number makes parseInt throw before any request is sent.
        String code = (String) SPUtils.getFileValue(context, "FIRMWARE_INFO", "FIRMWARE_CODE", "0");
        int watchType = WatchBleManager.getInstance().getWatchType();
        addDisposable(((AppListModel) model).queryApps(UserOperationManager.get().getToken(), NumberUtils.getRequestType(), Integer.parseInt(code), watchType)
                .compose(RxSchedulers.ioToMainTransformer())
                .subscribe(response -> {
                    // A null or unsuccessful response is treated like a thrown error, and both
                    // lead to refreshReminders.
                    if (response != null && response.isSuccess()) {
                        if (view != null)
                            ((ReminderView) view).showReminders((List) response.getData());
                    } else {
                        if (view != null)
                            ((ReminderView) view).refreshReminders();
                    }
                }, throwable -> {
                    if (view != null)
                        ((ReminderView) view).refreshReminders();
                }));
    }
}
