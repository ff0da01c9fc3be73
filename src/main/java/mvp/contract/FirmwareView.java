/*
 * Two outcomes of a download: an error, or success with the resulting path.
 */
package mvp.contract;

import com.cylalia.lib_core.base.BaseView;

public interface FirmwareView extends BaseView {

    void showDownloadError();

    void showDownloadSuccess(String path);
}
