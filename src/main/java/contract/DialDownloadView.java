package contract;

import com.cylalia.lib_core.base.BaseView;
import com.cylalia.lib_core.bean.dial.DialXkyUploadResp;

public interface DialDownloadView extends BaseView {

    void onDownloadFailed();

    void onDownloadSuccess(String arg0);

    void showDownloadUrl(String arg0);

    void showError();

    void showUploadError();

    void showUploadFailed();

    void showUploadResult(DialXkyUploadResp arg0);
}
