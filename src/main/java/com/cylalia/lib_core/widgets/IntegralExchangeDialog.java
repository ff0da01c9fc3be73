/*
 * Confirm dialog for spending points on an item. build inflates the layout, wires Cancel to
 * dismiss and Exchange to onExchangeClick, and sizes the background to the display width.
 * setExchangeInfo stores the item id and cost and writes the cost into the content text.
 * onExchangeClick hands those stored values to the listener. The dialog stays open after an
 * exchange, so the caller decides when to dismiss it.
 */
package com.cylalia.lib_core.widgets;

import app.res.LayoutRes;
import app.res.StringResourceIds;
import app.res.StyleRes;
import app.res.ViewIds;
import android.app.Dialog;
import android.content.Context;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatTextView;

import com.cylalia.lib_core.tool.AppUtils;

public class IntegralExchangeDialog {

    private Context context;
    private Dialog dialog;
    private RelativeLayout bgLayout;
    private AppCompatTextView titleText;
    private AppCompatTextView contentText;
    private AppCompatButton cancelButton;
    private AppCompatButton exchangeButton;

    private Display display;

    private ExchangeListener listener;
    /**
     * itemId and cost stay 0 until setExchangeInfo runs, so an exchange click before that reports
     * 0 and 0.
     */
    private long itemId;
    private int cost;

    public IntegralExchangeDialog(Context context) {
        this.context = context;
        WindowManager windowManager = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        display = windowManager.getDefaultDisplay();
    }

    public IntegralExchangeDialog build() {
        View view = LayoutInflater.from(context).inflate(LayoutRes.view_integral_exchange_dialog, null);
        bgLayout = view.findViewById(ViewIds.rl_bg);
        titleText = view.findViewById(ViewIds.tv_title);
        contentText = view.findViewById(ViewIds.tv_content);
        cancelButton = view.findViewById(ViewIds.btn_cancel);
        exchangeButton = view.findViewById(ViewIds.btn_exchange);

        dialog = new Dialog(context, StyleRes.AlertDialogStyle);
        dialog.setContentView(view);
        // Back closes the dialog in the same way as the Cancel button.
        dialog.setCancelable(true);
        bgLayout.setLayoutParams(new FrameLayout.LayoutParams(
                display.getWidth(), ViewGroup.LayoutParams.WRAP_CONTENT));
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // The exchange button does not dismiss the dialog.
        exchangeButton.setOnClickListener(this::onExchangeClick);
        return this;
    }

    public void dismiss() {
        dialog.dismiss();
    }

    public IntegralExchangeDialog setExchangeInfo(long id, int costAmount) {
        itemId=id;
        cost=costAmount;
        // The cost is passed as a String, so a cost of 150 fills the format's placeholder with
        // "150".
        String value = String.format(AppUtils.getString(StringResourceIds.app_consume_points), String.valueOf(costAmount));
        contentText.setText(value);
        return this;
    }

    public IntegralExchangeDialog setListener(ExchangeListener listener) {
        this.listener = listener;
        return this;
    }

    public IntegralExchangeDialog setTitleText(String titleText) {
        this.titleText.setText(titleText);
        return this;
    }

    public void show() {
        dialog.show();
    }

    private void onExchangeClick(View v) {
        // With no listener set, the tap does nothing and the dialog stays open.
        if (listener!=null){
            listener.onExchange(itemId, cost);
        }
    }

    public interface ExchangeListener {
        void onExchange(long id, int costAmount);
    }

}
