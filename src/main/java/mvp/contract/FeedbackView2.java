/*
 * Callbacks for a feedback screen: the submission failed or is done, and each image upload either
 * fails or returns its address.
 */
package mvp.contract;

import com.cylalia.lib_core.base.BaseView;

public interface FeedbackView2 extends BaseView {

    void onSubmitFailed();

    void showSubmitDone();

    void onImageUploadFailed();

    void onImageUploaded(String imageUrl);
}
