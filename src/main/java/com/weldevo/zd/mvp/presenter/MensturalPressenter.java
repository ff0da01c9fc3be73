/*
 * Fetches and updates the user's menstrual history on the server using the current login token,
 * and reports each result to the view. It extends BasePresenter directly rather than
 * BluetoothDataPresenter, and both calls add their Disposable to the presenter's composite.
 */
package com.weldevo.zd.mvp.presenter;

import com.weldevo.zd.base.BasePresenter;
import com.weldevo.zd.bean.health.UpdateMensturalBean;
import com.cylalia.lib_core.common.UserOperationManager;
import com.weldevo.zd.mvp.Contract.MensturalContract;
import com.weldevo.zd.mvp.model.MensturalModel;
import com.cylalia.lib_core.tool.RxSchedulers;

import io.reactivex.disposables.Disposable;

import java.util.List;

public class MensturalPressenter extends BasePresenter<MensturalContract.IMensturalModel, MensturalContract.IMensturalView> implements MensturalContract.IMensturalPresenter {

    public MensturalPressenter(MensturalContract.IMensturalView rootView) {
        super(rootView);
    }

    @Override
    protected MensturalContract.IMensturalModel createModel() {
        return new MensturalModel(mContext);
    }

    @Override
    public void getMensturalHistory() {
        // The token is read again on each call, so a change of login takes effect at once.
        String token = UserOperationManager.get().getToken();
        Disposable d = mModel.getMensturalHistory(token)
                .compose(RxSchedulers.applySchedulers())
                .subscribe(entity -> {
                    if (entity.isSuccess()) {
                        // The data is passed on as a raw List, and its element type is not checked
                        // here.
                        List beanList = entity.getData();
                        mRootView.onGetMensturalSuccess(beanList);
                    } else {
                        mRootView.onGetMensturalFail();
                    }
                }, e -> mRootView.onGetMensturalFail());
        addCompositeDisposable(d);
    }

    @Override
    public void updateMensturalHistory(UpdateMensturalBean updateMensturalBean) {
        String token = UserOperationManager.get().getToken();
        Disposable d = mModel.updateMensturalHistory(token, updateMensturalBean)
                .compose(RxSchedulers.applySchedulers())
                .subscribe(entity -> {
                    if (entity.isSuccess()) {
                        // The view learns only whether the update worked; no returned data is
                        // passed on.
                        mRootView.onSetSuccess();
                    } else {
                        mRootView.onSetFail();
                    }
                }, e -> mRootView.onSetFail());
        addCompositeDisposable(d);
    }
}
