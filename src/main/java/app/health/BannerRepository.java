/*
 * Wraps three remote queries (banners, a paged theme home list and a paged watch-face index). Each
 * comes from getApiService() and is returned as an untyped Flowable composed with
 * RxSchedulers.ioToMainTransformer().
 */
package app.health;

import android.content.Context;

import io.reactivex.Flowable;

import mvp.contract.BannerApi;

import com.cylalia.lib_core.tool.RxSchedulers;

/**
 * 轮播图服务
 * 提供轮播图相关功能
 */
public class BannerRepository extends DialInstallRepository implements BannerApi {


    public BannerRepository(Context context) {
        super(context);
    }

    @Override
    public Flowable getBanners(String token) {
        return getApiService().getBanners(token)
                .compose(RxSchedulers.ioToMainTransformer());
    }

    /**
     * page and size are forwarded unchanged, with no range check here.
     */
    @Override
    public Flowable requestThemeHome(String token, int page, int size) {
        return getApiService().requestThemeHome(token, page, size)
                .compose(RxSchedulers.ioToMainTransformer());
    }

    @Override
    public Flowable requestWatchFaceIndex(String token, int page, int size) {
        return getApiService().requestWatchFaceIndex(token, page, size)
                .compose(RxSchedulers.ioToMainTransformer());
    }
}
