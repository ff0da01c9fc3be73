/*
 * Writes either a vCard business card or a mailto email link to an NFC tag. The type and contact
 * JSON arrive as extras, and initData picks the layout: 0 is card, 1 is email, and any other value
 * hides both. When NFC is present and enabled, initData also prepares the pending intent, filters
 * and tech list for foreground dispatch, which onResume turns on and onPause turns off. The write
 * button checks NFC and shows a confirmation dialog. While that dialog is showing, a tag delivered
 * to onNewIntent gets a message built from the current fields; success closes the screen and
 * failure only dismisses the dialog.
 */
package com.weldevo.zd.mvp.view.activity;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.nfc.FormatException;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.tech.Ndef;
import android.nfc.tech.NdefFormatable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.gson.Gson;
import com.weldevo.zd.R;
import com.weldevo.zd.base.BaseActivity;
import com.weldevo.zd.base.IPresenter;
import com.weldevo.zd.bean.dao.ContactData;
import com.weldevo.zd.tool.LogUtil;

import java.io.IOException;
import java.nio.charset.StandardCharsets;

public class NFCActivity extends BaseActivity {

    private static final String TAG = NFCActivity.class.getName();

    private NfcAdapter mNfcAdapter;
    private PendingIntent mPendingIntent;
    /**
     * These stay null unless initData found NFC available, in which case they hold the dispatch
     * setup passed to enableForegroundDispatch.
     */
    private IntentFilter[] mIntentFilter = null;
    private String[][] mTechList = null;

    private ConstraintLayout mEmailLayout;
    private ConstraintLayout mCardLayout;

    private EditText mEmailAddressEdt;
    private EditText mEmailTopicEdt;
    private EditText mEmailMessageEdt;

    private TextView mCardNameTv;
    private TextView mCardPhoneNumberTv;

    private AlertDialog mAlertDialog;
    private View mTipsView;

    /**
     * Type code from the extra: 0 is card, 1 is email; it decides the layout, the dialog content
     * and which message onNewIntent builds.
     */
    private int mType;
    /**
     * JSON form of ContactData produced by NFCSelectActivity; it is read only for the card type.
     */
    private String mContactData;

    public static void startNFCActivity(Context context, int type, String data) {
        Intent intent = new Intent(context, NFCActivity.class);
        intent.putExtra("type", type);
        intent.putExtra("contacts", data);
        context.startActivity(intent);
    }

    @Override
    protected int getLayout() {
        return R.layout.activity_nfc;
    }

    @Override
    protected IPresenter createPresenter() {
        return null;
    }

