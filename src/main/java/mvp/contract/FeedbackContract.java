package mvp.contract;

import com.cylalia.lib_core.base.BasePresenter2;
import com.cylalia.lib_core.bean.amz.AmazonFeedbackReq;
import java.io.File;

/** The Amazon feedback screen's requests: each picture uploaded, then the feedback sent. */
public interface FeedbackContract extends BasePresenter2 {

    void submitFeedbackReq(AmazonFeedbackReq req);

    void uploadImage(File file);
}
