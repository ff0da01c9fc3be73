/*
 * Adds a once-a-day upload of a stored banner click count to the Bluetooth data presenter, and
 * passes each Health tab card load straight to an inherited query method. The upload reads the
 * token and MAC from UserOperationManager, the click count from SPUtils under a key that ends in
 * the MAC, and the day of the last upload from SPUtils. Only a successful server reply writes that
 * day back, so a failed or rejected upload is sent again on the next call that day.
 */
package com.cylalia.lib_core.mvp.presenter;

import android.text.TextUtils;

import com.cylalia.lib_core.common.UserOperationManager;
import com.cylalia.lib_core.http.BaseEntity;
import com.cylalia.lib_core.tool.DateUtils;
import com.cylalia.lib_core.tool.RxSchedulers;
import com.cylalia.lib_core.tool.SPUtils;

import com.cylalia.lib_core.bean.dao.GlucoseData;

import mvp.contract.BannerApi2;
import mvp.contract.BannerModel;
import mvp.contract.BannerView;

import app.health.MacClickService;

public class BannerClickPresenter extends BluetoothDataPresenter implements BannerApi2 {

    public BannerClickPresenter(BannerView view) {
        super(view);
    }

    @Override
    protected BannerModel createModel() {
        return new MacClickService(context);
    }

    @Override
    public void uploadBannerClick() {
        String token = UserOperationManager.get().getToken();
        String mac = UserOperationManager.get().getMac();
        // The key joins a fixed prefix with the MAC, so each device keeps its own count; the
        // default 0 is used when nothing is stored, and a count of 0 skips the upload.
        int count = SPUtils.getInt(context, "amz_banner_click" + mac, 0);
        if (!TextUtils.isEmpty(token) && !TextUtils.isEmpty(mac) && count != 0) {
            String d = (String) SPUtils.getString(context, "amz_banner_click_upload_day", "");
            // Four digits of month and day. The upload runs when the stored day is null, empty or
            // different, so after a successful upload, later calls on the same day send nothing.
            String newDay = DateUtils.formatCurrentDate("MMdd");
            if (d == null || "".equals(d) || !d.equals(newDay)) {
                // The cast relies on createModel having returned a BannerModel, here the
                // MacClickService.
                addDisposable(((BannerModel) model).uploadMacClicks(token, mac, count)
                        .compose(RxSchedulers.ioToMainTransformer())
                        .subscribe((ret) -> {
                            saveBannerClickDay(newDay, ret);
                        }, BannerClickPresenter::ignoreError));
            }
        }
    }

    // The cards' data: the queries and displays of BluetoothDataPresenter under the names the
    // Health tab calls them by.

    @Override
    public void loadStep(String date) {
        loadDailyStep(date);
    }

    @Override
    public void loadSleep() {
        loadLatestSleep();
    }

    @Override
    public void loadHeart(int type) {
        loadLatestHeart(type);
    }

    @Override
    public void loadBlood(int type) {
        loadBloodData(type);
    }

    @Override
    public void loadOxygen(int type) {
        loadLatestOxygen(type);
    }

    @Override
    public void loadGlucose(int type) {
        loadLatestGlucose(type);
    }

    @Override
    public void loadTemperature(String date) {
        loadTemperatureData(date);
    }

    @Override
    public void loadEcg() {
        loadEcgReports();
    }

    @Override
    public void loadMenstrual(String start, String end) {
        queryMenstrualBetween(start, end);
    }

    /**
     * Reloads the latest sport detail through the base presenter; no field of this class is
     * touched.
     */
    @Override
    public void resetState() {
        loadLatestSportDetail();
    }

    @Override
    public void saveGlucose(GlucoseData glucoseData, int type) {
        showGlucose(glucoseData, type);
    }

    /**
     * Errors from the click upload are dropped, so the day is not saved and the view is not told.
     */
    private static void ignoreError(Throwable error) {
    }

    /**
     * Only a successful reply stores the day; any other result keeps the old day, so the next call
     * uploads again.
     */
    private void saveBannerClickDay(String day, BaseEntity ret) {
        if (ret.isSuccess()) {
            SPUtils.putString(context, "amz_banner_click_upload_day", day);
        }
    }
}
