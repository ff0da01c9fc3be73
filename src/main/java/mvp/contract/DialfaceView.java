/*
 * Callbacks of the watch-face screens: dial, market and watch-face lists, dial info, theme home,
 * download results, request start, success, failure and network error, completion, saving and a
 * status code. None of them has a default, so every implementer must provide each one.
 */
package mvp.contract;

import com.cylalia.lib_core.base.BaseView;
import com.cylalia.lib_core.bean.dao.WatchFaceData;
import com.cylalia.lib_core.bean.dial.DialBean;
import com.cylalia.lib_core.http.bean.ServerThemeHomeBean;
import java.util.List;

public interface DialfaceView extends BaseView {

    void onDialDataList(List<WatchFaceData> datas);

    void onDialInfo(DialBean bean);

    void onDownloadFailed();

    void onDownloadSuccess(String path);

    void onLoadComplete();

    void onMarketDialList(List<WatchFaceData> datas);

    void onNetworkError();

    void onRequestFailed();

    void onRequestStart();

    void onRequestSuccess();

    void onSaveSuccess();

    void onStatusChanged(int status);

    void onThemeHomeLoaded(ServerThemeHomeBean serverThemeHomeBean);

    void onWatchFaceList(List<WatchFaceData> datas);
}
