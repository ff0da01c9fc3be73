/*
 * Forwards text and call alerts to the watch. Every broadcast is dropped unless it has an action
 * and WatchBleManager reports connection state 2. SMS and call alerts each also need their own
 * on/off preference, which defaults to off, and a set of runtime permissions. An SMS is joined
 * from its PDUs into a ticker text with the sender and contact name, shortened, and then either
 * handed to a per-type sender or encoded as UTF-16 bytes. Call states go to handleCallState. It
 * uses the static lastCallState to tell answered calls from missed ones, then sends a status
 * either as a NotificationData or as prefixed bytes.
 */
package com.cylalia.lib_core.notification;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.telephony.SmsMessage;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;

import com.cylalia.lib_core.bean.dao.DeviceAdapterData;
import com.cylalia.lib_core.common.UserOperationManager;
import com.cylalia.lib_core.tool.ByteUtils;
import com.cylalia.lib_core.tool.LanguageUtils;
import com.cylalia.lib_core.tool.LogUtils;
import com.cylalia.lib_core.tool.SPUtils;

import app.bluetooth.WatchBleManager;

import com.htsmart.wristband2.WristbandApplication;

import io.reactivex.CompletableObserver;
import io.reactivex.disposables.Disposable;

import java.io.UnsupportedEncodingException;

import com.htsmart.wristband2.bean.WristbandNotification;

import text.NoticeTextEncoder;

import com.mediatek.ctrl.notification.NotificationData;
import com.mediatek.ctrl.notification.NotificationController;

/**
 * Forwards incoming SMS and call-state broadcasts to the watch. What is sent, and how, depends on
 * WatchBleManager's watch type.
 */
public class CallAndSmsReceive extends BroadcastReceiver {

    private String tag = CallAndSmsReceive.class.getSimpleName();

    /** The state of the last call broadcast handled. A new receiver is made for each broadcast. */
    private static String lastCallState;

