package mvp.contract;

import com.cylalia.lib_core.bean.amz.AmazonFastExchangeReq;
import com.cylalia.lib_core.http.BaseEntity;

import io.reactivex.Flowable;

import java.io.File;

/**
 * The fast exchange of an order: the proof file goes up first, then the exchange request.
 */
public interface FastExchangeModel {

    Flowable<BaseEntity<String>> uploadExchangeFile(String token, File file);

    Flowable<BaseEntity<Object>> submitExchange(String token, AmazonFastExchangeReq exchangeReq);
}
