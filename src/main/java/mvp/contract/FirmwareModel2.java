package mvp.contract;

import io.reactivex.Flowable;

public interface FirmwareModel2 {

    Flowable payMyOrders2(String category, String token, int devicePlan, int number);
}
