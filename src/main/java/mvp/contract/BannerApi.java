/*
 * Three token-taking queries: the banner list, and paged theme home and watch-face index data,
 * each wrapped in BaseEntity.
 */
package mvp.contract;

import com.cylalia.lib_core.http.BaseEntity;
import com.cylalia.lib_core.http.bean.ServerThemeHomeBean;
import com.cylalia.lib_core.http.bean.ServerWatchFaceIndexBean;

import io.reactivex.Flowable;

import java.util.List;

public interface BannerApi {

    /**
     * The banner list is a raw List, so its element type is not fixed here.
     */
    Flowable<BaseEntity<List>> getBanners(String token);

    Flowable<BaseEntity<List<ServerThemeHomeBean>>> requestThemeHome(String token, int page, int size);

    Flowable<BaseEntity<ServerWatchFaceIndexBean>> requestWatchFaceIndex(String token, int page, int size);
}
