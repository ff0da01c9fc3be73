/*
 * Sending is a chain: sendNext does one step, either uploading the next picture, uploading the log
 * or submitting, and each presenter callback calls sendNext again to do the step after it.
 * uploadIndex, logSent, logUrl and imageUrls carry that progress and are reset each time the send
 * button starts a new chain. The presenter answers through HealthSummaryView methods, whose roles
 * here are given by their comments. A failed upload doesn't stop the chain. Only the final
 * submit's failure stops it, leaving the screen open.
 */
package com.cylalia.lib_core.mvp.view.activity;

import app.res.LayoutRes;
import app.res.StringResourceIds;
import app.res.ViewIds;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.PickVisualMediaRequest;
import androidx.activity.result.contract.photopicker.ActivityResultContracts;

import com.cylalia.lib_core.base.BaseBluetoothDataActivity;
import com.cylalia.lib_core.http.bean.FeedBack;
import com.cylalia.lib_core.mvp.presenter.FeedbackPresenter2;
import com.cylalia.lib_core.tool.BitmapUtils;
import com.cylalia.lib_core.tool.FileUtils;
import com.cylalia.lib_core.tool.LogUtils;
import com.cylalia.lib_core.tool.NumberUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import mvp.contract.FeedbackControlView;
import mvp.contract.HealthSummaryView;

/**
 * Sends a feedback: its text, the pictures picked (each uploaded first) and, when asked, the app's
 * log file; opened from the feedback list.
 */
public class AddFeedbackActivity extends BaseBluetoothDataActivity<FeedbackControlView> implements HealthSummaryView {

    /**
     * Distinct file paths of the picked pictures; they are kept across attempts, so a retry
     * uploads them all again.
     */
    private final List<String> imagePaths = new ArrayList<>();
    /**
     * URLs of the pictures uploaded in the current attempt, in upload order; a failed picture
     * leaves no entry.
     */
    private final List<String> imageUrls = new ArrayList<>();
    /**
     * Registered as a field initializer, so registration happens during construction, before the
     * activity starts, as AndroidX requires.
     */
    private final ActivityResultLauncher<PickVisualMediaRequest> pickImageLauncher =
            registerForActivityResult(new ActivityResultContracts.PickVisualMedia(), this::onImagePicked);
    private EditText contentEdit;
    private TextView imageCountText;
    private CheckBox logCheck;
    /**
     * The position in imagePaths of the next picture to upload.
     */
    private int uploadIndex;
    /**
     * Keeps the log to one upload per attempt, so its callback's sendNext moves on to the submit.
     */
    private boolean logSent;
    /**
     * Stays null when no log is asked for or its upload fails.
     */
    private String logUrl;

    public static void start(Context context) {
        context.startActivity(new Intent(context, AddFeedbackActivity.class));
    }

    @Override
    protected FeedbackControlView createPresenter() {
        return new FeedbackPresenter2(this);
    }

    @Override
    protected int getLayoutId() {
        return LayoutRes.activity_add_feedback;
    }

    @Override
    public boolean isToolbarVisible() {
        return true;
    }

    @Override
    protected void initEvent() {
        contentEdit = findViewById(ViewIds.et_input);
        imageCountText = findViewById(ViewIds.tv_num);
        logCheck = findViewById(ViewIds.cb_log);
        findViewById(ViewIds.tv_add).setOnClickListener(this);
        findViewById(ViewIds.btn_opt).setOnClickListener(this);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        setToolbarTitle(getString(StringResourceIds.app_feed_back));
    }

    @Override
    public void onClickView(View v) {
        super.onClickView(v);
        if (v.getId() == ViewIds.tv_add) {
            pickImageLauncher.launch(new PickVisualMediaRequest.Builder()
                    .setMediaType(ActivityResultContracts.PickVisualMedia.ImageOnly.INSTANCE)
                    .build());
        } else if (v.getId() == ViewIds.btn_opt) {
            // Text that is empty or only spaces stops here with a hint, and nothing is sent.
            if (TextUtils.isEmpty(contentEdit.getText().toString().trim())) {
                showMessage(getString(StringResourceIds.app_feedback_des));
                return;
            }
            showLoading();
            // Clearing all progress lets a retry after a failed submit start again from the first
            // picture.
            imageUrls.clear();
            uploadIndex = 0;
            logSent = false;
            logUrl = null;
            sendNext();
        }
    }

    private void onImagePicked(Uri uri) {
        // A cancelled picker gives a null uri; a uri that yields no file is ignored as well.
        File file = uri == null ? null : BitmapUtils.getFileFromUri(context, uri);
        // The same path picked twice counts once; the label shows the number of distinct pictures.
        if (file != null && !imagePaths.contains(file.getPath())) {
            imagePaths.add(file.getPath());
            imageCountText.setText(String.valueOf(imagePaths.size()));
        }
    }

    /** The pictures one by one, then the log file when asked for, then the feedback itself. */
    private void sendNext() {
        FeedbackControlView feedback = presenter;
        if (uploadIndex < imagePaths.size()) {
            // The index moves on before the upload, so the callback's sendNext takes the next one.
            // With two pictures: upload 0, then 1, then the log or the submit.
            feedback.uploadFeedbackImageView(new File(imagePaths.get(uploadIndex++)));
        } else if (logCheck.isChecked() && !logSent) {
            // Set before the upload starts, so the callback's sendNext goes on to the submit.
            logSent = true;
            // the lines not yet written go to the log file first, as sharing the log does
            FileUtils.appendFile(LogUtils.getLogFilePath(), LogUtils.buffer.toString());
            // Emptying the buffer after writing it keeps those lines from being written to the
            // file twice.
            LogUtils.buffer.setLength(0);
            feedback.uploadFeedbackFileView(new File(LogUtils.getLogFilePath()));
        } else {
            // The picture URLs are joined with commas; logUrl may be null.
            feedback.showFeedbackSubmitted(new FeedBack(contentEdit.getText().toString().trim(),
                    NumberUtils.join(imageUrls, ","), logUrl));
        }
    }

    /** A picture was uploaded. */
    @Override
    public void showSummaryTitle(String url) {
        // Each successful upload adds its URL, and the chain continues with the next step.
        imageUrls.add(url);
        sendNext();
    }

    /** A picture could not be uploaded: the feedback goes without it. */
    @Override
    public void clearSummary() {
        sendNext();
    }

    /** The log file was uploaded. */
    @Override
    public void showUploadedFileUrl(String url) {
        logUrl = url;
        sendNext();
    }

    /** The log file could not be uploaded: the feedback goes without it. */
    @Override
    public void showSummaryValue(String error) {
        sendNext();
    }

    /** The feedback was sent. */
    @Override
    public void showSummaryLoading() {
        // Success hides the loading, confirms and closes the screen.
        hideLoading();
        showMessage(getString(StringResourceIds.string_amz_submit_success));
        finish();
    }

    @Override
    public void showSummaryEmpty() {
        // Failure keeps the screen and its text; sending again restarts the whole chain.
        hideLoading();
        showMessage(getString(StringResourceIds.string_amz_submit_fail));
    }

    /**
     * The remaining HealthSummaryView callbacks have no role in sending feedback and do nothing
     * here.
     */
    @Override
    public void showSummaryItem(String number) {
    }

    @Override
    public void showSummaryList(List list) {
    }

    @Override
    public void showSummaryChart(List weekList) {
    }

    @Override
    public void refreshSummary() {
    }

    @Override
    public void showSummaryError() {
    }
}
