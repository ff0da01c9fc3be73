/*
 * Callbacks for downloading a watch face file (progress, saved path, failure) and for the dial's
 * success or failure.
 */
package contract;

import com.cylalia.lib_core.base.BaseView;

public interface WatchFaceDownloadView extends BaseView {

    void showDialError();

    void showDialSuccess();

    void showDownloadError();

    void showDownloadProgress(int progress);

    void showDownloadSuccess(String path);
}
