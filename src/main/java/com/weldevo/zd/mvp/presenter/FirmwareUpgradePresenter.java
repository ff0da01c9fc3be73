/*
 * Downloads a firmware file over HTTP GET on a new worker thread, stores it in a "dfu" folder
 * under the downloads path from FileUtils, and gives the view the stored path or a failure.
 * downloadFirmwareFile only starts the thread and returns at once. The thread is kept in
 * mDownloadThread so that onDetach can interrupt it. The success and fail callbacks run on the
 * worker thread, not on the caller's thread.
 */
package com.weldevo.zd.mvp.presenter;

import android.os.Environment;

import com.weldevo.zd.mvp.Contract.FirmwareUpgradeContract;
import com.weldevo.zd.mvp.model.FirmwareUpgradeModel;
import com.cylalia.lib_core.tool.FileUtils;
import com.weldevo.zd.tool.LogUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class FirmwareUpgradePresenter extends BluetoothDataPresenter<FirmwareUpgradeContract.IFirmwareUpgradeModel, FirmwareUpgradeContract.IFirmwareUpgradeView> implements FirmwareUpgradeContract.IFirmwareUpgradePresenter {

    /**
     * Holds only the thread from the most recent downloadFirmwareFile call; an earlier thread is
     * replaced here and onDetach no longer reaches it.
     */
    private Thread mDownloadThread;

    public FirmwareUpgradePresenter(FirmwareUpgradeContract.IFirmwareUpgradeView rootView) {
        super(rootView);
    }

    @Override
    protected FirmwareUpgradeContract.IFirmwareUpgradeModel createModel() {
        return new FirmwareUpgradeModel(mContext);
    }

    @Override
    public void downloadFirmwareFile(String filename, String url) {
        mDownloadThread = new Thread(() -> {
            FileOutputStream fileOutputStream = null;
            InputStream inputStream = null;
            HttpURLConnection conn = null;
            try {
                String preUrl = url;
                LogUtil.e(getClass().getSimpleName(), "url = " + url);
                URL mURL = new URL(preUrl);
                conn = (HttpURLConnection) mURL.openConnection();
                // Both connect and read time out after 10 seconds (10 * 1000 ms); a timeout shows
                // up as an IOException and ends in the fail callback.
                conn.setConnectTimeout(10 * 1000);
                conn.setReadTimeout(10 * 1000);
                conn.setRequestMethod("GET");
                conn.setRequestProperty("Connection", "Keep-Alive");
                conn.setRequestProperty("Accept-Encoding", "identity");
                conn.setChunkedStreamingMode(0);
                conn.connect();
                int code = conn.getResponseCode();
                // Any status other than 200, such as 404, goes straight to the fail callback
                // without reading the body.
                if (code == 200) {
                    // The value is -1 when the server sends no length, and that never equals a
                    // local file's size, so an existing file is then downloaded again.
                    int fileLength = conn.getContentLength();
                    LogUtil.e(getClass().getSimpleName(), "fileLength = " + fileLength);
                    inputStream = conn.getInputStream();

                    File outPutFir = new File(FileUtils.getFilePathPrefix(mContext, Environment.DIRECTORY_DOWNLOADS, "dfu"));
                    FileUtils.createOrExistsDir(outPutFir);
                    // The local name is the last segment of the URL path, so /fw/app.zip is saved
                    // as app.zip; getPath leaves out any query string.
                    String fileName = new File(mURL.getPath()).getName();
                    File outPutFile = new File(outPutFir, fileName);
                    if (!outPutFile.exists()) {
                        fileOutputStream = new FileOutputStream(outPutFile.getAbsolutePath());
                        // Copies the body in 2048-byte chunks until read returns -1 at end of
                        // stream.
                        byte[] buff = new byte[2 * 1024];
                        int temp;
                        while ((temp = inputStream.read(buff)) != -1) {
                            fileOutputStream.write(buff, 0, temp);
                        }
                    } else {
                        // An existing file is kept only when its size matches the reported length,
                        // for example 524288 bytes on both sides; otherwise it is rewritten from
                        // the start, because FileOutputStream truncates.
                        if (fileLength == outPutFile.length()) {
                            LogUtil.d(getClass().getSimpleName(), "file exists");
                        } else {
                            fileOutputStream = new FileOutputStream(outPutFile.getAbsolutePath());
                            byte[] buff = new byte[2 * 1024];
                            int temp;
                            while ((temp = inputStream.read(buff)) != -1) {
                                fileOutputStream.write(buff, 0, temp);
                            }
                        }
                    }
                    // The path is reported as a success whether the file was just written or kept
                    // as it was.
                    if (mRootView != null) {
                        mRootView.onDownloadFirmwareFileSuccess(outPutFile.getPath());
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
                // Both streams are closed on every path, and a failure to close is only printed.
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
    public void onDetach() {
        super.onDetach();
        if (mDownloadThread != null) {
            mDownloadThread.interrupt();
        }
    }
}
