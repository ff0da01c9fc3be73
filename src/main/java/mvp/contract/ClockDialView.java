/*
 * Dial screen callbacks: the dial list or its failure, and a downloaded file path or a download
 * failure.
 */
package mvp.contract;

import com.cylalia.lib_core.base.BaseView;

import java.util.List;

public interface ClockDialView extends BaseView {

    void showDialList(List dialList);

    void onDialListFailed();

    void onDownloadSuccess(String filePath);

    void onDownloadFailure();
}
