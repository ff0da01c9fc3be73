package com.cylalia.lib_core.mvp.presenter;

import org.greenrobot.eventbus.EventBus;

import android.text.TextUtils;
import com.google.gson.Gson;
import com.cylalia.lib_core.bean.dao.BloodData;
import com.cylalia.lib_core.bean.dao.DeviceAdapterData;
import com.cylalia.lib_core.bean.dao.GlucoseData;
import com.cylalia.lib_core.bean.dao.HeartData;
import com.cylalia.lib_core.bean.dao.HeartDetailData;
import com.cylalia.lib_core.bean.dao.OxygenData;
import com.cylalia.lib_core.bean.dao.OxygenDetailData;
import com.cylalia.lib_core.bean.dao.QRCodeData;
import com.cylalia.lib_core.bean.dao.SleepData;
import com.cylalia.lib_core.bean.dao.SportDetailData;
import com.cylalia.lib_core.bean.ext.QRCodeSetting;
import com.cylalia.lib_core.common.UserOperationManager;
import com.cylalia.lib_core.common.EventMessage;
import com.cylalia.lib_core.http.BaseEntity;
import com.cylalia.lib_core.http.bean.MyQRCodeResp;
import com.cylalia.lib_core.http.bean.ServerHeartBean;
import com.cylalia.lib_core.http.bean.ServerOxygenBean;
import com.cylalia.lib_core.http.bean.ServerUserInfo;
import com.cylalia.lib_core.tool.AppConfig;
import com.cylalia.lib_core.tool.SPUtils;
import com.cylalia.lib_core.tool.LogUtils;
import com.cylalia.lib_core.tool.DateUtils;

import com.cylalia.lib_core.base.BasePresenter;

import ee.b_2;

import io.reactivex.Flowable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import mvp.contract.DataRepositoryView;
import mvp.contract.DeviceControlView;
import mvp.contract.HealthDataView;

/**
 * Presenter for health data results. The view is always used as HealthDataView and the repository
 * as DataRepositoryView. The view is null-checked before most calls because it may be detached
 * when a result arrives.
 */
public abstract class BluetoothDataPresenter extends BasePresenter implements DeviceControlView {
    private static final String TAG = "BluetoothDataPresenter";
    int retryCount = 0;

    private int counter = 0;

    /**
     * On success every record in the sent list is flagged uploaded and written back through
     * saveWeightList. On failure the flags stay unset.
     */
    private void onSleepUploaded(List remoteList, BaseEntity responseEntity) {
        LogUtils.info(TAG,"upload sleep " + responseEntity.isSuccess());
        if (responseEntity.isSuccess()) {
            for (SleepData sleepData : (List<SleepData>)remoteList) {
                sleepData.setUpload(true);
            }
            DataRepositoryView dataRepositoryView = (DataRepositoryView) dataRepository;
            dataRepositoryView.saveWeightList(remoteList);
        }
    }

    private static void logSleepUploadError(Throwable t) {
        LogUtils.info(TAG,"upload sleep " + t.getMessage());
    }

    /**
     * A null entity is handled the same as a failed one.
     */
    private void onWeightListResult(BaseEntity entity) {
        if (entity != null && entity.isSuccess()) {
            if (view != null) {
                HealthDataView hospitalDataView = (HealthDataView) view;
                hospitalDataView.showHealthPair((List) entity.getData());
            }
        } else {
            LogUtils.info(TAG,"weight is null");
            if (view != null) {
                ((HealthDataView) view).showHealthLoading();
            }
        }
    }

    private void onWeightError(Throwable t) {
        LogUtils.info(TAG,"get banner exception");
        if (view != null) {
            ((HealthDataView) view).showHealthLoading();
        }
    }

    private void onWeightResult(BaseEntity entity) {
        if (entity != null && entity.isSuccess()) {
            if (view != null) {
                HealthDataView hospitalDataView = (HealthDataView) view;
                hospitalDataView.showHealthBatch((List) entity.getData());
            }
        } else {
            LogUtils.info(TAG,"weight is null");
            if (view != null) {
                ((HealthDataView) view).showHealthCount();
            }
        }
    }

