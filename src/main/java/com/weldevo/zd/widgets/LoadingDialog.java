/*
 * Full-width loading dialog that shows a single tip line. The constructor sets up the window size,
 * gravity and animation. onCreate, which runs when the dialog is first shown, inflates the layout
 * and writes the tip, using the default wait string when none was set. setTip and
 * setOnTouchOutsideCanceled can be called before or after that, because they store their value and
 * also apply it at once.
 */
package com.weldevo.zd.widgets;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.weldevo.zd.R;

//加载中提示dialog
public class LoadingDialog extends Dialog {
    private Context mContext;
    private TextView title;
    /**
     * Drives both cancel-on-back and cancel-on-outside-tap. It is false by default, so neither the
     * back key nor an outside tap closes the dialog.
     */
    private boolean canceledOnTouchOutside;

    private String tip;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_loading2);
        setCancelable(canceledOnTouchOutside);
        setCanceledOnTouchOutside(canceledOnTouchOutside);
        title = findViewById(R.id.dialog_loading_tip);
        if(TextUtils.isEmpty(tip)){
            tip = getContext().getString(R.string.please_wait);
        }
        title.setText(tip);
    }

    /**
     * Reapplies the tip when content is replaced after title has been found; during the first
     * setContentView title is still null, and onCreate sets the text itself.
     */
    @Override
    public void onContentChanged(){
        super.onContentChanged();
        if(title != null){
            title.setText(tip);
        }
    }

    public LoadingDialog setTip(String tip){
        this.tip = tip;
        if(title != null){
            title.setText(tip);
        }
        return this;
    }

    public LoadingDialog setOnTouchOutsideCanceled(boolean canceledOnTouchOutside){
        this.canceledOnTouchOutside = canceledOnTouchOutside;
        setCancelable(canceledOnTouchOutside);
        setCanceledOnTouchOutside(canceledOnTouchOutside);
        return this;
    }

    public LoadingDialog(Context context) {
        super(context,R.style.LoadingDialogStyle);
        this.mContext = context;
        Window window = getWindow();
        WindowManager.LayoutParams params =  window.getAttributes();
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        window.setGravity(Gravity.CENTER);
        window.setAttributes(params);
        window.setWindowAnimations(R.style.PopWindowAnimStyle);

    }



}
