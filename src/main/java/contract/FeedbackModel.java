/*
 * Declares how to send a feedback request and upload an image file, each with a token and each
 * returning a Flowable of a raw BaseEntity.
 */
package contract;

import com.cylalia.lib_core.bean.amz.AmazonFeedbackReq;
import com.cylalia.lib_core.http.BaseEntity;
import io.reactivex.Flowable;
import java.io.File;

public interface FeedbackModel {

    Flowable<BaseEntity> sendFeedback(String token, AmazonFeedbackReq req);

    Flowable<BaseEntity> uploadImage(String token, File file);
}
