/*
 * Declares how to start loading discover items for a request, or a health introduction by id.
 */
package contract;

import com.cylalia.lib_core.http.bean.DiscoverItemRequest;

public interface DiscoverPresenter {

    void loadDiscoverItems(DiscoverItemRequest request);

    void loadHealthIntroduce(int id);
}
