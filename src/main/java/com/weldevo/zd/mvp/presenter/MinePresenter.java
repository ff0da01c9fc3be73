/*
 * Asks the server whether a newer app version exists and reports the answer to the view.
 * checkUpdate reads the stored login token and the device language, passes them with the platform
 * name to the model's checkUpdate, and subscribes through RxUtil's scheduler helper, registering
 * the subscription with addCompositeDisposable.
 */
package com.weldevo.zd.mvp.presenter;

import com.weldevo.zd.common.UserOperationManager;
import com.weldevo.zd.http.BaseEntity;
import com.weldevo.zd.http.bean.ServerAppVersionBean;
import com.weldevo.zd.mvp.Contract.MineContract;
import com.weldevo.zd.mvp.model.MineModel;
import com.weldevo.zd.tool.RxUtil;
import com.weldevo.zd.tool.Utils;

/**
 * 文件描述：更多Presenter
 */
public class MinePresenter extends BluetoothDataPresenter<MineContract.IMineModel, MineContract.IMineView>
        implements MineContract.IMinePresenter {

    public MinePresenter(MineContract.IMineView rootView) {
        super(rootView);
    }

    @Override
    protected MineContract.IMineModel createModel() {
        return new MineModel(mContext);
    }

    @Override
    public void checkUpdate() {
        String token = UserOperationManager.get().getToken();
        String lang = Utils.getLanguage();
        // The second argument is passed as null. Token and language are read when checkUpdate is
        // called, so a later login or language change only takes effect on a new call.
        addCompositeDisposable(mModel.checkUpdate(token, null, "Android", lang, "1.2.2")
                .compose(RxUtil.<BaseEntity<ServerAppVersionBean>>rxSchedulerHelper())
                .subscribe(listBaseEntity -> {
                    // Success needs both isSuccess() and non-null data. A successful response with
                    // null data, a failed response and a thrown error all end in
                    // onResponseVersionFail, and nothing is delivered while mRootView is null.
                    if (listBaseEntity.isSuccess()) {
                        ServerAppVersionBean versionBean = listBaseEntity.getData();
                        if (versionBean != null && mRootView != null) {
                            mRootView.onResponseVersionSuccess(versionBean);
                        } else if (mRootView != null) {
                            mRootView.onResponseVersionFail();
                        }
                    } else if (mRootView != null) {
                        mRootView.onResponseVersionFail();
                    }

                }, throwable -> {
                    if (mRootView != null) {
                        mRootView.onResponseVersionFail();
                    }
                }));
    }
}
