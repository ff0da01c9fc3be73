/*
 * Serves the sport-track screens: searching tracks page by page, liking and unliking a track, and
 * downloading a track's GPX file. Search and like requests go through the model built by
 * createModel and are subscribed with RxSchedulers.ioToMainTransformer. The file download bypasses
 * the model. showTrackName starts a thread that runs downloadToFile with HttpURLConnection, writes
 * into a gpx folder under the downloads directory, and posts progress, the final path or a failure
 * to the view through mainHandler. Both a non-200 status and an IOException are reported with
 * showTracksLoading, and progress goes through setTracksCount as a whole percentage.
 */
package com.cylalia.lib_core.mvp.presenter;

import android.os.Environment;
import android.os.Handler;
import android.os.Looper;

import com.cylalia.lib_core.http.BaseEntity;
import com.cylalia.lib_core.http.bean.SportTracksRequest;
import com.cylalia.lib_core.tool.FileUtils;
import com.cylalia.lib_core.tool.RxSchedulers;
import com.cylalia.lib_core.tool.LogUtils;

import com.cylalia.lib_core.base.BasePresenter;

import mvp.contract.ServerLoginView;
import mvp.contract.SportTrackView;
import mvp.contract.SportTracksView;

import app.health.SportTrackService;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class GpxDownloadPresenter extends BasePresenter<ServerLoginView, SportTracksView>
        implements SportTrackView {

    /**
     * Bound to the main looper, so callbacks posted from the download thread run on the UI thread.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    public GpxDownloadPresenter(SportTracksView view) {
        super(view);
    }

    @Override
    protected ServerLoginView createModel() {
        return new SportTrackService(context);
    }

    @Override
    public void likeTrack(int trackId, int position) {
        // The lambda captures trackId and position so that the new count can be matched to its
        // list row.
        addSubscription(model.likeTrack(trackId)
                .compose(RxSchedulers.ioToMainTransformer())
                .subscribe(
                        entity -> handleCountResult(trackId, position, entity),
                        GpxDownloadPresenter::ignoreTrackCountError
                ));
    }

    @Override
    public void unlikeTrack(int trackId, int position) {
        addSubscription(model.unlikeTrack(trackId)
                .compose(RxSchedulers.ioToMainTransformer())
                .subscribe(
                        entity -> handleCountPageResult(trackId, position, entity),
                        GpxDownloadPresenter::ignoreTrackPageError
                ));
    }

    @Override
    public void searchTracks(String keyword, String prop, Integer sportType, int currentPage,
                                int pageSize) {
        addSubscription(model.searchTracks(keyword, prop, sportType, currentPage, pageSize)
                .compose(RxSchedulers.ioToMainTransformer())
                .subscribe(
                        this::handleTracksResult,
                        this::handleTracksError
                ));
    }

    private void handleTracksResult(BaseEntity<SportTracksRequest> entity) {
        // A failed search is shown as empty, the same as a thrown error.
        if (entity.isSuccess()) {
            view.submitTracks(entity.getData());
        } else {
            if (view != null) {
                view.showTracksEmpty();
            }
        }
    }

    private void handleTracksError(Throwable ex) {
        if (view != null) {
            view.showTracksEmpty();
        }
    }

    @Override
    public void showTrackName(final String url) {
        // The download runs on a new plain thread; downloadToFile posts every view callback to
        // the main thread.
        new Thread(() -> downloadToFile(url)).start();
    }

    /**
     * Non-success replies and failures give no callback. The boolean tells the view whether the
     * count came from likeTrack (true) or unlikeTrack (false).
     */
    private void handleCountResult(int trackId, int position, BaseEntity<Integer> entity) {
        if (entity.isSuccess()) {
            view.showTrackLikes(entity.getData(), trackId, position, true);
        }
    }

    private static void ignoreTrackCountError(Throwable ex) {
    }

    private void handleCountPageResult(int trackId, int position, BaseEntity<Integer> entity) {
        if (entity.isSuccess()) {
            view.showTrackLikes(entity.getData(), trackId, position, false);
        }
    }

    private static void ignoreTrackPageError(Throwable ex) {
    }

    /**
     * Runs on a background thread; every view call inside is posted to mainHandler and checks the
     * view again when it runs.
     */
    private void downloadToFile(String url) {
        InputStream is = null;
        FileOutputStream fos = null;
        HttpURLConnection conn = null;
        try {
            LogUtils.info(getClass().getSimpleName(), "url = " + url);
            URL url1 = new URL(url);
            conn = (HttpURLConnection) url1.openConnection();
            // Ten-second limits for connecting and for each read. A timeout surfaces as an
            // IOException and ends in showTracksLoading.
            conn.setConnectTimeout(10 * 1000);
            conn.setReadTimeout(10 * 1000);
            conn.setRequestMethod("GET");
            conn.setRequestProperty("Connection", "Keep-Alive");
            // Asking for identity encoding keeps the body uncompressed, so the announced length
            // matches the bytes written and the size check below stays meaningful.
            conn.setRequestProperty("Accept-Encoding", "identity");
            conn.setChunkedStreamingMode(0);
            conn.connect();

            // Any status other than 200 is reported through showTracksLoading, and nothing is
            // written.
            if (conn.getResponseCode() != 200) {
                mainHandler.post(() -> {
                    if (view != null) {
                        view.showTracksLoading();
                    }
                });
            } else {
                mainHandler.post(() -> {
                    if (view != null) {
                        // Progress is reset to 0 before any bytes are read.
                        view.setTracksCount(0);
                    }
                });
                // getContentLength gives -1 when the server announces no length.
                int contentLength = conn.getContentLength();
                LogUtils.info(getClass().getSimpleName(), "fileLength = " + contentLength);
                is = conn.getInputStream();
                File downloadDir = new File(FileUtils.getDirectory(context, Environment.DIRECTORY_DOWNLOADS, "gpx"));
                FileUtils.ensureDirectory(downloadDir);
                // The file name is the last segment of the URL path, without any query:
                // "/tracks/run.gpx?v=2" saves as run.gpx, so URLs ending in the same name share
                // one file.
                String temp = new File(url1.getPath()).getName();
                File file = new File(downloadDir, temp);
                // 已存在且大小一致的文件不再重复下载
                if (!file.exists() || file.length() != contentLength) {
                    fos = new FileOutputStream(file.getAbsolutePath());
                    int len;
                    int loadSize = 0;
                    byte[] buf = new byte[2048];
                    while ((len = is.read(buf)) != -1) {
                        fos.write(buf, 0, len);
                        loadSize += len;
                        // Without a known length, no progress is reported. Example: 1024 of
                        // 4096 bytes gives 0.25, shown as 25.
                        float progress = loadSize / (float) contentLength;
                        int progressPercentage = Math.round(progress * 100);
                        // Percentages above 100, which occur when more bytes arrive than were
                        // announced, are capped at 100. One update is posted per read.
                        int shownPercentage = (progressPercentage > 100 ? 100 : progressPercentage);
                        mainHandler.post(() -> {
                            if (view != null && contentLength > 0) {
                                view.setTracksCount(shownPercentage);
                            }
                        });
                    }
                } else {
                    // An existing complete file skips the transfer and reports 100 at once.
                    LogUtils.debug(getClass().getSimpleName(), "file exists");
                    mainHandler.post(() -> {
                        if (view != null) {
                            view.setTracksCount(100);
                        }
                    });
                }
                // Both branches end by reporting the file path, whether the file was just written
                // or reused.
                mainHandler.post(() -> {
                    if (view != null) {
                        view.showTracksName(file.getPath());
                    }
                });
            }

        } catch (IOException e) {
            e.printStackTrace();
            mainHandler.post(() -> {
                if (view != null) {
                    view.showTracksLoading();
                }
            });

        } finally {
            // Each resource is closed only if it was opened, because an exception can come before
            // any of them exists. Close errors are only printed.
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
