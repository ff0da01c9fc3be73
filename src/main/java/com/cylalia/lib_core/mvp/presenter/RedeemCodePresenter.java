/*
 * Submits a redeem code through a RedeemCodeService model, together with the login token, the
 * device mac and the current device's plan and number. A successful reply passes the redeem type
 * to the view. Failure codes 6001 to 6004 each show a matching string resource as a message. Other
 * failures and thrown errors pass their message to showError.
 */
package com.cylalia.lib_core.mvp.presenter;

import app.res.StringResourceIds;
import com.cylalia.lib_core.base.BasePresenter;

import com.cylalia.lib_core.bean.dao.DeviceAdapterData;
import com.cylalia.lib_core.common.UserOperationManager;
import com.cylalia.lib_core.http.BaseEntity;
import com.cylalia.lib_core.http.bean.RedeemCodeResult;
import com.cylalia.lib_core.tool.AppUtils;
import com.cylalia.lib_core.tool.RxSchedulers;

import contract.RedeemCodeModel;
import mvp.contract.RedeemCodeMvpPresenter;
import mvp.contract.RedeemCodeView;

import app.health.RedeemCodeService;

public class RedeemCodePresenter extends BasePresenter implements RedeemCodeMvpPresenter {

    public RedeemCodePresenter(RedeemCodeView v) {
        super(v);
    }


    private void handleRedeemResult(BaseEntity redeemResultBaseEntity) {

        // The code is read before the success check but only used on the failure branch.
        int code = redeemResultBaseEntity.getCode();
        if (redeemResultBaseEntity.isSuccess()){
            RedeemCodeResult result = (RedeemCodeResult) redeemResultBaseEntity.getData();
            // A successful reply with null data shows nothing.
            if (result != null){
                int redeemType = result.getRedeemType();
                if (view != null){
                    ((RedeemCodeView) view).showRedeemResult(redeemType);
                }
            }
        } else {
            // Each of 6001, 6002, 6003 and 6004 shows its own string through AppUtils.showMessage
            // without calling the view. For example, code 6002 shows app_redeem_error_code6002.
            // Any other code goes to showError with the server message.
            if (code == 6001){
                AppUtils.showMessage(AppUtils.getString(StringResourceIds.app_redeem_error_code6001));
            }else if (code == 6002){
                AppUtils.showMessage(AppUtils.getString(StringResourceIds.app_redeem_error_code6002));
            }else if (code == 6003){
                AppUtils.showMessage(AppUtils.getString(StringResourceIds.app_redeem_error_code6003));
            }else if (code == 6004){
                AppUtils.showMessage(AppUtils.getString(StringResourceIds.app_redeem_error_code6004));
            }else {
                if (view != null){
                    ((RedeemCodeView) view).showError(redeemResultBaseEntity.getMessage());
                }
            }


        }
    }

    private void handleRedeemError(Throwable throwable) {
        throwable.printStackTrace();
        if (view != null){
            ((RedeemCodeView) view).showError(throwable.getMessage());
        }
    }

    @Override
    public void redeemCode(String number) {
        String token = UserOperationManager.get().getToken();
        DeviceAdapterData deviceAdapterData = UserOperationManager.get().getDeviceAdapterData();
        String mac = UserOperationManager.get().getMac();
        // type and id stay 0 when no device data is stored, and are then sent as 0.
        int type = 0;
        int id = 0;
        if (deviceAdapterData != null){
            id = deviceAdapterData.getNumber();
            type = deviceAdapterData.getDevicePlan();
        }
        addSubscription(((RedeemCodeModel) model).postRedeemCode(token,type,id,mac,number)
                .compose(RxSchedulers.ioToMainTransformer())
                .subscribe(entity -> handleRedeemResult(entity),
                        throwable -> handleRedeemError(throwable)));
    }

    @Override
    protected RedeemCodeModel createModel() {
        return new RedeemCodeService(context);
    }

}
