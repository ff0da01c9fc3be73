/*
 * Turns view requests into RxJava pipelines over mModel and reports outcomes to mRootView, to
 * EventBus as MessageEvent strings, and to preferences through SPUtils. Local reads hand the view
 * the first record, the whole list, or an empty callback. Register and password-reset calls chain
 * into a login on success; each login stores the returned ServerUserInfo in UserOperationManager
 * and as JSON under "user_info", and on failure restores any cached JSON. The update*Data syncs
 * zip a server delta since a stored marker with local rows, merge, save and advance the marker;
 * upload*Data sends unsent rows and flags them once accepted.
 */
package com.weldevo.zd.mvp.presenter;

import android.graphics.Bitmap;
import android.os.Environment;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.weldevo.zd.R;
import com.weldevo.zd.base.BasePresenter;
import com.cylalia.lib_core.bean.dao.BloodData;
import com.cylalia.lib_core.bean.dao.BloodDetailData;
import com.cylalia.lib_core.bean.dao.DeviceAdapterData;
import com.cylalia.lib_core.bean.dao.HeartData;
import com.cylalia.lib_core.bean.dao.HeartDetailData;
import com.cylalia.lib_core.bean.dao.OxygenData;
import com.cylalia.lib_core.bean.dao.OxygenDetailData;
import com.cylalia.lib_core.bean.dao.QRCodeData;
import com.cylalia.lib_core.bean.dao.SleepData;
import com.cylalia.lib_core.bean.dao.SleepDetailData;
import com.cylalia.lib_core.bean.dao.SportDetailData;
import com.cylalia.lib_core.bean.dao.StepData;
import com.cylalia.lib_core.bean.dao.StepDetailData;
import com.cylalia.lib_core.bean.dao.TemperatureData;
import com.cylalia.lib_core.bean.dao.TemperatureDetailData;
import com.cylalia.lib_core.bean.ext.QRCodeSetting;
import com.weldevo.zd.common.BleAudioConnect;
import com.weldevo.zd.common.MessageEvent;
import com.cylalia.lib_core.common.UserOperationManager;
import com.cylalia.lib_core.http.BaseEntity;
import com.cylalia.lib_core.http.bean.FirmwareUpdateBean;
import com.cylalia.lib_core.http.bean.MyQRCodeResp;
import com.cylalia.lib_core.http.bean.ServerBloodBean;
import com.cylalia.lib_core.http.bean.ServerHeartBean;
import com.cylalia.lib_core.http.bean.ServerOxygenBean;
import com.cylalia.lib_core.http.bean.ServerSleepBean;
import com.cylalia.lib_core.http.bean.ServerSleepDetailBean;
import com.cylalia.lib_core.http.bean.ServerSportBean;
import com.cylalia.lib_core.http.bean.ServerStepBean;
import com.cylalia.lib_core.http.bean.ServerStepDetailBean;
import com.cylalia.lib_core.http.bean.ServerTempBean;
import com.cylalia.lib_core.http.bean.ServerUserInfo;
import com.cylalia.lib_core.http.bean.UploadImgEntry;
import com.weldevo.zd.mvp.Contract.BluetoothDataContract;
import com.cylalia.lib_core.tool.BitmapUtils;
import com.weldevo.zd.tool.DateUtils;
import com.cylalia.lib_core.tool.FileUtils;
import com.weldevo.zd.tool.LogUtil;
import com.cylalia.lib_core.tool.RxSchedulers;
import com.cylalia.lib_core.tool.SPUtils;

import io.reactivex.Flowable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.BiFunction;
import io.reactivex.functions.Function;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.reactivestreams.Publisher;

/**
 * Abstract and generic over the model and view contracts, so a subclass fixes both types. The
 * fields mModel, mRootView and mContext used throughout are inherited rather than declared here,
 * and every view callback below is guarded by a null check on mRootView so a detached view simply
 * receives nothing.
 */