    private void onBannerError2(Throwable t) {
        LogUtils.info(TAG,"get banner exception");
        if (view != null) {
            ((HealthDataView) view).showHealthCount();
        }
    }

    /**
     * On success the sent oxygen records are flagged uploaded and saved; a failure leaves them
     * unflagged.
     */
    private void onUploadOxygenResult(List remoteList, BaseEntity responseEntity) {
        if (responseEntity.isSuccess()) {
            for (OxygenData oxygenData : (List<OxygenData>)remoteList) {
                oxygenData.setUpload(true);
            }
            DataRepositoryView dataRepositoryView = (DataRepositoryView) dataRepository;
            dataRepositoryView.saveAllData(remoteList);
        }
    }

    /**
     * Errors are dropped without logging or any view update.
     */
    private static void ignoreError2(Throwable t) {

    }

    /**
     * Errors are dropped without logging or any view update.
     */
    private static void ignoreError(Throwable t) {

    }

    private void onListResult(BaseEntity result) {
        if (result != null && result.isSuccess()) {
            if (view != null) {
                HealthDataView hospitalDataView = (HealthDataView) view;
                hospitalDataView.showHealthGrid((List) result.getData());
            }
        } else {
            if (view != null) {
                ((HealthDataView) view).showHealthPrevious();
            }
        }
    }

    private void onListLoadError(Throwable throwable) {
        if (view != null) {
            ((HealthDataView) view).showHealthPrevious();
        }
    }

    private void saveLocalList(List itemList) {
        DataRepositoryView dataRepositoryView = (DataRepositoryView) dataRepository;
        dataRepositoryView.saveLabelList(itemList);
    }

    private void onEmptyListError(Throwable throwable) {
        if (view != null) {
            ((HealthDataView) view).showHealthNext();
        }
    }

    /**
     * Elements must be Comparable. A null or empty list shows the next state instead.
     */
    private void sortAndShowList(List table) {
        if (table != null && table.size() > 0) {
            Collections.sort(table);
            if (view != null) {
                ((HealthDataView) view).showHealthMore(table);
            }
        } else {
            if (view != null) {
                ((HealthDataView) view).showHealthNext();
            }
        }
    }

    private void onListFetchError(Throwable throwable) {
        if (view != null) {
            ((HealthDataView) view).showHealthNext();
        }
    }

    private void onBloodError(Throwable h) {
        if (view != null) {
            ((HealthDataView) view).showHealthLoaded();
        }
    }

    private void onMenstrualError2(Throwable h) {
        LogUtils.debug(TAG,"requestMenstrual is null ");
        ((HealthDataView) view).showHealthWaiting();

    }

    private void showMenstrualData(List dataList) {
        if (dataList != null) {
            if (view != null) {
                LogUtils.debug(TAG,"requestMenstrual not null ");
                ((HealthDataView) view).showHealthSet(dataList);
            }
        } else {
            LogUtils.debug(TAG,"requestMenstrual is null ");
            ((HealthDataView) view).showHealthWaiting();
        }
    }

    private void onDiscoverError(Throwable t) {
        LogUtils.info(TAG,"request discover fail");
        // The updating flag is cleared on failure so it does not stay set, and the view receives
        // null.
        AppConfig.isUpdating = false;
        if (view != null) {
            ((HealthDataView) view).showAppConfig(null);
        }
    }

    /**
     * Only the first entry is saved, tagged with userId, and the value returned by the save is
     * what gets shown. An empty list shows the loaded state instead.
     */
    private void showBloodData(int userId, List<BloodData> bloodDataList) {
        if(bloodDataList != null && bloodDataList.size() > 0) {
            if (view != null) {
                DataRepositoryView dataRepositoryView = (DataRepositoryView) dataRepository;
                ((HealthDataView) view).showBloodData(dataRepositoryView.saveBloodData(bloodDataList.get(0), userId));
            }
        } else {
            if (view != null) {
                ((HealthDataView) view).showHealthLoaded();
            }
        }
    }

