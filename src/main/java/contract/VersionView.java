/*
 * Receives the server's version bean, or a detail-free failure call.
 */
package contract;

import com.cylalia.lib_core.base.BaseView;
import com.cylalia.lib_core.http.bean.ServerAppVersionBean;

public interface VersionView extends BaseView {

    void showVersion(ServerAppVersionBean arg0);

    void showVersionError();
}
