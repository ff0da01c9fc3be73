package com.cylalia.lib_core.mvp.view.activity;

import app.res.ColorRes;
import app.res.LayoutRes;
import app.res.StringResourceIds;
import app.res.StyleRes;
import app.res.ViewIds;
import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cylalia.lib_core.adapter.MusicListAdapter;
import com.cylalia.lib_core.base.BaseBluetoothDataActivity;
import com.cylalia.lib_core.bean.dao.DeviceAdapterData;
import com.cylalia.lib_core.bean.dao.MusicData;
import com.cylalia.lib_core.bean.music.MusicList;
import com.cylalia.lib_core.bean.music.SendMusic;
import com.cylalia.lib_core.common.EventMessage;
import com.cylalia.lib_core.common.FirmwareTransfer;
import com.cylalia.lib_core.common.PermissionHelper;
import com.cylalia.lib_core.common.UserOperationManager;
import com.cylalia.lib_core.http.bean.MusicInfo;
import com.cylalia.lib_core.http.bean.MusicRequest;
import com.cylalia.lib_core.mvp.presenter.MusicPresenter;
import com.cylalia.lib_core.tool.ByteUtils;
import com.cylalia.lib_core.tool.FileUtils;
import com.cylalia.lib_core.tool.LogUtils;
import com.cylalia.lib_core.tool.NumberUtils;
import com.cylalia.lib_core.widgets.BasePopupWindow;
import com.cylalia.lib_core.widgets.ConfirmDialog2;
import com.cylalia.lib_core.widgets.MusicProgressDialog;

import app.bluetooth.WatchBleManager;

import mvp.contract.HealthListView;
import mvp.contract.MusicControlView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;

/**
 * @Description : 手表音乐
 */
public class MusicListActivity extends BaseBluetoothDataActivity<MusicControlView> implements HealthListView {

    private static final String logTag = "MusicListActivity";

    /**
     * 进入
     */
    public static void start(Context context) {
        // No extras are put on the intent, so this screen always starts from the stored device
        // data and the default tab.
        Intent intent = new Intent(context, MusicListActivity.class);
        context.startActivity(intent);
    }

    private ImageView backImage;
    private ImageButton moreButton;
    private RecyclerView musicRecycler;
    private RelativeLayout addLayout;
    private TextView addText;
    /**
     * Package-visible so the four tab listeners can dismiss it; it is built on the first tap of
     * the more button and reused after that.
     */
    BasePopupWindow popupWindow;
    /**
     * Set by initPopupViews from the popup's content view; showPopupMenu recolors them on each
     * show to mark selectedTab.
     */
    private TextView allTab, sleepTab, sportTab, otherTab;
    private MusicListAdapter adapter;
    /**
     * Rows shown by the adapter; showHealthListItems clears and refills this same list object
     * before notifying the adapter.
     */
    private List<MusicInfo> musicInfos;
    private MusicProgressDialog progressDialog;

    /**
     * Category sent as the music type: 0 from the all tab, 1 from the sleep tab, 2 from the sport
     * tab, 3 from the other tab. It is package-visible so the tab listeners can set it.
     */
    int selectedTab = 0;
    /**
     * Row of the latest sync or download tap; the handler and the transfer callbacks look it up
     * later, so a new tap changes the row they update.
     */
    private int selectedPosition;
    private MusicInfo selectedMusic;

    /**
     * Raw list of MusicData from showHealthListAppend, used only to mark rows as downloaded by
     * name.
     */
    private List localMusics;

    @Override
    protected int getLayoutId() {
        return LayoutRes.activity_music_list;
    }

    @Override
    protected void initEvent() {
        // Only the back image, the more button and the add text get listeners here, and all of
        // them are routed to onClick.
        backImage = findViewById(ViewIds.iv_back);
        moreButton = findViewById(ViewIds.ib_more);
        musicRecycler = findViewById(ViewIds.rcy_music);
        addLayout = findViewById(ViewIds.rl_add);
        addText = findViewById(ViewIds.tv_add);

        backImage.setOnClickListener(this);
        moreButton.setOnClickListener(this);
        addText.setOnClickListener(this);
    }

    @Override
    protected MusicControlView createPresenter() {
        return new MusicPresenter(this);
    }

