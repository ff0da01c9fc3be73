/*
 * Three view callbacks: an app version, no version available, and MedalData health items.
 */
package contract;

import com.cylalia.lib_core.bean.dao.MedalData;
import com.cylalia.lib_core.http.bean.ServerAppVersionBean;
import java.util.List;

public interface MineView {

    void onVersionUnavailable();

    void showAppVersion(ServerAppVersionBean data);

    void showHealthItems(List<MedalData> data);
}
