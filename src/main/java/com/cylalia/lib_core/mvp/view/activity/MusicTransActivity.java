/*
 * Lets the user pick audio files, converts any that are not already MP3 into an app-private
 * folder, lists them, and then uploads them to a connected watch one at a time. Picking runs
 * through pickLauncher into onUrisPicked. Conversion runs on AppUtils.executor through
 * convertAndCopySongs and the recursive convertSongs, and returns to the UI thread through
 * ConvertCompleteListener. Uploading starts from onClickView and chains through sendSongs and its
 * transfer callback. That chain shares currentIndex and totalCount with the progress dialog.
 * optButton is disabled while a transfer runs and is re-enabled on success, on error, or when the
 * device is not connected.
 */
package com.cylalia.lib_core.mvp.view.activity;

import app.res.LayoutRes;
import app.res.StringResourceIds;
import app.res.ViewIds;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.coder.ffmpeg.call.IFFmpegCallBack;
import com.coder.ffmpeg.jni.FFmpegCommand;
import com.coder.ffmpeg.utils.FFmpegUtils;
import com.cylalia.lib_core.adapter.MusicTransAdapter;
import com.cylalia.lib_core.base.BaseActivity;
import com.cylalia.lib_core.bean.dao.AppConfigData;
import com.cylalia.lib_core.bean.music.Song;
import com.cylalia.lib_core.common.DeviceSyncManager;
import com.cylalia.lib_core.common.UserOperationManager;
import com.cylalia.lib_core.tool.SettingsManager;
import com.cylalia.lib_core.tool.AppUtils;
import com.cylalia.lib_core.tool.FileUtils;
import com.cylalia.lib_core.tool.NumberUtils;
import com.cylalia.lib_core.widgets.InstallDialog;
import com.cylalia.lib_core.widgets.ProgressDialog;

import com.cylalia.lib_core.base.BasePresenter2;

