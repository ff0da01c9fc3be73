package mvp.contract;

import io.reactivex.Flowable;

public interface DialfaceListApi {

    Flowable payMyWatchFaces2(String token, String watchFaceNo, int devicePlan, int number);

    Flowable queryDialfaceDynamic(String token, int page, int size);

    Flowable queryDialfaceDynamic2(String token, int page, int size, int devicePlan, int number);

    Flowable queryDialfaceHot(String token, int page, int size);

    Flowable queryDialfaceHot2(String token, int page, int size, int devicePlan, int number);

    Flowable queryDialfaceNew(String token, int offset, int page);

    Flowable queryDialfaceNew2(String token, int offset, int page, int devicePlan, int number);

    Flowable queryDialfacePay(String token, int page, int size);

    Flowable queryDialfacePay2(String token, int page, int size, int devicePlan, int number);

    Flowable queryMyWatchFaces2(String token, int page, int size, boolean recent);

    Flowable queryThemeDialface(int page, String token, int offset, int size);

    Flowable queryWatchFaces(int page, int devicePlan, int number);
}
