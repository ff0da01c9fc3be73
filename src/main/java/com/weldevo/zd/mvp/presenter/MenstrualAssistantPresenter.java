/*
 * Reads menstrual data for a start and end day from the model through an RxJava Flowable and hands
 * any result to the view; failures produce no callback.
 */
package com.weldevo.zd.mvp.presenter;

import com.weldevo.zd.mvp.Contract.MenstrualAssistantContract;
import com.weldevo.zd.mvp.model.MenstrualAssistantModel;
import com.cylalia.lib_core.tool.RxSchedulers;

import io.reactivex.Flowable;
import io.reactivex.disposables.Disposable;

public class MenstrualAssistantPresenter extends BluetoothDataPresenter<MenstrualAssistantContract.IMenstrualAssistantModel, MenstrualAssistantContract.IMenstrualAssistantView> implements MenstrualAssistantContract.IMenstrualAssistantPresenter {

    public MenstrualAssistantPresenter(MenstrualAssistantContract.IMenstrualAssistantView rootView) {
        super(rootView);
    }

    @Override
    protected MenstrualAssistantContract.IMenstrualAssistantModel createModel() {
        return new MenstrualAssistantModel(mContext);
    }

    @Override
    public void requestMenstrualData(String startDay, String endDay) {
        // The model call sits inside fromCallable, so it runs when subscribed, under the
        // schedulers that applySchedulers applies.
        Disposable d = Flowable.fromCallable(() -> mModel.getMenstrualData(startDay, endDay))
                .compose(RxSchedulers.applySchedulers())
                .subscribe(response -> {
                    // A null from the model becomes an error in RxJava 2 and, like every other
                    // error, is dropped by the empty handler below.
                    if (response != null && mRootView != null) {
                        mRootView.onResponseMenstrualData(response);
                    }
                }, e -> {
                });
        addCompositeDisposable(d);
    }
}
