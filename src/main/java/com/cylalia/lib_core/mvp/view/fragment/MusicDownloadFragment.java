/*
 * Lists songs stored on the phone, marks those whose name is in the watch's cached music list, and
 * sends a tapped song to the watch over Bluetooth. A tap picks the first free slot, requests a
 * transfer sized for the info block plus tag-stripped audio, and sets slotAsked. The
 * "receiver_music_send" answer then rebuilds that payload, adds an MD5 and a 1024-byte header,
 * writes it to a file and hands the file to FirmwareTransfer. selectedMusic, selectedIndex,
 * musicIndex and musicId are set on the tap and read again by the answer handler and the success
 * callback.
 */
package com.cylalia.lib_core.mvp.view.fragment;

import app.res.LayoutRes;
import app.res.StringResourceIds;
import app.res.ViewIds;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cylalia.lib_core.adapter.MusicDownloadAdapter;
import com.cylalia.lib_core.base.BaseBluetoothDataFragment;
import com.cylalia.lib_core.bean.dao.MusicData;
import com.cylalia.lib_core.bean.music.MusicList;
import com.cylalia.lib_core.bean.music.SendMusic;
import com.cylalia.lib_core.common.EventMessage;
import com.cylalia.lib_core.common.FirmwareTransfer;
import com.cylalia.lib_core.common.UserOperationManager;
import com.cylalia.lib_core.mvp.presenter.MusicPresenter;
import com.cylalia.lib_core.tool.ByteUtils;
import com.cylalia.lib_core.tool.FileUtils;
import com.cylalia.lib_core.tool.LogUtils;
import com.cylalia.lib_core.tool.NumberUtils;
import com.cylalia.lib_core.widgets.ConfirmDialog2;
import com.cylalia.lib_core.widgets.MusicProgressDialog;

import app.bluetooth.WatchBleManager;


import java.io.File;
import java.io.FileInputStream;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;

import mvp.contract.MusicControlView;
import mvp.contract.HealthListView;

/**
 * 音乐下载列表
 */
public class MusicDownloadFragment extends BaseBluetoothDataFragment<MusicControlView> implements HealthListView {

    private RecyclerView recyclerView;
    private RelativeLayout emptyView;
    private MusicDownloadAdapter adapter;
    private String tag = MusicDownloadFragment.class.getSimpleName();
    private boolean initialized = false;
    /**
     * The adapter is built on this list, and the list is only changed in place (clear, addAll,
     * remove), never reassigned, so the adapter keeps pointing at the same object.
     */
    private List musicList = new ArrayList();
    int musicId = 0;//同一歌曲id码

    int musicIndex = 0;//唯一的索引index

    /**
     * Last progress shown; starting at -1 means the first reported value, even 0, opens the
     * dialog.
     */
    private int currentProgress = -1;

    //标记当前页面不可见，此时不刷新列表
    private boolean paused = false;
    private Handler handler = new Handler();
    /**
     * Song and row chosen by the last tap; prepareAndSendMusic sends selectedMusic and the success
     * callback reads the row at selectedIndex, so both must stay unchanged until the transfer
     * ends.
     */
    private MusicData selectedMusic;
    private int selectedIndex;
    /** This screen asked the watch for a slot and waits for its answer. */
    private boolean slotAsked;
    private MusicProgressDialog progressDialog;
    /** Length of the stripped audio in the last file built for the device. */
    private int sentFileSize;

    /**
     * Builds the dialog once, not cancelable, and reuses it; each call updates the title and bar
     * and shows it again.
     */
    private void showSyncProgress(int progress) {
        if (progressDialog == null) {
            progressDialog = new MusicProgressDialog(getActivity()).build();
            progressDialog.setCancelable(false);
        }
        progressDialog.setTitle(getString(StringResourceIds.app_music_sync_title, progress + "%"));
        progressDialog.setProgress(progress);
        progressDialog.show();
    }

    @Override
    protected int getLayoutId() {
        return LayoutRes.fragment_music_download;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        recyclerView = rootView.findViewById(ViewIds.rcy_music);
        emptyView = rootView.findViewById(ViewIds.rl_empty);
    }

    @Override
    protected MusicControlView createPresenter() {
        return new MusicPresenter(this);
    }