    /**
     * On success the sent sport details are flagged uploaded and saved; a failure leaves them
     * unflagged.
     */
    private void onSportUploaded(List remoteList, BaseEntity responseEntity) {
        if (responseEntity.isSuccess()) {
            for (SportDetailData sportDetailData : (List<SportDetailData>)remoteList) {
                sportDetailData.setUpload(true);
            }
            DataRepositoryView dataRepositoryView = (DataRepositoryView) dataRepository;
            dataRepositoryView.saveSportList(remoteList);
        }
    }

    /**
     * pendingList must not be null. The sent items are added to allList so the success handler can
     * flag exactly those. retryCount only grows and is only logged. With nothing to send or no
     * token, an empty BaseEntity is emitted and the repository is not called.
     */
    private b_2 requestSportUpload(List allList, List pendingList) {
        String token = UserOperationManager.get().getToken();
        if (pendingList.size() > 0 && !TextUtils.isEmpty(token)) {
            allList.addAll(pendingList);
            retryCount++;
            LogUtils.debug("SportUpload", "count:" + retryCount + ",sportDetailDataList:" + pendingList);
            return ((DataRepositoryView) dataRepository).uploadSportDetails(token, pendingList);
        }
        return Flowable.just(new BaseEntity());
    }

    /**
     * Same contract as the sport upload, except that a null list is accepted and treated as empty.
     */
    private b_2 requestUpload(List allList, List pendingList) {
        String token = UserOperationManager.get().getToken();
        if (pendingList != null && pendingList.size() > 0 && !TextUtils.isEmpty(token)) {
            allList.addAll(pendingList);
            return ((DataRepositoryView) dataRepository).uploadData(token, pendingList);
        }
        return Flowable.just(new BaseEntity());
    }

    /**
     * Only the last item in the list is posted. A null or empty list posts nothing.
     */
    private static void postGlucoseEvent(List<GlucoseData> list) {
        if (list != null && list.size() > 0) {
            GlucoseData lastData = list.get(list.size() - 1);
            EventBus.getDefault().post(new EventMessage("receive_response_glucose_data", lastData));
        }
    }

    private static void postHeartEvent(List<HeartData> list) {
        if (list != null && list.size() > 0) {
            HeartData lastData = list.get(list.size() - 1);
            EventBus.getDefault().post(new EventMessage("receive_response_heart_data", lastData));
        }
    }

    /**
     * A successful response without data saves nothing and posts no event. Only a failed response
     * posts receive_qrcode_fail.
     */
    private void onQRCodeResult(int mid, int index, int type, String qrCodeText, String remark, BaseEntity entity) {
        if (entity.isSuccess()) {
            MyQRCodeResp resp = (MyQRCodeResp) entity.getData();
            if (resp != null) {
                QRCodeData qrCodeData = new QRCodeData(resp);
                qrCodeData.setMid(mid);
                qrCodeData.setIndex(index);
                qrCodeData.setType(type);
                qrCodeData.setQrCodeText(qrCodeText);
                qrCodeData.setRemark(remark);
                ((DataRepositoryView) dataRepository).saveQRCodeData(qrCodeData);
                EventBus.getDefault().post(new EventMessage("receive_qrcode_success", qrCodeData));
            }
        } else {
            EventBus.getDefault().post(new EventMessage("receive_qrcode_fail"));
        }
    }

    private static void onQRCodeError(Throwable throwable) {
        throwable.printStackTrace();
        EventBus.getDefault().post(new EventMessage("receive_qrcode_fail"));
    }

    /**
     * Keeps only codes whose type appears in the user's QR setting list, using the position in
     * that list as the index before sorting. With no setting or an empty one, showHealthMore still
     * receives an empty list rather than showHealthNext being called.
     */
    private void filterQrCodeList(List<QRCodeData> list) {
        if (list != null && list.size() > 0) {
            int index;
            QRCodeSetting setting =  UserOperationManager.get().getQRCodeSetting();
            List<QRCodeData> dataList = new ArrayList<>();
            for (int i = 0; i < list.size(); i++) {
                QRCodeData qrCodeData = list.get(i);
                if (setting != null && setting.getList() != null &&
                        setting.getList().size() > 0
                ) {
                    index = setting.getList().indexOf(qrCodeData.getType());
                    if (index >= 0) {
                        qrCodeData.setIndex(index);
                        dataList.add(qrCodeData);
                    }
                }
            }

            Collections.sort(dataList);
            if (view != null) {
                ((HealthDataView) view).showHealthMore(dataList);
            }
        } else {
            if (view != null) {
                ((HealthDataView) view).showHealthNext();
            }
        }
    }

