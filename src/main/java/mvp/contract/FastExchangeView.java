package mvp.contract;

import com.cylalia.lib_core.base.BaseView;

/**
 * The fast-exchange screen: each proof image's upload (its address, or a failure), the exchange
 * request's outcome.
 */
public interface FastExchangeView extends BaseView {

    void onImageUploaded(String url);

    void onImageUploadFailed();

    void onSubmitSuccess();

    void showSubmitDone();

    void showExchangeFailed();
}
