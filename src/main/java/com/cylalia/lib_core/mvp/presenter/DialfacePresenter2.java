/*
 * Loads watch faces for a SyncView in two chained steps. loadDialfaces gets the sorted local list
 * from the model, and on success queryDialfaces sends the session token, the connected watch type
 * and the stored firmware code to the server, carrying the local list along. On code 200 the
 * server list and the local list go to showSyncResult. On 402 a login_token_fail EventMessage is
 * posted. Any other code passes null as the server list and then calls showSyncStart. If the local
 * query fails, only showSyncStart is called and no server request is made.
 */
package com.cylalia.lib_core.mvp.presenter;

import org.greenrobot.eventbus.EventBus;

import app.bluetooth.WatchBleManager;
import app.health.WatchFaceRepository;
import com.cylalia.lib_core.common.EventMessage;
import com.cylalia.lib_core.common.UserOperationManager;
import com.cylalia.lib_core.http.BaseEntity;
import com.cylalia.lib_core.http.bean.ServerUserInfo;
import com.cylalia.lib_core.tool.RxSchedulers;
import com.cylalia.lib_core.tool.SPUtils;

import contract.DialMineView;

import mvp.contract.DialfaceModel;
import mvp.contract.FindPhoneGuard;
import mvp.contract.SyncView;

import java.util.List;

public class DialfacePresenter2 extends BluetoothDataPresenter implements FindPhoneGuard, DialMineView {

    public DialfacePresenter2(SyncView syncView) {
        super(syncView);
    }

    @Override
    protected DialfaceModel createModel() {
        return new WatchFaceRepository(context);
    }

    @Override
    public void loadDialfaces() {
        addSubscription(((DialfaceModel) model).getSortedWatchFaces()
                .compose(RxSchedulers.ioToMainTransformer())
                .subscribe(this::queryDialfaces, this::handleQueryError));
    }

    /**
     * 查询对应的表盘列表
     */
    private void queryDialfaces(List adapterData) {
        ServerUserInfo serverUserInfo = UserOperationManager.get().getServerUserInfo();
        // With no cached user info the token is an empty string, and the query is still sent.
        String token = serverUserInfo != null ? serverUserInfo.getToken() : "";
        // The firmware code is stored as a string in the FIRMWARE_INFO file; when absent it
        // defaults to "0", so parseInt below yields 0.
        String firmwareCode = (String) SPUtils.getFromFile(context, "FIRMWARE_INFO", "FIRMWARE_CODE", "0");
        int watchType = WatchBleManager.getInstance().getWatchType();
        int firmwareCode1 = Integer.parseInt(firmwareCode);
        addSubscription(((DialfaceModel) model).queryAdapterDialface(token, watchType, firmwareCode1)
                .compose(RxSchedulers.ioToMainTransformer())
                .subscribe(baseEntity -> handleDialfaceResponse(adapterData, baseEntity),
                        throwable -> handleDialfaceError(adapterData, throwable)));
    }

    private void handleDialfaceResponse(List adapterData, BaseEntity baseEntity) {

        int code = baseEntity.getCode();
        switch (code) {
            case 200:
                List serverData = (List) baseEntity.getData();
                ((SyncView) view).showSyncResult(serverData, adapterData);
                break;
            case 402:
                // The 402 case only posts the event on the default EventBus; the view gets no sync
                // result for this load.
                EventBus.getDefault().post(new EventMessage("login_token_fail"));
                break;
            default:
                ((SyncView) view).showSyncResult(null, adapterData);
                ((SyncView) view).showSyncStart();
                break;
        }
    }

    /**
     * A failed server request ends the same way as a non-200 reply: the local list is shown with
     * null server data, then showSyncStart.
     */
    private void handleDialfaceError(List adapterData, Throwable throwable) {
        if (view != null) {
            ((SyncView) view).showSyncResult(null, adapterData);
            ((SyncView) view).showSyncStart();
        }
    }

    private void handleQueryError(Throwable throwable) {
        if (view != null) {
            ((SyncView) view).showSyncStart();
        }
    }
}
