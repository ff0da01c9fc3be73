/*
 * Declares the callbacks of the custom-dial list screen: a raw list, empty and loading states, and
 * the upload response, on top of ProgressBaseView.
 */
package mvp.contract;

import com.cylalia.lib_core.bean.dial.DialCustomUploadResp;

import java.util.List;

public interface DialCustomView extends ProgressBaseView {
    void showDialCustomList(List list);

    void showDialCustomEmpty();

    void showDialCustomLoading();

    void showDialCustomUploaded(DialCustomUploadResp dialCustomUploadResp);
}