    public CallAndSmsReceive() {
        LogUtils.logClass(getClass(), "CallAndSmsReceive(), CallAndSmsReceive created!");
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (action == null) {
            return;
        }
        // This check runs before the preference and permission checks, so while the state is not 2
        // nothing else is read.
        if (WatchBleManager.getInstance().getConnectionState() != 2) {
            return;
        }
        if (action.equals("android.provider.Telephony.SMS_RECEIVED")) {//接收到短信

            // SPUtils.get returns the given default false when the key was never saved, so SMS
            // forwarding is off until enabled.
            Boolean isOpen = (Boolean) SPUtils.get(context, "tb_sms_notify", false);
            if (!isOpen) {
                return;
            }
            // All three permissions are required; READ_CONTACTS is needed for the contact-name
            // lookup below.
            boolean isReceivePermission = ContextCompat.checkSelfPermission(context, Manifest.permission.RECEIVE_SMS) == PackageManager.PERMISSION_GRANTED;
            boolean isReadPermission = ContextCompat.checkSelfPermission(context, Manifest.permission.READ_SMS) == PackageManager.PERMISSION_GRANTED;
            boolean isContactsPermission = ContextCompat.checkSelfPermission(context, Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED;
            if (!(isReceivePermission && isReadPermission && isContactsPermission)) {
                return;
            }
            if (intent.getExtras() != null) {
                // A long SMS arrives as several PDUs. Their bodies are appended in order into one
                // message, and address keeps the value from the last PDU read. Parts with a null
                // body or address add no text.
                Object[] object = (Object[]) intent.getExtras().get("pdus");
                StringBuilder stringBuilder = new StringBuilder();
                String address = "";
                if (object != null) {
                    for (Object pdus : object) {
                        SmsMessage smsMessage = SmsMessage.createFromPdu((byte[]) pdus);
                        address = smsMessage.getOriginatingAddress();
                        String body = smsMessage.getMessageBody();
                        if (body != null && address != null) {
                            stringBuilder.append(body);
                        }
                    }
                    // If no part had text, nothing is sent.
                    if (stringBuilder.length() > 0) {
                        String msg = stringBuilder.toString();

                        if (!"".equals(address)) {
                            String contactName = "";
                            // If the contact lookup throws, contactName stays empty and the ticker
                            // carries only the number.
                            try {
                                contactName = LanguageUtils.getContactName(context, address);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            String tickerText = "";
                            if (contactName != null && !contactName.equals("")) {
                                // Only the message body goes through NoticeTextEncoder. The result
                                // reads as contact name, space, number, colon and space, then the
                                // encoded body.
                                tickerText = contactName + " " + address + ": " + NoticeTextEncoder.encode(msg);
                            } else {
                                tickerText = address + ": " + NoticeTextEncoder.encode(msg);
                            }

                            DeviceAdapterData deviceAdapterData = UserOperationManager.get().getDeviceAdapterData();
                            // Unless the adapter data allows multi-packet notifications, text
                            // longer than 64 characters is cut. For example, a 100-character
                            // ticker becomes 64 characters plus "...", 67 in all. This happens
                            // before the watch-type checks, so types 2, 6, 8 and 4 also receive
                            // the shortened text.
                            if (deviceAdapterData == null || !deviceAdapterData.isNotifyMultiPacket()) {
                                if (tickerText.length() > 64) {
                                    tickerText = tickerText.substring(0, 64) + "...";
                                }
                            }

                            String charset;
                            // UnicodeLittleUnmarked is UTF-16 little-endian with no byte-order
                            // mark. The choice only affects the byte-based paths further down; the
                            // early-return types send strings.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
                                charset = "UnicodeLittleUnmarked";
                            } else {
                                charset = "Unicode";
                            }
                            // Types 2 and 6 get the SMS through NotificationController and return
                            // early, as do types 8 and 4.
                            if (WatchBleManager.getInstance().getWatchType() == 2
                                    || WatchBleManager.getInstance().getWatchType() == 6) {
                                NotificationController.getInstance(context).sendSmsMessage(tickerText,address);
                                return;
                            }
                            if (WatchBleManager.getInstance().getWatchType() == 8) {
                                WatchBleManager.getInstance().getCrpHelper().sendSmsNotification(tickerText);
                                return;
                            } else if (WatchBleManager.getInstance().getWatchType() == 4) {
                                // Type 4 SMS alerts use WristbandNotification type 4. Subscribing
                                // starts the send, and the observer's methods are empty.
                                WristbandNotification message = new WristbandNotification();
                                message.setContent(tickerText);
                                message.setType((byte) 4);
                                WristbandApplication.getWristbandManager().sendWristbandNotification(message).subscribe(new io.reactivex.CompletableObserver() {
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
                                return;
                            }

                            try {
                                LogUtils.info(tag, "处理前的tickerText =" + tickerText);

                                byte[] data = tickerText.getBytes(charset);
                                if (deviceAdapterData != null && deviceAdapterData.isNotifyMultiPacket()) {
                                    // At 560 bytes or more, the first 560 bytes are kept and their
                                    // tail is overwritten with the encoded "...". For example, a
                                    // 700-byte text becomes 560 bytes. The length of "..." is
                                    // measured because it depends on the charset.
                                    int perMaxSize = 560;
                                    if (data.length >= perMaxSize) {//长度太长，取前最大长度
                                        byte[] perData = new byte[perMaxSize];
                                        System.arraycopy(data, 0, perData, 0, perMaxSize);
                                        byte[] indicationData = "...".getBytes(charset);
                                        LogUtils.info(tag,"per len = "+indicationData.length);
                                        System.arraycopy(indicationData, 0, perData, perMaxSize - indicationData.length, indicationData.length);
                                        data = perData;
                                    }
                                    // perTickerText is only decoded for the log; data itself is
                                    // what gets sent.
                                    String perTickerText = new String(data,charset);
                                    LogUtils.info(tag,"处理后的tickerText =" + perTickerText);
                                }

                                // first byte marks the notification type
                                byte[] newData = new byte[data.length + 1];
                                // SMS alerts use 1 as the type byte.
                                newData[0] = 1;
                                System.arraycopy(data, 0, newData, 1, data.length);
                                // Types 9 and 10 receive the whole prefixed payload in one call,
                                // whether or not multi-packet is set.
                                if (WatchBleManager.getInstance().getWatchType() == 9 || WatchBleManager.getInstance().getWatchType() == 10) {
                                    WatchBleManager.getInstance().getStateHelper().sendPayload(newData);
                                } else {
                                    if (deviceAdapterData != null && deviceAdapterData.isNotifyMultiPacket()) {
                                        // split into at most 3 packets of 200 bytes
                                        int packetSize = 200;
                                        // count is the byte length divided by 200, rounded up,
                                        // then capped at 3. For example, 450 bytes gives 2 with
                                        // remainder 50, so 3 packets: bytes 0–199, 200–399 and
                                        // 400–449. Packets are cut from data without the type
                                        // byte, and each call passes index, start offset, length
                                        // and total length.
                                        int count = data.length / packetSize;
                                        if (data.length % packetSize > 0) {
                                            count++;
                                        }
                                        if (count > 3) {
                                            count = 3;
                                        }
                                        for (int index = 0; index < count; index++) {
                                            int packetStartP = index * packetSize;
                                            int packetEndP = (index + 1) * packetSize;
                                            if (packetEndP > data.length) {
                                                packetEndP = data.length;
                                            }
                                            int packetLen = packetEndP - packetStartP;
                                            byte[] packetData = new byte[packetLen];
                                            System.arraycopy(data, packetStartP, packetData, 0, packetLen);
                                            LogUtils.info(tag,"index = "+index+"len = "+packetLen+"total = "+data.length+"byte = "+ByteUtils.toHexString(packetData));
                                            WatchBleManager.getInstance().getRtkHelper().sendBlockData(1, index,packetStartP , packetLen,data.length, packetData);
                                        }
                                    } else {
                                        // Without multi-packet, the prefixed bytes go out in a
                                        // single packet.
                                        WatchBleManager.getInstance().getRtkHelper().sendDataPacket(newData);
                                    }
                                }
                            } catch (UnsupportedEncodingException e) {
                                // If the charset is not supported, the SMS is not sent.
                                e.printStackTrace();
                            }
                        }
                    }
                }
            }
        } else if (action.equals("android.intent.action.PHONE_STATE")) {//电话
            // The call path mirrors the SMS path, with its own preference (default off) and three
            // permissions, here including READ_CALL_LOG.
            Boolean isOpen = (Boolean) SPUtils.get(context, "tb_call_notify", false);
            if (!isOpen) {
                return;
            }
            boolean isPhonePermission = ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED;
            boolean isContactsPermission = ContextCompat.checkSelfPermission(context, Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED;
            boolean isCallLogPermission = ContextCompat.checkSelfPermission(context, Manifest.permission.READ_CALL_LOG) == PackageManager.PERMISSION_GRANTED;
            if (!(isPhonePermission && isContactsPermission && isCallLogPermission)) {
                return;
            }
            // These are the string values of TelephonyManager.EXTRA_STATE and
            // EXTRA_INCOMING_NUMBER. The number may be missing, and handleCallState checks for
            // that.
            String state = intent.getStringExtra("state");//电话状态
            String phoneNumber = intent.getStringExtra("incoming_number");//电话号码
            LogUtils.logClass(getClass(), "state = " + state + "---------- incoming_number = " + phoneNumber);
            handleCallState(context, phoneNumber, state);
        }
    }

    /**
     * Turns one call-state broadcast into a status label and a prefixed UTF-16 payload, updates
     * lastCallState, and dispatches by watch type. Types 2 and 6 use the label, 9 and 10 and the
     * remaining non-4 types use the payload, and type 4 uses a WristbandNotification.
     */
    private void handleCallState(Context context, String phoneNumber, String state) {
        // A broadcast without a number returns before lastCallState is updated, so it does not
        // affect the missed-or-answered decision on the next IDLE.
        if (phoneNumber == null || TextUtils.isEmpty(phoneNumber)) {
            return;
        }
        String whiteName = "";
        try {
            whiteName = LanguageUtils.getContactName(context, phoneNumber);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A null contact name is normalized to empty, which selects the number-only ticker below.
        if (whiteName == null || whiteName.equals("")) {
            whiteName = "";
        }
        String callStatus = "";
        // Any state other than these three leaves callStatus empty.
        if (TelephonyManager.EXTRA_STATE_RINGING.equals(state)) {
            callStatus = "IncomingCall";
        } else if (TelephonyManager.EXTRA_STATE_IDLE.equals(state)) {
            // IDLE after OFFHOOK ends a call that was answered. Any other IDLE is labeled MissedCall.
            callStatus = TelephonyManager.EXTRA_STATE_OFFHOOK.equals(lastCallState) ? "ReceivedCall" : "MissedCall";
        } else if (TelephonyManager.EXTRA_STATE_OFFHOOK.equals(state)) {
            callStatus = "ReceivedCall";
        }
        // The state is saved before encoding and before the connection check below, so it counts
        // even when nothing is sent. For example, RINGING then IDLE gives MissedCall, while
        // RINGING, OFFHOOK, IDLE gives ReceivedCall at both OFFHOOK and IDLE.
        lastCallState = state;

        String tickerText = "";
        if (!TextUtils.isEmpty(whiteName)) {
            // Call tickers join name and number with a colon and no space, unlike the SMS format.
            tickerText = whiteName + ":" + phoneNumber;
        } else {
            tickerText = phoneNumber;
        }

        int currentVersion = Build.VERSION.SDK_INT;
        String charset;
        if (currentVersion >= Build.VERSION_CODES.O_MR1) {
            charset = "UnicodeLittleUnmarked";
        } else {
            charset = "Unicode";
        }

        byte[] data = null;
        try {
            data = tickerText.getBytes(charset);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // data is null only when encoding threw, so nothing is sent in that case.
        if (data == null) {
            return;
        }

        // first byte marks the call type
        byte[] newData = new byte[data.length + 1];
        // RINGING maps to 0, IDLE to 15 and OFFHOOK to 16; any other state falls back to 0, the
        // same as ringing.
        if (TelephonyManager.EXTRA_STATE_RINGING.equals(state)) {
            newData[0] = 0;
        } else if (TelephonyManager.EXTRA_STATE_IDLE.equals(state)) {
            newData[0] = 15;
        } else if (TelephonyManager.EXTRA_STATE_OFFHOOK.equals(state)) {
            newData[0] = 16;
        } else {
            newData[0] = 0;
        }
        System.arraycopy(data, 0, newData, 1, data.length);

        // The connection state is checked again just before sending, so a drop after onReceive's
        // check ends here.
        if (WatchBleManager.getInstance().getConnectionState() != 2) {
            return;
        }
        if (WatchBleManager.getInstance().getWatchType() == 2
                || WatchBleManager.getInstance().getWatchType() == 6) {
            // Types 2 and 6 get the status label and the number as the text list, with the label
            // as ticker text. The contact name and the prefixed bytes are not used for them.
            // setWhen takes seconds, hence the division by 1000.
            NotificationData message = new NotificationData();
            message.setAppID("");
            message.setActionsList(null);
            message.setPackageName("com.android.incallui");
            message.setWhen(System.currentTimeMillis() / 1000);
            message.setGroupKey("");
            message.setTag("");
            message.setMsgId(NotificationController.genMessageId());
            message.setTextList(new String[]{callStatus, phoneNumber});
            message.setTickerText(callStatus);
            NotificationController.getInstance(context).sendNotfications(message);
            return;
        }
        // Types 9 and 10, and every type except 4, get the type-prefixed bytes. Type 4 gets a
        // WristbandNotification with its own codes: 1 ringing, 2 off-hook, 3 idle.
        if (WatchBleManager.getInstance().getWatchType() == 9 || WatchBleManager.getInstance().getWatchType() == 10) {
            WatchBleManager.getInstance().getStateHelper().sendPayload(newData);
        } else if (WatchBleManager.getInstance().getWatchType() != 4) {
            WatchBleManager.getInstance().getRtkHelper().sendDataPacket(newData);
        } else {
            WristbandNotification message = new WristbandNotification();
            // Type 4 receives the ticker string itself, not the encoded bytes.
            message.setContent(tickerText);
            if (TelephonyManager.EXTRA_STATE_RINGING.equals(state)) {
                message.setType((byte) 1);
            } else if (TelephonyManager.EXTRA_STATE_IDLE.equals(state)) {
                message.setType((byte) 3);
            } else if (TelephonyManager.EXTRA_STATE_OFFHOOK.equals(state)) {
                message.setType((byte) 2);
            } else {
                message.setType((byte) 1);
            }
            WristbandApplication.getWristbandManager().sendWristbandNotification(message).subscribe(new io.reactivex.CompletableObserver() {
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

}
