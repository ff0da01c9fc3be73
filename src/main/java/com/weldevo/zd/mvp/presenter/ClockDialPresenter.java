/*
 * Fetches clock dial groups, and the dials in a group, from the server and sorts each reply into
 * success, empty or fail callbacks on the view. Both requests read the token first and return
 * without any callback when it is empty. They then compose RxUtil.rxSchedulerHelper and register
 * through addCompositeDisposable. A failed response or an error means fail, a non-empty list means
 * success, and a zero-size list means empty.
 */
package com.weldevo.zd.mvp.presenter;

import android.text.TextUtils;

import com.weldevo.zd.base.BasePresenter;
import com.weldevo.zd.common.UserOperationManager;
import com.weldevo.zd.mvp.Contract.ClockDialContract;
import com.weldevo.zd.mvp.model.ClockDialModel;
import com.weldevo.zd.tool.RxUtil;

import java.util.List;

public class ClockDialPresenter extends BasePresenter<ClockDialContract.IClockDialModel, ClockDialContract.IClockDialView> implements ClockDialContract.IClockDialPresenter {
    public ClockDialPresenter(ClockDialContract.IClockDialView baseView) {
        super(baseView);
    }

    @Override // com.weldevo.zd.mvp.Contract.ClockDialContract.IClockDialPresenter
    public void getClockDialList(Long groupId) {
        String token = UserOperationManager.get().getToken();
        // A null or empty token ends the call silently; the view gets no fail callback.
        if (TextUtils.isEmpty(token)) {
            return;
        }
        addCompositeDisposable(((ClockDialContract.IClockDialModel) this.mModel).getClockDialList(token, groupId).compose(RxUtil.rxSchedulerHelper()).subscribe(baseEntity -> {
            if (!baseEntity.isSuccess()) {
                if (this.mRootView != null) {
                    ((ClockDialContract.IClockDialView) this.mRootView).onRequestClockDialFail();
                    return;
                }
                return;
            }
            // A null list calls nothing on the view. For example, a list of size 0 calls
            // onRequestClockDialEmpty, and a list of three items calls onRequestClockDialSuccess
            // with all three.
            List list = (List) baseEntity.getData();
            if (list != null && this.mRootView != null) {
                if (list.size() == 0) {
                    ((ClockDialContract.IClockDialView) this.mRootView).onRequestClockDialEmpty();
                } else {
                    ((ClockDialContract.IClockDialView) this.mRootView).onRequestClockDialSuccess(list);
                }
            }
        }, e -> {
            if (this.mRootView != null) {
                ((ClockDialContract.IClockDialView) this.mRootView).onRequestClockDialFail();
            }
        }));
    }

    @Override // com.weldevo.zd.mvp.Contract.ClockDialContract.IClockDialPresenter
    public void getClockDialGroupList() {
        String token = UserOperationManager.get().getToken();
        if (TextUtils.isEmpty(token)) {
            return;
        }
        addCompositeDisposable(((ClockDialContract.IClockDialModel) this.mModel).getClockDialGroupList(token).compose(RxUtil.rxSchedulerHelper()).subscribe(baseEntity -> {
            if (!baseEntity.isSuccess()) {
                if (this.mRootView != null) {
                    ((ClockDialContract.IClockDialView) this.mRootView).onRequestClockDialGroupFail();
                    return;
                }
                return;
            }
            // This uses the same split as the dial list: null data is ignored and size 0 means
            // empty.
            List list = (List) baseEntity.getData();
            if (list != null && this.mRootView != null) {
                if (list.size() == 0) {
                    ((ClockDialContract.IClockDialView) this.mRootView).onRequestClockDialGroupEmpty();
                } else {
                    ((ClockDialContract.IClockDialView) this.mRootView).onRequestClockDialGroupSuccess(list);
                }
            }
        }, e -> {
            if (this.mRootView != null) {
                ((ClockDialContract.IClockDialView) this.mRootView).onRequestClockDialGroupFail();
            }
        }));
    }

    @Override // com.weldevo.zd.base.BasePresenter
    protected ClockDialContract.IClockDialModel createModel() {
        return new ClockDialModel(this.mContext);
    }
}
