/*
 * Update check callbacks: failure carries nothing, and success carries the server's
 * ServerAppVersionBean.
 */
package mvp.contract;

import com.cylalia.lib_core.base.BaseView;
import com.cylalia.lib_core.http.bean.ServerAppVersionBean;

public interface AppVersionView extends BaseView {

    void onCheckUpdateFail();

    void onCheckUpdateSuccess(ServerAppVersionBean mData);
}
