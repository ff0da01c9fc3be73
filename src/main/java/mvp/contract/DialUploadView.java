/*
 * Declares three uploads: a dial file, its details and an image. Each returns a Flowable of
 * BaseEntity<String>, so the emitted type is checked, unlike the raw streams of
 * DataRepositoryView.
 */
package mvp.contract;

import com.cylalia.lib_core.http.BaseEntity;

import io.reactivex.Flowable;

import java.io.File;

import mvp.base.RxBaseView;

public interface DialUploadView extends RxBaseView {
    Flowable<BaseEntity<String>> uploadDialFile(File file);

    /**
     * Four Strings and two ints are matched only by position, and an int passed where sportId or
     * totalTime is expected silently widens to long.
     */
    Flowable<BaseEntity<String>> uploadDialInfo(long sportId, String title, String coverImage, int sportType, String filePath, int totalMileage, long totalTime, String location);

    Flowable<BaseEntity<String>> uploadDialImage(File file);
}
