/*
 * Declares calls that show a dial file, its image and its details, built on BasePresenter2.
 */
package mvp.contract;

import java.io.File;

import com.cylalia.lib_core.base.BasePresenter2;

public interface DialUploadControlView extends BasePresenter2 {
    void showDialFile(File mFile);

    /**
     * dialId and flag are longs, index and type are ints, and title, description, tag and extra
     * are Strings, so same-typed parameters are matched only by position.
     */
    void showDialInfo(long dialId, String title, String description, int index, String tag, int type, long flag, String extra);

    void showDialImage(File imageFile);
}
