package contract;

import com.cylalia.lib_core.http.bean.ServerAppVersionBean;

public interface VersionView {

    void showVersion(ServerAppVersionBean arg0);

    void showVersionError();
}
