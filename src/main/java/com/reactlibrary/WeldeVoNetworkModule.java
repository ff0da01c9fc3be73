/*
 * Bridges JavaScript calls to an HTTP helper for plain requests, multipart uploads and file
 * downloads. Requests and uploads decode a JSON string into a bean and may add the stored token as
 * a header. They then hand off to HttpManager with a callback that settles the promise with the
 * response body text. Downloads share one latest progress snapshot and one timer: startDownload
 * starts the timer, listener callbacks replace the snapshot, and the timer emits it each second as
 * an onDownloadProgressChange event. Finish, failure, pause and cancel set a state number (3, 5,
 * 2, 4) and emit the snapshot once.
 */
package com.reactlibrary;

import android.os.Build;
import android.os.Environment;
import android.util.Log;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.google.gson.Gson;
import com.reactlibrary.http.HttpManager;
import com.reactlibrary.http.module.DownLoadProgress;
import com.reactlibrary.http.module.DownloadFileBean;
import com.reactlibrary.http.module.HttpBean;

import java.io.File;
import java.io.IOException;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public class WeldeVoNetworkModule extends ReactContextBaseJavaModule {
    private static final String TAG = "WeldeVoNetworkModule";
    private final ReactApplicationContext reactContext;
    /**
     * Latest download snapshot, shared by every download started through this module. The timer
     * serializes it, and the listener callbacks replace it or change its state. It stays null
     * until the first progress report or failure.
     */
    private DownLoadProgress downLoadProgress;
    /**
     * The periodic emitter. startTime cancels any previous instance before making a new one, so at
     * most one ticker from this module runs at a time.
     */
    private Timer timer;
    /**
     * Sent as a "token" header only for requests and uploads whose signType is 1 and whose JSON
     * carries a header map. While it is null, no header is added.
     */
    private String token;
    public void setToken(String token){
        this.token=token;
    }

    public WeldeVoNetworkModule(ReactApplicationContext reactContext) {
        super(reactContext);
        this.reactContext = reactContext;
    }

    /**
     * A repeated start cancels the old ticker first, so downloads do not stack emitters. The first
     * emission comes after one second and then each second after that. A null snapshot skips the
     * tick without stopping the timer.
     */
    private void startTime() {
        if (null != timer) {
            timer.cancel();
        }

        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                if (downLoadProgress != null) {
                    String json = new Gson().toJson(downLoadProgress);
                    sendEvent(reactContext, "onDownloadProgressChange", json);
                }
            }
        }, 1 * 1000, 1 * 1000);
    }

    /**
     * Stops emissions but keeps the cancelled Timer object. A cancelled java.util.Timer cannot
     * schedule again, so the next startTime replaces it instead of reusing it.
     */
    private void cancelTime() {
        if (timer != null) {
            timer.cancel();
        }
    }

    /**
     * Emits the payload as a string, so JavaScript receives JSON text rather than an object and
     * must parse it itself.
     */
    private void sendEvent(ReactContext reactContext,
                           String eventName,
                           String params) {
        reactContext
                .getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                .emit(eventName, params);
    }

    /**
     * get/post
     */
    @ReactMethod
    public void request(String json, final Promise promise) {
        Log.i(TAG, "request " + json);
        // If json is null, or Gson parses it to null, the method returns without settling the
        // promise.
        if (null != json) {
            HttpBean httpBean = new Gson().fromJson(json, HttpBean.class);
            if (httpBean != null) {
                int signType = httpBean.getSignType();
                Map<String, String> header = httpBean.getHeader();
                // The token is put into the bean's own header map, which is then passed to doGet
                // or doPost. If the JSON has no header map, no token is sent even when signType is
                // 1.
                if (signType == 1 && header != null) {
                    if (token != null) {
                        header.put("token", token);
                        Log.i(TAG, "token added");
                    }
                }

                String method = httpBean.getMethod();
                // Only a case-insensitive "post" goes to doPost with the data body. Any other
                // method, or none, is sent as a GET without the data.
                if (null != method && method.equalsIgnoreCase("post")) {
                    HttpManager.getInstance().doPost(httpBean.getUrl(), httpBean.getHeader(), httpBean.getData(), new Callback() {
                        @Override
                        public void onFailure(Call call, IOException e) {
                            Log.i(TAG, "onFailure = " + e.getMessage());
                            promise.reject(e);
                        }

                        @Override
                        public void onResponse(Call call, Response response) throws IOException {
                            // The whole body is read as text and resolved whatever the HTTP
                            // status, so an error response still resolves. Only the IOExceptions
                            // passed to onFailure reject.
                            String content = response.body().string();
                            Log.i(TAG, "onSuccess = " + content);
                            promise.resolve(content);
                        }
                    });
                } else {
                    HttpManager.getInstance().doGet(httpBean.getUrl(), httpBean.getHeader(), new Callback() {
                        @Override
                        public void onFailure(Call call, IOException e) {
                            Log.i(TAG, "onFailure = " + e.getMessage());
                            promise.reject(e);
                        }

                        @Override
                        public void onResponse(Call call, Response response) throws IOException {
                            String content = response.body().string();
                            Log.i(TAG, "onSuccess = " + content);
                            promise.resolve(content);
                        }
                    });
                }
            }
        }
    }

    /**
     * post multiPart
     */
    @ReactMethod
    public void upload(String json, final Promise promise) {
        Log.i(TAG, "json " + json);
        if (null != json) {
            HttpBean httpBean = new Gson().fromJson(json, HttpBean.class);
            if (httpBean != null) {
                int signType = httpBean.getSignType();
                Map<String, String> header = httpBean.getHeader();
                if (signType == 1 && header != null) {
                    if (token != null) {
                        header.put("token", token);
                        Log.i(TAG, "token added");
                    }
                }
                String localFile = httpBean.getLocalFile();
                if (null != localFile && localFile.startsWith("file://")) {
                    localFile = localFile.substring(7, localFile.length());
                    Log.i(TAG, "path" + localFile);
                }
                // The local header variable here is the same map that may have received the token
                // above.
                HttpManager.getInstance().upload(httpBean.getUrl(), header, new File(localFile), httpBean.getName(), httpBean.getFileName(), new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        Log.i(TAG, "onFailure  " + e.getMessage());
                        promise.reject(e);
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        String content = response.body().string();
                        Log.i(TAG, "content = " + content);
                        promise.resolve(content);
                    }
                });
            }
        }
    }

    /**
     * download file
     */
    @ReactMethod
    public void startDownload(String json) {
        Log.i(TAG, "startDownload " + json);
        if (null != json) {
            DownloadFileBean httpBean = new Gson().fromJson(json, DownloadFileBean.class);
            if (httpBean != null) {
                String url = httpBean.getUrl();
                String fileName = url.substring(url.lastIndexOf("/"), url.length());
                String dir = createDir();
                String path = dir + fileName;
                File file = new File(path);
                // The target file must exist before the transfer starts. If creating it fails, a
                // state-5 event is sent and neither the timer nor the transfer starts.
                if (createFile(file)) {
                    // The timer starts before any progress arrives. Its first ticks may therefore
                    // resend the previous download's snapshot, or send nothing if there is none.
                    startTime();
                    HttpManager.getInstance().downloadFile(httpBean.getVid(), httpBean.getUrl(), file, new HttpManager.DownloadListener() {
                        // This download's own latest snapshot, kept apart from the shared one.
                        // onFinish compares the two to tell whether another download has reported
                        // since.
                        private DownLoadProgress last;

                        @Override
                        public void onStart() {

                        }

                        @Override
                        public void onProgress(long totalFileSize, long tmpFileSize, float progress) {
                            // A new bean is built for each report, with state 1 for an active
                            // transfer, and the local target path built above.
                            DownLoadProgress bean = new DownLoadProgress();
                            bean.setVid(httpBean.getVid());
                            bean.setUrl(httpBean.getUrl());
                            bean.setLocalPath(path);
                            bean.setTotalFileSize(totalFileSize);
                            bean.setTmpFileSize(tmpFileSize);
                            bean.setProgress(progress);
                            bean.setState(1);
                            // Only replaces the snapshot. The timer sends it, which throttles
                            // progress events. A ticker stopped by another download's finish
                            // starts again here.
                            if (downLoadProgress != null && downLoadProgress.getState() == 3) {
                                startTime();
                            }
                            last = bean;
                            downLoadProgress = bean;
                        }

                        @Override
                        public void onFinish(String resultPath) {
                            // Stops the ticker before sending this download's final state 3 so no
                            // further periodic snapshot follows it. The ticker keeps running when
                            // another download reported last, and another download's next progress
                            // starts it again. If no progress was ever reported, no finish event is
                            // sent.
                            if (last == null || downLoadProgress == last) {
                                cancelTime();
                            }
                            if (last != null) {
                                last.setState(3);
                                String json = new Gson().toJson(last);
                                sendEvent(reactContext, "onDownloadProgressChange", json);
                            }
                        }

                        @Override
                        public void onFail(String msg) {
                            // Failure stops the ticker unconditionally, even when another download
                            // is the one reporting. It then sends a state-5 record for this url.
                            cancelTime();
                            downloadFail(httpBean, path);
                        }

                        @Override
                        public void onPause() {

                        }

                        @Override
                        public void onCancel() {

                        }
                    });
                } else {
                    downloadFail(httpBean, path);
                }
            }
        }
    }

    /**
     * Builds a state-5 record with zero sizes and progress, and makes it the shared snapshot. A
     * timer still running for another download would therefore resend this record on its next
     * tick.
     */
    private void downloadFail(DownloadFileBean httpBean, String path) {
        DownLoadProgress bean = new DownLoadProgress();
        bean.setVid(httpBean.getVid());
        bean.setUrl(httpBean.getUrl());
        bean.setLocalPath(path);
        bean.setTotalFileSize(0);
        bean.setTmpFileSize(0);
        bean.setProgress(0);
        bean.setState(5);
        downLoadProgress = bean;
        String json = new Gson().toJson(downLoadProgress);
        sendEvent(reactContext, "onDownloadProgressChange", json);
    }

    /**
     * pause download
     */
    @ReactMethod
    public void pauseDownload(String json) {
        Log.i(TAG, "startDownload " + json);
        if (null != json) {
            DownloadFileBean httpBean = new Gson().fromJson(json, DownloadFileBean.class);
            if (httpBean != null) {
                // Only onPause acts. It writes state 2 into the shared snapshot, which holds
                // whichever download reported last, not necessarily the one named by vid.
                HttpManager.getInstance().pauseDownload(httpBean.getVid(), new HttpManager.DownloadListener() {
                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onProgress(long totalFileSize, long tmpFileSize, float progress) {

                    }

                    @Override
                    public void onFinish(String resultPath) {

                    }

                    @Override
                    public void onFail(String msg) {

                    }

                    @Override
                    public void onPause() {
                        cancelTime();
                        if (downLoadProgress != null) {
                            downLoadProgress.setState(2);
                            String json = new Gson().toJson(downLoadProgress);
                            sendEvent(reactContext, "onDownloadProgressChange", json);
                        }
                    }

                    @Override
                    public void onCancel() {

                    }
                });
            }
        }
    }

    /**
     * terminate download
     */
    @ReactMethod
    public void cancelDownload(String json) {
        if (null != json) {
            DownloadFileBean httpBean = new Gson().fromJson(json, DownloadFileBean.class);
            if (httpBean != null) {
                String url = httpBean.getUrl();
                // Derives the file name the same way as startDownload, leading slash included, so
                // deleteFile rebuilds the path created there. The local file is removed before the
                // transfer is told to cancel.
                String fileName = url.substring(url.lastIndexOf("/"), url.length());
                deleteFile(fileName);
                HttpManager.getInstance().cancelDownload(httpBean.getVid(), new HttpManager.DownloadListener() {
                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onProgress(long totalFileSize, long tmpFileSize, float progress) {

                    }

                    @Override
                    public void onFinish(String resultPath) {

                    }

                    @Override
                    public void onFail(String msg) {

                    }

                    @Override
                    public void onPause() {

                    }

                    @Override
                    public void onCancel() {
                        // Stops the ticker, then sets state 4 on the shared snapshot and emits it
                        // once.
                        cancelTime();
                        if (downLoadProgress != null) {
                            downLoadProgress.setState(4);
                            String json = new Gson().toJson(downLoadProgress);
                            sendEvent(reactContext, "onDownloadProgressChange", json);
                        }
                    }
                });
            }
        }
    }

    private void deleteFile(String fileName) {
        String dir;
        // Uses the same directory rule as createDir: app-specific Downloads storage from Android
        // 10 (Q) on, and the shared external storage root before that.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            dir = reactContext.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath() + "/file/";
        } else {
            dir = Environment.getExternalStorageDirectory().getPath() + "/file/";
        }
        String filePath = dir + fileName;
        File file = new File(filePath);
        // A missing file is ignored, and the boolean returned by delete is not checked.
        if (file.exists()) {
            file.delete();
        }
    }


    //创建文件.
    private boolean createFile(File file) {
        // An existing file counts as success and is reused as is. Only an IOException from
        // createNewFile makes this return false.
        if (!file.exists()) {
            try {
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
                return false;
            }
        }
        return true;
    }

    //创建文件夹.
    private String createDir() {
        File folder = null;
        String dir;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            dir = reactContext.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath() + "/file/";
            folder = new File(dir);
        } else {
            dir = Environment.getExternalStorageDirectory().getPath() + "/file/";
            folder = new File(dir);
        }
        // Creates the whole folder chain when it is missing. The result of mkdirs is not checked,
        // so a failure only shows up when createNewFile throws in createFile.
        if (!folder.exists()) {
            folder.mkdirs();
        }
        // Returns the path with a trailing slash, which startDownload joins directly with the file
        // name.
        return dir;
    }

    @Override
    public String getName() {
        return "WeldeVoNetwork";
    }


}
