package mvp.contract;

import com.cylalia.lib_core.http.bean.FeedBack;

import io.reactivex.Flowable;

import java.io.File;

/**
 * Extends DataRepositoryView, so feedback implementers carry the whole repository contract.
 */
public interface FeedbackView extends DataRepositoryView {

    /**
     * The uploads return Flowable; FeedbackControlView exposes the matching display calls as void.
     */
    Flowable uploadFeedbackFile(File feedbackFile);

    Flowable queryFeedback2();

    Flowable uploadFeedbackImage(File feedbackImage);

    Flowable submitFeedback(FeedBack feedBack);

    Flowable queryFeedbackById(int feedbackId);
}
