package com.cylalia.lib_core.mvp.presenter;

import org.greenrobot.eventbus.EventBus;

import com.cylalia.lib_core.bean.dao.DeviceAdapterData;
import com.cylalia.lib_core.common.UserOperationManager;
import com.cylalia.lib_core.common.EventMessage;
import com.cylalia.lib_core.http.BaseEntity;
import com.cylalia.lib_core.http.bean.ServerUserInfo;
import com.cylalia.lib_core.tool.RxSchedulers;
import com.cylalia.lib_core.tool.SPUtils;

import app.bluetooth.WatchBleManager;

import app.health.DialFaceService;

import io.reactivex.Flowable;

import java.util.List;

import contract.DeviceAdapterContract;
import contract.DeviceAdapterView;
import contract.DevicePresenterContract;
import contract.DialFaceModel;

/**
 * The device tab's presenter: the watch faces of the bound watch and its feature table, and under
 * the tab's names the jobs BluetoothDataPresenter does (QR parsing, device type by QR number, app
 * config, unbinding).
 */
public class DeviceAdapterPresenter extends BluetoothDataPresenter implements DeviceAdapterContract, DevicePresenterContract {

    public DeviceAdapterPresenter(DeviceAdapterView view) {
        super(view);
    }

    @Override
    public void loadWatchFaces() {
        requestDeviceList();
    }

    private void requestDeviceList() {
        String token = "";
        ServerUserInfo serverUserInfo = UserOperationManager.get().getServerUserInfo();
        if (serverUserInfo != null) {
            token = serverUserInfo.getToken();
        }
        String code = (String) SPUtils.getFileValue(context, "FIRMWARE_INFO", "FIRMWARE_CODE", "0");
        Flowable<BaseEntity> flowable = ((DialFaceModel) model).queryDialFaces(token, WatchBleManager.getInstance().getWatchType(), Integer.parseInt(code));
        // When the model returns null no request is made and the view gets no callback.
        if (flowable == null) {
            return;
        }
        this.addDisposable(flowable.compose(RxSchedulers.ioToMainTransformer())
                .subscribe(baseEntity -> handleDeviceResponse(baseEntity), throwable -> handleDeviceError(throwable)));
    }

    private void handleDeviceError(Throwable throwable) {
        if (view != null) {
            ((DeviceAdapterView) view).onDataEmpty();
        }
    }

    private void handleDeviceResponse(BaseEntity baseEntity) {
        int code = baseEntity.getCode();
        switch (code) {
            // 200 shows the list, 402 passes a "login_token_fail" EventMessage to EventBus.getDefault().post
            // with no view update, and other codes show the error state.
            case 200:
                ((DeviceAdapterView) view).onWatchFacesLoaded((List) baseEntity.getData());
                break;
            case 402:
                EventBus.getDefault().post(new EventMessage("login_token_fail"));
                break;
            default:
                ((DeviceAdapterView) view).onDataEmpty();
                break;
        }

    }

    @Override
    public DeviceAdapterData getDeviceAdapterData() {
        // Returns null unless a device is bound and both the watch type and the firmware code are
        // stored.
        Boolean isBindDevice = (Boolean) SPUtils.getValue(context, "bind_device", false);
        if (isBindDevice) {
            int screenType = (int) SPUtils.getValue(context, "WATCH", -1);
            // The default here is "-1", not the "0" used by requestDeviceList, so a missing code
            // is caught by the check below.
            int screenCode = Integer.parseInt((String) SPUtils.getFileValue(context, "FIRMWARE_INFO", "FIRMWARE_CODE", "-1"));
            if (screenType != -1 && screenCode != -1) {
                DeviceAdapterData deviceAdaptLits = ((DialFaceModel) model).getDeviceAdapter(screenType, screenCode);
                // The model's result is stored in UserOperationManager, even when it is null.
                UserOperationManager.get().setDeviceAdapterData(deviceAdaptLits);
                return deviceAdaptLits;
            }
        }

        return null;
    }

    @Override
    public void loadAppConfig() {
        refreshDevice();
    }

    @Override
    public void parseQrCode(String qrContent) {
        parseScannedQRCode(qrContent);
    }

    /** The answer comes back as the view's setHealthIndex(device plan). */
    @Override
    public void queryDeviceType(int qrNumber) {
        queryDevicePlan(qrNumber);
    }

    /** The day the watch was bound (the date text DateUtils.formatDate writes). */
    @Override
    public void reportBindTime(String bindTime) {
        SPUtils.put(context, "bind_time", bindTime);
    }

    /** The server unbind; the view hears showHealthError on success, showHealthBusy on failure. */
    @Override
    public void unbindDevice() {
        requestUnbindDevice();
    }

    @Override
    protected DialFaceModel createModel() {
        return new DialFaceService(context);
    }
}