import app.bluetooth.WatchBleManager;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class MusicTransActivity extends BaseActivity {
    private Button optButton;

    private RecyclerView recyclerView;
    private View emptyView;
    private TextView guideView;

    private int currentIndex;
    private int totalCount;

    private InstallDialog successDialog;
    private ProgressDialog progressDialog;

    private String guideUrl;

    private MusicTransAdapter adapter = new MusicTransAdapter();

    private final ActivityResultLauncher<String[]> pickLauncher =
            registerForActivityResult(
                    new ActivityResultContracts.OpenMultipleDocuments(),
                    this::onUrisPicked
            );

    /**
     * Dismisses the progress dialog and sets a dismiss listener that re-enables optButton. It does
     * nothing if no transfer has ever shown the dialog.
     */
    private void resetProgressDialogListener() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog.getDialog().setOnDismissListener(di -> {
                optButton.setEnabled(true);
            });
        }
    }

    /**
     * Blocks its executor thread and polls FFmpegCommand once a second until no FFmpeg command is
     * reported running. An interrupt while sleeping is rethrown unchecked.
     */
    private static void logRunningCount() {
        while (FFmpegCommand.getRunningCount() > 0) {
            new StringBuilder().append("运行：").append(FFmpegCommand.getRunningCount());
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /**
     * Runs off the UI thread. The trans folder is deleted and recreated first, so each pick starts
     * with no converted files left over from an earlier pick.
     */
    private void convertAndCopySongs(List<Uri> uriList) {
        File downloadDir = getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        File transDir = new File(downloadDir, "trans");
        FileUtils.deleteFile(transDir);
        FileUtils.createDir(transDir);

        List<Song> songs = new ArrayList<>();
        for (Uri uri : uriList) {
            songs.add(toSong(uri));
        }

        convertSongs(songs.iterator(), transDir, new ConvertCompleteListener() {
            // Songs that failed conversion have already been removed from the list through the
            // iterator. The adapter therefore only receives songs that are MP3 or were converted.
            private void showSongs(List<Song> songs) {
                hideLoading();
                adapter.setData(songs);

                emptyView.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);
                optButton.setText(getString(StringResourceIds.string_contact_sync));
            }

            @Override
            public void complete() {
                // complete may be called on an FFmpeg callback thread or an executor thread, so
                // view updates are moved to the UI thread.
                runOnUiThread(() -> showSongs(songs));
            }
        });
    }

    /**
     * A cancelled or empty pick returns the screen to its empty state and relabels the button for
     * adding music. Otherwise conversion is handed to the executor behind a loading indicator.
     */
    private void onUrisPicked(List<Uri> uriList) {
        if (uriList == null || uriList.isEmpty()) {
            emptyView.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
            optButton.setText(getString(StringResourceIds.app_add_music));
            return;
        }

        showLoading();
        AppUtils.executor.execute(() -> convertAndCopySongs(uriList));
    }

    private void onDeviceNotConnected() {
        Toast.makeText(context, getString(StringResourceIds.please_connect_device_first), Toast.LENGTH_SHORT).show();
        optButton.setEnabled(true);
        resetProgressDialogListener();
    }

    /**
     * Reached when sendSongs finds no remaining song, and treated the same as a finished transfer.
     */
    private void onNoSongsToSend() {
        optButton.setEnabled(true);
        resetProgressDialogListener();
        showSuccessDialogInternal();
    }

    /**
     * Builds a Song whose name is the file name without its last extension, so "/a/b/my.song.flac"
     * gives "my.song". A non-empty metadata title replaces that name. Duration metadata is read in
     * milliseconds and stored in whole seconds, so "245900" becomes 245. Any failure reading
     * metadata keeps the values already set.
     */
    private Song toSong(Uri uri) {
        String path = AppUtils.getPathFromUri(context, uri);

        Song song = new Song();
        song.setPath(path);

        // A path with no "/" is used whole as the file name.
        String fileName = path;
        if (path.contains("/")) {
            fileName = path.substring(path.lastIndexOf("/") + 1);
        }
        String musicName = fileName.contains(".") ? fileName.substring(0, fileName.lastIndexOf('.')) : fileName;
        song.setName(musicName);

        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            // 设置音乐文件的路径
            retriever.setDataSource(path);

            // 获取音乐的元数据
            String title = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_TITLE);
            String artist = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ARTIST);
            String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);

            if (!TextUtils.isEmpty(title)) {
                song.setName(title);
            }
            if (!TextUtils.isEmpty(duration)) {
                try {
                    int length = (int) (Long.parseLong(duration) / 1000);
                    song.setDuration(length);
                } catch (Exception e) {

                }
            }
            if (!TextUtils.isEmpty(artist)) {
                song.setSinger(artist);
            }
        } catch (Exception e) {
            new StringBuilder().append("解析音乐文件失败: ").append(e.getMessage());
        } finally {
            // 释放MediaMetadataRetriever资源
            try {
                retriever.release();
            } catch (IOException e) {
                throw new RuntimeException(e);
            }
        }

        return song;
    }

    public static void start(Context context) {
        Intent intent = new Intent(context, MusicTransActivity.class);
        context.startActivity(intent);
    }

    /**
     * Uploads the next song and, on success, continues with the same iterator, so the songs go out
     * strictly one after another. The connection check comes after the song is taken from the
     * iterator, and a disconnect ends the whole chain there.
     */
    private void sendSongs(Iterator<Song> iterator) {
        if (!iterator.hasNext()) {
            runOnUiThread(() -> onNoSongsToSend());
            return;
        }

        Song song = iterator.next();
        if (WatchBleManager.getInstance().getConnectionState() != BluetoothProfile.STATE_CONNECTED) {
            runOnUiThread(() -> onDeviceNotConnected());
            return;
        }

        WatchBleManager.getInstance().releaseResources();

        // The watch-side file name is the song name plus ".mp3", so a metadata title "Intro" is
        // sent as "Intro.mp3" whatever the local file is called.
        DeviceSyncManager.getInstance().uploadSingleFile(song.getPath(), song.getName() + ".mp3", new DeviceSyncManager.TransferCallback() {
            private void showTransferError(int error) {
                resetProgressDialogListener();
                optButton.setEnabled(true);
                DeviceSyncManager.getInstance().showErrorToast(error, getString(StringResourceIds.app_transmission_fail) + ",error " + error);
            }

            private void updateProgress(int progress) {
                // currentIndex counts finished songs, so the song in flight is shown 1-based: the
                // first of 3 shows "(1/3)".
                showProgressDialog(progress, currentIndex + 1, totalCount);
            }

            private void sendNext(Iterator<Song> it) {
                sendSongs(it);
            }

            // Runs on the executor so the 500 ms pause between songs does not block the UI thread.
            // The next upload is then started back on the UI thread.
            private void sendNextDelayed(Iterator<Song> it) {
                try {
                    Thread.sleep(500);
                } catch (InterruptedException e) {
                    throw new RuntimeException(e);
                }
                runOnUiThread(() -> sendNext(it));
            }

            // With totalCount 3, the first success moves currentIndex to 1, shows the bar full at
            // "(1/3)" and schedules the next song. The third success reaches 3 and shows the
            // success dialog instead.
            private void onSongSent(Iterator<Song> it) {
                currentIndex++;
                if (currentIndex >= totalCount) {
                    optButton.setEnabled(true);
                    resetProgressDialogListener();
                    showSuccessDialogInternal();
                    return;
                }
                showProgressDialog(100, currentIndex, totalCount);
                AppUtils.executor.execute(() -> sendNextDelayed(it));
            }

            @Override
            public void onStarted() {

            }

            @Override
            public void onProgress(int progress, int current, int total, int extra) {
                runOnUiThread(() -> updateProgress(progress));
            }

            @Override
            public void onError(int errorCode) {
                // Transfer state is reset before the UI is told, so a later tap on optButton can
                // start again from a cleared state.
                WatchBleManager.getInstance().releaseResources();
                DeviceSyncManager.getInstance().resetState();

                runOnUiThread(() -> getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON));
                runOnUiThread(() -> showTransferError(errorCode));
            }

            @Override
            public void onSuccess(String result) {
                runOnUiThread(() -> onSongSent(iterator));
            }
        });
    }

    /**
     * The dialog is built once and reused for later successful transfers.
     */
    private void showSuccessDialogInternal() {
        if (successDialog == null) {
            successDialog = new InstallDialog(this);
            successDialog.setTitleText(getString(StringResourceIds.app_transmission_successful));
            successDialog.setContentText(getString(StringResourceIds.app_music_trans_hint));
            successDialog.setListener(new InstallDialog.InstallDialogListener() {
                @Override
                public void onConfirm() {
                    successDialog.dismiss();
                }
            });
        }

        successDialog.show();
    }

    /**
     * The parameters shadow the fields of the same name, so the title shows the values passed in
     * and not the fields. The dialog is created once and cannot be cancelled by the user. An
     * exception from show is printed and otherwise ignored.
     */
    private void showProgressDialog(int progress, int currentIndex, int totalCount) {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this).build();
            progressDialog.setDesText(getString(StringResourceIds.string_transfer_image_hint));
            progressDialog.setCancelable(false);
        }
        progressDialog.setTitleText(getString(StringResourceIds.app_watch_transmission) + "(" + currentIndex + "/" + totalCount + ")");
        progressDialog.setProgress(progress);
        try {
            progressDialog.show();
        } catch (Exception ignored) {
            ignored.printStackTrace();
        }
    }

    /**
     * Converts songs one at a time and calls listener.complete when the iterator is exhausted. A
     * file whose suffix is ".mp3" in any case is kept as is. Other files go to transDir under their
     * file name plus ".mp3", so "song.flac" becomes "trans/song.flac.mp3".
     */
    private void convertSongs(Iterator<Song> iterator, File transDir, ConvertCompleteListener listener) {
        // Completion is reported only once every song has been converted or skipped. Because this
        // recursion continues from FFmpeg callbacks, listener.complete can run on a non-UI thread.
        if (!iterator.hasNext()) {
            if (listener != null) {
                listener.complete();
            }
            return;
        }

        Song song = iterator.next();

        String path = song.getPath();

        File file = new File(path);
        String fileName = file.getName();
        String name, suffix;
        if (fileName.contains(".")) {
            name = fileName.substring(0, fileName.lastIndexOf('.'));
            suffix = fileName.substring(fileName.lastIndexOf('.'));
        } else {
            name = fileName;
            suffix = "";
        }

        // MP3 files are not converted and keep their original path.
        if (suffix.equalsIgnoreCase(".mp3")) {
            convertSongs(iterator, transDir, listener);
            return;
        }

        String destMusicName = fileName + ".mp3";
        File destFile = new File(transDir, destMusicName);
        final String outPath = destFile.getAbsolutePath();

        String[] cmd = FFmpegUtils.transformMp3(path, outPath);
        FFmpegCommand.runCmd(cmd, new IFFmpegCallBack() {
            private void convertNext(Iterator<Song> it, File dir, ConvertCompleteListener listener) {
                convertSongs(it, dir, listener);
            }

            @Override
            public void onStart() {

            }

            @Override
            public void onProgress(int progress, long pts) {
            }

            @Override
            public void onComplete() {
                // 转化完成

                song.setPath(outPath);
                // All FFmpeg commands are cancelled before the next conversion starts.
                FFmpegCommand.cancelAll();

                convertSongs(iterator, transDir, listener);
            }

            @Override
            public void onError(int code, String msg) {
                // 转化失败
                // A song that failed to convert is removed from the list, so the iterator must
                // support remove. Conversion then continues on the executor rather than inside the
                // error callback.
                iterator.remove();
                AppUtils.executor.execute(() -> convertNext(iterator, transDir, listener));
            }

            @Override
            public void onCancel() {

            }
        });
    }

    @Override
    protected BasePresenter2 createPresenter() {
        return null;
    }

    @Override
    protected int getLayoutId() {
        return LayoutRes.activity_music_trans;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    @Override
    protected void initEvent() {
        setToolbarTitle(getString(StringResourceIds.string_music));

        optButton = findViewById(ViewIds.btn_opt);
        recyclerView = findViewById(ViewIds.rv_list);
        emptyView = findViewById(ViewIds.ll_empty);

        guideView = findViewById(ViewIds.tv_guide);
        optButton.setOnClickListener(this);
        guideView.setOnClickListener(this);

        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setAdapter(adapter);

        // The polling loop holds one executor thread until FFmpeg is idle.
        AppUtils.executor.execute(MusicTransActivity::logRunningCount);

        AppConfigData configData = UserOperationManager.get().getAppConfigData();
        // The guide address is chosen by whether the app runs in Chinese. A PDF address, matched
        // case-insensitively, is opened through the bundled asset page with the original address
        // appended as its query string.
        if (NumberUtils.isZh()) {
            guideUrl = configData.getMusicDownloadGuideZh();
        } else {
            guideUrl = configData.getMusicDownloadGuideEn();
        }

        if (guideUrl != null && guideUrl.toLowerCase().endsWith(".pdf")) {
            guideUrl = "file:///android_asset/pdf/index.html?" + guideUrl;
        }

        // INVISIBLE rather than GONE keeps the guide's space in the layout when there is no
        // address.
        guideView.setVisibility(TextUtils.isEmpty(guideUrl) ? View.INVISIBLE : View.VISIBLE);
    }

    @Override
    protected boolean isDarkToolbar() {
        // A dark toolbar is used only in debug mode.
        if (SettingsManager.debugMode) {
            return true;
        }
        return false;
    }

    @Override
    public void onClickView(View v) {
        super.onClickView(v);
        int id = v.getId();

        // The same button opens the picker while the list is empty and starts the upload once
        // songs are listed.
        if (id == ViewIds.btn_opt) {
            List<Song> songs = adapter.getData();
            if (songs == null || songs.isEmpty()) {
                String[] mimeTypes = new String[]{"audio/*"};
                pickLauncher.launch(mimeTypes);
                return;
            }

            // The counters are reset before each run, and totalCount fixes when onSongSent stops.
            currentIndex = 0;
            optButton.setEnabled(false);
            songs = adapter.getData();
            totalCount = songs.size();

            sendSongs(songs.iterator());
        } else if (id == ViewIds.tv_guide) {
            WebActivity.start(context, 10, guideUrl);
        }
    }

    /**
     * Called once conversion of a picked batch has finished, from whichever thread the last step
     * ran on.
     */
    public interface ConvertCompleteListener {
        void complete();
    }
}
