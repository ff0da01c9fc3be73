/*
 * Presenter that sends dial info, a dial file and a dial image through an UploadService model and
 * reports each outcome to an AccountView2. Each public method subscribes to one model call through
 * RxSchedulers.ioToMainTransformer with its own handler pair. showDialInfo goes to
 * handleRecordSaved and handleRecordSaveError, showDialFile goes to onDataLoaded and onDataError,
 * and showDialImage goes to showAccountItemResult and showAccountValueError. Failed responses and
 * thrown errors reach the view as a message, or as a cleared account.
 */
package com.cylalia.lib_core.mvp.presenter;

import app.res.StringResourceIds;
import com.cylalia.lib_core.http.BaseEntity;
import com.cylalia.lib_core.tool.AppUtils;
import com.cylalia.lib_core.tool.RxSchedulers;

import com.cylalia.lib_core.base.BasePresenter;

import java.io.File;

import mvp.contract.DialUploadView;
import mvp.contract.DialUploadControlView;
import mvp.contract.AccountView2;

import app.health.UploadService;

public class FileUploadPresenter extends BasePresenter implements DialUploadControlView {

    public FileUploadPresenter(AccountView2 view) {
        super(view);
    }

    @Override
    protected DialUploadView createModel() {
        // The upload methods cast model to DialUploadView, so this must return an implementation
        // of it.
        return new UploadService(context);
    }


    @Override
    public void showDialInfo(long version,
                            String name,
                            String type,
                            int cloudId,
                            String deviceFileId,
                            int fileSize,
                            long latestUpdateTime,
                            String latestFileTime) {
        // All eight dial fields are forwarded to uploadDialInfo in the same order.
        addSubscription(((DialUploadView) model).uploadDialInfo(version,name,type,cloudId,deviceFileId,fileSize,latestUpdateTime,latestFileTime)
                .compose(RxSchedulers.ioToMainTransformer())
                .subscribe(this::handleRecordSaved, this::handleRecordSaveError));
    }

    /**
     * Success passes the returned string to showAccountItem. A failed response shows the whole
     * result's toString instead.
     */
    private void showAccountItemResult(BaseEntity<String> result) {
        if (result.isSuccess()) {
            String item = result.getData();
            ((AccountView2) view).showAccountItem(item);
        } else if (view != null) {
            ((AccountView2) view).showAccountValue(result.toString());
        }
    }

    /**
     * Shows the throwable's message, which may be null.
     */
    private void showAccountValueError(Throwable e) {
        if (view != null) {
            ((AccountView2) view).showAccountValue(e.getMessage());
        }
    }

    private void handleRecordSaved(BaseEntity<String> result) {
        if (result.isSuccess()) {
            ((AccountView2) view).showAccountEmpty();
        } else {
            // The default retry text covers every code outside 40005 to 40009. For example, 40007
            // shows app_upload_error3 and 500 shows the default.
            String message = AppUtils.getString(StringResourceIds.string_default_retry);
            int code = result.getCode();
            if (code == 40005) {
                message = AppUtils.getString(StringResourceIds.app_upload_error1);
            } else if (code == 40006) {
                message = AppUtils.getString(StringResourceIds.app_upload_error2);
            } else if (code == 40007) {
                message = AppUtils.getString(StringResourceIds.app_upload_error3);
            } else if (code == 40008) {
                message = AppUtils.getString(StringResourceIds.app_upload_error4);
            } else if (code == 40009) {
                message = AppUtils.getString(StringResourceIds.app_upload_error5);
            }
            if (view != null) {
                ((AccountView2) view).showAccountTitle(message);
            }
        }
    }

    /**
     * A thrown error shows its message in the same title slot as a failed response.
     */
    private void handleRecordSaveError(Throwable e) {
        if (view != null) {
            ((AccountView2) view).showAccountTitle(e.getMessage());
        }
    }

    private void onDataLoaded(BaseEntity<String> data) {
        // The returned string is shown with showAccountName. A failure or thrown error clears the
        // account display instead.
        if (data.isSuccess()) {
            String uri = data.getData();
            ((AccountView2) view).showAccountName(uri);
        } else if (view != null) {
            ((AccountView2) view).clearAccount();
        }
    }

    private void onDataError(Throwable ignored) {
        if (view != null) {
            ((AccountView2) view).clearAccount();
        }
    }



    @Override
    public void showDialFile(File avatarFile) {
        // The file is forwarded unchanged to uploadDialFile.
        addSubscription(((DialUploadView) model).uploadDialFile(avatarFile)
                .compose(RxSchedulers.ioToMainTransformer())
                .subscribe(this::onDataLoaded, this::onDataError));
    }

    @Override
    public void showDialImage(File logoFile) {
        addSubscription(((DialUploadView) model).uploadDialImage(logoFile)
                .compose(RxSchedulers.ioToMainTransformer())
                .subscribe(this::showAccountItemResult, this::showAccountValueError));
    }
}
