/*
 * Saves, lists, filters and deletes QR codes through a QrCodeApi model backed by QrCodeRepository.
 * The two save paths build a QRCodeData stamped with the current user id as mid. Saves, the filter
 * call and the delete call go to the model directly without subscribing to anything. The two load
 * paths query the model asynchronously and show a code only when the reply holds exactly one
 * entry. An empty list, several entries, null or a stream error all end in onRequestQRCodeFail.
 */
package com.cylalia.lib_core.mvp.presenter;

import com.cylalia.lib_core.bean.dao.QRCodeData;
import com.cylalia.lib_core.common.UserOperationManager;
import com.cylalia.lib_core.tool.RxSchedulers;

import java.util.List;

import app.health.QrCodeRepository;

import mvp.contract.QRCodePresenter;
import mvp.contract.QRCodeView;
import mvp.contract.QrCodeApi;

public class QRCodePresenterImpl extends BluetoothDataPresenter  implements QRCodePresenter {
    public QRCodePresenterImpl(QRCodeView view) {
        super(view);
    }

    @Override
    protected QrCodeApi createModel() {
        return new QrCodeRepository(context);
    }

    // 设置二维码数据过滤条件
    @Override
    public void setQrCodeFilter(int mid, int dataId) {
        ((QrCodeApi) model).setFilter(mid, dataId);
    }

    // 保存二维码
    @Override
    public void saveQrCode(String qrCodeText, int category, int appId, String qrCodeName) {
        // appId is stored as the index, category as the type and qrCodeName as the remark; the
        // category field is not set here.
        int userId = UserOperationManager.get().getUid();
        QRCodeData qrCodeData = new QRCodeData();
        qrCodeData.setMid(userId);
        qrCodeData.setIndex(appId);
        qrCodeData.setType(category);
        qrCodeData.setQrCodeText(qrCodeText);
        qrCodeData.setRemark(qrCodeName);
        ((QrCodeApi) model).saveQRCode(qrCodeData);
    }

    // 加载二维码列表
    @Override
    public void loadQrCodes(int categoryId) {
        addDisposable(((QrCodeApi) model).queryQrCodes(categoryId)
            .compose(RxSchedulers.ioToMainTransformer())
            .subscribe(this::onQrCodesLoaded, this::onQrCodesError));
    }

    // 删除二维码
    @Override
    public void deleteQrCode(int type) {
        ((QrCodeApi) model).deleteQrCode(type);
    }

    // 加载特定类型的二维码
    @Override
    public void loadQrCodesByType(int type, int id) {
        // Queries by type and id. The reply goes to the by-type callbacks, which apply the same
        // one-entry rule as loadQrCodes.
        addDisposable(((QrCodeApi) model).queryQrCodesByCategory(type, id)
            .compose(RxSchedulers.ioToMainTransformer())
            .subscribe(this::onQrCodesByTypeLoaded, this::onQrCodesByTypeError));
    }

    // 保存二维码并指定类型和ID
    @Override
    public void saveQrCodeWithCategory(String qrCodeText, int type, int id) {
        // Unlike saveQrCode, this sets the category field from id and leaves index and remark
        // unset.
        int userId = UserOperationManager.get().getUid();
        QRCodeData qrCodeData = new QRCodeData();
        qrCodeData.setMid(userId);
        qrCodeData.setType(type);
        qrCodeData.setCategory(id);
        qrCodeData.setQrCodeText(qrCodeText);
        ((QrCodeApi) model).saveQRCode(qrCodeData);
    }

    private void onQrCodesLoaded(List<QRCodeData> qrCodeList) {
        if (view != null) {
            // Exactly one entry is required. For example, a reply holding two codes shows the
            // failure state rather than the first code.
            if (qrCodeList != null && qrCodeList.size() == 1) {
                // 显示第一个二维码
                ((QRCodeView) view).onRequestQRCodeSuccess(qrCodeList.get(0));
            } else {
                ((QRCodeView) view).onRequestQRCodeFail(); // 显示空或提示信息
            }
        }
    }

    private void onQrCodesError(Throwable throwable) {
        if (view != null) {
            ((QRCodeView) view).onRequestQRCodeFail(); // 显示错误时的空或提示信息
        }
    }

    private void onQrCodesByTypeLoaded(List<QRCodeData> qrCodeList) {
        if (view != null) {
            // Uses the same exactly-one-entry rule as onQrCodesLoaded.
            if (qrCodeList != null && qrCodeList.size() == 1) {
                // 显示特定类型的二维码
                ((QRCodeView) view).onRequestQRCodeSuccess(qrCodeList.get(0));
            } else {
                ((QRCodeView) view).onRequestQRCodeFail(); // 显示空或提示信息
            }
        }
    }

    private void onQrCodesByTypeError(Throwable throwable) {
        if (view != null) {
            ((QRCodeView) view).onRequestQRCodeFail(); // 显示错误时的空或提示信息
        }
    }

}
