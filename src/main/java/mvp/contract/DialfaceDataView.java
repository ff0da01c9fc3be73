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
     * mHour is a boxed Long while mMinute is an int, so only the hour can be null; the four
     * trailing ints are order-sensitive.
     */
    Flowable<BaseEntity<DialCustomUploadResp>> uploadDialfaceData(String token, File clockDialFile, List files, Long key, int devicePlan, int number, int newDialCenter, int type);

    /**
     * identifier is boxed; the three ints after it are not distinguished by type.
     */
    Flowable<BaseEntity<DialCustomUploadResp>> uploadDialfaceFile(String name, File file, Long identifier, int index, int timeout, int messageType);

    Flowable<BaseEntity<List<DialCustomUploadResp>>> queryDialfaceCustomData(String name, int bytes, int value);
}
