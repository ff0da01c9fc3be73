package mvp.contract;

import com.cylalia.lib_core.http.BaseEntity;

import io.reactivex.Flowable;

import java.io.File;

import mvp.base.RxBaseView;

/**
 * Uploads return Flowables; the matching display calls live in DialUploadControlView.
 */
public interface DialUploadView extends RxBaseView {
    Flowable<BaseEntity<String>> uploadDialFile(File mFile);

    /**
     * Eight parameters in the same type order as DialUploadControlView.showDialInfo; keep the two
     * in step.
     */
    Flowable<BaseEntity<String>> uploadDialInfo(long dialId, String title, String des, int index, String tag, int type, long flag, String sbps);

    Flowable<BaseEntity<String>> uploadDialImage(File imageFile);
}
