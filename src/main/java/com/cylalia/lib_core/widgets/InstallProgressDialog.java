/*
 * Shows a download-and-install dialog with an icon, a progress bar and a status text that also
 * serves as the install button. The caller drives it through state methods. showDownloading and
 * setProgress make the status text unclickable, while showClickToInstall makes it clickable, and a
 * click on it goes to the InstallListener. setProgress(100) shows the success text and dismisses
 * the dialog two seconds later if it is still showing.
 */
package com.cylalia.lib_core.widgets;

import app.res.LayoutRes;
import app.res.StringResourceIds;
import app.res.ViewIds;
import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ProgressBar;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import com.cylalia.lib_core.tool.DensityUtils;
import com.cylalia.lib_core.tool.ImageLoader;

public class InstallProgressDialog extends Dialog implements View.OnClickListener {

    private AppCompatImageView icon;
    private ProgressBar progressBar;
    private AppCompatTextView statusText;

    private InstallListener listener;

    /**
     * requestWindowFeature comes before setContentView, as Android requires for window features.
     * Registering this as the click listener makes the status text clickable from the start. The
     * window is centred, has no background drawable and no dimming, and is 80% of the screen
     * width; for example, 1080 px gives 864 px.
     */
    public InstallProgressDialog(Activity activity) {
        super(activity);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = View.inflate(getContext(), LayoutRes.dialog_dail_plate_install, null);
        icon = view.findViewById(ViewIds.iv_dial);
        progressBar = view.findViewById(ViewIds.pb_install);
        statusText = view.findViewById(ViewIds.tv_install);
        setContentView(view);
        setCanceledOnTouchOutside(true);
        setCancelable(true);
        statusText.setOnClickListener(this);
        Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.CENTER);
            window.setBackgroundDrawable(null);
            window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            WindowManager.LayoutParams wnl = window.getAttributes();
            wnl.width = (int) (DensityUtils.screenWidth(activity) * 0.8F);
            wnl.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(wnl);
        }
    }

    /**
     * Turns off cancelling by touching outside while downloading. setCancelable stays true, so the
     * back key can still close the dialog.
     */
    public void showDownloading() {
        if (statusText != null) {
            statusText.setText(getContext().getString(StringResourceIds.string_downloading) + "...");
            statusText.setClickable(false);
            setCanceledOnTouchOutside(false);
        }
    }

    /**
     * Loading is handed to ImageLoader with the dialog's context; the URL is passed through
     * unchanged.
     */
    public void loadIcon(String iconUrl) {
        if (icon != null) {
            ImageLoader.with(getContext()).load(iconUrl, icon);
        }
    }

    public void showClickToInstall() {
        if (statusText != null) {
            statusText.setText(getContext().getString(StringResourceIds.string_click_install));
            statusText.setClickable(true);
            setCanceledOnTouchOutside(true);
        }
    }

    /**
     * Every call disables the install click and shows the value as a percentage, so 42 shows
     * "42%". The value goes to the ProgressBar unchanged.
     */
    public void setProgress(int progress) {
        if (progressBar != null && statusText != null) {
            statusText.setClickable(false);
            progressBar.setProgress(progress);
            statusText.setText(progress + "%");
            // Only exactly 100 replaces the percentage with the success text and schedules the
            // dismiss 2000 ms later on the status view. The isShowing check skips dismiss() if the
            // dialog was already closed during the delay.
            if (progress == 100) {
                statusText.setText(getContext().getString(StringResourceIds.string_successful_install));
                statusText.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (isShowing()) {
                            dismiss();
                        }
                    }
                }, 2000);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Only the status text is registered here. A click with no listener set does nothing.
        if (v.getId() == ViewIds.tv_install) {
            if (listener != null) {
                listener.onInstall();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public void setListener(InstallListener listener) {
        this.listener = listener;
    }

    public interface InstallListener {
        void onInstall();
    }
}
