package mvp.contract;

public interface FeedbackView2 {

    void showFeedbackFailed();

    void showFeedbackSuccess();

    void showUploadFailed();

    void showUploadSuccess(String arg0);
}
