/*
 * Looks up one SportDetailData synchronously by its start time, given as a long.
 */
package mvp.contract;

import com.cylalia.lib_core.bean.dao.SportDetailData;

public interface SportDetailContract {

    SportDetailData getSportDetail(long startTime);
}
