/*
 * Asks the server about an app update given token, app, platform, language and current version.
 * The app parameter is a boxed Integer.
 */
package contract;

import com.cylalia.lib_core.http.bean.ServerAppVersionBean;
import com.cylalia.lib_core.http.BaseEntity;
import io.reactivex.Flowable;

public interface VersionApi {

    Flowable<BaseEntity<ServerAppVersionBean>> checkVersionUpdate(String token, Integer app, String platform, String lang, String version);
}
