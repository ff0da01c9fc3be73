/*
 * Forwards incoming SMS and phone call states to a connected watch over BLE. Nothing is sent
 * unless BleProfileManager's connect state is 2. Each branch checks its own user preference and
 * permissions, and adds a contact name when one is found. It then picks a transport by device
 * type: types 2 and 6 use NotificationController, type 4 the wristband manager, and any other type
 * a raw byte payload. The static lastCallState is kept between broadcasts so a call that ends can
 * be reported as received or missed.
 */
package com.weldevo.zd.notification;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.SmsMessage;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;
import androidx.core.content.PermissionChecker;

import com.htsmart.wristband2.WristbandApplication;
import com.htsmart.wristband2.bean.WristbandNotification;
import com.mediatek.ctrl.notification.NotificationController;
import com.mediatek.ctrl.notification.NotificationData;
import com.weldevo.zd.ble.BleProfileManager;
import com.weldevo.zd.tool.LogUtil;
import com.weldevo.zd.tool.SPUtils;
import com.weldevo.zd.tool.Utils;

import io.reactivex.CompletableObserver;
import io.reactivex.disposables.Disposable;

import java.io.UnsupportedEncodingException;

public class CallAndSmsReceive extends BroadcastReceiver {
    /** The state of the last call broadcast handled. */
    private static String lastCallState;

