/*
 * Shows a dialog with a title, either a content text or a filtered text input, and an option
 * button and a cancel button. Setters return this so calls can be chained before show().
 * setInputMode decides which of the content text and the input field is visible. onClick reads the
 * input only in input mode, passes it to the listener and then dismisses unless
 * setDismissOnClick(false) was called. setTitle2 switches from the first header layout to the
 * second.
 */
package com.cylalia.lib_core.widgets;

import app.res.LayoutRes;
import app.res.ViewIds;
import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatTextView;

import com.cylalia.lib_core.tool.DensityUtils;
import com.cylalia.lib_core.tool.NameInputFilter;

public class PublicDialog extends Dialog implements View.OnClickListener {

    private AppCompatTextView optionButton;
    private AppCompatTextView cancelButton;

    private AppCompatTextView titleText;
    private AppCompatTextView title2Text;
    private AppCompatTextView contentText;
    private AppCompatEditText inputEdit;

    private boolean inputMode;

    private PublicDialogListener listener;

    private boolean dismissOnClick = true;

    private final View firstLayout;
    private final View secondLayout;


    /**
     * The window spans the full screen width, so 1080 px stays 1080 px, and its height wraps the
     * content. Typed input must pass NameInputFilter and is capped at 100 characters by
     * LengthFilter.
     */
    public PublicDialog(Activity activity) {
        super(activity);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = View.inflate(getContext(), LayoutRes.dialog_public, null);
        firstLayout = view.findViewById(ViewIds.layout1);
        secondLayout = view.findViewById(ViewIds.layout2);
        optionButton = view.findViewById(ViewIds.tv_opt);
        titleText = view.findViewById(ViewIds.tv_title);
        title2Text = view.findViewById(ViewIds.tv_title2);
        contentText = view.findViewById(ViewIds.tv_content);
        inputEdit = view.findViewById(ViewIds.et_input);
        cancelButton = view.findViewById(ViewIds.tv_cancel);
        setContentView(view);
        setCanceledOnTouchOutside(true);
        setCancelable(true);
        // 设置输入过滤器
        inputEdit.setFilters(new InputFilter[]{new NameInputFilter(), new InputFilter.LengthFilter(100)});
        optionButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.CENTER);
            window.setBackgroundDrawable(null);
            WindowManager.LayoutParams wnl = window.getAttributes();
            wnl.width = (int) (DensityUtils.screenWidth(activity) * 1F);
            wnl.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(wnl);
        }
    }

    public PublicDialog setOptionText(String optStr) {
        optionButton.setText(optStr);
        return this;
    }

    /**
     * inputMode is also read in onClick, so it decides whether the typed text or null reaches
     * onOption.
     */
    public PublicDialog setInputMode(boolean inputMode) {
        this.inputMode = inputMode;
        if (inputMode) {
            inputEdit.setVisibility(View.VISIBLE);
            contentText.setVisibility(View.GONE);
        } else {
            inputEdit.setVisibility(View.GONE);
            contentText.setVisibility(View.VISIBLE);
        }
        return this;
    }

    public PublicDialog setInputText(String input) {
        inputEdit.setText(input);
        return this;
    }

    public PublicDialog setListener(PublicDialogListener listener) {
        this.listener = listener;
        return this;
    }

    public PublicDialog setDismissOnClick(boolean dismiss) {
        dismissOnClick = dismiss;
        return this;
    }

    /**
     * Hides firstLayout and shows secondLayout. No method here switches back.
     */
    public PublicDialog setTitle2(String title2) {
        firstLayout.setVisibility(View.GONE);
        secondLayout.setVisibility(View.VISIBLE);
        title2Text.setText(title2);
        return this;
    }

    /**
     * Overloads Dialog.setTitle(CharSequence) and only sets titleText. The window title is removed
     * by FEATURE_NO_TITLE.
     */
    public PublicDialog setTitle(String titleStr) {
        titleText.setText(titleStr);
        return this;
    }

    /**
     * In input mode the option button passes the trimmed input, so "  abc " becomes "abc";
     * otherwise it passes null. The listener runs first, and dismissOnClick then applies to both
     * buttons.
     */
    @Override
    public void onClick(View view) {
        if (view.getId() == ViewIds.tv_opt) {
            String input = inputMode ? inputEdit.getText().toString().trim() : null;
            if (listener != null) {
                listener.onOption(input);
            }
        } else if (view.getId() ==  ViewIds.tv_cancel) {
            if (listener != null) {
                listener.cancel();
            }
        }
        if (dismissOnClick) {
            dismiss();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public interface PublicDialogListener {
        void onOption(String content);
        void cancel();
    }
}
