/*
 * Sends and checks an e-mail verification code for the signed-in user. getCode and verifyCode read
 * session values from UserOperationManager and fail at once through the matching helper when those
 * are missing; otherwise they call the model. After a successful verifyCode, the verified address
 * is written into the cached ServerUserInfo. That object is stored back in UserOperationManager
 * and saved as JSON through SPUtils under the key "user_info".
 */
package com.weldevo.zd.mvp.presenter;

import com.google.gson.Gson;
import com.weldevo.zd.base.BasePresenter;
import com.cylalia.lib_core.common.UserOperationManager;
import com.cylalia.lib_core.http.bean.ServerUserInfo;
import com.weldevo.zd.mvp.Contract.AmazonEmailContract;
import com.weldevo.zd.mvp.model.AmazonEmailModel;
import com.cylalia.lib_core.tool.RxSchedulers;
import com.cylalia.lib_core.tool.SPUtils;

public class AmazonEmailPresenter extends BasePresenter<AmazonEmailContract.IAmazonEmailModel, AmazonEmailContract.IAmazonEmailView> implements AmazonEmailContract.IAmazonEmailPresenter {
    public AmazonEmailPresenter(AmazonEmailContract.IAmazonEmailView baseView) {
        super(baseView);
    }

    @Override // com.weldevo.zd.base.BasePresenter
    protected AmazonEmailContract.IAmazonEmailModel createModel() {
        return new AmazonEmailModel(this.mContext);
    }

    @Override // com.weldevo.zd.mvp.Contract.AmazonEmailContract.IAmazonEmailPresenter
    public void getCode(String email) {
        long uid = UserOperationManager.get().getUid();
        String mac = UserOperationManager.get().getMac();
        String token = UserOperationManager.get().getToken();
        long amazonShopId = UserOperationManager.get().getAmazonShopId();
        long amazonMerchantId = UserOperationManager.get().getAmazonMerchantId();
        // No request is sent unless both Amazon ids differ from -1, uid is non-zero, and token and
        // mac are non-empty. Any missing value reports getCodeFail immediately.
        if (amazonShopId == -1 || amazonMerchantId == -1 || uid == 0 || token == null || "".equals(token) || mac == null || "".equals(mac)) {
            getCodeFail();
            return;
        }
        // A success with no view goes to getCodeFail, which checks the view itself, so that case
        // ends silently.
        addCompositeDisposable(((AmazonEmailContract.IAmazonEmailModel) this.mModel).getCode(token, amazonMerchantId, amazonShopId, uid, mac, email).compose(RxSchedulers.applySchedulers()).subscribe(baseEntity -> {
            if (!baseEntity.isSuccess()) {
                getCodeFail();
            } else if (this.mRootView != null) {
                ((AmazonEmailContract.IAmazonEmailView) this.mRootView).getCodeSuccess();
            } else {
                getCodeFail();
            }
        }, e -> getCodeFail()));
    }

    /**
     * Both fail helpers only forward to the view and do nothing when it is null.
     */
    private void getCodeFail() {
        if (this.mRootView != null) {
            ((AmazonEmailContract.IAmazonEmailView) this.mRootView).getCodeFail();
        }
    }

    private void verifyCodeFail() {
        if (this.mRootView != null) {
            ((AmazonEmailContract.IAmazonEmailView) this.mRootView).verifyCodeFail();
        }
    }

    @Override // com.weldevo.zd.mvp.Contract.AmazonEmailContract.IAmazonEmailPresenter
    public void verifyCode(final String email, String code) {
        long uid = UserOperationManager.get().getUid();
        String token = UserOperationManager.get().getToken();
        // Only uid and token are checked here; verification does not send the Amazon ids or mac.
        if (uid == 0 || token == null || "".equals(token)) {
            verifyCodeFail();
            return;
        }
        // This is read before the request is sent, and the success branch updates this same
        // reference.
        final ServerUserInfo serverUserInfo = UserOperationManager.get().getServerUserInfo();
        addCompositeDisposable(((AmazonEmailContract.IAmazonEmailModel) this.mModel).verifyCode(token, email, code).compose(RxSchedulers.applySchedulers()).subscribe(baseEntity -> {
            if (!baseEntity.isSuccess()) {
                verifyCodeFail();
            } else if (this.mRootView != null) {
                // Store the verified e-mail in the cached user info
                serverUserInfo.setEmail(email);
                UserOperationManager.get().setServerUserInfo(serverUserInfo);
                // Persisting the object as Gson JSON keeps the e-mail change beyond the value held
                // in UserOperationManager.
                SPUtils.put(this.mContext, "user_info", new Gson().toJson(serverUserInfo));
                ((AmazonEmailContract.IAmazonEmailView) this.mRootView).verifyCodeSuccess();
            } else {
                verifyCodeFail();
            }
        }, e -> verifyCodeFail()));
    }
}
