/*
 * Defines the contract for listing notification app data using the plain base interfaces. The
 * presenter's request takes no arguments, and the view gets either a list of NotificationPackBean
 * or an empty callback.
 */
package com.weldevo.zd.mvp.Contract;

import com.weldevo.zd.base.IModel;
import com.weldevo.zd.base.IPresenter;
import com.weldevo.zd.base.IView;
import com.cylalia.lib_core.bean.notification.NotificationPackBean;

import java.util.List;

public class NotificationListContract {
    public interface INotificationListView extends IView{
        void onResponseNotificationList(List<NotificationPackBean> notificationPackList);
        void onResponseNotificationEmpty();
    }

    public interface INotificationListPresenter extends IPresenter {
        void requestNotificationAppData();
    }

    /**
     * Declares no methods, so it offers only what IModel provides.
     */
    public interface INotificationListModel extends IModel {

    }
}