    private void handleDevicePlanResponse(BaseEntity entity) {

        if (entity.isSuccess()) {
            DeviceAdapterData responseData = (DeviceAdapterData) entity.getData();
            if (view != null) {
                ((HealthDataView) view).setHealthIndex(responseData.getDevicePlan());
            }
        } else {
            // Code 402 posts login_token_fail; other failures are silent.
            if (entity.getCode() == 402) {
                EventBus.getDefault().post(new EventMessage("login_token_fail"));
            }
        }
    }

    private void handleUserInfoResponse(BaseEntity entity) {

        if (entity.isSuccess()) {

            ServerUserInfo serverUserInfo = (ServerUserInfo) entity.getData();
            ServerUserInfo user = UserOperationManager.get().getServerUserInfo();

            if (serverUserInfo != null) {
                // The password from the cached user info is carried over onto the fresh one before
                // it replaces the cache and is persisted as JSON.
                serverUserInfo.setPassword(user.getPassword());
                UserOperationManager.get().setServerUserInfo(serverUserInfo);
                SPUtils.put(context, SPUtils.SERVER_USER_INFO, new Gson().toJson(serverUserInfo));
                EventBus.getDefault().post(new EventMessage("receive_service_user_info"));
                if (view != null) {
                    ((HealthDataView) view).showHealthStop();
                }
            } else {
                if (view != null) {
                    ((HealthDataView) view).showHealthIdle();
                }
            }

        } else {
            // Code 402 posts login_token_fail instead of showing the retry state.
            if (entity.getCode() == 402) {
                EventBus.getDefault().post(new EventMessage("login_token_fail"));
            } else {
                if (view != null) {
                    ((HealthDataView) view).showHealthRetry();
                }
            }
        }
    }

    private void logGlucoseUpdateError(Throwable throwable) {
        String tag = getClass().getSimpleName();
        LogUtils.error(tag,"updateGlucoseData error = " + throwable.getMessage());
    }

    private void logHeartUpdateError(Throwable throwable) {
        String tag = getClass().getSimpleName();
        LogUtils.error(tag,"updateHeartData error = " + throwable.getMessage());
    }

    /**
     * Orders details by ascending timestamp.
     */
    private static int compareHeartDetail(HeartDetailData first, HeartDetailData second) {
        return (int) (first.getTimestamp() - second.getTimestamp());
    }

    private static int compareOxygenDetail(OxygenDetailData first, OxygenDetailData second) {
        return (int) (first.getTimestamp() - second.getTimestamp());
    }

