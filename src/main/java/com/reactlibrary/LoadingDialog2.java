/*
 * A full-width, vertically centered loading dialog that shows a one-line tip. Setters store the
 * tip and the cancel flag in fields, and onCreate applies them once the layout is inflated. setTip
 * also updates the live TextView when it already exists, so it works both before and after show().
 */
package com.reactlibrary;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

public class LoadingDialog2 extends Dialog {

    private TextView title;
    private String tip;

    private boolean canceledOnTouchOutside;
    private Context mContext;

    public LoadingDialog2(Context context) {
        super(context, R.style.LoadingDialogStyle2);
        mContext = context;
        // Width fills the screen and height wraps the content; setting this in the constructor
        // makes the window size apply before the first show.
        Window window = getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setGravity(Gravity.CENTER);
        window.setAttributes(lp);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.dialog_loading2);

        // One flag drives both back-key cancel and outside-touch cancel; it starts false, so the
        // dialog cannot be dismissed by the user unless setOnTouchOutsideCanceled(true) was
        // called.
        setCancelable(canceledOnTouchOutside);
        setCanceledOnTouchOutside(canceledOnTouchOutside);

        title = findViewById(R.id.dialog_loading_tip);
        // A null or empty tip is replaced in the field by the please_wait2 string, so later
        // onContentChanged calls show that fallback too.
        if (TextUtils.isEmpty(tip)) {
            tip = getContext().getString(R.string.please_wait2);
        }
        title.setText(tip);
    }

    @Override
    public void onContentChanged() {
        super.onContentChanged();

        // title is null until onCreate looks it up, so content changes before that are skipped.
        if (title != null) {
            title.setText(tip);
        }
    }

    /**
     * Returns this so calls can be chained, e.g. new LoadingDialog2(ctx).setTip(text).show().
     */
    public LoadingDialog2 setTip(String tip) {
        this.tip = tip;

        if (title != null) {
            title.setText(tip);
        }

        return this;
    }

    public LoadingDialog2 setOnTouchOutsideCanceled(boolean canceled) {
        canceledOnTouchOutside = canceled;
        setCancelable(canceledOnTouchOutside);
        setCanceledOnTouchOutside(canceledOnTouchOutside);
        return this;
    }

}
