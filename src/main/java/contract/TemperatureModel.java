/*
 * Loads temperature readings for a date string, delivered as one list.
 */
package contract;

import com.cylalia.lib_core.bean.dao.TemperatureData;
import java.util.List;
import io.reactivex.Flowable;

public interface TemperatureModel {

    Flowable<List<TemperatureData>> queryByUid(String date);
}
