package notice;

import android.app.Notification;
import android.content.Context;
import android.os.Bundle;

import com.mediatek.ctrl.notification.NotificationController;
import com.mediatek.ctrl.notification.NotificationData;

/**
 * Turns a phone notification into the structured notification MTK watches (types 2 and 6) show,
 * and sends it through NotificationController.
 */
public class NotificationSender {
    private final Context context;

    public NotificationSender(Context context) {
        this.context = context;
    }

    /** Title and text of the notification become its lines; time is in seconds. */
    public NotificationData buildMessage(Notification notification, String packageName, String tag, long time) {
        Bundle extras = notification.extras;
        CharSequence title = extras != null ? extras.getCharSequence(Notification.EXTRA_TITLE) : null;
        CharSequence text = extras != null ? extras.getCharSequence(Notification.EXTRA_TEXT) : null;
        NotificationData data = new NotificationData();
        data.setAppID("");
        data.setActionsList(null);
        data.setPackageName(packageName);
        data.setWhen(time);
        data.setGroupKey(notification.getGroup() != null ? notification.getGroup() : "");
        data.setTag(tag);
        data.setMsgId(NotificationController.genMessageId());
        data.setTextList(new String[]{title != null ? title.toString() : "", text != null ? text.toString() : ""});
        data.setTickerText(notification.tickerText != null ? notification.tickerText.toString() : (text != null ? text.toString() : ""));
        return data;
    }

    /** Sends the message; retries is how often a refused send is tried again. */
    public boolean send(NotificationData data, int retries) {
        NotificationController controller = NotificationController.getInstance(context);
        for (int attempt = 0; attempt <= retries; attempt++) {
            if (controller.sendNotfications(data)) {
                return true;
            }
        }
        return false;
    }
}
