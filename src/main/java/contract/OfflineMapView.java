package contract;

import com.cylalia.lib_core.base.BaseView;

import com.cylalia.lib_core.bean.map.OfflineMap;

public interface OfflineMapView extends BaseView {

    void showDownloadError(String arg0);

    void showDownloadSuccess(String arg0);

    void showError(String arg0);

    void showOfflineMap(OfflineMap arg0);
}
