package contract;

import io.reactivex.Flowable;

public interface TemperatureModel {

    Flowable queryByUid(String arg0);
}
