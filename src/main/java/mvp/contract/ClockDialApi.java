package mvp.contract;

import io.reactivex.Flowable;
import java.util.List;

public interface ClockDialApi {

    Flowable getClockDials2(String token, int currentPage, int pageSize);

    void saveClockDials(int devicePlan, int number, List records);

    Flowable toDialXkyList(int devicePlan, int number);
}
