/*
 * Sport detail queries return Flowables of raw Lists, filtered by nothing, by one type, by several
 * types, or by a date range and a type; a save emits a Boolean. The app config is read and written
 * synchronously and is also downloaded as a Flowable.
 */
package mvp.contract;

import com.cylalia.lib_core.bean.dao.AppConfigData;
import com.cylalia.lib_core.bean.dao.SportDetailData;
import com.cylalia.lib_core.http.BaseEntity;
import io.reactivex.Flowable;
import java.util.List;

public interface SportDetailModel {

    Flowable<List> querySportDetails();

    Flowable<List> querySportDetailsByDateAndType(String startDate, String endDate, int mapSportType);

    Flowable<List> querySportDetailsByType(int mapSportType);

    Flowable<List> querySportDetailsByTypes(int[] mapSportTypes);

    Flowable<Boolean> saveSportDetail(SportDetailData data);

    AppConfigData queryAppConfig();

    void saveAppConfig(AppConfigData data);

    Flowable<BaseEntity<AppConfigData>> downloadAppConfig();

    SportDetailData getSportDetail(long startTime);
}
