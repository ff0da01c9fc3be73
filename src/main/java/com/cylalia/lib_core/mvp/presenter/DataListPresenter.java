/*
 * Loads lists from a ClockDialService model for a ProfileView, under the AlarmControlView method
 * names. clearAlarm queries by key, and setAlarmTime queries by user and time. Both first read the
 * login token and return without a request when it is empty. Otherwise they subscribe with
 * io-to-main scheduling through RxSchedulers. Each result handler casts the entity's data to a
 * List and picks a ProfileView call by success, emptiness and whether a view is attached. A thrown
 * error shows showProfileError.
 */
package com.cylalia.lib_core.mvp.presenter;

import android.text.TextUtils;

import com.cylalia.lib_core.base.BasePresenter;

import com.cylalia.lib_core.common.UserOperationManager;
import com.cylalia.lib_core.http.BaseEntity;
import com.cylalia.lib_core.tool.RxSchedulers;

import mvp.contract.AlarmControlView;
import mvp.contract.IntegralQueryView;
import mvp.contract.ProfileView;

import java.util.List;

import app.health.ClockDialService;

public class DataListPresenter extends BasePresenter implements AlarmControlView {

    public DataListPresenter(ProfileView v) {
        super(v);
    }


    private void onListError(Throwable throwable) {
        if (view != null){
            ((ProfileView) view).showProfileError();
        }
    }

    /**
     * On success, an empty list shows showProfileSaved and a non-empty one shows showProfileList;
     * a null list shows nothing. A failed entity shows showProfileError.
     */
    private void onRecordsResult(BaseEntity entity) {
        if (entity.isSuccess()){
            List entityList = (List) entity.getData();
            if (entityList != null&&this.view!=null){
                if (entityList.size() == 0) {
                    ((ProfileView) view).showProfileSaved();
                }else {
                    ((ProfileView) view).showProfileList(entityList);
                }
            }
        } else {
            if (view != null){
                ((ProfileView) view).showProfileError();
            }
        }
    }

    /**
     * Handles the key query the same way with different view calls: an empty list shows
     * showProfileLoading and items go to showProfileItems. A failed entity shows showProfileEmpty
     * rather than the error state.
     */
    private void onListResult(BaseEntity entity) {
        if (entity.isSuccess()){
            List entityList = (List) entity.getData();
            if (entityList != null&&this.view!=null){
                if (entityList.size() == 0) {
                    ((ProfileView) view).showProfileLoading();

                }else{
                    ((ProfileView) view).showProfileItems(entityList);
                }
            }
        } else {
            if (view != null){
                ((ProfileView) view).showProfileEmpty();
            }
        }
    }

    private void onRecordsError(Throwable throwable) {
        if (view != null){
            ((ProfileView) view).showProfileError();
        }
    }

    @Override
    public void clearAlarm() {
        String token = UserOperationManager.get().getToken();
        if (TextUtils.isEmpty(token)){
            return;
        }
        // The token is the key for this query. The subscription is handed to addSubscription, and
        // results arrive on the main thread.
        addSubscription(((IntegralQueryView) model).queryIntegralByKey(token)
                .compose(RxSchedulers.ioToMainTransformer())
                .subscribe(entity -> onListResult(entity),
                        e -> onListError(e)));

    }

    @Override
    protected IntegralQueryView createModel() {
        return new ClockDialService(context);
    }


    @Override
    public void setAlarmTime(Long time) {
        String token = UserOperationManager.get().getToken();
        if (TextUtils.isEmpty(token)){
            return;
        }
        // time is passed through as a boxed Long, so a null value reaches the model unchanged.
        addSubscription(((IntegralQueryView) model).queryIntegralByUser(token,time)
                .compose(RxSchedulers.ioToMainTransformer())
                .subscribe(entity -> onRecordsResult(entity),
                        e -> onRecordsError(e)));

    }
}
