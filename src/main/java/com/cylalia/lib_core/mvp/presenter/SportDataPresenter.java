/*
 * Runs uploads, downloads and local file work for a MusicFinishView and turns each result into a
 * success or failure callback. Every public operation builds a Flowable, either from the
 * SportDataModel made by createModel or from a local file, applies
 * RxSchedulers.ioToMainTransformer, and registers its subscription with addDisposable. Most model
 * calls emit a BaseEntity: a null entity, a non-success entity and a stream error all lead to the
 * same failed callback, and on success getData() is cast to the bean the view expects. Handlers
 * look up the view at each call and skip any view callback when it is null.
 */
package com.cylalia.lib_core.mvp.presenter;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.cylalia.lib_core.bean.course.CourseData;
import com.cylalia.lib_core.bean.course.UploadCourse;
import com.cylalia.lib_core.bean.course.WarmUpDetail;
import com.cylalia.lib_core.bean.dao.SportDetailData;
import com.cylalia.lib_core.bean.sport.TemporarilyGpsBean;
import com.cylalia.lib_core.http.BaseEntity;
import com.cylalia.lib_core.http.bean.MusicRecord;
import com.cylalia.lib_core.http.bean.SleepMusicInfo;
import com.cylalia.lib_core.tool.FileUtils2;
import com.cylalia.lib_core.tool.LogUtils;
import com.cylalia.lib_core.tool.RxSchedulers;

import io.reactivex.Flowable;

import java.io.File;

import mvp.contract.MusicFinishPresenterContract;
import mvp.contract.MusicFinishView;
import mvp.contract.SportDataModel;

import app.health.SportDataModelImpl;

public class SportDataPresenter extends BluetoothDataPresenter implements MusicFinishPresenterContract {

    /**
     * Log tag, used only by the course upload handlers.
     */
    private String tag = SportDataPresenter.class.getSimpleName();

    public SportDataPresenter(MusicFinishView view) {
        super(view);
    }

    private MusicFinishView getMusicFinishView() {
        return (MusicFinishView) view;
    }

    @Override
    public void uploadSportDetail(SportDetailData detailData) {
        // This stream emits SportDetailData directly rather than a BaseEntity, so
        // handleSportDetail has no success flag to check and forwards what it receives unchanged.
        addDisposable(((SportDataModel) model).uploadSportDetail(detailData)
                .compose(RxSchedulers.ioToMainTransformer())
                .subscribe(this::handleSportDetail, this::handleSportDetailError));
    }

    @Override
    public void parseGpsFile(File file) {
        // The file read runs inside the stream rather than at call time, so an exception from
        // FileUtils2.readString reaches onGpsFileError; because RxJava 2 map rejects a null result
        // with NullPointerException, a null read also ends in onGpsFileError.
        addDisposable(Flowable.just(file)
                .map(FileUtils2::readString)
                .compose(RxSchedulers.ioToMainTransformer())
                .subscribe(this::parseGpsJson, this::onGpsFileError));
    }

    @Override
    public void uploadCourse(String courseId, UploadCourse uploadCourse) {
        addDisposable(((SportDataModel) model).uploadCourse(courseId, uploadCourse)
                .compose(RxSchedulers.ioToMainTransformer())
                .subscribe(this::handleUploadCourse, this::handleUploadCourseError));
    }

    @Override
    public void loadSleepMusic(int id) {
        addDisposable(((SportDataModel) model).loadSleepMusic(id)
                .compose(RxSchedulers.ioToMainTransformer())
                .subscribe(this::handleSleepMusic, this::handleSleepMusicError));

    }

    @Override
    public void loadWarmUpDetail(int courseId) {
        addDisposable(((SportDataModel) model).loadWarmUpDetail(courseId)
                .compose(RxSchedulers.ioToMainTransformer())
                .subscribe(this::handleWarmUpDetail, this::handleWarmUpError));
    }

    @Override
    public void loadCourseData(int courseId) {
        addDisposable(((SportDataModel) model).loadCourseData(courseId)
                .compose(RxSchedulers.ioToMainTransformer())
                .subscribe(this::handleCourseData, this::handleCourseError));
    }

    @Override
    public void uploadMusicRecord(MusicRecord libRecord) {
        addDisposable(((SportDataModel) model).uploadMusicRecord(libRecord)
                .compose(RxSchedulers.ioToMainTransformer())
                .subscribe(this::handleMusicRecord, this::handleMusicRecordError));
    }



    /**
     * Returns a SportDataModelImpl built with the inherited context; the (SportDataModel) model
     * casts in the public methods match this return type.
     */
    @Override
    protected SportDataModel createModel() {
        return new SportDataModelImpl(context);
    }

    /**
     * If the payload is not a CourseData, the cast throws inside onNext, and RxJava turns that
     * into an error that handleCourseError reports; the sleep music and warm-up handlers below
     * behave the same way for their own bean types.
     */
    private void handleCourseData(BaseEntity entity) {
        MusicFinishView view = getMusicFinishView();
        if (entity != null && entity.isSuccess()) {
            if (view != null) {
                view.onCourseDataSuccess((CourseData) entity.getData());
            }
        } else {
            if (view != null) {
                view.onCourseDataFailed();
            }
        }
    }

