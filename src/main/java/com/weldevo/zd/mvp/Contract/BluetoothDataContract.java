/*
 * Declares the model, view and presenter interfaces that connect locally stored health readings
 * (blood, heart, oxygen, sleep, temperature, steps, sport), QR code records and device bindings
 * with server accounts and sync. Model methods fall into three groups: synchronous local calls,
 * Flowable local queries, and Flowable server calls wrapped in BaseEntity. Most server calls take
 * a url that the presenter's matching method lacks. The presenter's request, update and upload
 * groups match by name the model's local reads, server downloads and uploads, and the view
 * receives results through separate single, list, empty, success or fail callbacks.
 */
package com.weldevo.zd.mvp.Contract;

import com.weldevo.zd.base.IModel;
import com.weldevo.zd.base.IPresenter;
import com.weldevo.zd.base.IView;
import com.cylalia.lib_core.bean.dao.BloodData;
import com.cylalia.lib_core.bean.dao.DeviceAdapterData;
import com.cylalia.lib_core.bean.dao.HeartData;
import com.cylalia.lib_core.bean.dao.OxygenData;
import com.cylalia.lib_core.bean.dao.QRCodeData;
import com.cylalia.lib_core.bean.dao.SleepData;
import com.cylalia.lib_core.bean.dao.SportDetailData;
import com.cylalia.lib_core.bean.dao.StepData;
import com.cylalia.lib_core.bean.dao.TemperatureData;
import com.cylalia.lib_core.bean.health.MenstrualCycle;
import com.cylalia.lib_core.bean.qr.QRCodeResp;
import com.cylalia.lib_core.http.BaseEntity;
import com.cylalia.lib_core.http.bean.FirmwareUpdateBean;
import com.cylalia.lib_core.http.bean.MyQRCodeResp;
import com.cylalia.lib_core.http.bean.ServerBloodBean;
import com.cylalia.lib_core.http.bean.ServerHeartBean;
import com.cylalia.lib_core.http.bean.ServerOxygenBean;
import com.cylalia.lib_core.http.bean.ServerSleepBean;
import com.cylalia.lib_core.http.bean.ServerSportBean;
import com.cylalia.lib_core.http.bean.ServerStepBean;
import com.cylalia.lib_core.http.bean.ServerTempBean;
import com.cylalia.lib_core.http.bean.ServerUserInfo;
import com.cylalia.lib_core.http.bean.UploadImgEntry;
import com.cylalia.lib_core.bean.health.BloodOxygen;

import io.reactivex.Flowable;

import java.io.File;
import java.util.List;

public class BluetoothDataContract {
    public interface IBluetoothDataModel extends IModel {
        /**
         * Local saves return void, so these signatures give the caller no completion signal or
         * error. QR codes, sport details and device adapter data can be saved singly as well as in
         * a list.
         */
        void saveQRCodeDataToDao(QRCodeData qrCodeData);

        void saveQRCodeDataListToDao(List<QRCodeData> qrCodeDataList);

        void saveOxygenDataToDao(List<OxygenData> oxygenDataList);

        void saveBloodDataToDao(List<BloodData> bloodDataList);

        void saveHeartDataToDao(List<HeartData> heartDataList);

        void saveSleepDataToDao(List<SleepData> sleepDataList);

        void saveTemperatureDataToDao(List<TemperatureData> temperatureDataList);

        void saveStepDataToDao(List<StepData> stepDataList);

        void saveSportDataToDao(List<SportDetailData> sportDetailDataList);

        void saveSportDetailDataToDao(SportDetailData sportDetailData);

        void saveDeviceAdapterData(List<DeviceAdapterData> adapterDataList);

        void saveDeviceAdapterData(DeviceAdapterData adapterData);

        /**
         * Blood, heart, oxygen and step reads each have three overloads: a startDate to endDate
         * range, a single date, and no argument. All dates are passed as plain strings.
         */
        Flowable<List<BloodData>> getBloodDataFromDao(String startDate, String endDate);

        Flowable<List<BloodData>> getBloodDataFromDao(String createDate);

        Flowable<List<BloodData>> getBloodDataFromDao();

        /**
         * Detail extraction returns its result directly rather than through a Flowable, so it runs
         * on the calling thread.
         */
        BloodData getBloodDetailDataFromBloodData(BloodData bloodData);

        Flowable<List<HeartData>> getHeartDataFromDao(String startDate, String endDate);