    @Override
    protected void initView() {
        mEmailLayout = findViewById(R.id.layout_nfc_email);
        mCardLayout = findViewById(R.id.layout_nfc_card);
        mCardNameTv = findViewById(R.id.nfc_card_name);
        mCardPhoneNumberTv = findViewById(R.id.nfc_card_phone_number);
        mEmailAddressEdt = findViewById(R.id.nfc_email_address_edt);
        mEmailTopicEdt = findViewById(R.id.nfc_email_topic_edt);
        mEmailMessageEdt = findViewById(R.id.nfc_email_message_edt);
        findViewById(R.id.nfc_write_btn).setOnClickListener(this);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        if (getIntent() != null) {
            Intent intent = getIntent();
            // A missing type extra defaults to 0, the card layout.
            mType = intent.getIntExtra("type", 0);
            mContactData = intent.getStringExtra("contacts");
        }

        switch (mType) {
            case 0: {
                initCardView();
                break;
            }
            case 1: {
                initEmailView();
                break;
            }
            default: {
                mEmailLayout.setVisibility(View.GONE);
                mCardLayout.setVisibility(View.GONE);
                break;
            }
        }

        if (checkNFC()) {
            Intent intent = new Intent(this, getClass());
            // SINGLE_TOP makes a tag scanned while this screen is on top arrive at onNewIntent of
            // this same instance, where the write happens.
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            mPendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_IMMUTABLE);

            IntentFilter ndef = new IntentFilter(NfcAdapter.ACTION_NDEF_DISCOVERED);
            ndef.addCategory("*/*");
            mIntentFilter = new IntentFilter[]{ndef};

            // Tech lists are ORed across the outer array, so a tag that offers either
            // NdefFormatable or Ndef is dispatched here.
            mTechList = new String[][]{new String[]{NdefFormatable.class.getName()},
                    new String[]{Ndef.class.getName()}};
        }
    }

    private void initEmailView() {
        setToolbarTitle(getString(R.string.string_nfc_email));
        mEmailLayout.setVisibility(View.VISIBLE);
        mCardLayout.setVisibility(View.GONE);
    }

    private void initCardView() {
        setToolbarTitle(getString(R.string.string_nfc_business_card));
        mEmailLayout.setVisibility(View.GONE);
        mCardLayout.setVisibility(View.VISIBLE);

        // Only non-empty JSON is parsed; otherwise the card fields keep their layout defaults.
        if (mContactData != null && !"".equals(mContactData)) {
            Gson gson = new Gson();
            ContactData contacts = gson.fromJson(mContactData, ContactData.class);
            if (contacts != null) {
                String phoneNum = contacts.getPhoneNumber();
                mCardPhoneNumberTv.setText(phoneNum);
                mCardNameTv.setText(contacts.getContactName());
            }
        }
    }

    @Override
    public void onClickView(View v) {
        super.onClickView(v);
        switch (v.getId()) {
            case R.id.nfc_write_btn: {
                if (!checkNFC()) {
                    return;
                }

                // Both the view and the dialog are created once and reused on later clicks, so the
                // same view is never attached to a second dialog.
                if (mTipsView == null) {
                    mTipsView = View.inflate(this, R.layout.layout_nfc_tips, null);
                }
                View tipsView = mTipsView;
                if (mAlertDialog == null) {
                    mAlertDialog = new AlertDialog.Builder(mContext).setTitle(R.string.string_nfc_dialog_title).setView(tipsView).create();
                }
                mAlertDialog.setCanceledOnTouchOutside(false);
                ImageView typeIv = tipsView.findViewById(R.id.dialog_nfc_type_iv);
                TextView titleTv = tipsView.findViewById(R.id.dialog_nfc_title_tv);
                TextView descTv = tipsView.findViewById(R.id.dialog_nfc_desc_tv);

                // The card dialog mirrors the shown labels. The email case refuses to open the
                // dialog unless address, topic and message are all filled in, and because
                // onNewIntent writes only while the dialog is showing, no email is ever written
                // with empty fields.
                if (mType == 0) {
                    typeIv.setImageResource(R.mipmap.icon_nfc_card);
                    titleTv.setText(mCardNameTv.getText());
                    descTv.setText(mCardPhoneNumberTv.getText());
                } else if (mType == 1) {
                    String address = mEmailAddressEdt.getText().toString();
                    String topic = mEmailTopicEdt.getText().toString();
                    String message = mEmailMessageEdt.getText().toString();
                    if (TextUtils.isEmpty(address) || TextUtils.isEmpty(topic) || TextUtils.isEmpty(message)) {
                        showToast(getString(R.string.string_nfc_type_first));
                        return;
                    }
                    typeIv.setImageResource(R.mipmap.icon_nfc_email);
                    // The dialog title is formatted from the address and message only; the topic
                    // is left out.
                    titleTv.setText(getString(R.string.string_nfc_email_dialog, address, message));
                    descTv.setText(R.string.string_nfc_email);
                }

                mAlertDialog.show();
                break;
            }
        }
    }

    private boolean checkNFC() {
        // The adapter is fetched again on every call and stored, so the dispatch and pause code
        // use the latest instance. Each failed check shows a toast explaining why.
        mNfcAdapter = NfcAdapter.getDefaultAdapter(this);

        if (mNfcAdapter == null) {
            showToast(getString(R.string.string_nfc_not_supported));
            return false;
        }

        if (!mNfcAdapter.isEnabled()) {
            showToast(getString(R.string.string_nfc_open_in_settings));
            return false;
        }
        return true;
    }

    @Override
    public void onResume() {
        super.onResume();
        enableForegroundDispatch();
    }

    private void enableForegroundDispatch() {
        try {
            if (mNfcAdapter != null && mNfcAdapter.isEnabled()) {
                mNfcAdapter.enableForegroundDispatch(this, mPendingIntent, mIntentFilter, mTechList);
            }
        } catch (Exception e) {
            // On the first failure the adapter is fetched again and enabling is retried once; a
            // second failure is only logged.
            if (mNfcAdapter == null) {
                mNfcAdapter = NfcAdapter.getDefaultAdapter(this);
            }
            try {
                if (mNfcAdapter != null && mNfcAdapter.isEnabled()) {
                    mNfcAdapter.enableForegroundDispatch(this, mPendingIntent, mIntentFilter, mTechList);
                }
            } catch (Exception e2) {
                LogUtil.e(TAG, "enableForegroundDispatch error");
            }
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (!checkNFC()) {
            return;
        }
        // Tags scanned while no dialog is showing are ignored, so a write needs the user to have
        // pressed the write button first.
        if (mAlertDialog != null && mAlertDialog.isShowing()) {
            if (mType == 0) {
                writeMessage(intent, buildCardMessage(mCardNameTv.getText().toString(), mCardPhoneNumberTv.getText().toString()));
            } else if (mType == 1) {
                writeMessage(intent, buildEmailMessage(mEmailAddressEdt.getText().toString(), mEmailTopicEdt.getText().toString(), mEmailMessageEdt.getText().toString()));
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mNfcAdapter != null && mNfcAdapter.isEnabled()) {
            mNfcAdapter.disableForegroundDispatch(this);
        }
    }

    private void dismissDialog() {
        if (mAlertDialog != null) {
            mAlertDialog.dismiss();
        }
    }

    private void onWriteFail() {
        dismissDialog();
        showToast(getString(R.string.save_fail));
    }

    private void onWriteSuccess() {
        dismissDialog();
        showToast(getString(R.string.save_success));
        finish();
    }


    private void writeMessage(Intent intent, NdefMessage message) {

        Tag tag = intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);
        // The size of the serialized message is later checked against the tag's capacity.
        int size = message.toByteArray().length;

        // Ndef.get returns null when the tag has no NDEF support; the else branch then tries to
        // format the tag with the message.
        Ndef ndef = Ndef.get(tag);
        if (ndef != null) {
            LogUtil.d(TAG, "NDEF is not null");
            try {
                ndef.connect();
                if (!ndef.isWritable()) {
                    LogUtil.d(TAG, "NDEF is not writeable");
                    onWriteFail();
                    return;
                }

                // For example, a 200-byte message on a tag whose maximum is 137 bytes fails here
                // without writing anything.
                if (ndef.getMaxSize() < size) {
                    LogUtil.d(TAG, "NDEF is oversize");
                    onWriteFail();
                    return;
                }

                ndef.writeNdefMessage(message);
                onWriteSuccess();
                LogUtil.e(TAG, "NDEF format write success");
            } catch (IOException | FormatException e) {
                e.printStackTrace();
                LogUtil.e(TAG, "NDEF write error");
                onWriteFail();
            } finally {
                // The connection is closed whether the write succeeded, was refused or threw.
                try {
                    ndef.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        } else {
            NdefFormatable format = NdefFormatable.get(tag);
            if (format != null) {
                LogUtil.e(TAG, "NDEF format is not null");
                try {
                    format.connect();
                    // format both prepares the tag for NDEF and writes this message as its first
                    // content.
                    format.format(message);
                    onWriteSuccess();
                    LogUtil.e(TAG, "NDEF format write success");
                } catch (IOException | FormatException e) {
                    e.printStackTrace();
                    LogUtil.e(TAG, "NDEF write error2");
                    onWriteFail();
                } finally {
                    try {
                        format.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            } else {
                onWriteFail();
                LogUtil.e(TAG, "NDEF format is null");
            }
        }
    }

    private NdefMessage buildCardMessage(String name, String phone) {
        // Name and phone are inserted as-is; for "Ann" and "123" the text is BEGIN:VCARD,
        // VERSION:2.1, N:Ann, TEL;CELL:123 and END:VCARD, each on its own line.
        String cardData = String.format("BEGIN:VCARD\nVERSION:2.1\nN:%s\nTEL;CELL:%s\nEND:VCARD", name, phone);
        final byte[] text = cardData.getBytes(StandardCharsets.UTF_8);
        // payload is the vCard text
        byte[] payload = new byte[text.length];
        System.arraycopy(text, 0, payload, 0, text.length);
        // A MIME-typed record of type text/vcard with an empty id, whose payload is the UTF-8
        // vCard text.
        NdefRecord textRecord = new NdefRecord(NdefRecord.TNF_MIME_MEDIA, "text/vcard".getBytes(), new byte[0], payload);
        return new NdefMessage(new NdefRecord[]{textRecord});
    }

    private NdefMessage buildEmailMessage(String address, String topic, String message) {
        // Subject and body are URI-encoded but the address is not; a topic of "Hi there" becomes
        // subject=Hi%20there.
        String emailData = String.format("mailto:%s?subject=%s&body=%s", address, Uri.encode(topic), Uri.encode(message));
        // createUri stores the mailto: prefix as the standard one-byte NDEF URI prefix code rather
        // than as text.
        NdefRecord textRecord = NdefRecord.createUri(emailData);
        return new NdefMessage(textRecord);
    }
}
