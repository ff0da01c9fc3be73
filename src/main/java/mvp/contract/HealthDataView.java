/*
 * Declares the callbacks a health-data screen receives: loading, empty and error states, single
 * records of each measurement type, raw lists of results, account and login outcomes, QR codes,
 * points and app config. Every method is void, so data flows only from the caller to the screen.
 * The methods before the default block are abstract, and every implementer, including each screen
 * contract that extends this one, must supply them. The default ones at the end do nothing unless
 * overridden.
 */
package mvp.contract;

import com.cylalia.lib_core.bean.dao.AppConfigData;
import com.cylalia.lib_core.bean.dao.BloodData;
import com.cylalia.lib_core.bean.dao.DeviceAdapterData;
import com.cylalia.lib_core.bean.dao.EcgReportData;
import com.cylalia.lib_core.bean.dao.GlucoseData;
import com.cylalia.lib_core.bean.dao.HeartData;
import com.cylalia.lib_core.bean.dao.MedalData;
import com.cylalia.lib_core.bean.dao.OxygenData;
import com.cylalia.lib_core.bean.dao.SleepData;
import com.cylalia.lib_core.bean.dao.SportDetailData;
import com.cylalia.lib_core.bean.dao.StepData;
import com.cylalia.lib_core.bean.dao.TemperatureData;
import com.cylalia.lib_core.bean.qr.QRCodeResp;
import com.cylalia.lib_core.http.bean.IntegralReceiveResponse;
import com.cylalia.lib_core.http.bean.MensturalHistory2;

import java.util.List;

import com.cylalia.lib_core.base.BaseView;

public interface HealthDataView extends BaseView {
    void showHealthLoading();

    void hideHealthLoading();

    void showStepData(StepData data);

    /**
     * This is abstract, so every implementer must supply it, whereas the per-type empty callbacks
     * in the default block may stay as no-ops.
     */
    void showHealthEmpty();

    void showHealthList(List stepDataList);

    void showHealthRefresh();

    /**
     * One of only two typed list parameters here, the other being showHealthSelection; all
     * remaining lists are raw and unchecked.
     */
    void showHealthItems(List<MedalData> detectListBeans);

    void showQRCode(QRCodeResp qrCodeResp);

    void showHealthSummary(List list);

    /**
     * Three Strings that are matched only by position.
     */
    void showHealthTriple(String first, String second, String third);

    void showHealthDone();

    void showHealthError();

    void showHealthMessage(String deleteFlag);

    void showHealthGroups(List listBeansList);

    void showEmailCodeSent();

    void showHealthStart();

    void showHealthStop();

    void showHealthCount();

    void showAccountDeleted();

    void showBloodData(BloodData bloodData);

    void showTemperatureData(TemperatureData temperatureData);

    void showHealthStats(List temperatureList);

    void showHealthTrend(List temperatureDataList);

    void showAccountDeleteError();

    void showHeartData(HeartData heartData);

    void showRegisterError(String message);

    void showHealthOk();

    void showHealthRetry();

    void showHealthSync();

    void showHealthUnsynced();

    void showSportDetail(SportDetailData sportDetailData);

    void showHealthSet(List healthListModelList);

    void showHealthWaiting();

    void showHealthReady();

    void showHealthFinished();

    void showHealthBatch(List heartDataFinishedList);

    void showHealthPair(List heartDataFinishedList);

    void showHealthClosed();

    void showOxygenData(OxygenData oxygenData);

    void showHealthIdle();

    void showHealthBusy();

    void showHealthLocked();

    void showHealthEmptyState();

    void showHealthGrid(List typeListBean);

    void showHealthHeader(List userDialogDataList);

    /**
     * Two raw lists, and nothing here ties their lengths or element types together.
     */
    void showHealthPairs(List type, List tag);

    void showMenstrualHistory(MensturalHistory2 mensturalHistory2);

    void showSleepData(SleepData sleepData);

    void showHealthFooter(List userDialogDataList);

    void showIntegralReceive(IntegralReceiveResponse bleLogResponse);

    void showHealthIndex(int bpIndex);

    void showUserInfoUpdated();

    void showHealthFirst();

    void showHealthLoaded();

    void showHealthUnknown();

    void showAppConfig(AppConfigData configData);

    void showGlucoseData(GlucoseData glucoseData);

    void showHealthMore(List list);

    void showHealthNext();

    void showHealthPrevious();

    void showDeviceAdapter(DeviceAdapterData deviceAdapterData);

    void showLoginFailed(String message);

    void showHealthAll(List deviceTypeList);

    /** The code for a forgotten password was sent by email; showEmailCodeSent is the register one. */
    void showForgetEmailCodeSent();

    void showLoginSuccess();

    /**
     * Three adjacent ints, so swapping recyclerDataSize, totalData and value still compiles.
     */
    void setHealthRange(int recyclerDataSize, int totalData, int value);

    /**
     * EcgReportView2 redeclares this with no change.
     */
    void showEcgReport2(EcgReportData ecgReportData);

    void showHealthRefreshing();

    void showUserInfoUpdateError(String message);

    void setHealthIndex(int data);

    void showHealthSelection(List<SportDetailData> listBeans);

    void showHealthSelect();

    // Callbacks BluetoothDataPresenter also makes. A screen that shows them overrides them; the
    // others let them pass.

    default void showVerifyCodeMessage(String message) {
    }

    default void showRegisterMessage(String message) {
    }

    default void showAccountAlert(String message) {
    }

    default void showVerifyCodeSent() {
    }

    /**
     * The default ignores every code, so only a screen that overrides it reacts.
     */
    default void showVerifyCodeResult(int code) {
    }

    default void showResultList(List list) {
    }

    default void hideHealthIdle() {
    }

    default void showOxygenEmpty() {
    }

    default void showGlucoseEmpty() {
    }

    default void showHeartEmpty() {
    }

    default void showSleepEmpty() {
    }

    default void showSportEmpty() {
    }

    default void showEcgEmpty() {
    }

    default void showMenstrualHistoryEmpty() {
    }

    /**
     * Unlike the abstract showOxygenData, this may go unimplemented, in which case the default
     * shows nothing.
     */
    default void showOxygenSummary(OxygenData oxygenData) {
    }

    /**
     * Follows the same pattern as showOxygenSummary, beside the abstract showGlucoseData.
     */
    default void showGlucoseSummary(GlucoseData glucoseData) {
    }
}