        Flowable<List<HeartData>> getHeartDataFromDao(String createDate);

        Flowable<List<HeartData>> getHeartDataFromDao();

        OxygenData getOxygenDetailDataFromOxygenData(OxygenData oxygenData);

        /**
         * Unlike the one-argument overload, this takes an int step and returns a List<BloodOxygen>
         * instead of an OxygenData.
         */
        List<BloodOxygen> getOxygenDetailDataFromOxygenData(OxygenData oxygenData, int step);

        Flowable<List<OxygenData>> getOxygenDataFromDao(String startDate, String endDate);

        Flowable<List<OxygenData>> getOxygenDataFromDao(String createDate);

        Flowable<List<OxygenData>> getOxygenDataFromDao();

        SleepData getSleepDetailDataFromSleepData(SleepData sleepData);

        Flowable<List<SleepData>> getSleepDataFromDao(String startDate, String endDate);

        Flowable<List<SleepData>> getSleepDataFromDao(String createDate);

        /**
         * Sleep alone has an extra overload keyed by an int unit instead of a date.
         */
        Flowable<List<SleepData>> getSleepDataFromDao(int unit);

        Flowable<List<SleepData>> getSleepDataFromDao();

        /**
         * Temperature has only an all-records read and a single-date read, with no range overload.
         */
        Flowable<List<TemperatureData>> getTemperatureDataFromDao();

        Flowable<List<TemperatureData>> getTemperatureDataFromDao(String createDate);

        StepData getStepDetailDataFromStepData(StepData stepData);

        /**
         * Sport reads take a range or a sportTime string; the no-argument read is the separately
         * named getSportDetailDataFromDao.
         */
        Flowable<List<SportDetailData>> getSportDataFromDao(String startDate, String endDate);

        Flowable<List<SportDetailData>> getSportDataFromDao(String sportTime);

        Flowable<List<SportDetailData>> getSportDetailDataFromDao();

        Flowable<List<StepData>> getStepDataFromDao(String startDate, String endDate);

        Flowable<List<StepData>> getStepDataFromDao(String createTime);

        Flowable<List<StepData>> getStepDataFromDao();

        Flowable<List<SportDetailData>> getRecentSport();

        /**
         * The only not-uploaded query that returns a plain List instead of a Flowable, so it runs
         * on the calling thread.
         */
        List<SportDetailData> getSportDetailImageNoUploadFromDao();

        Flowable<List<OxygenData>> getOxygenDataNoUploadFromDao();

        Flowable<List<BloodData>> getBloodDataNoUploadFromDao();

        Flowable<List<HeartData>> getHeartDataNoUploadFromDao();

        Flowable<List<StepData>> getStepDataNoUploadFromDao();

        Flowable<List<SportDetailData>> getSportDetailDataNoUploadFromDao();

        /**
         * The step overloads for blood and heart detail still return a single record, unlike the
         * oxygen one, which returns a list.
         */
        BloodData getBloodDetailDataFromBloodData(BloodData bloodData, int step);

        HeartData getHeartDetailDataFromHeartData(HeartData heartData, int step);

        HeartData getHeartDetailDataFromHeartData(HeartData heartData);

        Flowable<List<TemperatureData>> getTemperatureDataNoUploadFromDao();

        Flowable<List<SleepData>> getSleepDataNoUploadFromDao();

        /**
         * The read takes a boxed Integer type while the clear call takes a primitive int, so only
         * the read can receive null.
         */
        Flowable<List<QRCodeData>> getQRCodeDataFromDao(Integer type);

        Flowable<Boolean> clearQRCodeData(int type);

        /**
         * Returns a QRCodeResp directly, the same type the view's onResponseQRSuccess receives.
         */
        QRCodeResp handleQRCode(String address);

        Flowable<BaseEntity<FirmwareUpdateBean>> updateFirmwareVersionFromServer(String url, int curVer, int devType);

        /**
         * Takes a token rather than a url and emits a DeviceAdapterData list, the type the list
         * overload of saveDeviceAdapterData accepts.
         */
        Flowable<BaseEntity<List<DeviceAdapterData>>> findByUpdateTime(String token);

        /**
         * Emits the bound DeviceAdapterData that onResponseBindDeviceSuccess receives. The
         * presenter's bindDevice has no userId parameter to match the one here.
         */
        Flowable<BaseEntity<DeviceAdapterData>> bindDevice(String url, int type, int model,
                                                           String mac, String name, String firmwareVersion, String userId);

