package mvp.contract;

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
    Flowable uploadDialfaceData(String content, File seekBar2, List bpList, Long mHour, int mMinute, int targetWeight, int fat, int weight);

    /**
     * identifier is boxed; the three ints after it are not distinguished by type.
     */
    Flowable uploadDialfaceFile(String name, File file, Long identifier, int index, int timeout, int messageType);

    Flowable queryDialfaceCustomData(String name, int bytes, int value);
}
