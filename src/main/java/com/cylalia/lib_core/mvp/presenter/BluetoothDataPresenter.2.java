package com.cylalia.lib_core.mvp.presenter;

import org.greenrobot.eventbus.EventBus;

import app.res.StringResourceIds;
import android.os.Handler;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.cylalia.lib_core.bean.dao.BloodData;
import com.cylalia.lib_core.bean.dao.GlucoseData;
import com.cylalia.lib_core.bean.dao.GlucoseDetailData;
import com.cylalia.lib_core.bean.dao.HeartData;
import com.cylalia.lib_core.bean.dao.MedalData;
import com.cylalia.lib_core.common.EventMessage;
import com.cylalia.lib_core.common.UserOperationManager;
import com.cylalia.lib_core.http.BaseEntity;
import com.cylalia.lib_core.http.bean.FirmwareUpdateBean;
import com.cylalia.lib_core.http.bean.ServerGlucoseBean;
import com.cylalia.lib_core.tool.DateUtils;
import com.cylalia.lib_core.tool.FileUtils;
import com.cylalia.lib_core.tool.LogUtils;
import com.cylalia.lib_core.tool.SPUtils;

import com.cylalia.lib_core.base.BasePresenter;
import com.cylalia.lib_core.base.BaseView;

import com.cylalia.lib_core.mvp.presenter.PlanSyncSource;

import io.reactivex.Flowable;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import mvp.contract.DataRepositoryView;
import mvp.contract.DeviceControlView;
import mvp.contract.HealthDataView;