        Flowable<BaseEntity> unbindDevice(String url);

        /**
         * Account calls emit a ServerUserInfo inside BaseEntity. Phone and email variants pass
         * credentials as separate strings, while the third-party and anonymous logins take a url,
         * with QQ adding a type and loginGoogleWithId adding an id and email.
         */
        Flowable<BaseEntity<ServerUserInfo>> registerPhone(String phone, String password, String verCode, String code);

        Flowable<BaseEntity<ServerUserInfo>> loginPhone(String phone, String password);

        Flowable<BaseEntity<ServerUserInfo>> loginPhoneVerCode(String phone, String verCode, String code);

        Flowable<BaseEntity<ServerUserInfo>> loginAnonymously(String url);

        Flowable<BaseEntity<ServerUserInfo>> loginFacebook(String url);

        Flowable<BaseEntity<ServerUserInfo>> loginOneStep(String phone, String password);

        Flowable<BaseEntity<ServerUserInfo>> loginGoogle(String url);

        Flowable<BaseEntity<ServerUserInfo>> loginGoogleWithId(String url, String id, String email);

        Flowable<BaseEntity<ServerUserInfo>> loginTwitter(String url);

        Flowable<BaseEntity<ServerUserInfo>> loginQQ(String url, String type);

        Flowable<BaseEntity<ServerUserInfo>> loginWeChat(String url);

        Flowable<BaseEntity<ServerUserInfo>> loginEmailVerCode(String email, String verCode);

        /**
         * Check, send-code and password calls emit a BaseEntity with no type argument.
         */
        Flowable<BaseEntity> checkRegisterEmail(String url);

        Flowable<BaseEntity> checkPhoneVerifyCode(int type, String phone, String code, String verCode);

        Flowable<BaseEntity<ServerUserInfo>> loginEmail(String email, String password);

        Flowable<BaseEntity<ServerUserInfo>> registerEmail(String email, String password, String code);

        Flowable<BaseEntity> checkForgetEmail(String url);

        Flowable<BaseEntity> sendForgetEmailVerifyCode(String url);

        Flowable<BaseEntity> sendRegisterEmailVerifyCode(String url);

        Flowable<BaseEntity> sendRegisterPhoneVerifyCode(int type, String phone, String code);

        Flowable<BaseEntity> checkEmailVerifyCode(String url, String verCode);

        /**
         * The email reset passes no url while the phone reset does. The presenter's phone variant
         * also takes a code this method has no parameter for.
         */
        Flowable<BaseEntity> updatePasswordByEmail(String email, String password, String verCode);

        Flowable<BaseEntity> updatePasswordByPhone(String url, String phone, String password, String verCode);

        Flowable<BaseEntity<ServerUserInfo>> findCurrentUser(String url);

        /**
         * Takes the whole ServerUserInfo and no url.
         */
        Flowable<BaseEntity> updateUserInfo(ServerUserInfo userInfo);

        Flowable<BaseEntity> clearQRCode(String url, Integer id);

        /**
         * Sends an Integer time and emits a list of MyQRCodeResp; uploadQrCode below emits a
         * single one.
         */
        Flowable<BaseEntity<List<MyQRCodeResp>>> updateQRCode(String url, Integer time);

        /**
         * type is a String here, whereas the presenter's uploadQrCode takes an int type plus a
         * name.
         */
        Flowable<BaseEntity<MyQRCodeResp>> uploadQrCode(String url, String type, int device, int model, int sport, String value);

        Flowable<BaseEntity> cancelAccount(String url);

        Flowable<BaseEntity<UploadImgEntry>> uploadHeadImage(ServerUserInfo userInfo, File imgFile);

        /**
         * Each upload sends a url and one data type's list, the same list types the not-uploaded
         * queries emit.
         */
        Flowable<BaseEntity> uploadBloodData(String url, List<BloodData> dataList);

        Flowable<BaseEntity> uploadHeartData(String url, List<HeartData> dataList);

        Flowable<BaseEntity> uploadOxygenData(String url, List<OxygenData> dataList);

        Flowable<BaseEntity> uploadSleepData(String url, List<SleepData> dataList);

        Flowable<BaseEntity> uploadTemperatureData(String url, List<TemperatureData> dataList);

        Flowable<BaseEntity> uploadStepData(String url, List<StepData> dataList);

        Flowable<BaseEntity> uploadSportData(String url, List<SportDetailData> dataList);