    public CallAndSmsReceive() {
        LogUtil.i(this.getClass(), "CallAndSmsReceive(), CallAndSmsReceive created!");
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        byte[] datas;
        String action = intent.getAction();
        // A broadcast without an action is ignored.
        if (action == null) return;
        // Both branches stop here unless the connect state is 2; the call branch checks again
        // before sending.
        if (BleProfileManager.getInstance().getConnectState() != 2) return;
        if (action.equals("android.provider.Telephony.SMS_RECEIVED")) {//sms notify
            // Preference "tb_sms_notify" defaults to false, so SMS forwarding is off until the
            // user enables it.
            boolean isenbledsms = (Boolean) SPUtils.get(context, "tb_sms_notify", false);
            if (!isenbledsms) return;
            boolean isAllows = ContextCompat.checkSelfPermission(context, Manifest.permission.RECEIVE_SMS) == PermissionChecker.PERMISSION_GRANTED;
            boolean isAowContact = ContextCompat.checkSelfPermission(context, Manifest.permission.READ_CONTACTS) == PermissionChecker.PERMISSION_GRANTED;
            // READ_CONTACTS is needed too because the sender's name is looked up in the phone
            // book.
            if (!isAllows || !isAowContact) return;
            if (intent.getExtras() != null) {
                // A long SMS arrives as several PDUs; their bodies are joined in order into one
                // text.
                Object[] pdus = (Object[]) intent.getExtras().get("pdus");
                StringBuilder sb = new StringBuilder();
                String strPhone = "";
                if (pdus != null) {
                    // strPhone ends as the address of the last PDU. A part with a null body or
                    // null address adds no text.
                    for (Object pdus1 : pdus) {
                        byte[] pdus1Byte = (byte[]) pdus1;
                        SmsMessage sms = SmsMessage.createFromPdu(pdus1Byte);
                        //手机号码
                        strPhone = sms.getOriginatingAddress();
                        //信息的内容
                        String strBody = sms.getMessageBody();
                        if (strBody != null && strPhone != null) {
                            sb.append(strBody);
                        }
                    }
                    if (sb.length() > 0 && !"".equals(strPhone)) {
                        String name = sb.toString();
                        String smsNotify = "";

                        try {
                            // If the lookup throws, smsNotify stays empty and the number-only
                            // format is used.
                            smsNotify = Utils.getContactNameFromPhoneBook(context, strPhone);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        if (smsNotify != null && !smsNotify.equals("")) {
                            // Example: contact "Home", number "555" and body "hi" give "Home 555:
                            // hi"; with no contact the result is "555: hi".
                            smsNotify = smsNotify + " " + strPhone + ": " + FullMutualToHalf.fullToHalf(name);
                        } else {
                            smsNotify = strPhone + ": " + FullMutualToHalf.fullToHalf(name);
                        }
                        // Caps the text at 64 characters plus "...": a 70-character string becomes
                        // its first 64 characters followed by "...", 67 in all.
                        if (smsNotify.length() > 64) {
                            smsNotify = smsNotify.substring(0, 64) + "...";
                        }
                        // UnicodeLittleUnmarked is UTF-16 little-endian without a byte order mark,
                        // so each character takes two bytes. Below API 27 the charset name
                        // "Unicode" is used instead.
                        String encoding = "UnicodeLittleUnmarked";
                        if (android.os.Build.VERSION.SDK_INT < 27) {
                            encoding = "Unicode";
                        }
                        // Device types 2 and 6 get the text and the sender number through
                        // NotificationController.
                        if (BleProfileManager.getInstance().getDeviceType() == 2 || BleProfileManager.getInstance().getDeviceType() == 6) {
                            // notification data
                            NotificationController.getInstance(context).sendSmsMessage(smsNotify, strPhone);
                        } else if (BleProfileManager.getInstance().getDeviceType() == 4) {
                            WristbandNotification notification = new WristbandNotification();
                            notification.setContent(smsNotify);
                            // Type 4 is the SMS type on the wristband. Completion and errors of
                            // the send are received but not acted on.
                            notification.setType((byte) 4);
                            WristbandApplication.getWristbandManager()
                                    .sendWristbandNotification(notification)
                                    .subscribe(new CompletableObserver() {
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
                        } else {
                            try {
                                byte[] contentEncode = smsNotify.getBytes(encoding);
                                byte[] sendDatas = new byte[contentEncode.length + 1];
                                // The leading byte 1 marks an SMS. For example, "A" in UTF-16LE
                                // gives the payload [1, 0x41, 0x00].
                                sendDatas[0] = 1;
                                System.arraycopy(contentEncode, 0, sendDatas, 1, contentEncode.length);

                                // Device type 9 uses the Atk command sender; every other type uses
                                // the default sender.
                                if (BleProfileManager.getInstance().getDeviceType() == 9) {
                                    BleProfileManager.getInstance().getAtkSendCommand().sendNotifyMsg(sendDatas);
                                } else {
                                    BleProfileManager.getInstance().getSendCommand().sendNotifyMsg(sendDatas);
                                }
                            } catch (UnsupportedEncodingException e) {
                                // If the charset is not supported, the message is dropped and only
                                // the stack trace is printed.
                                e.printStackTrace();
                            }
                        }

                    }

                }
            }
        } else if (action.equals("android.intent.action.PHONE_STATE")) {
            // Preference "tb_call_notify" defaults to false, so call forwarding is off until
            // enabled.
            boolean isCallEnable = (Boolean) SPUtils.get(context, "tb_call_notify", false);
            if (!isCallEnable) return;
            boolean isFonePermissionAllows = ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) == PermissionChecker.PERMISSION_GRANTED;
            boolean isStroagePermissionAllows = ContextCompat.checkSelfPermission(context, Manifest.permission.READ_CONTACTS) == PermissionChecker.PERMISSION_GRANTED;
            // On Android 9 and up, the incoming_number extra is filled only for apps holding
            // READ_CALL_LOG.
            boolean isCallLogpermissionAllows = ContextCompat.checkSelfPermission(context, Manifest.permission.READ_CALL_LOG) == PermissionChecker.PERMISSION_GRANTED;
            if (!isFonePermissionAllows || !isStroagePermissionAllows || !isCallLogpermissionAllows) return;
            String state = intent.getStringExtra("state");
            String incoming_number = intent.getStringExtra("incoming_number");
            LogUtil.i(this.getClass(), "state = " + state + "---------- incoming_number = " + incoming_number);
            // A broadcast without a number stops here, before lastCallState is updated, so it does
            // not affect missed-call detection.
            if (incoming_number == null || TextUtils.isEmpty(incoming_number)) return;
            String phoneNumberName = "";
            try {
                phoneNumberName = Utils.getContactNameFromPhoneBook(context, incoming_number);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // A null or failed lookup becomes "", which selects the number-only display name
            // below.
            if (phoneNumberName == null || phoneNumberName.equals("")) {
                phoneNumberName = "";
            }
            String strNotifyContent = "";
            // Example sequences: RINGING then IDLE gives MissedCall, while RINGING, then OFFHOOK,
            // then IDLE gives ReceivedCall at the end.
            if (TelephonyManager.EXTRA_STATE_RINGING.equals(state)) {
                strNotifyContent = "IncomingCall";
            } else if (TelephonyManager.EXTRA_STATE_IDLE.equals(state)) {
                // IDLE after OFFHOOK ends a call that was answered. Any other IDLE is a missed call.
                strNotifyContent = TelephonyManager.EXTRA_STATE_OFFHOOK.equals(lastCallState) ? "ReceivedCall" : "MissedCall";
            } else if (TelephonyManager.EXTRA_STATE_OFFHOOK.equals(state)) {
                strNotifyContent = "ReceivedCall";
            }
            // Stored after the classification so the next IDLE compares against this state. Being
            // static, it is shared by receiver instances within the process.
            lastCallState = state;

            datas = null;
            String name;
            // Display name is "Home:555" when a contact is found and "555" otherwise.
            if (TextUtils.isEmpty(phoneNumberName)) {
                name = incoming_number;
            } else {
                name = phoneNumberName + ":" + incoming_number;
            }
            String encoding = "UnicodeLittleUnmarked";
            if (android.os.Build.VERSION.SDK_INT < 27) {
                encoding = "Unicode";
            }
            try {
                datas = name.getBytes(encoding);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            if (datas == null) return;
            byte[] sendDatas = new byte[datas.length + 1];
            // The first byte gives the call state for raw-payload devices: 0 ringing, 15 idle, 16
            // off-hook, 0 for anything else. The encoded name follows.
            if (TelephonyManager.EXTRA_STATE_RINGING.equals(state)) {
                sendDatas[0] = (byte) 0;
            } else if (TelephonyManager.EXTRA_STATE_IDLE.equals(state)) {
                sendDatas[0] = (byte) 15;
            } else if (TelephonyManager.EXTRA_STATE_OFFHOOK.equals(state)) {
                sendDatas[0] = (byte) 16;
            } else {
                sendDatas[0] = (byte) 0;
            }
            System.arraycopy(datas, 0, sendDatas, 1, datas.length);
            if (BleProfileManager.getInstance().getConnectState() == 2) {
                if (BleProfileManager.getInstance().getDeviceType() == 2 || BleProfileManager.getInstance().getDeviceType() == 6) {
                    // notification data
                    NotificationData notificationData = new NotificationData();
                    // Types 2 and 6 get the status word and the number, not the contact name. The
                    // packet is marked with the in-call UI package name, and the time is in
                    // seconds.
                    notificationData.setAppID("");
                    notificationData.setActionsList(null);
                    notificationData.setPackageName("com.android.incallui");
                    notificationData.setWhen(System.currentTimeMillis() / 1000);
                    notificationData.setGroupKey("");
                    notificationData.setTag("");
                    notificationData.setMsgId(NotificationController.genMessageId());
                    notificationData.setTextList(new String[]{strNotifyContent, incoming_number});
                    notificationData.setTickerText(strNotifyContent);

                    NotificationController.getInstance(context).sendNotfications(notificationData);
                } else if (BleProfileManager.getInstance().getDeviceType() == 4) {
                    WristbandNotification notification = new WristbandNotification();
                    notification.setContent(name);
                    // Wristband types map as ringing 1, off-hook 2, idle 3, and anything else 1.
                    // The content is the display name.
                    if (TelephonyManager.EXTRA_STATE_RINGING.equals(state)) {
                        notification.setType((byte) 1);
                    } else if (TelephonyManager.EXTRA_STATE_IDLE.equals(state)) {
                        notification.setType((byte) 3);
                    } else if (TelephonyManager.EXTRA_STATE_OFFHOOK.equals(state)) {
                        notification.setType((byte) 2);
                    } else {
                        notification.setType((byte) 1);
                    }
                    WristbandApplication.getWristbandManager()
                            .sendWristbandNotification(notification)
                            .subscribe(new CompletableObserver() {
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
                } else {
                    // Type 9 uses the Atk command sender and every other type the default one, as
                    // in the SMS branch.
                    if (BleProfileManager.getInstance().getDeviceType() == 9) {
                        BleProfileManager.getInstance().getAtkSendCommand().sendNotifyMsg(sendDatas);
                    } else {
                        BleProfileManager.getInstance().getSendCommand().sendNotifyMsg(sendDatas);
                    }
                }
            }

        }
    }
}
