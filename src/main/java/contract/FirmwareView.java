/*
 * Extends BaseView with callbacks for a finished download's file path or a download error.
 */
package contract;

import com.cylalia.lib_core.base.BaseView;

public interface FirmwareView extends BaseView {

    void showDownloadComplete(String filePath);

    void showDownloadError();
}
