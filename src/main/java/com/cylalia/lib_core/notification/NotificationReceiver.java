/*
 * Forwards posted status-bar notifications from selected apps to a Bluetooth-connected watch, and
 * keeps the current media session tracked. All work enters through onNotificationPosted. Media
 * "transport" notifications only trigger refreshMediaSession. Other notifications pass package
 * filters and the app list, get their text from extractNoticeText, and are then routed by watch
 * type: to NotificationSender, to sendAppNotice, or into a code-prefixed UTF-16 byte buffer sent
 * through the state, CRP or RTK helpers. onCreate must run first because it sets context and
 * notificationSender. The duplicate-check fields keep their values across notifications, and
 * onStartCommand promotes the service to the foreground.
 */
package com.cylalia.lib_core.notification;

import app.res.MipmapRes;
import app.res.StringResourceIds;
import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.bluetooth.BluetoothProfile;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.media.session.MediaController;
import android.media.session.MediaSessionManager;
import android.media.session.PlaybackState;
import android.os.Build;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;
import android.text.TextUtils;
import android.widget.RemoteViews;

import com.glyphix.mas.service.NoticeReceiverManager;
import com.cylalia.lib_core.tool.AppUtils;
import com.cylalia.lib_core.bean.dao.DeviceAdapterData;
import com.cylalia.lib_core.common.AppNavigator;
import com.cylalia.lib_core.common.MediaSessionTracker;
import com.cylalia.lib_core.common.NotificationAppListManager;
import com.cylalia.lib_core.common.UserOperationManager;
import com.cylalia.lib_core.tool.SettingsManager;
import com.cylalia.lib_core.tool.ByteUtils;
import com.cylalia.lib_core.tool.LogUtils;

import app.bluetooth.WatchBleManager;

import com.htsmart.wristband2.WristbandApplication;
import com.htsmart.wristband2.bean.WristbandNotification;
import com.mediatek.ctrl.notification.NotificationData;

import io.reactivex.CompletableObserver;
import io.reactivex.disposables.Disposable;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import text.NoticeTextEncoder;
import notice.NotificationSender;


@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
public class NotificationReceiver extends NotificationListenerService {
    private static final String TAG = NotificationReceiver.class.getSimpleName();

    /**
     * The last notification on the byte path and its extracted text, compared with the next one to
     * drop repeats. Both are always assigned together, so they are null together until the first
     * notification reaches the byte path.
     */
    private StatusBarNotification lastNotification;
    private String lastNotifyText;
    private Context context;
    private NotificationSender notificationSender;

    /**
     * Time in milliseconds of the last notification on the byte path. For most packages, the same
     * text from the same package within 1000 ms of it is dropped.
     */
    private long lastNotifyTime;

    /**
     * Time of the last session refresh caused by a transport notification. It starts at 0, so the
     * first one always refreshes.
     */
    private long lastTransportTime = 0;

    @Override
    public void onListenerConnected() {
        super.onListenerConnected();
        // Picks up the media session as soon as the listener is bound, because getActiveSessions
        // with this component only works while the notification listener is enabled.
        this.refreshMediaSession();

    }

