package mvp.contract;

import io.reactivex.Flowable;

public interface BannerApi {

    Flowable getBanners(String token);

    Flowable requestThemeHome(String token, int page, int size);

    Flowable requestWatchFaceIndex(String token, int page, int size);
}