public abstract class BluetoothDataPresenter<M extends BluetoothDataContract.IBluetoothDataModel, V extends
        BluetoothDataContract.IBluetoothDataView> extends BasePresenter<M, V> implements BluetoothDataContract
        .IBluetoothDataPresenter {
    /**
     * Log tag used by the bind, firmware and menstrual paths; most other logs use
     * getClass().getSimpleName(), which names the concrete subclass rather than this base class.
     */
    private static final String TAG = BluetoothDataPresenter.class.getName();

    /**
     * Only forwards the view to BasePresenter; no model call or subscription starts until one of
     * the request methods runs.
     */
    public BluetoothDataPresenter(V view) {
        super(view);
    }

    @Override
    public void requestStepData(String time) {
        // Reads the records for one day key and converts only the first one with
        // getStepDetailDataFromStepData, so any further rows for the same key are ignored. A null
        // or empty list and a failed read both end in onResponseStepEmptyData, so the view cannot
        // tell missing data from an error.
        Disposable disposable = mModel.getStepDataFromDao(time).compose(RxSchedulers.applySchedulers()).subscribe(stepDataList -> {
            if (stepDataList != null && stepDataList.size() > 0) {
                if (mRootView != null) {
                    mRootView.onResponseStepData(mModel.getStepDetailDataFromStepData(stepDataList.get(0)));
                }
            } else {
                if (mRootView != null) {
                    mRootView.onResponseStepEmptyData();
                }
            }
        }, throwable -> {
            if (mRootView != null) {
                mRootView.onResponseStepEmptyData();
            }
        });
        addCompositeDisposable(disposable);
    }

    @Override
    public void requestStepData(String currentDate, String endDate) {
        // Range form: the whole list goes to onResponseStepListData with no size check, so an
        // empty list still arrives as list data, while only a failed read produces
        // onResponseStepEmptyData.
        Disposable stepDataListDis = mModel.getStepDataFromDao(currentDate, endDate).compose(RxSchedulers.applySchedulers()).subscribe(stepDataList -> {
            if (mRootView != null) {
                mRootView.onResponseStepListData(stepDataList);
            }
        }, throwable -> {
            if (mRootView != null) {
                mRootView.onResponseStepEmptyData();
            }
        });
        addCompositeDisposable(stepDataListDis);
    }

    @Override
    public void requestSleepData(String time) {
        // Same shape as the single-day step read: the first sleep record is turned into detail
        // data by getSleepDetailDataFromSleepData, and null, empty and error cases all collapse
        // into onResponseSleepEmptyData.
        Disposable disposable = mModel.getSleepDataFromDao(time).compose(RxSchedulers.applySchedulers()).subscribe(sleepDataList -> {
            if (sleepDataList != null && sleepDataList.size() > 0) {
                if (mRootView != null) {
                    mRootView.onResponseSleepData(mModel.getSleepDetailDataFromSleepData(sleepDataList.get(0)));
                }
            } else {
                if (mRootView != null) {
                    mRootView.onResponseSleepEmptyData();
                }
            }
        }, throwable -> {
            if (mRootView != null) {
                mRootView.onResponseSleepEmptyData();
            }
        });
        addCompositeDisposable(disposable);
    }

    @Override
    public void requestSleepData(String currentDate, String endDate) {
        // Passes the sleep list for the date range straight to the view, empty or not; a read
        // error is the only route to the empty callback.
        Disposable disposable = mModel.getSleepDataFromDao(currentDate, endDate).compose(RxSchedulers.applySchedulers()).subscribe(sleepDataList -> {
            if (mRootView != null) {
                mRootView.onResponseSleepListData(sleepDataList);
            }
        }, throwable -> {
            if (mRootView != null) {
                mRootView.onResponseSleepEmptyData();
            }
        });
        addCompositeDisposable(disposable);
    }

    @Override
    public void requestHeartData(String time) {
        // The first heart record of the day is expanded by getHeartDetailDataFromHeartData before
        // reaching the view; requestRecentHeart uses an overload of that conversion which also
        // takes a count.
        Disposable disposable = mModel.getHeartDataFromDao(time).compose(RxSchedulers.applySchedulers()).subscribe(heartDataList -> {
            if (heartDataList != null && heartDataList.size() > 0) {
                if (mRootView != null) {
                    mRootView.onResponseHeartData(mModel.getHeartDetailDataFromHeartData(heartDataList.get(0)));
                }
            } else {
                if (mRootView != null) {
                    mRootView.onResponseHeartEmptyData();
                }
            }
        }, throwable -> {
            if (mRootView != null) {
                mRootView.onResponseHeartEmptyData();
            }
        });
        addCompositeDisposable(disposable);
    }

    @Override
    public void requestHeartData(String currentDate, String endDate) {
        // Delivers the raw HeartData list for the range without conversion; conversion to detail
        // data happens only in the single-day and recent reads.
        Disposable disposable = mModel.getHeartDataFromDao(currentDate, endDate).compose(RxSchedulers.applySchedulers()).subscribe(heartDataList -> {
            if (mRootView != null) {
                mRootView.onResponseHeartListData(heartDataList);
            }
        }, throwable -> {
            if (mRootView != null) {
                mRootView.onResponseHeartEmptyData();
            }
        });
        addCompositeDisposable(disposable);
    }

    @Override
    public void requestBloodData(String time) {
        // Single-day blood read: only element 0 is converted, by getBloodDetailDataFromBloodData,
        // and a missing record or an error yields onResponseBloodEmptyData.
        Disposable disposable = mModel.getBloodDataFromDao(time).compose(RxSchedulers.applySchedulers()).subscribe(bloodDataList -> {
            if (bloodDataList != null && bloodDataList.size() > 0) {
                if (mRootView != null) {
                    mRootView.onResponseBloodData(mModel.getBloodDetailDataFromBloodData(bloodDataList.get(0)));
                }
            } else {
                if (mRootView != null) {
                    mRootView.onResponseBloodEmptyData();
                }
            }
        }, throwable -> {
            if (mRootView != null) {
                mRootView.onResponseBloodEmptyData();
            }
        });
        addCompositeDisposable(disposable);
    }

    @Override
    public void requestBloodData(String currentDate, String endDate) {
        // Range blood read hands BloodData rows to onResponseBloodListData unchanged; an empty
        // list is still delivered as list data.
        Disposable disposable = mModel.getBloodDataFromDao(currentDate, endDate).compose(RxSchedulers.applySchedulers()).subscribe(bloodDataList -> {
            if (mRootView != null) {
                mRootView.onResponseBloodListData(bloodDataList);
            }
        }, throwable -> {
            if (mRootView != null) {
                mRootView.onResponseBloodEmptyData();
            }
        });
        addCompositeDisposable(disposable);
    }

    @Override
    public void requestOxygenData(String time) {
        // The first OxygenData of the day goes through getOxygenDetailDataFromOxygenData and
        // arrives at onResponseOxygenData; requestRecentBo reports through onResponseOxygen
        // instead, so the view has two entry points for oxygen detail.
        Disposable disposable = mModel.getOxygenDataFromDao(time).compose(RxSchedulers.applySchedulers()).subscribe(oxygenDataList -> {
            if (oxygenDataList != null && oxygenDataList.size() > 0) {
                if (mRootView != null) {
                    mRootView.onResponseOxygenData(mModel.getOxygenDetailDataFromOxygenData(oxygenDataList.get(0)));
                }
            } else {
                if (mRootView != null) {
                    mRootView.onResponseOxygenEmptyData();
                }
            }
        }, throwable -> {
            if (mRootView != null) {
                mRootView.onResponseOxygenEmptyData();
            }
        });
        addCompositeDisposable(disposable);
    }

    @Override
    public void requestOxygenData(String currentDate, String endDate) {
        // Range oxygen read with the same empty-list rule as the other range reads: no size check,
        // and errors alone lead to onResponseOxygenEmptyData.
        Disposable disposable = mModel.getOxygenDataFromDao(currentDate, endDate).compose(RxSchedulers.applySchedulers()).subscribe(oxygenDataList -> {
            if (mRootView != null) {
                mRootView.onResponseOxygenListData(oxygenDataList);
            }
        }, throwable -> {
            if (mRootView != null) {
                mRootView.onResponseOxygenEmptyData();
            }
        });
        addCompositeDisposable(disposable);
    }

    @Override
    public void requestSportData(String time) {
        // Sport rows are already SportDetailData, so the first one is handed to the view as is,
        // with no model conversion step in between.
        Disposable disposable = mModel.getSportDataFromDao(time).compose(RxSchedulers.applySchedulers()).subscribe(sportDetailDataList -> {
            if (sportDetailDataList != null && sportDetailDataList.size() > 0) {
                if (mRootView != null) {
                    mRootView.onResponseSportData(sportDetailDataList.get(0));
                }
            } else {
                if (mRootView != null) {
                    mRootView.onResponseSportEmptyData();
                }
            }
        }, throwable -> {
            if (mRootView != null) {
                mRootView.onResponseSportEmptyData();
            }
        });
        addCompositeDisposable(disposable);
    }

    @Override
    public void requestSportData(String currentDate, String endDate) {
        // Unlike the step, sleep, heart, blood and oxygen range reads, this one checks the size
        // and sends an empty sport list to onResponseSportEmptyData instead of
        // onResponseSportListData.
        Disposable disposable = mModel.getSportDataFromDao(currentDate, endDate).compose(RxSchedulers.applySchedulers()).subscribe(sportDataList -> {
            if (sportDataList != null && sportDataList.size() > 0) {
                if (mRootView != null) {
                    mRootView.onResponseSportListData(sportDataList);
                }
            } else {
                if (mRootView != null) {
                    mRootView.onResponseSportEmptyData();
                }
            }
        }, throwable -> {
            if (mRootView != null) {
                mRootView.onResponseSportEmptyData();
            }
        });
        addCompositeDisposable(disposable);
    }

    @Override
    public void requestTemperatureData(String time) {
        // This class reads temperature only by day; the first TemperatureData is passed through
        // unconverted and anything else maps to onResponseTemperatureEmptyData.
        Disposable disposable = mModel.getTemperatureDataFromDao(time).compose(RxSchedulers.applySchedulers()).subscribe(temperatureDataList -> {
            if (temperatureDataList != null && temperatureDataList.size() > 0) {
                if (mRootView != null) {
                    mRootView.onResponseTemperatureData(temperatureDataList.get(0));
                }
            } else {
                if (mRootView != null) {
                    mRootView.onResponseTemperatureEmptyData();
                }
            }
        }, throwable -> {
            if (mRootView != null) {
                mRootView.onResponseTemperatureEmptyData();
            }
        });
        addCompositeDisposable(disposable);
    }

    @Override
    public void registerEmail(String email, String password, String verifyCode) {
        // A successful registration does not report to the view directly; it calls loginEmail with
        // the same email and password, so the view next hears onResponseLoginSuccess or
        // onResponseLoginFail. Only refusals and errors use onResponseRegisterFail.
        Disposable disposable = mModel.registerEmail(email, password, verifyCode).compose(RxSchedulers.applySchedulers()).subscribe(baseEntity -> {
            if (baseEntity.isSuccess()) {
                loginEmail(email, password);
            } else {
                if (mRootView != null) {
                    // Server codes 2 to 8 each pick their own string resource, for example code 7
                    // selects string_verification_code_time_out; any other code, and a thrown
                    // error below, fall back to string_register_fail.
                    if (baseEntity.getCode() == 2) {
                        //email format is wrong
                        mRootView.onResponseRegisterFail(mContext.getString(R.string.string_incorrect_email_format));
                    } else if (baseEntity.getCode() == 3) {
                        //email exists
                        mRootView.onResponseRegisterFail(mContext.getString(R.string.string_email_already_exists));
                    } else if (baseEntity.getCode() == 4) {
                        //email not exists
                        mRootView.onResponseRegisterFail(mContext.getString(R.string.string_email_does_not_exists));
                    } else if (baseEntity.getCode() == 5) {
                        //user exists
                        mRootView.onResponseRegisterFail(mContext.getString(R.string.string_user_already_exists));
                    } else if (baseEntity.getCode() == 6) {
                        //user not exists
                        mRootView.onResponseRegisterFail(mContext.getString(R.string.string_user_does_not_exists));
                    } else if (baseEntity.getCode() == 7) {
                        //ver code time out
                        mRootView.onResponseRegisterFail(mContext.getString(R.string.string_verification_code_time_out));
                    } else if (baseEntity.getCode() == 8) {
                        //ver code error
                        mRootView.onResponseRegisterFail(mContext.getString(R.string.string_verification_code_error));
                    } else {
                        mRootView.onResponseRegisterFail(mContext.getString(R.string.string_register_fail));
                    }
                }
            }
        }, throwable -> {
            if (mRootView != null) {
                mRootView.onResponseRegisterFail(mContext.getString(R.string.string_register_fail));
            }
        });
        addCompositeDisposable(disposable);
    }

    @Override
    public void registerPhone(String phoneNumber, String defaultRegion, String password, String verifyCode) {
        // Registers by phone with a region and a code; on success loginPhone is called with only
        // the number and password, so defaultRegion is not carried into the login request.
        Disposable disposable = mModel.registerPhone(phoneNumber, defaultRegion, password, verifyCode).compose(RxSchedulers.applySchedulers()).subscribe(baseEntity -> {
            if (baseEntity.isSuccess()) {
                loginPhone(phoneNumber, password);
            } else {
                if (mRootView != null) {
                    // Extends the email mapping with code 22, shown as app_phone_has_register, and
                    // code 24, shown as app_phone_not_register; unmatched codes use
                    // string_register_fail, as does a thrown error.
                    if (baseEntity.getCode() == 2) {
                        //email format is wrong
                        mRootView.onResponseRegisterFail(mContext.getString(R.string.string_incorrect_email_format));
                    } else if (baseEntity.getCode() == 3) {
                        //email exists
                        mRootView.onResponseRegisterFail(mContext.getString(R.string.string_email_already_exists));
                    } else if (baseEntity.getCode() == 4) {
                        //email not exists
                        mRootView.onResponseRegisterFail(mContext.getString(R.string.string_email_does_not_exists));
                    } else if (baseEntity.getCode() == 5) {
                        //user exists
                        mRootView.onResponseRegisterFail(mContext.getString(R.string.string_user_already_exists));
                    } else if (baseEntity.getCode() == 6) {
                        //user not exists
                        mRootView.onResponseRegisterFail(mContext.getString(R.string.string_user_does_not_exists));
                    } else if (baseEntity.getCode() == 7) {
                        //ver code time out
                        mRootView.onResponseRegisterFail(mContext.getString(R.string.string_verification_code_time_out));
                    } else if (baseEntity.getCode() == 8) {
                        //ver code error
                        mRootView.onResponseRegisterFail(mContext.getString(R.string.string_verification_code_error));
                    } else if (baseEntity.getCode() == 22) {
                        mRootView.onResponseRegisterFail(mContext.getString(R.string.app_phone_has_register));
                    } else if (baseEntity.getCode() == 24) {
                        mRootView.onResponseRegisterFail(mContext.getString(R.string.app_phone_not_register));
                    } else {
                        mRootView.onResponseRegisterFail(mContext.getString(R.string.string_register_fail));
                    }
                }
            }
        }, throwable -> {
            if (mRootView != null) {
                mRootView.onResponseRegisterFail(mContext.getString(R.string.string_register_fail));
            }
        });
        addCompositeDisposable(disposable);
    }

    @Override
    public void checkRegisterEmail(String email) {
        // First step of the email sign-up code flow: when the server accepts the address,
        // sendRegisterEmailVerifyCode runs next and owns the loading indicator from then on
        // through its doFinally.
        Disposable disposable = mModel.checkRegisterEmail(email).compose(RxSchedulers.applySchedulers()).subscribe(baseEntity -> {
            if (baseEntity.isSuccess()) {
                //send ver code
                sendRegisterEmailVerifyCode(email);
            } else {
                if (mRootView != null) {
                    // The refusal branch hides loading itself because no follow-up request will
                    // run. Codes 2, 3 and 4 choose specific toasts; anything else shows
                    // string_get_verification_code_fail.
                    if (baseEntity.getCode() == 2) {
                        //email format is wrong
                        mRootView.showToast(mContext.getString(R.string.string_incorrect_email_format));
                    } else if (baseEntity.getCode() == 3) {
                        //email exists
                        mRootView.showToast(mContext.getString(R.string.string_email_already_exists));
                    } else if (baseEntity.getCode() == 4) {
                        //email not exists
                        mRootView.showToast(mContext.getString(R.string.string_email_does_not_exists));
                    } else {
                        mRootView.showToast(mContext.getString(R.string.string_get_verification_code_fail));
                    }
                    mRootView.hideLoading();
                }
            }
            // Logs the raw response in both branches, after any view callbacks have run.
            LogUtil.d(getClass().getSimpleName(), "checkRegisterEmail = " + baseEntity.toString());
        }, throwable -> {
            // An error shows the generic get-code failure toast and hides loading, since the send
            // step never starts.
            if (mRootView != null) {
                mRootView.showToast(mContext.getString(R.string.string_get_verification_code_fail));
                mRootView.hideLoading();
            }
            LogUtil.e(getClass().getSimpleName(), "checkRegisterEmail = " + throwable.getMessage());
        });
        addCompositeDisposable(disposable);
    }

    @Override
    public void sendRegisterEmailVerifyCode(String email) {
        // doFinally hides loading once the stream completes, errors or is cancelled, so success,
        // refusal and error all clear it without repeating the call in each branch.
        Disposable disposable = mModel.sendRegisterEmailVerifyCode(email).compose(RxSchedulers.applySchedulers()).doFinally(() -> {
            if (mRootView != null) {
                mRootView.hideLoading();
            }
        }).subscribe(baseEntity -> {
            // Success shows the code-sent toast and then calls
            // onResponseGetRegisterVerifyCodeSuccess, in that order.
            if (baseEntity.isSuccess()) {
                if (mRootView != null) {
                    mRootView.showToast(mContext.getString(R.string.string_verification_code_is_send_to_email));
                    mRootView.onResponseGetRegisterVerifyCodeSuccess();
                }
            } else {
                if (mRootView != null) {
                    if (baseEntity.getCode() == 2) {
                        //email format is wrong
                        mRootView.showToast(mContext.getString(R.string.string_incorrect_email_format));
                    } else if (baseEntity.getCode() == 3) {
                        //email exists
                        mRootView.showToast(mContext.getString(R.string.string_email_already_exists));
                    } else if (baseEntity.getCode() == 4) {
                        //email not exists
                        mRootView.showToast(mContext.getString(R.string.string_email_does_not_exists));
                    } else {
                        mRootView.showToast(mContext.getString(R.string.string_get_verification_code_fail));
                    }
                }
            }
        }, throwable -> {
            if (mRootView != null) {
                mRootView.showToast(mContext.getString(R.string.string_get_verification_code_fail));
            }
            LogUtil.e(getClass().getSimpleName(), "sendRegisterEmailVerifyCode = " + throwable.getMessage());
        });
        addCompositeDisposable(disposable);
    }

    @Override
    public void sendRegisterPhoneVerifyCode(int type, String mPhone, String countryCode) {

        // Phone variant of the code request; type is forwarded to the model untouched, and
        // doFinally again hides loading whichever way the stream ends.
        Disposable disposable = mModel.sendRegisterPhoneVerifyCode(type, mPhone, countryCode).compose(RxSchedulers.applySchedulers())
                .doFinally(() -> {
                    if (mRootView != null) {
                        mRootView.hideLoading();
                    }
                }).subscribe(baseEntity -> {
                    if (baseEntity.isSuccess()) {
                        if (mRootView != null) {
                            mRootView.showToast(mContext.getString(R.string.app_phone_ver_code));
                            mRootView.onResponseGetRegisterVerifyCodeSuccess();
                        }
                    } else {
                        if (mRootView != null) {
                            // Code 22 adds the app_phone_has_register toast on top of the shared
                            // codes 2 to 4; other refusals use string_get_verification_code_fail.
                            if (baseEntity.getCode() == 2) {
                                //email format is wrong
                                mRootView.showToast(mContext.getString(R.string.string_incorrect_email_format));
                            } else if (baseEntity.getCode() == 3) {
                                //email exists
                                mRootView.showToast(mContext.getString(R.string.string_email_already_exists));
                            } else if (baseEntity.getCode() == 4) {
                                //email not exists
                                mRootView.showToast(mContext.getString(R.string.string_email_does_not_exists));
                            } else if (baseEntity.getCode() == 22) {
                                //phone already registered
                                mRootView.showToast(mContext.getString(R.string.app_phone_has_register));
                            } else {
                                mRootView.showToast(mContext.getString(R.string.string_get_verification_code_fail));
                            }
                        }
                    }
                }, throwable -> {
                    if (mRootView != null) {
                        mRootView.showToast(mContext.getString(R.string.string_get_verification_code_fail));
                    }
                    LogUtil.e(getClass().getSimpleName(), "sendRegisterEmailVerifyCode = " + throwable.getMessage());
                });
        addCompositeDisposable(disposable);
    }

    @Override
    public void checkPhoneVerifyCode(int type, String phone, String countryCode, String code) {
        // Verifies a phone code; success only calls onCheckVerSuccess, with no toast, and the next
        // step is left to the view.
        Disposable disposable = mModel.checkPhoneVerifyCode(type, phone, countryCode, code).compose(RxSchedulers.applySchedulers())
                .doFinally(() -> {
                    if (mRootView != null) {
                        mRootView.hideLoading();
                    }
                }).subscribe(baseEntity -> {
                    if (baseEntity.isSuccess()) {
                        if (mRootView != null) {
                            mRootView.onCheckVerSuccess();
                        }
                    } else {
                        if (mRootView != null) {
                            // Code 8 is shown as string_verification_code_error; the unmatched
                            // fallback reuses the get-code failure string rather than a
                            // check-specific one.
                            if (baseEntity.getCode() == 2) {
                                //email format is wrong
                                mRootView.showToast(mContext.getString(R.string.string_incorrect_email_format));
                            } else if (baseEntity.getCode() == 3) {
                                //email exists
                                mRootView.showToast(mContext.getString(R.string.string_email_already_exists));
                            } else if (baseEntity.getCode() == 4) {
                                //email not exists
                                mRootView.showToast(mContext.getString(R.string.string_email_does_not_exists));
                            } else if (baseEntity.getCode() == 8) {
                                //ver code not equal
                                mRootView.showToast(mContext.getString(R.string.string_verification_code_error));
                            } else {
                                mRootView.showToast(mContext.getString(R.string.string_get_verification_code_fail));
                            }
                        }
                    }
                }, throwable -> {
                    if (mRootView != null) {
                        mRootView.showToast(mContext.getString(R.string.string_get_verification_code_fail));
                    }
                    LogUtil.e(getClass().getSimpleName(), "sendRegisterEmailVerifyCode = " + throwable.getMessage());
                });
        addCompositeDisposable(disposable);
    }

    @Override
    public void checkEmailVerifyCode(String email, String code) {
        // Email counterpart of checkPhoneVerifyCode with the same outcomes: onCheckVerSuccess on
        // success, coded toasts on refusal, loading hidden in doFinally.
        Disposable disposable = mModel.checkEmailVerifyCode(email, code).compose(RxSchedulers.applySchedulers()).doFinally(() -> {
            if (mRootView != null) {
                mRootView.hideLoading();
            }
        }).subscribe(baseEntity -> {
            if (baseEntity.isSuccess()) {
                if (mRootView != null) {
                    mRootView.onCheckVerSuccess();
                }
            } else {
                if (mRootView != null) {
                    if (baseEntity.getCode() == 2) {
                        //email format is wrong
                        mRootView.showToast(mContext.getString(R.string.string_incorrect_email_format));
                    } else if (baseEntity.getCode() == 3) {
                        //email exists
                        mRootView.showToast(mContext.getString(R.string.string_email_already_exists));
                    } else if (baseEntity.getCode() == 4) {
                        //email not exists
                        mRootView.showToast(mContext.getString(R.string.string_email_does_not_exists));
                    } else if (baseEntity.getCode() == 8) {
                        //ver code not equal
                        mRootView.showToast(mContext.getString(R.string.string_verification_code_error));
                    } else {
                        mRootView.showToast(mContext.getString(R.string.string_get_verification_code_fail));
                    }
                }
            }
        }, throwable -> {
            if (mRootView != null) {
                mRootView.showToast(mContext.getString(R.string.string_get_verification_code_fail));
            }
            LogUtil.e(getClass().getSimpleName(), "sendRegisterEmailVerifyCode = " + throwable.getMessage());
        });
        addCompositeDisposable(disposable);
    }

    @Override
    public void checkForgetEmail(String email) {
        // Password-reset entry point: an accepted address triggers sendForgetEmailVerifyCode,
        // mirroring checkRegisterEmail for the sign-up flow.
        Disposable disposable = mModel.checkForgetEmail(email).compose(RxSchedulers.applySchedulers()).subscribe(baseEntity -> {
            if (baseEntity.isSuccess()) {
                //send ver code
                sendForgetEmailVerifyCode(email);
            } else {
                if (mRootView != null) {
                    // A refusal with a code other than 2, 3 or 4 shows no toast at all here, only
                    // hideLoading, while checkRegisterEmail has a catch-all message for that case.
                    if (baseEntity.getCode() == 2) {
                        //email format is wrong
                        mRootView.showToast(mContext.getString(R.string.string_incorrect_email_format));
                    } else if (baseEntity.getCode() == 3) {
                        //email exists
                        mRootView.showToast(mContext.getString(R.string.string_email_already_exists));
                    } else if (baseEntity.getCode() == 4) {
                        //email not exists
                        mRootView.showToast(mContext.getString(R.string.string_email_does_not_exists));
                    }
                    mRootView.hideLoading();
                }
            }
            LogUtil.d(getClass().getSimpleName(), "checkForgetEmail = " + baseEntity.toString());
        }, throwable -> {
            if (mRootView != null) {
                mRootView.showToast(mContext.getString(R.string.string_get_verification_code_fail));
                mRootView.hideLoading();
            }
            LogUtil.e(getClass().getSimpleName(), "checkForgetEmail = " + throwable.getMessage());
        });
        addCompositeDisposable(disposable);
    }

    @Override
    public void sendForgetEmailVerifyCode(String email) {
        // Success calls onResponseGetForgetVerifyCodeSuccess rather than the register callback, so
        // the view can tell the two code flows apart; loading is cleared in doFinally.
        Disposable disposable = mModel.sendForgetEmailVerifyCode(email).compose(RxSchedulers.applySchedulers()).doFinally(() -> {
            if (mRootView != null) {
                mRootView.hideLoading();
            }
        }).subscribe(baseEntity -> {
            if (baseEntity.isSuccess()) {
                if (mRootView != null) {
                    mRootView.showToast(mContext.getString(R.string.string_verification_code_is_send_to_email));
                    mRootView.onResponseGetForgetVerifyCodeSuccess();
                }

            } else {
                if (mRootView != null) {
                    if (baseEntity.getCode() == 2) {
                        //email format is wrong
                        mRootView.showToast(mContext.getString(R.string.string_incorrect_email_format));
                    } else if (baseEntity.getCode() == 3) {
                        //email exists
                        mRootView.showToast(mContext.getString(R.string.string_email_already_exists));
                    } else if (baseEntity.getCode() == 4) {
                        //email not exists
                        mRootView.showToast(mContext.getString(R.string.string_email_does_not_exists));
                    } else {
                        mRootView.showToast(mContext.getString(R.string.string_get_verification_code_fail));
                    }
                }
            }
        }, throwable -> {
            if (mRootView != null) {
                mRootView.showToast(mContext.getString(R.string.string_get_verification_code_fail));
            }
            LogUtil.e(getClass().getSimpleName(), "sendForgetEmailVerifyCode = " + throwable.getMessage());
        });
        addCompositeDisposable(disposable);
    }

    @Override
    public void updatePasswordByEmail(String email, String password, String verifyCode) {
        // After the server accepts the new password, loginEmail runs with it, so the user ends up
        // logged in and the cached user_info holds the new password.
        Disposable disposable = mModel.updatePasswordByEmail(email, password, verifyCode).compose(RxSchedulers.applySchedulers()).subscribe
                (baseEntity -> {
                    if (baseEntity.isSuccess()) {
                        loginEmail(email, password);
                    } else {
                        if (mRootView != null) {
                            // Refusal codes 2 to 8 match the registration mapping; an unmatched
                            // code shows string_register_fail, while a thrown error below shows
                            // string_update_password_fail.
                            if (baseEntity.getCode() == 2) {
                                //email format is wrong
                                mRootView.onResponseUpdatePasswordFail(mContext.getString(R.string.string_incorrect_email_format));
                            } else if (baseEntity.getCode() == 3) {
                                //email exists
                                mRootView.onResponseUpdatePasswordFail(mContext.getString(R.string.string_email_already_exists));
                            } else if (baseEntity.getCode() == 4) {
                                //email not exists
                                mRootView.onResponseUpdatePasswordFail(mContext.getString(R.string.string_email_does_not_exists));
                            } else if (baseEntity.getCode() == 5) {
                                //user exists
                                mRootView.onResponseUpdatePasswordFail(mContext.getString(R.string.string_user_already_exists));
                            } else if (baseEntity.getCode() == 6) {
                                //user not exists
                                mRootView.onResponseUpdatePasswordFail(mContext.getString(R.string.string_user_does_not_exists));
                            } else if (baseEntity.getCode() == 7) {
                                //ver code time out
                                mRootView.onResponseUpdatePasswordFail(mContext.getString(R.string.string_verification_code_time_out));
                            } else if (baseEntity.getCode() == 8) {
                                //ver code error
                                mRootView.onResponseUpdatePasswordFail(mContext.getString(R.string.string_verification_code_error));
                            } else {
                                mRootView.onResponseUpdatePasswordFail(mContext.getString(R.string.string_register_fail));
                            }
                        }
                    }
                }, throwable -> {
                    if (mRootView != null) {
                        mRootView.onResponseUpdatePasswordFail(mContext.getString(R.string.string_update_password_fail));
                    }
                });
        addCompositeDisposable(disposable);
    }

    @Override
    public void updatePasswordByPhone(String phoneNumber, String defaultRegion, String password, String verifyCode) {
        // Phone form of the reset: defaultRegion and the code go to the server, and success logs
        // in through loginPhone with the number and the new password.
        Disposable disposable = mModel.updatePasswordByPhone(phoneNumber, defaultRegion, password, verifyCode).compose(RxSchedulers.applySchedulers()).subscribe
                (baseEntity -> {
                    if (baseEntity.isSuccess()) {
                        loginPhone(phoneNumber, password);
                    } else {
                        if (mRootView != null) {
                            if (baseEntity.getCode() == 2) {
                                //email format is wrong
                                mRootView.onResponseUpdatePasswordFail(mContext.getString(R.string.string_incorrect_email_format));
                            } else if (baseEntity.getCode() == 3) {
                                //email exists
                                mRootView.onResponseUpdatePasswordFail(mContext.getString(R.string.string_email_already_exists));
                            } else if (baseEntity.getCode() == 4) {
                                //email not exists
                                mRootView.onResponseUpdatePasswordFail(mContext.getString(R.string.string_email_does_not_exists));
                            } else if (baseEntity.getCode() == 5) {
                                //user exists
                                mRootView.onResponseUpdatePasswordFail(mContext.getString(R.string.string_user_already_exists));
                            } else if (baseEntity.getCode() == 6) {
                                //user not exists
                                mRootView.onResponseUpdatePasswordFail(mContext.getString(R.string.string_user_does_not_exists));
                            } else if (baseEntity.getCode() == 7) {
                                //ver code time out
                                mRootView.onResponseUpdatePasswordFail(mContext.getString(R.string.string_verification_code_time_out));
                            } else if (baseEntity.getCode() == 8) {
                                //ver code error
                                mRootView.onResponseUpdatePasswordFail(mContext.getString(R.string.string_verification_code_error));
                            } else {
                                mRootView.onResponseUpdatePasswordFail(mContext.getString(R.string.string_register_fail));
                            }
                        }
                    }
                }, throwable -> {
                    if (mRootView != null) {
                        mRootView.onResponseUpdatePasswordFail(mContext.getString(R.string.string_update_password_fail));
                    }
                });
        addCompositeDisposable(disposable);
    }

    /**
     * Shared by all login variants for non-success responses. It adds code 9
     * (string_password_error) and code 24 (app_phone_not_register) to the registration codes and
     * uses string_login_fail for anything else; nothing happens when the view is gone.
     */
    private void showLoginResult(BaseEntity baseEntity) {
        if (mRootView != null) {
            switch (baseEntity.getCode()) {
                case 2:
                    mRootView.onResponseLoginFail(mContext.getString(R.string.string_incorrect_email_format));
                    break;
                case 3:
                    mRootView.onResponseLoginFail(mContext.getString(R.string.string_email_already_exists));
                    break;
                case 4:
                    mRootView.onResponseLoginFail(mContext.getString(R.string.string_email_does_not_exists));
                    break;
                case 5:
                    mRootView.onResponseLoginFail(mContext.getString(R.string.string_user_already_exists));
                    break;
                case 6:
                    mRootView.onResponseLoginFail(mContext.getString(R.string.string_user_does_not_exists));
                    break;
                case 7:
                    mRootView.onResponseLoginFail(mContext.getString(R.string.string_verification_code_time_out));
                    break;
                case 8:
                    mRootView.onResponseLoginFail(mContext.getString(R.string.string_verification_code_error));
                    break;
                case 9:
                    mRootView.onResponseLoginFail(mContext.getString(R.string.string_password_error));
                    break;
                case 24:
                    mRootView.onResponseLoginFail(mContext.getString(R.string.app_phone_not_register));
                    break;
                default:
                    mRootView.onResponseLoginFail(mContext.getString(R.string.string_login_fail));
                    break;
            }
        }
    }

    @Override
    public void loginEmail(String email, String password) {
        // Email and password login; the response data is the user record that becomes the current
        // session.
        Disposable disposable = mModel.loginEmail(email, password).compose(RxSchedulers.applySchedulers()).subscribe(baseEntity -> {
            if (baseEntity.isSuccess()) {
                // The returned user gets the entered email and password written onto it before it
                // is stored, so the cached JSON carries the password that findCurrentUser later
                // copies onto refreshed user data.
                ServerUserInfo mUserInfo = baseEntity.getData();
                mUserInfo.setEmail(email);
                mUserInfo.setPassword(password);
                LogUtil.i(getClass().getSimpleName(), "email server user data = " + mUserInfo.getUid());
                // Order matters: the user is set in UserOperationManager and persisted before the
                // view and the 'login_success' event are notified, so listeners reading the
                // manager already see the new user.
                UserOperationManager.get().setServerUserInfo(mUserInfo);
                SPUtils.put(mContext, "user_info", new Gson().toJson(mUserInfo));

                if (mRootView != null) {
                    mRootView.onResponseLoginSuccess();
                }
                EventBus.getDefault().post(new MessageEvent("login_success"));
            } else {
                // On refusal the view gets the mapped message, then any earlier session saved
                // under 'user_info' is reloaded into UserOperationManager and 'login_fail' is
                // posted; with no cached JSON, no event is posted.
                showLoginResult(baseEntity);
                String userInfo = (String) SPUtils.get(mContext, "user_info", "");
                if (!TextUtils.isEmpty(userInfo)) {
                    UserOperationManager.get().setServerUserInfo(new Gson().fromJson(userInfo, ServerUserInfo.class));
                    EventBus.getDefault().post(new MessageEvent("login_fail"));
                }
            }
        }, throwable -> {
            // Network or parsing errors take the same fallback, but the view receives only the
            // generic string_login_fail text instead of a code-specific one.
            if (mRootView != null) {
                mRootView.onResponseLoginFail(mContext.getString(R.string.string_login_fail));
            }
            String userInfo = (String) SPUtils.get(mContext, "user_info", "");
            if (!TextUtils.isEmpty(userInfo)) {
                UserOperationManager.get().setServerUserInfo(new Gson().fromJson(userInfo, ServerUserInfo.class));
                EventBus.getDefault().post(new MessageEvent("login_fail"));
            }
        });
        addCompositeDisposable(disposable);
    }

    @Override
    public void loginPhone(String phoneNumber, String password) {

        // Same flow as loginEmail, with the number stored through setPhone instead of setEmail,
        // alongside the password.
        Disposable disposable = mModel.loginPhone(phoneNumber, password).compose(RxSchedulers.applySchedulers()).subscribe(baseEntity -> {
            if (baseEntity.isSuccess()) {
                ServerUserInfo mUserInfo = baseEntity.getData();
                mUserInfo.setPhone(phoneNumber);
                mUserInfo.setPassword(password);
                LogUtil.i(getClass().getSimpleName(), "email server user data = " + mUserInfo.getUid());
                UserOperationManager.get().setServerUserInfo(mUserInfo);
                SPUtils.put(mContext, "user_info", new Gson().toJson(mUserInfo));

                if (mRootView != null) {
                    mRootView.onResponseLoginSuccess();
                }
                EventBus.getDefault().post(new MessageEvent("login_success"));
            } else {
                showLoginResult(baseEntity);
                String userInfo = (String) SPUtils.get(mContext, "user_info", "");
                if (!TextUtils.isEmpty(userInfo)) {
                    UserOperationManager.get().setServerUserInfo(new Gson().fromJson(userInfo, ServerUserInfo.class));
                    EventBus.getDefault().post(new MessageEvent("login_fail"));
                }
            }
        }, throwable -> {
            if (mRootView != null) {
                mRootView.onResponseLoginFail(mContext.getString(R.string.string_login_fail));
            }
            String userInfo = (String) SPUtils.get(mContext, "user_info", "");
            if (!TextUtils.isEmpty(userInfo)) {
                UserOperationManager.get().setServerUserInfo(new Gson().fromJson(userInfo, ServerUserInfo.class));
                EventBus.getDefault().post(new MessageEvent("login_fail"));
            }
        });
        addCompositeDisposable(disposable);
    }

    @Override
    public void loginOneStep(String token, String phoneNumber) {
        // Token-based login: the returned user is stored exactly as the server sent it, with no
        // phone or password written onto it.
        Disposable disposable = mModel.loginOneStep(token, phoneNumber).compose(RxSchedulers.applySchedulers()).subscribe(baseEntity -> {
            if (baseEntity.isSuccess()) {
                ServerUserInfo mUserInfo = baseEntity.getData();
                LogUtil.i(getClass().getSimpleName(), "email server user data = " + mUserInfo.getUid());
                UserOperationManager.get().setServerUserInfo(mUserInfo);
                SPUtils.put(mContext, "user_info", new Gson().toJson(mUserInfo));

                if (mRootView != null) {
                    mRootView.onResponseLoginSuccess();
                }
                EventBus.getDefault().post(new MessageEvent("login_success"));
            } else {
                showLoginResult(baseEntity);
                String userInfo = (String) SPUtils.get(mContext, "user_info", "");
                if (!TextUtils.isEmpty(userInfo)) {
                    UserOperationManager.get().setServerUserInfo(new Gson().fromJson(userInfo, ServerUserInfo.class));
                    EventBus.getDefault().post(new MessageEvent("login_fail"));
                }
            }
        }, throwable -> {
            if (mRootView != null) {
                mRootView.onResponseLoginFail(mContext.getString(R.string.string_login_fail));
            }
            String userInfo = (String) SPUtils.get(mContext, "user_info", "");
            if (!TextUtils.isEmpty(userInfo)) {
                UserOperationManager.get().setServerUserInfo(new Gson().fromJson(userInfo, ServerUserInfo.class));
                EventBus.getDefault().post(new MessageEvent("login_fail"));
            }
        });
        addCompositeDisposable(disposable);
    }

    @Override
    public void loginPhoneVerCode(String mPhone, String countryCode, String mVerCode) {

        // Login with a phone verification code sets the phone on the returned user but no
        // password, so the stored user keeps whatever password value the server sent.
        Disposable disposable = mModel.loginPhoneVerCode(mPhone, countryCode, mVerCode).compose(RxSchedulers.applySchedulers()).subscribe
                (baseEntity -> {
                    if (baseEntity.isSuccess()) {
                        ServerUserInfo mUserInfo = baseEntity.getData();
                        mUserInfo.setPhone(mPhone);
                        LogUtil.i(getClass().getSimpleName(), "email server user data = " + mUserInfo.getUid());
                        UserOperationManager.get().setServerUserInfo(mUserInfo);
                        SPUtils.put(mContext, "user_info", new Gson().toJson(mUserInfo));

                        if (mRootView != null) {
                            mRootView.onResponseLoginSuccess();
                        }
                        EventBus.getDefault().post(new MessageEvent("login_success"));
                    } else {
                        showLoginResult(baseEntity);
                        String userInfo = (String) SPUtils.get(mContext, "user_info", "");
                        if (!TextUtils.isEmpty(userInfo)) {
                            UserOperationManager.get().setServerUserInfo(new Gson().fromJson(userInfo, ServerUserInfo.class));
                            EventBus.getDefault().post(new MessageEvent("login_fail"));
                        }
                    }
                }, throwable -> {
                    if (mRootView != null) {
                        mRootView.onResponseLoginFail(mContext.getString(R.string.string_login_fail));
                    }
                    String userInfo = (String) SPUtils.get(mContext, "user_info", "");
                    if (!TextUtils.isEmpty(userInfo)) {
                        UserOperationManager.get().setServerUserInfo(new Gson().fromJson(userInfo, ServerUserInfo.class));
                        EventBus.getDefault().post(new MessageEvent("login_fail"));
                    }
                });
        addCompositeDisposable(disposable);
    }

    @Override
    public void loginEmailVerCode(String email, String verCode) {

        // Email verification-code login; like the phone code variant, only the email is written
        // onto the returned user before it is stored.
        Disposable disposable = mModel.loginEmailVerCode(email, verCode).compose(RxSchedulers.applySchedulers()).subscribe
                (baseEntity -> {
                    if (baseEntity.isSuccess()) {
                        ServerUserInfo mUserInfo = baseEntity.getData();
                        mUserInfo.setEmail(email);
                        LogUtil.i(getClass().getSimpleName(), "email server user data = " + mUserInfo.getUid());
                        UserOperationManager.get().setServerUserInfo(mUserInfo);
                        SPUtils.put(mContext, "user_info", new Gson().toJson(mUserInfo));

                        if (mRootView != null) {
                            mRootView.onResponseLoginSuccess();
                        }
                        EventBus.getDefault().post(new MessageEvent("login_success"));
                    } else {
                        showLoginResult(baseEntity);
                        String userInfo = (String) SPUtils.get(mContext, "user_info", "");
                        if (!TextUtils.isEmpty(userInfo)) {
                            UserOperationManager.get().setServerUserInfo(new Gson().fromJson(userInfo, ServerUserInfo.class));
                            EventBus.getDefault().post(new MessageEvent("login_fail"));
                        }
                    }
                }, throwable -> {
                    if (mRootView != null) {
                        mRootView.onResponseLoginFail(mContext.getString(R.string.string_login_fail));
                    }
                    String userInfo = (String) SPUtils.get(mContext, "user_info", "");
                    if (!TextUtils.isEmpty(userInfo)) {
                        UserOperationManager.get().setServerUserInfo(new Gson().fromJson(userInfo, ServerUserInfo.class));
                        EventBus.getDefault().post(new MessageEvent("login_fail"));
                    }
                });
        addCompositeDisposable(disposable);
    }

    @Override
    public void loginAnonymously(String anonymousId) {
        // Anonymous login stores the returned user like the others; the sync and upload methods
        // below return early while isAnonymous() reports true.
        Disposable disposable = mModel.loginAnonymously(anonymousId).compose(RxSchedulers.applySchedulers()).subscribe(baseEntity -> {
            if (baseEntity.isSuccess()) {
                ServerUserInfo mUserInfo = baseEntity.getData();
                LogUtil.i(getClass().getSimpleName(), "anonymously server user data = " + mUserInfo.getUid());
                UserOperationManager.get().setServerUserInfo(mUserInfo);
                SPUtils.put(mContext, "user_info", new Gson().toJson(mUserInfo));
                if (mRootView != null) {
                    mRootView.onResponseLoginSuccess();
                }
                EventBus.getDefault().post(new MessageEvent("login_success"));
            } else {
                showLoginResult(baseEntity);
                String userInfo = (String) SPUtils.get(mContext, "user_info", "");
                if (!TextUtils.isEmpty(userInfo)) {
                    UserOperationManager.get().setServerUserInfo(new Gson().fromJson(userInfo, ServerUserInfo.class));
                    EventBus.getDefault().post(new MessageEvent("login_fail"));
                }
            }
        }, throwable -> {
            if (mRootView != null) {
                mRootView.onResponseLoginFail(mContext.getString(R.string.string_login_fail));
            }
            String userInfo = (String) SPUtils.get(mContext, "user_info", "");
            if (!TextUtils.isEmpty(userInfo)) {
                UserOperationManager.get().setServerUserInfo(new Gson().fromJson(userInfo, ServerUserInfo.class));
                EventBus.getDefault().post(new MessageEvent("login_fail"));
            }
        });
        addCompositeDisposable(disposable);
    }

    @Override
    public void loginQQ(String qqOpenId, String qqAccessToken) {
        // Besides the user JSON, a successful QQ login saves the access token it was given under
        // 'qq_access_token'.
        Disposable disposable = mModel.loginQQ(qqOpenId, qqAccessToken).compose(RxSchedulers.applySchedulers()).subscribe(baseEntity -> {
            if (baseEntity.isSuccess()) {
                ServerUserInfo mUserInfo = baseEntity.getData();
                LogUtil.i(getClass().getSimpleName(), "qq server user data = " + mUserInfo.getUid());
                UserOperationManager.get().setServerUserInfo(mUserInfo);
                SPUtils.put(mContext, "user_info", new Gson().toJson(mUserInfo));
                SPUtils.put(mContext, "qq_access_token", qqAccessToken);
                if (mRootView != null) {
                    mRootView.onResponseLoginSuccess();
                }
                EventBus.getDefault().post(new MessageEvent("login_success"));
            } else {
                showLoginResult(baseEntity);
                String userInfo = (String) SPUtils.get(mContext, "user_info", "");
                if (!TextUtils.isEmpty(userInfo)) {
                    UserOperationManager.get().setServerUserInfo(new Gson().fromJson(userInfo, ServerUserInfo.class));
                    EventBus.getDefault().post(new MessageEvent("login_fail"));
                }
            }
        }, throwable -> {
            if (mRootView != null) {
                mRootView.onResponseLoginFail(mContext.getString(R.string.string_login_fail));
            }
            String userInfo = (String) SPUtils.get(mContext, "user_info", "");
            if (!TextUtils.isEmpty(userInfo)) {
                UserOperationManager.get().setServerUserInfo(new Gson().fromJson(userInfo, ServerUserInfo.class));
                EventBus.getDefault().post(new MessageEvent("login_fail"));
            }
        });
        addCompositeDisposable(disposable);
    }

    @Override
    public void loginWeChat(String weChatCode) {
        // WeChat login keeps the code it was given under 'wechat_code' once the server accepts it.
        Disposable disposable = mModel.loginWeChat(weChatCode).compose(RxSchedulers.applySchedulers()).subscribe(baseEntity -> {
            if (baseEntity.isSuccess()) {
                ServerUserInfo mUserInfo = baseEntity.getData();
                LogUtil.i(getClass().getSimpleName(), "weChat server user data = " + mUserInfo.getUid());
                UserOperationManager.get().setServerUserInfo(mUserInfo);
                SPUtils.put(mContext, "user_info", new Gson().toJson(mUserInfo));
                SPUtils.put(mContext, "wechat_code", weChatCode);
                if (mRootView != null) {
                    mRootView.onResponseLoginSuccess();
                }
                EventBus.getDefault().post(new MessageEvent("login_success"));
            } else {
                showLoginResult(baseEntity);
                String userInfo = (String) SPUtils.get(mContext, "user_info", "");
                if (!TextUtils.isEmpty(userInfo)) {
                    UserOperationManager.get().setServerUserInfo(new Gson().fromJson(userInfo, ServerUserInfo.class));
                    EventBus.getDefault().post(new MessageEvent("login_fail"));
                }
            }
        }, throwable -> {
            if (mRootView != null) {
                mRootView.onResponseLoginFail(mContext.getString(R.string.string_login_fail));
            }
            String userInfo = (String) SPUtils.get(mContext, "user_info", "");
            if (!TextUtils.isEmpty(userInfo)) {
                UserOperationManager.get().setServerUserInfo(new Gson().fromJson(userInfo, ServerUserInfo.class));
                EventBus.getDefault().post(new MessageEvent("login_fail"));
            }
        });
        addCompositeDisposable(disposable);
    }

    @Override
    public void loginGoogle(String googleAccessToken) {
        // Google token login stores the Google id taken from the returned user under 'google_id'.
        Disposable disposable = mModel.loginGoogle(googleAccessToken).compose(RxSchedulers.applySchedulers()).subscribe(baseEntity -> {
            if (baseEntity.isSuccess()) {
                ServerUserInfo mUserInfo = baseEntity.getData();
                LogUtil.i(getClass().getSimpleName(), "google server user data = " + mUserInfo.getUid());
                UserOperationManager.get().setServerUserInfo(mUserInfo);
                SPUtils.put(mContext, "user_info", new Gson().toJson(mUserInfo));
                SPUtils.put(mContext, "google_id", mUserInfo.getGoogleId());
                if (mRootView != null) {
                    mRootView.onResponseLoginSuccess();
                }
                EventBus.getDefault().post(new MessageEvent("login_success"));
            } else {
                showLoginResult(baseEntity);
                String userInfo = (String) SPUtils.get(mContext, "user_info", "");
                if (!TextUtils.isEmpty(userInfo)) {
                    UserOperationManager.get().setServerUserInfo(new Gson().fromJson(userInfo, ServerUserInfo.class));
                    EventBus.getDefault().post(new MessageEvent("login_fail"));
                }
            }
        }, throwable -> {
            if (mRootView != null) {
                mRootView.onResponseLoginFail(mContext.getString(R.string.string_login_fail));
            }
            String userInfo = (String) SPUtils.get(mContext, "user_info", "");
            if (!TextUtils.isEmpty(userInfo)) {
                UserOperationManager.get().setServerUserInfo(new Gson().fromJson(userInfo, ServerUserInfo.class));
                EventBus.getDefault().post(new MessageEvent("login_fail"));
            }
        });
        addCompositeDisposable(disposable);
    }

    @Override
    public void loginGoogleWithId(String googleId, String name, String email) {
        // Here 'google_id' is set from the googleId argument, not from the returned user as in
        // loginGoogle.
        Disposable disposable = mModel.loginGoogleWithId(googleId, name, email).compose(RxSchedulers.applySchedulers()).subscribe
                (baseEntity -> {
                    if (baseEntity.isSuccess()) {
                        ServerUserInfo mUserInfo = baseEntity.getData();
                        LogUtil.i(getClass().getSimpleName(), "google server user data = " + mUserInfo.getUid());
                        UserOperationManager.get().setServerUserInfo(mUserInfo);
                        SPUtils.put(mContext, "user_info", new Gson().toJson(mUserInfo));
                        SPUtils.put(mContext, "google_id", googleId);
                        if (mRootView != null) {
                            mRootView.onResponseLoginSuccess();
                        }
                        EventBus.getDefault().post(new MessageEvent("login_success"));
                    } else {
                        showLoginResult(baseEntity);
                        String userInfo = (String) SPUtils.get(mContext, "user_info", "");
                        if (!TextUtils.isEmpty(userInfo)) {
                            UserOperationManager.get().setServerUserInfo(new Gson().fromJson(userInfo, ServerUserInfo.class));
                            EventBus.getDefault().post(new MessageEvent("login_fail"));
                        }
                    }
                }, throwable -> {
                    if (mRootView != null) {
                        mRootView.onResponseLoginFail(mContext.getString(R.string.string_login_fail));
                    }
                    String userInfo = (String) SPUtils.get(mContext, "user_info", "");
                    if (!TextUtils.isEmpty(userInfo)) {
                        UserOperationManager.get().setServerUserInfo(new Gson().fromJson(userInfo, ServerUserInfo.class));
                        EventBus.getDefault().post(new MessageEvent("login_fail"));
                    }
                });
        addCompositeDisposable(disposable);
    }

    @Override
    public void loginFacebook(String facebookAccessToken) {
        // Facebook token login follows the plain pattern: store the user, persist its JSON, notify
        // the view, post 'login_success'; no extra preference key is written.
        Disposable disposable = mModel.loginFacebook(facebookAccessToken).compose(RxSchedulers.applySchedulers()).subscribe(baseEntity -> {
            if (baseEntity.isSuccess()) {
                ServerUserInfo mUserInfo = baseEntity.getData();
                LogUtil.i(getClass().getSimpleName(), "facebook server user data = " + mUserInfo.getUid());
                UserOperationManager.get().setServerUserInfo(mUserInfo);
                SPUtils.put(mContext, "user_info", new Gson().toJson(mUserInfo));
                if (mRootView != null) {
                    mRootView.onResponseLoginSuccess();
                }
                EventBus.getDefault().post(new MessageEvent("login_success"));
            } else {
                showLoginResult(baseEntity);
                String userInfo = (String) SPUtils.get(mContext, "user_info", "");
                if (!TextUtils.isEmpty(userInfo)) {
                    UserOperationManager.get().setServerUserInfo(new Gson().fromJson(userInfo, ServerUserInfo.class));
                    EventBus.getDefault().post(new MessageEvent("login_fail"));
                }
            }
        }, throwable -> {
            if (mRootView != null) {
                mRootView.onResponseLoginFail(mContext.getString(R.string.string_login_fail));
            }
            String userInfo = (String) SPUtils.get(mContext, "user_info", "");
            if (!TextUtils.isEmpty(userInfo)) {
                UserOperationManager.get().setServerUserInfo(new Gson().fromJson(userInfo, ServerUserInfo.class));
                EventBus.getDefault().post(new MessageEvent("login_fail"));
            }
        });
        addCompositeDisposable(disposable);
    }

    @Override
    public void loginTwitter(String twitterAccessToken) {
        // Twitter token login, identical in flow to loginFacebook.
        Disposable disposable = mModel.loginTwitter(twitterAccessToken).compose(RxSchedulers.applySchedulers()).subscribe(baseEntity -> {
            if (baseEntity.isSuccess()) {
                ServerUserInfo mUserInfo = baseEntity.getData();
                LogUtil.i(getClass().getSimpleName(), "twitter server user data = " + mUserInfo.getUid());
                UserOperationManager.get().setServerUserInfo(mUserInfo);
                SPUtils.put(mContext, "user_info", new Gson().toJson(mUserInfo));
                if (mRootView != null) {
                    mRootView.onResponseLoginSuccess();
                }
                EventBus.getDefault().post(new MessageEvent("login_success"));
            } else {
                showLoginResult(baseEntity);
                String userInfo = (String) SPUtils.get(mContext, "user_info", "");
                if (!TextUtils.isEmpty(userInfo)) {
                    UserOperationManager.get().setServerUserInfo(new Gson().fromJson(userInfo, ServerUserInfo.class));
                    EventBus.getDefault().post(new MessageEvent("login_fail"));
                }
            }
        }, throwable -> {
            if (mRootView != null) {
                mRootView.onResponseLoginFail(mContext.getString(R.string.string_login_fail));
            }
            String userInfo = (String) SPUtils.get(mContext, "user_info", "");
            if (!TextUtils.isEmpty(userInfo)) {
                UserOperationManager.get().setServerUserInfo(new Gson().fromJson(userInfo, ServerUserInfo.class));
                EventBus.getDefault().post(new MessageEvent("login_fail"));
            }
        });
        addCompositeDisposable(disposable);
    }

    @Override
    public void findCurrentUser() {
        // Refreshes the current user only when UserOperationManager holds a token; otherwise the
        // view gets onResponseFindCurrentUserInfoEmpty and no request is made.
        if (!TextUtils.isEmpty(UserOperationManager.get().getToken())) {
            Disposable disposable = mModel.findCurrentUser(UserOperationManager.get().getToken()).compose(RxSchedulers.applySchedulers())
                    .subscribe(baseEntity -> {
                        if (baseEntity.isSuccess()) {
                            ServerUserInfo serverUserInfo = baseEntity.getData();
                            ServerUserInfo currentServerUser = UserOperationManager.get().getServerUserInfo();
                            // A successful response with null data counts as empty, not as a
                            // failure.
                            if (serverUserInfo != null) {
                                // The refreshed user takes the password of the user currently
                                // held, so credentials written at login survive the replacement
                                // before it is stored and persisted.
                                serverUserInfo.setPassword(currentServerUser.getPassword());
                                UserOperationManager.get().setServerUserInfo(serverUserInfo);
                                SPUtils.put(mContext, "user_info", new Gson().toJson(serverUserInfo));
                                // 'receive_service_user_info' is posted before the view callback,
                                // so event subscribers see the new user first.
                                EventBus.getDefault().post(new MessageEvent("receive_service_user_info"));
                                if (mRootView != null) {
                                    mRootView.onResponseFindCurrentUserInfoSuccess();
                                }
                            } else {
                                if (mRootView != null) {
                                    mRootView.onResponseFindCurrentUserInfoEmpty();
                                }
                            }
                        } else {
                            // Code 402 is announced as the 'login_token_fail' event and the view
                            // gets no callback; other refusals call
                            // onResponseFindCurrentUserInfoFail.
                            if (baseEntity.getCode() == 402) {
                                EventBus.getDefault().post(new MessageEvent("login_token_fail"));
                            } else {
                                if (mRootView != null) {
                                    mRootView.onResponseFindCurrentUserInfoFail();
                                }
                            }
                        }
                    }, throwable -> {
                        if (mRootView != null) {
                            mRootView.onResponseFindCurrentUserInfoFail();
                        }
                    });
            addCompositeDisposable(disposable);
        } else {
            if (mRootView != null) {
                mRootView.onResponseFindCurrentUserInfoEmpty();
            }
        }
    }

    @Override
    public void updateUserInfo() {
        // Pushes the user held by UserOperationManager to the server; without one,
        // onResponseUpdateUserInfoEmpty is the only result.
        ServerUserInfo mUserInfo = UserOperationManager.get().getServerUserInfo();
        if (mUserInfo != null) {
            Disposable disposable = mModel.updateUserInfo(mUserInfo).compose(RxSchedulers.applySchedulers()).subscribe(baseEntity -> {
                if (baseEntity.isSuccess()) {
                    // Only after the server accepts is finishBaseSetting set to true on the object
                    // that was sent, and that object is then written to 'user_info'.
                    mUserInfo.setFinishBaseSetting(true);
                    SPUtils.put(mContext, "user_info", new Gson().toJson(mUserInfo));
                    // 'receive_change_user_info' is posted before onResponseUpdateUserInfoSuccess.
                    EventBus.getDefault().post(new MessageEvent("receive_change_user_info"));
                    if (mRootView != null) {
                        mRootView.onResponseUpdateUserInfoSuccess();
                    }
                } else {
                    if (mRootView != null) {
                        mRootView.onResponseUpdateUserInfoFail();
                    }
                }
            }, throwable -> {
                if (mRootView != null) {
                    mRootView.onResponseUpdateUserInfoFail();
                }
            });
            addCompositeDisposable(disposable);
        } else {
            if (mRootView != null) {
                mRootView.onResponseUpdateUserInfoEmpty();
            }
        }
    }

    @Override
    public void uploadHeadImage(File file) {
        // Uploads the image for the current user; on success the returned head and cover image
        // values are written onto that user and updateUserInfo runs, so success reaches the view
        // through the update-user callbacks, while failures use onResponseUploadHeadImageFail.
        ServerUserInfo serverUserInfo = UserOperationManager.get().getServerUserInfo();
        Disposable disposable = mModel.uploadHeadImage(serverUserInfo, file).compose(RxSchedulers.applySchedulers()).subscribe(baseEntity -> {
            if (baseEntity.isSuccess()) {
                UploadImgEntry uploadImgEntry = baseEntity.getData();
                serverUserInfo.setHeadImage(uploadImgEntry.getHeadImage());
                serverUserInfo.setCoverImage(uploadImgEntry.getCoverImage());
                updateUserInfo();
            } else {
                if (mRootView != null) {
                    mRootView.onResponseUploadHeadImageFail(mContext.getString(R.string.string_update_user_fail));
                }
            }
        }, throwable -> {
            if (mRootView != null) {
                mRootView.onResponseUploadHeadImageFail(mContext.getString(R.string.string_update_user_fail));
            }
        });
        addCompositeDisposable(disposable);
    }

    @Override
    public void bindDevice(int connectType, int osType, String macAddress, String deviceName, String firmwareVersion) {
        ServerUserInfo serverUserInfo = UserOperationManager.get().getServerUserInfo();
        // With no current user the token stays an empty string and the request still goes out with
        // it.
        String token = "";
        if (serverUserInfo != null) {
            token = serverUserInfo.getToken();
        }

        // A stored 'bind_device2' flag ends the call at once, with no request and no view
        // callback; the flag is set below after a successful bind.
        boolean bindDeviceStatus = (boolean) SPUtils.get(mContext, "bind_device2", false);
        LogUtil.d(TAG, "requestApi isBind = " + bindDeviceStatus);
        if (bindDeviceStatus) {
            return;
        }
        // The session key read here is both sent to the server and stored on the ServerUserDevice
        // built on success.
        String serverSessionKey = (String) SPUtils.get(mContext, "bind_device_server_sessionkey", "");
        // doOnNext runs before the value reaches the subscriber, so the flag, the adapter data and
        // the updated user JSON are saved before the view is told; an exception in it ends the
        // stream in the error consumer, which reports onResponseBindDeviceFail.
        Disposable disposable = mModel.bindDevice(token, connectType, osType, macAddress, deviceName, firmwareVersion, serverSessionKey).doOnNext(baseEntity -> {
            // Success needs both isSuccess and non-null data; a success with null data is handled
            // by the else branch of the subscriber.
            if (baseEntity.isSuccess() && baseEntity.getData() != null) {
                SPUtils.put(mContext, "bind_device2", true);
                DeviceAdapterData adapterData = baseEntity.getData();
                // The single adapter from the bind is saved through saveDeviceAdapterData;
                // findByUpdateTime saves through an overload that takes a list.
                mModel.saveDeviceAdapterData(adapterData);
                int uid = serverUserInfo.getUid();
                // The device entry combines the uid of the current user, the call arguments and
                // the stored session key, and the user is re-persisted with it.
                serverUserInfo.setDevice(new ServerUserInfo.ServerUserDevice(uid, connectType, osType, macAddress, deviceName, serverSessionKey));
                SPUtils.put(mContext, "user_info", new Gson().toJson(serverUserInfo));
            }
        }).compose(RxSchedulers.applySchedulers()).subscribe(baseEntity -> {
            LogUtil.i(getClass().getSimpleName(), "bindDevice = " + baseEntity.toString());
            if (baseEntity.isSuccess() && baseEntity.getData() != null) {
                DeviceAdapterData adapterData = baseEntity.getData();
                if (mRootView != null) {
                    mRootView.onResponseBindDeviceSuccess(adapterData);
                }
            } else {
                // Code 402 posts 'login_token_fail' and code 17 posts 'adapter_not_found'; neither
                // calls the view, and only other codes reach onResponseBindDeviceFail.
                if (baseEntity.getCode() == 402) {
                    EventBus.getDefault().post(new MessageEvent("login_token_fail"));
                } else if (baseEntity.getCode() == 17) {
                    EventBus.getDefault().post(new MessageEvent("adapter_not_found"));
                } else {
                    if (mRootView != null) {
                        mRootView.onResponseBindDeviceFail();
                    }
                }
            }
        }, throwable -> {
            if (mRootView != null) {
                mRootView.onResponseBindDeviceFail();
            }
        });
        addCompositeDisposable(disposable);
    }

    @Override
    public void unbindDevice() {
        // Nothing is requested and the view gets no callback when there is no current user.
        ServerUserInfo serverUserInfo = UserOperationManager.get().getServerUserInfo();
        if (serverUserInfo != null) {
            String token = serverUserInfo.getToken();
            Disposable disposable = mModel.unbindDevice(token).compose(RxSchedulers.applySchedulers()).subscribe(baseEntity -> {
                if (baseEntity.isSuccess()) {
                    // After the server confirms, the device is removed from the user, the JSON is
                    // re-persisted and BleAudioConnect.get().unPair() runs before the view hears
                    // success.
                    serverUserInfo.setDevice(null);
                    SPUtils.put(mContext, "user_info", new Gson().toJson(serverUserInfo));
                    BleAudioConnect.get().unPair();
                    if (mRootView != null) {
                        mRootView.onResponseUnBindDeviceSuccess();
                    }
                } else {
                    // As with binding, code 402 becomes the 'login_token_fail' event instead of a
                    // view failure callback.
                    if (baseEntity.getCode() == 402) {
                        EventBus.getDefault().post(new MessageEvent("login_token_fail"));
                    } else {
                        if (mRootView != null) {
                            mRootView.onResponseUnBindDeviceFail();
                        }
                    }
                }
                LogUtil.i(getClass().getSimpleName(), "unbindDevice = " + baseEntity.toString());
            }, throwable -> {
                if (mRootView != null) {
                    mRootView.onResponseUnBindDeviceFail();
                }
            });
            addCompositeDisposable(disposable);
        }
    }

    @Override
    public void handleQRCode(String qrCodeText) {
        // mModel.handleQRCode runs right here on the calling thread, because Flowable.just takes
        // an already computed value; an exception from it is thrown out of this method instead of
        // reaching the error consumer.
        Disposable disposable = Flowable.just(mModel.handleQRCode(qrCodeText)).compose(RxSchedulers.applySchedulers()).subscribe(qrCodeResp -> {
            if (mRootView != null) {
                if (!qrCodeResp.isValid()) {
                    mRootView.onResponseQRSuccess(qrCodeResp);
                } else {
                    mRootView.onResponseQRFail();
                }
            }

        }, throwable -> {
            if (mRootView != null) {
                mRootView.onResponseQRFail();
            }
            LogUtil.e(getClass().getSimpleName(), "handleQRCode error = " + throwable.getMessage());
        });
        addCompositeDisposable(disposable);
    }

    @Override
    public void findByUpdateTime() {
        // Asks for device adapter data changed since the stored 'device_update_times' marker,
        // which is an empty string before the first successful fetch.
        String updateTimes = (String) SPUtils.get(mContext, "device_update_times", "");
        Disposable disposable = mModel.findByUpdateTime(updateTimes).compose(RxSchedulers.applySchedulers()).subscribe(baseEntity -> {
            if (baseEntity.isSuccess()) {
                List<DeviceAdapterData> dataList = baseEntity.getData();
                if (dataList != null && dataList.size() > 0) {
                    // The update time of the first returned item becomes the next marker and the
                    // whole list is saved; an empty or refused response leaves marker and store
                    // unchanged, and errors are dropped silently.
                    DeviceAdapterData adapterData = dataList.get(0);
                    SPUtils.put(mContext, "device_update_times", adapterData.getUpdateTime());
                    mModel.saveDeviceAdapterData(dataList);
                }
            }
        }, throwable -> {
        });
        addCompositeDisposable(disposable);
    }

    @Override
    public void updateStepData() {
        // Pulls step data changed on the server since the last sync and merges it into local
        // storage. Anonymous users, a missing user or an empty token end the call silently.
        if (UserOperationManager.get().isAnonymous()) {
            return;
        }
        ServerUserInfo serverUserInfo = UserOperationManager.get().getServerUserInfo();
        if (serverUserInfo == null) {
            return;
        }
        String token = serverUserInfo.getToken();
        if (TextUtils.isEmpty(token)) {
            return;
        }
        // 'step_updateTimes' holds the newest server updateTime seen so far; before the first sync
        // it is empty and the user's registration time is used as the starting point.
        String updateTimes = (String) SPUtils.get(mContext, "step_updateTimes", "");
        if (TextUtils.isEmpty(updateTimes)) {
            updateTimes = serverUserInfo.getRegisterTime();
        }
            // zip pairs the server response with the local step list and runs the merge once both
            // have emitted; mStepList collects only records the server touched, so local rows
            // without a server counterpart are not passed on to the save.
            Disposable disposable = Flowable.zip(mModel.updateStepData(token, updateTimes), mModel.getStepDataFromDao(), (BiFunction<BaseEntity<List<ServerStepBean>>,
                    List<StepData>, List<StepData>>) (stepBeanBaseEntity, stepDataList) -> {
                        List<StepData> mStepList = new ArrayList<>();
                        if (stepBeanBaseEntity.isSuccess()) {
                            List<ServerStepBean> serverStepBeanList = stepBeanBaseEntity.getData();
                            if (serverStepBeanList != null && serverStepBeanList.size() > 0) {
                                long maxValue = 0L;
                                String lastServiceUpdateTime = "";
                                for (ServerStepBean serverStepBean : serverStepBeanList) {
                                    boolean hasSave = false;
                                    // A server record matches a local one only when both the date
                                    // string and uid/mid agree; the first match is updated in
                                    // place and the inner loop stops.
                                    for (StepData stepData : stepDataList) {
                                        if (serverStepBean.getDateTime().equals(stepData.getDateTimes())
                                                && serverStepBean.getUid() == stepData.getMid()) {
                                            // Totals from the server replace the local ones and
                                            // the record is marked uploaded, because it now
                                            // mirrors the server.
                                            stepData.setTotalStep(serverStepBean.getStep());
                                            stepData.setTotalCalorie(serverStepBean.getCalories());
                                            stepData.setTotalDistance(serverStepBean.getDistance());
                                            stepData.setUpload(true);
                                            // Local step details are replaced, not merged: a fresh
                                            // list is built from the server's JSON details, and an
                                            // empty details string leaves the record with no
                                            // details at all.
                                            List<StepDetailData> details = new ArrayList<>();
                                            String serverDetails = serverStepBean.getDetails();
                                            if (!TextUtils.isEmpty(serverDetails)) {
                                                Gson stepDetailGson = new Gson();
                                                Type stepDetailType = new TypeToken<List<ServerStepDetailBean>>() {
                                                }.getType();
                                                List<ServerStepDetailBean> serviceStepDetails = stepDetailGson.fromJson(serverDetails, stepDetailType);
                                                if (serviceStepDetails != null && serviceStepDetails.size() > 0) {
                                                    for (ServerStepDetailBean serviceStepDetail : serviceStepDetails) {
                                                        StepDetailData stepDetailData = new StepDetailData();
                                                        stepDetailData.setUpload(true);
                                                        // A detail without its own time is pinned to
                                                        // midnight of the parent day with hour 0; otherwise
                                                        // the hour comes from formatting the parsed time
                                                        // with 'HH', so a clock time of 14:05:00 gives hour
                                                        // 14.
                                                        if (TextUtils.isEmpty(serviceStepDetail.getDateTime())) {
                                                            stepDetailData.setTimestamp(DateUtils.string2MillisTimes(serverStepBean.getDateTime() + " 00:00:00"));
                                                            stepDetailData.setHour(0);
                                                        } else {
                                                            stepDetailData.setTimestamp(DateUtils.string2MillisTimes(serviceStepDetail.getDateTime()));
                                                            stepDetailData.setHour(Integer.parseInt(DateUtils.millis2Time(DateUtils.string2MillisTimes(serviceStepDetail.getDateTime()), "HH")));
                                                        }
                                                        stepDetailData.setRealStep(serviceStepDetail.getStep());
                                                        stepDetailData.setRealCalorie(serviceStepDetail.getCalories());
                                                        stepDetailData.setRealDistance(serviceStepDetail.getDistance());
                                                        // Each detail's stepDetailTimestamp is the parent's
                                                        // dateTime parsed by string2Millis, the same value
                                                        // the parent record carries, which ties details to
                                                        // their day.
                                                        stepDetailData.setStepDetailTimestamp(DateUtils.string2Millis(serverStepBean.getDateTime()));
                                                        details.add(stepDetailData);
                                                    }
                                                }
                                            }
                                            stepData.setStepDetails(details);
                                            mStepList.add(stepData);
                                            hasSave = true;
                                            break;
                                        }
                                    }
                                    // No local match: a new record is built from the server
                                    // values, with an empty MAC address and device type 0, and
                                    // marked uploaded.
                                    if (!hasSave) {
                                        StepData stepData = new StepData();
                                        stepData.setMid(serverStepBean.getUid());
                                        stepData.setMacAddress("");
                                        stepData.setTotalStep(serverStepBean.getStep());
                                        stepData.setTotalCalorie(serverStepBean.getCalories());
                                        stepData.setTotalDistance(serverStepBean.getDistance());
                                        stepData.setDateTimes(serverStepBean.getDateTime());
                                        stepData.setTimestamp(DateUtils.string2Millis(serverStepBean.getDateTime()));
                                        stepData.setStepDetailTimestamp(DateUtils.string2Millis(serverStepBean.getDateTime()));
                                        stepData.setDeviceType(0);
                                        stepData.setUpload(true);
                                        // Initial capacity 1 only; the list grows as details are
                                        // added.
                                        List<StepDetailData> details = new ArrayList<>(1);
                                        String serverDetails = serverStepBean.getDetails();
                                        if (!TextUtils.isEmpty(serverDetails)) {
                                            Gson stepDetailGson = new Gson();
                                            Type stepDetailType = new TypeToken<List<ServerStepDetailBean>>() {
                                            }.getType();
                                            List<ServerStepDetailBean> serviceStepDetails = stepDetailGson.fromJson(serverDetails, stepDetailType);
                                            if (serviceStepDetails != null && serviceStepDetails.size() > 0) {
                                                for (ServerStepDetailBean serviceStepDetail : serviceStepDetails) {
                                                    StepDetailData stepDetailData = new StepDetailData();
                                                    stepDetailData.setUpload(true);
                                                    if (TextUtils.isEmpty(serviceStepDetail.getDateTime())) {
                                                        stepDetailData.setTimestamp(DateUtils.string2MillisTimes(serverStepBean.getDateTime() + " 00:00:00"));
                                                        stepDetailData.setHour(0);
                                                    } else {
                                                        stepDetailData.setTimestamp(DateUtils.string2MillisTimes(serviceStepDetail.getDateTime()));
                                                        stepDetailData.setHour(Integer.parseInt(DateUtils.millis2Time(DateUtils.string2MillisTimes(serviceStepDetail.getDateTime()), "HH")));
                                                    }
                                                    stepDetailData.setRealStep(serviceStepDetail.getStep());
                                                    stepDetailData.setRealCalorie(serviceStepDetail.getCalories());
                                                    stepDetailData.setRealDistance(serviceStepDetail.getDistance());
                                                    stepDetailData.setStepDetailTimestamp(DateUtils.string2Millis(serverStepBean.getDateTime()));
                                                    details.add(stepDetailData);
                                                }
                                            }
                                        }
                                        stepData.setStepDetails(details);
                                        mStepList.add(stepData);
                                    }
                                    // Tracks the largest updateTime across all server records, not
                                    // just the last one; with update millis 5000, then 3000, then
                                    // 9000, the marker ends as the third record's string. maxValue
                                    // starts at 0, so any positive parsed time replaces it.
                                    long currentMillis = DateUtils.string2MillisTimes(serverStepBean.getUpdateTime());
                                    if (maxValue < currentMillis) {
                                        maxValue = currentMillis;
                                        lastServiceUpdateTime = serverStepBean.getUpdateTime();
                                    }
                                }
                                // The marker advances only when at least one record set it, so an
                                // empty delta keeps the old value.
                                if (!TextUtils.isEmpty(lastServiceUpdateTime)) {
                                    SPUtils.put(mContext, "step_updateTimes", lastServiceUpdateTime);
                                }
                            }
                        } else {
                            // On refusal, code 402 posts 'login_token_fail'; the merge then
                            // returns an empty list, which still flows on to the save step.
                            if (stepBeanBaseEntity.getCode() == 402) {
                                EventBus.getDefault().post(new MessageEvent("login_token_fail"));
                            }
                        }
                        // The returned list is saved by the doOnNext that follows, which sits
                        // before the scheduler transformer; the sleep, heart, blood, oxygen, sport
                        // and temperature syncs place their save after it.
                        return mStepList;
                    }
            ).doOnNext(stepDataList -> mModel.saveStepDataToDao(stepDataList)).compose(RxSchedulers.applySchedulers()).subscribe(stepDataList -> {
                        // Among the merged records, the first one dated today, as formatted by
                        // DateUtils.getCurrentDate, is posted as 'receive_response_step_data'; if
                        // none matches, nothing is posted.
                        if (stepDataList != null && stepDataList.size() > 0) {
                            String currentTime = DateUtils.getCurrentDate(new Date());
                            for (StepData stepData : stepDataList) {
                                if (stepData.getDateTimes().equals(currentTime)) {
                                    EventBus.getDefault().post(new MessageEvent("receive_response_step_data", stepData));
                                    break;
                                }
                            }
                        }
                    }, throwable -> LogUtil.e(getClass().getSimpleName(), "updateStepData error = " + throwable.getMessage())
            );
            addCompositeDisposable(disposable);
    }

    @Override
    public void uploadStepData() {
        // Pushes locally stored steps not yet uploaded; anonymous users are skipped.
        if (UserOperationManager.get().isAnonymous()) {
            return;
        }
        // The list is filled inside flatMap and read again in the subscriber, which is how the
        // subscriber knows which rows the request covered; a new list is made per call, so
        // separate calls do not share it.
        List<StepData> mUploadStepDataList = new ArrayList<>();
        Disposable disposable = mModel.getStepDataNoUploadFromDao().flatMap(stepDataList -> {
            String token = UserOperationManager.get().getToken();
            // With no pending rows or no token, a new BaseEntity is emitted without calling the
            // server, so the pipeline still reaches the subscriber, which acts only when isSuccess
            // reports true.
            if (stepDataList.size() > 0 && !TextUtils.isEmpty(token)) {
                mUploadStepDataList.addAll(stepDataList);
                return mModel.uploadStepData(token, stepDataList);
            } else {
                return Flowable.just(new BaseEntity<>());
            }
        }).compose(RxSchedulers.applySchedulers()).subscribe(baseEntity -> {
            // Only after the server accepts are the sent rows flagged uploaded and saved back;
            // errors and refusals leave them pending for the next call.
            if (baseEntity.isSuccess()) {
                for (StepData stepData : mUploadStepDataList) {
                    stepData.setUpload(true);
                }
                mModel.saveStepDataToDao(mUploadStepDataList);
            }
        }, throwable -> {
        });
        addCompositeDisposable(disposable);
    }

    @Override
    public void updateSleepData() {
        // Sleep sync, guarded like updateStepData: anonymous, no user or empty token return
        // without work.
        if (UserOperationManager.get().isAnonymous()) {
            return;
        }
        ServerUserInfo serverUserInfo = UserOperationManager.get().getServerUserInfo();
        if (serverUserInfo == null) {
            return;
        }
        String token = serverUserInfo.getToken();
        if (TextUtils.isEmpty(token)) {
            return;
        }

        // 'sleep_updateTimes' is the sleep marker; its fallback is the registration time, as for
        // the other syncs.
        String updateTimes = (String) SPUtils.get(mContext, "sleep_updateTimes", "");
        if (TextUtils.isEmpty(updateTimes)) {
            updateTimes = serverUserInfo.getRegisterTime();
        }
            Disposable disposable = Flowable.zip(mModel.updateSleepData(token, updateTimes), mModel.getSleepDataFromDao(), (BiFunction<BaseEntity<List<ServerSleepBean>>, List<SleepData>, List<SleepData>>) (sleepBeanBaseEntity,
                    sleepDataList) -> {
                if (sleepBeanBaseEntity.isSuccess()) {
                    List<ServerSleepBean> sleepBeanList = sleepBeanBaseEntity.getData();
                    if (sleepBeanList != null && sleepBeanList.size() > 0) {
                        long maxValue = 0L;
                        String lastServiceUpdateTime = "";
                        for (ServerSleepBean serverSleepBean : sleepBeanList) {
                            SleepData mSleepData = null;
                            // Local sleep rows are matched on the date string alone; unlike the
                            // step, heart, blood, oxygen and temperature syncs, the uid is not
                            // compared.
                            for (SleepData sleepData : sleepDataList) {
                                if (serverSleepBean.getDateTime().equals(sleepData.getDateTimes())) {
                                    mSleepData = sleepData;
                                    break;
                                }
                            }
                            // hasSave records whether a local row existed; either way the same
                            // object is then overwritten field by field from the server, including
                            // mid.
                            boolean hasSave = mSleepData != null;
                            if (mSleepData == null) {
                                mSleepData = new SleepData();
                                mSleepData.setMacAddress("");
                            }
                            mSleepData.setMid(serverSleepBean.getUid());
                            mSleepData.setFallSleepTime(serverSleepBean.getFallSleepTime());
                            mSleepData.setAwakeTime(serverSleepBean.getAwakeTime());
                            mSleepData.setLightSleepDuration(serverSleepBean.getLightDuration());
                            mSleepData.setDeepSleepDuration(serverSleepBean.getDeepDuration());
                            mSleepData.setAwakeDuration(serverSleepBean.getAwakeDuration());
                            mSleepData.setAwakeCount(serverSleepBean.getAwakeCount());
                            mSleepData.setDateTimes(serverSleepBean.getDateTime());
                            // The row's timestamp and sleepDetailTimestamp both come from
                            // string2Millis of the server dateTime, and each detail receives that
                            // same sleepDetailTimestamp.
                            mSleepData.setTimestamp(DateUtils.string2Millis(serverSleepBean.getDateTime()));
                            // Total sleep is the sum of the three server durations, so light 300,
                            // deep 120 and awake 30 give 450.
                            mSleepData.setTotalSleepDuration(serverSleepBean.getLightDuration() + serverSleepBean.getDeepDuration() + serverSleepBean
                                    .getAwakeDuration());
                            mSleepData.setSleepDetailTimestamp(DateUtils.string2Millis(serverSleepBean.getDateTime()));
                            mSleepData.setUpload(true);
                            // Details are rebuilt from the server JSON each time, replacing what
                            // the local row held; begin and end strings are parsed with the
                            // 'yyyy-MM-dd HH:mm:ss' pattern.
                            List<SleepDetailData> sleepDetails = new ArrayList<>();
                            String details = serverSleepBean.getDetails();
                            if (!TextUtils.isEmpty(details)) {
                                Gson sleepDetailGson = new Gson();
                                Type sleepDetailType = new TypeToken<List<ServerSleepDetailBean>>() {
                                }.getType();
                                List<ServerSleepDetailBean> serviceSleepDetails = sleepDetailGson.fromJson(details, sleepDetailType);
                                if (serviceSleepDetails != null && serviceSleepDetails.size() > 0) {
                                    for (ServerSleepDetailBean serviceSleepDetail : serviceSleepDetails) {
                                        SleepDetailData sleepDetailData = new SleepDetailData();
                                        sleepDetailData.setEndDateTimes(serviceSleepDetail.getEndTime());
                                        sleepDetailData.setBeginDateTimes(serviceSleepDetail.getBeginTime());
                                        sleepDetailData.setBeginTime(DateUtils.string2Millis(serviceSleepDetail.getBeginTime(), "yyyy-MM-dd HH:mm:ss"));
                                        sleepDetailData.setEndTime(DateUtils.string2Millis(serviceSleepDetail.getEndTime(), "yyyy-MM-dd HH:mm:ss"));
                                        sleepDetailData.setSleepBeginMode(serviceSleepDetail.getSleepMode());
                                        sleepDetailData.setSleepDuration(serviceSleepDetail.getSleepDuration());
                                        sleepDetailData.setSleepDetailTimestamp(DateUtils.string2Millis(serverSleepBean.getDateTime()));
                                        sleepDetailData.setUpload(true);
                                        sleepDetails.add(sleepDetailData);
                                    }
                                }
                            }
                            mSleepData.setSleepDetails(sleepDetails);
                            // New rows are appended to the local list itself, and that whole list
                            // is returned, so the save receives the changed rows together with the
                            // untouched ones.
                            if (!hasSave) {
                                sleepDataList.add(mSleepData);
                            }
                            long currentMillis = DateUtils.string2MillisTimes(serverSleepBean.getUpdateTime());
                            if (maxValue < currentMillis) {
                                maxValue = currentMillis;
                                lastServiceUpdateTime = serverSleepBean.getUpdateTime();
                            }
                        }
                        if (!TextUtils.isEmpty(lastServiceUpdateTime)) {
                            SPUtils.put(mContext, "sleep_updateTimes", lastServiceUpdateTime);
                        }
                    }
                } else {
                    if (sleepBeanBaseEntity.getCode() == 402) {
                        EventBus.getDefault().post(new MessageEvent("login_token_fail"));
                    }
                }
                // The save runs in a doOnNext after the scheduler transformer, before the
                // subscriber looks for today's entry.
                return sleepDataList;
            }).compose(RxSchedulers.applySchedulers()).doOnNext(sleepDataList -> mModel.saveSleepDataToDao(sleepDataList)).subscribe
                    (sleepDataList -> {
                        // Posts the first sleep record whose date equals today's as
                        // 'receive_response_sleep_data'.
                        if (sleepDataList != null && sleepDataList.size() > 0) {
                            String currentTime = DateUtils.getCurrentDate(new Date());
                            for (SleepData sleepData : sleepDataList) {
                                if (sleepData.getDateTimes().equals(currentTime)) {
                                    EventBus.getDefault().post(new MessageEvent("receive_response_sleep_data", sleepData));
                                    break;
                                }
                            }
                        }

                    }, throwable -> LogUtil.e(getClass().getSimpleName(), "updateSleepData error = " + throwable.getMessage()));
            addCompositeDisposable(disposable);
    }

    /**
     * Upload of pending sleep rows, same as uploadStepData except that a null list from the DAO is
     * also treated as nothing to send.
     */
    @Override
    public void uploadSleepData() {
        if (UserOperationManager.get().isAnonymous()) {
            return;
        }
        List<SleepData> mUploadSleepDataList = new ArrayList<>();
        Disposable disposable = mModel.getSleepDataNoUploadFromDao().flatMap(sleepDataList -> {
            String token = UserOperationManager.get().getToken();
            if (sleepDataList != null && sleepDataList.size() > 0 && !TextUtils.isEmpty(token)) {
                mUploadSleepDataList.addAll(sleepDataList);
                return mModel.uploadSleepData(token, sleepDataList);
            } else {
                return Flowable.just(new BaseEntity<>());
            }
        }).compose(RxSchedulers.applySchedulers()).subscribe(baseEntity -> {
            if (baseEntity.isSuccess()) {
                for (SleepData sleepData : mUploadSleepDataList) {
                    sleepData.setUpload(true);
                }
                mModel.saveSleepDataToDao(mUploadSleepDataList);
            }
        }, throwable -> {
        });
        addCompositeDisposable(disposable);
    }

    @Override
    public void updateHeartData() {
        // Heart rate sync with the usual guards and the 'heart_updateTimes' marker.
        if (UserOperationManager.get().isAnonymous()) {
            return;
        }
        ServerUserInfo mUserInfo = UserOperationManager.get().getServerUserInfo();
        if (mUserInfo == null) {
            return;
        }
        String token = mUserInfo.getToken();
        if (TextUtils.isEmpty(token)) {
            return;
        }
        String updateTimes = (String) SPUtils.get(mContext, "heart_updateTimes", "");
        if (TextUtils.isEmpty(updateTimes)) {
            updateTimes = mUserInfo.getRegisterTime();
        }
        Disposable disposable = Flowable.zip(mModel.updateHeartData(token, updateTimes), mModel.getHeartDataFromDao(), (BiFunction<BaseEntity<List<ServerHeartBean>>,
                List<HeartData>, List<HeartData>>) (heartData, heartDataList) -> {
                    if (heartData.isSuccess()) {
                        List<ServerHeartBean> heartBeanList = heartData.getData();
                        if (heartBeanList != null && heartBeanList.size() > 0) {
                            long maxValue = 0L;
                            String lastServiceUpdateTime = "";
                            for (ServerHeartBean serverHeartBean : heartBeanList) {
                                // Server days whose average, max or min is zero or below are
                                // skipped entirely and do not advance the marker.
                                if (serverHeartBean.getAvg() <= 0 || serverHeartBean.getMax() <= 0 || serverHeartBean.getMin() <= 0) {
                                    continue;
                                }
                                boolean hasSave = false;
                                for (HeartData heartData1 : heartDataList) {
                                    // A match needs both the date string and uid == mid; when the
                                    // server details string is empty the local row is left
                                    // untouched but still counts as matched, so no new row is
                                    // created.
                                    if (serverHeartBean.getDateTime().equals(heartData1.getDateTimes()) && serverHeartBean.getUid() == heartData1.getMid()) {
                                        String serviceHeartDetails = serverHeartBean.getDetails();
                                        if (!TextUtils.isEmpty(serviceHeartDetails)) {
                                            List<HeartDetailData> localHeartDetailList = heartData1.getHeartDetails();
                                            // Details arrive as comma-separated 'value|time'
                                            // entries; split takes a regex, so the bar is escaped.
                                            // An entry made of 72, a bar and a time yields heart
                                            // 72 and that time string.
                                            String[] serviceHeartDetailArray = serviceHeartDetails.split(",");
                                            for (String serviceHeartDetail : serviceHeartDetailArray) {
                                                String[] heartDetailArray = serviceHeartDetail.split("\\|");
                                                int heart = Integer.parseInt(heartDetailArray[0]);
                                                String timeStr = heartDetailArray[1];
                                                // a local detail with the same time only gets marked as uploaded
                                                boolean saveHeartDetail = false;
                                                // A local detail with the same time string is kept;
                                                // it is flagged uploaded only if its value equals
                                                // the server's, so a differing local value stays
                                                // pending. Server-only entries are added as new
                                                // uploaded details.
                                                for (HeartDetailData heartDetailData : localHeartDetailList) {
                                                    if (heartDetailData.getDateTimes().equals(timeStr)) {
                                                        if (heartDetailData.getHeart() == heart) {
                                                            heartDetailData.setUpload(true);
                                                        }
                                                        saveHeartDetail = true;
                                                        break;
                                                    }
                                                }
                                                if (!saveHeartDetail) {
                                                    // New details take their timestamp from the time
                                                    // string and detailTimestamp from the parent's
                                                    // dateTime.
                                                    HeartDetailData heartDetailData = new HeartDetailData();
                                                    heartDetailData.setHeart(heart);
                                                    heartDetailData.setDateTimes(timeStr);
                                                    heartDetailData.setTimestamp(DateUtils.string2Millis(timeStr, "yyyy-MM-dd HH:mm:ss"));
                                                    heartDetailData.setDetailTimestamp(DateUtils.string2Millis(serverHeartBean.getDateTime()));
                                                    heartDetailData.setUpload(true);
                                                    localHeartDetailList.add(heartDetailData);
                                                }
                                            }
                                            // The merged details are ordered by ascending
                                            // timestamp before the day summary is recomputed.
                                            Collections.sort(localHeartDetailList, (o1, o2) -> (int) (o1.getTimestamp() - o2.getTimestamp()));
                                            // min starts from the first value while max starts at
                                            // 0; for values 70, 75 and 81 the loop yields min 70,
                                            // max 81 and sum 226.
                                            int minHeart = 0, maxHeart = 0, sumHeart = 0;
                                            for (int index = 0; index < localHeartDetailList.size(); index++) {
                                                int heart = localHeartDetailList.get(index).getHeart();
                                                if (index == 0) {
                                                    minHeart = heart;
                                                } else {
                                                    if (minHeart > heart) {
                                                        minHeart = heart;
                                                    }
                                                }
                                                if (maxHeart < heart) {
                                                    maxHeart = heart;
                                                }
                                                sumHeart += heart;
                                            }
                                            // min and max are written only when positive, so an
                                            // empty detail list keeps the row's previous extremes.
                                            if (minHeart > 0) {
                                                heartData1.setMinHeart(minHeart);
                                            }
                                            if (maxHeart > 0) {
                                                heartData1.setMaxHeart(maxHeart);
                                            }
                                            // Integer average: 226 / 3 gives 75; an empty list
                                            // sets the average to 0.
                                            heartData1.setAvgHeart(localHeartDetailList.size() > 0 ? (sumHeart / localHeartDetailList.size()) : 0);
                                            heartData1.setHeartDetails(localHeartDetailList);
                                        }
                                        hasSave = true;
                                        break;
                                    }
                                }
                                // An unmatched day becomes a new row that takes the server's
                                // aggregates as given, with heartRate set to the average and each
                                // parsed detail marked uploaded.
                                if (!hasSave) {
                                    HeartData heartData2 = new HeartData();
                                    heartData2.setMid(serverHeartBean.getUid());
                                    heartData2.setMacAddress("");
                                    heartData2.setAvgHeart(serverHeartBean.getAvg());
                                    heartData2.setMaxHeart(serverHeartBean.getMax());
                                    heartData2.setMinHeart(serverHeartBean.getMin());
                                    heartData2.setHeartRate(serverHeartBean.getAvg());
                                    heartData2.setDateTimes(serverHeartBean.getDateTime());
                                    heartData2.setTimestamp(DateUtils.string2Millis(serverHeartBean.getDateTime()));
                                    heartData2.setDetailTimestamp(DateUtils.string2Millis(serverHeartBean.getDateTime()));
                                    heartData2.setUpload(true);
                                    List<HeartDetailData> localHeartDetailList = new ArrayList<>();
                                    String serviceHeartDetails = serverHeartBean.getDetails();
                                    if (!TextUtils.isEmpty(serviceHeartDetails)) {
                                        String[] serviceHeartDetailArray = serviceHeartDetails.split(",");
                                        for (String serviceHeartDetail : serviceHeartDetailArray) {
                                            String[] heartDetailArray = serviceHeartDetail.split("\\|");
                                            int heart = Integer.parseInt(heartDetailArray[0]);
                                            String timeStr = heartDetailArray[1];
                                            HeartDetailData heartDetailData = new HeartDetailData();
                                            heartDetailData.setHeart(heart);
                                            heartDetailData.setDateTimes(timeStr);
                                            heartDetailData.setTimestamp(DateUtils.string2Millis(timeStr, "yyyy-MM-dd HH:mm:ss"));
                                            heartDetailData.setDetailTimestamp(DateUtils.string2Millis(serverHeartBean.getDateTime()));
                                            heartDetailData.setUpload(true);
                                            localHeartDetailList.add(heartDetailData);
                                        }
                                    }
                                    heartData2.setHeartDetails(localHeartDetailList);
                                    heartDataList.add(heartData2);
                                }
                                long currentMillis = DateUtils.string2MillisTimes(serverHeartBean.getUpdateTime());
                                if (maxValue < currentMillis) {
                                    maxValue = currentMillis;
                                    lastServiceUpdateTime = serverHeartBean.getUpdateTime();
                                }
                            }
                            if (!TextUtils.isEmpty(lastServiceUpdateTime)) {
                                SPUtils.put(mContext, "heart_updateTimes", lastServiceUpdateTime);
                            }
                        }
                    } else {
                        if (heartData.getCode() == 402) {
                            EventBus.getDefault().post(new MessageEvent("login_token_fail"));
                        }
                    }
                    // The list from getHeartDataFromDao, with any appended rows, is returned whole
                    // and saved by the following doOnNext.
                    return heartDataList;
                }
        ).compose(RxSchedulers.applySchedulers()).doOnNext(heartDataList -> mModel.saveHeartDataToDao(heartDataList)).subscribe
                (heartDataList -> {
                    // 'receive_response_heart_data' carries the first row dated today, if the
                    // merged list has one.
                    if (heartDataList != null && heartDataList.size() > 0) {
                        String currentTime = DateUtils.getCurrentDate(new Date());
                        for (HeartData heartData : heartDataList) {
                            if (heartData.getDateTimes().equals(currentTime)) {
                                EventBus.getDefault().post(new MessageEvent("receive_response_heart_data", heartData));
                                break;
                            }
                        }
                    }
                }, throwable -> LogUtil.e(getClass().getSimpleName(), "updateHeartData error = " + throwable.getMessage()));
        addCompositeDisposable(disposable);
    }

    @Override
    public void uploadHeartData() {
        // Sends pending heart rows and flags them uploaded once the server accepts; errors are
        // ignored.
        if (UserOperationManager.get().isAnonymous()) {
            return;
        }
        List<HeartData> mUploadHeartDataList = new ArrayList<>();
        Disposable disposable = mModel.getHeartDataNoUploadFromDao().flatMap(heartDataList -> {
            String token = UserOperationManager.get().getToken();
            if (heartDataList != null && heartDataList.size() > 0 && !TextUtils.isEmpty(token)) {
                mUploadHeartDataList.addAll(heartDataList);
                return mModel.uploadHeartData(token, heartDataList);
            } else {
                return Flowable.just(new BaseEntity<>());
            }
        }).compose(RxSchedulers.applySchedulers()).subscribe(baseEntity -> {
            if (baseEntity.isSuccess()) {
                for (HeartData heartData : mUploadHeartDataList) {
                    heartData.setUpload(true);
                }
                mModel.saveHeartDataToDao(mUploadHeartDataList);
            }
        }, throwable -> {
        });
        addCompositeDisposable(disposable);
    }

    @Override
    public void updateBloodData() {
        // Blood pressure sync with the 'blood_updateTimes' marker and the same guards as the
        // others.
        if (UserOperationManager.get().isAnonymous()) {
            return;
        }
        ServerUserInfo mUserInfo = UserOperationManager.get().getServerUserInfo();
        if (mUserInfo == null) {
            return;
        }
        String token = mUserInfo.getToken();
        if (TextUtils.isEmpty(token)) {
            return;
        }
        String updateTimes = (String) SPUtils.get(mContext, "blood_updateTimes", "");
        if (TextUtils.isEmpty(updateTimes)) {
            updateTimes = mUserInfo.getRegisterTime();
        }
        Disposable disposable = Flowable.zip(mModel.updateBloodData(token, updateTimes), mModel.getBloodDataFromDao(), (BiFunction<BaseEntity<List<ServerBloodBean>>,
                List<BloodData>, List<BloodData>>) (bloodBeanBaseEntity, bloodDataList) -> {
                    if (bloodBeanBaseEntity.isSuccess()) {
                        List<ServerBloodBean> bloodBeanList = bloodBeanBaseEntity.getData();
                        if (bloodBeanList != null && bloodBeanList.size() > 0) {
                            long maxValue = 0L;
                            String lastServiceUpdateTime = "";
                            for (ServerBloodBean serverBloodBean : bloodBeanList) {
                                // A server day is skipped if any of its six aggregates is zero or
                                // below, so it neither merges nor moves the marker.
                                if (serverBloodBean.getAvgDBP() <= 0 || serverBloodBean.getAvgSBP() <= 0 || serverBloodBean.getMaxDBP() <= 0 ||
                                        serverBloodBean.getMaxSBP() <= 0 || serverBloodBean.getMinDBP() <= 0 || serverBloodBean.getMinSBP() <= 0) {
                                    continue;
                                }
                                boolean hasSave = false;
                                for (BloodData bloodData : bloodDataList) {
                                    if (serverBloodBean.getDateTime().equals(bloodData.getDateTimes()) && serverBloodBean.getUid() == bloodData
                                            .getMid()) {
                                        String serviceBloodDetails = serverBloodBean.getDetails();
                                        if (!TextUtils.isEmpty(serviceBloodDetails)) {
                                            List<BloodDetailData> localBloodDetailList = bloodData.getBloodDetails();
                                            String[] serviceBloodDetailArray = serviceBloodDetails.split(",");
                                            for (String serviceBloodDetail : serviceBloodDetailArray) {
                                                // Blood details are 'sbp|dbp|time' triples: index 0
                                                // feeds setSBP, index 1 setDBP and index 2 is the
                                                // time string.
                                                String[] bloodDetailArray = serviceBloodDetail.split("\\|");
                                                int sbp = Integer.parseInt(bloodDetailArray[0]);
                                                int dbp = Integer.parseInt(bloodDetailArray[1]);
                                                String timeStr = bloodDetailArray[2];
                                                // a local detail with the same time only gets marked as uploaded
                                                boolean saveBloodDetail = false;
                                                // Any local detail with the same time is flagged
                                                // uploaded whatever its values, whereas the heart
                                                // and oxygen merges also compare the value;
                                                // server-only entries are added.
                                                for (BloodDetailData bloodDetailData : localBloodDetailList) {
                                                    if (bloodDetailData.getDateTimes().equals(timeStr)) {
                                                        bloodDetailData.setUpload(true);
                                                        saveBloodDetail = true;
                                                        break;
                                                    }
                                                }
                                                if (!saveBloodDetail) {
                                                    BloodDetailData bloodDetailData = new BloodDetailData();
                                                    bloodDetailData.setSBP(sbp);
                                                    bloodDetailData.setDBP(dbp);
                                                    bloodDetailData.setDateTimes(timeStr);
                                                    bloodDetailData.setTimestamp(DateUtils.string2Millis(timeStr, "yyyy-MM-dd HH:mm:ss"));
                                                    bloodDetailData.setBloodDetailTimestamp(DateUtils.string2Millis(serverBloodBean.getDateTime()));
                                                    bloodDetailData.setUpload(true);
                                                    localBloodDetailList.add(bloodDetailData);
                                                }
                                            }
                                            Collections.sort(localBloodDetailList, (o1, o2) -> (int) (o1.getTimestamp() - o2.getTimestamp()));
                                            // Four running extremes and two sums; mins start from
                                            // the first detail and maxes from 0. Details 120/80
                                            // and 130/85 give SBP 120 to 130 with average 125, and
                                            // DBP 80 to 85 with average 82 after integer division.
                                            int minSBP = 0, maxSBP = 0, minDBP = 0, maxDBP = 0, sumSBP = 0, sumDBP = 0;
                                            for (int index = 0; index < localBloodDetailList.size(); index++) {
                                                int sbp = localBloodDetailList.get(index).getSBP();
                                                int dbp = localBloodDetailList.get(index).getDBP();
                                                if (index == 0) {
                                                    minSBP = sbp;
                                                    minDBP = dbp;
                                                } else {
                                                    if (minSBP > sbp) {
                                                        minSBP = sbp;
                                                    }
                                                    if (minDBP > dbp) {
                                                        minDBP = dbp;
                                                    }
                                                }
                                                if (maxSBP < sbp) {
                                                    maxSBP = sbp;
                                                }
                                                if (maxDBP < dbp) {
                                                    maxDBP = dbp;
                                                }
                                                sumSBP += sbp;
                                                sumDBP += dbp;
                                            }
                                            // Each extreme is written only when positive; both
                                            // averages are written regardless, as 0 for an empty
                                            // list.
                                            if (maxDBP > 0) {
                                                bloodData.setMaxDBP(maxDBP);
                                            }
                                            if (maxSBP > 0) {
                                                bloodData.setMaxSBP(maxSBP);
                                            }
                                            if (minDBP > 0) {
                                                bloodData.setMinDBP(minDBP);
                                            }
                                            if (minSBP > 0) {
                                                bloodData.setMinSBP(minSBP);
                                            }
                                            bloodData.setAvgSBP(localBloodDetailList.size() > 0 ? (sumSBP / localBloodDetailList.size()) : 0);
                                            bloodData.setAvgDBP(localBloodDetailList.size() > 0 ? (sumDBP / localBloodDetailList.size()) : 0);
                                            bloodData.setBloodDetails(localBloodDetailList);
                                        }
                                        hasSave = true;
                                        break;
                                    }
                                }
                                // Unmatched days create a row from the server's six aggregates
                                // plus the parsed details, all flagged uploaded.
                                if (!hasSave) {
                                    BloodData bloodData1 = new BloodData();
                                    bloodData1.setMid(serverBloodBean.getUid());
                                    bloodData1.setMacAddress("");
                                    bloodData1.setMaxDBP(serverBloodBean.getMaxDBP());
                                    bloodData1.setMinDBP(serverBloodBean.getMinDBP());
                                    bloodData1.setAvgDBP(serverBloodBean.getAvgDBP());
                                    bloodData1.setMaxSBP(serverBloodBean.getMaxSBP());
                                    bloodData1.setMinSBP(serverBloodBean.getMinSBP());
                                    bloodData1.setAvgSBP(serverBloodBean.getAvgSBP());
                                    bloodData1.setDateTimes(serverBloodBean.getDateTime());
                                    bloodData1.setTimestamp(DateUtils.string2Millis(serverBloodBean.getDateTime()));
                                    bloodData1.setBloodDetailTimestamp(DateUtils.string2Millis(serverBloodBean.getDateTime()));
                                    bloodData1.setUpload(true);
                                    List<BloodDetailData> localBloodDetailList = new ArrayList<>();
                                    String serviceBloodDetails = serverBloodBean.getDetails();
                                    if (!TextUtils.isEmpty(serviceBloodDetails)) {
                                        String[] serviceBloodDetailArray = serviceBloodDetails.split(",");
                                        for (String serviceBloodDetail : serviceBloodDetailArray) {
                                            String[] bloodDetailArray = serviceBloodDetail.split("\\|");
                                            int sbp = Integer.parseInt(bloodDetailArray[0]);
                                            int dbp = Integer.parseInt(bloodDetailArray[1]);
                                            String timeStr = bloodDetailArray[2];
                                            BloodDetailData bloodDetailData = new BloodDetailData();
                                            bloodDetailData.setSBP(sbp);
                                            bloodDetailData.setDBP(dbp);
                                            bloodDetailData.setDateTimes(timeStr);
                                            bloodDetailData.setTimestamp(DateUtils.string2Millis(timeStr, "yyyy-MM-dd HH:mm:ss"));
                                            bloodDetailData.setBloodDetailTimestamp(DateUtils.string2Millis(serverBloodBean.getDateTime()));
                                            bloodDetailData.setUpload(true);
                                            localBloodDetailList.add(bloodDetailData);
                                        }
                                    }
                                    bloodData1.setBloodDetails(localBloodDetailList);
                                    bloodDataList.add(bloodData1);
                                }
                                long currentMillis = DateUtils.string2MillisTimes(serverBloodBean.getUpdateTime());
                                if (maxValue < currentMillis) {
                                    maxValue = currentMillis;
                                    lastServiceUpdateTime = serverBloodBean.getUpdateTime();
                                }
                            }
                            if (!TextUtils.isEmpty(lastServiceUpdateTime)) {
                                SPUtils.put(mContext, "blood_updateTimes", lastServiceUpdateTime);
                            }
                        }
                    } else {
                        if (bloodBeanBaseEntity.getCode() == 402) {
                            EventBus.getDefault().post(new MessageEvent("login_token_fail"));
                        }
                    }
                    return bloodDataList;
                }
        ).compose(RxSchedulers.applySchedulers()).doOnNext(bloodDataList -> mModel.saveBloodDataToDao(bloodDataList)).subscribe
                (bloodDataList -> {
                    // The first blood row dated today, if any, is posted as
                    // 'receive_response_blood_data'.
                    if (bloodDataList != null && bloodDataList.size() > 0) {
                        String currentTime = DateUtils.getCurrentDate(new Date());
                        for (BloodData bloodData : bloodDataList) {
                            if (bloodData.getDateTimes().equals(currentTime)) {
                                EventBus.getDefault().post(new MessageEvent("receive_response_blood_data", bloodData));
                                break;
                            }
                        }
                    }
                }, throwable -> LogUtil.e(getClass().getSimpleName(), "updateBloodData error = " + throwable.getMessage()));
        addCompositeDisposable(disposable);
    }

    @Override
    public void uploadBloodData() {
        // Pending blood rows follow the shared upload path: collect, send, flag and save on
        // success.
        if (UserOperationManager.get().isAnonymous()) {
            return;
        }
        List<BloodData> mUploadBloodDataList = new ArrayList<>();
        Disposable disposable = mModel.getBloodDataNoUploadFromDao().flatMap(bloodDataList -> {
            String token = UserOperationManager.get().getToken();
            if (bloodDataList != null && bloodDataList.size() > 0 && !TextUtils.isEmpty(token)) {
                mUploadBloodDataList.addAll(bloodDataList);
                return mModel.uploadBloodData(token, bloodDataList);
            } else {
                return Flowable.just(new BaseEntity<>());
            }
        }).compose(RxSchedulers.applySchedulers()).subscribe(baseEntity -> {
            if (baseEntity.isSuccess()) {
                for (BloodData bloodData : mUploadBloodDataList) {
                    bloodData.setUpload(true);
                }
                mModel.saveBloodDataToDao(mUploadBloodDataList);
            }
        }, throwable -> {
        });
        addCompositeDisposable(disposable);
    }

    @Override
    public void updateOxygenData() {
        // Oxygen sync keyed by 'oxygen_updateTimes', guarded like the other syncs.
        if (UserOperationManager.get().isAnonymous()) {
            return;
        }
        ServerUserInfo mUserInfo = UserOperationManager.get().getServerUserInfo();
        if (mUserInfo == null) {
            return;
        }
        String token = mUserInfo.getToken();
        if (TextUtils.isEmpty(token)) {
            return;
        }
        String updateTimes = (String) SPUtils.get(mContext, "oxygen_updateTimes", "");
        if (TextUtils.isEmpty(updateTimes)) {
            updateTimes = mUserInfo.getRegisterTime();
        }
        Disposable disposable = Flowable.zip(mModel.updateOxygenData(token, updateTimes), mModel.getOxygenDataFromDao(), (BiFunction<BaseEntity<List<ServerOxygenBean>>,
                List<OxygenData>, List<OxygenData>>) (oxygenBeanBaseEntity, oxygenDataList) -> {
                    if (oxygenBeanBaseEntity.isSuccess()) {
                        List<ServerOxygenBean> oxygenBeanList = oxygenBeanBaseEntity.getData();
                        if (oxygenBeanList != null && oxygenBeanList.size() > 0) {
                            long maxValue = 0L;
                            String lastServiceUpdateTime = "";
                            for (ServerOxygenBean serverOxygenBean : oxygenBeanList) {
                                // Days with a non-positive average, max or min are skipped and do
                                // not move the marker.
                                if (serverOxygenBean.getAvg() <= 0 || serverOxygenBean.getMax() <= 0 || serverOxygenBean.getMin() <= 0) {
                                    continue;
                                }
                                boolean hasSave = false;
                                for (OxygenData oxygenData1 : oxygenDataList) {
                                    if (serverOxygenBean.getDateTime().equals(oxygenData1.getDateTimes()) && serverOxygenBean.getUid() == oxygenData1
                                            .getMid()) {
                                        String serviceOxygenDetails = serverOxygenBean.getDetails();
                                        if (!TextUtils.isEmpty(serviceOxygenDetails)) {
                                            List<OxygenDetailData> localOxygenDetailList = oxygenData1.getOxygenDetailDataList();
                                            String[] serviceOxygenDetailArray = serviceOxygenDetails.split(",");
                                            for (String serviceOxygenDetail : serviceOxygenDetailArray) {
                                                String[] oxygenDetailArray = serviceOxygenDetail.split("\\|");
                                                int oxygen = Integer.parseInt(oxygenDetailArray[0]);
                                                String timeStr = oxygenDetailArray[1];
                                                // a local detail with the same time only gets marked as uploaded
                                                boolean saveOxygenDetail = false;
                                                // Matching rule as for heart: a same-time local
                                                // detail is kept and flagged uploaded only when its
                                                // value equals the server's.
                                                for (OxygenDetailData oxygenDetailData : localOxygenDetailList) {
                                                    if (oxygenDetailData.getDateTimes().equals(timeStr)) {
                                                        if (oxygenDetailData.getOxygen() == oxygen) {
                                                            oxygenDetailData.setUpload(true);
                                                        }
                                                        saveOxygenDetail = true;
                                                        break;
                                                    }
                                                }
                                                if (!saveOxygenDetail) {
                                                    OxygenDetailData oxygenDetailData = new OxygenDetailData();
                                                    oxygenDetailData.setOxygen(oxygen);
                                                    oxygenDetailData.setDateTimes(timeStr);
                                                    oxygenDetailData.setTimestamp(DateUtils.string2Millis(timeStr, "yyyy-MM-dd HH:mm:ss"));
                                                    oxygenDetailData.setOxygenDetailTimestamp(DateUtils.string2Millis(serverOxygenBean.getDateTime()));
                                                    oxygenDetailData.setUpload(true);
                                                    localOxygenDetailList.add(oxygenDetailData);
                                                }
                                            }
                                            // Ascending order, then min (from the first value),
                                            // max (from 0) and the integer sum are recomputed;
                                            // values 96, 98 and 99 give min 96, max 99, sum 293
                                            // and average 97.
                                            Collections.sort(localOxygenDetailList, (o1, o2) -> (int) (o1.getTimestamp() - o2.getTimestamp()));
                                            int minOxygen = 0, maxOxygen = 0, sumOxygen = 0;
                                            for (int index = 0; index < localOxygenDetailList.size(); index++) {
                                                int oxygen = localOxygenDetailList.get(index).getOxygen();
                                                if (index == 0) {
                                                    minOxygen = oxygen;
                                                } else {
                                                    if (minOxygen > oxygen) {
                                                        minOxygen = oxygen;
                                                    }
                                                }
                                                if (maxOxygen < oxygen) {
                                                    maxOxygen = oxygen;
                                                }
                                                sumOxygen += oxygen;
                                            }
                                            if (maxOxygen > 0) {
                                                oxygenData1.setMaxOxygen(maxOxygen);
                                            }
                                            if (minOxygen > 0) {
                                                oxygenData1.setMinOxygen(minOxygen);
                                            }
                                            // The same integer average is written twice, to oxygen
                                            // and to avgOxygen.
                                            oxygenData1.setOxygen(localOxygenDetailList.size() > 0 ? (sumOxygen / localOxygenDetailList.size()) : 0);
                                            oxygenData1.setAvgOxygen(sumOxygen / localOxygenDetailList.size());
                                            oxygenData1.setOxygenDetailDataList(localOxygenDetailList);
                                        }
                                        hasSave = true;
                                        break;
                                    }
                                }
                                // For a new day, details are filtered: an entry whose time has no
                                // space is skipped and one whose parsed timestamp is not above 0
                                // is dropped, while the row's aggregates come straight from the
                                // server with oxygen set to the average.
                                if (!hasSave) {
                                    OxygenData oxygenData1 = new OxygenData();
                                    oxygenData1.setMid(serverOxygenBean.getUid());
                                    oxygenData1.setMacAddress("");
                                    oxygenData1.setMaxOxygen(serverOxygenBean.getMax());
                                    oxygenData1.setMinOxygen(serverOxygenBean.getMin());
                                    oxygenData1.setOxygen(serverOxygenBean.getAvg());
                                    oxygenData1.setAvgOxygen(serverOxygenBean.getAvg());
                                    oxygenData1.setDateTimes(serverOxygenBean.getDateTime());
                                    oxygenData1.setTimestamp(DateUtils.string2Millis(serverOxygenBean.getDateTime()));
                                    oxygenData1.setOxygenDetailTimestamp(DateUtils.string2Millis(serverOxygenBean.getDateTime()));
                                    oxygenData1.setUpload(true);
                                    List<OxygenDetailData> oxygenDetailDataList = new ArrayList<>();
                                    String serviceOxygenDetails = serverOxygenBean.getDetails();
                                    if (!TextUtils.isEmpty(serviceOxygenDetails)) {
                                        String[] oxygenDetailArray = serviceOxygenDetails.split(",");
                                        for (String s : oxygenDetailArray) {
                                            String[] detailArray = s.split("\\|");
                                            int oxygen = Integer.parseInt(detailArray[0]);
                                            String timeStr = detailArray[1];
                                            if (timeStr.contains(" ")) {
                                                OxygenDetailData oxygenDetailData = new OxygenDetailData();
                                                oxygenDetailData.setOxygen(oxygen);
                                                oxygenDetailData.setDateTimes(timeStr);
                                                oxygenDetailData.setTimestamp(DateUtils.string2Millis(timeStr, "yyyy-MM-dd HH:mm:ss"));
                                                oxygenDetailData.setOxygenDetailTimestamp(DateUtils.string2Millis(serverOxygenBean.getDateTime()));
                                                oxygenDetailData.setUpload(true);
                                                if (oxygenDetailData.getTimestamp() > 0) {
                                                    oxygenDetailDataList.add(oxygenDetailData);
                                                }
                                            }
                                        }
                                    }
                                    oxygenData1.setOxygenDetailDataList(oxygenDetailDataList);
                                    oxygenDataList.add(oxygenData1);
                                }
                                long currentMillis = DateUtils.string2MillisTimes(serverOxygenBean.getUpdateTime());
                                if (maxValue < currentMillis) {
                                    maxValue = currentMillis;
                                    lastServiceUpdateTime = serverOxygenBean.getUpdateTime();
                                }
                            }
                            if (!TextUtils.isEmpty(lastServiceUpdateTime)) {
                                SPUtils.put(mContext, "oxygen_updateTimes", lastServiceUpdateTime);
                            }
                        }
                    } else {
                        if (oxygenBeanBaseEntity.getCode() == 402) {
                            EventBus.getDefault().post(new MessageEvent("login_token_fail"));
                        }
                    }
                    return oxygenDataList;
                }
        ).compose(RxSchedulers.applySchedulers()).doOnNext(oxygenDataList -> mModel.saveOxygenDataToDao(oxygenDataList)).subscribe
                (oxygenDataList -> {
                    // Posts the first oxygen row dated today as 'receive_response_oxygen_data'.
                    if (oxygenDataList != null && oxygenDataList.size() > 0) {
                        String currentTime = DateUtils.getCurrentDate(new Date());
                        for (OxygenData oxygenData : oxygenDataList) {
                            if (oxygenData.getDateTimes().equals(currentTime)) {
                                EventBus.getDefault().post(new MessageEvent("receive_response_oxygen_data", oxygenData));
                                break;
                            }
                        }
                    }
                }, throwable -> LogUtil.e(getClass().getSimpleName(), "updateOxygenData error = " + throwable.getMessage()));
        addCompositeDisposable(disposable);
    }

    @Override
    public void uploadOxygenData() {
        // Pending oxygen rows use the shared upload path; anonymous users are skipped.
        if (UserOperationManager.get().isAnonymous()) {
            return;
        }
        List<OxygenData> mUploadOxygenDataList = new ArrayList<>();
        Disposable disposable = mModel.getOxygenDataNoUploadFromDao().flatMap(oxygenDataList -> {
            String token = UserOperationManager.get().getToken();
            if (oxygenDataList != null && oxygenDataList.size() > 0 && !TextUtils.isEmpty(token)) {
                mUploadOxygenDataList.addAll(oxygenDataList);
                return mModel.uploadOxygenData(token, oxygenDataList);
            } else {
                return Flowable.just(new BaseEntity<>());
            }
        }).compose(RxSchedulers.applySchedulers()).subscribe(baseEntity -> {
            if (baseEntity.isSuccess()) {
                for (OxygenData oxygenData : mUploadOxygenDataList) {
                    oxygenData.setUpload(true);
                }
                mModel.saveOxygenDataToDao(mUploadOxygenDataList);
            }
        }, throwable -> {
        });
        addCompositeDisposable(disposable);
    }

    @Override
    public void updateSportData() {
        // Sport session sync keyed by 'sport_updateTimes'; unlike the daily syncs, its subscriber
        // does nothing, so the save is the whole effect and no event is posted.
        if (UserOperationManager.get().isAnonymous()) {
            return;
        }
        ServerUserInfo serverUserInfo = UserOperationManager.get().getServerUserInfo();
        if (serverUserInfo == null) {
            return;
        }
        String token = serverUserInfo.getToken();
        if (TextUtils.isEmpty(token)) {
            return;
        }

        String updateTimes = (String) SPUtils.get(mContext, "sport_updateTimes", "");
        if (TextUtils.isEmpty(updateTimes)) {
            updateTimes = serverUserInfo.getRegisterTime();
        }
        Disposable disposable = Flowable.zip(mModel.updateSportData(token, updateTimes), mModel.getSportDetailDataFromDao(), (BiFunction<BaseEntity<List<ServerSportBean>>,
                List<SportDetailData>, List<SportDetailData>>) (sportDetailServiceList, sportDetailDataList) -> {
                    List<SportDetailData> sportDetailDataList1 = new ArrayList<>();
                    if (sportDetailServiceList.isSuccess()) {
                        List<ServerSportBean> sportDetailServiceList1 = sportDetailServiceList.getData();
                        if (sportDetailServiceList1 != null && sportDetailServiceList1.size() > 0) {
                            long maxValue = 0L;
                            String lastServiceUpdateTime = "";
                            for (ServerSportBean serverSportBean : sportDetailServiceList1) {
                                // Sessions without a dateTime are skipped before matching, so they
                                // neither create rows nor advance the marker.
                                if (TextUtils.isEmpty(serverSportBean.getDateTime())) {
                                    continue;
                                }
                                SportDetailData mSportData = null;
                                // Local sessions match on the date string and the sport type; uid
                                // is not compared, and a match is then overwritten with the
                                // server's fields.
                                for (SportDetailData sportDetailData : sportDetailDataList) {
                                    if (sportDetailData.getDateTimes().equals(serverSportBean.getDateTime()) && serverSportBean.getType() == sportDetailData
                                            .getSportType()) {
                                        mSportData = sportDetailData;
                                        break;
                                    }
                                }
                                if (mSportData == null) {
                                    // A new session starts with empty MAC, calorie and altitude
                                    // detail strings so those text fields are not left null.
                                    mSportData = new SportDetailData();
                                    mSportData.setMac("");
                                    mSportData.setCalorieDetails("");
                                    mSportData.setAltitudeDetails("");
                                }
                                mSportData.setMid(serverSportBean.getUid());
                                mSportData.setSportType(serverSportBean.getType());
                                mSportData.setStepNumber(serverSportBean.getStep());
                                mSportData.setCalorie(serverSportBean.getCalories());
                                mSportData.setDistance(serverSportBean.getDistance());
                                mSportData.setPace(serverSportBean.getPace());
                                mSportData.setDuration(serverSportBean.getDuration());
                                mSportData.setSpeed(serverSportBean.getSpeed());
                                mSportData.setCadence(serverSportBean.getCadence());
                                mSportData.setStride(serverSportBean.getStride());
                                mSportData.setHeart(serverSportBean.getHeartRate());
                                mSportData.setAltitude(serverSportBean.getAltitude());
                                mSportData.setMaxStride(serverSportBean.getMaxStride());
                                mSportData.setMinStride(serverSportBean.getMinStride());
                                mSportData.setSpeedDetails(serverSportBean.getSpeedArr());
                                mSportData.setPaceDetails(serverSportBean.getPaceArr());
                                mSportData.setHeartDetails(serverSportBean.getHeartRateArr());
                                mSportData.setStepFrequencyDetails(serverSportBean.getCadenceArr());
                                mSportData.setStrideDetails(serverSportBean.getStrideArr());
                                mSportData.setSportTrajectoryDetails(serverSportBean.getCoordinateArr());
                                mSportData.setUpload(true);
                                // sportTimes is parsed with string2MillisTimes from the full
                                // date-time, while the other syncs use string2Millis for their
                                // timestamps.
                                mSportData.setSportTimes(DateUtils.string2MillisTimes(serverSportBean.getDateTime()));
                                mSportData.setDateTimes(serverSportBean.getDateTime());
                                // Missing altitude details and chart URL become empty strings,
                                // replacing anything the local row held.
                                mSportData.setAltitudeDetails(TextUtils.isEmpty(serverSportBean.getAltitudeArr()) ? "" : serverSportBean.getAltitudeArr());
                                mSportData.setDeviceType(serverSportBean.getDeviceType());
                                mSportData.setSportIconUrl(TextUtils.isEmpty(serverSportBean.getTrajectoryChartUrl()) ? "" : serverSportBean
                                        .getTrajectoryChartUrl());
                                // Only server-touched sessions are collected and returned, so
                                // untouched local sessions are not re-saved.
                                sportDetailDataList1.add(mSportData);
                                // Logs each merged session's time and distance at error level.
                                LogUtil.e(getClass().getSimpleName(), "time = " + serverSportBean.getDateTime() + " ; distance = " + serverSportBean
                                        .getDistance());
                                long currentMillis = DateUtils.string2MillisTimes(serverSportBean.getUpdateTime());
                                if (maxValue < currentMillis) {
                                    maxValue = currentMillis;
                                    lastServiceUpdateTime = serverSportBean.getUpdateTime();
                                }
                            }
                            if (!TextUtils.isEmpty(lastServiceUpdateTime)) {
                                SPUtils.put(mContext, "sport_updateTimes", lastServiceUpdateTime);
                            }
                        }
                    } else {
                        if (sportDetailServiceList.getCode() == 402) {
                            EventBus.getDefault().post(new MessageEvent("login_token_fail"));
                        }
                    }
                    return sportDetailDataList1;
                }
        ).compose(RxSchedulers.applySchedulers()).doOnNext(sportDetailDataList -> mModel.saveSportDataToDao(sportDetailDataList)).subscribe
                (sportDetailServiceList -> {
                }, throwable -> LogUtil.e(getClass().getSimpleName(), "updateSportData error = " + throwable.getMessage()));
        addCompositeDisposable(disposable);
    }

    @Override
    public void uploadSportData() {
        // Pending sport sessions use the shared upload path; a null DAO list is not checked for
        // here.
        if (UserOperationManager.get().isAnonymous()) {
            return;
        }
        List<SportDetailData> mUploadSportDataList = new ArrayList<>();
        Disposable disposable = mModel.getSportDetailDataNoUploadFromDao().flatMap(sportDetailDataList -> {
            String token = UserOperationManager.get().getToken();
            if (sportDetailDataList.size() > 0 && !TextUtils.isEmpty(token)) {
                mUploadSportDataList.addAll(sportDetailDataList);
                return mModel.uploadSportData(token, sportDetailDataList);
            } else {
                return Flowable.just(new BaseEntity<>());
            }
        }).compose(RxSchedulers.applySchedulers()).subscribe(baseEntity -> {
            if (baseEntity.isSuccess()) {
                for (SportDetailData sportDetailData : mUploadSportDataList) {
                    sportDetailData.setUpload(true);
                }
                mModel.saveSportDataToDao(mUploadSportDataList);
            }
        }, throwable -> {
        });
        addCompositeDisposable(disposable);
    }

    @Override
    public void uploadSportImage() {
        // Anonymous users are skipped before any images are read.
        if (UserOperationManager.get().isAnonymous()) {
            return;
        }
        // The sessions with an unsent image are read synchronously on the calling thread, and each
        // one then gets its own pipeline and disposable.
        List<SportDetailData> mUploadSportDataList = mModel.getSportDetailImageNoUploadFromDao();
        LogUtil.e(getClass().getSimpleName(), "mUploadSportDataList = " + mUploadSportDataList.size());
        for (SportDetailData sportDetailData : mUploadSportDataList) {
            Disposable disposable = Flowable.just(sportDetailData).flatMap((Function<SportDetailData, Publisher<BaseEntity<String>>>) sportDetailD1 ->
            {
                // Decodes the stored base64 icon; when that gives a bitmap, it is written as
                // 'SportImage_<sportTimes>.png' in the directory FileUtils returns for
                // DIRECTORY_PICTURES and uploaded with the session time formatted as 'yyyy-MM-dd
                // HH:mm:ss'.
                Bitmap bitmap = BitmapUtils.decodeBase64(sportDetailD1.getSportIcon());
                if (bitmap != null) {
                    String photoPath = FileUtils.getTypeDirPath(mContext, Environment.DIRECTORY_PICTURES);
                    File file = new File(photoPath, "SportImage_" + sportDetailD1.getSportTimes() + ".png");
                    BitmapUtils.saveBitmap(bitmap, file.getPath());
                    String token = UserOperationManager.get().getToken();
                    return mModel.uploadSportImage(token, file, DateUtils.millis2Time(sportDetailD1.getSportTimes(), "yyyy-MM-dd HH:mm:ss"));
                }
                // An undecodable icon emits a new BaseEntity without any request, and the
                // subscriber then treats it like any other response.
                return Flowable.just(new BaseEntity<>());
            }).compose(RxSchedulers.applySchedulers()).subscribe(stringBaseEntity -> {
                LogUtil.e(getClass().getSimpleName(), "stringBaseEntity" + stringBaseEntity.toString());
                // A successful upload with a non-empty URL stores that URL on the record; any
                // other response clears the base64 icon instead. Both paths save the record, and
                // errors leave it as it was.
                if (stringBaseEntity.isSuccess() && !TextUtils.isEmpty(stringBaseEntity.getData())) {
                    sportDetailData.setSportIconUrl(stringBaseEntity.getData());
                    mModel.saveSportDetailDataToDao(sportDetailData);
                } else {
                    sportDetailData.setSportIcon(null);
                    mModel.saveSportDetailDataToDao(sportDetailData);
                }
            }, throwable -> {
            });
            addCompositeDisposable(disposable);
        }
    }

    @Override
    public void uploadTemperatureData() {
        // Pending temperature upload, same pattern as the other upload methods.
        if (UserOperationManager.get().isAnonymous()) {
            return;
        }
        List<TemperatureData> mUploadTemperatureDataList = new ArrayList<>();
        Disposable disposable = mModel.getTemperatureDataNoUploadFromDao().flatMap(recordNoUploadList -> {
            String token = UserOperationManager.get().getToken();
            if (recordNoUploadList != null && recordNoUploadList.size() > 0 && !TextUtils.isEmpty(token)) {
                mUploadTemperatureDataList.addAll(recordNoUploadList);
                return mModel.uploadTemperatureData(token, recordNoUploadList);
            } else {
                return Flowable.just(new BaseEntity<>());
            }
        }).compose(RxSchedulers.applySchedulers()).subscribe(baseEntity -> {
            if (baseEntity.isSuccess()) {
                for (TemperatureData temperatureData : mUploadTemperatureDataList) {
                    temperatureData.setUpload(true);
                }
                mModel.saveTemperatureDataToDao(mUploadTemperatureDataList);
            }
        }, throwable -> {
        });
        addCompositeDisposable(disposable);
    }

    @Override
    public void updateTemperatureData() {
        // Temperature sync keyed by 'temperature_updateTimes', guarded like the other syncs.
        if (UserOperationManager.get().isAnonymous()) {
            return;
        }
        ServerUserInfo mUserInfo = UserOperationManager.get().getServerUserInfo();
        if (mUserInfo == null) {
            return;
        }
        String token = mUserInfo.getToken();
        if (TextUtils.isEmpty(token)) {
            return;
        }
        String updateTimes = (String) SPUtils.get(mContext, "temperature_updateTimes", "");
        if (TextUtils.isEmpty(updateTimes)) {
            updateTimes = mUserInfo.getRegisterTime();
        }
        Disposable disposable = Flowable.zip(mModel.updateTemperatureData(token, updateTimes), mModel.getTemperatureDataFromDao(), (BiFunction<BaseEntity<List<ServerTempBean>>,
                List<TemperatureData>, List<TemperatureData>>) (climateListBaseEntity, climateList) -> {
                    if (climateListBaseEntity.isSuccess()) {
                        List<ServerTempBean> climateListService = climateListBaseEntity.getData();
                        if (climateListService != null && climateListService.size() > 0) {
                            long maxValue = 0L;
                            String lastServiceUpdateTime = "";
                            for (ServerTempBean serverTempBean : climateListService) {
                                // Days with a non-positive body average, max or min are skipped;
                                // shell aggregates are not checked.
                                if (serverTempBean.getAvg() <= 0 || serverTempBean.getMax() <= 0 || serverTempBean.getMin() <= 0) {
                                    continue;
                                }
                                boolean hasSave = false;
                                for (TemperatureData temperatureData : climateList) {
                                    if (serverTempBean.getDateTime().equals(temperatureData.getDateTimes()) && serverTempBean.getUid() == temperatureData
                                            .getMid()) {
                                        String climateDetails = serverTempBean.getDetails();
                                        if (!TextUtils.isEmpty(climateDetails)) {
                                            List<TemperatureDetailData> mClimateDetails = temperatureData.getTempDetailData();
                                            String[] climateTempDetails = climateDetails.split(",");
                                            for (String climateTempDetail : climateTempDetails) {
                                                // Each detail is 'body-shell|time': the part before
                                                // the bar is split on '-' into two doubles, so
                                                // '36.5-33.2' gives body 36.5 and shell 33.2.
                                                String[] climateTempDetailArray = climateTempDetail.split("\\|");
                                                String[] climateTempArray = climateTempDetailArray[0].split("-");
                                                double temp = Double.parseDouble(climateTempArray[0]);
                                                double shellTemp = Double.parseDouble(climateTempArray[1]);
                                                String timeStr = climateTempDetailArray[1];
                                                // a local detail with the same time only gets marked as uploaded
                                                boolean saveTemperatureDetail = false;
                                                // A local detail with the same time is flagged
                                                // uploaded only when both doubles compare exactly
                                                // equal through Double.compare.
                                                for (TemperatureDetailData temperatureDetailData : mClimateDetails) {
                                                    if (temperatureDetailData.getDateTimes().equals(timeStr)) {
                                                        if (Double.compare(temperatureDetailData.getBodyTemp(), temp) == 0 && Double.compare
                                                                (temperatureDetailData.getShellTemp(), shellTemp) == 0) {
                                                            temperatureDetailData.setUpload(true);
                                                        }
                                                        saveTemperatureDetail = true;
                                                        break;
                                                    }
                                                }
                                                if (!saveTemperatureDetail) {
                                                    TemperatureDetailData temperatureDetailData = new TemperatureDetailData();
                                                    temperatureDetailData.setBodyTemp(temp);
                                                    temperatureDetailData.setShellTemp(shellTemp);
                                                    temperatureDetailData.setDateTimes(timeStr);
                                                    temperatureDetailData.setTimestamp(DateUtils.string2Millis(timeStr, "yyyy-MM-dd HH:mm:ss"));
                                                    temperatureDetailData.setDetailTimestamp(DateUtils.string2Millis(serverTempBean.getDateTime()));
                                                    temperatureDetailData.setUpload(true);
                                                    mClimateDetails.add(temperatureDetailData);
                                                }
                                            }
                                            // Unlike the heart, blood and oxygen merges, the
                                            // details here are sorted newest first.
                                            Collections.sort(mClimateDetails, (o1, o2) -> (int) (o2.getTimestamp() - o1.getTimestamp()));
                                            // Doubles throughout: mins start from the first
                                            // detail, maxes from 0, and averages use real
                                            // division, so body values 36.4 and 36.8 average to
                                            // 36.6 within floating-point rounding.
                                            double minTemp = 0, maxTemp = 0, minShellTemp = 0, maxShellTemp = 0, sumTemp = 0, sumShellTemp = 0;
                                            for (int index = 0; index < mClimateDetails.size(); index++) {
                                                TemperatureDetailData temperatureDetailData = mClimateDetails.get(index);
                                                double temp = temperatureDetailData.getBodyTemp();
                                                double shellTemp = temperatureDetailData.getShellTemp();
                                                if (index == 0) {
                                                    minTemp = temp;
                                                    minShellTemp = shellTemp;
                                                } else {
                                                    if (Double.compare(minTemp, temp) > 0) {
                                                        minTemp = temp;
                                                    }
                                                    if (Double.compare(minShellTemp, shellTemp) > 0) {
                                                        minShellTemp = shellTemp;
                                                    }
                                                }
                                                if (Double.compare(maxTemp, temp) < 0) {
                                                    maxTemp = temp;
                                                }
                                                if (Double.compare(maxShellTemp, shellTemp) < 0) {
                                                    maxShellTemp = shellTemp;
                                                }
                                                sumTemp += temp;
                                                sumShellTemp += shellTemp;
                                            }
                                            // Extremes are written only when above 0; averages are
                                            // written regardless, as 0 for an empty list.
                                            if (minTemp > 0) {
                                                temperatureData.setMinTemp(minTemp);
                                            }
                                            if (maxTemp > 0) {
                                                temperatureData.setMaxTemp(maxTemp);
                                            }
                                            if (minShellTemp > 0) {
                                                temperatureData.setMinShellTemp(minShellTemp);
                                            }
                                            if (maxShellTemp > 0) {
                                                temperatureData.setMaxShellTemp(maxShellTemp);
                                            }
                                            temperatureData.setAvgTemp(mClimateDetails.size() > 0 ? (sumTemp / mClimateDetails.size()) : 0);
                                            temperatureData.setAvgShellTemp(mClimateDetails.size() > 0 ? (sumShellTemp / mClimateDetails.size()) : 0);
                                            temperatureData.setTempDetailData(mClimateDetails);
                                        }
                                        hasSave = true;
                                        break;
                                    }
                                }
                                // New days take the server's body and shell aggregates; bodyTemp
                                // and shellTemp are set to the respective averages.
                                if (!hasSave) {
                                    TemperatureData temperatureData = new TemperatureData();
                                    temperatureData.setMid(serverTempBean.getUid());
                                    temperatureData.setMacAddress("");
                                    temperatureData.setAvgTemp(serverTempBean.getAvg());
                                    temperatureData.setMaxTemp(serverTempBean.getMax());
                                    temperatureData.setMinTemp(serverTempBean.getMin());
                                    temperatureData.setBodyTemp(serverTempBean.getAvg());
                                    temperatureData.setAvgShellTemp(serverTempBean.getAvgShellTemp());
                                    temperatureData.setMaxShellTemp(serverTempBean.getMaxShellTemp());
                                    temperatureData.setMinShellTemp(serverTempBean.getMinShellTemp());
                                    temperatureData.setShellTemp(serverTempBean.getAvgShellTemp());
                                    temperatureData.setDateTimes(serverTempBean.getDateTime());
                                    temperatureData.setTimestamp(DateUtils.string2Millis(serverTempBean.getDateTime()));
                                    temperatureData.setDetailTimestamp(DateUtils.string2Millis(serverTempBean.getDateTime()));
                                    temperatureData.setUpload(true);
                                    List<TemperatureDetailData> temperatureDetailDataList = new ArrayList<>();
                                    String climateDetails = serverTempBean.getDetails();
                                    if (!TextUtils.isEmpty(climateDetails)) {
                                        String[] climateTempDetails = climateDetails.split(",");
                                        for (String climateTempDetail : climateTempDetails) {
                                            String[] climateTempDetailArray = climateTempDetail.split("\\|");
                                            String[] climateTempArray = climateTempDetailArray[0].split("-");
                                            double temp = Double.parseDouble(climateTempArray[0]);
                                            double shellTemp = Double.parseDouble(climateTempArray[1]);
                                            String timeStr = climateTempDetailArray[1];
                                            TemperatureDetailData temperatureDetailData = new TemperatureDetailData();
                                            temperatureDetailData.setBodyTemp(temp);
                                            temperatureDetailData.setShellTemp(shellTemp);
                                            temperatureDetailData.setDateTimes(timeStr);
                                            temperatureDetailData.setTimestamp(DateUtils.string2Millis(timeStr, "yyyy-MM-dd HH:mm:ss"));
                                            temperatureDetailData.setDetailTimestamp(DateUtils.string2Millis(serverTempBean.getDateTime()));
                                            temperatureDetailData.setUpload(true);
                                            temperatureDetailDataList.add(temperatureDetailData);
                                        }
                                    }
                                    temperatureData.setTempDetailData(temperatureDetailDataList);
                                    climateList.add(temperatureData);
                                }
                                long currentMillis = DateUtils.string2MillisTimes(serverTempBean.getUpdateTime());
                                if (maxValue < currentMillis) {
                                    maxValue = currentMillis;
                                    lastServiceUpdateTime = serverTempBean.getUpdateTime();
                                }
                            }
                            if (!TextUtils.isEmpty(lastServiceUpdateTime)) {
                                SPUtils.put(mContext, "temperature_updateTimes", lastServiceUpdateTime);
                            }
                        }
                    } else {
                        if (climateListBaseEntity.getCode() == 402) {
                            EventBus.getDefault().post(new MessageEvent("login_token_fail"));
                        }
                    }
                    return climateList;
                }
        ).compose(RxSchedulers.applySchedulers()).doOnNext(temperatureDataList -> mModel.saveTemperatureDataToDao(temperatureDataList)).subscribe
                (temperatureDataList -> {
                    // The first row dated today, if any, goes out as 'receive_response_temp_data'.
                    if (temperatureDataList != null && temperatureDataList.size() > 0) {
                        String currentTime = DateUtils.getCurrentDate(new Date());
                        for (TemperatureData temperatureData : temperatureDataList) {
                            if (temperatureData.getDateTimes().equals(currentTime)) {
                                EventBus.getDefault().post(new MessageEvent("receive_response_temp_data", temperatureData));
                                break;
                            }
                        }
                    }
                }, throwable -> LogUtil.e(getClass().getSimpleName(), "updateTemperatureData error = " + throwable.getMessage()));
        addCompositeDisposable(disposable);
    }

    @Override
    public void updateFirmwareVersion(int deviceType, int deviceVersion) {
        // Needs a token; without one nothing is requested or posted.
        String token = UserOperationManager.get().getToken();
        if (TextUtils.isEmpty(token)) {
            return;
        }
        // needRequest receives the 'ra_firmware_cu' key, which this method sets to the current
        // millis only after a successful fetch; a refused or failed fetch leaves that key as it
        // was.
        boolean needRequestApi = UserOperationManager.get().needRequest(mContext, "ra_firmware_cu", 2);
        LogUtil.d(TAG, "requestApi firmware = " + needRequestApi);
        if (needRequestApi) {
            Disposable disposable = mModel.updateFirmwareVersionFromServer(token, deviceType, deviceVersion).compose(RxSchedulers.applySchedulers()).subscribe
                    (baseEntity -> {
                        if (baseEntity.isSuccess()) {
                            FirmwareUpdateBean firmwareUpdateBean = baseEntity.getData();
                            // The firmware info is cached as JSON under 'FIRMWARE_INFO' with
                            // 'FIRMWARE_INFO_SERVICE' before the success event is posted.
                            SPUtils.put(mContext, "FIRMWARE_INFO", "FIRMWARE_INFO_SERVICE", new Gson().toJson(firmwareUpdateBean));
                            SPUtils.put(mContext, "ra_firmware_cu", System.currentTimeMillis() + "");
                            EventBus.getDefault().post(new MessageEvent("receive_firmware_update_info_success", firmwareUpdateBean));
                        } else {
                            EventBus.getDefault().post(new MessageEvent("receive_firmware_update_info_fail"));
                        }
                    }, throwable -> EventBus.getDefault().post(new MessageEvent("receive_firmware_update_info_fail")));
            addCompositeDisposable(disposable);
        } else {
            // When no request is due, the cached info is replayed as the same success event; an
            // empty cache posts nothing, and JSON that fails to parse is only logged.
            String info = (String) SPUtils.get(mContext, "FIRMWARE_INFO", "FIRMWARE_INFO_SERVICE", "");
            if (!TextUtils.isEmpty(info)) {
                LogUtil.d(TAG, "requestApi firmware info is not null");
                try {
                    FirmwareUpdateBean firmwareUpdateBean = new Gson().fromJson(info, FirmwareUpdateBean.class);
                    EventBus.getDefault().post(new MessageEvent("receive_firmware_update_info_success", firmwareUpdateBean));
                } catch (Exception e) {
                    LogUtil.e(TAG, "requestApi firmware info error");
                }
            }
        }
    }

    @Override
    public void uploadQrCode(String qrCodeText, int type, int index, int width, int height, String markText) {
        // The token and uid are read once here; uid is stored on the saved QR record.
        String token = UserOperationManager.get().getToken();
        int uid = UserOperationManager.get().getUid();
        // Size is capped as a pair: if either side exceeds 80 both become 80, so 100 by 60 is sent
        // as 80 by 80 while 60 by 70 passes unchanged.
        if (width > 80 || height > 80) {
            width = 80;
            height = 80;
        }
        // index is not sent to the server; it is only set on the QRCodeData saved locally.
        Disposable disposable = mModel.uploadQrCode(token, qrCodeText, type, width, height, markText).compose(RxSchedulers.applySchedulers()).subscribe(qrCodeResp -> {
            if (qrCodeResp.isSuccess()) {
                MyQRCodeResp myQRCodeResp = qrCodeResp.getData();
                // A success with null data saves nothing and posts no event; otherwise the record
                // is saved and then posted as 'receive_qrcode_success'.
                if (myQRCodeResp != null) {
                    QRCodeData qrCodeData = new QRCodeData(myQRCodeResp);
                    qrCodeData.setMid(uid);
                    qrCodeData.setIndex(index);
                    qrCodeData.setType(type);
                    qrCodeData.setQrCodeText(qrCodeText);
                    qrCodeData.setRemark(markText);
                    mModel.saveQRCodeDataToDao(qrCodeData);
                    EventBus.getDefault().post(new MessageEvent("receive_qrcode_success", qrCodeData));
                }
            } else {
                EventBus.getDefault().post(new MessageEvent("receive_qrcode_fail"));
            }
        }, throwable -> {
            // Errors print their stack trace and post 'receive_qrcode_fail', the same event as a
            // refusal.
            throwable.printStackTrace();
            EventBus.getDefault().post(new MessageEvent("receive_qrcode_fail"));
        });
        addCompositeDisposable(disposable);
    }

    @Override
    public void requestQRCodeData(Integer type) {
        // Loads stored QR records for a type and keeps only those whose type appears in the
        // QRCodeSetting list, setting each kept record's index to that position.
        Disposable disposable = mModel.getQRCodeDataFromDao(type).compose(RxSchedulers.applySchedulers()).subscribe(qrCodeDataList -> {
            if (qrCodeDataList != null && qrCodeDataList.size() > 0) {
                QRCodeSetting qrCodeSetting = UserOperationManager.get().getQRCodeSetting();
                List<QRCodeData> filterQRCodeSetting = new ArrayList<>();
                for (int i = 0; i < qrCodeDataList.size(); i++) {
                    QRCodeData qrCodeData = qrCodeDataList.get(i);
                    if (qrCodeSetting != null && qrCodeSetting.getList() != null && qrCodeSetting.getList().size() > 0) {
                        // With a setting list of types [3, 1], a type-1 record gets index 1, a
                        // type-3 record index 0 and a type-2 record is dropped. With no setting or
                        // an empty list, each record is dropped and the view gets an empty list
                        // through onResponseQRCodeListData, not the empty callback.
                        int index = qrCodeSetting.getList().indexOf(qrCodeData.getType());
                        if (index >= 0) {
                            qrCodeData.setIndex(index);
                            filterQRCodeSetting.add(qrCodeData);
                        }
                    }
                }
                // Collections.sort relies on QRCodeData's own natural ordering.
                Collections.sort(filterQRCodeSetting);
                if (mRootView != null) {
                    mRootView.onResponseQRCodeListData(filterQRCodeSetting);
                }
            } else {
                if (mRootView != null) {
                    mRootView.onResponseQRCodeEmptyData();
                }
            }
        }, throwable -> {
            if (mRootView != null) {
                mRootView.onResponseQRCodeEmptyData();
            }
        });
        addCompositeDisposable(disposable);
    }

    @Override
    public void updateQRCode() {
        String token = UserOperationManager.get().getToken();
        // Fetches the user's QR codes from the server, passing null as the second argument, and
        // saves each converted record under the current uid; there is no view callback and errors
        // are ignored.
        Disposable disposable = mModel.updateQRCode(token, null).compose(RxSchedulers.applySchedulers()).subscribe(baseEntity -> {
            if (baseEntity.isSuccess()) {
                List<MyQRCodeResp> qrCodeRespList = baseEntity.getData();
                List<QRCodeData> qrCodeDataList = new ArrayList<>();
                for (MyQRCodeResp qrCodeResp : qrCodeRespList) {
                    QRCodeData qrCodeData = new QRCodeData();
                    qrCodeData.setQrCodeText(qrCodeResp.getQrCodeText());
                    qrCodeData.setMid(UserOperationManager.get().getUid());
                    qrCodeData.setChecksum(qrCodeResp.getCheckSum());
                    qrCodeData.setWidth(qrCodeResp.getWidth());
                    qrCodeData.setHeight(qrCodeResp.getHeight());
                    qrCodeData.setType(qrCodeResp.getType());
                    qrCodeData.setRemark(qrCodeResp.getRemark());
                    qrCodeData.setData(qrCodeResp.getBuffer());
                    qrCodeDataList.add(qrCodeData);
                }
                mModel.saveQRCodeDataListToDao(qrCodeDataList);
            }
        }, throwable -> {
        });
        addCompositeDisposable(disposable);
    }

    @Override
    public void clearQRCode(Integer type) {
        String token = UserOperationManager.get().getToken();
        // doOnNext clears the local rows for this type only when the server reports success, and
        // it runs before the view callback.
        Disposable disposable = mModel.clearQRCode(token, type).compose(RxSchedulers.applySchedulers()).doOnNext(baseEntity -> {
            if (baseEntity.isSuccess()) {
                mModel.clearQRCodeData(type);
            }
        }).subscribe(baseEntity -> {
            if (mRootView != null) {
                if (baseEntity.isSuccess()) {
                    mRootView.onClearQRCodeDataSuccess();
                } else {
                    mRootView.onClearQRCodeDataFail();
                }
            }
        }, throwable -> {
            if (mRootView != null) {
                mRootView.onClearQRCodeDataFail();
            }
        });
        addCompositeDisposable(disposable);
    }

    @Override
    public void cancelAccount() {
        // Reports the server's answer to the view only; no local data or stored user is touched
        // here.
        String token = UserOperationManager.get().getToken();
        Disposable disposable = mModel.cancelAccount(token).compose(RxSchedulers.applySchedulers()).subscribe(baseEntity -> {
            if (mRootView != null) {
                if (baseEntity.isSuccess()) {
                    mRootView.onCancelAccountSuccess();
                } else {
                    mRootView.onCancelAccountFail();
                }
            }
        }, throwable -> {
            if (mRootView != null) {
                mRootView.onCancelAccountFail();
            }
        });
        addCompositeDisposable(disposable);
    }

    @Override
    public void requestRecentSleep() {
        // Passes 1 to the int overload of getSleepDataFromDao and converts the first result as
        // requestSleepData does.
        Disposable disposable = mModel.getSleepDataFromDao(1).compose(RxSchedulers.applySchedulers()).subscribe(sleepDataList -> {
            if (sleepDataList != null && sleepDataList.size() > 0) {
                if (mRootView != null) {
                    mRootView.onResponseSleepData(mModel.getSleepDetailDataFromSleepData(sleepDataList.get(0)));
                }
            } else {
                if (mRootView != null) {
                    mRootView.onResponseSleepEmptyData();
                }
            }
        }, throwable -> {
            if (mRootView != null) {
                mRootView.onResponseSleepEmptyData();
            }
        });
        addCompositeDisposable(disposable);
    }

    @Override
    public void requestRecentHeart(int count) {
        // Reads heart rows through the no-argument DAO call and expands the first one, passing
        // count into the conversion.
        Disposable disposable = mModel.getHeartDataFromDao().compose(RxSchedulers.applySchedulers()).subscribe(heartDataList -> {
            if (heartDataList != null && heartDataList.size() > 0) {
                if (mRootView != null) {
                    mRootView.onResponseHeartData(mModel.getHeartDetailDataFromHeartData(heartDataList.get(0), count));
                }
            } else {
                if (mRootView != null) {
                    mRootView.onResponseHeartEmptyData();
                }
            }
        }, throwable -> {
            if (mRootView != null) {
                mRootView.onResponseHeartEmptyData();
            }
        });
        addCompositeDisposable(disposable);
    }

    @Override
    public void requestRecentBlood(int count) {
        // Blood counterpart of requestRecentHeart: first row, converted with count, or the empty
        // callback.
        Disposable disposable = mModel.getBloodDataFromDao().compose(RxSchedulers.applySchedulers()).subscribe(bloodDataList -> {
            if (bloodDataList != null && bloodDataList.size() > 0) {
                if (mRootView != null) {
                    mRootView.onResponseBloodData(mModel.getBloodDetailDataFromBloodData(bloodDataList.get(0), count));
                }
            } else {
                if (mRootView != null) {
                    mRootView.onResponseBloodEmptyData();
                }
            }
        }, throwable -> {
            if (mRootView != null) {
                mRootView.onResponseBloodEmptyData();
            }
        });
        addCompositeDisposable(disposable);
    }

    @Override
    public void requestRecentBo(int count) {
        // The result goes to onResponseOxygen, not onResponseOxygenData as in requestOxygenData.
        Disposable disposable = mModel.getOxygenDataFromDao().compose(RxSchedulers.applySchedulers()).subscribe(oxygenDataList -> {
            if (oxygenDataList != null && oxygenDataList.size() > 0) {
                if (mRootView != null) {
                    mRootView.onResponseOxygen(mModel.getOxygenDetailDataFromOxygenData(oxygenDataList.get(0), count));
                }
            } else {
                if (mRootView != null) {
                    mRootView.onResponseOxygenEmptyData();
                }
            }
        }, throwable -> {
            if (mRootView != null) {
                mRootView.onResponseOxygenEmptyData();
            }
        });
        addCompositeDisposable(disposable);
    }

    @Override
    public void requestRecentSport() {
        // Takes the first entry of mModel.getRecentSport() and hands it over unconverted.
        Disposable disposable = mModel.getRecentSport().compose(RxSchedulers.applySchedulers()).subscribe(sportDataList -> {
            if (sportDataList != null && sportDataList.size() > 0) {
                if (mRootView != null) {
                    mRootView.onResponseSportData(sportDataList.get(0));
                }
            } else {
                if (mRootView != null) {
                    mRootView.onResponseSportEmptyData();
                }
            }
        }, throwable -> {
            if (mRootView != null) {
                mRootView.onResponseSportEmptyData();
            }
        });
        addCompositeDisposable(disposable);
    }

    @Override
    public void requestMenstrual(String startTime, String endTime) {
        // Only a null result counts as empty; an empty list is still delivered through
        // onResponseMenstrual.
        Disposable disposable = mModel.getMenstrual(startTime, endTime).compose(RxSchedulers.applySchedulers()).subscribe(menstrualList -> {
            if (menstrualList != null) {
                if (mRootView != null) {
                    LogUtil.d(TAG, "requestMenstrual not null " );
                    mRootView.onResponseMenstrual(menstrualList);
                }
            } else {
                LogUtil.d(TAG, "requestMenstrual is null " );
                if (mRootView != null) {
                    mRootView.onResponseMenstrualEmpty();
                }
            }
        }, throwable -> {
            LogUtil.d(TAG, "requestMenstrual is null " );
            if (mRootView != null) {
                mRootView.onResponseMenstrualEmpty();
            }
        });
        addCompositeDisposable(disposable);
    }
}
