package contract;

import com.cylalia.lib_core.http.bean.ServerAppVersionBean;
import com.cylalia.lib_core.http.BaseEntity;
import io.reactivex.Flowable;

public interface VersionApi {

    Flowable<BaseEntity<ServerAppVersionBean>> checkVersionUpdate(String t, Integer p, String r, String l, String v);
}