public abstract class BluetoothDataPresenter extends BasePresenter
        implements DeviceControlView {
    private static final String TAG;
    protected Handler handler = new Handler();

    private void handleBannerResponse(BaseEntity response) {
        // A null or unsuccessful response closes the footer instead of showing it.
        if (response != null && response.isSuccess()) {
            BaseView v = view;
            if (v != null)
                ((HealthDataView) v).showHealthFooter((List) response.getData());
        } else {
            LogUtils.warn(TAG, "banner is null");
            BaseView v = view;
            if (v != null)
                ((HealthDataView) v).showHealthClosed();
        }
    }

    private void saveDataList(List list) {
        ((DataRepositoryView) repository).saveQRList(list);
    }

    private void onUpdateUserError(Throwable error) {
        BaseView v = view;
        if (v != null)
            ((HealthDataView) v).showHealthLabel(context.getString(StringResourceIds.string_update_user_fail));
    }

    private void onVerificationCodeError(Throwable error) {
        BaseView v = view;
        if (v != null) {
            ((HealthDataView) v).showHealthMessage(context.getString(StringResourceIds.string_get_verification_code_fail));
            ((HealthDataView) view).hideLoading();
        }
        LogUtils.info(this.getClass().getSimpleName(), "checkRegisterEmail = " + error.getMessage());
    }

    private void onBannerError(Throwable r) {
        LogUtils.warn(TAG, "get banner exception");
        BaseView v = view;
        if (v != null)
            ((HealthDataView) v).showHealthClosed();
    }

    private static void postLatestBloodData(List<BloodData> list) {
        // The last element is posted as the latest reading. A null or empty list posts nothing.
        if (list != null && list.size() > 0) {
            BloodData data = list.get(list.size() - 1);
            EventBus.getDefault().post(new EventMessage("receive_response_blood_data", data));
        }
    }

    /**
     * Only data that is actually sent is added to history. With no token or no data, an empty
     * BaseEntity keeps the chain going without a request.
     */
    private PlanSyncSource uploadBloodData(List history, List data) {
        String token = UserOperationManager.get().getToken();
        if (data != null && data.size() > 0 && !TextUtils.isEmpty(token)) {
            history.addAll(data);
            return ((DataRepositoryView) repository).postBloodData(token, data);
        }
        return Flowable.just(new BaseEntity());
    }

    /**
     * Consumer that discards the value.
     */
    private static void ignoreBooleanResult(Boolean stored) {
    }

    private void onMenstrualResult(List list) {
        // A null list is still forwarded as null so the view can clear its stats.
        if (list != null) {
            if (view != null) {
                LogUtils.d(TAG, "requestMenstrual not null ");
                ((HealthDataView) view).showHealthStats(list);
            }
        } else {
            LogUtils.d(TAG, "requestMenstrual is null ");
            if (view != null)
                ((HealthDataView) view).showHealthStats(null);
        }
    }

    private void onUpdateBloodDataError(Throwable error) {
        LogUtils.info(this.getClass().getSimpleName(), "updateBloodData error = " + error.getMessage());
    }

    /**
     * Heart records are flagged uploaded only on a successful result. A failed upload leaves the
     * flags as they were.
     */
    private void onHeartDataUploaded(List<HeartData> list, BaseEntity result) {
        if (result.isSuccess()) {
            for (HeartData data : list)
                data.setUpload(true);
            ((DataRepositoryView) repository).updateHeartDataList(list);
        }
    }

    /**
     * Consumer that discards the error.
     */
    private static void ignoreUploadError(Throwable throwable) {
    }

    private void onMenstrualError(Throwable error) {
        LogUtils.d(TAG, "requestMenstrual is null ");
        if (view != null)
            ((HealthDataView) view).showHealthStats(null);
    }

    private void onFirmwareInfoReceived(BaseEntity result) {
        // On success the firmware info is stored as JSON and the fetch time as a string, then the
        // success event is posted. Any failure posts only the fail event.
        if (result.isSuccess()) {
            FirmwareUpdateBean bean = (FirmwareUpdateBean) result.getData();
            SPUtils.putInFile(context, "FIRMWARE_INFO", "FIRMWARE_INFO_SERVICE", new Gson().toJson(bean));
            SPUtils.put(context, "ra_firmware_cu", "" + System.currentTimeMillis());
            EventBus.getDefault().post(new EventMessage("receive_firmware_update_info_success", bean));
        } else {
            EventBus.getDefault().post(new EventMessage("receive_firmware_update_info_fail"));
        }
    }

    /**
     * Consumer that discards the error; the failure event is not posted from here.
     */
    private static void ignoreFirmwareError(Throwable throwable) {
    }

    /**
     * The stored integer is updated only after the server accepts it.
     */
    private void onIntegerSaved(Integer success, BaseEntity result) {
        if (result.isSuccess())
            ((DataRepositoryView) repository).updateIntegerValue(success);
    }

    private void onRegisterResult(String email, String password, BaseEntity result) {
        if (result.isSuccess()) {
            showDevicePairState(email, password);
        } else {
            if (view != null) {
                // Codes 2 to 8 map to specific messages, and every other code shows the generic
                // failure.
                if (result.getCode() == 2) {
                    ((HealthDataView) view).showRegisterMessage(context.getString(StringResourceIds.string_incorrect_email_format));
                } else if (result.getCode() == 3) {
                    ((HealthDataView) view).showRegisterMessage(context.getString(StringResourceIds.string_email_already_exists));
                } else if (result.getCode() == 4) {
                    ((HealthDataView) view).showRegisterMessage(context.getString(StringResourceIds.string_email_does_not_exists));
                } else if (result.getCode() == 5) {
                    ((HealthDataView) view).showRegisterMessage(context.getString(StringResourceIds.string_user_already_exists));
                } else if (result.getCode() == 6) {
                    ((HealthDataView) view).showRegisterMessage(context.getString(StringResourceIds.string_user_does_not_exists));
                } else if (result.getCode() == 7) {
                    ((HealthDataView) view).showRegisterMessage(context.getString(StringResourceIds.string_verification_code_time_out));
                } else if (result.getCode() == 8) {
                    ((HealthDataView) view).showRegisterMessage(context.getString(StringResourceIds.string_verification_code_error));
                } else {
                    ((HealthDataView) view).showRegisterMessage(context.getString(StringResourceIds.string_register_fail));
                }
            }
        }
    }

    private static void postFirmwareUpdateFailure(Throwable error) {
        EventBus.getDefault().post(new EventMessage("receive_firmware_update_info_fail"));
    }

    private void onMedalUploadResult(List<MedalData> list, BaseEntity result) {
        if (result != null && result.isSuccess())
            EventBus.getDefault().post(new EventMessage("upload_medal_success"));
        else
            EventBus.getDefault().post(new EventMessage("upload_medal_fail"));
        // Every medal is marked uploaded whatever the result, including a null result. Only
        // onMedalUploadError stores the flag as false.
        for (MedalData data : list) {
            data.setUpload(true);
            ((DataRepositoryView) repository).updateMedal(data);
        }
    }

    private void onSimpleResult(BaseEntity result) {
        if (view != null) {
            if (result.isSuccess())
                ((HealthDataView) view).showHealthUnsynced();
            else
                ((HealthDataView) view).hideHealthLoading();
        }
    }

    private void onRegisterError(Throwable error) {
        BaseView v = view;
        if (v != null)
            ((HealthDataView) v).showRegisterMessage(context.getString(StringResourceIds.string_register_fail));
    }

    private static int compareByTimestamp(GlucoseDetailData first, GlucoseDetailData second) {
        // Orders details by ascending timestamp; the result is negative when the first is earlier.
        return (int) (first.getTimestamp() - second.getTimestamp());
    }

    private void onMedalUploadError(List<MedalData> list, Throwable error) {
        EventBus.getDefault().post(new EventMessage("upload_medal_fail"));
        for (MedalData data : list) {
            data.setUpload(false);
            ((DataRepositoryView) repository).updateMedal(data);
        }
    }

    private void onSimpleError(Throwable error) {
        BaseView v = view;
        if (v != null)
            ((HealthDataView) v).hideHealthLoading();
    }

    private void onVerificationResult(String email, String password, BaseEntity result) {
        if (result.isSuccess()) {
            showDeviceDetail(email, password);
        } else {
            if (view != null) {
                // Same mapping as registration, plus phone codes 22/1003 and 24. The fallback
                // appends the numeric code to the message.
                if (result.getCode() == 2) {
                    ((HealthDataView) view).showRegisterMessage(context.getString(StringResourceIds.string_incorrect_email_format));
                } else if (result.getCode() == 3) {
                    ((HealthDataView) view).showRegisterMessage(context.getString(StringResourceIds.string_email_already_exists));
                } else if (result.getCode() == 4) {
                    ((HealthDataView) view).showRegisterMessage(context.getString(StringResourceIds.string_email_does_not_exists));
                } else if (result.getCode() == 5) {
                    ((HealthDataView) view).showRegisterMessage(context.getString(StringResourceIds.string_user_already_exists));
                } else if (result.getCode() == 6) {
                    ((HealthDataView) view).showRegisterMessage(context.getString(StringResourceIds.string_user_does_not_exists));
                } else if (result.getCode() == 7) {
                    ((HealthDataView) view).showRegisterMessage(context.getString(StringResourceIds.string_verification_code_time_out));
                } else if (result.getCode() == 8) {
                    ((HealthDataView) view).showRegisterMessage(context.getString(StringResourceIds.string_verification_code_error));
                } else if (result.getCode() == 22 || result.getCode() == 1003) {
                    ((HealthDataView) view).showRegisterMessage(context.getString(StringResourceIds.app_phone_has_register));
                } else if (result.getCode() == 24) {
                    ((HealthDataView) view).showRegisterMessage(context.getString(StringResourceIds.app_phone_not_register));
                } else {
                    ((HealthDataView) view).showRegisterMessage(context.getString(StringResourceIds.string_register_fail) + result.getCode());
                }
            }
        }
    }

    // Merges the server's glucose records into the local list and remembers the latest update time.
    private List mergeServerGlucose(BaseEntity serverResult, List list) {
        if (serverResult.isSuccess()) {
            List<ServerGlucoseBean> serverList = (List<ServerGlucoseBean>) serverResult.getData();
            if (serverList != null && serverList.size() > 0) {
                String latestTime = "";
                long timeValue = 0;
                for (ServerGlucoseBean bean : serverList) {
                    // Records whose avg, max or min is not positive are skipped entirely. They
                    // also take no part in choosing the latest update time.
                    if (bean.getAvg() > 0 && bean.getMax() > 0 && bean.getMin() > 0) {
                        boolean isMatched = false;
                        for (Object obj : list) {
                            GlucoseData localItem = (GlucoseData) obj;
                            // A server record is merged into a local item only when the day string
                            // and the uid/mid both match. Otherwise it is appended as a new item,
                            // so a uid change alone creates a second entry for the same day.
                            if (bean.getDateTime().equals(localItem.getDateTimes()) && bean.getUid() == localItem.getMid()) {
                                String rawDetails = bean.getDetails();
                                if (!TextUtils.isEmpty(rawDetails)) {
                                    List<GlucoseDetailData> detailList = localItem.getGlucoseDetailDataList();
                                    // Details are comma-separated "value|time" segments. For
                                    // example "95|<time>" gives glucose 95 at that time. A
                                    // non-numeric value or a segment without '|' throws here, and
                                    // nothing in this method catches it.
                                    String[] segments = rawDetails.split(",");
                                    for (String segment : segments) {
                                        String[] parts = segment.split("\\|");
                                        int value = Integer.parseInt(parts[0]);
                                        String time = parts[1];
                                        boolean exists = false;
                                        for (Object detailObj : detailList) {
                                            GlucoseDetailData detail = (GlucoseDetailData) detailObj;
                                            // Existing details are matched by time string alone. A
                                            // differing server value neither replaces the local
                                            // one nor adds a duplicate; only an equal value marks
                                            // the local detail as uploaded.
                                            if (detail.getDateTimes().equals(time)) {
                                                if (detail.getGlucose() == value)
                                                    detail.setUpload(true);
                                                exists = true;
                                                break;
                                            }
                                        }
                                        // Details that come from the server are marked uploaded so
                                        // they are not sent back.
                                        if (!exists) {
                                            GlucoseDetailData newDetail = new GlucoseDetailData();
                                            newDetail.setGlucose(value);
                                            newDetail.setDateTimes(time);
                                            newDetail.setTimestamp(DateUtils.parseTimestamp(time, "yyyy-MM-dd HH:mm:ss"));
                                            newDetail.setGlucoseDetailTimestamp(DateUtils.dateToTimestamp(bean.getDateTime()));
                                            newDetail.setUpload(true);
                                            detailList.add(newDetail);
                                        }
                                    }
                                    // Details are put in ascending time order before the stats run
                                    // and before the list is stored back.
                                    Collections.sort(detailList, (first, second) -> compareByTimestamp(first, second));
                                    int maxGlucose = 0;
                                    int minGlucose = 0;
                                    int sum = 0;
                                    for (int j = 0; j < detailList.size(); ++j) {
                                        int current = detailList.get(j).getGlucose();
                                        // The j == 0 test seeds the minimum from the first value,
                                        // so the initial 0 never counts as the minimum. For values
                                        // 90, 120 and 100 this gives min 90, max 120, sum 310 and
                                        // an integer average of 103.
                                        if (j == 0 || minGlucose > current)
                                            minGlucose = current;
                                        if (maxGlucose < current)
                                            maxGlucose = current;
                                        sum += current;
                                    }
                                    // The zero guards keep the item's previous max and min when
                                    // every detail value is 0.
                                    if (maxGlucose > 0)
                                        localItem.setMaxGlucose(maxGlucose);
                                    if (minGlucose > 0)
                                        localItem.setMinGlucose(minGlucose);
                                    int avg = detailList.size() > 0 ? sum / detailList.size() : 0;
                                    localItem.setGlucose(avg);
                                    localItem.setAvgGlucose(sum / detailList.size());
                                    localItem.setGlucoseDetailDataList(detailList);
                                }
                                isMatched = true;
                                break;
                            }
                        }
                        if (!isMatched) {
                            GlucoseData newData = new GlucoseData();
                            newData.setMid(bean.getUid());
                            newData.setMacAddress("");
                            newData.setMaxGlucose(bean.getMax());
                            newData.setMinGlucose(bean.getMin());
                            newData.setGlucose(bean.getAvg());
                            newData.setAvgGlucose(bean.getAvg());
                            newData.setDateTimes(bean.getDateTime());
                            newData.setTimestamp(DateUtils.dateToTimestamp(bean.getDateTime()));
                            newData.setGlucoseDetailTimestamp(DateUtils.dateToTimestamp(bean.getDateTime()));
                            newData.setUpload(true);
                            List<GlucoseDetailData> detailList = new ArrayList<>();
                            String rawDetails = bean.getDetails();
                            if (!TextUtils.isEmpty(rawDetails)) {
                                String[] segments = rawDetails.split(",");
                                for (String segment : segments) {
                                    String[] parts = segment.split("\\|");
                                    int value = Integer.parseInt(parts[0]);
                                    String time = parts[1];
                                    // Only the new-item path filters details: the time must
                                    // contain a space and must parse to a positive timestamp. The
                                    // merge path above adds server details without these checks.
                                    if (time.contains(" ")) {
                                        GlucoseDetailData detail = new GlucoseDetailData();
                                        detail.setGlucose(value);
                                        detail.setDateTimes(time);
                                        detail.setTimestamp(DateUtils.parseTimestamp(time, "yyyy-MM-dd HH:mm:ss"));
                                        detail.setGlucoseDetailTimestamp(DateUtils.dateToTimestamp(bean.getDateTime()));
                                        detail.setUpload(true);
                                        if (detail.getTimestamp() > 0)
                                            detailList.add(detail);
                                    }
                                }
                            }
                            newData.setGlucoseDetailDataList(detailList);
                            list.add(newData);
                        }
                        // This keeps the update time with the largest millisecond value among
                        // accepted records. Both forms are saved only if at least one accepted
                        // record had a positive time.
                        long updateVal = DateUtils.updateTimeToMillis(bean.getUpdateTime());
                        if (timeValue < updateVal) {
                            timeValue = updateVal;
                            latestTime = bean.getUpdateTime();
                        }
                    }
                }
                if (!TextUtils.isEmpty(latestTime)) {
                    SPUtils.put(context, "glucose_updatetimes", latestTime);
                    SPUtils.put(context, "glucose_updatetimes2", timeValue);
                }
            }
        } else {
            // Code 402 raises the token-failure event. Any other failure leaves the list
            // untouched.
            if (serverResult.getCode() == 402)
                EventBus.getDefault().post(new EventMessage("login_token_fail"));
        }
        // The caller's list is mutated in place and returned, not copied.
        return list;
    }

    /**
     * Same rule as blood data: list collects only what is posted, and an empty BaseEntity stands
     * in when nothing is sent.
     */
    private PlanSyncSource uploadGlucoseData(List list, List list2) {
        String token = UserOperationManager.get().getToken();
        if (list2 != null && list2.size() > 0 && !TextUtils.isEmpty(token)) {
            list.addAll(list2);
            return ((DataRepositoryView) repository).postGlucoseData(token, list2);
        }
        return Flowable.just(new BaseEntity());
    }

    // Downloads each file into saveDir, skipping files already present with the same length.
    private void downloadFiles(List<String> list, String saveDir, List list2) {
        InputStream iStream;
        FileOutputStream output;
        List<String> downloadedList = new ArrayList<>();
        // Files are fetched one at a time, and progress reports item i + 1 of list.size().
        for (int i = 0; i < list.size(); ++i) {
            String urlString = list.get(i);
            iStream = null;
            output = null;
            try {
                LogUtils.info(this.getClass().getSimpleName(), "url = " + urlString);
                URL url = new URL(urlString);
                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                conn.setConnectTimeout(10000);
                conn.setReadTimeout(10000);
                conn.setRequestMethod("GET");
                conn.setRequestProperty("Connection", "Keep-Alive");
                // Asking for identity encoding makes Content-Length count the bytes actually
                // written. The skip check below compares against that count.
                conn.setRequestProperty("Accept-Encoding", "identity");
                conn.setChunkedStreamingMode(0);
                conn.connect();
                int code = conn.getResponseCode();
                // Only one 302 hop is followed. The status of the redirected request decides what
                // happens next.
                if (code == 302) {
                    String redirect = conn.getHeaderField("Location");
                    conn = (HttpURLConnection) new URL(redirect).openConnection();
                    conn.setConnectTimeout(10000);
                    conn.setReadTimeout(10000);
                    conn.setRequestMethod("GET");
                    conn.setRequestProperty("Connection", "Keep-Alive");
                    conn.setRequestProperty("Accept-Encoding", "identity");
                    conn.setChunkedStreamingMode(0);
                    conn.connect();
                    code = conn.getResponseCode();
                }
                if (code == 200) {
                    if (view != null)
                        ((HealthDataView) view).setHealthRange(0, i + 1, list.size());
                    LogUtils.info(this.getClass().getSimpleName(), "fileLength = " + conn.getContentLength());
                    iStream = conn.getInputStream();
                    File targetDir = new File(saveDir);
                    FileUtils.makeDirs(targetDir);
                    String[] pathParts = urlString.split("/");
                    // The saved name is everything after the last '/', so any query string stays
                    // part of the file name.
                    String saveName = pathParts[pathParts.length - 1];
                    File targetFile = new File(targetDir, saveName);
                    // A file is skipped when its size equals Content-Length. When the length is
                    // unknown (-1), no existing file matches, so it is downloaded again.
                    if (!targetFile.exists() || targetFile.length() != conn.getContentLength()) {
                        output = new FileOutputStream(targetFile.getAbsolutePath());
                        byte[] buffer = new byte[2048];
                        int totalRead = 0;
                        int contentLength = conn.getContentLength();

                        int read;
                        while ((read = iStream.read(buffer)) != -1) {
                            output.write(buffer, 0, read);
                            totalRead += read;
                            // With an unknown length, progress is measured against the bytes
                            // already on disk. For a known length, 1024 of 2048 bytes reads as 50.
                            float total = contentLength > 0 ? contentLength : targetFile.length();
                            int percent = Math.round((float) totalRead / total * 100.0F);
                            // Rounding or a file that grows past the reported length could exceed
                            // 100, so the value is capped.
                            if (percent > 100)
                                percent = 100;
                            if (view != null)
                                ((HealthDataView) view).setHealthRange(percent, i + 1, list.size());
                        }
                        downloadedList.add(targetFile.getAbsolutePath());
                    } else {
                        LogUtils.d(this.getClass().getSimpleName(), "file exists");
                        downloadedList.add(targetFile.getAbsolutePath());
                        if (view != null)
                            ((HealthDataView) view).setHealthRange(100, i + 1, list.size());
                    }
                    // A successful file jumps to the next URL here. Only a non-200 status or an
                    // IOException reports the partial list, and the loop still goes on.
                    continue;
                }
                if (view != null)
                    ((HealthDataView) view).showHealthGroups(downloadedList);
            } catch (IOException e) {
                e.printStackTrace();
                if (view != null)
                    ((HealthDataView) view).showHealthGroups(downloadedList);
            } finally {
                // Both streams are closed on every iteration, including after failures, before the
                // next URL opens new ones.
                if (iStream != null) {
                    try {
                        iStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                if (output != null) {
                    try {
                        output.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        // This runs once after all URLs, with the paths saved or already present and list2 passed
        // through unchanged.
        if (view != null)
            ((HealthDataView) view).showHealthPairs(downloadedList, list2);
    }

    private void onRegisterFailure(Throwable error) {
        BaseView v = view;
        if (v != null)
            ((HealthDataView) v).showRegisterMessage(context.getString(StringResourceIds.string_register_fail));
    }

    private void uploadMenstrualList(List list) {
        ((DataRepositoryView) repository).saveMenstrualList(list);
    }
}