    @Override
    protected void initData(Bundle extras) {
        // The two row callbacks differ only in the sync flag passed to downloadFile: true makes
        // the handler sync at once (message 3), false saves the song first and then offers a sync
        // (message 1).
        musicRecycler.setLayoutManager(new LinearLayoutManager(context));
        musicInfos = new ArrayList<>();
        adapter = new MusicListAdapter(context, musicInfos);
        musicRecycler.setAdapter(adapter);

        adapter.setOnItemClickListener(new MusicListAdapter.OnItemClickListener() {
            @Override
            public void onSyncClick(int position) {
                // The row and its song are stored before the download starts so the handler can
                // build the MusicData from them when the path comes back.
                selectedPosition = position;
                selectedMusic = musicInfos.get(position);
                showLoading();
                downloadFile(selectedMusic.getFile(),true);
            }

            @Override
            public void onDownloadClick(int position) {
                selectedPosition = position;
                selectedMusic = musicInfos.get(position);
                showLoading();
                downloadFile(selectedMusic.getFile(),false);
            }
        });

        // The local list is requested first. Message 4 then asks for the server list of the
        // current tab 500 ms later. The loading view stays up until a list callback hides it.
        presenter.showMusicList();
        showLoading();
        handler.sendEmptyMessageDelayed(4, 500);
    }

