/*
 * Wraps one shared OkHttpClient in a lazily created singleton and sends asynchronous GET, JSON
 * POST and multipart upload requests, resolving relative paths against BASE_URL and passing
 * results to the caller's Callback. Downloads resume into an existing file by asking for the bytes
 * past its current length, then append the response body while reporting progress to a
 * DownloadListener. Each download Call is stored in the calls map under a key the caller picks, so
 * pauseDownload and cancelDownload can cancel it later. getInstance must run first, because it
 * creates the client and the map that the other methods use.
 */
package com.reactlibrary.http;

import com.google.gson.Gson;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class HttpManager {
    //单例模式+构造器封装OKhttp请求

    private static volatile HttpManager okHttpUtil;
    /**
     * Kept so doGet can change the connect timeout and rebuild okHttpClient; the rebuilt client
     * replaces the shared one for every later request of any kind.
     */
    private static OkHttpClient.Builder clientBuilder;

    private static OkHttpClient okHttpClient;
    /**
     * Maps download keys to their in-flight Call; a second downloadFile with the same key replaces
     * the stored entry.
     */
    private static Map<String, Call> calls;

    private static final String BASE_URL = "https://api.example/app-api/";
    /**
     * Chunk size in bytes for each read when writing a download to disk.
     */
    private final int sBufferSize = 8192;


    //懒加载
    public static HttpManager getInstance() {
        // The whole check runs under the class lock, so the client and the calls map are created
        // once, on the first call.
        synchronized (HttpManager.class) {
            if (okHttpUtil == null) {
                synchronized (HttpManager.class) {
                    if (okHttpUtil == null) {
                        okHttpUtil = new HttpManager();
                        if (clientBuilder == null) {
                            clientBuilder = new OkHttpClient
                                    .Builder();
                            okHttpClient = clientBuilder.build();
                        }
                        calls = new HashMap<>();
                        //OkHttpClient需要一个全局的
                    }

                }
            }
            return okHttpUtil;
        }
    }


    /**
     * get请求
     * 可以多次使用
     */
    //get 请求封装
    public void doGet(String url, Map<String, String> headers, int connectTimeOut, boolean forceNetWork, Callback callback) {
        // A URL that does not begin with "http" is treated as a path and prefixed, so "user/info"
        // becomes BASE_URL + "user/info"; a null URL is passed on unchanged.
        if (!(url == null) && !url.startsWith("http")) {
            url = BASE_URL + url;

        }

        //1创建一个请求对象
        Request.Builder builder = new Request.Builder()
                .url(url);
        if (headers != null) {
            // Headers.of replaces every header on the builder with the given map.
            builder.headers(Headers.of(headers));

        }
        Request request = builder.build();



        if (clientBuilder != null) {
                    // The timeout is in milliseconds and is set on the shared builder, so the
                    // rebuilt client also carries it into later doPost, upload and download calls.
                    clientBuilder.connectTimeout(connectTimeOut, TimeUnit.MILLISECONDS);
                    okHttpClient = clientBuilder.build();
                }
                //2okhttpClient发送请求获得相应
                okHttpClient.newCall(request).enqueue(callback);
            }


    //网络请求：大部分：get post上传 下载文件


    public void doGet(String url, Callback callback) {
        // Defaults are no headers and a 1500 ms connect timeout.
        doGet(url, null, 1500, false, callback);
    }

    public void doGet(String url, Map<String, String> headers, Callback callback) {
        doGet(url, headers, 1500, false, callback);
    }


    //post 请求封装(未加delete）
    public void doPost(String url, Map<String, String> headers, Object object, int connectTimeout, boolean forceNetWork, Callback callback) {

        if (!(url == null) && !url.startsWith("http")) {
            url = BASE_URL + url;

        }

        //1创建一个请求对象
        Request.Builder builder = new Request.Builder()
                .url(url);
        if (headers != null) {
            builder.headers(Headers.of(headers));

        }
        //转换
        Gson gson = new Gson();
        // The object is serialized with Gson and sent as a UTF-8 JSON body.
        String content = gson.toJson(object);
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), content);

        // The request goes out on the shared client, whose connect timeout is the one doGet last
        // set.
        Request request = builder.post(body).build();

        //2okHttpClient发送请求获得相应
        okHttpClient.newCall(request).enqueue(callback);


    }


    public void doPost(String url, Map<String, String> headers, Object object, Callback callback) {
        doPost(url, headers, object, 1500, false, callback);
    }

    //上传文件
    public void upload(String url, Map<String, String> headers, File file, String name, String filename ,Callback callback) {
        if (!(url == null) && !url.startsWith("http")) {
            url = BASE_URL + url;

        }

        // The file part is always labeled image/png, whatever the file holds.
        RequestBody fileBody = RequestBody.create(MediaType.parse("image/png"), file);
        // The form carries "name" and "filename" from the arguments, plus the file under the part
        // name "image" with the file's own name as its filename.
        RequestBody requestBody = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("name", name)
                .addFormDataPart("filename", filename)
                .addFormDataPart("image", file.getName(), fileBody)
                .build();

        Request.Builder builder = new Request.Builder().url(url);
        if (headers != null) {
            builder.headers(Headers.of(headers));
        }
        Request request = builder.post(requestBody).build();
        okHttpClient.newCall(request).enqueue(callback);


    }


    /**
     * 下载文件进度
     */
    public interface DownloadListener {
        void onStart();

        void onProgress(long total, long progress, float percent);

        void onFinish(String path);

        void onFail(String error);

        public void onPause();

        void onCancel();

    }

    //下载文件
    public void downloadFile(String key, final String downloadUrl, final File file, final DownloadListener listener) {
        //创建一个Request
        if (listener != null) {
            // onStart fires here before the request is sent, and writeFileFromIS fires it again
            // once a response body arrives.
            listener.onStart();
        }
        // Resumes from the current file size: a 4096-byte partial file gives "bytes=4096-", and a
        // missing or empty file gives "bytes=0-", which asks for the whole resource.
        String skipLength = String.format(Locale.CHINESE, "bytes=%d-", file.length());
        final Request request = new Request.Builder()
                .url(downloadUrl)
                .header("range", skipLength)
                .build();

        //new call

        Call call = okHttpClient.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // 下载失败
                if (listener != null && !call.isCanceled()) {
                    // A canceled call also lands here, so this check keeps a pause or cancel from
                    // being reported as a failure.
                    listener.onFail("net work error");
                }


            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The listener is wrapped so that errors raised while writing after a pause or
                // cancel are not reported as failures.
                writeResponseToDisk(file, response, skipFailIfCanceled(call, listener));

            }
        });

        // Stored after enqueue so pauseDownload and cancelDownload can find the call by its key.
        calls.put(key, call);


    }

    // 将响应内容写入文件
    private void writeResponseToDisk(File file, Response response, DownloadListener listener) {
        // A full (non-partial) body starts at byte 0, so the partial file is dropped before writing.
        if (!response.isSuccessful() || (response.code() != HttpURLConnection.HTTP_PARTIAL
                && file.length() > 0 && !file.delete())) {
            // Reached on a non-2xx status, or when a non-206 reply needs an empty file but the
            // existing partial file cannot be deleted; closing the body releases the connection.
            response.body().close();
            if (listener != null) {
                listener.onFail("http error " + response.code());
            }
            return;
        }
        // contentLength is the size of this response only, so for a 206 reply it counts the
        // remaining bytes, not the whole file.
        writeFileFromIS(file, response.body().byteStream(), response.body().contentLength(), listener);
    }

    /**
     * Passes every callback through unchanged except onFail, which is dropped once the call has
     * been canceled.
     */
    private static DownloadListener skipFailIfCanceled(final Call call, final DownloadListener listener) {
        if (listener == null) {
            return null;
        }
        return new DownloadListener() {
            @Override public void onStart() { listener.onStart(); }
            @Override public void onProgress(long total, long progress, float percent) { listener.onProgress(total, progress, percent); }
            @Override public void onFinish(String path) { listener.onFinish(path); }
            @Override public void onFail(String error) { if (!call.isCanceled()) listener.onFail(error); }
            @Override public void onPause() { listener.onPause(); }
            @Override public void onCancel() { listener.onCancel(); }
        };
    }

    /**
     * Cancels the call but keeps its entry; calling downloadFile again with the same file resumes
     * from the bytes already written.
     */
    public void pauseDownload(String key, DownloadListener listener) {
        if (calls != null) {
            Call call = calls.get(key);
            if (call != null) {
                call.cancel();
                if (listener != null) {
                    listener.onPause();
                }

            }
        }
    }

    /**
     * Cancels the call and forgets its key; the partially written file stays on disk.
     */
    public void cancelDownload(String key, DownloadListener listener) {
        if (calls != null) {
            Call call = calls.get(key);
            if (call != null) {
                call.cancel();
                if (listener != null) {
                    listener.onCancel();
                }
                calls.remove(key);
            }
        }
    }


    //从输入流写入文件
    private void writeFileFromIS(File file, InputStream is, long totalLength, DownloadListener listener) {

        // The listener may be null; every use of it below is guarded.
        if (listener != null) {
            listener.onStart();
        }
        RandomAccessFile randomAccessFile = null;
        //用于已下载文件的长度
        long sumlen = 0;
        try {
            // Mode "rw" creates the file if it is missing, and seeking to its end appends after
            // the bytes already there, or writes from zero if writeResponseToDisk just deleted it.
            randomAccessFile = new RandomAccessFile(file, "rw");
            randomAccessFile.seek(file.length());
            byte[] buffer = new byte[sBufferSize];
            int len = 0;
            while ((len = is.read(buffer, 0, sBufferSize)) != -1) {
                randomAccessFile.write(buffer, 0, len);
                sumlen += len;
                // Progress covers this response only: with a contentLength of 10000, the first
                // full 8192-byte read gives 0.8192, and an unknown length of -1 gives a negative
                // value.
                float progress = (float) ((sumlen * 1.0) / totalLength);
                if (listener != null) {
                    listener.onProgress(totalLength, sumlen, progress);
                }
            }

            if (listener != null) {
                listener.onFinish(file.getAbsolutePath());
            }

        } catch (IOException e) {
            e.printStackTrace();
            if (listener != null) {
                // If the call has been canceled by now, the skipFailIfCanceled wrapper drops this
                // failure report.
                listener.onFail("IOException");
            }
        } finally {
            try {
                // Both streams are closed whether writing finished or failed.
                is.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            if (randomAccessFile != null) {
                try {
                    randomAccessFile.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

    }

}
