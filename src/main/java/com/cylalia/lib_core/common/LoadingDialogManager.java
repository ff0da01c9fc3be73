/*
 * Keeps one loading dialog for the whole app and shows it on the UI thread. The dialog is bound to
 * the activity that was on top when it was built, and that activity is held only weakly. Once the
 * activity is gone or finishing, the dialog is dropped and rebuilt on the current top activity.
 * Repeat calls while the dialog is visible do nothing.
 */
package com.cylalia.lib_core.common;

import android.app.Activity;

import java.lang.ref.WeakReference;

import com.cylalia.lib_core.tool.AppUtils;
import com.cylalia.lib_core.widgets.MaintenanceDialog;

import com.cylalia.lib_core.common.ActivityStack;

public class LoadingDialogManager {

    private MaintenanceDialog loadingDialog;
    /**
     * Weak, so a cached dialog does not keep a closed activity in memory; a cleared reference
     * counts the same as a finishing host.
     */
    private WeakReference<Activity> loadingHost;
    private static volatile LoadingDialogManager instance;

    public static LoadingDialogManager getInstance() {
        if (instance == null) {
            synchronized (LoadingDialogManager.class) {
                if (instance == null) {
                    instance = new LoadingDialogManager();
                }
            }
        }
        return instance;
    }

    public void showLoading(){
        // The lock covers only posting the runnable. The check-and-build inside runs later on the
        // UI thread, which runs posted runnables one at a time.
        synchronized (this) {
            AppUtils.runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    boolean bShowing;
                    // Once built, the dialog is reused. Later calls only re-show it if hidden,
                    // while its activity is alive; otherwise it is rebuilt on the top activity.
                    Activity host = loadingHost == null ? null : loadingHost.get();
                    if (loadingDialog != null && (host == null || host.isFinishing())) {
                        loadingDialog = null;
                    }
                    if (loadingDialog != null) {
                        bShowing = loadingDialog.getDialog().isShowing();
                    } else {
                        try {
                            Activity currentActivity = ActivityStack.getInstance().getTopActivity();
                            String currentSimpleName = currentActivity.getClass().getSimpleName();
                            // The login auth screen is not used as the dialog's host
                            if ("LoginAuthActivity".equals(currentSimpleName)) {
                                currentActivity = ActivityStack.getInstance().getPreviousActivity();
                            }
                            loadingDialog = new MaintenanceDialog(currentActivity).build();
                            loadingHost = new WeakReference<>(currentActivity);
                        }catch (Exception  e){
                            StringBuilder sb = new StringBuilder();
                            sb.append("e:");
                            sb.append(e.getMessage());
                        }
                        bShowing = false;
                    }
                    // A dialog that is already visible is not shown again, so overlapping calls
                    // never stack it.
                    if (!bShowing) {
                        if (loadingDialog != null)
                            loadingDialog.show();
                    }
                }
            });
        }
    }
}
