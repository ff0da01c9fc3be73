/*
 * Declares callbacks for dial download and upload: failure, or success with the file path; a path
 * to show; general and upload errors; and the upload response.
 */
package contract;

import com.cylalia.lib_core.base.BaseView;
import com.cylalia.lib_core.bean.dial.DialXkyUploadResp;

public interface DialDownloadView extends BaseView {

    void onDownloadFailed();

    void onDownloadSuccess(String upgradeFilePath);

    void showDownloadUrl(String upgradeFilePath);

    void showError();

    void showUploadError();

    void showUploadFailed();

    void showUploadResult(DialXkyUploadResp resp);
}
