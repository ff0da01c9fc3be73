/*
 * Presenter requests for the fast exchange: uploading a file and submitting the exchange request,
 * neither of which takes a token.
 */
package mvp.contract;

import com.cylalia.lib_core.base.BasePresenter2;
import com.cylalia.lib_core.bean.amz.AmazonFastExchangeReq;
import java.io.File;

public interface FastExchangeApi extends BasePresenter2 {

    void submitFastExchange(AmazonFastExchangeReq exchangeReq);

    void uploadFile(File file);
}
