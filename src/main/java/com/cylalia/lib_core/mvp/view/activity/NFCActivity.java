/*
 * Writes either a vCard contact or a mailto link onto an NFC tag. The intent extra "type" picks
 * the mode: 0 shows a contact parsed from JSON, 1 shows fields the user fills in. Pressing write
 * checks the input and opens a tip dialog. While that dialog is showing, foreground dispatch sends
 * touched tags to onNewIntent, which builds the NDEF message and hands it to writeTag. Dispatch is
 * turned on in onResume and off in onPause, using the pendingIntent and filters that initData
 * builds only when NFC is present and on. Success closes the screen; failure dismisses the dialog
 * and shows a message.
 */
package com.cylalia.lib_core.mvp.view.activity;

import app.res.LayoutRes;
import app.res.MipmapRes;
import app.res.StringResourceIds;
import app.res.ViewIds;
import android.annotation.SuppressLint;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.nfc.FormatException;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.tech.Ndef;
import android.nfc.tech.NdefFormatable;
import android.nfc.tech.TagTechnology;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.gson.Gson;
import com.cylalia.lib_core.base.BaseActivity;
import com.cylalia.lib_core.bean.dao.ContactData;
import com.cylalia.lib_core.common.AppNavigator;
import com.cylalia.lib_core.tool.LogUtils;

import com.cylalia.lib_core.base.BasePresenter2;

import java.io.IOException;
import java.nio.charset.StandardCharsets;

public class NFCActivity extends BaseActivity {
    private static final String TAG = "NFCActivity";
    /**
     * 0 means card mode, 1 means email mode. Any other value hides both layouts, so the dialog
     * shows no content and onNewIntent writes nothing.
     */
    private int type;
    private String contactsJson;
    /**
     * Reassigned on every checkNfcEnabled call, and null on a device without NFC.
     */
    private NfcAdapter nfcAdapter;

    /**
     * 用于NFC动作的过滤
     */
    private IntentFilter[] intentFilters = null;
    /**
     * 用于NFC技术的过滤
     */
    private String[][] techLists = null;
    /**
     * NFC消息
     */
    private PendingIntent pendingIntent;

    /**
     * 邮件视图
     */
    private ConstraintLayout emailLayout;
    private EditText emailAddressEdit;
    private EditText emailTopicEdit;
    private EditText emailMessageEdit;

    /**
     * 名片视图
     */
    private ConstraintLayout cardLayout;
    private TextView cardNameView;
    private TextView cardPhoneView;

    /**
     * 设备检测提示弹窗
     */
    private AlertDialog dialog;
    /**
     * NFC前台分发重试次数
     */
    private int retryCount;

    @Override
    protected BasePresenter2 createPresenter() {
        return null;
    }

    @Override
    protected int getLayoutId() {
        return LayoutRes.activity_nfc;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        if (getIntent() != null) {
            Intent intent = getIntent();
            // A missing extra gives type 0, so card mode is the default.
            type = intent.getIntExtra("type", 0);
            contactsJson = intent.getStringExtra("contacts");
        }
        // The layouts used here are assigned in initEvent, so initEvent has to have run first.
        switch (type) {
            case 0:
                showCardMode();
                break;
            case 1:
                showEmailMode();
                break;
            default:
                emailLayout.setVisibility(View.GONE);
                cardLayout.setVisibility(View.GONE);
                break;
        }
        // Unless NFC is present and on, pendingIntent, the filters and the tech lists stay null.
        // checkNfcEnabled also shows the reason and assigns nfcAdapter.
        if (checkNfcEnabled()) {
            // Targets this same activity, so dispatched tags come back through onNewIntent.
            // FLAG_MUTABLE lets the system add the tag extras to the intent.
            pendingIntent = PendingIntent.getActivity(
                    this, 0, new Intent(this, getClass()), PendingIntent.FLAG_MUTABLE);
            IntentFilter ndef = new IntentFilter(NfcAdapter.ACTION_NDEF_DISCOVERED);
            ndef.addCategory("*/*");
            intentFilters = new IntentFilter[]{ndef};
            // Matches tags offering either NdefFormatable or Ndef, the two kinds writeTag can
            // handle.
            techLists = new String[][]{
                    new String[]{NdefFormatable.class.getName()},
                    new String[]{Ndef.class.getName()}, };
        }
    }

    @Override
    protected void initEvent() {
        emailLayout = (ConstraintLayout) findViewById(ViewIds.layout_nfc_email);
        cardLayout = (ConstraintLayout) findViewById(ViewIds.layout_nfc_card);
        cardNameView = (TextView) findViewById(ViewIds.nfc_card_name);
        cardPhoneView = (TextView) findViewById(ViewIds.nfc_card_phone_number);
        emailAddressEdit = (EditText) findViewById(ViewIds.nfc_email_address_edt);
        emailTopicEdit = (EditText) findViewById(ViewIds.nfc_email_topic_edt);
        emailMessageEdit = (EditText) findViewById(ViewIds.nfc_email_message_edt);
        findViewById(ViewIds.nfc_write_btn).setOnClickListener(this);
    }

