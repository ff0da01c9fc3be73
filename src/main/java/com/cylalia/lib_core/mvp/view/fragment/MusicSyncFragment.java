/*
 * Shows the songs stored on the watch and lets the user delete them. Entries arrive one by one as
 * "receiver_music_list" events and are buffered, and "receiver_music_list_end" moves the buffer
 * into the shown list. That list is then stored in UserOperationManager, where the download screen
 * reads it for free slots and synced names. A tap works only while the connection state is 2: it
 * asks for confirmation, sends a delete command with the entry's index and id, and removes the
 * entry locally and from the stored list.
 */
package com.cylalia.lib_core.mvp.view.fragment;

import app.res.LayoutRes;
import app.res.StringResourceIds;
import app.res.ViewIds;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cylalia.lib_core.adapter.MusicSyncAdapter;
import com.cylalia.lib_core.base.BaseBluetoothDataFragment;
import com.cylalia.lib_core.bean.music.MusicList;
import com.cylalia.lib_core.common.EventMessage;
import com.cylalia.lib_core.common.UserOperationManager;
import com.cylalia.lib_core.mvp.presenter.MusicPresenter;
import com.cylalia.lib_core.widgets.ConfirmDialog2;

import app.bluetooth.WatchBleManager;

import java.util.ArrayList;
import java.util.List;

import mvp.contract.MusicControlView;
import mvp.contract.HealthListView;

/**
 * 音乐同步列表
 */
public class MusicSyncFragment extends BaseBluetoothDataFragment<MusicControlView> implements HealthListView {

    private RecyclerView recyclerView;
    private RelativeLayout emptyView;
    private MusicSyncAdapter adapter;
    private boolean initialized = false;
    /**
     * Created in initData and given to the adapter; later changes are made in place so the adapter
     * shows them.
     */
    private List musicList;
    /**
     * Holds the entries of a list still arriving, until the end event moves them over.
     */
    private List receivedList = new ArrayList();


    @Override
    protected int getLayoutId() {
        return LayoutRes.fragment_music_sync;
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
        musicList = new ArrayList();
        adapter = new MusicSyncAdapter(context, musicList);
        recyclerView.setAdapter(adapter);

        adapter.setOnItemClickListener(new MusicSyncAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // Deleting needs the watch connected; any other state only shows a toast.
                if (WatchBleManager.getInstance().getConnectionState() != 2) {
                    Toast.makeText(context, getString(StringResourceIds.please_connect_device_first), Toast.LENGTH_SHORT).show();
                    return;
                }
                showDeleteDialog(position);
            }
        });
        initialized = true;
        ((MusicControlView) presenter).hideMusicList();
    }

    @Override
    protected void initEvents() {

    }

    @Override
    public void showHealthListStart() {

    }


    @Override
    public void showHealthListAppend(List datas) {

    }

    @Override
    public void showHealthListItems(List datas) {

    }

    @Override
    public void onMessageEvent(EventMessage event) {
        super.onMessageEvent(event);
        switch (event.getName()) {
            case "receiver_music_list":
                // This local name shadows the field, so the field is reached through this. below.
                MusicList musicList = (MusicList) event.getData();
                receivedList.add(musicList);
                break;
            case "receiver_music_list_end":
                // The watch's whole list replaces the shown one (and the songs added to it after a
                // transfer), so the adapter is refreshed once per list instead of once per entry.
                this.musicList.clear();
                this.musicList.addAll(receivedList);
                receivedList.clear();
                adapter.notifyDataSetChanged();
                if (this.musicList != null && this.musicList.size() > 0) {
                    emptyView.setVisibility(View.INVISIBLE);
                } else {
                    emptyView.setVisibility(View.VISIBLE);
                }
                UserOperationManager.get().setMusicLists(this.musicList);
                break;

        }

    }

    private void showDeleteDialog(int position) {
        ConfirmDialog2 dialog = new ConfirmDialog2(getActivity()).builder();
        dialog.setMessage(getString(StringResourceIds.app_music_delete_des));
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
                // The delete command names the entry by its slot index and id.
                MusicList music = (MusicList) musicList.get(position);
                WatchBleManager.getInstance().getCommandManager().deleteMusic(music.getIndex(), music.getId());
                musicList.remove(position);
                adapter.notifyDataSetChanged();
                showToast(getString(StringResourceIds.app_music_delete_success));

                // Storing the shortened list frees the slot for the download screen's next
                // transfer without waiting for a new list from the watch.
                UserOperationManager.get().setMusicLists(musicList);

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
    public void onResume() {
        super.onResume();

    }

    @Override
    protected void onFragmentHidden() {

    }

}
