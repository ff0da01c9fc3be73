/*
 * One request: submit a SportDetailData, with nothing returned.
 */
package mvp.contract;

import com.cylalia.lib_core.bean.dao.SportDetailData;

public interface SportDetailPresenterContract {

    void submitSportDetail(SportDetailData sportDetail);
}
