/*
 * Passes watch-face transfer events from FirmwareTransfer on to the activity. Progress rewrites
 * the progress dialog's message on the UI thread. An error posts a failure message carrying the
 * error code, then calls the activity's failure handler. Success calls the activity's success
 * handler.
 */
package com.cylalia.lib_core.mvp.view.activity;

import app.res.StringResourceIds;
import com.cylalia.lib_core.common.FirmwareTransfer;
import com.cylalia.lib_core.tool.LogUtils;

class DialPushCallback implements FirmwareTransfer.TransferListener {
    final DialXkyCustomActivity activity;

    DialPushCallback(DialXkyCustomActivity reference) {
        this.activity = reference;
    }

    @Override
    public void onProgressChanged(int progress, int index, int count) {
        LogUtils.debug(DialXkyCustomActivity.getTag(), progress + "%");
        activity.runOnUiThread(() -> {
            // The dialog accessor can return null, so it is checked before setMessage is called on
            // each progress post.
            if (DialXkyCustomActivity.getProgressDialog(activity) != null)
                DialXkyCustomActivity.getProgressDialog(activity).setMessage(DialXkyCustomActivity.getProgressMessage(activity, progress));
        });
    }

    @Override
    public void onError(int errorCode) {
        activity.runOnUiThread(() -> showPushFailure(errorCode));
        // Only the message is posted to the UI thread; onPushFailed runs on whatever thread
        // delivered the error.
        DialXkyCustomActivity.onPushFailed(activity);
    }

    @Override
    public void onSuccess() {
        DialXkyCustomActivity.onPushSuccess(activity);
    }

    private void showPushFailure(int errorCode) {
        activity.showMessage(activity.getString(StringResourceIds.string_dial_push_fail_tip, errorCode));
    }
}
