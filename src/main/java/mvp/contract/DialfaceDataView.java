package mvp.contract;

import com.cylalia.lib_core.bean.dial.DialCustomUploadResp;
import com.cylalia.lib_core.http.BaseEntity;

import io.reactivex.Flowable;

import java.io.File;
import java.util.List;

/**
 * Extends WatchFaceDataView and, through it, DataRepositoryView.
 */
public interface DialfaceDataView extends WatchFaceDataView {
    /**
     * key is a boxed Long while devicePlan is an int, so only the key can be null; the four
     * trailing ints are order-sensitive.
     */
    Flowable<BaseEntity<DialCustomUploadResp>> uploadDialfaceData(String token, File clockDialFile, List files, Long key, int devicePlan, int number, int newDialCenter, int type);

    /**
     * key is boxed; the three ints after it are not distinguished by type.
     */
    Flowable<BaseEntity<DialCustomUploadResp>> uploadDialfaceFile(String token, File clockDialFile, Long key, int devicePlan, int number, int newDialCenter);

    Flowable<BaseEntity<List<DialCustomUploadResp>>> queryDialfaceCustomData(String token, int page, int size);
}
