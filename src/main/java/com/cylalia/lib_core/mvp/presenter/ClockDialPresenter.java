/*
 * Fetches a list of watch dials and downloads a chosen dial file to local storage. setFirmwareCode
 * needs a login token. It asks UserOperationManager whether a fresh request is due for the
 * "ra_dial" key, then either reads dials through toDialXkyList or calls getClockDials. A
 * successful getClockDials reply records the time under that same key and hands the list to
 * saveClockDials. upgradeFirmware runs downloadFile on a new thread, so its view callbacks come
 * from that thread and not through the transformer that the list calls use.
 */
package com.cylalia.lib_core.mvp.presenter;

import android.os.Environment;
import android.text.TextUtils;

import com.cylalia.lib_core.common.UserOperationManager;
import com.cylalia.lib_core.http.BaseEntity;
import com.cylalia.lib_core.tool.SPUtils;
import com.cylalia.lib_core.tool.FileUtils;
import com.cylalia.lib_core.tool.RxSchedulers;
import com.cylalia.lib_core.tool.LogUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

import mvp.contract.ClockDialApi;
import mvp.contract.ClockDialPresenterContract;
import mvp.contract.ClockDialView;

import app.health.ClockDialRepository;

public class ClockDialPresenter extends BluetoothDataPresenter implements ClockDialPresenterContract {


    /**
     * Holds only the thread started by the latest upgradeFirmware call. An earlier thread keeps
     * running after it is replaced here.
     */
    private Thread downloadThread;

    public ClockDialPresenter(ClockDialView mView) {
        super(mView);
    }

    @Override
    public void setFirmwareCode(int page, int size) {
        String uid = UserOperationManager.get().getToken();
        // Without a token, neither source is queried and the view gets no callback at all.
        if (TextUtils.isEmpty(uid)) {
            return;
        }

        boolean needRequest = UserOperationManager.get().needRequest(context, "ra_dial", 2);
        LogUtils.log("requestApi clock dial = " + needRequest);

        // When no fresh request is due, the list comes from toDialXkyList. Any error there is
        // ignored, so the view gets no failure callback.
        if (!needRequest) {
            addDisposable(((ClockDialApi) model)
                    .toDialXkyList(page,size)
                    .compose(RxSchedulers.ioToMainTransformer())
                    .subscribe(
                            ClockDialPresenter.this::showDialList,
                            ClockDialPresenter::ignoreDialListError
                    ));

            return;
        }

        addDisposable(((ClockDialApi) model)
                .getClockDials(uid,page,size)
                .compose(RxSchedulers.ioToMainTransformer())
                .subscribe(
                        baseEntity -> onDialListLoaded(page, size, baseEntity),
                        ClockDialPresenter.this::onDialListError
                ));
    }

    /**
     * The raw List is passed on unchanged, whether empty or not.
     */
    private void showDialList(List list) {
        if (view != null) {
            ((ClockDialView) view).showDialList(list);
        }
    }

    private static void ignoreDialListError(Throwable throwable) {
        // Errors are ignored.
    }

    private void onDialListLoaded(int page, int size, BaseEntity baseEntity) {
        if (baseEntity.isSuccess()) {
            // Stores the time of this successful request under the key that needRequest is asked
            // about. This happens before the list is checked, so even an empty reply updates it.
            SPUtils.putValue(context, "ra_dial", "" + System.currentTimeMillis());

            // A null or empty list is not shown and no failure is reported, so the view hears
            // nothing. saveClockDials below still receives the list, even when it is null or
            // empty.
            List list = (List) baseEntity.getData();
            if (list != null) {
                if (list.size() > 0) {
                    if (view != null) {
                        ((ClockDialView) view).showDialList(list);
                    }
                }
            }
            ((ClockDialApi) model).saveClockDials(page, size, list);
        } else {
            // An unsuccessful reply and a transport error both end in onDialListFailed.
            if (view != null) {
                ((ClockDialView) view).onDialListFailed();
            }
        }
    }

