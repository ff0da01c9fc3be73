/*
 * Uploads the stored count of banner clicks for the current device MAC to the server at most once
 * per day, and records the day of the last successful upload in shared preferences.
 */
package com.weldevo.zd.mvp.presenter;

import android.text.TextUtils;

import com.cylalia.lib_core.common.UserOperationManager;
import com.weldevo.zd.mvp.Contract.HealthContract;
import com.weldevo.zd.mvp.model.HealthModel;
import com.weldevo.zd.tool.DateUtils;
import com.cylalia.lib_core.tool.RxSchedulers;
import com.cylalia.lib_core.tool.SPUtils;

import io.reactivex.disposables.Disposable;

public class HealthPresenter extends BluetoothDataPresenter<HealthContract.IHealthModel, HealthContract.IHealthView> implements HealthContract.IHealthPresenter {

    public HealthPresenter(HealthContract.IHealthView rootView) {
        super(rootView);
    }

    @Override
    protected HealthContract.IHealthModel createModel() {
        return new HealthModel(mContext);
    }

    @Override
    public void uploadMacClicks() {
        String token = UserOperationManager.get().getToken();
        String mac = UserOperationManager.get().getMac();
        // Clicks are stored per MAC under the fixed prefix plus the MAC; a missing entry reads as
        // 0, and then nothing is uploaded.
        int clicks = SPUtils.getInt(mContext, "amz_banner_click" + mac, 0);
        if (!TextUtils.isEmpty(token) && !TextUtils.isEmpty(mac) && clicks != 0) {
            String upload_day = (String) SPUtils.get(mContext, "amz_banner_click_upload_day", "");
            String currentDay = DateUtils.getCurrentSDFTime("MMdd");
            // The saved day uses the MMdd pattern, for example "0315", and an upload runs only
            // when no day is saved or it differs from today.
            if (null == upload_day || "".equals(upload_day) || !upload_day.equals(currentDay)) {
                Disposable d = mModel.uploadMacClicks(token, mac, clicks)
                        .compose(RxSchedulers.applySchedulers())
                        .subscribe(entity -> {
                            if (entity.isSuccess()) {
                                // The day is saved only on success; the empty error handler leaves
                                // it unchanged, so the next call on the same day tries again.
                                SPUtils.put(mContext, "amz_banner_click_upload_day", currentDay);
                            }
                        }, e -> {
                        });
                addCompositeDisposable(d);
            }
        }
    }
}
