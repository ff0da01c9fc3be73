package contract;

import com.cylalia.lib_core.http.bean.DiscoverItemRequest;
import io.reactivex.Flowable;

public interface DiscoverApi {

    Flowable getDiscoverItems(DiscoverItemRequest arg0);

    Flowable getHealthIntroduce(int arg0);
}