    // Merges the heart records from the server into the local list and remembers the latest update time
    private List mergeHeartData(BaseEntity entity, List localList) {
        if (entity.isSuccess()) {
            List serverList = (List) entity.getData();
            if (serverList != null && serverList.size() > 0) {
                long latestTime = 0L;
                String latestUpdateTime = "";
                for (ServerHeartBean bean : (List<ServerHeartBean>) serverList) {
                    LogUtils.info(TAG, bean.toString());
                    long previousTime;
                    // Only summaries with positive avg, max and min are merged. Any other bean is
                    // skipped and never moves the stored update time.
                    if (bean.getAvg() > 0 && bean.getMax() > 0 && bean.getMin() > 0) {
                        Iterator iterator = localList.iterator();
                        // Scans the local records for one with the same dateTime and uid equal to
                        // mid. If none matches, a new record is built and appended. The append
                        // happens only after the scan ends and the iterator is abandoned at the
                        // break, so it cannot disturb iteration.
                        while (true) {
                            if (!iterator.hasNext()) {
                                previousTime = latestTime;
                                HeartData heartData = new HeartData();
                                heartData.setMid(bean.getUid());
                                heartData.setMacAddress("");
                                heartData.setAvgHeart(bean.getAvg());
                                heartData.setMaxHeart(bean.getMax());
                                heartData.setMinHeart(bean.getMin());
                                heartData.setHeartRate(bean.getAvg());
                                heartData.setDateTimes(bean.getDateTime());
                                heartData.setTimestamp(DateUtils.dateToTimestamp(bean.getDateTime()));
                                heartData.setDetailTimestamp(DateUtils.dateToTimestamp(bean.getDateTime()));
                                heartData.setUpload(true);
                                List<HeartDetailData> detailList = new ArrayList<>();
                                String details = bean.getDetails();
                                if (!TextUtils.isEmpty(details)) {
                                    // Each detail item has the form value|yyyy-MM-dd HH:mm:ss,
                                    // with items separated by commas. An item without "|" or with
                                    // a non-numeric value throws out of the whole merge.
                                    String[] items = details.split(",");
                                    for (String item : items) {
                                        String[] parts = item.split("\\|");
                                        int heart = Integer.parseInt(parts[0]);
                                        String dateTime = parts[1];
                                        HeartDetailData detail = new HeartDetailData();
                                        detail.setHeart(heart);
                                        detail.setDateTimes(dateTime);
                                        detail.setTimestamp(DateUtils.formatToTimestamp(dateTime, "yyyy-MM-dd HH:mm:ss"));
                                        detail.setDetailTimestamp(DateUtils.dateToTimestamp(bean.getDateTime()));
                                        detail.setUpload(true);
                                        detailList.add(detail);
                                    }
                                }
                                heartData.setHeartDetails(detailList);
                                localList.add(heartData);
                                break;
                            }
                            HeartData heartData = (HeartData) iterator.next();
                            // A match needs both the same date string and the same user id;
                            // otherwise scanning goes on.
                            if (!bean.getDateTime().equals(heartData.getDateTimes()) || bean.getUid() != heartData.getMid()) {
                                continue;
                            }
                            String details = bean.getDetails();
                            if (!TextUtils.isEmpty(details)) {
                                List<HeartDetailData> heartDetails = heartData.getHeartDetails();
                                String[] items = details.split(",");
                                int length = items.length;
                                int index = 0;
                                while (index < length) {
                                    String[] parts = items[index].split("\\|");
                                    int heart = Integer.parseInt(parts[0]);
                                    String dateTime = parts[1];
                                    // An optional third field carries a status, defaulting to 0
                                    // when absent. Only this merge branch reads it.
                                    int status = parts.length >= 3 ? Integer.parseInt(parts[2]) : 0;
                                    Iterator<HeartDetailData> detailIterator = heartDetails.iterator();
                                    // Only the first local detail with the same time string is
                                    // considered. If its value equals the server value it is
                                    // flagged uploaded; if it differs it is left untouched. When
                                    // no detail has that time, a new one is appended.
                                    while (true) {
                                        if (detailIterator.hasNext()) {
                                            HeartDetailData detail = detailIterator.next();
                                            if (!detail.getDateTimes().equals(dateTime)) {
                                                continue;
                                            }
                                            if (detail.getHeart() == heart) {
                                                detail.setUpload(true);
                                            }
                                        } else {
                                            HeartDetailData detail = new HeartDetailData();
                                            detail.setHeart(heart);
                                            detail.setDateTimes(dateTime);
                                            detail.setTimestamp(DateUtils.formatToTimestamp(dateTime, "yyyy-MM-dd HH:mm:ss"));
                                            detail.setDetailTimestamp(DateUtils.dateToTimestamp(bean.getDateTime()));
                                            detail.setStatus(status);
                                            detail.setUpload(true);
                                            heartDetails.add(detail);
                                        }
                                        index++;
                                        break;
                                    }
                                }
                                previousTime = latestTime;
                                // Summary values are recomputed from the merged details, sorted
                                // ascending by timestamp. For values 70, 91 and 80 this gives min
                                // 70, max 91 and avg 80 (241 / 3 with integer division).
                                Collections.sort(heartDetails, (first, second) -> compareHeartDetail(first, second));
                                int min = 0;
                                int max = 0;
                                int sum = 0;
                                for (int j = 0; j < heartDetails.size(); j++) {
                                    int value = heartDetails.get(j).getHeart();
                                    if (j == 0 || min > value) {
                                        min = value;
                                    }
                                    if (max < value) {
                                        max = value;
                                    }
                                    sum += value;
                                }
                                // A computed min or max of zero keeps the value already on the
                                // record. An empty list gives avg 0.
                                if (min > 0) {
                                    heartData.setMinHeart(min);
                                }
                                if (max > 0) {
                                    heartData.setMaxHeart(max);
                                }
                                heartData.setAvgHeart(heartDetails.size() > 0 ? sum / heartDetails.size() : 0);
                                heartData.setHeartDetails(heartDetails);
                            } else {
                                previousTime = latestTime;
                            }
                            break;
                        }
                        // previousTime holds the largest update time seen so far. If this bean's
                        // time is larger it becomes the new maximum through the continue;
                        // otherwise the assignment below restores the old maximum. Update times
                        // 100, 50 and 200 end with 200 and its text form.
                        latestTime = DateUtils.dateTimeToTimestamp(bean.getUpdateTime());
                        if (previousTime < latestTime) {
                            latestUpdateTime = bean.getUpdateTime();
                            continue;
                        }
                    } else {
                        previousTime = latestTime;
                    }
                    latestTime = previousTime;
                }
                // Nothing is stored unless an accepted bean carried a later update time. The text
                // form and the parsed value are always written together.
                if (!TextUtils.isEmpty(latestUpdateTime)) {
                    SPUtils.put(context, "heart_updateTimes", latestUpdateTime);
                    SPUtils.put(context, "heart_updateTimes2", latestTime);
                }
            }
        } else if (entity.getCode() == 402) {
            EventBus.getDefault().post(new EventMessage("login_token_fail"));
        }
        // Returns the same list instance that was passed in, with records added or updated in
        // place.
        return localList;
    }

