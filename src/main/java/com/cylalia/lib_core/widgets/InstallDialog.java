package com.cylalia.lib_core.widgets;

import app.res.LayoutRes;
import app.res.StyleRes;
import app.res.ViewIds;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import android.app.Dialog;

/**
 * A notice with a title, a line of text and one confirm button, shown when a transfer or install
 * has finished. The confirm button closes nothing by itself: the listener decides.
 */
public class InstallDialog extends Dialog {

    /**
     * The screens implement one of the two; the confirm button calls onConfirm, which by default
     * passes on to onDismiss.
     */
    public interface InstallDialogListener {
        default void onConfirm() {
            onDismiss();
        }

        default void onDismiss() {
        }
    }

    private final TextView titleText;
    private final TextView contentText;
    private InstallDialogListener listener;

    public InstallDialog(Context context) {
        super(context, StyleRes.AlertDialogStyle);
        View view = View.inflate(context, LayoutRes.dialog_install_notice, null);
        titleText = view.findViewById(ViewIds.tv_title);
        contentText = view.findViewById(ViewIds.tv_content);
        view.findViewById(ViewIds.tv_confirm).setOnClickListener(v -> {
            if (listener != null) {
                listener.onConfirm();
            } else {
                dismiss();
            }
        });
        setContentView(view);
        setCancelable(false);
    }

    public void setListener(InstallDialogListener listener) {
        this.listener = listener;
    }

    public void setTitleText(String text) {
        titleText.setText(text);
    }

    @Override
    public void setTitle(CharSequence title) {
        titleText.setText(title);
    }

    public void setContentText(String text) {
        contentText.setText(text);
    }

    public void setDescription(String text) {
        setContentText(text);
    }

    public void setMessage(String text) {
        setContentText(text);
    }
}
