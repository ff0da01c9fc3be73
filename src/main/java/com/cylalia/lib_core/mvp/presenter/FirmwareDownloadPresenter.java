/*
 * Downloads a firmware file over HTTP on a background thread started by setNotifyValue. The file
 * is saved under a "dfu" folder of the app's downloads directory, and the FirmwareView is told the
 * saved path or an error. downloadThread holds the latest thread so detachView can interrupt it. A
 * file already on disk whose length matches the response's content length is not downloaded again,
 * but its path is still reported.
 */
package com.cylalia.lib_core.mvp.presenter;

import android.os.Environment;

import com.cylalia.lib_core.tool.FileUtils;
import com.cylalia.lib_core.tool.LogUtils;

import contract.DeviceApi;
import contract.FirmwareView;
import mvp.contract.NotifySettingsView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import app.health.DeviceService;

public class FirmwareDownloadPresenter extends BluetoothDataPresenter implements NotifySettingsView {

    public FirmwareDownloadPresenter(FirmwareView v) {
        super(v);
    }

    /**
     * Only the most recent thread is kept; calling setNotifyValue again replaces this reference
     * without stopping the earlier thread.
     */
    private Thread downloadThread;

    private void downloadFile(String url) {
        HttpURLConnection connection = null;
        InputStream inputStream = null;
        FileOutputStream outputStream = null;
        try {
            LogUtils.info(this.getClass().getSimpleName(), "url = " + url);
            URL downloadUrl = new URL(url);
            connection = (HttpURLConnection) downloadUrl.openConnection();

            // Connect and read waits are each capped at 10000 ms. A timeout surfaces as an
            // IOException and ends at showDownloadError.
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            connection.setRequestMethod("GET");
            connection.setRequestProperty("Connection", "Keep-Alive");
            // identity asks the server not to compress the body, so getContentLength describes the
            // same bytes that get written and the length check below can compare them.
            connection.setRequestProperty("Accept-Encoding", "identity");
            connection.connect();

            // Any status other than 200 reports an error and returns early; the finally block
            // still runs and disconnects.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                if (view != null){
                    ((FirmwareView) view).showDownloadError();
                }
                return;
            }
            // getContentLength returns -1 when the server gives no length; here the value is only
            // logged.
            Long fileLength = Long.valueOf(connection.getContentLength());
            LogUtils.info(this.getClass().getSimpleName(),"fileLength = "+fileLength);

            inputStream = connection.getInputStream();

            File filesPath = new File(FileUtils.getDirPath(context, Environment.DIRECTORY_DOWNLOADS, "dfu"));
            FileUtils.makeDirs(filesPath);

            // The file name is the last segment of the URL's path, without any query string. For
            // example, "a/b/fw.bin?v=2" gives "fw.bin".
            String fileName = new File(downloadUrl.getPath()).getName();
            File downloadFile = new File(filesPath,fileName);

            // The file is written when it is missing or its size differs from the content length.
            // For a 524288-byte response and a 524288-byte file already on disk, the copy is
            // skipped. An unknown length of -1 never matches an existing file, so such a file is
            // rewritten.
            if (!downloadFile.exists() || downloadFile.length()!= connection.getContentLength()){
                outputStream = new FileOutputStream(downloadFile.getAbsolutePath());
                // Bytes are copied 2048 at a time until read returns -1 at the end of the stream.
                byte[] buffer = new byte[2048];
                int bytesRead;
                while ((bytesRead = inputStream.read(buffer)) != -1) {
                    outputStream.write(buffer, 0, bytesRead);
                }
            }else {
                LogUtils.d(this.getClass().getSimpleName(),"file exists");
            }
            // Reached after either a write or a skip; in both cases the view receives the file's
            // path.
            if (view != null){
                ((FirmwareView) view).showDownloadComplete(downloadFile.getPath());
            }
        } catch (IOException e) {
            e.printStackTrace();
            if (view != null){
                ((FirmwareView) view).showDownloadError();
            }
        } finally {
            // 在关闭之前，检查流是否已经初始化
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
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    @Override
    public void detachView() {
        super.detachView();
        if (downloadThread != null){
            downloadThread.interrupt();
        }
    }


    @Override
    protected DeviceApi createModel() {
        return new DeviceService(context);
    }

    @Override
    public void setNotifyValue(String fileName, String url) {
        // fileName is not used; the saved name is derived from the URL path inside downloadFile.
        downloadThread = new Thread(()->downloadFile(url));
        downloadThread.start();
    }


}
