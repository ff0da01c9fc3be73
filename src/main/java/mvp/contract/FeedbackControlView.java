/*
 * Declares feedback requests: file and image uploads, showing a submission, and a lookup by id, on
 * top of DeviceControlView.
 */
package mvp.contract;

import com.cylalia.lib_core.http.bean.FeedBack;

import java.io.File;

public interface FeedbackControlView extends DeviceControlView {
    void uploadFeedbackFileView(File file);

    void showFeedback();

    void uploadFeedbackImageView(File file);

    void showFeedbackSubmitted(FeedBack feedBack);

    void showFeedbackById(int id);
}
