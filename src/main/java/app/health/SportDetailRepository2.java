/*
 * Saves a sport-detail record to the local database and reports success as Flowable.just(true).
 */
package app.health;

import android.content.Context;

import com.cylalia.lib_core.bean.dao.SportDetailData;

import io.reactivex.Flowable;

import java.util.List;

import mvp.contract.SportDetailModel;

public abstract class SportDetailRepository2 extends HealthDataRepository implements SportDetailModel  {
    public SportDetailRepository2(Context ctx) {
        super(ctx);
    }

    @Override
    public Flowable saveSportDetail(SportDetailData data) {
        // The lookup and insert run on the calling thread when saveSportDetail is invoked, not on
        // subscription; a match needs equal times, type, mid and mac.
        List<SportDetailData> sportDetailDataList = getDatabase().sportDetailDao().query(data.getSportTimes(), data.getSportType(), data.getMid(), data.getMac());
        // Reuse the id of a matching stored record
        if (sportDetailDataList != null && sportDetailDataList.size() > 0){
            // Only the first match's id is used.
            data.setId(sportDetailDataList.get(0).getId());
        }
        getDatabase().sportDetailDao().insert(data);
        return Flowable.just(true);
    }
}
