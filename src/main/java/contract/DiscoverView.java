/*
 * Declares discover page callbacks: items as a raw list or one HealthIntroduceInfo, each with its
 * own error callback.
 */
package contract;

import com.cylalia.lib_core.base.BaseView;
import com.cylalia.lib_core.http.bean.HealthIntroduceInfo;
import java.util.List;

public interface DiscoverView extends BaseView {

    void showDiscoverError();

    void showDiscoverItems(List items);

    void showHealthIntroduce(HealthIntroduceInfo info);

    void showHealthIntroduceError();
}
