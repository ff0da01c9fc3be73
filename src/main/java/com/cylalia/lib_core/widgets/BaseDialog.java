/*
 * Wraps an Android Dialog built from a layout resource. inflateContent inflates the layout and
 * picks one of two dialog styles from altStyle. It then makes the window full width and centered
 * with a slide animation, and passes the inflated view to the listener. buildWithStyle sets
 * altStyle and then inflates. show, dismiss, isShowing and getDialog only forward to the dialog,
 * and that dialog exists only after one of the two build methods has run.
 */
package com.cylalia.lib_core.widgets;

import app.res.StyleRes;
import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

public class BaseDialog {

    /**
     * Defaults to false, so calling inflateContent directly uses custom_dialog2.
     */
    private boolean altStyle;
    private View contentView;
    private Dialog dialog;
    private Context context;

    public BaseDialog(Context context) {
        this.context = context;
    }

    public BaseDialog inflateContent(int layoutRes,OnInflateListener listener){

        // 获取Dialog布局
        contentView = LayoutInflater.from(context).inflate(layoutRes, null, false);
        // Fully transparent background, so only the dialog style's window background shows behind
        // the content.
        contentView.setBackgroundColor(0x00000000);
        if (altStyle){
            dialog=new Dialog(context, StyleRes.custom_dialog3);
        }else {
            dialog=new Dialog(context,StyleRes.custom_dialog2);
        }
        dialog.setContentView(contentView);
        dialog.setCancelable(true);
        Window dialogWindow = dialog.getWindow();
        if (dialogWindow != null) {
            WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
            // Copying the current attributes first keeps everything the style set, and only the
            // width is changed.
            lp.copyFrom(dialogWindow.getAttributes());
            lp.width = WindowManager.LayoutParams.FILL_PARENT;
            dialogWindow.setAttributes(lp);
            dialogWindow.setWindowAnimations(StyleRes.picker_view_slide_anim);
            dialogWindow.setGravity(Gravity.CENTER);
        }
        //返回参数
        if (listener!=null){
            // The listener runs after the window is configured, so it can bind data to views
            // inside the content view before the caller shows the dialog.
            listener.onInflate(contentView);
        }

        return this;
    }

    // 配置Dialog
    public BaseDialog buildWithStyle( boolean alt,int layoutRes,OnInflateListener listener) {
        // Must be stored before inflating, because inflateContent reads it to choose the style.
        altStyle = alt;
        return  inflateContent(layoutRes, listener);
    }

    public void dismiss() {
        dialog.dismiss();
    }

    public  Dialog getDialog(){
        return  dialog;
    }

    public View getContentView(){
        return  contentView;
    }

    public boolean isShowing() {
        return dialog.isShowing();
    }

    public void show() {
        dialog.show();
    }

    public interface OnInflateListener {

        //调用需要在 Dialog加载后显示出来的View ，实现逻辑
        void onInflate(View contentView);
    }
}
