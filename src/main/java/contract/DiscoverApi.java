/*
 * Declares two remote calls as Flowables of BaseEntity: discover items for a DiscoverItemRequest,
 * as a raw list, and health introduction info by id.
 */
package contract;

import com.cylalia.lib_core.http.BaseEntity;
import com.cylalia.lib_core.http.bean.DiscoverItemRequest;
import com.cylalia.lib_core.http.bean.HealthIntroduceInfo;
import io.reactivex.Flowable;
import java.util.List;

public interface DiscoverApi {

    Flowable<BaseEntity<List>> getDiscoverItems(DiscoverItemRequest request);

    Flowable<BaseEntity<HealthIntroduceInfo>> getHealthIntroduce(int id);
}