    private void onDialListError(Throwable throwable) {
        if (view != null) {
            ((ClockDialView) view).onDialListFailed();
        }
    }

    @Override
    protected ClockDialApi createModel() {
        return new ClockDialRepository(context);
    }

    @Override
    public void upgradeFirmware(String url) {
        // Each call starts its own thread; nothing here stops or waits for a previous one.
        downloadThread = new Thread(() -> downloadFile(url));
        downloadThread.start();
    }

    private void downloadFile(String urlPath) {
        InputStream inputStream = null;
        FileOutputStream fileOutputStream = null;
        HttpURLConnection urlConnection = null;
        try {
            LogUtils.logInfo(getClass().getSimpleName(), "url = " + urlPath);
            urlConnection = (HttpURLConnection) new URL(urlPath).openConnection();
            // The connect and read timeouts are each 10 * 1000 = 10000 ms.
            urlConnection.setConnectTimeout(10 * 1000);
            urlConnection.setReadTimeout(10 * 1000);
            urlConnection.setRequestMethod("GET");
            urlConnection.setRequestProperty("Connection", "Keep-Alive");
            // Asking for identity encoding requests an uncompressed body, so the content length
            // can match the number of bytes written to disk.
            urlConnection.setRequestProperty("Accept-Encoding", "identity");
            urlConnection.connect();

            int code = urlConnection.getResponseCode();
            // Any status other than 200, including other 2xx codes, reports onDownloadFailure.
            if (code == HttpURLConnection.HTTP_OK) {
                // getContentLength returns -1 when the server sends no length; here that value is
                // only logged.
                int fileLength = urlConnection.getContentLength();
                LogUtils.logInfo(getClass().getSimpleName(), "fileLength = " + fileLength);

                inputStream = urlConnection.getInputStream();
                File dialDir = new File(FileUtils.getDirPath(context, Environment.DIRECTORY_DOWNLOADS, "dial"));
                FileUtils.createDir(dialDir);
                // The file name is the last non-empty segment of the URL's path, so ".../a.bin/"
                // and ".../a.bin?v=2" both give "a.bin".
                String fileName = new File(new URL(urlPath).getPath()).getName();
                // If the length is unknown (-1), the size check below can never match, because a
                // file's length is never negative, so the file is fetched again on every call. For
                // example, a 524288-byte reply and a 524288-byte file on disk skip the copy, and
                // the stream is never read.
                File dialFile = new File(dialDir, fileName);

                // A file of the same size is taken as already downloaded.
                if (dialFile.exists() && dialFile.length() == urlConnection.getContentLength()) {
                    LogUtils.logDebug(getClass().getSimpleName(), "file exists");
                } else {
                    // An existing file of a different size is overwritten from its start by this
                    // stream.
                    fileOutputStream = new FileOutputStream(dialFile.getAbsolutePath());
                    byte[] buffer = new byte[2048];
                    int len;
                    // Copies in chunks of up to 2048 bytes until read returns -1 at the end of the
                    // stream.
                    while ((len = inputStream.read(buffer)) != -1) {
                        fileOutputStream.write(buffer, 0, len);
                    }
                }

                // The path is reported whether the file was written now or was already present.
                if (view != null) {
                    ((ClockDialView) view).onDownloadSuccess(dialFile.getPath());
                }
            } else {
                if (view != null) {
                    ((ClockDialView) view).onDownloadFailure();
                }
            }
        } catch (IOException e) {
            // Any IOException, from connecting through writing, reports onDownloadFailure; a
            // partly written file stays on disk.
            e.printStackTrace();
            if (view != null) {
                ((ClockDialView) view).onDownloadFailure();
            }
        } finally {
            // The streams and the connection are released here whatever the outcome. Each close
            // has its own guard, so a failure in one close does not skip the others.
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
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
        }
    }
}
