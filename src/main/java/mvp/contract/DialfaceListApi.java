/*
 * Server queries for watch-face lists. The dynamic, hot, new and pay queries each come in two
 * forms, and the second form adds devicePlan and number. queryWatchFaces alone takes no token and
 * emits a plain list rather than a BaseEntity.
 */
package mvp.contract;

import com.cylalia.lib_core.bean.dao.WatchFaceData;
import com.cylalia.lib_core.bean.dial.DialBean;
import com.cylalia.lib_core.http.BaseEntity;
import com.cylalia.lib_core.http.bean.ServerThemeHomeBean;

import io.reactivex.Flowable;

import java.util.List;

public interface DialfaceListApi {

    /**
     * Has no form without devicePlan and number, unlike the four paired queries.
     */
    Flowable<BaseEntity> payMyWatchFaces2(String token, String watchFaceNo, int devicePlan, int number);

    Flowable<BaseEntity<DialBean>> queryDialfaceDynamic(String token, int page, int size);

    Flowable<BaseEntity<DialBean>> queryDialfaceDynamic2(String token, int page, int size, int devicePlan, int number);

    Flowable<BaseEntity<DialBean>> queryDialfaceHot(String token, int page, int size);

    Flowable<BaseEntity<DialBean>> queryDialfaceHot2(String token, int page, int size, int devicePlan, int number);

    /**
     * Here the first int is named offset and the second page, unlike the page and size of the
     * other list queries.
     */
    Flowable<BaseEntity<DialBean>> queryDialfaceNew(String token, int offset, int page);

    Flowable<BaseEntity<DialBean>> queryDialfaceNew2(String token, int offset, int page, int devicePlan, int number);

    Flowable<BaseEntity<DialBean>> queryDialfacePay(String token, int page, int size);

    Flowable<BaseEntity<DialBean>> queryDialfacePay2(String token, int page, int size, int devicePlan, int number);

    Flowable<BaseEntity> queryMyWatchFaces(String token, int devicePlan, int number, boolean recent);

    /**
     * The page comes before the token, and offset and size follow it.
     */
    Flowable<BaseEntity<ServerThemeHomeBean>> queryThemeDialface(int page, String token, int offset, int size);

    Flowable<List<WatchFaceData>> queryWatchFaces(int page, int devicePlan, int number);
}