    @Override
    public boolean isToolbarVisible() {
        return false;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // super.onClick runs first for any shared handling; the view id then picks the action.
        if (v.getId() == ViewIds.tv_add) {
            // 添加音乐
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                PermissionHelper.getInstance().requestPermissions(this, () -> {
                    openLocalMusicPicker();
                }, Manifest.permission.READ_MEDIA_AUDIO);
            } else {
                PermissionHelper.getInstance().requestPermissions(this, () -> {
                    openLocalMusicPickerLegacy();
                }, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            }
        } else if (v.getId() == ViewIds.iv_back) {
            // 返回
            finish();
        } else if (v.getId() == ViewIds.ib_more) {
            // 弹窗
            showPopupMenu(moreButton);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * 选择本地音乐（Android 13+）
     */
    private void openLocalMusicPicker() {
        // 跳转页面
        MusicLocalListActivity.start(context);
    }

    /**
     * 选择本地音乐（Android 12 及以下）
     */
    private void openLocalMusicPickerLegacy() {
        // 跳转页面
        MusicLocalListActivity.start(context);
    }

    @Override
    public void onMessageEvent(EventMessage eventMessage) {
        super.onMessageEvent(eventMessage);
        // Names are matched as plain strings; other events only get the base class handling.
        switch (eventMessage.getName()) {
            case "receiver_music_send":
                // 音乐数据
                // Every open music screen hears the answer: only the one that asked sends its song.
                if (!slotAsked) {
                    break;
                }
                // Cleared before sending, so a repeated answer finds the flag false and does not
                // start a second transfer.
                slotAsked = false;
                hideLoading();
                // Start and end addresses of 0 and play mode 16 are passed with the slot chosen in
                // syncMusic; all of them end up in the transfer header.
                sendMusicToDevice((SendMusic) eventMessage.getData(), musicIndex, musicId, 0, 0, 16, pendingMusic);
                break;
            case "receiver_music_result":
                // 音乐传输失败
                slotAsked = false;
                hideLoading();
                Integer failCode = (Integer) eventMessage.getData();
                if (failCode == 3002) {
                    showMessage(getString(StringResourceIds.app_music_sync_error2, failCode));
                } else {
                    showMessage(getString(StringResourceIds.app_music_sync_error, failCode));
                }
                break;
        }
    }

    @Override
    public void showHealthListItems(List list) {
        hideLoading();
        // For each server song, downFlag is set when a local entry has exactly the same name as
        // its song name, and syncFlag is set when the stored device list has an entry with that
        // name. For example, a song "Rain" with a local entry "Rain" and no device entry shows as
        // downloaded but not synced.
        if (list != null && list.size() > 0) {
            for (Object o : list) {
                MusicInfo musicInfo = (MusicInfo) o;
                if (localMusics != null && localMusics.size() > 0) {
                    boolean downFlag = false;
                    for (Object o1 : localMusics) {
                        MusicData musicData = (MusicData) o1;
                        if (musicData.getName() != null && musicData.getName().equals(musicInfo.getSongName())) {
                            downFlag = true;
                            break;
                        }
                    }
                    musicInfo.setDownFlag(downFlag);
                } else {
                    musicInfo.setDownFlag(false);
                }

                // The stored device list is fetched again for each song; a null or empty list
                // marks every song as not synced.
                List<MusicList> musicLists = UserOperationManager.get().getMusicLists();
                if (musicLists != null && musicLists.size() > 0) {
                    boolean downFlag = false;
                    for (MusicList musicList : musicLists) {
                        if (musicList.getName() != null && musicList.getName().equals(musicInfo.getSongName())) {
                            downFlag = true;
                            break;
                        }
                    }
                    musicInfo.setSyncFlag(downFlag);
                } else {
                    musicInfo.setSyncFlag(false);
                }
            }
            // The flags are set on the received objects before they are copied in; a null or empty
            // result clears all rows.
            musicInfos.clear();
            musicInfos.addAll(list);
            adapter.notifyDataSetChanged();
        } else {
            musicInfos.clear();
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void showHealthListAppend(List list) {
        // Only stores the list; rows already on screen are not re-marked until showHealthListItems
        // runs again.
        localMusics = list;
    }

    @Override
    public void showHealthListStart() {
        hideLoading();
    }

    private void showPopupMenu(View anchorView) {
        // Built once with a show listener that wires the tab rows through initPopupViews.
        if (popupWindow == null) {
            popupWindow = new BasePopupWindow.Builder(context)
                    .setAlpha(1.0f)
                    .setLayoutRes(LayoutRes.view_music_pop)
                    .setAnimationStyle(StyleRes.Pop_Anim_Down)
                    .setShowListener((view, layoutResId) -> initPopupViews(view, layoutResId))
                    .setOutsideTouchable(true)
                    .build();
        }
        // The label matching selectedTab gets the primary color and the others the title color;
        // any value other than 1, 2 or 3 highlights the all tab.
        if (selectedTab == 1) {
            allTab.setTextColor(getResources().getColor(ColorRes.cl_main_title));
            sleepTab.setTextColor(getResources().getColor(ColorRes.color_primary));
            sportTab.setTextColor(getResources().getColor(ColorRes.cl_main_title));
            otherTab.setTextColor(getResources().getColor(ColorRes.cl_main_title));
        } else if (selectedTab == 2) {
            allTab.setTextColor(getResources().getColor(ColorRes.cl_main_title));
            sleepTab.setTextColor(getResources().getColor(ColorRes.cl_main_title));
            sportTab.setTextColor(getResources().getColor(ColorRes.color_primary));
            otherTab.setTextColor(getResources().getColor(ColorRes.cl_main_title));
        } else if (selectedTab == 3) {
            allTab.setTextColor(getResources().getColor(ColorRes.cl_main_title));
            sleepTab.setTextColor(getResources().getColor(ColorRes.cl_main_title));
            sportTab.setTextColor(getResources().getColor(ColorRes.cl_main_title));
            otherTab.setTextColor(getResources().getColor(ColorRes.color_primary));
        } else {
            allTab.setTextColor(getResources().getColor(ColorRes.color_primary));
            sleepTab.setTextColor(getResources().getColor(ColorRes.cl_main_title));
            sportTab.setTextColor(getResources().getColor(ColorRes.cl_main_title));
            otherTab.setTextColor(getResources().getColor(ColorRes.cl_main_title));
        }
        popupWindow.showAsDropDown(anchorView);
    }

    private void initPopupViews(View contentView, int layoutResId) {
        // Each row layout gets its own listener that holds this activity, writes a fixed tab value
        // into selectedTab and reloads the list.
        RelativeLayout allTabLayout = contentView.findViewById(ViewIds.rl_all);
        RelativeLayout sleepTabLayout = contentView.findViewById(ViewIds.rl_sleep);
        RelativeLayout sportTabLayout = contentView.findViewById(ViewIds.rl_sport);
        RelativeLayout otherTabLayout = contentView.findViewById(ViewIds.rl_other);

        allTab = contentView.findViewById(ViewIds.tv_all);
        sleepTab = contentView.findViewById(ViewIds.tv_sleep);
        sportTab = contentView.findViewById(ViewIds.tv_sport);
        otherTab = contentView.findViewById(ViewIds.tv_other);

        allTabLayout.setOnClickListener(new AllTabClickListener(this));
        sleepTabLayout.setOnClickListener(new SleepTabClickListener(this));
        sportTabLayout.setOnClickListener(new SportTabClickListener(this));
        otherTabLayout.setOnClickListener(new OtherTabClickListener(this));
    }


    /**
     * Runs the GET on a new thread and reports back only through handler messages. On success it
     * posts 3 with the saved path when sync is true, or 1 otherwise. It posts 2 on a non-200
     * response or an IOException. Streams and the connection are closed in finally however the try
     * ends.
     */
    private void downloadFile(final String urlStr,final boolean sync) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection urlConnection = null;
                InputStream inputStream = null;
                FileOutputStream outputStream = null;
                try {
                    LogUtils.log(logTag, "file path = " + urlStr);
                    URL url = new URL(urlStr);
                    urlConnection = (HttpURLConnection) url.openConnection();

                    // 设置连接超时时间
                    urlConnection.setConnectTimeout(10000);
                    // 设置读取超时时间
                    urlConnection.setReadTimeout(10000);
                    // 设置请求方式为GET
                    urlConnection.setRequestMethod("GET");
                    urlConnection.setRequestProperty("Connection", "Keep-Alive");
                    // Asks for an unencoded body, so the content length is the number of bytes
                    // that will be written, which the existing-file check below compares against.
                    urlConnection.setRequestProperty("Accept-Encoding", "identity");


                    // 发起请求并获取响应
                    urlConnection.connect();
                    if (urlConnection.getResponseCode() == 200) {
                        LogUtils.print(getClass().getSimpleName(),"fileLength = " + urlConnection.getContentLength());
                        inputStream = urlConnection.getInputStream();
                        // The folder is created if needed; the file name is taken from the URL
                        // path below.
                        File musicDir = new File(FileUtils.getExternalDirPath(context, Environment.DIRECTORY_DOWNLOADS, "music"));
                        FileUtils.createDirectory(musicDir);

                        // The local file name is the last segment of the URL's path, without any
                        // query string. The handler is given the saved path.
                        String name = new File(url.getPath()).getName();

                        File file = new File(musicDir,name);
                        // A file already on disk with exactly the reported length is reused
                        // without reading the body; otherwise it is overwritten. When the server
                        // sends no length, getContentLength gives -1, the sizes never match and
                        // the body is written.
                        if (file.exists() && file.length() == urlConnection.getContentLength()) {
                            LogUtils.debug(getClass().getSimpleName(),"file exists");
                        } else {
                            outputStream = new FileOutputStream(file.getAbsolutePath());
                            int len;
                            // Copies in 2048-byte chunks until read returns -1 at the end of the
                            // stream.
                            byte[] buffer = new byte[2048];
                            while ((len = inputStream.read(buffer)) != -1) {
                                outputStream.write(buffer, 0, len);
                            }
                        }
                        // 文件下载成功
                        LogUtils.log(logTag, "下载成功" + name);
                        if(sync){
                            handler.obtainMessage(3, file.getPath()).sendToTarget();
                        }else{
                            handler.obtainMessage(1, file.getPath()).sendToTarget();
                        }
                    } else {
                        LogUtils.log(logTag, "下载失败");
                        handler.sendEmptyMessage(2);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    LogUtils.log(logTag, "下载失败");
                    handler.sendEmptyMessage(2);
                } finally {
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
        }).start();
    }

    /**
     * Built with the no-argument constructor on the thread that creates the activity, so messages
     * run on the main thread even though downloadFile posts them from its worker thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Follows a plain download: the song is recorded through presenter.showMusicUpdate
                // and the row is marked downloaded. A sync is offered only when the row is not
                // already synced.
                case 1:
                    // 下载成功
                    MusicData musicData = new MusicData();
                    musicData.setName(selectedMusic.getSongName());
                    musicData.setSinger(selectedMusic.getAuthor());
                    musicData.setPath((String) msg.obj);
                    // Duration and size are both filled from the server's file size.
                    musicData.setDuration(selectedMusic.getFileSize());
                    musicData.setSize(selectedMusic.getFileSize());
                    presenter.showMusicUpdate(musicData);
                    MusicInfo musicInfo = musicInfos.get(selectedPosition);
                    musicInfo.setDownFlag(true);
                    adapter.notifyDataSetChanged();
                    hideLoading();

                    if (!musicInfo.isSyncFlag()) {
                        showSyncConfirm(musicData);
                    } else {
                        showMessage(getString(StringResourceIds.app_add_success));
                    }
                    break;
                case 2:
                    // 下载失败
                    hideLoading();
                    showMessage(getString(StringResourceIds.app_add_fail));
                    break;
                // Follows a sync tap: the song is recorded only if the row was not downloaded yet,
                // and syncMusic then starts at once. hideLoading is not called here, so the
                // loading started by the tap carries on into syncMusic.
                case 3:
                    // 下载成功
                    MusicData musicData2 = new MusicData();
                    musicData2.setName(selectedMusic.getSongName());
                    musicData2.setSinger(selectedMusic.getAuthor());
                    musicData2.setPath((String) msg.obj);
                    musicData2.setDuration(selectedMusic.getFileSize());
                    musicData2.setSize(selectedMusic.getFileSize());
                    MusicInfo musicInfo2 = musicInfos.get(selectedPosition);
                    if(!musicInfo2.isDownFlag()){
                        presenter.showMusicUpdate(musicData2);
                        musicInfo2.setDownFlag(true);
                        adapter.notifyDataSetChanged();
                    }
                    syncMusic(musicData2);
                    break;
                // The delayed first list request posted from initData.
                case 4:
                    requestMusicList(selectedTab);
                    break;
            }
        }
    };

    private void showSyncConfirm(MusicData musicData) {
        // The positive button dismisses the dialog and syncs the saved song; the negative button
        // only dismisses it, so the song stays downloaded but is not sent.
        ConfirmDialog2 confirmDialog2 = new ConfirmDialog2(this).builder();
        confirmDialog2.setMessage(getString(StringResourceIds.app_music_sync_des2));
        confirmDialog2.setPositiveButton(getString(StringResourceIds.app_music_sync_sure), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmDialog2.dismiss();
                syncMusic(musicData);
            }
        });
        confirmDialog2.setNegativeButton(getString(StringResourceIds.app_music_sync_cancel), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmDialog2.dismiss();
            }
        });
        confirmDialog2.show();
    }

    // 记录上次的进度
    private int lastProgress = -1;  // 初始值设为-1确保第一次进度会被显示

    private void showSyncProgress(int progress) {
        // The dialog is built once, made non-cancelable and reused; each call updates the title
        // and the bar and shows the dialog again.
        if (progressDialog == null) {
            progressDialog = new MusicProgressDialog(this)
                    .build();
            progressDialog.setCancelable(false);
        }
        String time = progress + "%";
        progressDialog.setTitle(getString(StringResourceIds.app_music_sync_title, time));
        progressDialog.setProgress(progress);
        progressDialog.show();
    }

    private void dismissProgressDialog() {
        // The null check covers a transfer that ends before any progress was reported.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    /**
     * 读取音乐文件数据
     *
     * @param musicData
     * @return
     */
    private byte[] readMusicFile(MusicData musicData) {
        // 获取指定文件对应的输入流
        try (FileInputStream fis = new FileInputStream(musicData.getPath())) {
            // 创建指定长度的字节数组
            byte[] bytes = new byte[fis.available()];
            // 读取文件内容
            fis.read(bytes);
            return bytes;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    // 去掉开头的 ID3v2 标签或结尾的 ID3v1 标签
    private byte[] stripId3Tags(byte[] originMusic) {
        LogUtils.log(logTag, "originLength" + originMusic.length + "originMusic = " + ByteUtils.toHexString(originMusic));
        // Files of 10 bytes or fewer come back unchanged. The leading tag marker is checked first.
        // Only when it is absent are the last 128 bytes checked for a trailing tag, and only for
        // files longer than 128 bytes.
        if (originMusic.length > 10) {
            byte[] byteTag = new byte[3];
            System.arraycopy(originMusic, 0, byteTag, 0, byteTag.length);
            if (byteTag[0] == 0x49 && byteTag[1] == 0x44 && byteTag[2] == 0x33) {
                LogUtils.log(logTag, "v2 mp3");
                byte[] lengthByte = new byte[4];
                System.arraycopy(originMusic, 6, lengthByte, 0, lengthByte.length);
                // Bytes 6-9 hold 7 bits each. For example 00 00 02 01 gives (2 << 7) | 1 = 257,
                // and the first 267 bytes (10-byte header plus tag) are dropped.
                int length = ((lengthByte[3] & 0x7F) | (lengthByte[2] & 0x7F) << 7 | (lengthByte[1] & 0x7F) << 14 | (lengthByte[0] & 0x7F) << 21);
                // Capped at the array length, so a tag size larger than the file gives an empty
                // result instead of a negative copy length.
                length = Math.min(length + 10, originMusic.length);
                int chipLength = originMusic.length - length;
                byte[] chipMusic = new byte[chipLength];
                System.arraycopy(originMusic, length, chipMusic, 0, chipLength);
                originMusic = chipMusic;
            } else if (originMusic.length > 128) {
                byte[] byteV1Tag = new byte[128];
                System.arraycopy(originMusic, originMusic.length - 128, byteV1Tag, 0, 128);
                // When the trailing marker is found, exactly 128 bytes are cut from the end.
                if (byteV1Tag[0] == 0x54 && byteV1Tag[1] == 0x41 && byteV1Tag[2] == 0x47) {
                    LogUtils.log(logTag, "v1 mp3");
                    int chipLength = originMusic.length - 128;
                    byte[] chipMusic = new byte[chipLength];
                    System.arraycopy(originMusic, 0, chipMusic, 0, chipLength);
                    originMusic = chipMusic;
                }
            }
        }
        LogUtils.log(logTag, "chipLength" + originMusic.length + "chipMusic = " + ByteUtils.toHexString(originMusic));
        return originMusic;
    }

    void sendMusicToDevice(SendMusic sendMusic, int musicIndex, int musicId, int startAddress, int endAddress, int playMode, MusicData pendingMusic) {
        // Runs after the watch answers the slot request. It rereads and strips the file, then lays
        // out the music info header, the song bytes and a 16-byte MD5 over both. A 1024-byte
        // transfer header goes in front, the result is written to music2.bin in the music folder,
        // and that path is passed to sendMusicFile. Any exception shows the add-fail message
        // instead of sending.
        LogUtils.log(logTag, "Send music " + sendMusic.toString());

        try {
            // 清除ID3标签并获取音乐数据
            byte[] musicBytes = stripId3Tags(readMusicFile(pendingMusic));

            // 构建音乐列表信息数据
            byte[] musicListBytes = buildMusicHeader(musicIndex, musicId, pendingMusic, musicBytes);

            // 合并列表数据和音乐数据
            int infoLength = musicListBytes.length;
            int dataLength = musicBytes.length;
            byte[] combinedData = new byte[infoLength + dataLength];
            System.arraycopy(musicListBytes, 0, combinedData, 0, infoLength);
            System.arraycopy(musicBytes, 0, combinedData, infoLength, dataLength);

            // 计算MD5校验值
            MessageDigest md5Digest = MessageDigest.getInstance("MD5");
            md5Digest.update(combinedData, 0, combinedData.length);
            byte[] md5Hash = md5Digest.digest();

            // 创建包含MD5的新数组
            byte[] md5Array = new byte[16];
            System.arraycopy(md5Hash, 0, md5Array, 0, md5Hash.length);

            // 合并最终数据
            byte[] finalData = new byte[combinedData.length + 16];
            System.arraycopy(combinedData, 0, finalData, 0, combinedData.length);
            System.arraycopy(md5Array, 0, finalData, combinedData.length, 16);

            // 设置传输头信息
            byte[] transferHeader = new byte[1024];
            int fileFlag = sendMusic.getFileFlag();
            int scode = sendMusic.getStartAddress();
            int ecode = sendMusic.getEndAddress();
            int otaType = sendMusic.getOtaType();
            int functionId = sendMusic.getFunctionID();

            // 依次写入各个字段
            int offset = 0;
            // Each field is written at the offset returned by the previous write, in this fixed
            // order. The first five fields come from the watch's answer, the next three from the
            // caller, and the last is the length of the info, song and MD5 together. Bytes after
            // the last field keep Java's zero fill.
            offset = NumberUtils.writeInt(transferHeader, offset, fileFlag);      // 文件标识
            offset = NumberUtils.writeInt(transferHeader, offset, scode);         // 起始地址
            offset = NumberUtils.writeInt(transferHeader, offset, ecode);         // 结束地址
            offset = NumberUtils.writeInt(transferHeader, offset, otaType);       // OTA类型
            offset = NumberUtils.writeInt(transferHeader, offset, functionId);    // 功能ID
            offset = NumberUtils.writeInt(transferHeader, offset, startAddress);
            offset = NumberUtils.writeInt(transferHeader, offset, endAddress);
            offset = NumberUtils.writeInt(transferHeader, offset, playMode);
            offset = NumberUtils.writeInt(transferHeader, offset, finalData.length);     // 数据长度

            // 合并输出数据
            byte[] outputData = new byte[1024 + finalData.length];
            System.arraycopy(transferHeader, 0, outputData, 0, transferHeader.length);
            System.arraycopy(finalData, 0, outputData, transferHeader.length, finalData.length);

            // 保存到文件
            String fileName = "music2.bin";
            String filePath = FileUtils.getExternalDirPath(context, Environment.DIRECTORY_DOWNLOADS, "music") + "/" + fileName;
            LogUtils.log(logTag, "full path = " + filePath);

            File outputFile = new File(filePath);
            if (!outputFile.exists()) {
                outputFile.createNewFile();
            }

            boolean saveSuccess = FileUtils.writeBytes(outputData, outputFile);
            LogUtils.log(logTag, "save flag= " + saveSuccess);
            LogUtils.log(logTag, "total = " + ByteUtils.toHexString(outputData));

            sendMusicFile(sendMusic, filePath);

        } catch (Exception e) {
            e.printStackTrace();
            showMessage(getString(StringResourceIds.app_add_fail));
        }
    }

    private byte[] buildMusicHeader(int musicIndex, int musicId, MusicData pendingMusic, byte[] musicBytes) {
        // The file size recorded is the stripped length, not the original file length; unPack
        // turns the MusicList into the bytes placed before the song.
        MusicList listInfo = new MusicList();
        listInfo.setIndex(musicIndex);
        listInfo.setId(musicId);
        listInfo.setName(pendingMusic.getName());
        listInfo.setSinger(pendingMusic.getSinger());
        listInfo.setDuration(pendingMusic.getDuration());
        listInfo.setFileSize(musicBytes.length);

        byte[] musicListBytes = listInfo.unPack();
        LogUtils.log(logTag, "info = " + ByteUtils.toHexString(musicListBytes));
        return musicListBytes;
    }

    /**
     * 发送音乐文件到设备
     *
     * @param path      文件路径
     * @param sendMusic 音乐参数
     */
    private void sendMusicFile(SendMusic sendMusic, String path) {
        // Progress updates the dialog only when the value changes. Success refreshes the watch's
        // music state, marks the row synced and appends the new entry to the stored device list.
        // An error closes the dialog and shows the fail message.
        FirmwareTransfer.getInstance().startMusic(path, sendMusic, new FirmwareTransfer.TransferListener() {
            @Override
            public void onProgressChanged(int progress, int status, int finish) {
                LogUtils.log(logTag, "onProgressChanged" + progress);
                // 只有进度发生变化时才更新对话框
                if (lastProgress != progress) {
                    showSyncProgress(progress);
                    lastProgress = progress; // 更新上次进度
                }
            }

            @Override
            public void onSuccess() {
                LogUtils.log(logTag, "onSuccess");
                dismissProgressDialog();
                WatchBleManager.getInstance().getStateHelper().refreshMusicState();
                showMessage(getString(StringResourceIds.app_add_success));
                // The row is looked up by selectedPosition, which is the row of the latest tap.
                MusicInfo musicInfo = musicInfos.get(selectedPosition);
                musicInfo.setSyncFlag(true);
                adapter.notifyDataSetChanged();

                // 更新音乐列表
                List<MusicList> musicLists = UserOperationManager.get().getMusicLists();
                // The new entry uses the slot from syncMusic, so the next slot search sees it as
                // taken; if the stored list is null, nothing is stored.
                if (musicLists != null) {
                    MusicList musicList = new MusicList();
                    musicList.setId(musicId);
                    musicList.setIndex(musicIndex);
                    musicList.setName(musicInfo.getSongName());
                    musicList.setSinger(musicInfo.getAuthor());
                    musicList.setDuration(musicInfo.getFileSize());
                    musicList.setFileSize(musicInfo.getFileSize());
                    musicLists.add(musicList);
                    UserOperationManager.get().setMusicLists(musicLists);
                }
            }

            @Override
            public void onError(int code) {
                LogUtils.log(logTag, "onError" + code);
                dismissProgressDialog();
                showMessage(getString(StringResourceIds.app_add_fail));
            }
        });
    }

    void requestMusicList(int position) {
        // Page 1 is requested with a page size of 1000 and an empty keyword, so a category of up
        // to 1000 songs comes in one reply. The flash type comes from the stored device data, or 1
        // when there is none.
        DeviceAdapterData data = UserOperationManager.get().getDeviceAdapterData();
        int watchMusic = 1;
        if (data != null) {
            watchMusic = data.getWatchMusic();
        }
        MusicRequest musicRequest = new MusicRequest();
        musicRequest.setCurrentPage("1");
        musicRequest.setPageSize("1000");
        musicRequest.setKeyword("");
        musicRequest.setMusicType(position);
        musicRequest.setFlashType(watchMusic);
        presenter.showMusicByRequest(UserOperationManager.get().getToken(), musicRequest);
    }

    /**
     * Slot chosen by syncMusic. Both fields get the same value, and the send event and transfer
     * callbacks read them later; they keep their last value between syncs.
     */
    int musicId = 0;
    int musicIndex = 0;

    /**
     * Song waiting for the watch's slot answer; it is set at the start of syncMusic and read by
     * the send event.
     */
    private MusicData pendingMusic;
    /** This screen asked the watch for a slot and waits for its answer. */
    private boolean slotAsked;

    private void syncMusic(MusicData musicData) {
        // Needs the downloaded file on disk. It finds a free slot, works out the package size and
        // asks the watch for room; the actual send waits for the "receiver_music_send" event.
        pendingMusic = musicData;
        String path = musicData.getPath();
        LogUtils.log(logTag, path);
        File musicFile = new File(path);
        if (musicFile.exists()) {
            LogUtils.log(logTag, "file exists" + musicFile.exists());
            showLoading();

            List<MusicList> musicLists = UserOperationManager.get().getMusicLists();
            if (musicLists != null && musicLists.size() > 0) {
                int max = UserOperationManager.get().getMusicCount();
                // Searches indexes 0 to max for the first one that no stored entry uses. With max
                // 3 and stored indexes 0 and 1, index 2 is chosen. With 0, 1 and 2 taken, the loop
                // reaches 3, which equals max and is rejected below as full. When the stored list
                // is null or empty, this search is skipped and the previous slot values stay.
                for (int i = 0; i < max + 1; i++) {
                    boolean flag = false;
                    for (MusicList musicList : musicLists) {
                        LogUtils.log(logTag, "id = " + musicList.getIndex());
                        if (musicList.getIndex() == i) {
                            flag = true;
                            break;
                        }
                    }
                    if (flag) {
                        continue; // 如果存在就继续
                    } else {
                        musicId = i;
                        musicIndex = i;
                        break; // 如果不存在就结束循环
                    }
                }
                LogUtils.log(logTag, "index = " + musicIndex + "id = " + musicId + "max = " + max);
                if (musicIndex >= max) {
                    hideLoading();
                    showMessage(getString(StringResourceIds.app_music_sync_out));
                    return;
                }
            }

            // 成功后发送数据
            byte[] origin = readMusicFile(pendingMusic);
            if (origin == null) {
                hideLoading();
                showMessage(getString(StringResourceIds.app_add_fail));
                return;
            }
            byte[] musicBytes = stripId3Tags(origin);

            byte[] musicListBytes = buildMusicHeader(musicIndex, musicId, musicData, musicBytes);
            int infoLength = musicListBytes.length;
            int musicLength = musicBytes.length;
            // The size asked for covers the info header plus the stripped song, without the MD5
            // and transfer header added later.
            int totalLength = infoLength + musicLength;

            // Set just before the request, so the send event handler accepts the watch's answer.
            slotAsked = true;
            WatchBleManager.getInstance().getStateHelper().requestMusicTransfer(musicIndex, totalLength);
        } else {
            showMessage(getString(StringResourceIds.app_download_fail));
        }
    }
}
