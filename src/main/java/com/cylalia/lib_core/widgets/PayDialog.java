/*
 * Shows a payment dialog where the user picks Alipay, WeChat, PayPal or Dukpay and confirms, plus
 * a second panel shown while an order is being created. Tapping a method row stores its code in
 * selectedPayType and moves the selection icon through selectPayType. Tapping the confirm text
 * sends the stored code to the matching PayListener method. showOrderCreating and showPayView swap
 * the two panels and turn cancelling off and back on.
 */
package com.cylalia.lib_core.widgets;

import app.res.LayoutRes;
import app.res.ViewIds;
import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;

public class PayDialog extends Dialog implements View.OnClickListener {

    private RelativeLayout wxLayout;

    private RelativeLayout aliLayout;
    private RelativeLayout paypalLayout;
    private RelativeLayout dukpayLayout;

    private ImageView aliIcon;
    private ImageView wxIcon;
    private ImageView paypalIcon;
    private ImageView dukpayIcon;

    private TextView confirmText;

    private RelativeLayout rootLayout;

    private RelativeLayout orderLayout;
    private RelativeLayout payLayout;

    private PayListener listener;

    private AppCompatTextView hintText;

    //选择的支付方式
    private int selectedPayType = 0;

    /**
     * selectedPayType starts at 0, so confirming before any row is tapped goes to onAli. The
     * window attributes are read and written back unchanged, so the width comes from the layout
     * and the dialog theme rather than from the screen width.
     */
    public PayDialog(Activity activity) {
        super(activity);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = View.inflate(getContext(), LayoutRes.dialog_dail_plate_pay, null);
        wxLayout = view.findViewById(ViewIds.layout_wx);
        aliLayout= view.findViewById(ViewIds.layout_ali);
        paypalLayout = view.findViewById(ViewIds.layout_paypal);
        dukpayLayout = view.findViewById(ViewIds.layout_dukpay);
        aliIcon = view.findViewById(ViewIds.ali_iv);
        wxIcon = view.findViewById(ViewIds.wx_iv);
        paypalIcon = view.findViewById(ViewIds.paypal_iv);
        dukpayIcon = view.findViewById(ViewIds.dukpay_iv);
        confirmText = view.findViewById(ViewIds.tv_pos);
        rootLayout = view.findViewById(ViewIds.layout);
        orderLayout = view.findViewById(ViewIds.layout_creat_order);
        payLayout = view.findViewById(ViewIds.layout_pay);
        hintText  = view.findViewById(ViewIds.tv_pay_hint);
        setContentView(view);
        wxLayout.setOnClickListener(this);
        aliLayout.setOnClickListener(this);
        paypalLayout.setOnClickListener(this);
        dukpayLayout.setOnClickListener(this);
        confirmText.setOnClickListener(this);
        payLayout.setOnClickListener(this);
        Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.CENTER);
            window.setBackgroundDrawable(null);
            WindowManager.LayoutParams wnl = window.getAttributes();
            window.setAttributes(wnl);
        }
    }

    // 0: Alipay, 1: WeChat, 2: PayPal, other: Dukpay
    private void selectPayType(int payType) {
        // Exactly one of the four icons ends up VISIBLE. The others are INVISIBLE rather than
        // GONE, so the rows keep their layout. Any code other than 0, 1 or 2, for example 3 or -1,
        // selects Dukpay.
        if (payType == 0) {
            aliIcon.setVisibility(View.VISIBLE);
            wxIcon.setVisibility(View.INVISIBLE);
            paypalIcon.setVisibility(View.INVISIBLE);
            dukpayIcon.setVisibility(View.INVISIBLE);
        } else if (payType == 1) {
            aliIcon.setVisibility(View.INVISIBLE);
            wxIcon.setVisibility(View.VISIBLE);
            paypalIcon.setVisibility(View.INVISIBLE);
            dukpayIcon.setVisibility(View.INVISIBLE);
        } else if (payType == 2) {
            aliIcon.setVisibility(View.INVISIBLE);
            wxIcon.setVisibility(View.INVISIBLE);
            paypalIcon.setVisibility(View.VISIBLE);
            dukpayIcon.setVisibility(View.INVISIBLE);
        } else {
            aliIcon.setVisibility(View.INVISIBLE);
            wxIcon.setVisibility(View.INVISIBLE);
            paypalIcon.setVisibility(View.INVISIBLE);
            dukpayIcon.setVisibility(View.VISIBLE);
        }
    }

    public void setHint(String content) {
        if (hintText != null) {
            hintText.setText(content);
        }
    }

    /**
     * Shows the order panel and turns off both back-key and outside-touch cancelling. If either
     * panel view is null, nothing changes.
     */
    public void showOrderCreating() {
        if (payLayout != null && orderLayout != null) {
            payLayout.setVisibility(View.GONE);
            orderLayout.setVisibility(View.VISIBLE);
            setCanceledOnTouchOutside(false);
            setCancelable(false);
        }
    }

    /**
     * GONE removes the row from layout. selectedPayType is not touched, so the stored choice is
     * kept even if its row is hidden.
     */
    public void setDukpayVisible(boolean visible) {
        dukpayLayout.setVisibility(visible? View.VISIBLE : View.GONE);
    }

    public void setPaypalVisible(boolean visible) {
        paypalLayout.setVisibility(visible? View.VISIBLE : View.GONE);
    }

    /**
     * Reverses showOrderCreating by restoring the pay panel and turning both kinds of cancelling
     * back on.
     */
    public void showPayView() {
        if (payLayout != null && orderLayout != null) {
            payLayout.setVisibility(View.VISIBLE);
            orderLayout.setVisibility(View.GONE);
            setCanceledOnTouchOutside(true);
            setCancelable(true);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The row codes must stay in step with selectPayType and the confirm dispatch below:
        // Alipay is 0, WeChat 1, PayPal 2 and Dukpay 3.
        if (id == ViewIds.layout_wx) {
            selectedPayType = 1;
            selectPayType(1);
        } else if (id == ViewIds.layout_ali) {
            selectedPayType = 0;
            selectPayType(0);
        } else if (id == ViewIds.layout_paypal) {
            selectedPayType = 2;
            selectPayType(2);
        } else if (id == ViewIds.layout_dukpay) {
            selectedPayType = 3;
            selectPayType(3);
        } else if (id == ViewIds.tv_pos) {
            if (selectedPayType == 0) {
                if (listener != null) {
                    listener.onAli();
                }
            } else if (selectedPayType == 1) {
                if (listener != null) {
                    listener.onWx();
                }
            } else if (selectedPayType == 2) {
                if (listener != null) {
                    listener.onPaypal();
                }
            } else if (listener != null) {
                listener.onDukpay();
            }
        } else if (id == ViewIds.layout_pay) {
            dismiss();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public void setListener(PayListener listener) {
        this.listener = listener;
    }

    public interface PayListener {
        void onWx();
        void onAli();
        void onPaypal();
        void onDukpay();
    }
}