    private void handleCourseError(Throwable throwable) {
        MusicFinishView view = getMusicFinishView();
        if (view != null) {
            view.onCourseDataFailed();
        }
    }

    private void handleSleepMusic(BaseEntity entity) {
        MusicFinishView view = getMusicFinishView();
        if (entity != null && entity.isSuccess()) {
            if (view != null) {
                view.onSleepMusicSuccess((SleepMusicInfo) entity.getData());
            }
        } else {
            if (view != null) {
                view.onSleepMusicFailed();
            }
        }
    }

    private void handleSleepMusicError(Throwable throwable) {
        MusicFinishView view = getMusicFinishView();
        if (view != null) {
            view.onSleepMusicFailed();
        }
    }

    private void handleMusicRecord(BaseEntity entity) {
        // Tests the inherited view field, then reads it again through getMusicFinishView; with a
        // null view neither callback runs.
        if (view != null) {
            if (entity != null && entity.isSuccess()) {
                getMusicFinishView().onMusicRecordUploaded();
            } else {
                getMusicFinishView().onMusicRecordUploadFailed();
            }
        }
    }

    private void handleMusicRecordError(Throwable throwable) {
        MusicFinishView view = getMusicFinishView();
        if (view != null) {
            view.onMusicRecordUploadFailed();
        }
    }

    private void handleWarmUpDetail(BaseEntity entity) {
        MusicFinishView view = getMusicFinishView();
        if (entity != null && entity.isSuccess()) {
            if (view != null) {
                view.onWarmUpDetailSuccess((WarmUpDetail) entity.getData());
            }
        } else {
            if (view != null) {
                view.onWarmUpDetailFailed();
            }
        }
    }

    private void handleWarmUpError(Throwable throwable) {
        MusicFinishView view = getMusicFinishView();
        if (view != null) {
            view.onWarmUpDetailFailed();
        }
    }

    private void handleUploadCourse(BaseEntity entity) {
        if (view != null) {
            if (entity != null && entity.isSuccess()) {
                LogUtils.log(tag, "success");
                // The payload is expected as a Double and narrowed with an int cast that truncates
                // toward zero, so 57.0 gives 57 and 57.9 would also give 57.
                double data = (Double) entity.getData();
                getMusicFinishView().onCourseUploaded((int) data);
            } else {
                LogUtils.log(tag, "fail");
                getMusicFinishView().onCourseUploadFailed();
            }
        }
    }

    private void handleUploadCourseError(Throwable throwable) {
        // If the message is null, string concatenation logs it as errornull.
        LogUtils.log(tag, "error" + throwable.getMessage());
        MusicFinishView view = getMusicFinishView();
        if (view != null) {
            view.onCourseUploadFailed();
        }
    }

    /**
     * Three outcomes lead to onGpsFileFailed: empty text, JSON that Gson maps to null such as the
     * literal null, and, through onGpsFileError, a JsonSyntaxException thrown by fromJson inside
     * onNext. Only a non-null TemporarilyGpsBean reaches onGpsFileParsed.
     */
    private void parseGpsJson(String json) {
        if (TextUtils.isEmpty(json)) {
            MusicFinishView view = getMusicFinishView();
            if (view != null) {
                view.onGpsFileFailed();
            }
        } else {
            TemporarilyGpsBean gpsBean = new Gson().fromJson(json, TemporarilyGpsBean.class);
            if (gpsBean != null) {
                MusicFinishView view = getMusicFinishView();
                if (view != null) {
                    view.onGpsFileParsed(gpsBean);
                }
            } else {
                MusicFinishView view = getMusicFinishView();
                if (view != null) {
                    view.onGpsFileFailed();
                }
            }
        }

    }

    private void onGpsFileError(Throwable throwable) {
        MusicFinishView view = getMusicFinishView();
        if (view != null) {
            view.onGpsFileFailed();
        }
    }

    private void handleSportDetail(SportDetailData detailData) {
        MusicFinishView view = getMusicFinishView();
        if (view != null) {
            view.onSportDetailUploaded(detailData);
        }
    }

    private void handleSportDetailError(Throwable throwable) {
        MusicFinishView view = getMusicFinishView();
        if (view != null) {
            view.onSportDetailUploadFailed();
        }
    }

    /**
     * Flowable.fromCallable defers FileUtils2.saveFile until subscription, so it runs on the
     * scheduler set by the transformer, and an exception from the save reaches onFileWriteError.
     */
    @Override
    public void saveFile(File file, String fileName) {
        addDisposable(Flowable.fromCallable(() -> FileUtils2.saveFile(file, fileName))
                .compose(RxSchedulers.ioToMainTransformer())
                .subscribe(this::onFileWritten, this::onFileWriteError));
    }

    // The save result is not used.
    private void onFileWritten(Boolean result) {

    }

    // Save errors are ignored.
    private void onFileWriteError(Throwable throwable) {

    }
}
