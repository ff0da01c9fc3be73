package contract;

import com.cylalia.lib_core.bean.amz.AmazonFeedbackReq;
import io.reactivex.Flowable;
import java.io.File;

public interface FeedbackModel {

    Flowable sendFeedback(String arg0, AmazonFeedbackReq arg1);

    Flowable uploadImage(String arg0, File arg1);
}
