/*
 * Fetches a device logo for a type string as a Flowable of a raw BaseEntity.
 */
package contract;

import io.reactivex.Flowable;
import com.cylalia.lib_core.http.BaseEntity;

public interface ListQueryRepository {

    Flowable<BaseEntity> getDeviceLogo(String type);
}
