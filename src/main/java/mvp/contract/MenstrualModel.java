/*
 * Both calendars come back synchronously as raw Maps between two dates. Only the history upload is
 * an RxJava Flowable, and it needs a token.
 */
package mvp.contract;

import com.cylalia.lib_core.http.BaseEntity;
import com.cylalia.lib_core.http.bean.MensturalHistory2;
import io.reactivex.Flowable;
import java.util.Map;

public interface MenstrualModel {

    Map getMenstrualCalendar(String date1, String date2);

    Map getMenstrualColorCalendar(String date1, String date2);

    Flowable<BaseEntity> uploadMenstrualHistory(String token, MensturalHistory2 mensturalHistory);
}
