package mvp.contract;

import io.reactivex.Flowable;

public interface BannerModel {

    Flowable uploadMacClicks2(String token, String mac, int count);
}
