package mvp.contract;

import com.cylalia.lib_core.bean.amz.AmazonFeedbackReq;
import java.io.File;

public interface FeedbackContract {

    void submitFeedbackReq(AmazonFeedbackReq arg0);

    void uploadImage(File arg0);
}
