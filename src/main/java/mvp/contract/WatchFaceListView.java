/*
 * Declares the callbacks of the watch-face list screen: raw lists, an index bean, and loading,
 * empty and refresh states, on top of ProgressBaseView.
 */
package mvp.contract;

import com.cylalia.lib_core.http.bean.ServerWatchFaceIndexBean;

import java.util.List;

public interface WatchFaceListView extends ProgressBaseView {
    void showWatchFaceListEmpty();

    void showWatchFaceListLoading();

    void showWatchFaceListItems(List infoList);

    void showWatchFaceIndex(ServerWatchFaceIndexBean rseiveData);

    void showWatchFaceListAll(List watchFaceInfos);

    void refreshWatchFaceList();
}
