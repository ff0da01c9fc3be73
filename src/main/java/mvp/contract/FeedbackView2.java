package mvp.contract;

import com.cylalia.lib_core.base.BaseView;

public interface FeedbackView2 extends BaseView {

    void showFeedbackFailed();

    void showFeedbackSuccess();

    void showUploadFailed();

    void showUploadSuccess(String arg0);
}
