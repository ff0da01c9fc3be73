/*
 * Declares the feedback data calls, each returning a Flowable of the server's BaseEntity. It
 * extends DataRepositoryView, so implementers also supply all of that interface's operations.
 */
package mvp.contract;

import com.cylalia.lib_core.bean.help.FeedbackRecord;
import com.cylalia.lib_core.http.BaseEntity;
import com.cylalia.lib_core.http.bean.FeedBack;

import io.reactivex.Flowable;

import java.io.File;

public interface FeedbackView extends DataRepositoryView {

    Flowable<BaseEntity<String>> uploadFeedbackFile(File feedbackFile);

    Flowable<BaseEntity<FeedbackRecord>> queryFeedback();

    Flowable<BaseEntity<String>> uploadFeedbackImage(File feedbackImage);

    Flowable<BaseEntity<Object>> submitFeedback(FeedBack feedBack);

    /**
     * Returns a raw BaseEntity, so the payload is unchecked, unlike the typed results above.
     */
    Flowable<BaseEntity> queryFeedbackById(int feedbackId);
}