    // Merges the oxygen records from the server into the local list and remembers the latest update time
    private List mergeOxygenData(BaseEntity entity, List localList) {
        if (entity.isSuccess()) {
            List serverList = (List) entity.getData();
            if (serverList != null && serverList.size() > 0) {
                String latestUpdateTime = "";
                long latestTime = 0L;
                for (ServerOxygenBean bean : (List<ServerOxygenBean>) serverList) {
                    // Same filter as for heart data. Rejected beans do not take part in the
                    // update-time tracking below.
                    if (bean.getAvg() > 0 && bean.getMax() > 0 && bean.getMin() > 0) {
                        Iterator iterator = localList.iterator();
                        while (true) {
                            boolean hasNext = iterator.hasNext();
                            int average = 0;
                            if (!hasNext) {
                                OxygenData oxygenData = new OxygenData();
                                oxygenData.setMid(bean.getUid());
                                oxygenData.setMacAddress("");
                                oxygenData.setMaxOxygen(bean.getMax());
                                oxygenData.setMinOxygen(bean.getMin());
                                oxygenData.setOxygen(bean.getAvg());
                                oxygenData.setAvgOxygen(bean.getAvg());
                                oxygenData.setDateTimes(bean.getDateTime());
                                oxygenData.setTimestamp(DateUtils.dateToTimestamp(bean.getDateTime()));
                                oxygenData.setOxygenDetailTimestamp(DateUtils.dateToTimestamp(bean.getDateTime()));
                                oxygenData.setUpload(true);
                                List<OxygenDetailData> detailList = new ArrayList<>();
                                String details = bean.getDetails();
                                if (!TextUtils.isEmpty(details)) {
                                    String[] items = details.split(",");
                                    for (String item : items) {
                                        String[] parts = item.split("\\|");
                                        int oxygen = Integer.parseInt(parts[0]);
                                        String dateTime = parts[1];
                                        // only entries that carry both date and time
                                        if (dateTime.contains(" ")) {
                                            OxygenDetailData detail = new OxygenDetailData();
                                            detail.setOxygen(oxygen);
                                            detail.setDateTimes(dateTime);
                                            detail.setTimestamp(DateUtils.formatToTimestamp(dateTime, "yyyy-MM-dd HH:mm:ss"));
                                            detail.setOxygenDetailTimestamp(DateUtils.dateToTimestamp(bean.getDateTime()));
                                            detail.setUpload(true);
                                            // Details whose timestamp parses to zero or less are
                                            // dropped, but only when a new record is built. The
                                            // merge branch keeps every item.
                                            if (detail.getTimestamp() > 0L) {
                                                detailList.add(detail);
                                            }
                                        }
                                    }
                                }
                                oxygenData.setOxygenDetailDataList(detailList);
                                localList.add(oxygenData);
                                break;
                            }
                            OxygenData oxygenData = (OxygenData) iterator.next();
                            if (!bean.getDateTime().equals(oxygenData.getDateTimes()) || bean.getUid() != oxygenData.getMid()) {
                                continue;
                            }
                            String details = bean.getDetails();
                            if (!TextUtils.isEmpty(details)) {
                                List<OxygenDetailData> detailList = oxygenData.getOxygenDetailDataList();
                                String[] items = details.split(",");
                                int length = items.length;
                                int index = 0;
                                // Same first-match rule as in the heart merge. No status field is
                                // read for oxygen.
                                while (index < length) {
                                    String[] parts = items[index].split("\\|");
                                    int oxygen = Integer.parseInt(parts[0]);
                                    String dateTime = parts[1];
                                    Iterator<OxygenDetailData> detailIterator = detailList.iterator();
                                    while (true) {
                                        if (detailIterator.hasNext()) {
                                            OxygenDetailData detail = detailIterator.next();
                                            if (!detail.getDateTimes().equals(dateTime)) {
                                                continue;
                                            }
                                            if (detail.getOxygen() == oxygen) {
                                                detail.setUpload(true);
                                            }
                                        } else {
                                            OxygenDetailData detail = new OxygenDetailData();
                                            detail.setOxygen(oxygen);
                                            detail.setDateTimes(dateTime);
                                            detail.setTimestamp(DateUtils.formatToTimestamp(dateTime, "yyyy-MM-dd HH:mm:ss"));
                                            detail.setOxygenDetailTimestamp(DateUtils.dateToTimestamp(bean.getDateTime()));
                                            detail.setUpload(true);
                                            detailList.add(detail);
                                        }
                                        index++;
                                        break;
                                    }
                                }
                                Collections.sort(detailList, (first, second) -> compareOxygenDetail(first, second));
                                int max = 0;
                                int min = 0;
                                int sum = 0;
                                for (int j = 0; j < detailList.size(); j++) {
                                    int value = detailList.get(j).getOxygen();
                                    if (j == 0 || min > value) {
                                        min = value;
                                    }
                                    if (max < value) {
                                        max = value;
                                    }
                                    sum += value;
                                }
                                if (max > 0) {
                                    oxygenData.setMaxOxygen(max);
                                }
                                if (min > 0) {
                                    oxygenData.setMinOxygen(min);
                                }
                                // The list cannot be empty here, because each parsed item either
                                // matched an entry or was appended. That makes the divisor of the
                                // average below nonzero.
                                if (detailList.size() > 0) {
                                    average = sum / detailList.size();
                                }
                                oxygenData.setOxygen(average);
                                oxygenData.setAvgOxygen(sum / detailList.size());
                                oxygenData.setOxygenDetailDataList(detailList);
                            }
                            break;
                        }
                        // Keeps the newest update time among accepted beans, together with its
                        // original text.
                        long updateTime = DateUtils.dateTimeToTimestamp(bean.getUpdateTime());
                        if (latestTime < updateTime) {
                            latestUpdateTime = bean.getUpdateTime();
                            latestTime = updateTime;
                        }
                    }
                }
                if (!TextUtils.isEmpty(latestUpdateTime)) {
                    SPUtils.put(context, "oxygen_updateTimes", latestUpdateTime);
                    SPUtils.put(context, "oxygen_updateTimes2", latestTime);
                }
            }
        } else if (entity.getCode() == 402) {
            EventBus.getDefault().post(new EventMessage("login_token_fail"));
        }
        return localList;
    }
}