    @Override
    public boolean onUnbind(Intent intent) {
        // Returning false tells the system not to call onRebind when clients bind again.
        return false;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Uses the app-wide context from AppUtils rather than the service itself.
        // NotificationSender is built from it, and both must exist before the first
        // onNotificationPosted.
        context = AppUtils.context;
        notificationSender = new NotificationSender(context);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Tries three sources in order and returns the first non-empty text: title plus text or the
     * last text line, then tickerText, then setText values read from the RemoteViews layout. The
     * result is never null; it is "" when no source yields text.
     */
    private String extractNoticeText(StatusBarNotification sbn) {
        Notification notification = sbn.getNotification();
        String noticeText = "";
        /*
         * 长文本
         * */
        String noticeTitle = "";
        // noticeText is still "" here, so this branch always runs and is the first source tried.
        if (TextUtils.isEmpty(noticeText)) {
            // A messaging app may store the title as styled text, which getString reads as null.
            CharSequence title = notification.extras.getCharSequence(Notification.EXTRA_TITLE);
            noticeTitle = title == null ? null : title.toString();
            CharSequence charSequence = notification.extras.getCharSequence(Notification.EXTRA_TEXT);
            if (charSequence != null) {
                noticeText = charSequence.toString();
            } else {
                noticeText = notification.extras.getString(Notification.EXTRA_TEXT);
            }
            // For inbox-style notifications, the last entry of the text-lines array replaces
            // EXTRA_TEXT. Example: title "Ann", text "2 messages", lines ["hi", "bye"] gives "Ann
            // : bye".
            CharSequence[] lines = notification.extras.getCharSequenceArray(Notification.EXTRA_TEXT_LINES);
            if (lines != null && lines.length > 0) {
                noticeText = lines[lines.length - 1].toString();
            } else {
                // Turns a null getString result into "" so the title concatenation below never
                // produces the word "null".
                if (noticeText == null) {
                    noticeText = "";
                }
            }
            if (!TextUtils.isEmpty(noticeTitle)) {
                noticeText = noticeTitle + " : " + noticeText;
            }
        }
        // The ticker text is only used when the title/text step produced nothing, which also
        // requires the title to be empty.
        if (TextUtils.isEmpty(noticeText) && !TextUtils.isEmpty(notification.tickerText)) {
            noticeText = notification.tickerText.toString();
        }
        if (TextUtils.isEmpty(noticeText)) {
            /*
             * trick -- parser RemoteViews data
             * */
            RemoteViews views = notification.bigContentView;
            // Prefers the expanded layout and falls back to the collapsed one.
            if (views == null) {
                views = notification.contentView;
            }
            if (views != null) {
                try {
                    // Reads the private mActions list of RemoteViews by reflection. Each action's
                    // fields are scanned for "value" and "methodName". Actions without those
                    // fields leave the text unchanged.
                    Class<?> secretClass = Class.forName(RemoteViews.class.getName());
                    Field[] fields = secretClass.getDeclaredFields();
                    Field outerFields = null;
                    for (Field field : fields) {
                        if (field.getName().equals("mActions")) {
                            outerFields = field;
                            break;
                        }
                    }
                    if (outerFields != null) {
                        outerFields.setAccessible(true);
                        ArrayList<Object> actions = (ArrayList<Object>) outerFields.get(views);
                        if (actions != null) {
                            for (Object action : actions) {
                                Class<?> innerClass = action.getClass();
                                Field[] innerFields = innerClass.getDeclaredFields();
                                Object value = null;
                                String methodName = "";
                                for (Field innerField : innerFields) {
                                    innerField.setAccessible(true);
                                    if (innerField.getName().equals("value")) {
                                        value = innerField.get(action);
                                    } else if (innerField.getName().equals("methodName")) {
                                        methodName = (String) innerField.get(action);
                                    }
                                }

                                // Every later setText action overwrites the earlier one, so the
                                // value of the last one in action order is returned.
                                if ("setText".equals(methodName) && value != null) {
                                    noticeText = value.toString();
                                }
                            }
                        }
                    }
                } catch (ClassNotFoundException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
            }

        }
        return noticeText;
    }

    /**
     * trick -- foreground service
     * */
    private void startForegroundNotice() {
        // Only on Android 8 and above does this create a channel and enter the foreground; below
        // that it does nothing. Creating a channel whose id already exists is allowed, so repeated
        // start commands can call this again.
        NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && notificationManager != null) {
            NotificationChannel mNotificationChannel;
            String channelId = "Service_Channel";
            String channelName = getString(StringResourceIds.app_name);
            // Low importance makes the service notification appear without sound.
            int importance = NotificationManager.IMPORTANCE_LOW;
            mNotificationChannel = new NotificationChannel(channelId, channelName, importance);
            notificationManager.createNotificationChannel(mNotificationChannel);

            Notification.Builder builder = null;
            builder = new Notification.Builder(getApplicationContext(), channelId);

            Intent mIntent = AppNavigator.getInstance().getLaunchIntent(getApplicationContext());

            // FLAG_IMMUTABLE is required for PendingIntents on Android 12 and later targets.
            // Tapping the notification opens the app's launch intent.
            PendingIntent pendingIntent = PendingIntent.getActivity(getApplicationContext(), 0, mIntent, PendingIntent.FLAG_IMMUTABLE);

            builder.setSmallIcon(MipmapRes.ic_launcher)
                    .setContentTitle(getString(StringResourceIds.app_name))
                    .setContentText(getString(StringResourceIds.app_notify_content, getString(StringResourceIds.app_name)))
                    .setContentIntent(pendingIntent)
                    .setAutoCancel(false)
                    .setOngoing(false);
            Notification notification = builder.build();

            // SettingsManager.serverPort serves as the notification id. startForeground rejects an id
            // of 0.
            startForeground(SettingsManager.serverPort, notification);
        }
    }
    /**
     * Each notification passes the filters in order: transport category, excluded packages, app
     * list, empty text, Bluetooth connection, more excluded packages, WhatsApp and Skype rules.
     * Any failure returns without sending.
     */
    @Override
    public void onNotificationPosted(StatusBarNotification mStatusBarNotification) {
        LogUtils.info(TAG, "StatusBarNotification :" + mStatusBarNotification.toString());

        String packageName = mStatusBarNotification.getPackageName();
        if (packageName == null) return;

        Notification notification = mStatusBarNotification.getNotification();
        if (notification == null) return;

        // Media players post transport-category notifications. These never reach the watch as text
        // and only refresh the media session. Within a burst, at most one refresh happens per 500
        // ms: posts at 0, 300 and 600 ms refresh at 0 and 600.
        if ("transport".equals(notification.category)) {
            long currentTime = System.currentTimeMillis();
            if (currentTime - lastTransportTime > 500) {
                lastTransportTime = currentTime;
                refreshMediaSession();
            }
            return;
        }

        // Drops any package whose name contains "music", one named system package, and this app's
        // own posts, including its foreground notification.
        if (mStatusBarNotification.getPackageName().contains(".music")
                || mStatusBarNotification.getPackageName().contains("music")
                || mStatusBarNotification.getPackageName().equals("com.miui.securitycenter")
                || mStatusBarNotification.getPackageName().equals(getPackageName())) return;

        // Only packages listed by NotificationAppListManager continue.
        if (!(NotificationAppListManager.getInstance().getPackageNames().contains(mStatusBarNotification.getPackageName()))) {
            return;
        }

        String noticeText = extractNoticeText(mStatusBarNotification);
        if (TextUtils.isEmpty(noticeText)) {
            return;
        }

        // On watch type 10 subtype 2, text with no colon gets an empty title in front, so "hello"
        // becomes " :hello", matching the "title : text" shape that extractNoticeText builds.
        if (WatchBleManager.getInstance().getWatchType() == 10
                && WatchBleManager.getInstance().getWatchSubType() == 2) {
            if(!noticeText.contains(":")){
                noticeText = " :"+noticeText;
            }
        }

        /*
         * trick -- 设备未连接
         * */
        if (WatchBleManager.getInstance().getConnectionState() != BluetoothProfile.STATE_CONNECTED) {
            // A disconnected watch means the notification is dropped, not queued. The
            // NoticeReceiverManager step below is skipped as well.
            return;
        }
        String appPackageName = mStatusBarNotification.getPackageName();
        if (appPackageName == null) {
            return;
        }
        // More fixed package exclusions. They apply only after the connection check and after the
        // text has been extracted.
        if (appPackageName.equals("com.kugou.android")) {
            return;
        }
        if (appPackageName.equals("com.qihoo360.mobilesafe")) {
            return;
        }
        if (appPackageName.equals("com.tencent.android.qqdownloader")) {
            return;
        }
        if (appPackageName.contains(".incallui")) {
            return;
        }
        if ("com.android.contacts".equals(appPackageName)) {
            return;
        }
        // WhatsApp notifications without a tag are dropped; only tagged ones continue.
        if ("com.whatsapp".equals(appPackageName) && mStatusBarNotification.getTag() == null) {
            return;
        }

        // WhatsApp and WhatsApp Business reach NoticeReceiverManager only on watch type 10 subtype
        // 2, and only if publicVersion is set; without it they are dropped entirely. Every other
        // remaining package is handed over unconditionally. The result is only logged and does not
        // affect forwarding.
        if ("com.whatsapp".equals(appPackageName) || "com.whatsapp.w4b".equals(appPackageName)
        ) {
            if(WatchBleManager.getInstance().getWatchType()==10
                    && WatchBleManager.getInstance().getWatchSubType() == 2){
                if (mStatusBarNotification.getNotification().publicVersion == null){
                    LogUtils.info(TAG, "Notification WHATSAPP:过滤三星发送消息");
                    return;
                }
                LogUtils.d(TAG, "微信回复助手处理："+ NoticeReceiverManager.instance().receiveNotice(mStatusBarNotification));
            }
        }else{
            LogUtils.d(TAG, "微信回复助手处理："+ NoticeReceiverManager.instance().receiveNotice(mStatusBarNotification));
        }
        /*
         * trick -- SKYPE SMART GROUP MESSAGE
         * */
        if ("com.skype.raider".equals(appPackageName) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String stringChannelId = notification.getChannelId();
            if (stringChannelId != null && stringChannelId.equals("skype_smart_group_messages_channel_id")) {
                return;
            }
        }

        // Watch types 2 and 6 get a NotificationData built from the Notification object itself,
        // with a time in seconds; the extracted text is not passed. Type 4 uses sendAppNotice. All
        // other types take the byte path below.
        if (WatchBleManager.getInstance().getWatchType() == 2
                || WatchBleManager.getInstance().getWatchType() == 6) {
            NotificationData message = notificationSender.buildMessage(notification,
                    mStatusBarNotification.getPackageName(), "", System.currentTimeMillis() / 1000);
            notificationSender.send(message, 2);
        } else if (WatchBleManager.getInstance().getWatchType() == 4) {
            sendAppNotice(appPackageName, noticeText);
        } else {
            if (TextUtils.isEmpty(noticeText)) {
                return;
            }
            // 同一应用的相同内容视为重复消息
            if (lastNotification != null && lastNotifyText.equals(noticeText)
                    && lastNotification.getPackageName().equals(appPackageName)) {
                // A repeat is the same text from the same package as the stored notification. For
                // these two packages, repeats are always dropped whatever the time gap, and the
                // stored time still moves forward.
                if (appPackageName.equals("com.linkedin.android") || appPackageName.equals("com.tencent.qqmusic")) {
                    LogUtils.info(getClass().getSimpleName(), "同一条消息 = " + noticeText);
                    lastNotification = mStatusBarNotification;
                    lastNotifyText = noticeText;
                    lastNotifyTime = System.currentTimeMillis();
                    return;
                } else {
                    // A repeat more than 1000 ms later falls through and is sent, and its time
                    // is kept for the next repeat.
                    if (System.currentTimeMillis() - lastNotifyTime <= 1000) {
                        LogUtils.info(getClass().getSimpleName(), "同一条消息 = " + noticeText);
                        lastNotification = mStatusBarNotification;
                        lastNotifyText = noticeText;
                        lastNotifyTime = System.currentTimeMillis();
                        return;
                    }
                    // Because the time is updated here as well, a further repeat within 1000 ms of
                    // this sent one is dropped. Example: the same text at 0, 1500 and 2000 ms is
                    // sent, sent, dropped.
                    lastNotifyTime = System.currentTimeMillis();
                }
            } else {
                // New text or a new package replaces all three fields, and the notification is
                // sent.
                lastNotification = mStatusBarNotification;
                lastNotifyText = noticeText;
                lastNotifyTime = System.currentTimeMillis();
            }

            // Per-device capabilities. A null value is treated as no multi-packet support, both
            // for truncation here and for the 560-byte cap and send choice below.
            DeviceAdapterData d = UserOperationManager.get().getDeviceAdapterData();

            // 单包长度 64
            int maxLen = 64;
            // 不支持多包时截断
            if (d == null || !d.isNotifyMultiPacket()) {
                // Counts UTF-16 chars, so a 70-char text becomes its first 64 chars plus "...", 67
                // in all.
                if (noticeText.length() > maxLen) {
                    noticeText = noticeText.substring(0, maxLen) + "...";
                }
            }

            int appType = 0;

            // Encoding happens after truncation, so the 64-char limit applies to the text before
            // encoding.
            noticeText = NoticeTextEncoder.encode(noticeText);

            String charsetName = "UnicodeLittleUnmarked";
            int android8Version = 26;
            // The threshold is API 27, i.e. 26 + 1. From there on, text is little-endian UTF-16
            // without a byte-order mark, two bytes per char; below it, the "Unicode" charset is
            // used.
            if (Build.VERSION.SDK_INT >= android8Version + 1) {
                charsetName = "UnicodeLittleUnmarked";
            } else {
                charsetName = "Unicode";
            }
            // Starts as an empty array. If the charset is unsupported, the catch returns and
            // nothing is sent.
            byte[] tickerTextByte = new byte[0];
            try {
                tickerTextByte = noticeText.getBytes(charsetName);
                /*
                 * 处理
                 * */
                if (d != null && d.isNotifyMultiPacket()) {
                    // With multi-packet support, the bytes are capped at 560. Text of 560 bytes or
                    // more is cut to 560, and its final bytes are overwritten with "..." in the
                    // same charset, which is 6 bytes in UnicodeLittleUnmarked. Example: 600 bytes
                    // become 554 text bytes plus 6 bytes of "...".
                    int totalByteMaxLen = 560;
                    if (tickerTextByte.length >= totalByteMaxLen) {
                        byte[] header = new byte[totalByteMaxLen];
                        System.arraycopy(tickerTextByte, 0, header, 0, totalByteMaxLen);

                        String perLenStr = "...";
                        byte[] perLenByte = perLenStr.getBytes(charsetName);
                        LogUtils.verbose(TAG, "per len = " + perLenByte.length);

                        System.arraycopy(perLenByte, 0, header, totalByteMaxLen - perLenByte.length, perLenByte.length);

                        tickerTextByte = header;
                    }

                    // Decoded again only to log the truncated text.
                    String str = new String(tickerTextByte, charsetName);
                    LogUtils.info(getClass().getSimpleName(), "处理后的tickerText =" + str);
                }
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                return;
            }
            int q = 0;
            // The buffer is one app-code byte followed by the encoded text, so it is one byte
            // longer than the text.
            byte[] data = new byte[tickerTextByte.length + 1];
            // Maps the package to the watch's app code. Unknown packages get 10.
            switch (appPackageName) {
                case "com.android.incallui":
                case "com.android.dialer":
                    appType = 0;
                    break;
                case "com.android.mms":
                case "cn.nubia.mms":
                    appType = 1;
                    break;
                case "com.google.android.apps.messaging":
                case "com.facebook.orca":
                    appType = 5;
                    break;
                case "com.tencent.mobileqq":
                    appType = 2;
                    break;
                case "com.tencent.mm":
                    appType = 3;
                    break;
                case "com.facebook.katana":
                    appType = 4;
                    break;
                case "com.twitter.android":
                    appType = 6;
                    break;
                case "com.instagram.android":
                    appType = 8;
                    break;
                case "com.linkedin.android":
                    appType = 9;
                    break;
                case "com.whatsapp":
                case "com.whatsapp.w4b":
                    appType = 7;
                    break;
                case "com.viber.voip":
                    appType = 17;
                    break;
                case "jp.naver.line.android":
                    appType = 18;
                    break;
                case "com.skype.raider":
                    appType = 19;
                    break;
                case "com.google.android.gm":
                    appType = 20;
                    break;
                case "com.microsoft.office.outlook":
                    appType = 21;
                    break;
                case "com.snapchat.android":
                    appType = 22;
                    break;
                // Watch type 7 has its own codes for this and the next mail app; all other types
                // use the generic 10.
                case "com.yahoo.mobile.client.android.mail": {
                    if (WatchBleManager.getInstance().getWatchType() == 7) {
                        appType = 24;
                    } else {
                        appType = 10;
                    }
                }
                break;
                case "com.tencent.androidqqmail": {
                    if (WatchBleManager.getInstance().getWatchType() == 7) {
                        appType = 23;
                    } else {
                        appType = 10;
                    }
                }
                break;
                case "com.kakao.talk": {
                    appType = 25;
                }
                break;
                case "org.telegram.messenger": {
                    appType = 27;
                }
                break;
                case "com.vkontakte.android": {
                    appType = 26;
                }
                break;
                case "com.bank.android": {
                    appType = 28;
                }
                break;
                case "com.zhiliaoapp.musically": {
                    appType = 29;
                }
                break;
                case "com.zing.zalo": {
                    appType = 30;
                }
                break;
                default:
                    appType = 10;
                    break;
            }
            data[q++] = (byte) appType;
            System.arraycopy(tickerTextByte, 0, data, 1, tickerTextByte.length);
            // Types 9 and 10 get the whole code-prefixed buffer in one payload. Type 8 gets the
            // encoded string and the package name, with no code byte and no 560-byte cap.
            // Multi-packet RTK devices get the text bytes in blocks, and other devices get one RTK
            // packet.
            if (WatchBleManager.getInstance().getWatchType() == 9
                    || WatchBleManager.getInstance().getWatchType() == 10
            ) {
                WatchBleManager.getInstance().getStateHelper().sendPayload(data);
            } else if (WatchBleManager.getInstance().getWatchType() == 8) {
                WatchBleManager.getInstance().getCrpHelper().sendNotification(noticeText, appPackageName);
            } else if (d != null && d.isNotifyMultiPacket()) {
                // 分包发送，每包 200 字节，最多 3 包
                final int perLen = 200;
                // The block count is total / 200 rounded up, capped at 3. The multi-packet text is
                // at most 560 bytes, so the cap never drops data. Example: 450 bytes give 450 /
                // 200 = 2, remainder 50, so 3 blocks.
                final int total = tickerTextByte.length;
                int index = total / perLen;
                if (total % perLen > 0) {
                    index++;
                }

                final int maxIdx = 3;
                if (index > maxIdx) {
                    index = maxIdx;
                }

                for (int i = 0; i < index; i++) {
                    // Block i covers bytes from i*200 up to min((i+1)*200, total). In the 450-byte
                    // example, the blocks have sizes 200, 200 and 50, and the last starts at
                    // offset 400.
                    int offset = i * perLen;
                    int sz = (i + 1) * perLen;

                    sz = sz > total ? total : sz;
                    sz -= offset;

                    byte[] tempByte = new byte[sz];
                    System.arraycopy(tickerTextByte, offset, tempByte, 0, sz);

                    LogUtils.verbose(TAG, "index = " + i + "len = " + sz + "total = " + total + ByteUtils.toHexString(tempByte));

                    // Each block carries the app code, its index, offset, size and the total
                    // length. The code byte is passed separately and is not inside the block
                    // bytes.
                    WatchBleManager.getInstance().getRtkHelper().sendBlockData(
                            data[0],
                            i,
                            offset,
                            sz,
                            total,
                            tempByte
                    );
                }

            } else {
                // Without multi-packet support, the buffer holds at most 64 truncated chars plus
                // "..." after encoding, and it goes in one packet.
                WatchBleManager.getInstance().getRtkHelper().sendDataPacket(data);
            }
        }
    }

    /**
     * Watch type 4 path: wraps the text in a WristbandNotification using this table's app codes, with -1
     * for unknown packages. Completion and errors of the send are not acted on, and nothing is
     * retried.
     */
    private void sendAppNotice(String appPackageName, String noticeText) {
        // Guards null and "" here, even though onNotificationPosted already rejects empty text
        // before calling this.
        if (noticeText == null || "".equals(noticeText)) {
            return;
        }

        WristbandNotification msg = new WristbandNotification();
        msg.setContent(noticeText);

        // These codes differ from the byte-path table in onNotificationPosted; for example,
        // WhatsApp is 12 here and 7 there, and YouTube appears only here.
        byte appType;
        switch (appPackageName) {
            case "com.android.incallui":
            case "com.android.dialer":
                appType = 1;
                break;

            case "com.android.mms":
            case "cn.nubia.mms":
                appType = 4;
                break;

            case "com.tencent.mobileqq":
                appType = 5;
                break;

            case "com.tencent.mm":
                appType = 6;
                break;

            case "com.facebook.orca":
            case "com.google.android.apps.messaging":
                appType = 14;
                break;

            case "com.facebook.katana":
                appType = 7;
                break;
            case "jp.naver.line.android":
                appType = 13;
                break;
            case "com.skype.raider":
                appType = 16;
                break;
            case "com.twitter.android":
                appType = 8;
                break;
            case "com.google.android.youtube":
                appType = 34;
                break;
            case "com.instagram.android":
                appType = 10;
                break;

            case "com.whatsapp":
            case "com.whatsapp.w4b":
                appType = 12;
                break;
            case "com.viber.voip":
                appType = 19;
                break;
            case "com.google.android.gm":
            case "com.tencent.androidqqmail":
                appType = 17;
                break;
            case "com.linkedin.android":
                appType = 9;
                break;
            case "com.snapchat.android":
                appType = 21;
                break;

            default:
                appType = -1;
                break;
        }

        msg.setType(appType);

        // The send is started by subscribing. The Disposable passed to onSubscribe is not kept, so
        // this class cannot cancel the send.
        WristbandApplication.getWristbandManager().sendWristbandNotification(msg).subscribe(new CompletableObserver() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onComplete() {

            }

            @Override
            public void onError(Throwable e) {

            }
        });

    }

