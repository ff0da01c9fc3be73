/*
 * Lists the device's local .mp3 files and sends a chosen one to the watch over Bluetooth. A tap
 * copies the song into the app's music download folder, hands it to the presenter, picks the first
 * free slot from the stored music list and asks the watch to reserve that slot and a byte length.
 * When the watch answers with a "receiver_music_send" event, sendMusic rebuilds the payload (info
 * record, tag-stripped audio, MD5) behind a 1024-byte header, writes it to music2.bin and hands
 * that file to FirmwareTransfer. On success the new entry is appended to the stored music list.
 * The slotAsked flag links the watch's answer to this screen's own request.
 */
package com.cylalia.lib_core.mvp.view.activity;

import app.res.LayoutRes;
import app.res.StringResourceIds;
import app.res.ViewIds;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cylalia.lib_core.adapter.MusicLocalListAdapter;
import com.cylalia.lib_core.base.BaseBluetoothDataActivity;
import com.cylalia.lib_core.bean.dao.MusicData;
import com.cylalia.lib_core.bean.music.MusicList;
import com.cylalia.lib_core.bean.music.SendMusic;
import com.cylalia.lib_core.bean.music.Song;
import com.cylalia.lib_core.common.UserOperationManager;
import com.cylalia.lib_core.common.FirmwareTransfer;
import com.cylalia.lib_core.common.EventMessage;
import com.cylalia.lib_core.mvp.presenter.MusicPresenter;
import com.cylalia.lib_core.tool.FileUtils;
import com.cylalia.lib_core.tool.ByteUtils;
import com.cylalia.lib_core.tool.LogUtils;
import com.cylalia.lib_core.tool.NumberUtils;
import com.cylalia.lib_core.widgets.MusicProgressDialog;

import app.bluetooth.WatchBleManager;

import java.io.File;
import java.io.FileInputStream;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;

import mvp.contract.MusicControlView;
import mvp.contract.HealthListView;

public class MusicLocalListActivity extends BaseBluetoothDataActivity<MusicControlView> implements HealthListView {
    /**
     * musicIndex and musicId are always given the same free slot number in sendLocalMusic. They
     * are read again when the watch answers and on success. When the stored list is null or empty,
     * the slot search is skipped and they keep their current values, 0 on a fresh screen.
     */
    int musicId = 0;
    int musicIndex = 0;
    private static final String TAG = "MusicLocalListActivity";

    private ImageView backView;
    private RecyclerView musicRecycler;

    private List songs;
    private MusicLocalListAdapter adapter;
    private MusicProgressDialog progressDialog;//对话框
    private MusicData currentData;

    /**
     * Position of the last tapped song. onSuccess flags the song at this position, so it must
     * still point at the song being sent when the transfer ends.
     */
    private int selectedIndex;
    /** This screen asked the watch for a slot and waits for its answer. */
    private boolean slotAsked;
    /**
     * Starts at -1 so the first progress callback, even at 0, opens the dialog. Later callbacks
     * with an unchanged percentage are skipped.
     */
    private int lastProgress = -1;


    public static void start(Context context) {
        Intent starter = new Intent(context, MusicLocalListActivity.class);
        context.startActivity(starter);
    }

