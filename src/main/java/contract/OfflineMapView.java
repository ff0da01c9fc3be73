/*
 * Offline map view callbacks: a download error code or saved path, an error message, or an
 * OfflineMap.
 */
package contract;

import com.cylalia.lib_core.base.BaseView;

import com.cylalia.lib_core.bean.map.OfflineMap;

public interface OfflineMapView extends BaseView {

    void showDownloadError(String errCode);

    void showDownloadSuccess(String path);

    void showError(String message);

    void showOfflineMap(OfflineMap offlineMap);
}