        /**
         * Sport images go up one File at a time, tagged by an id string, and emit a String
         * payload.
         */
        Flowable<BaseEntity<String>> uploadSportImage(String url, File imgFile, String id);

        /**
         * Emits menstrual cycles for a date range as a plain Flowable without BaseEntity.
         */
        Flowable<List<MenstrualCycle>> getMenstrual(String startDate, String endDate);

        /**
         * Downloads take a url and a time string and emit server bean lists such as
         * ServerBloodBean. The local save methods take dao types instead, so these lists cannot be
         * passed to them as they are.
         */
        Flowable<BaseEntity<List<ServerBloodBean>>> updateBloodData(String url, String time);

        Flowable<BaseEntity<List<ServerHeartBean>>> updateHeartData(String url, String time);

        Flowable<BaseEntity<List<ServerOxygenBean>>> updateOxygenData(String url, String time);

        Flowable<BaseEntity<List<ServerSleepBean>>> updateSleepData(String url, String time);

        Flowable<BaseEntity<List<ServerTempBean>>> updateTemperatureData(String url, String time);

        Flowable<BaseEntity<List<ServerStepBean>>> updateStepData(String url, String time);

        Flowable<BaseEntity<List<ServerSportBean>>> updateSportData(String url, String time);
    }

    public interface IBluetoothDataView extends IView {
        /**
         * Menstrual results have a list and an empty callback; BloodOxygen results arrive only as
         * a list.
         */
        void onResponseMenstrual(List<MenstrualCycle> list);

        void onResponseMenstrualEmpty();

        void onResponseOxygen(List<BloodOxygen> list);

        /**
         * Finding and updating user info each end in one of three payload-free callbacks: empty,
         * success or fail.
         */
        void onResponseFindCurrentUserInfoEmpty();

        void onResponseFindCurrentUserInfoSuccess();

        void onResponseFindCurrentUserInfoFail();

        void onResponseUpdateUserInfoSuccess();

        void onResponseUpdateUserInfoFail();

        void onResponseUpdateUserInfoEmpty();

        /**
         * Oxygen, sport, step, sleep, blood and heart each get a single-record, a list and an
         * empty callback; temperature has only single and empty.
         */
        void onResponseOxygenData(OxygenData oxygenData);

        void onResponseOxygenListData(List<OxygenData> item);

        void onResponseOxygenEmptyData();

        void onResponseSportData(SportDetailData sportDetailData);

        void onResponseSportListData(List<SportDetailData> item);

        void onResponseSportEmptyData();

        void onResponseStepData(StepData stepData);

        void onResponseStepListData(List<StepData> item);

        void onResponseStepEmptyData();

        void onResponseSleepData(SleepData sleepData);

        void onResponseSleepListData(List<SleepData> item);

        void onResponseSleepEmptyData();

        void onResponseBloodData(BloodData bloodData);

        void onResponseBloodListData(List<BloodData> item);

        void onResponseBloodEmptyData();

        void onResponseHeartData(HeartData heartData);

        void onResponseHeartListData(List<HeartData> item);

        void onResponseHeartEmptyData();

        void onResponseTemperatureData(TemperatureData temperatureData);

        void onResponseTemperatureEmptyData();

        /**
         * QR records get success and fail for one record plus list and empty for a query, and
         * clearing reports success or fail with no payload.
         */
        void onResponseQRCodeSuccess(QRCodeData qrCodeData);

        void onResponseQRCodeFail();

        void onResponseQRCodeListData(List<QRCodeData> item);

        void onResponseQRCodeEmptyData();

        void onClearQRCodeDataSuccess();

        void onClearQRCodeDataFail();

        /**
         * Bind success carries the DeviceAdapterData; the unbind callbacks carry nothing.
         */
        void onResponseBindDeviceSuccess(DeviceAdapterData deviceAdapterData);

        void onResponseBindDeviceFail();

        void onResponseUnBindDeviceSuccess();

        void onResponseUnBindDeviceFail();

        /**
         * Login, register, password-update and head-image failures carry an error string, unlike
         * the other fail callbacks here.
         */
        void onResponseLoginSuccess();

        void onResponseLoginFail(String error);

        void onResponseRegisterFail(String error);

        void onResponseGetForgetVerifyCodeSuccess();

        void onResponseGetRegisterVerifyCodeSuccess();

        void onCheckVerSuccess();