    @Override
    protected int getLayoutId() {
        return LayoutRes.activity_local_music_list;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // musicRecycler is looked up in initEvent, so initEvent must have run before this line or
        // it is null here.
        musicRecycler.setLayoutManager(new LinearLayoutManager(context));
        songs = new ArrayList<>();
        adapter = new MusicLocalListAdapter(context, (ArrayList) songs);
        musicRecycler.setAdapter(adapter);

        adapter.setOnItemClickListener(new MusicLocalListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int pos) {
                selectedIndex = pos;
                Song song = (Song) songs.get(pos);

                // The copy in the download folder becomes the path that sendLocalMusic and
                // sendMusic read. The copy's result is not checked here, so sendLocalMusic's
                // existence check is what catches a failed copy.
                String directory = FileUtils.getDirectory(MusicLocalListActivity.this.context, Environment.DIRECTORY_DOWNLOADS, "music");
                FileUtils.copyFile(song.getPath(), directory + "/" + song.getName());

                MusicData item = new MusicData();
                item.setName(song.getName());
                item.setSinger(song.getSinger());
                item.setPath(directory + "/" + song.getName());
                item.setDuration(song.getDuration());
                item.setSize(song.getSize());
                presenter.showMusicUpdate(item);
                song.setFlag(true);
                adapter.notifyDataSetChanged();

                sendLocalMusic(item);

            }
        });

        presenter.showMusicList();

    }

    @Override
    public void showHealthListStart() {
    }

    @Override
    protected void initEvent() {

        backView = findViewById(ViewIds.iv_back);
        musicRecycler = findViewById(ViewIds.rcy_music);
        backView.setOnClickListener(this);

    }

    /**
     * Stores the song in currentData, because the watch's answer arrives later as an event and
     * sendMusic needs it. A missing file only shows the download-fail message and sends no
     * request.
     */
    private void sendLocalMusic(MusicData item) {
        currentData = item;
        String filePath = item.getPath();
        LogUtils.d(TAG, filePath);
        File file = new File(filePath);
        if (file.exists()) {
            LogUtils.d(TAG, "file exists" + file.exists());

            showLoading();
            List<MusicList> musicLists = UserOperationManager.get().getMusicLists();

            //查找第一个未被使用的索引
            if (musicLists != null && musicLists.size() > 0) {
                // Indices 0 to max are scanned for the first one absent from the stored list. For
                // example, with max 3 and stored indices {0,1}, index 2 is chosen and 2 < 3 lets
                // the send go on. With {0,1,2}, index 3 is chosen and 3 >= 3 stops with the
                // out-of-space message.
                int max= UserOperationManager.get().getMusicCount();
                for (int index = 0; index < max + 1; index++) {
                    boolean flag = false;
                    for (MusicList lists : musicLists
                    ) {
                        LogUtils.d(TAG, "id = " + lists.getIndex());
                        if (lists.getIndex() == index) {
                            //有id 需要跳过此索引
                            flag = true;
                            break;
                        }
                    }
                    if (!flag) {
                        //无id 该索引未使用
                        musicIndex = index;
                        musicId = index;
                        break;
                    }
                }
                LogUtils.d(TAG, "index = " + musicIndex + "id = " + musicId + "max = " + max);
                if (musicIndex >= max) {
                    hideLoading();
                    showMessage(getString(StringResourceIds.app_music_sync_out));
                    return;
                }
            }

            // The file is read here only to learn the payload length. sendMusic reads and strips
            // it again once the watch answers.
            byte[] originMusic = readFileBytes(currentData);//读取文件数据
            if (originMusic == null) {
                hideLoading();
                showMessage(getString(StringResourceIds.app_add_fail));
                return;
            }
            byte[] chipMusic = stripTags(originMusic);//去掉mp3标签后的数据
            byte[] musicInfo = buildMusicInfo(musicIndex, musicId, currentData, chipMusic);//音乐信息

            // The length sent to the watch covers the info record and the stripped audio. It
            // excludes the 16-byte MD5 and the 1024-byte header that sendMusic adds.
            int datas= chipMusic.length + musicInfo.length;

            //发送索引和总长度
            slotAsked = true;
            // slotAsked is set before the request, so an answer that arrives at once is still
            // accepted in onMessageEvent.
            WatchBleManager.getInstance().getCommandManager().requestMusicTransfer(musicIndex, datas);
        } else {
            showMessage(getString(StringResourceIds.app_download_fail));
        }

    }

    /**
     * Removes at most one tag: a leading ID3v2 block, or, only when no v2 marker is present, a
     * trailing 128-byte ID3v1 block. The input comes back unchanged when it is 10 bytes or
     * shorter, has no marker, or declares a v2 size larger than itself. A null input throws
     * NullPointerException at the length check.
     */
    private byte[] stripTags(byte[] originMusic) {
        LogUtils.d(TAG, "originLength" + originMusic.length + "originMusic = " + ByteUtils.bytesToString(originMusic));


        if (originMusic.length > 10) {
            byte[] head = new byte[3];
            System.arraycopy(originMusic, 0, head, 0, 3);
            if (head[0] == 73 && head[1] == 68 && head[2] == 51) {
                LogUtils.d(TAG, "v2 mp3");
                byte[] size = new byte[4];
                System.arraycopy(originMusic, 6, size, 0, 4);
                // The ID3v2 tag size is four 7-bit bytes at offsets 6 to 9, so each byte's top bit
                // is dropped. For example, size bytes 00 00 02 01 give (2 << 7) | 1 = 257, and
                // that many bytes plus the 10-byte tag header are cut from the start.
                int headSize = (((size[0] & 0x7f) << 21) | ((size[1] & 0x7f) << 14) | ((size[2] & 0x7f) << 7) | (size[3] & 0x7f)) + 10;
                if (headSize <= originMusic.length) {
                    byte[] dataNew = new byte[originMusic.length - headSize];
                    System.arraycopy(originMusic, headSize, dataNew, 0, dataNew.length);
                    originMusic = dataNew;
                }
            } else if (originMusic.length > 128) {
                // The ID3v1 tag is a fixed 128 bytes at the end of the file, so its three marker
                // bytes are checked at the start of that block.
                byte[] tailV1 = new byte[128];
                System.arraycopy(originMusic, (originMusic.length - 128), tailV1, 0, 128);
                if ((tailV1[0] == 84) && (tailV1[1] == 65) && (tailV1[2] == 71)) {
                    LogUtils.d(TAG, "v1 mp3");
                    byte[] dataNew = new byte[originMusic.length - 128];
                    System.arraycopy(originMusic, 0, dataNew, 0, dataNew.length);
                    originMusic = dataNew;
                }
            }
        }


        LogUtils.d(TAG, "chipLength" + originMusic.length + "chipMusic = " + ByteUtils.bytesToString(originMusic));

        return originMusic;

    }

    /**
     * The file size stored in the record is the stripped audio length, not the size on disk. The
     * bytes from unPack go in front of the audio both in the length sent to the watch and in the
     * payload.
     */
    private byte[] buildMusicInfo(int index, int id, MusicData item, byte[] music) {

        MusicList musicList = new MusicList();
        musicList.setIndex(index);
        musicList.setId(id);
        musicList.setName(item.getName());
        musicList.setSinger(item.getSinger());
        musicList.setDuration(item.getDuration());
        musicList.setFileSize(music.length);
        byte[] info = musicList.unPack();
        LogUtils.d(TAG, "info = " + ByteUtils.bytesToString(info));
        return info;
    }

    /**
     * Builds body = header(1024) + info + audio + MD5(16). For example, a 100-byte info and 5000
     * bytes of audio give a data length of 5116 and a body of 6140. Any exception, including a
     * null read that fails inside stripTags, ends in the add-fail message, and nothing is
     * transferred.
     */
    void sendMusic(SendMusic sendMusic, int index, int id, int needSDDFontSize, int needSDDFontAddress, int needCheckData, MusicData item) {
        LogUtils.d(TAG, "Send music " + sendMusic.toString());
        try {
            byte[] originMusic = readFileBytes(item);

            byte[] chipMusic = stripTags(originMusic);

            byte[] musicInfo = buildMusicInfo(index, id, item, chipMusic);

            byte[] datas = new byte[chipMusic.length + musicInfo.length];
            System.arraycopy(musicInfo, 0, datas, 0, musicInfo.length);
            System.arraycopy(chipMusic, 0, datas, musicInfo.length, chipMusic.length);

            //添加md5
            MessageDigest md = MessageDigest.getInstance("MD5");
            md.update(datas, 0, datas.length);
            // An MD5 digest is always 16 bytes, so the copy fills md5 exactly. The digest covers
            // the info record and the audio only.
            byte[] m = md.digest();
            byte[] md5 = new byte[16];
            System.arraycopy(m, 0, md5, 0, m.length);
            //合成 info + 音乐数据 + md5
            byte[] data = new byte[datas.length + md5.length];
            System.arraycopy(datas, 0, data, 0, datas.length);
            System.arraycopy(md5, 0, data, datas.length, md5.length);

            //构建头文件
            //过程就是依次放进head数组里面去
            byte[] head = new byte[1024];
            // Each NumberUtils.putInt call returns the next write position, so the nine values are
            // packed one after another from offset 0. The unwritten rest of the 1024 bytes stays
            // zero from array creation.
            int pos = 0;
            int fileFlag = sendMusic.getFileFlag();
            pos = NumberUtils.putInt(head, pos, fileFlag);

            int startAddress = sendMusic.getStartAddress();
            pos = NumberUtils.putInt(head, pos, startAddress);

            int endAddress = sendMusic.getEndAddress();
            pos = NumberUtils.putInt(head, pos, endAddress);

            int otaType = sendMusic.getOtaType();
            pos = NumberUtils.putInt(head, pos, otaType);

            int functionID = sendMusic.getFunctionID();
            pos = NumberUtils.putInt(head, pos, functionID);


            pos = NumberUtils.putInt(head, pos, needSDDFontSize);
            pos = NumberUtils.putInt(head, pos, needSDDFontAddress);
            pos = NumberUtils.putInt(head, pos, needCheckData);

            //data 总大小
            pos = NumberUtils.putInt(head, pos, data.length);


            //合成head data
            byte[] body = new byte[head.length + data.length];

            System.arraycopy(head, 0, body, 0, head.length);
            System.arraycopy(data, 0, body, head.length, data.length);
            // The name is fixed, so each send overwrites the previous music2.bin. The result of
            // writeBytes is only logged, and the transfer starts either way.
            String fullPath = FileUtils.getDirectory(context, Environment.DIRECTORY_DOWNLOADS, "music") + "/music2.bin";
            LogUtils.d(TAG, "full path = " + fullPath);
            File file = new File(fullPath);
            if (!file.exists()) {
                file.createNewFile();
            }
            LogUtils.d(TAG, "save flag= " + FileUtils.writeBytes(body, file));
            LogUtils.d(TAG, "total = " + ByteUtils.bytesToString(body));

            startTransfer(sendMusic, fullPath);


        } catch (Exception e) {
            e.printStackTrace();
            showMessage(getString(StringResourceIds.app_add_fail));
        }
    }


    /**
     * The buffer is sized from available() and filled by one read call. Any exception yields null,
     * which sendLocalMusic checks and sendMusic leaves to its catch block.
     */
    private byte[] readFileBytes(MusicData item) {
        try (FileInputStream inputStream = new FileInputStream(item.getPath())) {
            byte[] buffer = new byte[inputStream.available()];
            inputStream.read(buffer);
            return buffer;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    protected MusicControlView createPresenter() {
        return new MusicPresenter(this);
    }

    @Override
    public boolean isToolbarVisible() {
        return false;
    }

    @Override
    public void showHealthListItems(List items) {
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == ViewIds.iv_back) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onMessageEvent(EventMessage event) {
        super.onMessageEvent(event);
        switch (event.getName()) {
            case "receiver_music_send":
                // Every open music screen hears the answer: only the one that asked sends its song.
                if (!slotAsked) {
                    break;
                }
                // Cleared before sending, so a repeated answer event does not start a second
                // transfer.
                slotAsked = false;
                hideLoading();
                SendMusic sendMusic = (SendMusic) event.getData();
                // The header fields needSDDFontSize and needSDDFontAddress are sent as 0, and
                // needCheckData as 16.
                sendMusic(sendMusic, musicIndex, musicId, 0, 0, 16, currentData);
                break;
            case "receiver_music_result":
                // A result event ends the request whether or not this screen asked, and shows the
                // code in the message. Code 3002 selects a separate string.
                slotAsked = false;
                hideLoading();
                Integer result = (Integer) event.getData();
                if (result == 3002) {
                    showMessage(getString(StringResourceIds.app_music_sync_error2, result));
                } else {
                    showMessage(getString(StringResourceIds.app_music_sync_error, result));
                }

                break;

        }
    }

    private void startTransfer(SendMusic sendMusic, String fullPath) {
        // onProgressChanged refreshes the dialog only when the percentage changes. onError and
        // onSuccess both dismiss it.
        FirmwareTransfer.getInstance().startMusic(fullPath, sendMusic, new FirmwareTransfer.TransferListener() {
            @Override
            public void onProgressChanged(int progress, int current, int max) {
                LogUtils.d(TAG, "onProgressChanged" + progress);
                if (lastProgress != progress) {
                    showProgressDialog(progress);
                    lastProgress = progress;
                }
            }

            @Override
            public void onError(int error) {
                LogUtils.d(TAG, "onError" + error);
                dismissProgressDialog();
                showMessage(getString(StringResourceIds.app_add_fail));
            }

            @Override
            public void onSuccess() {
                LogUtils.d(TAG, "onSuccess");
                dismissProgressDialog();
                WatchBleManager.getInstance().getCommandManager().refreshMusicState();
                showMessage(getString(StringResourceIds.app_add_success));
                Song song = (Song) songs.get(selectedIndex);
                song.setFlag(true);
                adapter.notifyDataSetChanged();

                //同步更新一份User数据
                List<MusicList> musicLists = UserOperationManager.get().getMusicLists();
                // The new slot is appended only when a stored list exists. When it is null, the
                // next slot search starts again from the values already held in musicIndex and
                // musicId.
                if (musicLists != null) {
                    MusicList musicList = new MusicList();
                    musicList.setId(musicId);
                    musicList.setIndex(musicIndex);
                    musicList.setName(song.getName());
                    musicList.setSinger(song.getSinger());
                    musicList.setDuration(song.getDuration());
                    // Unlike the info record sent to the watch, this uses the size reported by the
                    // media store, cast from long to int.
                    musicList.setFileSize((int) song.getSize());
                    musicLists.add(musicList);
                    UserOperationManager.get().setMusicLists(musicLists);
                }
            }
        });
    }

    private void showProgressDialog(int progress) {
        // The dialog is built once, made non-cancelable and reused, so later transfers only update
        // its title and progress.
        if (progressDialog == null) {
            progressDialog = new MusicProgressDialog(this).build();
            progressDialog.setCancelable(false);
        }
        progressDialog.setTitle(getString(StringResourceIds.app_music_sync_title, progress + "%"));
        progressDialog.setProgress(progress);
        progressDialog.show();
    }

    private void dismissProgressDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }



    @Override
    public void showHealthListAppend(List health) {
        // Queries every external audio item sorted by title key. Each call appends to songs
        // without clearing it, so a second call lists the songs twice.
        Cursor cursor = context.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null, null, null, MediaStore.Audio.Media.TITLE_KEY);//按首字母排序

        if (cursor != null) {
            List<Song> temps = new ArrayList<>();
            while (cursor.moveToNext()) {
                Song music = new Song();
                String name = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DISPLAY_NAME));
                //不以mp3结尾的，过滤
                if (!name.endsWith(".mp3")) {
                    continue;
                }
                music.setName(name);
                music.setSinger(cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.ARTIST)));
                music.setPath(cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DATA)));
                music.setDuration(cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DURATION)));
                music.setSize(cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.SIZE)));
                boolean find = false;
                // A song is flagged when some MusicData in health has exactly the same name. A
                // null or empty health list leaves every song unflagged.
                if (health != null && health.size() > 0) {
                    for (int i = 0; i < health.size(); i++) {
                        MusicData item = (MusicData) health.get(i);
                        if (item.getName() != null && item.getName().equals(name)) {
                            find = true;
                            break;
                        }
                    }
                    music.setFlag(find);
                } else {
                    music.setFlag(false);
                }
                temps.add(music);
            }
            cursor.close();
            songs.addAll(temps);
            adapter.notifyDataSetChanged();
        }

    }
}
