/*
 * Watch dials for a device plan and number: fetched with a token as a Flowable, saved as a record
 * list, and read back as a Flowable list.
 */
package mvp.contract;

import com.cylalia.lib_core.http.BaseEntity;
import io.reactivex.Flowable;
import java.util.List;

public interface ClockDialApi {

    Flowable<BaseEntity> getClockDials(String token, int devicePlan, int number);

    void saveClockDials(int devicePlan, int number, List records);

    Flowable<List> toDialXkyList(int devicePlan, int number);
}
