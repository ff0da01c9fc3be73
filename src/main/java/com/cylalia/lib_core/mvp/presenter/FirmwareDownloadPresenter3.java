/*
 * Downloads a firmware file over HTTP on its own thread and reports either the saved path or an
 * error to the view. setAlarmLabel starts the thread with dfuUrl. downloadFile streams the
 * response body into a dfu folder under the app's external downloads directory and names the file
 * after the last segment of the URL path. Every view call in the download checks for null first,
 * and detachView interrupts the thread after the base detach.
 */
package com.cylalia.lib_core.mvp.presenter;

import android.os.Environment;

import com.cylalia.lib_core.tool.FileUtils;
import com.cylalia.lib_core.tool.LogUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import mvp.contract.AlarmSettingsView;
import mvp.contract.FirmwareModel;
import mvp.contract.FirmwareView;

import app.health.AccountService;

public class FirmwareDownloadPresenter3 extends BluetoothDataPresenter<FirmwareView, FirmwareModel> implements AlarmSettingsView {
    /**
     * Holds only the most recently started thread, so detachView can interrupt only that one.
     */
    private Thread downloadThread;

    public FirmwareDownloadPresenter3(FirmwareView view) {
        super(view);

    }

    @Override
    protected FirmwareModel createModel() {
        return new AccountService(context);
    }

    @Override
    public void setAlarmLabel(String logUrl, String dfuUrl) {
        // The download runs off the main thread, so the view callbacks in downloadFile are made
        // from this worker thread.
        downloadThread = new Thread(() -> downloadFile(dfuUrl));
        downloadThread.start();
    }

    private void downloadFile(String fileURL) {
        InputStream inputStream = null;
        FileOutputStream outputStream = null;
        HttpURLConnection urlConnection = null;

        try {
            LogUtils.logDebug(getClass().getSimpleName(), "url = " + fileURL);
            URL url = new URL(fileURL);
            urlConnection = (HttpURLConnection) url.openConnection();
            // Both timeouts are 10 000 ms, so a stalled connect or read throws an IOException and
            // ends in showDownloadError.
            urlConnection.setConnectTimeout(10 * 1000);
            urlConnection.setReadTimeout(10 * 1000);
            urlConnection.setRequestMethod("GET");
            urlConnection.setRequestProperty("Connection", "Keep-Alive");
            urlConnection.setRequestProperty("Accept-Encoding", "identity");
            urlConnection.setChunkedStreamingMode(0);
            urlConnection.connect();
            final int responseCode = urlConnection.getResponseCode();
            // Any status other than 200 reports an error and returns; the finally block still
            // disconnects.
            if (responseCode != HttpURLConnection.HTTP_OK) {
                if (view != null) {
                    view.showDownloadError();
                }
                return;
            }

            // This is -1 when the server sends no length.
            int contentLength = urlConnection.getContentLength();

            LogUtils.logDebug(getClass().getSimpleName(), "fileLength = " + contentLength);
            inputStream = urlConnection.getInputStream();
            File dir = new File(FileUtils.getExternalDirectory(context, Environment.DIRECTORY_DOWNLOADS, "dfu"));
            FileUtils.createDirectory(dir);
            String fileName = new File(url.getPath()).getName();

            File file = new File(dir, fileName);
            // A local file whose length equals the reported length counts as already downloaded,
            // and the body is not read. For example, 204800 reported and 204800 on disk skips the
            // copy. A length of -1 never matches, so the file is rewritten from the start.
            if (file.exists() && file.length() == contentLength) {
                LogUtils.logWarn(getClass().getSimpleName(), "file exists");
            } else {
                outputStream = new FileOutputStream(file.getAbsolutePath());
                int read;
                // The buffer is 2048 bytes; a read may fill it only partly, so exactly read bytes
                // are written.
                byte[] bytes = new byte[1024 * 2];
                while ((read = inputStream.read(bytes)) != -1) {
                    outputStream.write(bytes, 0, read);
                }
            }

            if (view != null) {
                view.showDownloadSuccess(file.getPath());
            }

        } catch (IOException e) {
            e.printStackTrace();
            if (view != null) {
                view.showDownloadError();
            }
        } finally {
            // Each stream is closed in its own try, so a failing close still lets the other stream
            // and the connection be released.
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (urlConnection != null) {
                urlConnection.disconnect();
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
}
