/*
 * Screen model for the notification list, carrying only the base model's context and no behaviour
 * of its own.
 */
package com.weldevo.zd.mvp.model;

import android.content.Context;

import com.weldevo.zd.base.BaseModel;
import com.weldevo.zd.mvp.Contract.NotificationListContract;

public class NotificationListModel extends BaseModel implements NotificationListContract.INotificationListModel
{
    public NotificationListModel(Context context)
    {
        super(context);
    }
}
