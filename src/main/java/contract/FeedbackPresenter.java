package contract;

import com.cylalia.lib_core.bean.amz.AmazonFeedbackReq;
import java.io.File;

/**
 * The Amazon feedback screen's requests: a picture uploaded, then the feedback sent.
 */
public interface FeedbackPresenter {

    void submitFeedback(AmazonFeedbackReq req);

    void uploadFile(File file);
}
