/*
 * Stores and lists music entries through MusicRepository and loads a server music list into a
 * HealthListView. Local queries and saves run synchronously on the caller's thread, while
 * showMusicByRequest goes through an Rx chain registered with addDisposable. Failure and error
 * both call showHealthListStart.
 */
package com.cylalia.lib_core.mvp.presenter;

import app.bluetooth.WatchBleManager;

import com.cylalia.lib_core.bean.dao.MusicData;
import com.cylalia.lib_core.http.BaseEntity;
import com.cylalia.lib_core.http.bean.MusicRequest;
import com.cylalia.lib_core.http.bean.MusicResponse;
import com.cylalia.lib_core.tool.LogUtils;
import com.cylalia.lib_core.tool.RxSchedulers;

import mvp.contract.HealthListView;
import mvp.contract.MusicControlView;
import mvp.contract.MusicView;

import java.util.List;

import app.health.MusicRepository;

public class MusicPresenter extends BluetoothDataPresenter implements MusicControlView {

    /**
     * Used only as the tag for LogUtils.debug calls in the callbacks.
     */
    private String logTag = MusicPresenter.class.getSimpleName();

    public MusicPresenter(HealthListView view) {
        super(view);
    }

    @Override
    protected MusicView createRepository() {
        return new MusicRepository(context);
    }

    @Override
    public void showMusicList() {
        // This reads the list synchronously on the caller's thread and passes it straight to
        // showHealthListAppend without checking it for null or checking view.
        List<MusicData> list = ((MusicView) repository).queryMusicList();
        ((HealthListView) view).showHealthListAppend(list);
    }

    @Override
    public void showMusic(MusicData model) {
        ((MusicView) repository).saveMusic(model);
    }

    @Override
    public void showMusicUpdate(MusicData model) {
        ((MusicView) repository).updateMusic(model);
    }

    @Override
    public void hideMusicList() {
        // Resets the state helper held by the WatchBleManager singleton.
        WatchBleManager.getInstance().getStateHelper().reset();
    }

    @Override
    public void showMusicByRequest(String token, MusicRequest request) {
        ((MusicView) repository).queryMusicByRequest(token, request);
        addDisposable(((MusicView) repository).queryMusicByRequest(token, request)
                .compose(RxSchedulers.ioToMainTransformer())
                .subscribe(
                        baseEntity -> onMusicListLoaded(baseEntity),
                        error -> onMusicListError(error)
                ));
    }

    /**
     * The view is checked first, so with no view attached not even the success or failure log line
     * is written.
     */
    private void onMusicListLoaded(BaseEntity baseEntity) {
        if (view != null) {
            if (baseEntity == null || !baseEntity.isSuccess()) {
                LogUtils.debug(logTag, "fail");
                ((HealthListView) view).showHealthListStart();
                return;
            }
            LogUtils.debug(logTag, "success");
            // On success, the data is cast to MusicResponse, and only its list reaches the view.
            MusicResponse response = (MusicResponse) baseEntity.getData();
            ((HealthListView) view).showHealthListItems(response.getList());
        }
    }

    /**
     * The error message is logged whether or not a view is attached.
     */
    private void onMusicListError(Throwable throwable) {
        LogUtils.debug(logTag, "error" + throwable.getMessage());
        if (view != null) {
            ((HealthListView) view).showHealthListStart();
        }
    }
}
