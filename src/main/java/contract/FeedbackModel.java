package contract;

import com.cylalia.lib_core.bean.amz.AmazonFeedbackReq;
import com.cylalia.lib_core.http.BaseEntity;
import io.reactivex.Flowable;
import java.io.File;

public interface FeedbackModel {

    Flowable<BaseEntity> sendFeedback(String arg0, AmazonFeedbackReq arg1);

    Flowable<BaseEntity> uploadImage(String arg0, File arg1);
}
