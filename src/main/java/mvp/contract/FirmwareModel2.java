/*
 * One server query, payMyOrders2, which returns an RxJava Flowable of a BaseEntity that wraps a
 * raw List.
 */
package mvp.contract;

import com.cylalia.lib_core.http.BaseEntity;

import io.reactivex.Flowable;

import java.util.List;

public interface FirmwareModel2 {

    Flowable<BaseEntity<List>> payMyOrders2(String token, String category, int devicePlan, int number);
}