    /**
     * Removals are not mirrored to the watch.
     */
    @Override
    public void onNotificationRemoved(StatusBarNotification mStatusBarNotification) {

    }


    private int retryCount = 0;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        LogUtils.info(TAG, "onStartCommand :start");

        // Each start request runs the foreground setup again, which on Android 8 and above reposts
        // the service notification.
        startForegroundNotice();

        LogUtils.info(TAG, "onStartCommand :end");

        return super.onStartCommand(intent, START_STICKY, startId);
    }

    /**
     * Stores the first controller in the PLAYING state in MediaSessionTracker. If none is playing,
     * it stores the last active session; with no sessions, it clears the tracker. Exceptions, such
     * as a SecurityException when listener access is not granted, are swallowed and leave the
     * tracker as it was.
     */
    private void refreshMediaSession() {
        MediaSessionManager mediaSessionManager =
                (MediaSessionManager) getSystemService(MEDIA_SESSION_SERVICE);
        if (mediaSessionManager == null) return;

        try {
            List<MediaController> controllers =
                    mediaSessionManager.getActiveSessions(
                            new ComponentName(this, NotificationReceiver.class));
            MediaController currentController = null;
            for (MediaController controller : controllers) {
                PlaybackState playbackState = controller.getPlaybackState();
                if (playbackState != null && playbackState.getState() == PlaybackState.STATE_PLAYING) {
                    currentController = controller;
                    break;
                }
            }
            if (currentController == null && !controllers.isEmpty()) {
                // Example: active sessions [A paused, B stopped] select B, the last one in the
                // list.
                currentController = controllers.get(controllers.size() - 1);
            }
            if (currentController != null) {
                MediaSessionTracker.getInstance().setSessionToken(currentController.getSessionToken());
                new StringBuilder()
                        .append("监听会话: ")
                        .append(currentController.getPackageName())
                        .append(" | 状态: ")
                        .append(currentController.getPlaybackState() != null
                                ? currentController.getPlaybackState().getState()
                                : "unknown");
            } else {
                MediaSessionTracker.getInstance().clearSession();
            }
        } catch (Exception e) {
        }

    }
}
