package contract;

import io.reactivex.Flowable;

public interface ListQueryRepository {

    Flowable getDeviceLogo(String type);
}
