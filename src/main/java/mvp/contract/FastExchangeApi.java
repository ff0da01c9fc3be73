package mvp.contract;

import com.cylalia.lib_core.bean.amz.AmazonFastExchangeReq;
import java.io.File;

public interface FastExchangeApi {

    void submitFastExchange(AmazonFastExchangeReq exchangeReq);

    void uploadFile(File file);
}
