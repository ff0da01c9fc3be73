/*
 * Drives two account email steps and reports each outcome to an AccountView. The bind method reads
 * the session's uid, mac, token, shop id and merchant id from UserOperationManager and asks the
 * model to send an email code. updateEmail sends the email and code back for verification; on
 * success the cached ServerUserInfo gets the new email, goes back into UserOperationManager and is
 * written as JSON to SPUtils under KEY_SERVER_USER_INFO, so the in-memory and stored copies match.
 * Bind problems end in onFailure and update problems in onNetworkError, and each view callback
 * first checks that view is not null.
 */
package com.cylalia.lib_core.mvp.presenter;

import app.health.AmazonEmailService;
import com.google.gson.Gson;
import com.cylalia.lib_core.common.UserOperationManager;
import com.cylalia.lib_core.http.BaseEntity;
import com.cylalia.lib_core.http.bean.ServerUserInfo;
import com.cylalia.lib_core.tool.RxSchedulers;
import com.cylalia.lib_core.tool.SPUtils;

import com.cylalia.lib_core.base.BasePresenter;

import mvp.contract.AccountContract;
import mvp.contract.AccountModel;
import mvp.contract.AccountView;

public class AccountPresenter extends BasePresenter implements AccountContract {
    public AccountPresenter(AccountView view) {
        super(view);
    }

    @Override
    protected AccountModel createModel() {
        // Each request below casts the inherited model field to AccountModel, the type built here
        // from the inherited context.
        return new AmazonEmailService(context);
    }

    @Override
    public void bindAmazonAccount(String email) {
        long uid = UserOperationManager.get().getUid();
        String macId = UserOperationManager.get().getMac();
        String token = UserOperationManager.get().getToken();
        long shopId = UserOperationManager.get().getAmazonShopId();
        long merchantId = UserOperationManager.get().getAmazonMerchantId();
        // A shop or merchant id of -1, a uid of 0, or a null or empty token or mac ends the call
        // with onFailure before any request is made; for example, a session with uid 0 never
        // reaches the model.
        if (shopId == -1 || merchantId == -1 || uid == 0 || token == null || "".equals(token) || macId == null || "".equals(macId)) {
            showFailure();
            return;
        }
        addSubscription(((AccountModel) model).requestAmazonEmailCode(token, merchantId, shopId, uid, macId, email)
                .compose(RxSchedulers.ioToMainTransformer())
                .subscribe(this::handleBindResponse, this::handleBindError)
        );
    }

    @Override
    public void updateEmail(String email, String code) {
        long uid = UserOperationManager.get().getUid();
        String token = UserOperationManager.get().getToken();
        // Only uid and token are checked here, and a missing one reports onNetworkError, not
        // onFailure as in the bind flow.
        if (uid == 0 || token == null || "".equals(token)) {
            showNetworkError();
            return;
        }
        // The user info is read before the request and captured by the lambda, so the success
        // handler edits this object rather than whatever is cached when the reply arrives.
        ServerUserInfo oldUserInfo = UserOperationManager.get().getServerUserInfo();
        addSubscription(((AccountModel) model).verifyAmazonEmailCode(token, email, code)
                .compose(RxSchedulers.ioToMainTransformer())
                .subscribe(emailBaseEntity -> handleEmailUpdateResponse(oldUserInfo, email, emailBaseEntity), this::handleFailure)
        );
    }

    private void handleEmailUpdateResponse(ServerUserInfo oldUserInfo, String email, BaseEntity emailBaseEntity) {
        if (emailBaseEntity.isSuccess()) {
            if (view != null) {
                // The email is set first so that both the manager and the JSON saved to SPUtils
                // carry the new value.
                oldUserInfo.setEmail(email);
                UserOperationManager.get().setServerUserInfo(oldUserInfo);
                SPUtils.put(context, SPUtils.KEY_SERVER_USER_INFO, new Gson().toJson(oldUserInfo));
                ((AccountView) view).onEmailUpdated();
            } else {
                showNetworkError();
            }
        } else {
            showNetworkError();
        }
    }


    private void handleFailure(Throwable throwable) {
        showNetworkError();
    }

    private void handleBindResponse(BaseEntity baseEntity) {
        if (baseEntity.isSuccess()) {
            if (view != null) {
                ((AccountView) view).onBindSuccess();
            } else {
                showFailure();
            }
        } else {
            showFailure();
        }
    }

    private void handleBindError(Throwable throwable) {
        showFailure();
    }

    private void showFailure() {
        if (view != null) {
            ((AccountView) view).onFailure();
        }
    }

    private void showNetworkError() {
        if (view != null) {
            ((AccountView) view).onNetworkError();
        }
    }
}
