/*
 * Sends and reads user feedback through a FeedbackService model while inheriting the Bluetooth
 * data presenter, and reports each outcome on a HealthSummaryView. Each public call starts one
 * request on the IO scheduler, delivers on the main thread and registers the subscription with
 * addDisposable: a submit, a list query, a query by id, an image upload or a file upload. The
 * lambdas cast each result to its BaseEntity type and hand it to a matching private handler. That
 * handler picks a view method for success, for a non-success reply and for a thrown error.
 */
package com.cylalia.lib_core.mvp.presenter;

import com.cylalia.lib_core.bean.help.FeedbackInfo;
import com.cylalia.lib_core.bean.help.FeedbackRecord;
import com.cylalia.lib_core.http.BaseEntity;
import com.cylalia.lib_core.http.bean.FeedBack;
import com.cylalia.lib_core.tool.LogUtils;
import com.cylalia.lib_core.tool.RxSchedulers;

import java.io.File;
import java.util.List;

import mvp.contract.FeedbackControlView;
import mvp.contract.FeedbackView;
import mvp.contract.HealthSummaryView;

import app.health.FeedbackService;

public class FeedbackPresenter2 extends BluetoothDataPresenter implements FeedbackControlView {
    public FeedbackPresenter2(HealthSummaryView view) {
        super(view);
    }

    @Override
    protected FeedbackView createModel() {
        return new FeedbackService(context);
    }

    @Override
    public void showFeedbackSubmitted(FeedBack feedBack) {
        // The model is cast to FeedbackView, which holds as long as createModel returns the
        // FeedbackService.
        addDisposable(((FeedbackView) model).submitFeedback(feedBack)
                .compose(RxSchedulers.ioToMainTransformer())
                .subscribe(r -> handleSubmitResult((BaseEntity<Object>) r), e -> handleSubmitError((Throwable) e)));
    }

    @Override
    public void showFeedback() {
        addDisposable(((FeedbackView) model).queryFeedback()
                .compose(RxSchedulers.ioToMainTransformer())
                .subscribe(r -> handleFeedbackListResult((BaseEntity<FeedbackRecord>) r), e -> handleFeedbackListError((Throwable) e)));
    }

    @Override
    public void showFeedbackById(int feedBackId) {
        addDisposable(((FeedbackView) model).queryFeedbackById(feedBackId)
                .compose(RxSchedulers.ioToMainTransformer())
                .subscribe(r -> handleFeedbackPageResult((BaseEntity) r), e -> handleFeedbackPageError((Throwable) e)));
    }

    @Override
    public void uploadFeedbackImageView(File logFile) {
        addDisposable(((FeedbackView) model).uploadFeedbackImage(logFile)
                .compose(RxSchedulers.ioToMainTransformer())
                .subscribe(r -> handleLogUploadResult((BaseEntity<String>) r), e -> handleLogUploadError((Throwable) e)));
    }

    @Override
    public void uploadFeedbackFileView(File logFile) {
        addDisposable(((FeedbackView) model).uploadFeedbackFile(logFile)
                .compose(RxSchedulers.ioToMainTransformer())
                .subscribe(r -> handleFileUploadResult((BaseEntity<String>) r), e -> handleLogUploadFailure((Throwable) e)));
    }

    /**
     * A successful submit shows the loading state and a rejected one shows empty. The error
     * handler below also shows empty, so the view cannot tell a rejection from a network failure.
     */
    private void handleSubmitResult(BaseEntity<Object> ret) {
        if (ret.isSuccess()) {
            if (view != null) {
                ((HealthSummaryView) view).showSummaryLoading();
            }
        } else {
            if (view != null) {
                ((HealthSummaryView) view).showSummaryEmpty();
            }
        }
    }

    private void handleSubmitError(Throwable e) {
        if (view != null) {
            ((HealthSummaryView) view).showSummaryEmpty();
        }
    }

    /**
     * Success with data sends the record's list to the chart. Success without data, a non-success
     * reply and a thrown error all end in showSummaryError.
     */
    private void handleFeedbackListResult(BaseEntity<FeedbackRecord> ret) {
        if (ret.isSuccess()) {
            FeedbackRecord feedbackRecord = ret.getData();
            if (feedbackRecord != null) {
                LogUtils.logInfo("hq", feedbackRecord.toString());
                if (view != null) {
                    List<FeedbackInfo> list = feedbackRecord.getList();
                    ((HealthSummaryView) view).showSummaryChart(list);
                }
            } else {
                if (view != null) {
                    ((HealthSummaryView) view).showSummaryError();
                }
            }
        } else {
            if (view != null) {
                ((HealthSummaryView) view).showSummaryError();
            }
        }
    }

    private void handleFeedbackListError(Throwable e) {
        LogUtils.logInfo("hq", e.getMessage());
        if (view != null) {
            ((HealthSummaryView) view).showSummaryError();
        }
    }

    /**
     * The raw BaseEntity's data is cast unchecked to List and passed on as it is; a non-success
     * reply or an error refreshes the summary instead.
     */
    private void handleFeedbackPageResult(BaseEntity ret) {
        if (ret.isSuccess()) {
            List list = (List) ret.getData();
            if (view != null) {
                ((HealthSummaryView) view).showSummaryList(list);
            }
        } else {
            if (view != null) {
                ((HealthSummaryView) view).refreshSummary();
            }
        }
    }

    private void handleFeedbackPageError(Throwable e) {
        LogUtils.logInfo("hq", e.getMessage());
        if (view != null) {
            ((HealthSummaryView) view).refreshSummary();
        }
    }

    /**
     * Image uploads report failure through clearSummary, while file uploads show the reply's or
     * the exception's text through showSummaryValue.
     */
    private void handleLogUploadResult(BaseEntity<String> ret) {
        if (ret.isSuccess()) {
            String url = ret.getData();
            ((HealthSummaryView) view).showSummaryTitle(url);
        } else {
            if (view != null) {
                ((HealthSummaryView) view).clearSummary();
            }
        }
    }

    private void handleFileUploadResult(BaseEntity<String> ret) {
        if (ret.isSuccess()) {
            String url = ret.getData();
            ((HealthSummaryView) view).showUploadedFileUrl(url);
        } else {
            if (view != null) {
                ((HealthSummaryView) view).showSummaryValue(ret.toString());
            }
        }
    }

    /**
     * getMessage may return null, and that value is passed to the view as it is.
     */
    private void handleLogUploadFailure(Throwable throwable) {
        if (view != null) {
            ((HealthSummaryView) view).showSummaryValue(throwable.getMessage());
        }
    }

    private void handleLogUploadError(Throwable e) {
        if (view != null) {
            ((HealthSummaryView) view).clearSummary();
        }
    }
}
