package mvp.contract;

import com.cylalia.lib_core.bean.dao.SportDetailData;
import io.reactivex.Flowable;

public interface SportDetailModel {

    Flowable querySportDetails();

    Flowable querySportDetailsByDateAndType(String startDate, String endDate, int mapSportType);

    Flowable querySportDetailsByType(int mapSportType);

    Flowable querySportDetailsByTypes(int[] mapSportTypes);

    Flowable<Boolean> saveSportDetail(SportDetailData data);

    SportDetailData getSportDetail(long startTime);
}