    @SuppressLint("ResourceType")
    @Override
    public void onClickView(View view) {
        super.onClickView(view);
        if (ViewIds.nfc_write_btn == view.getId()) {
            // Checked on every press because NFC may have been turned off after the screen opened.
            if (!checkNfcEnabled()) {
                return;
            }
            View tipsView = View.inflate(this, LayoutRes.layout_nfc_tips, null);
            // A new dialog is only built when none is on screen.
            if (null == dialog || !dialog.isShowing()) {
                dialog = new AlertDialog.Builder(context)
                        .setTitle(StringResourceIds.string_nfc_dialog_title)
                        .setView(tipsView).create();
            }
            dialog.setCanceledOnTouchOutside(false);
            ImageView iconView = (ImageView) tipsView.findViewById(ViewIds.dialog_nfc_type_iv);
            TextView titleView = (TextView) tipsView.findViewById(ViewIds.dialog_nfc_title_tv);
            TextView descView = (TextView) tipsView.findViewById(ViewIds.dialog_nfc_desc_tv);
            // Card mode copies the name and phone from the card views without any check, so empty
            // values still reach the dialog.
            if (type == 0) {
                iconView.setImageResource(MipmapRes.icon_nfc_card);
                titleView.setText(cardNameView.getText());
                descView.setText(cardPhoneView.getText());
            } else if (type == 1) {
                String emailAddress = emailAddressEdit.getText().toString();
                String emailTopic = emailTopicEdit.getText().toString();
                String emailMessage = emailMessageEdit.getText().toString();
                // Email mode needs all three fields; if any one is empty, a prompt is shown and no
                // dialog appears.
                if (TextUtils.isEmpty(emailAddress) || TextUtils.isEmpty(emailTopic) || TextUtils.isEmpty(emailMessage)) {
                    showMessage(getString(StringResourceIds.string_nfc_type_first));
                    return;
                }
                iconView.setImageResource(MipmapRes.icon_nfc_email);
                titleView.setText(getString(StringResourceIds.string_nfc_email_dialog, emailAddress, emailMessage));
                descView.setText(StringResourceIds.string_nfc_email);
            }
            dialog.show();
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (!checkNfcEnabled()) {
            return;
        }
        // Tags are written only while the tip dialog is open, that is after write was pressed, and
        // tags touched at other times are ignored. The message is rebuilt from the current view
        // texts.
        if (dialog != null && dialog.isShowing()) {
            // 处理该intent
            if (type == 0) {
                writeTag(intent, buildVCardMessage(cardNameView.getText().toString(), cardPhoneView.getText().toString()));
            } else if (type == 1) {
                writeTag(intent, buildMailtoMessage(emailAddressEdit.getText().toString(),
                        emailTopicEdit.getText().toString(), emailMessageEdit.getText().toString()));
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Dispatch must stop before the activity leaves the foreground, and onResume turns it on
        // again.
        if (nfcAdapter != null && nfcAdapter.isEnabled()) {
            nfcAdapter.disableForegroundDispatch(this);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        enableNfcDispatch();
    }

    /**
     * 当nfc挂在方式为foreground dispatch方式时，app就是可以用来处理该nfc数据。
     */
    private void enableNfcDispatch() {
        // At most four attempts run, with retryCount 0 to 3. Once the count passes 3 the method
        // returns at once, also on later onResume calls, because nothing here resets the count.
        if (retryCount > 3) {
            return;
        }
        try {
            // When the adapter is null or NFC is off, nothing happens and no retry is counted.
            if (nfcAdapter != null && nfcAdapter.isEnabled()) {
                nfcAdapter.enableForegroundDispatch(this, pendingIntent, intentFilters, techLists);
            }
        } catch (Exception e) {
            // Each failure fetches the adapter if it is missing, counts one retry and calls again.
            if (nfcAdapter == null) {
                nfcAdapter = NfcAdapter.getDefaultAdapter(this);
            }
            retryCount++;
            enableNfcDispatch();
        }
    }

    private void dismissDialog() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    /**
     * Close errors are only printed, so they never change the write outcome already reported.
     */
    private void closeTech(TagTechnology tech) {
        try {
            tech.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 封装一个命名的" text / vcard "对象
     *
     * @param name  姓名
     * @param phone 手机号码
     * @return 一个NDEF的消息，包含上面的姓名和电话号码
     */
    private NdefMessage buildVCardMessage(String name, String phone) {
        // For example, name "Ann" and phone "123" give the lines N:Ann and TEL;CELL:123.
        String vcard = String.format("BEGIN:VCARD\nVERSION:2.1\nN:%s\nTEL;CELL:%s\nEND:VCARD", name, phone);
        byte[] text = vcard.getBytes(StandardCharsets.UTF_8);
        // The payload is exactly the vCard text, with no status byte before it.
        NdefRecord ndef = new NdefRecord(NdefRecord.TNF_MIME_MEDIA, "text/vcard".getBytes(),
                new byte[0], text);
        return new NdefMessage(new NdefRecord[] {ndef});
    }

    /**
     * 构建mailto对象
     *
     * @param to      收件人
     * @param subject 主题
     * @param message 邮件内容
     * @return message NDEF消息对象
     */
    private NdefMessage buildMailtoMessage(String to, String subject, String message) {
        // Subject and body are percent-encoded; the address is inserted as typed.
        String uriString = String.format("mailto:%s?subject=%s&body=%s", to, Uri.encode(subject), Uri.encode(message));
        // createUri builds a URI record and abbreviates a known prefix such as mailto: to a
        // one-byte code.
        NdefRecord record = NdefRecord.createUri(uriString);
        NdefMessage msg = new NdefMessage(record);
        return msg;
    }

    /**
     * 向Ndef标记写入一条NDEF消息
     *
     * @param intent  携带NDEF标签的intent
     * @param message NDEF消息
     */
    private void writeTag(Intent intent, NdefMessage message) {
        Tag nfcTag = intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);
        // Size of the fully encoded message, compared with the tag's capacity below.
        int size = message.toByteArray().length;
        Ndef ndef = Ndef.get(nfcTag);
        // A tag already in NDEF format is written in place. Otherwise an NdefFormatable tag is
        // formatted and given the message in one step, and any other tag fails.
        if (ndef != null) {
            LogUtils.d(TAG, "NDEF is not null");
            try {
                ndef.connect();
                // A read-only tag fails before any write.
                if (!ndef.isWritable()) {
                    LogUtils.d(TAG, "NDEF is not writeable");
                    onWriteFailed();
                    return;
                }
                // For example, a 40-byte message on a tag whose getMaxSize is 30 fails here
                // without writing.
                if (ndef.getMaxSize() < size) {
                    LogUtils.d(TAG, "NDEF is oversize");
                    onWriteFailed();
                    return;
                }
                ndef.writeNdefMessage(message);
                onWriteSuccess();
                LogUtils.info(TAG, "NDEF format write success");
            } catch (IOException | FormatException e) {
                e.printStackTrace();
                LogUtils.info(TAG, "NDEF write error");
                onWriteFailed();
            } finally {
                // Runs after every path through the try, including the early returns, so the
                // connection is closed each time.
                closeTech(ndef);
            }
        } else {
            NdefFormatable format = NdefFormatable.get(nfcTag);
            if (format != null) {
                LogUtils.info(TAG, "NDEF format is not null");
                try {
                    format.connect();
                    format.format(message);
                    onWriteSuccess();
                    LogUtils.info(TAG, "NDEF format write success");
                } catch (IOException | FormatException e) {
                    e.printStackTrace();
                    LogUtils.info(TAG, "NDEF write error2");
                    onWriteFailed();
                } finally {
                    closeTech(format);
                }
            } else {
                onWriteFailed();
                LogUtils.info(TAG, "NDEF format is null");
            }
        }
    }

    /**
     * 写入NFC失败回调
     */
    private void onWriteFailed() {
        dismissDialog();
        showMessage(getString(StringResourceIds.save_fail));
    }

    /**
     * 写入NFC成功回调
     */
    private void onWriteSuccess() {
        // Only success finishes the screen; after a failure it stays open so another tag can be
        // tried.
        dismissDialog();
        showMessage(getString(StringResourceIds.save_success));
        finish();
    }

    /**
     * 检查nfc是否开启
     *
     * @return true：已开启，false：未开启
     */
    private boolean checkNfcEnabled() {
        // Fetches the adapter on each call and shows a message for each failure reason: no NFC
        // hardware, or NFC turned off.
        nfcAdapter = NfcAdapter.getDefaultAdapter(this);
        if (null == nfcAdapter) {
            showMessage(getString(StringResourceIds.string_nfc_not_supported));
            return false;
        }
        if (!nfcAdapter.isEnabled()) {
            showMessage(getString(StringResourceIds.string_nfc_open_in_settings));
            return false;
        }
        return true;
    }

    private void showCardMode() {
        setToolbarTitle(getString(StringResourceIds.string_nfc_business_card));
        emailLayout.setVisibility(View.GONE);
        cardLayout.setVisibility(View.VISIBLE);
        // Missing or empty JSON leaves the card views as they are.
        if (null != contactsJson && !"".equals(contactsJson)) {
            Gson gson = new Gson();
            ContactData data = gson.fromJson(contactsJson, ContactData.class);
            if (null != data) {
                String phoneNumber = data.getPhoneNumber();
                cardPhoneView.setText(phoneNumber);
                cardNameView.setText(data.getContactName());
            }
        }
    }

    private void showEmailMode() {
        setToolbarTitle(getString(StringResourceIds.string_nfc_email));
        emailLayout.setVisibility(View.VISIBLE);
        cardLayout.setVisibility(View.GONE);
    }

    /**
     * type is 0 for card or 1 for email, matching the switch in initData.
     */
    public static void start(Context context, int type, String contactsJson) {
        AppNavigator.getInstance().startNfcActivity(context, type, contactsJson);
    }
}