        void onCheckVerFail();

        void onResponseUpdatePasswordFail(String error);

        void onResponseQRSuccess(QRCodeResp qrCodeResp);

        void onResponseQRFail();

        void onCancelAccountSuccess();

        void onCancelAccountFail();

        void onResponseUploadHeadImageFail(String error);

        void onResponseAmzMac();

        void onResponseLocaleChanged();
    }

    public interface IBluetoothDataPresenter extends IPresenter {
        /**
         * Every presenter method returns void, and none takes the url or userId that many model
         * calls need.
         */
        void findCurrentUser();

        void findByUpdateTime();

        void updateUserInfo();

        /**
         * Oxygen, sport, step, sleep, blood and heart requests each have a range form and a
         * single-date form; temperature has only the single-date form.
         */
        void requestOxygenData(String startDate, String endDate);

        void requestOxygenData(String createTime);

        void requestMenstrual(String startDate, String endDate);

        void requestSportData(String startDate, String endDate);

        void requestSportData(String sportTime);

        void requestStepData(String startDate, String endDate);

        void requestStepData(String createTime);

        void requestSleepData(String startDate, String endDate);

        void requestSleepData(String createTime);

        void requestBloodData(String startDate, String endDate);

        void requestBloodData(String createTime);

        void requestHeartData(String startDate, String endDate);

        void requestHeartData(String createTime);

        /**
         * Recent sleep and sport take no argument, while requestRecentBlood, requestRecentHeart
         * and requestRecentBo take an int current.
         */
        void requestRecentSleep();

        void requestRecentSport();

        void requestRecentBlood(int current);

        void requestRecentHeart(int current);

        void requestRecentBo(int current);

        void requestTemperatureData(String createTime);

        /**
         * The seven update methods take no arguments and match the model's update*Data downloads
         * by name.
         */
        void updateOxygenData();

        void updateSportData();

        void updateStepData();

        void updateSleepData();

        void updateTemperatureData();

        void updateBloodData();

        void updateHeartData();

        /**
         * The upload methods take no arguments either; uploadSportImage has no File or id, unlike
         * the model's uploadSportImage.
         */
        void uploadSportImage();

        void uploadSportData();

        void uploadStepData();

        void uploadSleepData();

        void uploadTemperatureData();

        void uploadBloodData();

        void uploadHeartData();

        void uploadOxygenData();

        void requestQRCodeData(Integer type);

        void handleQRCode(String address);

        void updateFirmwareVersion(int curVer, int devType);

        void bindDevice(int type, int model, String mac, String name, String firmwareVersion);

        void unbindDevice();

        /**
         * Login methods take a token, uid or code where the model's same-named method takes a url.
         */
        void registerPhone(String phone, String password, String verCode, String code);

        void loginPhone(String phone, String password);

        void loginPhoneVerCode(String phone, String verCode, String code);

        void loginAnonymously(String uid);

        void loginFacebook(String token);

        void loginOneStep(String phone, String password);

        void loginTwitter(String token);

        void loginGoogle(String token);

        /**
         * The token comes last, after id and email.
         */
        void loginGoogleWithId(String id, String email, String token);

        void loginQQ(String type, String token);

        void loginWeChat(String code);

        void loginEmailVerCode(String email, String verCode);

        void checkRegisterEmail(String email);

        void checkPhoneVerifyCode(int type, String phone, String code, String verCode);

        void loginEmail(String email, String password);

        void registerEmail(String email, String password, String code);

        void checkForgetEmail(String email);

        void updatePasswordByEmail(String email, String password, String verCode);

        /**
         * Takes a code the model's updatePasswordByPhone has no parameter for, and no url, which
         * the model needs.
         */
        void updatePasswordByPhone(String phone, String password, String verCode, String code);

        void sendRegisterPhoneVerifyCode(int type, String phone, String code);

        void sendForgetEmailVerifyCode(String email);

        void sendRegisterEmailVerifyCode(String email);

        void clearQRCode(Integer type);

        void updateQRCode();

        /**
         * Takes a name and an int type, where the model's uploadQrCode takes a String type and no
         * name.
         */
        void uploadQrCode(String name, int type, int device, int model, int sport, String value);

        void cancelAccount();

        /**
         * Takes only the File; the model's uploadHeadImage also needs a ServerUserInfo.
         */
        void uploadHeadImage(File imgFile);

        void checkEmailVerifyCode(String email, String verCode);
    }
}
