/*
 * Listens for posted status-bar notifications and forwards the text of selected ones to a band
 * over the BLE layer. onNotificationPosted drops notifications by package name, by the user's
 * chosen app list and when the connection state is not 2. It then picks a path by device type:
 * types 2 and 6 hand the whole Notification to NotificationDataManager, and type 4 goes to
 * dealHeTangNotification through the wristband SDK. Every other type gets a byte packet: an
 * app-code byte followed by the UTF-16 text. For some packages dealNotification pulls the text
 * from the notification extras or views. The three mLast fields suppress duplicates and are read
 * and written only on the byte-packet path.
 */
package com.weldevo.zd.notification;

import android.app.Notification;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;
import android.text.TextUtils;
import android.widget.RemoteViews;

import com.htsmart.wristband2.WristbandApplication;
import com.htsmart.wristband2.bean.WristbandNotification;
import com.mediatek.ctrl.notification.NotificationController;
import com.mediatek.ctrl.notification.NotificationData;
import com.weldevo.zd.BaseApp;
import com.weldevo.zd.ble.BleProfileManager;
import com.weldevo.zd.common.NotificationAppListManager;
import com.weldevo.zd.tool.LogUtil;

import io.reactivex.CompletableObserver;
import io.reactivex.disposables.Disposable;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.util.ArrayList;

public class NotificationReceiver extends NotificationListenerService {

    private static final String TAG = "NotificationReceiver";
    /**
     * Last notification that passed the duplicate check or refreshed it; the duplicate test needs
     * both this and mLastTickerText to be set.
     */
    private StatusBarNotification mLastNotification;//上一条消息
    private String mLastTickerText;
    /**
     * Time in milliseconds of the last send or the last suppressed repeat; the one-second repeat
     * window is measured from this value.
     */
    private long mLastSendDataTime = 0L;//缓存的推送时间
    /**
     * Built in onCreate and used only for device types 2 and 6, so onCreate must run before any
     * notification is handled.
     */
    private NotificationDataManager mNotificationDataManager;
    private Context mContext;

    @Override
    public void onCreate() {
        super.onCreate();
        // Keeps the application context rather than the service, so the manager built next does
        // not hold on to this service.
        mContext = BaseApp.getInstance().getApplicationContext();
        mNotificationDataManager = new NotificationDataManager(mContext);
    }

    @Override
    public boolean onUnbind(Intent intent) {
        // Returning false means onRebind is not called when a client binds again later.
        return false;
    }