    @Override
    protected void initData() {
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        adapter = new MusicDownloadAdapter(context, musicList);
        recyclerView.setAdapter(adapter);

        adapter.setOnItemClickListener(new MusicDownloadAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // The choice is kept in fields because the actual send happens later in
                // onMessageEvent, after the watch answers, not in this click handler.
                selectedIndex = position;
                selectedMusic = (MusicData) musicList.get(selectedIndex);
                String musicPath = selectedMusic.getPath();
                LogUtils.d(tag, musicPath);
                //同步选中的音乐
                File file = new File(musicPath);
                if (file.exists()) {
                    LogUtils.d(tag, "file exists" + file.exists());
                    showLoading();
                    // The slot search below runs only when the cached watch list has entries.
                    List<MusicList> musicLists = UserOperationManager.get().getMusicLists();
                    if (musicLists != null && musicLists.size() > 0) {
                        // Tries slots 0 to maxMusicCount inclusive and takes the first index that
                        // no cached entry uses, with the id set equal to it. With a maximum of 4
                        // and used slots 0, 1 and 3 the result is 2; with 0 to 3 all used, slot 4
                        // is picked and the check below rejects it.
                        int maxMusicCount = UserOperationManager.get().getMusicCount();
                        //在现有的音乐表中查找哪些索引被占用，取第一个没被占用的索引
                        for (int i = 0; i < maxMusicCount + 1; i++) {
                            boolean indexTaken = false;
                            for (MusicList data : musicLists) {
                                LogUtils.d(tag, "id = " + data.getIndex());
                                if (data.getIndex() == i) {
                                    indexTaken = true;
                                    break;
                                }
                            }
                            if (indexTaken) {
                                continue;
                            } else {
                                musicIndex = i;
                                //id码和index索引一致
                                musicId = i;
                                break;
                            }
                        }
                        LogUtils.d(tag, "index = " + musicIndex + "id = " + musicId + "max = " + maxMusicCount);
                        // Valid slots run from 0 to maxMusicCount - 1, so reaching the maximum
                        // means the watch is full.
                        if (musicIndex >= maxMusicCount) {
                            hideLoading();
                            showToast(getString(StringResourceIds.app_music_sync_out));
                            return;
                        }
                    }
                    //传给表盘
                    byte[] bytes = readMusicFile(selectedMusic);
                    if (bytes == null) {
                        hideLoading();
                        showToast(getString(StringResourceIds.app_add_fail));
                        return;
                    }
                    byte[] media = stripTags(bytes);

                    byte[] info = buildMusicInfo(musicIndex, musicId, selectedMusic, media);
                    // The requested length covers the info block and the stripped audio only, not
                    // the MD5 or the 1024-byte header added later.
                    int payloadLength = media.length + info.length;
                    // Set before the request so that this screen accepts the answer event.
                    slotAsked = true;
                    WatchBleManager.getInstance().getCommandManager().requestMusicTransfer(musicIndex, payloadLength);
                } else {
                    showToast(getString(StringResourceIds.string_download_firmware_file));
                }
            }

            @Override
            public void onItemLongClick(int position) {
                showDeleteDialog(position);
            }
        });
        // Lets onResume reload the list only after the views and adapter exist.
        initialized = true;
        if (presenter != null) {
            ((MusicControlView) presenter).showMusicList();
        }
    }

    @Override
    protected void initEvents() {

    }

    @Override
    public void showHealthListStart() {

    }


    @Override
    public void showHealthListAppend(List datas) {
        // While paused or hidden, incoming lists are dropped; onResume asks for a fresh one.
        if (!paused) {
            musicList.clear();
            if (datas != null && datas.size() > 0) {
                for (MusicData musicData : (List<MusicData>) datas) {
                    // This local name shadows the field inside the loop, while the addAll below
                    // uses the field again. A song counts as synced when a cached entry has an
                    // equal non-null name, so a null or empty cache leaves every song unsynced.
                    List<MusicList> musicList = UserOperationManager.get().getMusicLists();
                    boolean synced = false;
                    if (musicList != null && musicList.size() > 0) {
                        for (MusicList list : musicList) {
                            String name = list.getName();
                            if (name != null && name.equals(musicData.getName())) {
                                synced = true;
                                break;
                            }
                        }
                    }
                    musicData.setSyncFlag(synced);
                }
                musicList.addAll(datas);
            }
            adapter.notifyDataSetChanged();
            if (musicList != null && musicList.size() > 0) {
                emptyView.setVisibility(View.INVISIBLE);
            } else {
                emptyView.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void showHealthListItems(List datas) {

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
                // Cleared before sending so that a repeated answer does not start a second
                // transfer.
                slotAsked = false;
                hideLoading();
                SendMusic sendMusic = (SendMusic) event.getData();
                // Sends the slot, id and song chosen by the tap, with the fixed values 0, 0 and
                // 0x10 for the modelId, totalCount and fileSize header fields.
                prepareAndSendMusic(sendMusic,
                        musicIndex,
                        musicId,
                        0,
                        0,
                        0x10,
                        selectedMusic);
                break;
            case "receiver_music_result":
                // A result also ends the wait, so a later send answer is ignored. Code 3002 gets
                // its own message; any other code gets a generic message that includes the code.
                slotAsked = false;
                hideLoading();
                Integer code = (Integer)event.getData();
                if(code==3002){
                    showToast(getString(StringResourceIds.app_music_sync_error2,code));
                }else {
                    showToast(getString(StringResourceIds.app_music_sync_error, code));
                }
                break;
        }
    }

    /**
     * 去除 MP3 开头的 ID3v2 标签或结尾的 ID3v1 标签
     */
    private byte[] stripTags(byte[] origin) {
        LogUtils.d(tag, "originLength = " + origin.length + " originMusic = " + ByteUtils.toHexString(origin));
        // Files of 10 bytes or fewer are returned unchanged. An ID3v2 header is checked first, and
        // a trailing ID3v1 block is looked for only when that header is absent and the file
        // exceeds 128 bytes, so a file with both keeps its footer.
        if (origin.length > 10) {
            byte[] head = new byte[3];
            System.arraycopy(origin, 0, head, 0, 3);
            if (head[0] == 'I'
                    && head[1] == 'D'
                    && head[2] == '3') {
                //MP3V2.x
                LogUtils.d(tag, "v2 mp3");
                //v2.x ID3 tag size = 4 * %0xxxxxxx.
                byte[] sizeBytes = new byte[4];
                // Reads the four size bytes at offsets 6 to 9; each holds seven bits, most
                // significant byte first.
                System.arraycopy(origin, 6, sizeBytes, 0, 4);
                //to make sure it is %0xxxxxxx.
                byte byte0 = (byte) (sizeBytes[3] & 0x7F);
                byte byte1 = (byte) (sizeBytes[2] & 0x7F);
                byte byte2 = (byte) (sizeBytes[1] & 0x7F);
                byte byte3 = (byte) (sizeBytes[0] & 0x7F);
                // Size bytes 00 00 02 01 give (2 << 7) | 1 = 257, plus the 10-byte header, so the
                // first 267 bytes are dropped.
                int headerLength = Math.min((byte0 | (byte1 << 7) | (byte2 << 14) | (byte3 << 21)) + 10, origin.length);
                LogUtils.d(tag, "headerLength = " + headerLength);
                // headerLength is capped at the file length, so a size that reaches past the end
                // yields an empty array rather than a negative array size.
                byte[] temp = new byte[origin.length - headerLength];
                System.arraycopy(origin, headerLength, temp, 0, temp.length);
                origin = temp;
            } else if (origin.length > 128) {

                //MP3V1.x
                byte[] footerBytes = new byte[128];
                // Takes the last 128 bytes; a block starting with TAG is dropped whole.
                System.arraycopy(origin, origin.length - footerBytes.length, footerBytes, 0, footerBytes.length);
                if (footerBytes[0] == 'T'
                        && footerBytes[1] == 'A'
                        && footerBytes[2] == 'G') {
                    //It is MP3.
                    LogUtils.d(tag, "v1 mp3");
                    //----去掉结尾的 128 字节标签
                    byte[] temp = new byte[origin.length - footerBytes.length];
                    System.arraycopy(origin, 0, temp, 0, temp.length);
                    origin = temp;
                }
            }
        }
        byte[] chipMusic = origin;
        LogUtils.d(tag, "chipLength = " + chipMusic.length + " chipMusic = " + ByteUtils.toHexString(chipMusic));
        return chipMusic;
    }

    /**
     * Describes the song for the watch as slot, id, name, singer, duration and the length of the
     * bytes passed in, serialized by MusicList.unPack. Callers pass the stripped audio, because
     * that is what follows the block in the payload.
     */
    private byte[] buildMusicInfo(int index, int id, MusicData musicData, byte[] bytes) {
        MusicList musicList = new MusicList();
        musicList.setIndex(index);
        musicList.setId(id);
        musicList.setName(musicData.getName());
        musicList.setSinger(musicData.getSinger());
        musicList.setDuration(musicData.getDuration());
        musicList.setFileSize(bytes.length);
        byte[] info = musicList.unPack();
        LogUtils.d(tag, "info = " + ByteUtils.toHexString(info));
        return info;
    }

    private void hideProgressDialog() {
        // Dismisses only a dialog that showSyncProgress has already built.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    /**
     * Sizes the buffer from available() and fills it with one read call. Any exception is printed
     * and null is returned, so callers must handle null.
     */
    private byte[] readMusicFile(MusicData musicData) {
        //根据音频文件路径读取音频信息
        byte[] music = null;
        try (FileInputStream fis = new FileInputStream(musicData.getPath())) {
            music = new byte[fis.available()];
            fis.read(music);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return music;
    }


    /**
     * Builds the transfer file for the slot the watch granted as header, info block, stripped
     * audio and MD5. Any failure while building or writing ends in the failure toast; a null read
     * from readMusicFile throws by the length access in stripTags and lands in the same catch.
     */
    void prepareAndSendMusic(SendMusic sendMusic, int index, int id, int modelId, int totalCount, int fileSize, MusicData musicData) {
        LogUtils.d(tag, "Send music " + sendMusic.toString());
        try {
            byte[] origin = readMusicFile(musicData);
            LogUtils.d(tag, "origin = " + ByteUtils.toHex(origin));
            //----音乐数据
            byte[] chipMusic = stripTags(origin);
            // Kept for onSuccess, which records this length in the cached watch list.
            sentFileSize = chipMusic.length;
            LogUtils.d(tag, "chipMusic = " + ByteUtils.toHex(chipMusic));
            //----音乐信息
            byte[] payload = buildMusicInfo(index, id, musicData, chipMusic);
            LogUtils.d(tag, "payload = " + ByteUtils.toHex(payload));
            //----音乐数据和信息一起----//
            byte[] infoAndPayload = new byte[payload.length + chipMusic.length];
            System.arraycopy(payload, 0, infoAndPayload, 0, payload.length);
            System.arraycopy(chipMusic, 0, infoAndPayload, payload.length, chipMusic.length);
            LogUtils.d(tag, "infoAndPayload = " + ByteUtils.toHex(infoAndPayload));
            //----MD5校验----//
            MessageDigest digest = MessageDigest.getInstance("MD5");
            // The digest covers the info block and audio together, and its 16 bytes are appended
            // after them.
            digest.update(infoAndPayload, 0, infoAndPayload.length);
            byte[] crcByte = digest.digest();
            byte[] crc = new byte[16];
            System.arraycopy(crcByte, 0, crc, 0, crcByte.length);
            LogUtils.d(tag, "md5 = " + ByteUtils.toHex(crc));
            //----加上校验位----//
            byte[] md5InfoPayload = new byte[infoAndPayload.length + crc.length];
            System.arraycopy(infoAndPayload, 0, md5InfoPayload, 0, infoAndPayload.length);
            System.arraycopy(crc, 0, md5InfoPayload, infoAndPayload.length, crc.length);
            LogUtils.d(tag, "md5InfoPayload = " + ByteUtils.toHex(md5InfoPayload));
            //----音乐升级----//
            // 1024 字节的头部依次写入文件标志、起止地址、OTA类型、功能码等参数，后面接带 MD5 的信息和音乐数据
            byte[] header = new byte[1024];
            int fileFlag = sendMusic.getFileFlag();
            int startAddress = sendMusic.getStartAddress();
            int endAddress = sendMusic.getEndAddress();
            int otaType = sendMusic.getOtaType();
            int functionId = sendMusic.getFunctionID();
            // Counts info, audio and MD5, but not the 1024-byte header.
            int data_length = md5InfoPayload.length;//数据的实际长度
            int currentIndex = 0;
            // putInt returns the next free offset, so the nine values are written back to back in
            // this order and the rest of the 1024 bytes stays zero.
            currentIndex = NumberUtils.putInt(header, currentIndex, fileFlag);
            currentIndex = NumberUtils.putInt(header, currentIndex, startAddress);
            currentIndex = NumberUtils.putInt(header, currentIndex, endAddress);
            currentIndex = NumberUtils.putInt(header, currentIndex, otaType);
            currentIndex = NumberUtils.putInt(header, currentIndex, functionId); //功能码
            currentIndex = NumberUtils.putInt(header, currentIndex, modelId);
            currentIndex = NumberUtils.putInt(header, currentIndex, totalCount);
            currentIndex = NumberUtils.putInt(header, currentIndex, fileSize);
            currentIndex = NumberUtils.putInt(header, currentIndex, data_length);//数据的实际长度
            // Final layout is the 1024-byte header, then info, audio and MD5.
            byte[] fileBytes = new byte[1024 + md5InfoPayload.length];
            System.arraycopy(header, 0, fileBytes, 0, header.length);
            System.arraycopy(md5InfoPayload, 0, fileBytes, header.length, md5InfoPayload.length);
            //----开始发送升级文件----//
            String filePath = FileUtils.getExternalDirPath(context, Environment.DIRECTORY_DOWNLOADS, "music");
            // The same fixed file name is used for every song.
            String fullPath = filePath + "/" + "music2.bin";
            LogUtils.d(tag, "full path = " + fullPath);
            File file = new File(fullPath);
            if (!file.exists()) {
                file.createNewFile();

            }
            // The write result is only logged; sending goes ahead either way.
            boolean saved = FileUtils.writeBytesToFile(fileBytes, file);
            LogUtils.d(tag, "save flag= " + saved);
            LogUtils.d(tag, "total = " + ByteUtils.toHexString(fileBytes));
            sendMusicFile(sendMusic, fullPath);

        } catch (Exception e) {
            e.printStackTrace();
            showToast(getString(StringResourceIds.app_add_fail));
        }
    }

    //发送文件
    private void sendMusicFile(SendMusic sendMusic, String fullPath) {
        // FirmwareTransfer reports progress, errors and success to this listener.
        FirmwareTransfer.getInstance().startMusic(fullPath, sendMusic, new FirmwareTransfer.TransferListener() {
            @Override
            public void onProgressChanged(int progress, int successPackages, int lossPackages) {
                LogUtils.d(tag, "onProgressChanged" + progress);
                if (currentProgress != progress) {//进度变化时才刷新弹窗
                    showSyncProgress(progress);
                    currentProgress = progress;
                }
            }

            @Override
            public void onError(int errorCode) {
                LogUtils.d(tag, "onError" + errorCode);
                hideProgressDialog();
                showToast(getString(StringResourceIds.app_add_fail));
            }

            @Override
            public void onSuccess() {
                // Marks the row at selectedIndex as synced. It also appends a cached entry with
                // the same slot, id, name, singer, duration and stripped length as the sent info
                // block, so the next list refresh matches the song by name and the slot search
                // skips its slot. Nothing is appended when the cached list is null.
                LogUtils.d(tag, "onSuccess");
                hideProgressDialog();
                WatchBleManager.getInstance().getCommandManager().refreshMusicState();
                showToast(getString(StringResourceIds.app_add_success));
                MusicData musicData = (MusicData) musicList.get(selectedIndex);
                musicData.setSyncFlag(true);
                adapter.notifyDataSetChanged();
                List<MusicList> lists = UserOperationManager.get().getMusicLists();
                if (lists != null) {
                    MusicList list = new MusicList();
                    list.setId(musicId);
                    list.setIndex(musicIndex);
                    list.setName(musicData.getName());
                    list.setSinger(musicData.getSinger());
                    list.setDuration(musicData.getDuration());
                    list.setFileSize(sentFileSize);
                    lists.add(list);
                    UserOperationManager.get().setMusicLists(lists);
                }
            }
        });
    }

    //弹窗
    private void showDeleteDialog(int position) {
        // On confirm, passes the song to the presenter's showMusic, then drops the row locally and
        // switches the empty view to match the remaining count.
        ConfirmDialog2 dialog = new ConfirmDialog2(getActivity()).builder();
        dialog.setMessage(getString(StringResourceIds.app_music_delete_des2));
        dialog.setNegativeButton(getString(StringResourceIds.app_music_delete_cancel), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.setPositiveButton(getString(StringResourceIds.app_music_delete_sure), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                MusicData beat = (MusicData) musicList.get(position);
                ((MusicControlView) presenter).showMusic(beat);
                showToast(getString(StringResourceIds.app_music_delete_success));
                musicList.remove(position);
                adapter.notifyDataSetChanged();
                if (musicList == null || !(musicList.size() > 0)) {
                    emptyView.setVisibility(View.VISIBLE);
                } else {
                    emptyView.setVisibility(View.INVISIBLE);
                }
            }
        });
        dialog.show();
    }

    @Override
    public void onPause() {
        super.onPause();
        LogUtils.d(tag, "onPause");
        // Blocks showHealthListAppend until onResume clears the flag.
        paused = true;
    }

    @Override
    public void onResume() {
        super.onResume();
        LogUtils.d(tag, "onResume");
        paused = false;
        // Reloads the list each time the screen returns, once initData has run.
        if (initialized) {
            if (presenter != null) {
                ((MusicControlView) presenter).showMusicList();
            }
        }
    }

    @Override
    protected void onFragmentHidden() {
        LogUtils.d(tag, "onInvisible");
        // Hiding the fragment also blocks list refresh; only onResume clears the flag again.
        paused = true;
    }
}