    @Override
    public void onNotificationPosted(StatusBarNotification sbn) {
        // A null package name would make the later contains and equals calls fail, so it is
        // rejected first.
        if (sbn.getPackageName()==null){
            return;
        }

        // 通知
        Notification notification = sbn.getNotification();

        if (notification == null)
            return;

        //过滤手机的音乐播放通知栏消息
        if (sbn.getPackageName().contains(".music")) {
            return;
        }

        //过滤miui定制系统通知栏消息、短信以及本应用包名
        if (sbn.getPackageName().equals("com.miui.securitycenter") ||
                sbn.getPackageName().equals(getPackageName()) ||
                sbn.getPackageName().equals("com.android.mms")) return;

        // An empty ticker text normally ends processing; one package is let through with empty
        // ticker text because its text is read later from the extras in dealNotification.
        if (TextUtils.isEmpty(notification.tickerText)) {
            //outlook邮箱没有tickerText也继续处理
            if ( "com.microsoft.office.outlook".equals(sbn.getPackageName())){

            }else {
                return;
            }
        }

        //如果收到信息，但是信息的app没有勾选，就不推送
        if (!NotificationAppListManager.get().getNotificationAppList().contains(sbn.getPackageName())) {
            return;
        }

        // Nothing is sent unless the BLE manager reports connection state 2, so notifications
        // posted while in any other state are simply lost, not queued.
        if (BleProfileManager.getInstance().getConnectState() != 2)
            return;

        //填入包名   不需要过滤的扔出去
        String packageNames = sbn.getPackageName();
        if (packageNames != null) {
            LogUtil.e(getClass().getSimpleName(), "新消息,app包名" + packageNames);
            //过滤部分app
            if (packageNames.equals("com.kugou.android") ||
                    packageNames.equals("com.qihoo360.mobilesafe") ||
                    packageNames.equals("com.tencent.android.qqdownloader")) return;

            // Substring checks catch vendor variants of messaging and in-call packages that the
            // exact matches above miss.
            if (packageNames.contains(".mms")) return;

            if (packageNames.contains(".incallui")) return;

            if ("com.android.contacts".equals(packageNames)) return;

            int type = BleProfileManager.getInstance().getDeviceType();
            // Device types 2 and 6 skip the text extraction, duplicate filter, truncation and
            // encoding below; the manager builds its own NotificationData from the raw
            // Notification with a newly generated message ID.
            if (type == 2 || BleProfileManager.getInstance().getDeviceType() == 6) {

                NotificationData notificationData = mNotificationDataManager.getNotificationData(notification, sbn.getPackageName(), "", NotificationController.genMessageId());
                mNotificationDataManager.sendNotificationData(notificationData, 2);
                return;
            }
            // 消息文字内容

            String tickerText = "";

            // 处理通知
            if (packageNames.equals("com.linkedin.android") ||
                    packageNames.equals("com.viber.voip") ||
                    packageNames.equals("com.netease.cloudmusic") ||
                    packageNames.equals("jp.softbank.mb.mail") ||
                    packageNames.equals("com.google.android.gm") ||
                    packageNames.equals("com.microsoft.office.outlook") ||
                    packageNames.equals("com.whatsapp") ||
                    packageNames.equals("com.whatsapp.w4b")){
                // For this fixed set of packages the ticker text is replaced by text read from the
                // extras or views, which may differ from what the status bar shows; an empty
                // result means nothing is sent further down.
                tickerText = dealNotification(sbn);
            }else if (notification.tickerText == null || TextUtils.isEmpty(notification.tickerText)) {
                tickerText = "";
            } else {
                tickerText = notification.tickerText.toString();
            }


            // Device type 4 receives the untruncated text through the wristband SDK and bypasses
            // the duplicate filter, so repeated posts are all sent.
            if(!TextUtils.isEmpty(tickerText) && BleProfileManager.getInstance().getDeviceType() == 4){
                dealHeTangNotification(packageNames,tickerText);
                return;
            }
            if (!TextUtils.isEmpty(tickerText)) {
                // 过滤重复的通知消息

                if (mLastNotification != null && mLastTickerText.equals(tickerText) &&mLastNotification.getPackageName().equals(packageNames)) {
                        boolean isMsgTheSame = true;
                        // 领英、QQ音乐的同一条重复信息直接忽略
                        if (packageNames.equals("com.linkedin.android") || packageNames.equals("com.tencent.qqmusic")) {
                            LogUtil.e(getClass().getSimpleName(), "同一条消息 = " + tickerText);
                            // 刷新mLastNotification
                            mLastNotification = sbn;
                            mLastTickerText = tickerText;
                            mLastSendDataTime = System.currentTimeMillis();
                        } else {
                            // Example: the same text arrives at 0 ms, 500 ms and 1600 ms. At 500
                            // ms the gap is 500, so it is dropped and the time moves to 500. At
                            // 1600 ms the gap is 1100, which is over 1000, so it is sent. Repeats
                            // spaced under a second apart keep pushing the window forward and are
                            // never sent.
                            if (System.currentTimeMillis() - mLastSendDataTime > 1000) { // ticktext虽然一样，但是间隔超过1s才继续推送
                                isMsgTheSame = false;
                                mLastSendDataTime = System.currentTimeMillis();
                            } else {
                                LogUtil.e(getClass().getSimpleName(), "同一条消息 = " + tickerText);
                                // 刷新mLastNotification
                                mLastNotification = sbn;
                                mLastTickerText = tickerText;
                                mLastSendDataTime = System.currentTimeMillis();
                            }
                        }
                        if (isMsgTheSame) {
                            return;
                        }

                } else {
                    // 刷新mLastNotification
                    mLastNotification = sbn;
                    mLastTickerText = tickerText;
                    mLastSendDataTime = System.currentTimeMillis();
                }
                // 限制最多推送64个字符给手环 +...
                if (tickerText.length() > 64) {
                    tickerText = tickerText.substring(0, 64) + "...";
                }
                tickerText = FullMutualToHalf.fullToHalf(tickerText);
                byte[] tickertextBytes = null;

                String uniCodeType = "Unicode";
                // From API 27 on, "UnicodeLittleUnmarked" gives little-endian UTF-16 with no
                // byte-order mark, so "Hi" becomes the 4 bytes 48 00 69 00. Earlier versions use
                // "Unicode", which adds the FE FF mark and big-endian order and gives 6 bytes.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {                    // android 8.1及以上用这个
                    uniCodeType = "UnicodeLittleUnmarked";
                }
                try {
                    // 获取tickerText
                    tickertextBytes = tickerText.getBytes(uniCodeType);
                    LogUtil.e(getClass().getSimpleName(), "处理后的tickerText =" + tickerText);
                    // One extra leading byte for the app code, so a 4-byte text gives a 5-byte
                    // packet.
                    byte[] tickerTextByte = new byte[tickertextBytes.length + 1];
                    // 首字节为消息所属应用类型
                    switch (packageNames) {
                        case "com.twitter.android":
                            tickerTextByte[0] = 0x06;
                            break;
                        case "com.instagram.android":
                            tickerTextByte[0] = 0x08;
                            break;
                        case "com.tencent.mm":
                            tickerTextByte[0] = 0x03;
                            break;
                        case "com.tencent.mobileqq":
                            tickerTextByte[0] = 0x02;
                            break;
                        case "com.linkedin.android":
                            tickerTextByte[0] = 0x09;
                            break;
                        case "com.facebook.katana":
                            tickerTextByte[0] = 0x04;
                            break;
                        case "jp.naver.line.android":
                            tickerTextByte[0] = 0x12;
                            break;
                        case "com.android.mms":
                        case "cn.nubia.mms":
                            tickerTextByte[0] = 0x01;
                            break;
                        case "com.whatsapp":
                            tickerTextByte[0] = 0x07;
                            break;
                        case "com.facebook.orca":        //facebook Messenger
                        case "com.google.android.apps.messaging"://google message
                            tickerTextByte[0] = 0x05;
                            break;
                        case "com.viber.voip":        //viber
                            tickerTextByte[0] = 0x11;
                            break;
                        case "com.skype.raider":        //skype
                            tickerTextByte[0] = 0x13;
                            break;
                        //邮箱
                        case "com.google.android.gm":        //gmail
                            tickerTextByte[0] = 0x14;
                            break;
                        case "com.microsoft.office.outlook":        //outlook
                            tickerTextByte[0] = 0x15;
                            break;
                        case "com.android.dialer":        //来电
                        case "com.android.incallui":
                            tickerTextByte[0] = 0x00;
                            break;
                        case "com.snapchat.android":        //snapchat
                            tickerTextByte[0] = 0x16;
                            break;
                        case "com.tencent.androidqqmail":        //qq邮箱
                            if (BleProfileManager.getInstance().getDeviceType() == 7){
                                tickerTextByte[0] = 0x17;
                            }else {
                                tickerTextByte[0] = 0x0a;
                            }
                            break;
                        case "com.yahoo.mobile.client.android.mail":        //雅虎邮箱
                            if (BleProfileManager.getInstance().getDeviceType() == 7){
                                tickerTextByte[0] = 0x18;
                            }else {
                                tickerTextByte[0] = 0x0a;
                            }
                            break;
                        case "com.kakao.talk":               //kakao
                            tickerTextByte[0] = 0x19;
                            break;
                        default:
                            tickerTextByte[0] = 0x0A;       //其他应用
                    }
                    // Copies the encoded text after the code byte, leaving index 0 as set by the
                    // switch.
                    System.arraycopy(tickertextBytes, 0, tickerTextByte, 1, tickertextBytes.length);

                    // 判断设备是什么
                    if (BleProfileManager.getInstance().getDeviceType() == 9) {
                        BleProfileManager.getInstance().getAtkSendCommand().sendNotifyMsg(tickerTextByte);
                    } else {
                        BleProfileManager.getInstance().getSendCommand().sendNotifyMsg(tickerTextByte);
                    }
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }

            }
        }

    }

    @Override
    public void onNotificationRemoved(StatusBarNotification sbn) {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The incoming flags are replaced by START_FLAG_REDELIVERY before the call is delegated,
        // and the superclass result is returned unchanged.
        return super.onStartCommand(intent, Service.START_FLAG_REDELIVERY, startId);
    }

    /**
     * Returns the text to show for the packages routed here, or "" when nothing is found; a
     * package outside both branches also gets "".
     */
    private String dealNotification(StatusBarNotification notification) {
        String packageName = notification.getPackageName();
        Notification notification2 = notification.getNotification();
        String ticketText = "";
        if (packageName.equals("com.netease.cloudmusic")) {
            //通过反射取得通知的内容
            RemoteViews bigContentViews = notification2.bigContentView;
            if (bigContentViews != null) {
                try {
                    Class<?> remoteViewClass = Class.forName(RemoteViews.class.getName());
                    Field[] fields = remoteViewClass.getDeclaredFields();
                    Field field = null;
                    for (Field f : fields) {
                        if (f.getName().equals("mActions")) {
                            field = f;
                            break;
                        }
                    }
                    if (field != null) {
                        field.setAccessible(true);
                        ArrayList<Object> actions = (ArrayList<Object>) field.get(bigContentViews);
                        if (actions != null) {
                            // Each action's "methodName" and "value" fields are read; only setText
                            // actions count, and because later matches overwrite earlier ones the
                            // last setText value wins.
                            for (Object action : actions) {
                                Field[] actionFields = action.getClass().getDeclaredFields();
                                String methodName = "";
                                Object contentText = null;
                                for (Field actionField : actionFields) {
                                    actionField.setAccessible(true);
                                    if (actionField.getName().equals("value")) {
                                        contentText = actionField.get(action);
                                    } else if (actionField.getName().equals("methodName")) {
                                        methodName = (String) actionField.get(action);
                                    }
                                }
                                if("setText".equals(methodName)){
                                    if(contentText != null){
                                        ticketText = contentText.toString();
                                    }
                                }
                            }
                        }
                    }
                } catch (ClassNotFoundException | IllegalAccessException e) {
                    e.printStackTrace();
                }
            }
            LogUtil.e(TAG, "ticketText " + ticketText);

        }else if(packageName.equals("com.linkedin.android") ||
                packageName.equals("com.viber.voip") ||
                packageName.equals("jp.softbank.mb.mail") ||
                packageName.equals("com.google.android.gm") ||
                packageName.equals("com.microsoft.office.outlook") ||
                packageName.equals("com.whatsapp") ||
                packageName.equals("com.whatsapp.w4b")){



            CharSequence titleCs = notification2.extras.getCharSequence("android.title");
            String title = titleCs == null ? null : titleCs.toString();
            CharSequence cs =notification2.extras.getCharSequence("android.text");
            String text ="";
            if(cs != null){
                text =cs.toString();
            }else {
                // Falls back to getString when no CharSequence is stored under "android.text";
                // text may still end up null.
                text = notification2.extras.getString("android.text");
            }
            CharSequence[] csSequence = notification2.extras.getCharSequenceArray("android.textLines");
            // For grouped or inbox-style notifications the last entry of "android.textLines" is
            // used instead of "android.text", so only the newest line is sent.
            if(csSequence!=null &&csSequence.length>0){
                ticketText = csSequence[csSequence.length-1].toString();
            }else {
                if(text!=null) {
                    ticketText = text;
                }
            }

            if((packageName.equals("com.viber.voip")) ||
                    packageName.equals("com.google.android.gm") ||
                    packageName.equals("com.microsoft.office.outlook") ||
                    packageName.equals("com.whatsapp")  ||
                    packageName.equals("com.whatsapp.w4b")
                    ){
                // For this subset the title is put in front, so title "Team" and text "hi" become
                // "Team : hi"; a missing or empty title leaves the text as it is.
                if(title!=null && !TextUtils.isEmpty(title)){
                    ticketText = title+" : "+ticketText;
                }
            }
        }
        return ticketText;
    }

    private void dealHeTangNotification(String packageName, String text) {
        // Empty text returns early so the SDK never receives a notification without content.
        if (text == null || "".equals(text)) return;
        WristbandNotification wristbandNotification = new WristbandNotification();
        wristbandNotification.setContent(text);
        // These type codes follow the wristband SDK's numbering, which differs from the code bytes
        // used in onNotificationPosted; unlisted packages get type -1.
        switch (packageName) {
            case "com.tencent.mm":
                wristbandNotification.setType((byte) 6);
                break;
            case "com.tencent.mobileqq":
                wristbandNotification.setType((byte) 5);
                break;
            case "com.twitter.android":
                wristbandNotification.setType((byte) 8);
                break;
            case "com.whatsapp":
                wristbandNotification.setType((byte) 12);
                break;
            case "com.linkedin.android":
                wristbandNotification.setType((byte) 9);
                break;
            case "com.android.mms":
            case "cn.nubia.mms":
                wristbandNotification.setType((byte) 4);
                break;
            case "com.android.dialer":
            case "com.android.incallui":
                wristbandNotification.setType((byte) 1);
                break;
            case "com.google.android.gm":
            case "com.tencent.androidqqmail":
                wristbandNotification.setType((byte) 17);
                break;
            case "com.google.android.apps.messaging":
            case "com.facebook.orca":
                wristbandNotification.setType((byte) 14);
                break;
            case "com.facebook.katana":
                wristbandNotification.setType((byte) 7);
                break;
            case "com.instagram.android":
                wristbandNotification.setType((byte) 10);
                break;
            case "com.viber.voip":
                wristbandNotification.setType((byte) 19);
                break;
            case "com.snapchat.android":
                wristbandNotification.setType((byte) 21);
                break;
            case "com.google.android.youtube":
                wristbandNotification.setType((byte) 34);
                break;
            case "com.skype.raider":
                wristbandNotification.setType((byte) 16);
                break;
            case "jp.naver.line.android":
                wristbandNotification.setType((byte) 13);
                break;

            default:
                wristbandNotification.setType((byte) -1);
                break;
        }

        // The send is fire-and-forget: the observer ignores completion and errors, so a failed
        // delivery is not retried or logged.
        WristbandApplication.getWristbandManager().sendWristbandNotification(wristbandNotification).subscribe(new CompletableObserver() {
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


}
